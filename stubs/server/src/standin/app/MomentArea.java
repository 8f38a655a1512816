package standin.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): moments ("随笔", mt 1: a user's, seen by the user's friends) and
 * class moments (mt 2: seen by the class's members). sendMoment.do, getMomentList.do, getSelfMomentList.do,
 * getMomentDetail.do, sendComment.do, deleteComment.do, deleteMoment.do, setLike.do. Times are seconds; a page is
 * 10 moments older than "time" ("0": the newest). The notices MessageManager reads go out through the chat
 * stand-in: 23 a friend posted, 26 a class moment, 29/30 a comment, 33/35 a like (personal/class), 31 deleted.
 */
final class MomentArea implements Area {
    static final int PAGE = 10;
    /** Moment deleted (MomentLikeModelImpl removes its copy). */
    static final int MOMENT_GONE = 6300;

    static final class Comment {
        final String ctid = AppData.newId();
        String uid;
        String text;
        long time;
        /** The comment answered and its writer, "" when none. */
        String rctid = "";
        String ruid = "";
    }

    static final class Moment {
        final String mtid = AppData.newId();
        String uid;
        String text = "";
        long time;
        /** 1 a user's moment, 2 a class moment (cid). */
        int mt;
        String cid = "";
        /** "orig|thumb,..." */
        String image = "";
        /** The forwarded (original) moment's id, "" when none. */
        String forward = "";
        /** privlist state: 1 friends, 2 only me, 3 friends but not "hidden". */
        int privacy = 1;
        final Set<String> hidden = new HashSet<>();
        final Map<String, Long> likes = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();
    }

    /** Newest first. */
    static final List<Moment> MOMENTS = new ArrayList<>();

    static Moment moment(String mtid) {
        for (Moment m : MOMENTS) {
            if (m.mtid.equals(mtid)) {
                return m;
            }
        }
        return null;
    }

    /** Who may see a moment: its writer; a class moment the class's members; else the writer's friends it allows. */
    static boolean visible(Moment m, String viewer) {
        if (m.uid.equals(viewer)) {
            return true;
        }
        if (m.mt == 2) {
            Store.SchoolClass sc = Store.classById(m.cid);
            return sc != null && sc.members.contains(viewer);
        }
        AppData.Friend f = AppData.friendsOf(m.uid).get(viewer);
        return f != null && m.privacy != 2 && !m.hidden.contains(viewer);
    }

    /** A moment as MomentUtils.parseMomentBaseBean reads it, for the viewer. */
    static JsonObject json(Moment m, String viewer) {
        JsonObject o = J.obj("mtid", m.mtid, "uid", m.uid, "text", m.text, "time", m.time, "cid", m.cid,
                "image", m.image, "lcount", m.likes.size(), "rcount", m.comments.size(),
                "islike", m.likes.containsKey(viewer) ? 1 : 0);
        JsonArray lt = new JsonArray();
        m.likes.forEach((uid, time) -> lt.add(J.obj("uid", uid, "time", time)));
        o.add("lt", lt);
        JsonArray ct = new JsonArray();
        for (Comment c : m.comments) {
            ct.add(J.obj("uid", c.uid, "time", c.time, "ctid", c.ctid, "rctid", c.rctid, "text", c.text, "ruid", c.ruid));
        }
        o.add("ct", ct);
        if (!m.forward.isEmpty()) {
            Moment f = moment(m.forward);
            JsonObject fo;
            if (f == null) {
                fo = J.obj("isvalid", 0, "mtid", m.forward);
            } else {
                fo = J.obj("isvalid", 1, "mtid", f.mtid, "uid", f.uid, "text", f.text, "time", f.time, "image", f.image,
                        "lcount", f.likes.size(), "rcount", f.comments.size());
            }
            o.add("forward", fo);
        }
        return o;
    }

    /** The ids in "classid": a JSON array text (CreateMomentActivity) or comma-separated. */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        String t = text.trim();
        if (t.startsWith("[")) {
            for (JsonElement e : J.GSON.fromJson(t, JsonArray.class)) {
                ids.add(e.getAsString());
            }
        } else {
            for (String id : t.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    /** "mnt": {"mtid": ..., "mt": ...} (SendCommentParams, MomentLikeParams, DelCommentParams). */
    static Moment fromMnt(Call c) throws AppError {
        JsonObject mnt = J.GSON.fromJson(c.need("mnt"), JsonObject.class);
        if (mnt == null || !mnt.has("mtid")) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        Moment m = moment(mnt.get("mtid").getAsString());
        if (m == null || !visible(m, c.user.uid)) {
            throw new AppError(MOMENT_GONE);
        }
        return m;
    }

    /** Everybody a comment or like concerns: the writer and those who commented or liked, but not the doer. */
    static Set<String> concerned(Moment m, String doer) {
        Set<String> to = new LinkedHashSet<>();
        to.add(m.uid);
        for (Comment c : m.comments) {
            to.add(c.uid);
        }
        to.addAll(m.likes.keySet());
        to.remove(doer);
        return to;
    }

    private static long seconds() {
        return AppData.now() / 1000;
    }

    @Override
    public void register(AppApi api) {
        api.post("sendMoment.do", this::send);
        api.post("getMomentList.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            long before = c.getLong("time", 0);
            int mt = c.getInt("mt", 1);
            String cid = c.get("classid");
            if (mt == 2) {
                Store.SchoolClass sc = Store.classById(cid);
                if (sc == null) {
                    throw new AppError(AppError.CLASS_NOT_EXIST);
                }
                if (!sc.members.contains(c.user.uid)) {
                    throw new AppError(AppError.CLASS_NOT_FOR_USER);
                }
            }
            for (Moment m : MOMENTS) {
                if (list.size() < PAGE && m.mt == mt && (mt != 2 || m.cid.equals(cid))
                        && (before == 0 || m.time < before) && visible(m, c.user.uid)) {
                    list.add(json(m, c.user.uid));
                }
            }
            return J.ok("mlist", list);
        });
        api.post("getSelfMomentList.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            long before = c.getLong("time", 0);
            String uid = c.get("uid", c.user.uid);
            for (Moment m : MOMENTS) {
                if (list.size() < PAGE && m.mt == 1 && m.uid.equals(uid) && (before == 0 || m.time < before)
                        && visible(m, c.user.uid)) {
                    list.add(json(m, c.user.uid));
                }
            }
            return J.ok("mlist", list);
        });
        api.post("getMomentDetail.do", c -> J.ok("mlist", json(fromMnt(c), c.user.uid)));
        api.post("sendComment.do", c -> {
            Moment m = fromMnt(c);
            Comment cm = comment(m, c.user.uid, c.need("text"), c.get("ctid"));
            return J.ok("ctid", cm.ctid);
        });
        api.post("deleteComment.do", c -> {
            Moment m = fromMnt(c);
            String ctid = c.need("ctid");
            Comment found = null;
            for (Comment cm : m.comments) {
                if (cm.ctid.equals(ctid)) {
                    found = cm;
                }
            }
            if (found == null) {
                throw new AppError(MOMENT_GONE);
            }
            if (!found.uid.equals(c.user.uid) && !m.uid.equals(c.user.uid)) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            m.comments.remove(found);
            for (String uid : concerned(m, c.user.uid)) {
                AppData.notice(uid, J.obj("msgtype", 32, "src", c.user.uid, "content", J.obj("mtid", m.mtid, "ctid", ctid)));
            }
            return J.ok();
        });
        api.post("deleteMoment.do", c -> {
            Moment m = moment(c.need("mtid"));
            if (m == null) {
                throw new AppError(MOMENT_GONE);
            }
            if (!m.uid.equals(c.user.uid)) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            Set<String> to = concerned(m, c.user.uid);
            MOMENTS.remove(m);
            for (String uid : to) {
                AppData.notice(uid, J.obj("msgtype", 31, "src", c.user.uid, "content", J.obj("mtid", m.mtid, "ctid", "")));
            }
            return J.ok();
        });
        api.post("setLike.do", c -> {
            Moment m = fromMnt(c);
            if (c.getInt("like", 1) == 1) {
                if (m.likes.put(c.user.uid, seconds()) == null) {
                    for (String uid : concerned(m, c.user.uid)) {
                        AppData.notice(uid, J.obj("msgtype", m.mt == 2 ? 35 : 33, "src", c.user.uid,
                                "content", J.obj("mtid", m.mtid, "ctid", "", "text", "", "cid", m.cid)));
                    }
                }
            } else {
                m.likes.remove(c.user.uid);
            }
            return J.ok("lcount", m.likes.size());
        });
    }


    /** A comment (an answer to rctid when given), with its notices (29 personal, 30 class). */
    static Comment comment(Moment m, String uid, String text, String rctid) {
        Comment cm = new Comment();
        cm.uid = uid;
        cm.text = text;
        cm.time = seconds();
        if (rctid != null && !rctid.isEmpty()) {
            for (Comment other : m.comments) {
                if (other.ctid.equals(rctid)) {
                    cm.rctid = rctid;
                    cm.ruid = other.uid;
                }
            }
        }
        m.comments.add(cm);
        for (String to : concerned(m, uid)) {
            AppData.notice(to, J.obj("msgtype", m.mt == 2 ? 30 : 29, "src", uid,
                    "content", J.obj("mtid", m.mtid, "ctid", cm.ctid, "text", text, "cid", m.cid)));
        }
        return cm;
    }

    /**
     * sendMoment.do: text, mt (1 or 2), classid (mt 2), forward (the original's mtid), privlist
     * ({"state":1|2|3,"list":[uids]}), image ("orig|thumb,..."), rmtids (moments to comment on with the text).
     * Answers mtid {"d": id} (mt 1) or {"c": [{mtid, cid}]} (mt 2).
     */
    private JsonObject send(Call c) throws AppError {
        int mt = c.getInt("mt", 1);
        List<Moment> made = new ArrayList<>();
        List<String> targets = new ArrayList<>();
        if (mt == 2) {
            targets.addAll(ids(c.get("classid")));
            if (targets.isEmpty()) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            for (String cid : targets) {
                Store.SchoolClass sc = Store.classById(cid);
                if (sc == null) {
                    throw new AppError(AppError.CLASS_NOT_EXIST);
                }
                if (!sc.members.contains(c.user.uid)) {
                    throw new AppError(AppError.CLASS_NOT_FOR_USER);
                }
            }
        } else {
            targets.add("");
        }
        for (String cid : targets) {
            Moment m = new Moment();
            m.uid = c.user.uid;
            m.text = c.get("text");
            m.time = seconds();
            m.mt = mt == 2 ? 2 : 1;
            m.cid = cid;
            m.image = c.get("image");
            m.forward = c.get("forward");
            String priv = c.get("privlist");
            if (priv.startsWith("{")) {
                JsonObject p = J.GSON.fromJson(priv, JsonObject.class);
                m.privacy = p.has("state") ? p.get("state").getAsInt() : 1;
                if (p.has("list") && p.get("list").isJsonArray()) {
                    for (JsonElement e : p.getAsJsonArray("list")) {
                        m.hidden.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                    }
                }
            }
            MOMENTS.add(0, m);
            made.add(m);
        }
        // forwarded with a comment: the text also comments on those moments
        for (String mtid : ids(c.get("rmtids"))) {
            Moment target = moment(mtid);
            if (target != null && visible(target, c.user.uid) && !c.get("text").isEmpty()) {
                comment(target, c.user.uid, c.get("text"), "");
            }
        }
        for (Moment m : made) {
            if (m.mt == 1) {
                for (String friend : AppData.friendsOf(c.user.uid).keySet()) {
                    if (visible(m, friend)) {
                        AppData.notice(friend, J.obj("msgtype", 23, "src", c.user.uid));
                    }
                }
            } else {
                Store.SchoolClass sc = Store.classById(m.cid);
                for (String member : sc.members) {
                    if (!member.equals(c.user.uid)) {
                        AppData.notice(member, J.obj("msgtype", 26, "src", c.user.uid, "content", J.obj("cid", m.cid)));
                    }
                }
            }
        }
        if (mt == 2) {
            List<JsonObject> list = new ArrayList<>();
            for (Moment m : made) {
                list.add(J.obj("mtid", m.mtid, "cid", m.cid));
            }
            return J.ok("mtid", J.obj("c", list));
        }
        return J.ok("mtid", J.obj("d", made.get(0).mtid));
    }
}
