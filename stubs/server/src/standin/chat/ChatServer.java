/*
 * Registers HTTP routes on two hosts through the Router and answers them from in-memory static
 * maps of accounts, groups, stored files, chat history and meeting rooms, all shared under the one
 * LOCK object, which answer hands to Ret.answer along with the work. Routes added through api()
 * first match the "ss" field to a signed-in account and fail with 1011 otherwise; getMms.do,
 * registered with a null handler, goes instead to download, which takes the lock itself. A message
 * reaches a user only through deliver, which stamps a copy with the next serial and a ptype,
 * appends it to that account's queue and pushes a notice through LpsServer. start() registers with
 * LpsServer a check that accepts a uid only when the given session is that account's current one.
 * The public static methods (sendPpm and the app* group methods) let other server code change the
 * same state directly, each under the same lock.
 */
package standin.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.imageio.ImageIO;

import standin.Main;
import standin.Module;
import standin.Request;
import standin.Response;
import standin.Router;
import standin.Store;
import standin.chat.Ret.Failure;

import static standin.chat.Ret.now;
import static standin.chat.Ret.ok;

/**
 * Stand-in of the chat SDK's server (sign-in, messages, groups, files, history; calls and meetings)
 * and of its push ({@link LpsServer}). Users are Store.USERS, signing in with their sdk account and
 * password. Every answer is a JSON object whose "ret" is the result code (0 success, 1011 session unknown,
 * 1006 user unknown, 3004 group unknown, ...). Each user has a queue of messages (ptype 0 user-defined,
 * 1 chat, 2 call signals, 3 meetings) with a server-wide serial "sl"; a new one is announced over the push
 * connection as "NMN-sl", the client pulls with getMessage.do and acknowledges with ackMessage.do.
 * Calls: a callee who has no push connection cannot be reached (the call isn't kept for a later sign-in), so the
 * caller gets the callee's "no answer" (RJC, cause 3006) half a second after newCall.do.
 */
public final class ChatServer implements Module {
    public static final String ROOT_HOST = "mapi.service.example";
    public static final String API_HOST = "api.msgcloud.example";
    public static final String APP_KEY = "excellentlearning-rkcloud-key";
    public static final String LPS_KEY = "vnd.android.calvodor.lps/rongkebasecloud";
    static final String RELAY_HOST = "relay.msgcloud.example";
    static final long MMS_MAX = 10 * 1024 * 1024;
    static final long REVOKE_SECONDS = 120;

    private static final Object LOCK = new Object();
    private static long serial = 0;
    private static long nextFileId = 1;
    private static int nextGroup = 1;

    /** A signed-in sdk account: its session and its waiting messages. */
    static final class Account {
        final Store.User user;
        String session;
        final List<JsonObject> queue = new ArrayList<>();
        final JsonObject remind = new JsonObject();

        Account(Store.User user) {
            this.user = user;
        }

        String name() {
            return user.sdkAccount;
        }
    }

    static final class Group {
        final String gid;
        String name;
        String owner;
        String description = "";
        int invite = 1;
        final long created = System.currentTimeMillis() / 1000;
        final List<String> members = new ArrayList<>();
        final Map<String, Integer> masks = new HashMap<>();

        Group(String gid) {
            this.gid = gid;
        }
    }

    static final class StoredFile {
        final String name;
        final byte[] data;

