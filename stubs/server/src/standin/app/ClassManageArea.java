package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): creating, finding and joining classes, and managing one.
 * createClass.do, selectClass.do, getClassIndex.do, addClass.do (rt 1 apply, rt 2 the head teacher approves),
 * repeatAddClass.do, membersRevokeApply.do, repeatCreateClass.do, revokeCreateClass.do, updateClassNickName.do,
 * uploadClassLogoOrBg.do, uploadTimeTable.do, achieveTeacheInfo.do, devolveClassPower.do, disbandClass.do,
 * achieveSubjectList.do, addSubject.do, deleteSubject.do, setDefaultSubject.do (a teacher's own subjects),
 * loadClassFileList.do, saveClassFileUrl.do, delClassFile.do (class files).
 * Applications and approvals reach the other side as the app's notices (PPM msgtype 1 and 2) through the chat stand-in.
 */
final class ClassManageArea implements Area {
    /** errcodes the app tells apart here. */
    static final int SUBJECT_NOT_EXIST = 6136;
    static final int CLASS_EXISTS = 6211;

    /** A pending application to join a class. */
    static final class Apply {
        final String cid;
        final String uid;
        final String content;
        final String subjectId;
        final long time = AppData.now() / 1000;

        Apply(String cid, String uid, String content, String subjectId) {
            this.cid = cid;
            this.uid = uid;
            this.content = content;
            this.subjectId = subjectId;
        }
    }

    /** A teacher's own subject (addSubject.do). */
    static final class OwnSubject {
        final String eid = AppData.newId();
        String sid;
        String gid;
        String vid;
        String name;
        int isDefault;
        final long created = AppData.now() / 1000;
    }

    /** A class file. */
    static final class ClassFile {
        final String cfid = AppData.newId();
        String cid;
        String type;
        String name;
        String url;
        String size;
        String creator;
        final long created = AppData.now() / 1000;
    }

    static final List<Apply> APPLIES = new ArrayList<>();
    static final Map<String, List<OwnSubject>> SUBJECTS = new LinkedHashMap<>();
    static final List<ClassFile> FILES = new ArrayList<>();

    @Override
    public void register(AppApi api) {
        api.post("createClass.do", this::createClass);
        api.post("selectClass.do", this::selectClass);
        api.post("getClassIndex.do", c -> {
            Store.SchoolClass sc = existing(c);
            AppData.ClassPictures p = AppData.pictures(sc.cid);
            Store.User head = Store.byUid(sc.headUid);
            return J.ok("classindex", J.obj("logourl", p.logo, "bgurl", p.background, "owner", head == null ? "" : head.name,
                    "gcid", sc.gradeKey, "ccid", sc.classKey, "cname", sc.name),
                    "inschool", sc.schoolId.equals(c.user.schoolId) ? "1" : "0");
        });
        api.post("addClass.do", this::addClass);
        api.post("repeatAddClass.do", c -> {
            Store.SchoolClass sc = existing(c);
            Apply apply = applyOf(sc.cid, c.user.uid);
            if (apply == null) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            notifyHead(sc, apply);
            return J.ok();
        });
        api.post("membersRevokeApply.do", c -> {
            Store.SchoolClass sc = existing(c);
            APPLIES.remove(applyOf(sc.cid, c.user.uid));
            return J.ok();
        });
        api.post("repeatCreateClass.do", c -> {
            // classes are accepted when they are created: there is nothing more to apply for
            headClass(c);
            return J.ok();
        });
        api.post("revokeCreateClass.do", c -> {
            Store.SchoolClass sc = headClass(c);
            Store.CLASSES.remove(sc);
            return J.ok();
        });
        api.post("updateClassNickName.do", c -> {
            Store.SchoolClass sc = headClass(c);
            sc.name = c.need("cname");
            ChatGroups.rename(sc.groupId, sc.name);
            for (String uid : sc.members) {
                if (!uid.equals(c.user.uid)) {
                    AppData.notice(uid, J.obj("msgtype", 22, "cid", sc.cid, "cname", sc.name, "uid", c.user.uid, "rname", c.user.name));
                }
            }
            return J.ok();
        });
        api.post("uploadClassLogoOrBg.do", c -> {
            Store.SchoolClass sc = ClassArea.memberClass(c);
            if (c.file("file") == null) {
                throw new AppError(AppError.FILE_NOT_EXISTS);
            }
            String url = Files.store(c.file("file"));
            AppData.ClassPictures p = AppData.pictures(sc.cid);
            if ("2".equals(c.get("type"))) {
                p.background = url;
            } else {
                p.logo = url;
            }
            return J.ok("furl", url);
        });
        api.post("uploadTimeTable.do", c -> {
            Store.SchoolClass sc = headClass(c);
            if (c.file("file") == null) {
                throw new AppError(AppError.FILE_NOT_EXISTS);
            }
            String url = Files.store(c.file("file"));
            AppData.pictures(sc.cid).timetable = url;
            return J.ok("turl", url);
        });
        api.post("achieveTeacheInfo.do", c -> {
            ClassArea.memberClass(c);
            Store.User u = Store.byAccount(c.need("sm"));
            if (u == null || u.type != Store.TEACHER) {
                return J.ok("teacherInfo", new JsonObject());
            }
            return J.ok("teacherInfo", J.obj("uid", u.uid, "uname", u.name, "ulogo", u.face));
        });
        api.post("devolveClassPower.do", c -> {
            Store.SchoolClass sc = headClass(c);
            Store.User to = Store.byUid(c.need("duid"));
            if (to == null || to.type != Store.TEACHER || to.uid.equals(c.user.uid)) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            if (!sc.members.contains(to.uid)) {
                sc.members.add(to.uid);
            }
            sc.headUid = to.uid;
            ChatGroups.transfer(sc.groupId, to.uid);
            if (c.getInt("quit", 0) == 1) {
                sc.members.remove(c.user.uid);
                ChatGroups.leave(sc.groupId, c.user.uid, null);
            }
            return J.ok();
        });
        api.post("disbandClass.do", c -> {
            Store.SchoolClass sc = headClass(c);
            Store.CLASSES.remove(sc);
            ChatGroups.dissolve(sc.groupId);
            for (String uid : sc.members) {
                if (!uid.equals(c.user.uid)) {
                    AppData.notice(uid, J.obj("msgtype", 43, "cid", sc.cid, "content", sc.name + "已解散"));
                }
            }
            return J.ok();
        });
        api.post("achieveSubjectList.do", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (OwnSubject s : subjectsOf(c.user.uid)) {
                rows.add(J.obj("eid", s.eid, "sid", s.sid, "gid", s.gid, "vid", s.vid, "createtime", String.valueOf(s.created),
                        "isdefault", s.isDefault, "phase", 1, "name", s.name));
            }
            return J.ok("subInfo", rows);
        });
        api.post("addSubject.do", c -> {
            OwnSubject s = new OwnSubject();
            s.sid = c.need("subid");
            s.gid = c.get("gcid");
            s.vid = c.get("vid");
            s.name = c.get("name");
            subjectsOf(c.user.uid).add(0, s);
            return J.ok("subjectInfo", J.obj("eid", s.eid, "sid", s.sid, "gid", s.gid, "vid", s.vid,
                    "createtime", String.valueOf(s.created), "phase", 1));
        });
        api.post("deleteSubject.do", c -> {
            subjectsOf(c.user.uid).remove(ownSubject(c));
            return J.ok();
        });
        api.post("setDefaultSubject.do", c -> {
            OwnSubject chosen = ownSubject(c);
            for (OwnSubject s : subjectsOf(c.user.uid)) {
                s.isDefault = s == chosen ? 1 : 0;
            }
            return J.ok();
        });
        api.post("loadClassFileList.do", c -> {
            Store.SchoolClass sc = ClassArea.memberClass(c);
            List<JsonObject> rows = new ArrayList<>();
            for (ClassFile f : FILES) {
                if (f.cid.equals(sc.cid) && f.type.equals(c.get("ft", "1"))) {
                    Store.User u = Store.byUid(f.creator);
                    rows.add(J.obj("cfid", f.cfid, "cfname", f.name, "cfaddr", f.url, "creator", u == null ? "" : u.name,
                            "created", f.created, "fsize", f.size));
                }
            }
            return J.ok("cfileList", rows);
        });
        api.post("saveClassFileUrl.do", c -> {
            Store.SchoolClass sc = ClassArea.memberClass(c);
            ClassFile f = new ClassFile();
            f.cid = sc.cid;
            f.type = c.get("ft", "1");
            f.name = c.need("cfname");
            f.url = c.need("furl");
            f.size = c.get("fsize", "0");
            f.creator = c.user.uid;
            FILES.add(0, f);
            return J.ok("cfid", f.cfid);
        });
        api.post("delClassFile.do", c -> {
            Store.SchoolClass sc = ClassArea.memberClass(c);
            for (String cfid : c.need("cfids").split(",")) {
                for (Iterator<ClassFile> it = FILES.iterator(); it.hasNext(); ) {
                    ClassFile f = it.next();
                    if (f.cfid.equals(cfid.trim()) && f.cid.equals(sc.cid)) {
                        if (!f.creator.equals(c.user.uid) && !c.user.uid.equals(sc.headUid)) {
                            throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
                        }
                        it.remove();
                    }
                }
            }
            return J.ok();
        });
    }

    private JsonObject createClass(Call c) throws AppError {
        if (c.user.type != Store.TEACHER) {
            throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
        }
        String grade = c.need("gcid");
        String number = c.need("ccid");
        for (Store.SchoolClass other : Store.CLASSES) {
            if (other.schoolId.equals(c.user.schoolId) && other.gradeKey.equals(grade) && other.classKey.equals(number)) {
                throw new AppError(CLASS_EXISTS);
            }
        }
        Store.SchoolClass sc = new Store.SchoolClass(AppData.newId(), c.get("cname"), c.user.schoolId, grade, number,
                1, c.user.uid);
        sc.members.add(c.user.uid);
        if (!c.get("subid").isEmpty()) {
            sc.subjects.add(new Store.Subject(c.get("subid"), "", c.user.uid));
        }
        Store.CLASSES.add(sc);
        ChatGroups.create(sc.groupId, sc.headUid, sc.name, new ArrayList<>(sc.members), sc.groupId);
        return J.ok("classInfo", J.obj("sgid", sc.groupId, "cid", sc.cid, "gcid", sc.gradeKey, "ccid", sc.classKey,
                "cname", sc.name));
    }

    /** st 1: by a word of the class's number (its id), name or head teacher; st 2: by grade and class in the school. */
    private JsonObject selectClass(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        String word = c.get("sm").trim();
        for (Store.SchoolClass sc : Store.CLASSES) {
            Store.User head = Store.byUid(sc.headUid);
            String headName = head == null ? "" : head.name;
            boolean match;
            if ("2".equals(c.get("st"))) {
                match = sc.schoolId.equals(c.user.schoolId)
                        && (c.get("gcid").isEmpty() || c.get("gcid").equals(sc.gradeKey))
                        && (c.get("ccid").isEmpty() || c.get("ccid").equals(sc.classKey));
            } else {
                match = !word.isEmpty() && (sc.cid.startsWith(word) || sc.name.contains(word) || headName.contains(word));
            }
            if (match) {
                rows.add(J.obj("cid", sc.cid, "gcid", sc.gradeKey, "ccid", sc.classKey, "cteacher", headName,
                        "isAudit", 1, "logourl", AppData.pictures(sc.cid).logo, "cname", sc.name));
            }
        }
        return J.ok("classInfo", rows);
    }

    /** rt 1: the user applies (content, subid); rt 2: the head teacher lets uid in. */
    private JsonObject addClass(Call c) throws AppError {
        Store.SchoolClass sc = existing(c);
        if ("2".equals(c.get("rt"))) {
            if (!c.user.uid.equals(sc.headUid)) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            Apply apply = applyOf(sc.cid, c.need("uid"));
            Store.User u = Store.byUid(c.need("uid"));
            if (apply == null || u == null) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            APPLIES.remove(apply);
            if (!sc.members.contains(u.uid)) {
                sc.members.add(u.uid);
                ChatGroups.join(sc.groupId, c.user.uid, new ArrayList<>(Arrays.asList(u.uid)));
            }
            if (u.type == Store.TEACHER && !apply.subjectId.isEmpty()) {
                sc.subjects.add(new Store.Subject(apply.subjectId, "", u.uid));
            }
            JsonObject joined = J.obj("msgtype", 2, "uid", u.uid, "cid", sc.cid, "rname", u.name, "gcid", sc.gradeKey,
                    "ccid", sc.classKey, "time", AppData.now() / 1000);
            for (String uid : sc.members) {
                if (!uid.equals(c.user.uid)) {
                    AppData.notice(uid, joined);
                }
            }
            return J.ok();
        }
        if (sc.members.contains(c.user.uid)) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        APPLIES.remove(applyOf(sc.cid, c.user.uid));
        Apply apply = new Apply(sc.cid, c.user.uid, c.get("content"), c.get("subid"));
        APPLIES.add(apply);
        notifyHead(sc, apply);
        return J.ok();
    }

    private static void notifyHead(Store.SchoolClass sc, Apply apply) {
        Store.User u = Store.byUid(apply.uid);
        AppData.notice(sc.headUid, J.obj("msgtype", 1, "cid", sc.cid, "rname", u == null ? "" : u.name, "uid", apply.uid,
                "time", apply.time, "content", apply.content));
    }

    /**
     * The classes the user has applied to and is waiting for (achieveMyClassList.do lists them: isMember 0, addtime
     * the application's time), each with its application.
     */
    static List<Object[]> pendingOf(String uid) {
        List<Object[]> out = new ArrayList<>();
        for (Apply a : APPLIES) {
            if (a.uid.equals(uid)) {
                for (Store.SchoolClass sc : Store.CLASSES) {
                    if (sc.cid.equals(a.cid) && !sc.members.contains(uid)) {
                        out.add(new Object[]{sc, a.time});
                    }
                }
            }
        }
        return out;
    }

    static Apply applyOf(String cid, String uid) {
        for (Apply a : APPLIES) {
            if (a.cid.equals(cid) && a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** The call's cid class, whoever asks (6203 when there is none). */
    static Store.SchoolClass existing(Call c) throws AppError {
        Store.SchoolClass sc = Store.classById(c.need("cid"));
        if (sc == null) {
            throw new AppError(AppError.CLASS_NOT_EXIST);
        }
        return sc;
    }

    /** The call's cid class, of which the caller is the head teacher (6208 otherwise). */
    static Store.SchoolClass headClass(Call c) throws AppError {
        Store.SchoolClass sc = ClassArea.memberClass(c);
        if (!c.user.uid.equals(sc.headUid)) {
            throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
        }
        return sc;
    }

    static List<OwnSubject> subjectsOf(String uid) {
        return SUBJECTS.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static OwnSubject ownSubject(Call c) throws AppError {
        String eid = c.need("eid");
        for (OwnSubject s : subjectsOf(c.user.uid)) {
            if (s.eid.equals(eid)) {
                return s;
            }
        }
        throw new AppError(SUBJECT_NOT_EXIST);
    }
}
