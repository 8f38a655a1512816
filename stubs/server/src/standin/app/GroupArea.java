package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): the app's groups (its bookkeeping of chat groups, AppData.GROUPS;
 * the chat groups themselves are made through ChatGroups) and the classes' chat groups. createGroup.do,
 * getGroupMemberInfo.do, inviteGroup.do, kickFromGroup.do, leaveGroup.do (the owner leaving dissolves the group),
 * makeOverGroup.do, operatorGroupAuthority.do, updateGroupName.do, selectGroupInfo.do (by group number),
 * applyGroup.do (type 1 asks the owner, type 2 the owner lets "uid" in), agreeWithGroup.do (an invited user says
 * yes), agreeAcceptGroup.do (the owner lets "tuid" in), createClassGroup.do, addClassGroup.do. The seeded classes'
 * chat groups are there from the start (made as createClassGroup.do makes them, with no join messages).
 * Notices (MessageManager): 4 asks to join, 5 invited, 8 joined, 9 removed, 10/25 handed over, 11 left,
 * 12 dissolved, 19 invited in, 20 an invited user joined, 24 renamed, 37 invite switch.
 */
final class GroupArea implements Area {
    static final int MEMBER_MAX = 6210;
    static final int GROUP_MAX = 6211;
    static final int GROUP_GONE = AppError.GROUP_ID_NO_EXIST;
    static final int NO_PERMISSION = 6215;
    static final int ALREADY_MEMBER = 6219;
    static final int NOT_MEMBER = 6220;
    /** Groups a user may own, members a group may have. */
    static final int MAX_OWNED = 50;
    static final int MAX_MEMBERS = 500;
    private static int nextNumber = 100001;

    /** gid -> uid -> the text of a request to join (applyGroup type 1). */
    static final Map<String, Map<String, String>> APPLICATIONS = new HashMap<>();
    /** gid -> invited uid -> who invited (inviteGroup, to users who consent first). */
    static final Map<String, Map<String, String>> INVITATIONS = new HashMap<>();

    static AppData.Group group(String gid) throws AppError {
        for (AppData.Group g : AppData.GROUPS) {
            if (g.gid.equals(gid)) {
                return g;
            }
        }
        throw new AppError(GROUP_GONE);
    }

    static AppData.Group memberGroup(Call c) throws AppError {
        AppData.Group g = group(c.need("gid"));
        if (!g.members.contains(c.user.uid)) {
            throw new AppError(NOT_MEMBER);
        }
        return g;
    }

    static AppData.Group ownGroup(Call c) throws AppError {
        AppData.Group g = memberGroup(c);
        if (!g.owner.equals(c.user.uid)) {
            throw new AppError(NO_PERMISSION);
        }
        return g;
    }

    static String name(String uid) {
        Store.User u = Store.byUid(uid);
        return u == null ? "" : u.name;
    }

    static List<String> uids(String list) {
        List<String> uids = new ArrayList<>();
        for (String uid : list.replace("[", "").replace("]", "").split(",")) {
            String id = uid.trim().replace("\"", "");
            if (!id.isEmpty() && Store.byUid(id) != null && !uids.contains(id)) {
                uids.add(id);
            }
        }
        return uids;
    }

    static void toMembers(AppData.Group g, String except, JsonObject notice) {
        for (String member : g.members) {
            if (!member.equals(except)) {
                AppData.notice(member, notice.deepCopy());
            }
        }
    }

    /** Puts users in (chat group too), dropping their pending requests. */
    static void add(AppData.Group g, String byUid, List<String> uids) throws AppError {
        if (g.members.size() + uids.size() > MAX_MEMBERS) {
            throw new AppError(MEMBER_MAX);
        }
        g.members.addAll(uids);
        for (String uid : uids) {
            APPLICATIONS.getOrDefault(g.gid, new HashMap<>()).remove(uid);
            INVITATIONS.getOrDefault(g.gid, new HashMap<>()).remove(uid);
        }
        ChatGroups.join(g.sgid, byUid, uids);
    }

    /** The members as GetGroupMemberForServerImpl reads them ("all" or a comma list). */
    static List<JsonObject> members(AppData.Group g, String which) {
        List<String> wanted = "all".equals(which) || which.isEmpty() ? new ArrayList<>(g.members) : uids(which);
        List<JsonObject> list = new ArrayList<>();
        for (String uid : wanted) {
            Store.User u = Store.byUid(uid);
            if (u != null && g.members.contains(uid)) {
                JsonObject o = AppData.user(u);
                o.addProperty("uname", u.name);
                o.addProperty("ulogo", u.face);
                o.addProperty("isowner", g.owner.equals(uid) ? 1 : 0);
                list.add(o);
            }
        }
        return list;
    }