        StoredFile(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    private static final Map<Long, StoredFile> FILES = new HashMap<>();
    /** Chat messages of every conversation (MMS, GMG), for history and revoke. */
    private static final List<JsonObject> HISTORY = new ArrayList<>();
    /** Meeting rooms: room number -> accounts that took the room. */
    private static final Map<String, List<String>> ROOMS = new HashMap<>();
    private static final Timer TIMER = new Timer("chat-standin", true);

    private interface Handler {
        JsonObject handle(Account me, Request r) throws Exception;
    }

    @Override
    public void register(Router router) {
        router.add(ROOT_HOST, "/3.0/login.do", r -> answer(() -> login(r, false)));
        router.add(ROOT_HOST, "/3.0/resumeSession.do", r -> answer(() -> login(r, true)));
        api(router, "getMessage.do", ChatServer::getMessage);
        api(router, "ackMessage.do", ChatServer::ackMessage);
        api(router, "logoutPush.do", (me, r) -> ok());
        api(router, "sendMessage.do", (me, r) -> send(me, r, false));
        api(router, "sendMms.do", (me, r) -> send(me, r, false));
        api(router, "sendGroupMessage.do", (me, r) -> send(me, r, true));
        api(router, "sendGroupMms.do", (me, r) -> send(me, r, true));
        api(router, "revokeMessage.do", ChatServer::revoke);
        api(router, "pushMessage.do", ChatServer::pushMessage);
        api(router, "getMms.do", null);
        api(router, "getHisMessage.do", ChatServer::history);
        api(router, "setMsgRemind.do", ChatServer::setRemind);
        api(router, "getMsgRemind.do", (me, r) -> ok("result", me.remind));
        api(router, "getAllGroupsInfo.do", ChatServer::allGroups);
        api(router, "getGroupInfo.do", ChatServer::groupInfo);
        api(router, "getGroupMemberInfo.do", ChatServer::groupMembers);
        api(router, "createGroup.do", ChatServer::createGroup);
        api(router, "inviteGroup.do", ChatServer::inviteGroup);
        api(router, "leaveGroup.do", ChatServer::leaveGroup);
        api(router, "kickFromGroup.do", ChatServer::kick);
        api(router, "transferGroup.do", ChatServer::transfer);
        api(router, "updateGroupInfo.do", ChatServer::updateGroup);
        api(router, "operatorGroupAuthority.do", ChatServer::groupAuthority);
        api(router, "maskMsgRemind.do", ChatServer::mask);
        api(router, "getRs.do", ChatServer::getRs);
        api(router, "newCall.do", ChatServer::newCall);
        api(router, "getRoom.do", ChatServer::getRoom);
        api(router, "getMeetingInfo.do", ChatServer::meetingInfo);
        // the cloud's server API: an application server (signed with the app key) hands a user a notice
        router.add(API_HOST, "/server/sendPpm.do", r -> answer(() -> {
            if (!APP_KEY.equals(r.field("key"))) {
                throw new Failure(1003);
            }
            if (!sendPpm(r.field("dest"), r.field("content"))) {
                throw new Failure(1006);
            }
            return ok();
        }));
    }

    @Override
    public void start() throws Exception {
        LpsServer.register(LPS_KEY, (uid, session, secret) -> {
            synchronized (LOCK) {
                Account a = bySession(session);
                return a != null && a.user.uid.equals(uid);
            }
        });
        LpsServer.start(Main.bindAddress);
    }

    // ---- the app server's notices ----

    /**
     * Hands a user-defined message (PPM, as the app server's notices travel) to the user with that sdk account:
     * {"type":"PPM","srcname":"system","content":json,"time":seconds}. False when no such user exists.
     */
    public static boolean sendPpm(String toSdkAccount, String json) {
        synchronized (LOCK) {
            Account to = account(toSdkAccount);
            if (to == null) {
                return false;
            }
            JsonObject m = new JsonObject();
            m.addProperty("type", "PPM");
            m.addProperty("srcname", "system");
            m.addProperty("content", json);
            m.addProperty("time", now());
            deliver(to, 0, m);
            return true;
        }
    }

    // ---- plumbing ----

    private static Response answer(Ret.Work work) throws Exception {
        return Ret.answer(LOCK, work);
    }

    private static void api(Router router, String name, Handler handler) {
        router.add(API_HOST, "/3.0/" + name, r -> {
            if (handler == null) {
                return download(r);
            }
            return answer(() -> {
                Account me = bySession(r.field("ss"));
                if (me == null) {
                    throw new Failure(1011);
                }
                return handler.handle(me, r);
            });
        });
    }

    private static String need(Request r, String name) throws Failure {
        String v = r.field(name);
        if (v == null || v.isEmpty()) {
            throw new Failure(9999);
        }
        return v;
    }

    /** The account of a Store user (made on first use); null when no user has that sdk account. */
    static Account account(String sdkAccount) {
        if (sdkAccount == null) {
            return null;
        }
        String key = sdkAccount.toLowerCase();
        Account a = ACCOUNTS.get(key);
        if (a == null) {
            for (Store.User u : Store.USERS) {
                if (u.sdkAccount.equalsIgnoreCase(key)) {
                    a = new Account(u);
                    ACCOUNTS.put(key, a);
                    break;
                }
            }
        }
        return a;
    }

    private static Account bySession(String session) {
        if (session == null || session.isEmpty()) {
            return null;
        }
        for (Account a : ACCOUNTS.values()) {
            if (session.equals(a.session)) {
                return a;
            }
        }
        return null;
    }

    /** Queues a message for the account and announces it over the push connection. */
    private static void deliver(Account to, int ptype, JsonObject message) {
        JsonObject m = message.deepCopy();
        long sl = ++serial;
        m.addProperty("sl", String.valueOf(sl));
        m.addProperty("ptype", String.valueOf(ptype));
        to.queue.add(m);
        LpsServer.push(LPS_KEY, to.user.uid, "NMN-" + sl);
    }

    // ---- sign-in and messages ----

    private static JsonObject login(Request r, boolean resume) throws Failure {
        if (!APP_KEY.equals(r.field("key"))) {
            throw new Failure(1003);
        }
        Account a = account(r.field("name"));
        if (a == null || !a.user.sdkPassword.equals(r.field("pwd"))) {
            throw new Failure(1010);
        }
        if (resume) {
            if (a.session == null || !a.session.equals(r.field("ss"))) {
                throw new Failure(1011);
            }
        } else {
            if (a.session != null) {
                LpsServer.drop(LPS_KEY, a.user.uid);
            }
            a.session = UUID.randomUUID().toString().replace("-", "");
        }
        return ok("api", API_HOST + ":443", "ss", a.session, "uid", a.user.uid,
                "lps", LpsServer.HOST + ":" + LpsServer.PORT, "groupmax", 50, "attendeemax", 100,
                "mmsmax", MMS_MAX, "revinter", REVOKE_SECONDS, "suphis", 1);
    }

    private static JsonObject getMessage(Account me, Request r) {
        int limit = 256;
        try {
            limit = Math.max(1, Integer.parseInt(r.field("limit")));
        } catch (Exception ignored) {
        }
        JsonArray msgs = new JsonArray();
        for (int i = 0; i < me.queue.size() && i < limit; i++) {
            msgs.add(me.queue.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("msg", msgs);
        result.addProperty("hasmsg", Math.max(0, me.queue.size() - limit));
        return ok("result", result);
    }

    private static JsonObject ackMessage(Account me, Request r) {
        long sl = Long.parseLong(r.field("sl"));
        me.queue.removeIf(m -> Long.parseLong(m.get("sl").getAsString()) <= sl);
        return ok();
    }

    private static JsonObject send(Account me, Request r, boolean group) throws Exception {
        String mime = need(r, "mime").toLowerCase();
        JsonObject m = new JsonObject();
        m.addProperty("type", group ? "GMG" : "MMS");
        m.addProperty("id", need(r, "id"));
        m.addProperty("src", me.user.uid);
        m.addProperty("srcname", me.name());
        m.addProperty("time", now());
        m.addProperty("ext", r.fields.getOrDefault("ext", ""));
        m.addProperty("msgsum", r.fields.getOrDefault("msgsum", ""));
        m.addProperty("mime", mime);
        List<Account> to = new ArrayList<>();
        if (group) {
            Group g = memberGroup(me, r.field("gid"));
            m.addProperty("group", g.gid);
            m.addProperty("remind", r.fields.getOrDefault("remind", ""));
            for (String member : g.members) {
                if (!member.equals(me.name())) {
                    to.add(account(member));
                }
            }
        } else {
            Account dest = account(r.field("dest"));
            if (dest == null) {
                throw new Failure(1006);
            }
            m.addProperty("dest", dest.name());
            to.add(dest);
        }
        long fileId = 0;
        if ("text".equals(mime) || "custom".equals(mime)) {
            m.addProperty("text", need(r, "text"));
        } else {
            Request.Part file = r.files.get("file");
            if (file == null) {
                throw new Failure(9999);
            }
            if (file.data.length > MMS_MAX) {
                throw new Failure(2001);
            }
            fileId = storeFile(r.fields.getOrDefault("filename", file.fileName), file.data);
            m.addProperty("fid", fileId);
            m.addProperty("size", file.data.length);
            m.addProperty("filename", r.fields.getOrDefault("filename", file.fileName));
            if (r.fields.containsKey("duration")) {
                m.addProperty("duration", Integer.parseInt(r.field("duration")));
            }
            if ("image".equals(mime)) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.data));
                if (image != null) {
                    m.addProperty("width", image.getWidth());
                    m.addProperty("height", image.getHeight());
                }
            }
            Request.Part thumbnail = r.files.get("thumbnail");
            if (thumbnail != null) {
                m.addProperty("ftid", storeFile(thumbnail.fileName, thumbnail.data));
            }
        }
        HISTORY.add(withSerial(m));
        for (Account a : to) {
            deliver(a, 1, m);
        }
        return ok("fileid", fileId);
    }

