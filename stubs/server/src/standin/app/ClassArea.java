/*
 * Handles the class calls on shared in-memory state. Every class-specific call first goes through
 * memberClass, which checks the cid and the caller's membership. getMyClassTopNotice and
 * achieveMyClassList work from the user's own classes instead. Because publishing inserts at index
 * 0, a page and each class's top announcement come from walking ANNOUNCEMENTS in order.
 * kickFromClass sends the notice to every member except the caller, kicked members included,
 * before it removes them from the class and its chat group. classInfo counts pupils by looking up
 * each member.
 */
package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): the user's classes and their members.
 * achieveMyClassList.do (cid optional: one class), achieveClassMembersList.do, achieveGenearchList.do,
 * kickFromClass.do (the head teacher removes members: notice 7, and they leave the class's chat group), and the
 * class announcements: publishNotice.do, achieveNoticeList.do (newest first, 20 a page), deleteClassNotice.do
 * (nid: ids, comma-separated), getMyClassTopNotice.do (the newest announcement of each of the user's classes).
 */
final class ClassArea implements Area {
    /** achieveClassMembersList.do "memtype": head teacher, teacher, pupil. */
    static final int MEM_HEAD = 1;
    static final int MEM_TEACHER = 2;
    static final int MEM_PUPIL = 3;

    /** A class announcement. */
    static final class Announcement {
        final String nid = AppData.newId();
        String cid;
        String uid;
        String content;
        long time;

        JsonObject json() {
            return J.obj("noticeid", nid, "nid", nid, "cid", cid, "memberid", uid, "content", content, "pubTime", time,
                    "pubtime", time);
        }
    }

    /** Newest first. */
    static final List<Announcement> ANNOUNCEMENTS = new ArrayList<>();

    @Override
    public void register(AppApi api) {
        api.post("kickFromClass.do", c -> {
            Store.SchoolClass sc = memberClass(c);
            if (!sc.headUid.equals(c.user.uid)) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            List<String> out = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String uid : c.need("members").replace("[", "").replace("]", "").split(",")) {
                String id = uid.trim();
                if (!id.isEmpty() && !id.equals(sc.headUid) && sc.members.contains(id)) {
                    out.add(id);
                    names.add(GroupArea.name(id));
                }
            }
            JsonObject notice = J.obj("msgtype", 7, "cid", sc.cid, "gcid", sc.gradeKey, "ccid", sc.classKey,
                    "kmembers", String.join(",", out), "kmemberNames", String.join(",", names));
            for (String uid : sc.members) {
                if (!uid.equals(c.user.uid)) {
                    AppData.notice(uid, notice.deepCopy());
                }
            }
            for (String uid : out) {
                sc.members.remove(uid);
                ChatGroups.leave(sc.groupId, uid, c.user.uid);
            }
            return J.ok();
        });
        api.post("publishNotice.do", c -> {
            Store.SchoolClass sc = memberClass(c);
            if (memType(sc, c.user) == MEM_PUPIL) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            Announcement a = new Announcement();
            a.cid = sc.cid;
            a.uid = c.user.uid;
            a.content = c.need("content");
            a.time = AppData.now() / 1000;
            ANNOUNCEMENTS.add(0, a);
            return J.ok("noticeInfo", a.json());
        });
        api.post("achieveNoticeList.do", c -> {
            Store.SchoolClass sc = memberClass(c);
            int page = Math.max(1, c.getInt("page", 1));
            List<JsonObject> list = new ArrayList<>();
            int n = 0;
            for (Announcement a : ANNOUNCEMENTS) {
                if (a.cid.equals(sc.cid) && n++ >= (page - 1) * 20 && list.size() < 20) {
                    list.add(a.json());
                }
            }
            return J.ok("noticeList", list);
        });
        api.post("deleteClassNotice.do", c -> {
            Store.SchoolClass sc = memberClass(c);
            List<String> ids = Arrays.asList(c.need("nid").split(","));
            for (Announcement a : new ArrayList<>(ANNOUNCEMENTS)) {
                if (a.cid.equals(sc.cid) && ids.contains(a.nid)) {
                    if (!a.uid.equals(c.user.uid) && !sc.headUid.equals(c.user.uid)) {
                        throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
                    }
                    ANNOUNCEMENTS.remove(a);
                }
            }
            return J.ok();
        });
        api.post("getMyClassTopNotice.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.SchoolClass sc : Store.classesOf(c.user.uid)) {
                for (Announcement a : ANNOUNCEMENTS) {
                    if (a.cid.equals(sc.cid)) {
                        list.add(a.json());
                        break;
                    }
                }
            }
            return J.ok("noticeList", list);
        });
        api.post("achieveMyClassList.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.SchoolClass sc : Store.classesOf(c.user.uid)) {
                if (c.get("cid").isEmpty() || c.get("cid").equals(sc.cid)) {
                    list.add(classInfo(sc, c.user));
                }
            }
            // classes the user waits to join (ClassManageArea's applications)
            for (Object[] p : ClassManageArea.pendingOf(c.user.uid)) {
                Store.SchoolClass sc = (Store.SchoolClass) p[0];
                if (c.get("cid").isEmpty() || c.get("cid").equals(sc.cid)) {
                    JsonObject info = classInfo(sc, c.user);
                    info.addProperty("addtime", (Long) p[1]);
                    list.add(info);
                }
            }
            return J.ok("classInfo", list);
        });
        api.post("achieveClassMembersList.do", c -> {
            Store.SchoolClass sc = memberClass(c);
            List<JsonObject> rows = new ArrayList<>();
            for (String uid : sc.members) {
                Store.User u = Store.byUid(uid);
                if (u != null) {
                    rows.add(J.obj("uid", u.uid, "uname", u.name, "ulogo", u.face, "memtype", memType(sc, u),
                            "subid", subjectOf(sc, u.uid), "hver", AppData.faceVersion(u), "isappuser", 1));
                }
            }
            return J.ok("classUserList", rows, "classInfo", classInfo(sc, c.user));
        });
        api.post("achieveGenearchList.do", c -> {
            Store.SchoolClass sc = memberClass(c);
            List<JsonObject> rows = new ArrayList<>();
            for (String uid : sc.members) {
                Store.User u = Store.byUid(uid);
                if (u != null && u.type == Store.PUPIL) {
                    rows.add(J.obj("uid", u.uid, "uname", u.name, "parname", u.parentName, "parmobile", u.parentPhone));
                }
            }
            return J.ok("addressList", rows);
        });
    }

    /** The class of the call's cid, of which the caller is a member: 6203 no such class, 6218 not a member. */
    static Store.SchoolClass memberClass(Call c) throws AppError {
        Store.SchoolClass sc = Store.classById(c.need("cid"));
        if (sc == null) {
            throw new AppError(AppError.CLASS_NOT_EXIST);
        }
        if (!sc.members.contains(c.user.uid)) {
            throw new AppError(AppError.CLASS_NOT_FOR_USER);
        }
        return sc;
    }

    static int memType(Store.SchoolClass sc, Store.User u) {
        if (u.uid.equals(sc.headUid)) {
            return MEM_HEAD;
        }
        return u.type == Store.PUPIL ? MEM_PUPIL : MEM_TEACHER;
    }

    static String subjectOf(Store.SchoolClass sc, String uid) {
        for (Store.Subject s : sc.subjects) {
            if (uid.equals(s.teacherUid)) {
                return s.id;
            }
        }
        return "";
    }

    /** A class as achieveMyClassList.do lists it for this user. */
    static JsonObject classInfo(Store.SchoolClass sc, Store.User user) {
        AppData.ClassPictures p = AppData.pictures(sc.cid);
        int pupils = 0;
        for (String uid : sc.members) {
            Store.User u = Store.byUid(uid);
            if (u != null && u.type == Store.PUPIL) {
                pupils++;
            }
        }
        return J.obj("cid", sc.cid, "gcid", sc.gradeKey, "ccid", sc.classKey, "isAudit", 1, "sgid", sc.groupId,
                "qStatus", 0, "dStatus", user.uid.equals(sc.headUid) ? 0 : 1, "cname", sc.name, "qrurl", p.qrcode,
                "timetableurl", p.timetable, "bgurl", p.background, "logourl", p.logo,
                "isMember", sc.members.contains(user.uid) ? 1 : 0, "stunum", pupils, "createtime", sc.created / 1000,
                "addtime", sc.created / 1000);
    }
}
