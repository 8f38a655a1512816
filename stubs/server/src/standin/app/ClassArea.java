package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): the user's classes and their members.
 * achieveMyClassList.do (cid optional: one class), achieveClassMembersList.do, achieveGenearchList.do.
 */
final class ClassArea implements Area {
    /** achieveClassMembersList.do "memtype": head teacher, teacher, pupil. */
    static final int MEM_HEAD = 1;
    static final int MEM_TEACHER = 2;
    static final int MEM_PUPIL = 3;

    @Override
    public void register(AppApi api) {
        api.post("achieveMyClassList.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.SchoolClass sc : Store.classesOf(c.user.uid)) {
                if (c.get("cid").isEmpty() || c.get("cid").equals(sc.cid)) {
                    list.add(classInfo(sc, c.user));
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
