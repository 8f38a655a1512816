package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): friends and groups as the app keeps them.
 * getFriends.do, getUserPrivacy.do, getMyGroups.do.
 */
final class ContactArea implements Area {
    @Override
    public void register(AppApi api) {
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

    static JsonObject group(AppData.Group g) {
        Store.User owner = Store.byUid(g.owner);
        return J.obj("gid", g.gid, "sgid", g.sgid, "gname", g.name, "goid", g.owner,
                "gowner", owner == null ? "" : owner.name, "glogo", g.logo, "qrurl", g.qrurl, "invite", g.invite);
    }
}