    /** A history copy of a message, numbered like the queued ones. */
    private static JsonObject withSerial(JsonObject m) {
        JsonObject h = m.deepCopy();
        h.addProperty("sl", String.valueOf(++serial));
        return h;
    }

    private static long storeFile(String name, byte[] data) {
        long id = nextFileId++;
        FILES.put(id, new StoredFile(name, data));
        return id;
    }

    private static Response download(Request r) throws Exception {
        synchronized (LOCK) {
            if (bySession(r.field("ss")) == null) {
                return Response.json("{\"ret\":1011}");
            }
            StoredFile f = FILES.get(Long.parseLong(r.field("id")));
            if (f == null) {
                return Response.text(404, "no such file");
            }
            byte[] data = f.data;
            if ("1".equals(r.field("thumbnail"))) {
                data = thumbnail(data);
            }
            return Response.bytes("application/octet-stream", data);
        }
    }

    /** An image's thumbnail (at most 200 px a side, JPEG); other files as they are. */
    private static byte[] thumbnail(byte[] data) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            return data;
        }
        double scale = Math.min(1.0, 200.0 / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        return out.toByteArray();
    }

    private static JsonObject revoke(Account me, Request r) throws Failure {
        String revokeId = need(r, "revokeid");
        JsonObject original = null;
        for (JsonObject m : HISTORY) {
            if (revokeId.equals(m.get("id").getAsString()) && me.name().equals(m.get("srcname").getAsString())) {
                original = m;
            }
        }
        if (original == null) {
            throw new Failure(9999);
        }
        if (now() - original.get("time").getAsLong() > REVOKE_SECONDS) {
            throw new Failure(2007);
        }
        JsonObject msr = new JsonObject();
        msr.addProperty("type", "MSR");
        msr.addProperty("id", r.fields.getOrDefault("id", ""));
        msr.addProperty("revokeid", revokeId);
        msr.addProperty("src", me.user.uid);
        msr.addProperty("srcname", me.name());
        msr.addProperty("time", now());
        original.addProperty("revoked", 1);
        if (original.has("group")) {
            Group g = memberGroup(me, original.get("group").getAsString());
            for (String member : g.members) {
                if (!member.equals(me.name())) {
                    deliver(account(member), 1, msr);
                }
            }
        } else {
            deliver(account(original.get("dest").getAsString()), 1, msr);
        }
        return ok();
    }

