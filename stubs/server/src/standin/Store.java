package standin;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's shared data, in memory: the users every server knows (the app server signs them in, the
 * chat server takes their sdk account). Seeded with a small school; modules keep their own data beside it.
 */
public final class Store {
    public static final class User {
        public final String uid;
        public volatile String phone;
        public volatile String password;
        public volatile String name;
        /** As the app names it in the login answer (teacher, pupil, parent): see the app server module. */
        public volatile int type;
        public final String sdkAccount;
        public final String sdkPassword;
        public volatile String session;
        /** The account name (the app signs in with it or with the phone). */
        public volatile String account = "";
        public volatile String gender = "1";
        public volatile String email = "";
        public volatile String idcard = "";
        public volatile String districtId = "";
        public volatile String schoolId = "";
        /** Head image and space background: file URLs of the stand-in (dev.files.example), "" when none. */
        public volatile String face = "";
        public volatile String background = "";
        /** A pupil's parent: title (e.g. 妈妈), phone and password; the parent signs in to the pupil's account. */
        public volatile String parentName = "";
        public volatile String parentPhone = "";
        public volatile String parentPassword = "";
        /** 1 once the account is active (its data is loaded at login). */
        public volatile int active = 1;
        public volatile String token = "";

        public User(String uid, String phone, String password, String name, int type) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
            this.name = name;
            this.type = type;
            // the app names chats and senders by uid (chat id of a single chat = the friend's uid)
            this.sdkAccount = uid;
            this.sdkPassword = "rkpw" + uid;
        }

        public synchronized String newSession() {
            session = UUID.randomUUID().toString().replace("-", "");
            return session;
        }
    }

    public static final List<User> USERS = new CopyOnWriteArrayList<>();

    /** Role codes the app reads (login "utype"): 1 teacher, 7 pupil. */
    public static final int TEACHER = 1;
    public static final int PUPIL = 7;

    public static final class School {
        public final String id;
        public final String name;
        public final String districtId;

        public School(String id, String name, String districtId) {
            this.id = id;
            this.name = name;
            this.districtId = districtId;
        }
    }

    /** A class of the school: its head teacher, its members (teachers and pupils) and its subjects. */
    public static final class SchoolClass {
        public final String cid;
        public volatile String name;
        public final String schoolId;
        /** getClassAndPhaseData.do keys: grade ("gcid") and class number ("ccid"); phase 1 primary. */
        public volatile String gradeKey;
        public volatile String classKey;
        public volatile int phase;
        public volatile String headUid;
        /** The class's chat group (IM group id, the app's "sgid"). */
        public volatile String groupId;
        public final long created = System.currentTimeMillis();
        public final List<String> members = new CopyOnWriteArrayList<>();
        public final List<Subject> subjects = new CopyOnWriteArrayList<>();

        public SchoolClass(String cid, String name, String schoolId, String gradeKey, String classKey, int phase,
                String headUid) {
            this.cid = cid;
            this.name = name;
            this.schoolId = schoolId;
            this.gradeKey = gradeKey;
            this.classKey = classKey;
            this.phase = phase;
            this.headUid = headUid;
            this.groupId = "cg" + cid.replace("-", "").substring(0, 12);
        }
    }

    public static final class Subject {
        public final String id;
        public final String name;
        /** The teacher of this subject in the class. */
        public volatile String teacherUid;

        public Subject(String id, String name, String teacherUid) {
            this.id = id;
            this.name = name;
            this.teacherUid = teacherUid;
        }
    }

    public static final List<School> SCHOOLS = new CopyOnWriteArrayList<>();
    public static final List<SchoolClass> CLASSES = new CopyOnWriteArrayList<>();

    static {
        School school = new School("4b6f3c1e-5a2d-4e8f-9c71-0d2a6b8e1f01", "示范小学", "110101");
        SCHOOLS.add(school);
        User teacher = new User("7c1e0a52-3f4b-4d6e-8a9b-1c2d3e4f5a01", "13800000001", "Teach123", "王芳", TEACHER);
        teacher.account = "wangfang";
        teacher.gender = "1";
        User pupil = new User("7c1e0a52-3f4b-4d6e-8a9b-1c2d3e4f5a02", "13800000002", "Pupil123", "李小明", PUPIL);
        pupil.account = "lixiaoming";
        pupil.gender = "0";
        pupil.parentName = "妈妈";
        pupil.parentPhone = "13800000003";
        pupil.parentPassword = "Parent123";
        for (User u : new User[]{teacher, pupil}) {
            u.districtId = school.districtId;
            u.schoolId = school.id;
            USERS.add(u);
        }
        SchoolClass c = new SchoolClass("9d8e7f60-1a2b-4c3d-8e4f-5a6b7c8d9e01", "三年级1班", school.id, "103", "201", 1,
                teacher.uid);
        c.members.add(teacher.uid);
        c.members.add(pupil.uid);
        c.subjects.add(new Subject("1", "语文", teacher.uid));
        CLASSES.add(c);
    }

    public static User byAccount(String account) {
        for (User u : USERS) {
            if (u.account.equals(account) || u.phone.equals(account)) {
                return u;
            }
        }
        return null;
    }

    /** The pupil whose parent's phone this is. */
    public static User byParentPhone(String phone) {
        for (User u : USERS) {
            if (!u.parentPhone.isEmpty() && u.parentPhone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public static SchoolClass classById(String cid) {
        for (SchoolClass c : CLASSES) {
            if (c.cid.equals(cid)) {
                return c;
            }
        }
        return null;
    }

    public static List<SchoolClass> classesOf(String uid) {
        List<SchoolClass> list = new java.util.ArrayList<>();
        for (SchoolClass c : CLASSES) {
            if (c.members.contains(uid)) {
                list.add(c);
            }
        }
        return list;
    }

    public static User byPhone(String phone) {
        for (User u : USERS) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public static User byUid(String uid) {
        for (User u : USERS) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    public static User bySession(String session) {
        for (User u : USERS) {
            if (session != null && session.equals(u.session)) {
                return u;
            }
        }
        return null;
    }

    public static User bySdkAccount(String account) {
        for (User u : USERS) {
            if (u.sdkAccount.equals(account)) {
                return u;
            }
        }
        return null;
    }

    private Store() {
    }
}