    private static void joined(AppData.Group g, List<String> uids) {
        for (String uid : uids) {
            toMembers(g, null, J.obj("msgtype", 8, "uid", uid, "uname", name(uid), "gid", g.gid, "gname", g.name,
                    "gowner", name(g.owner)));
        }
    }

    @Override
    public void register(AppApi api) {
        for (Store.SchoolClass sc : Store.CLASSES) {
            ChatGroups.seed(sc.groupId, sc.headUid, sc.name, new ArrayList<>(sc.members));
        }
        api.post("createGroup.do", c -> {
            String name = c.need("gn");
            int owned = 0;
            for (AppData.Group g : AppData.GROUPS) {
                if (g.owner.equals(c.user.uid)) {
                    owned++;
                }
            }
            if (owned >= MAX_OWNED) {
                throw new AppError(GROUP_MAX);
            }
            AppData.Group g = new AppData.Group();
            g.gid = String.valueOf(nextNumber++);
            g.name = name;
            g.owner = c.user.uid;
            g.members.add(c.user.uid);
            g.sgid = ChatGroups.create(null, c.user.uid, name, new ArrayList<>(g.members), "ag" + g.gid);
            AppData.GROUPS.add(g);
            return J.ok("groupInfo", J.obj("gid", g.gid, "sgid", g.sgid, "gname", g.name, "ownerId", g.owner,
                    "ownerName", c.user.name));
        });
        api.post("getGroupMemberInfo.do", c -> {
            AppData.Group g = group(c.need("gid"));
            JsonObject info = ContactArea.group(g);
            return J.ok("userInfo", members(g, c.get("members")), "joinStatus", g.members.contains(c.user.uid) ? 1 : 0,
                    "myGroupList", Arrays.asList(info));
        });
        api.post("inviteGroup.do", c -> {
            AppData.Group g = memberGroup(c);
            if (g.invite != 1 && !g.owner.equals(c.user.uid)) {
                throw new AppError(NO_PERMISSION);
            }
            List<String> need = new ArrayList<>();
            List<String> now = new ArrayList<>();
            for (String uid : uids(c.need("members"))) {
                if (g.members.contains(uid)) {
                    continue;
                }
                Store.User u = Store.byUid(uid);
                ((AppData.privacy(u) & 4) != 0 ? need : now).add(uid);
            }
            if (need.isEmpty() && now.isEmpty()) {
                throw new AppError(6237);
            }
            for (String uid : need) {
                INVITATIONS.computeIfAbsent(g.gid, k -> new LinkedHashMap<>()).put(uid, c.user.uid);
                AppData.notice(uid, J.obj("msgtype", 5, "gid", g.gid, "gname", g.name, "iuid", c.user.uid,
                        "iuname", c.user.name));
            }
            if (!now.isEmpty()) {
                add(g, c.user.uid, now);
                toMembers(g, c.user.uid, J.obj("msgtype", 19, "gid", g.gid, "gname", g.name, "join", String.join(",", now),
                        "srcname", c.user.name, "uid", c.user.uid));
            }
            return J.ok("needCheckMembers", String.join(",", need), "noNeedCheckMembers", String.join(",", now));
        });
        api.post("kickFromGroup.do", c -> {
            AppData.Group g = ownGroup(c);
            List<String> out = uids(c.need("members"));
            out.remove(g.owner);
            JsonObject notice = J.obj("msgtype", 9, "kmembers", String.join(",", out), "gid", g.gid, "gname", g.name,
                    "gowner", c.user.name);
            toMembers(g, c.user.uid, notice);
            for (String uid : out) {
                g.members.remove(uid);
                ChatGroups.leave(g.sgid, uid, c.user.uid);
            }
            return J.ok();
        });
        api.post("leaveGroup.do", c -> {
            AppData.Group g = memberGroup(c);
            if (g.owner.equals(c.user.uid)) {
                toMembers(g, c.user.uid, J.obj("msgtype", 12, "gid", g.gid, "gname", g.name, "gowner", c.user.name));
                AppData.GROUPS.remove(g);
                ChatGroups.dissolve(g.sgid);
            } else {
                g.members.remove(c.user.uid);
                toMembers(g, null, J.obj("msgtype", 11, "gid", g.gid, "gname", g.name, "uid", c.user.uid,
                        "uname", c.user.name));
                ChatGroups.leave(g.sgid, c.user.uid, null);
            }
            return J.ok();
        });
        api.post("makeOverGroup.do", c -> {
            AppData.Group g = ownGroup(c);
            String to = c.need("tuid");
            if (!g.members.contains(to)) {
                throw new AppError(NOT_MEMBER);
            }
            g.owner = to;
            ChatGroups.transfer(g.sgid, to);
            AppData.notice(to, J.obj("msgtype", 10, "gid", g.gid, "gname", g.name, "gowner", c.user.name,
                    "goid", c.user.uid));
            for (String member : g.members) {
                if (!member.equals(to) && !member.equals(c.user.uid)) {
                    AppData.notice(member, J.obj("msgtype", 25, "gid", g.gid, "gname", g.name, "tuid", to,
                            "tuname", name(to), "goid", c.user.uid, "gowner", c.user.name));
                }
            }
            return J.ok();
        });
        api.post("operatorGroupAuthority.do", c -> {
            AppData.Group g = ownGroup(c);
            g.invite = c.getInt("status", g.invite);
            ChatGroups.invite(g.sgid, g.invite);
            toMembers(g, c.user.uid, J.obj("msgtype", 37, "gid", g.gid, "invite", g.invite, "gowner", c.user.name));
            return J.ok();
        });
        api.post("updateGroupName.do", c -> {
            AppData.Group g = ownGroup(c);
            g.name = c.need("gn");
            ChatGroups.rename(g.sgid, g.name);
            toMembers(g, c.user.uid, J.obj("msgtype", 24, "gid", g.gid, "gname", g.name));
            return J.ok();
        });
        // by group number (a part of it); 20 a page
        api.post("selectGroupInfo.do", c -> {
            String key = c.need("gid").trim();
            int page = Math.max(1, c.getInt("page", 1));
            List<JsonObject> list = new ArrayList<>();
            int n = 0;
            for (AppData.Group g : AppData.GROUPS) {
                if (g.gid.contains(key) && n++ >= (page - 1) * ContactArea.PAGE && list.size() < ContactArea.PAGE) {
                    JsonObject o = ContactArea.group(g);
                    o.addProperty("total", g.members.size());
                    list.add(o);
                }
            }
            return J.ok("groupInfo", list);
        });
        api.post("applyGroup.do", c -> {
            AppData.Group g = group(c.need("gid"));
            if (c.getInt("type", 1) == 2) {
                if (!g.owner.equals(c.user.uid)) {
                    throw new AppError(NO_PERMISSION);
                }
                String uid = c.need("uid");
                if (g.members.contains(uid)) {
                    throw new AppError(ALREADY_MEMBER);
                }
                List<String> one = new ArrayList<>(Arrays.asList(uid));
                add(g, c.user.uid, one);
                joined(g, one);
                return J.ok("joinStatus", 1);
            }
            if (g.members.contains(c.user.uid)) {
                throw new AppError(ALREADY_MEMBER);
            }
            APPLICATIONS.computeIfAbsent(g.gid, k -> new LinkedHashMap<>()).put(c.user.uid, c.get("content"));
            AppData.notice(g.owner, J.obj("msgtype", 4, "gid", g.gid, "gname", g.name, "uid", c.user.uid,
                    "uname", c.user.name, "content", c.get("content")));
            return J.ok("joinStatus", 0);
        });
        api.post("agreeWithGroup.do", c -> {
            AppData.Group g = group(c.need("gid"));
            if (g.members.contains(c.user.uid)) {
                throw new AppError(ALREADY_MEMBER);
            }
            String inviter = c.get("iuid");
            add(g, inviter.isEmpty() ? g.owner : inviter, new ArrayList<>(Arrays.asList(c.user.uid)));
            toMembers(g, c.user.uid, J.obj("msgtype", 20, "gid", g.gid, "gname", g.name, "juid", c.user.uid,
                    "juname", c.user.name));
            return J.ok();
        });
        api.post("agreeAcceptGroup.do", c -> {
            AppData.Group g = ownGroup(c);
            List<String> in = new ArrayList<>();
            for (String uid : uids(c.need("tuid"))) {
                if (!g.members.contains(uid)) {
                    in.add(uid);
                }
            }
            if (in.isEmpty()) {
                throw new AppError(ALREADY_MEMBER);
            }
            add(g, c.user.uid, in);
            joined(g, in);
            return J.ok();
        });
        // the class's chat group (Store.SchoolClass.groupId) with the class's members
        api.post("createClassGroup.do", c -> {
            Store.SchoolClass sc = ClassArea.memberClass(c);
            String sgid = ChatGroups.create(sc.groupId, sc.headUid, sc.name, new ArrayList<>(sc.members), sc.groupId);
            return J.ok("cid", sc.cid, "sgid", sgid);
        });
        api.post("addClassGroup.do", c -> {
            Store.SchoolClass sc = ClassArea.memberClass(c);
            ChatGroups.create(sc.groupId, sc.headUid, sc.name, new ArrayList<>(sc.members), sc.groupId);
            ChatGroups.join(sc.groupId, c.user.uid, new ArrayList<>(Arrays.asList(c.user.uid)));
            return J.ok("cid", sc.cid, "sgid", sc.groupId);
        });
    }
}