    /** Receipts and signals: text (JSON) with type, to each account of dest (comma separated). */
    private static JsonObject pushMessage(Account me, Request r) throws Failure {
        String type = need(r, "type");
        JsonObject m = JsonParser.parseString(need(r, "text")).getAsJsonObject();
        m.addProperty("type", type);
        if (!m.has("src")) {
            m.addProperty("src", me.user.uid);
        }
        if (!m.has("srcname")) {
            m.addProperty("srcname", me.name());
        }
        if (!m.has("time")) {
            m.addProperty("time", now());
        }
        int ptype = "INV".equals(type) ? 3 : Arrays.asList("NCR", "RJC", "RMC", "ASR").contains(type) ? 2 : 1;
        for (String dest : need(r, "dest").split(",")) {
            Account to = account(dest.trim());
            if (to == null) {
                throw new Failure(1006);
            }
            deliver(to, ptype, m);
        }
        return ok();
    }

    private static JsonObject history(Account me, Request r) throws Failure {
        String dst = need(r, "dst").toLowerCase();
        boolean single = !"2".equals(r.field("type"));
        int limit = Math.max(1, Integer.parseInt(r.fields.getOrDefault("limit", "20")));
        long before = Long.parseLong(r.fields.getOrDefault("sl", "0"));
        if (!single) {
            memberGroup(me, dst);
        }
        List<JsonObject> chat = new ArrayList<>();
        for (JsonObject m : HISTORY) {
            long sl = Long.parseLong(m.get("sl").getAsString());
            if (before > 0 && sl >= before) {
                continue;
            }
            boolean match = single
                    ? !m.has("group") && (m.get("srcname").getAsString().equals(me.name()) && m.get("dest").getAsString().equals(dst)
                            || m.get("srcname").getAsString().equals(dst) && m.get("dest").getAsString().equals(me.name()))
                    : m.has("group") && m.get("group").getAsString().equals(dst);
            if (match) {
                chat.add(m);
            }
        }
        JsonArray msgs = new JsonArray();
        for (int i = chat.size() - 1; i >= 0 && msgs.size() < limit; i--) {
            msgs.add(chat.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("msg", msgs);
        result.addProperty("hasmsg", chat.size() > limit ? 1 : 0);
        return ok("result", result);
    }

    private static JsonObject setRemind(Account me, Request r) {
        for (String k : new String[]{"notifytype", "msgsumtype", "soundtype", "vibra"}) {
            if (r.fields.containsKey(k)) {
                me.remind.addProperty(k, Integer.parseInt(r.field(k)));
            }
        }
        me.remind.addProperty("soundname", r.fields.getOrDefault("soundname", ""));
        return ok();
    }

    // ---- groups ----

    /** The group, when it exists and the account is in it (3004 otherwise). */
    private static Group memberGroup(Account me, String gid) throws Failure {
        Group g = gid == null ? null : GROUPS.get(gid.toLowerCase());
        if (g == null || !g.members.contains(me.name())) {
            throw new Failure(3004);
        }
        return g;
    }

    private static JsonObject groupJson(Group g, String forAccount) {
        JsonObject o = new JsonObject();
        o.addProperty("gid", g.gid);
        o.addProperty("gname", g.name);
        o.addProperty("owner", g.owner);
        o.addProperty("created", g.created);
        o.addProperty("total", g.members.size());
        o.addProperty("invite", g.invite);
        o.addProperty("descri", g.description);
        o.addProperty("mask", g.masks.getOrDefault(forAccount, 0));
        return o;
    }

    private static JsonObject allGroups(Account me, Request r) {
        JsonArray list = new JsonArray();
        for (Group g : GROUPS.values()) {
            if (g.members.contains(me.name())) {
                JsonObject o = groupJson(g, me.name());
                JsonArray members = new JsonArray();
                for (String member : g.members) {
                    JsonObject mo = new JsonObject();
                    mo.addProperty("uname", member);
                    mo.addProperty("mask", g.masks.getOrDefault(member, 0));
                    members.add(mo);
                }
                o.add("members", members);
                list.add(o);
            }
        }
        return ok("result", list);
    }

    private static JsonObject groupInfo(Account me, Request r) throws Failure {
        JsonObject o = groupJson(memberGroup(me, r.field("gid")), me.name());
        o.addProperty("ret", 0);
        return o;
    }

    private static JsonObject groupMembers(Account me, Request r) throws Failure {
        JsonArray list = new JsonArray();
        for (String member : memberGroup(me, r.field("gid")).members) {
            list.add(member);
        }
        return ok("result", list);
    }

    /** The accounts of a comma list; unknown ones go to fail. */
    private static List<Account> accounts(String list, List<String> fail) {
        List<Account> found = new ArrayList<>();
        for (String name : list.split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            Account a = account(name.trim());
            if (a == null) {
                fail.add(name.trim());
            } else if (!found.contains(a)) {
                found.add(a);
            }
        }
        return found;
    }

    private static void toMembers(Group g, String except, int ptype, JsonObject m) {
        for (String member : g.members) {
            if (!member.equals(except)) {
                deliver(account(member), ptype, m);
            }
        }
    }

    private static JsonObject joinMessage(Group g, Account by, List<Account> joined) {
        JsonObject m = new JsonObject();
        m.addProperty("type", "JMG");
        m.addProperty("group", g.gid);
        m.addProperty("total", g.members.size());
        m.addProperty("srcname", by.name());
        StringBuilder names = new StringBuilder();
        for (Account a : joined) {
            names.append(names.length() == 0 ? "" : ",").append(a.name());
        }
        m.addProperty("join", names.toString());
        m.addProperty("time", now());
        return m;
    }

    private static JsonObject createGroup(Account me, Request r) throws Failure {
        List<String> fail = new ArrayList<>();
        List<Account> members = accounts(need(r, "members"), fail);
        if (!fail.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("ret", 3003);
            o.addProperty("fail", String.join(",", fail));
            return o;
        }
        Group g = new Group(String.format("g%06d", nextGroup++));
        g.name = need(r, "gname");
        g.owner = me.name();
        g.members.add(me.name());
        members.remove(me);
        for (Account a : members) {
            g.members.add(a.name());
        }
        GROUPS.put(g.gid, g);
        toMembers(g, me.name(), 1, joinMessage(g, me, members));
        return ok("gid", g.gid, "invite", g.invite, "total", g.members.size(), "fail", "");
    }

    private static JsonObject inviteGroup(Account me, Request r) throws Failure {
        Group g = memberGroup(me, r.field("gid"));
        List<String> fail = new ArrayList<>();
        List<Account> invited = accounts(need(r, "members"), fail);
        if (!fail.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("ret", 3005);
            o.addProperty("fail", String.join(",", fail));
            return o;
        }
        List<Account> joined = new ArrayList<>();
        for (Account a : invited) {
            if (!g.members.contains(a.name())) {
                g.members.add(a.name());
                joined.add(a);
            }
        }
        toMembers(g, me.name(), 1, joinMessage(g, me, joined));
        return ok("total", g.members.size(), "fail", "");
    }

    private static JsonObject leaveMessage(Group g, String who, int type) {
        JsonObject m = new JsonObject();
        m.addProperty("type", "LMG");
        m.addProperty("group", g.gid);
        m.addProperty("total", g.members.size());
        m.addProperty("leave", who);
        m.addProperty("ltype", type);
        m.addProperty("time", now());
        return m;
    }

    private static JsonObject leaveGroup(Account me, Request r) throws Failure {
        Group g = memberGroup(me, r.field("gid"));
        g.members.remove(me.name());
        if (g.members.isEmpty()) {
            GROUPS.remove(g.gid);
            return ok();
        }
        toMembers(g, null, 1, leaveMessage(g, me.name(), 1));
        if (g.owner.equals(me.name())) {
            g.owner = g.members.get(0);
            toMembers(g, null, 1, transferMessage(g, me));
        }
        return ok();
    }

    private static JsonObject kick(Account me, Request r) throws Failure {
        Group g = memberGroup(me, r.field("gid"));
        if (!g.owner.equals(me.name())) {
            throw new Failure(3008);
        }
        Account kicked = account(need(r, "member"));
        if (kicked == null || !g.members.contains(kicked.name())) {
            throw new Failure(3006);
        }
        JsonObject m = leaveMessage(g, kicked.name(), 2);
        g.members.remove(kicked.name());
        m.addProperty("total", g.members.size());
        deliver(kicked, 1, m);
        toMembers(g, me.name(), 1, m);
        return ok("total", g.members.size());
    }

    private static JsonObject transferMessage(Group g, Account by) {
        JsonObject m = new JsonObject();
        m.addProperty("type", "TRG");
        m.addProperty("gid", g.gid);
        m.addProperty("owner", g.owner);
        m.addProperty("srcname", by.name());
        m.addProperty("time", now());
        return m;
    }

    private static JsonObject transfer(Account me, Request r) throws Failure {
        Group g = memberGroup(me, r.field("gid"));
        Account to = account(need(r, "toname"));
        if (!g.owner.equals(me.name())) {
            throw new Failure(3008);
        }
        if (to == null || !g.members.contains(to.name())) {
            throw new Failure(3006);
        }
        g.owner = to.name();
        toMembers(g, me.name(), 1, transferMessage(g, me));
        return ok();
    }

    private static JsonObject updateGroup(Account me, Request r) throws Failure {
        Group g = memberGroup(me, r.field("gid"));
        JsonObject m = new JsonObject();
        m.addProperty("type", "CMG");
        m.addProperty("group", g.gid);
        if (r.fields.containsKey("gname")) {
            g.name = r.field("gname");
            m.addProperty("gname", g.name);
        }
        if (r.fields.containsKey("descri")) {
            g.description = r.field("descri");
            m.addProperty("descri", g.description);
        }
        m.addProperty("total", g.members.size());
        m.addProperty("srcname", me.name());
        m.addProperty("mask", -1);
        m.addProperty("time", now());
        toMembers(g, me.name(), 1, m);
        return ok();
    }

    private static JsonObject groupAuthority(Account me, Request r) throws Failure {
        Group g = memberGroup(me, r.field("gid"));
        if (!g.owner.equals(me.name())) {
            throw new Failure(3008);
        }
        g.invite = "1".equals(r.field("status")) ? 1 : 0;
        JsonObject m = new JsonObject();
        m.addProperty("type", "GUP");
        m.addProperty("group", g.gid);
        toMembers(g, me.name(), 1, m);
        return ok();
    }

    private static JsonObject mask(Account me, Request r) throws Failure {
        Group g = memberGroup(me, r.field("gid"));
        g.masks.put(me.name(), "1".equals(r.field("mask")) ? 1 : 0);
        return ok();
    }

    // ---- the app server's groups: the app makes no group through the SDK, its server does (standin.app.ChatGroups;
    //      uids are Store uids; every member, the doer too, gets the group message, since the doer called no chat API)

    private static Account byUid(String uid) {
        Store.User u = uid == null ? null : Store.byUid(uid);
        return u == null ? null : account(u.sdkAccount);
    }

    /** gid null: a new group (its id returned); else a group with that id (an existing one is left as it is). */
    public static String appCreateGroup(String gid, String ownerUid, String name, List<String> memberUids) {
        return appCreateGroup(gid, ownerUid, name, memberUids, true);
    }

    /** announce false: a group that was there before (the seeded classes'), no member is told of joins. */
    public static String appCreateGroup(String gid, String ownerUid, String name, List<String> memberUids,
            boolean announce) {
        synchronized (LOCK) {
            if (gid != null && GROUPS.containsKey(gid.toLowerCase())) {
                return GROUPS.get(gid.toLowerCase()).gid;
            }
            Account owner = byUid(ownerUid);
            if (owner == null) {
                return gid;
            }
            Group g = new Group(gid != null ? gid.toLowerCase() : String.format("g%06d", nextGroup++));
            g.name = name;
            g.owner = owner.name();
            g.members.add(owner.name());
            List<Account> joined = new ArrayList<>();
            for (String uid : memberUids) {
                Account a = byUid(uid);
                if (a != null && !g.members.contains(a.name())) {
                    g.members.add(a.name());
                    joined.add(a);
                }
            }
            GROUPS.put(g.gid, g);
            if (announce) {
                toMembers(g, null, 1, joinMessage(g, owner, joined));
            }
            return g.gid;
        }
    }

    public static void appJoinGroup(String gid, String byUid, List<String> uids) {
        synchronized (LOCK) {
            Group g = gid == null ? null : GROUPS.get(gid.toLowerCase());
            if (g == null) {
                return;
            }
            Account by = byUid(byUid);
            List<Account> joined = new ArrayList<>();
            for (String uid : uids) {
                Account a = byUid(uid);
                if (a != null && !g.members.contains(a.name())) {
                    g.members.add(a.name());
                    joined.add(a);
                }
            }
            if (!joined.isEmpty()) {
                toMembers(g, null, 1, joinMessage(g, by != null ? by : account(g.owner), joined));
            }
        }
    }

    /** byUid null: the user left; else byUid removed the user. */
    public static void appLeaveGroup(String gid, String uid, String byUid) {
        synchronized (LOCK) {
            Group g = gid == null ? null : GROUPS.get(gid.toLowerCase());
            Account who = byUid(uid);
            if (g == null || who == null || !g.members.contains(who.name())) {
                return;
            }
            g.members.remove(who.name());
            JsonObject m = leaveMessage(g, who.name(), byUid == null ? 1 : 2);
            if (byUid != null) {
                deliver(who, 1, m);
            }
            if (g.members.isEmpty()) {
                GROUPS.remove(g.gid);
                return;
            }
            toMembers(g, null, 1, m);
            if (g.owner.equals(who.name())) {
                g.owner = g.members.get(0);
                toMembers(g, null, 1, transferMessage(g, who));
            }
        }
    }

    public static void appRenameGroup(String gid, String name) {
        synchronized (LOCK) {
            Group g = gid == null ? null : GROUPS.get(gid.toLowerCase());
            if (g == null) {
                return;
            }
            g.name = name;
            JsonObject m = new JsonObject();
            m.addProperty("type", "CMG");
            m.addProperty("group", g.gid);
            m.addProperty("gname", g.name);
            m.addProperty("total", g.members.size());
            m.addProperty("srcname", g.owner);
            m.addProperty("mask", -1);
            m.addProperty("time", now());
            toMembers(g, null, 1, m);
        }
    }

    public static void appTransferGroup(String gid, String toUid) {
        synchronized (LOCK) {
            Group g = gid == null ? null : GROUPS.get(gid.toLowerCase());
            Account to = byUid(toUid);
            if (g == null || to == null || !g.members.contains(to.name())) {
                return;
            }
            Account by = account(g.owner);
            g.owner = to.name();
            toMembers(g, null, 1, transferMessage(g, by != null ? by : to));
        }
    }

    /** Every member is removed (as kicked), then the group is gone. */
    public static void appDissolveGroup(String gid) {
        synchronized (LOCK) {
            Group g = gid == null ? null : GROUPS.get(gid.toLowerCase());
            if (g == null) {
                return;
            }
            for (String member : new ArrayList<>(g.members)) {
                g.members.remove(member);
                deliver(account(member), 1, leaveMessage(g, member, 2));
            }
            GROUPS.remove(g.gid);
        }
    }

    public static void appGroupInvite(String gid, int invite) {
        synchronized (LOCK) {
            Group g = gid == null ? null : GROUPS.get(gid.toLowerCase());
            if (g == null) {
                return;
            }
            g.invite = invite == 1 ? 1 : 0;
            JsonObject m = new JsonObject();
            m.addProperty("type", "GUP");
            m.addProperty("group", g.gid);
            toMembers(g, null, 1, m);
        }
    }

    // ---- calls and meetings ----

    private static JsonObject relay(Account me) {
        return ok("rs", RELAY_HOST, "tcp", 5062, "tls", 5063, "wss", 4443, "ice", RELAY_HOST + ":3478",
                "authnm", me.name(), "authpwd", me.session.substring(0, 12));
    }

    private static JsonObject getRs(Account me, Request r) {
        JsonObject o = relay(me);
        o.addProperty("status", account(r.field("dest")) == null ? 0 : 1);
        return o;
    }

    private static JsonObject newCall(Account me, Request r) throws Failure {
        final Account callee = account(r.field("dest"));
        if (callee == null) {
            throw new Failure(1006);
        }
        final String callId = need(r, "id");
        JsonObject ncr = new JsonObject();
        ncr.addProperty("type", "NCR");
        ncr.addProperty("srcname", me.name());
        ncr.addProperty("src", me.user.uid);
        ncr.addProperty("id", callId);
        ncr.addProperty("isvideo", "1".equals(r.field("isvideo")) ? 1 : 0);
        ncr.addProperty("time", now());
        ncr.addProperty("dest", callee.name());
        for (String k : new String[]{"rs", "ice", "authnm", "authpwd", "tcp", "tls", "wss", "sdp"}) {
            ncr.addProperty(k, r.fields.getOrDefault(k, ""));
        }
        if (LpsServer.isConnected(LPS_KEY, callee.user.uid)) {
            deliver(callee, 2, ncr);
        } else {
            final Account caller = me;
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (LOCK) {
                        JsonObject rjc = new JsonObject();
                        rjc.addProperty("type", "RJC");
                        rjc.addProperty("id", callId);
                        rjc.addProperty("src", callee.user.uid);
                        rjc.addProperty("srcname", callee.name());
                        rjc.addProperty("dest", callee.name());
                        rjc.addProperty("cause", 3006);
                        rjc.addProperty("time", now());
                        deliver(caller, 2, rjc);
                    }
                }
            }, 500);
        }
        return ok();
    }

    private static JsonObject getRoom(Account me, Request r) throws Failure {
        String room = need(r, "room");
        List<String> members = ROOMS.computeIfAbsent(room, k -> new ArrayList<>());
        if (!members.contains(me.name())) {
            members.add(me.name());
        }
        JsonObject o = relay(me);
        o.addProperty("prefix", "8");
        o.addProperty("room", room);
        return o;
    }

    private static JsonObject meetingInfo(Account me, Request r) throws Failure {
        String room = need(r, "room");
        List<String> members = ROOMS.get(room);
        if (members == null) {
            throw new Failure(9999);
        }
        JsonArray mbs = new JsonArray();
        for (String name : members) {
            JsonObject m = new JsonObject();
            m.addProperty("uid", account(name).user.uid);
            m.addProperty("un", name);
            m.addProperty("role", name.equals(members.get(0)) ? 1 : 0);
            m.addProperty("ste", 3);
            mbs.add(m);
        }
        JsonObject info = new JsonObject();
        info.addProperty("cnfid", "8" + room);
        info.addProperty("cnfstatus", 1);
        info.addProperty("mbs", mbs.toString());
        return ok("result", info.toString());
    }
}
