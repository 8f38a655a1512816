package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): friends and groups as the app keeps them.
 * getFriends.do, getUserPrivacy.do, getMyGroups.do; friends: applyFriend.do (6120 when the other needs to consent and
 * no "content" came; with content 6121: the request waits, notice 13 "privacy" ...1), acceptFriend.do (notice 14),
 * deleteFriend.do (6111 not a friend; notice 15), updateFriend.do (mark, isprofile), getUserIndex.do ("index"),
 * findUserForKey.do (account, phone or name), findUserForSchool.do (school, user type, grade and class keys).
 */
final class ContactArea implements Area {
    @Override
    public void register(AppApi api) {
        registerFriends(api);
        api.post("getFriends.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, AppData.Friend> e : AppData.friendsOf(c.user.uid).entrySet()) {
                Store.User u = Store.byUid(e.getKey());
                if (u != null) {
                    JsonObject f = AppData.user(u);
                    f.addProperty("mark", e.getValue().mark);
                    f.addProperty("sp", e.getValue().privacy);
                    list.add(f);
                }
            }
            return J.ok("flist", list);
        });
        // plist is JSON text: {"mp":[{"<uid>":privacy}, ...]}
        api.post("getUserPrivacy.do", c -> {
            List<JsonObject> mp = new ArrayList<>();
            for (Map.Entry<String, AppData.Friend> e : AppData.friendsOf(c.user.uid).entrySet()) {
                mp.add(J.obj(e.getKey(), e.getValue().privacy));
            }
            return J.ok("plist", J.obj("mp", mp).toString());
        });
        api.post("getMyGroups.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (AppData.Group g : AppData.GROUPS) {
                if (g.members.contains(c.user.uid) && (c.get("gid").isEmpty() || c.get("gid").equals(g.gid))) {
                    list.add(group(g));
                }
            }
            return J.ok("myGroupList", list);
        });
    }

    /** Pending friend requests: to uid -> from uid -> the request's text. */
    static final Map<String, Map<String, String>> FRIEND_REQUESTS = new HashMap<>();
    static final int PAGE = 20;
    static final int NOT_FRIEND = 6111;

    /** Both become friends (each sees the other's moments). */
    static void befriend(String a, String b) {
        AppData.friendsOf(a).putIfAbsent(b, new AppData.Friend());
        AppData.friendsOf(b).putIfAbsent(a, new AppData.Friend());
        Map<String, String> toA = FRIEND_REQUESTS.get(a);
        if (toA != null) {
            toA.remove(b);
        }
        Map<String, String> toB = FRIEND_REQUESTS.get(b);
        if (toB != null) {
            toB.remove(a);
        }
    }

    /** A found user as SearchContactModelImpl reads one. */
    static JsonObject found(Store.User u) {
        JsonObject o = AppData.user(u);
        o.addProperty("name", u.name);
        o.addProperty("uname", u.account);
        o.addProperty("utype", u.type);
        return o;
    }

    private static List<JsonObject> page(List<Store.User> users, Call c) {
        int page = Math.max(1, c.getInt("page", 1));
        List<JsonObject> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < users.size() && i < page * PAGE; i++) {
            list.add(found(users.get(i)));
        }
        return list;
    }

    private void registerFriends(AppApi api) {
        api.post("applyFriend.do", c -> {
            Store.User to = AccountArea.userOf(c.need("uid"));
            Store.User me = c.user;
            if (to == me) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            if (AppData.friendsOf(me.uid).containsKey(to.uid)) {
                return J.ok();
            }
            boolean consent = (AppData.privacy(to) & 2) != 0;
            // the other asked me first: this is a yes
            Map<String, String> toMe = FRIEND_REQUESTS.get(me.uid);
            if (consent && toMe != null && toMe.containsKey(to.uid)) {
                consent = false;
            }
            if (consent && !c.fields.containsKey("content")) {
                throw new AppError(6120);
            }
            JsonObject notice = J.obj("msgtype", 13, "src", me.uid, "srcname", me.name, "face", me.face,
                    "content", c.get("content"), "privacy", consent ? "1" : "0");
            if (consent) {
                FRIEND_REQUESTS.computeIfAbsent(to.uid, k -> new LinkedHashMap<>()).put(me.uid, c.get("content"));
                AppData.notice(to.uid, notice);
                throw new AppError(6121);
            }
            befriend(me.uid, to.uid);
            AppData.notice(to.uid, notice);
            return J.ok();
        });
        api.post("acceptFriend.do", c -> {
            Store.User from = AccountArea.userOf(c.need("uid"));
            Map<String, String> toMe = FRIEND_REQUESTS.get(c.user.uid);
            if ((toMe == null || !toMe.containsKey(from.uid)) && !AppData.friendsOf(c.user.uid).containsKey(from.uid)) {
                throw new AppError(NOT_FRIEND);
            }
            befriend(c.user.uid, from.uid);
            if (toMe != null) {
                toMe.remove(from.uid); // answered: no longer waiting
            }
            AppData.notice(from.uid, J.obj("msgtype", 14, "src", c.user.uid, "srcname", c.user.name, "face", c.user.face));
            return J.ok();
        });
        api.post("deleteFriend.do", c -> {
            String other = c.need("fuid");
            if (AppData.friendsOf(c.user.uid).remove(other) == null) {
                throw new AppError(NOT_FRIEND);
            }
            AppData.friendsOf(other).remove(c.user.uid);
            AppData.notice(other, J.obj("msgtype", 15, "src", c.user.uid));
            return J.ok();
        });
        api.post("updateFriend.do", c -> {
            AppData.Friend f = AppData.friendsOf(c.user.uid).get(c.need("fuid"));
            if (f == null) {
                throw new AppError(NOT_FRIEND);
            }
            if (c.fields.containsKey("mark")) {
                f.mark = c.get("mark");
            }
            f.profile = c.getInt("isprofile", f.profile);
            return J.ok();
        });
        api.post("getUserIndex.do", c -> {
            Store.User u = AccountArea.userOf(c.get("uid", c.user.uid));
            AppData.Friend f = AppData.friendsOf(c.user.uid).get(u.uid);
            JsonObject index = AppData.user(u);
            int score = AppData.score(u.uid);
            index.addProperty("isprofile", f == null ? 0 : f.profile);
            index.addProperty("totalscore", score);
            index.addProperty("leveltitle", "");
            index.addProperty("privacy", f == null ? 0 : f.privacy);
            index.addProperty("isfriend", f == null ? 0 : 1);
            index.addProperty("mark", f == null ? "" : f.mark);
            return J.ok("index", index);
        });
        api.post("findUserForKey.do", c -> {
            String key = c.need("keyword").trim();
            List<Store.User> users = new ArrayList<>();
            for (Store.User u : Store.USERS) {
                if (u != c.user && !key.isEmpty() && (u.account.equals(key) || u.phone.equals(key) || u.name.contains(key))) {
                    users.add(u);
                }
            }
            return J.ok("users", page(users, c));
        });
        api.post("findUserForSchool.do", c -> {
            String school = c.get("schoolid", c.user.schoolId);
            int type = c.getInt("type", 0);
            List<Store.User> users = new ArrayList<>();
            for (Store.User u : Store.USERS) {
                if (u == c.user || !u.schoolId.equals(school) || (type != 0 && u.type != type)) {
                    continue;
                }
                boolean inClass = c.get("grade").isEmpty() && c.get("class").isEmpty();
                for (Store.SchoolClass sc : Store.classesOf(u.uid)) {
                    if ((c.get("grade").isEmpty() || sc.gradeKey.equals(c.get("grade")))
                            && (c.get("class").isEmpty() || sc.classKey.equals(c.get("class")))) {
                        inClass = true;
                    }
                }
                if (inClass) {
                    users.add(u);
                }
            }
            return J.ok("users", page(users, c));
        });
    }

    static JsonObject group(AppData.Group g) {
        Store.User owner = Store.byUid(g.owner);
        return J.obj("gid", g.gid, "sgid", g.sgid, "gname", g.name, "goid", g.owner,
                "gowner", owner == null ? "" : owner.name, "glogo", g.logo, "qrurl", g.qrurl, "invite", g.invite);
    }
}
