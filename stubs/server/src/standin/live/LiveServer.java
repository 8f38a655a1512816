/*
 * Serves a JSON lesson-room service and a file store from in-memory state. Every endpoint runs
 * under one shared LOCK through add, and member or signedIn first turns the request's "ss" into a
 * room Member or a messaging Account, or fails with 1011. join returns a room session and queues
 * the room's last RECENT chat messages for the user's Account. profile sets the Account's
 * messaging session. Sends and mic notices are copied into each recipient's queue with a new
 * ascending serial and a cleared announced flag. The PUSHER thread polls every 300 ms, pushes a
 * notice to each session-holding account with unannounced messages, and getMessage returns the
 * queued messages above "sl" and then empties the queue. register stores the router that start
 * then opens on port 8080, so register must run first.
 */
package standin.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;


import standin.Main;
import standin.Module;
import standin.Png;
import standin.Request;
import standin.Response;
import standin.Router;
import standin.Store;
import standin.chat.LpsServer;
import standin.chat.Ret;
import standin.chat.Ret.Failure;

import static standin.chat.Ret.now;
import static standin.chat.Ret.ok;
import static standin.chat.Ret.parseLong;
import standin.cs.HttpPort;

/**
 * Stand-in of the live-lesson server (the SDK com.calvodor.live and com.calvodor.inbound): https on
 * live.platform.example (and its liveqa./livedev. names). Users are Store.USERS signing in with their sdk
 * account and password and the live app key. Rooms: /lb/room/join (a room session "ss"), state, get (members),
 * leave, /lb/time/account (watch time), /lb/playback/turnseq (the documents of a playback), /lb/mic/apply (asking
 * to speak) and the anchor's console /lb/mic/accept (taking an applicant: a room notice, PPM, tells them to connect;
 * /lb/message/getLiveAddress then gives the relay to dial).
 * The room's messaging: /lb/room/custGetProfile.do signs in (a messaging session, the push connection under the
 * LPS key .../rongkelivebasecloud), /lb/room/getMessage.do hands over a user's waiting messages after serial
 * "sl", /lb/message/* sends to the room's group (GMG) or to one user (MMS), keeps the files and the history.
 * A user joining a room finds the room's recent messages waiting. Answers are {"ret":code,...}: 0 success,
 * 1003 app key unknown, 1010 account or password wrong, 1011 session unknown, 3004 room or group unknown.
 * Seeded rooms: 1001 (live now, the teacher speaking) and 1002 (ended, with its playback and documents).
 * Files are served at http://live.platform.example:8080/lbfile/... (the profile's "fdfs") and on the https host.
 */
public final class LiveServer implements Module {
    public static final String[] HOSTS = {"live.platform.example", "liveqa.platform.example", "livedev.platform.example"};
    public static final String APP_KEY = "lornenor-live-key";
    static final String API = "live.platform.example:443";
    static final String FDFS = "live.platform.example:8080";
    static final String LPS_KEY = "vnd.android.calvodor.lps/rongkelivebasecloud";
    static final String FILE_DIR = "lbfile/";
    static final long MMS_MAX = 10 * 1024 * 1024;
    /** Messages a newcomer finds waiting. */
    static final int RECENT = 20;

    static final class Room {
        final String id;
        final String title;
        final Store.User anchor;
        final String gid;
        /** 0 not started, 1 live, 3 ended */
        int state;
        final long started = System.currentTimeMillis();
        String rtmp = "";
        String playback = "";
        final String poster;
        final JsonArray turnSeq = new JsonArray();
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<JsonObject> chat = new ArrayList<>();
        final List<String> micQueue = new ArrayList<>();

        Room(String id, String title, Store.User anchor, int state) {
            this.id = id;
            this.title = title;
            this.anchor = anchor;
            this.state = state;
            this.gid = "room" + id;
            this.poster = "http://" + FDFS + "/" + FILE_DIR + "poster/" + id + ".png";
        }
    }

    /** A user in a room (the room session) */
    static final class Member {
        final String session = UUID.randomUUID().toString().replace("-", "");
        final Store.User user;
        final Room room;
        final String nick;
        long watched;

        Member(Store.User user, Room room, String nick) {
            this.user = user;
            this.room = room;
            this.nick = nick;
        }
    }

    /** A user signed in to the room messaging */
    static final class Account {
        final Store.User user;
        String session;
        final List<JsonObject> queue = new ArrayList<>();
        boolean announced;

        Account(Store.User user) {
            this.user = user;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static long serial = 0;
    private static long nextFile = 1;
    private static final ScheduledExecutorService PUSHER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "live-standin-push");
        t.setDaemon(true);
        return t;
    });

    private interface Handler {
        JsonObject handle(Request r) throws Exception;
    }

    private interface MemberHandler {
        JsonObject handle(Member me, Request r) throws Exception;
    }

    private interface AccountHandler {
        JsonObject handle(Account me, Request r) throws Exception;
    }

    private Router router;

    @Override
    public void register(Router router) {
        this.router = router;
        for (String host : HOSTS) {
            add(router, host, "/lb/room/join", LiveServer::join);
            add(router, host, "/lb/room/state", member(LiveServer::state));
            add(router, host, "/lb/room/get", member(LiveServer::members));
            add(router, host, "/lb/room/leave", member(LiveServer::leave));
            add(router, host, "/lb/time/account", member(LiveServer::account));
            add(router, host, "/lb/playback/turnseq", member((me, r) -> ok("result", me.room.turnSeq)));
            add(router, host, "/lb/mic/apply", member(LiveServer::micApply));
            add(router, host, "/lb/mic/accept", member(LiveServer::micAccept));
            add(router, host, "/lb/room/custGetProfile.do", LiveServer::profile);
            add(router, host, "/lb/room/getMessage.do", signedIn(LiveServer::getMessage));
            add(router, host, "/lb/message/send", signedIn((me, r) -> send(me, r, false)));
            add(router, host, "/lb/message/sendMms", signedIn((me, r) -> send(me, r, true)));
            add(router, host, "/lb/message/getGroupInfo", signedIn(LiveServer::groupInfo));
            add(router, host, "/lb/message/getGroupMemberInfo.do", signedIn(LiveServer::groupMembers));
            add(router, host, "/lb/message/getHisMessage", signedIn(LiveServer::history));
            add(router, host, "/lb/message/setMsgRemind.do", signedIn(LiveServer::setRemind));
            add(router, host, "/lb/message/getLiveAddress", signedIn(LiveServer::liveAddress));
        }
        // files: plain http on the "fdfs" host, and the same paths on the https host (the SDK sends its
        // media downloads to its API host)
        router.add("*", "/" + FILE_DIR + "*", r -> {
            byte[] data;
            synchronized (LOCK) {
                data = FILES.get(r.path.substring(1));
            }
            return data == null ? Response.text(404, "no file " + r.path) : Response.bytes("application/octet-stream", data);
        });
        seed();
    }

    @Override
    public void start() throws Exception {
        HttpPort.open(router, 8080);
        LpsServer.register(LPS_KEY, (uid, session, secret) -> {
            synchronized (LOCK) {
                Account a = byUid(uid);
                return a != null && a.session != null;
            }
        });
        LpsServer.start(Main.bindAddress);
        PUSHER.scheduleWithFixedDelay(LiveServer::announce, 300, 300, TimeUnit.MILLISECONDS);
    }

    /** The school's lessons: the teacher's live class and an earlier one to watch again. */
    private static void seed() {
        Store.User teacher = null;
        for (Store.User u : Store.USERS) {
            if (u.type == Store.TEACHER) {
                teacher = u;
                break;
            }
        }
        Room live = new Room("1001", "三年级1班 语文直播课", teacher, 1);
        live.rtmp = "rtmp://live.platform.example/live/1001";
        Room past = new Room("1002", "三年级1班 语文课（回看）", teacher, 3);
        past.playback = "http://" + FDFS + "/" + FILE_DIR + "playback/1002.mp4";
        for (int page = 1; page <= 3; page++) {
            String path = FILE_DIR + "doc/1002/" + page + ".png";
            FILES.put(path, Png.solid(64, 48, 0xe0e0e0 - page * 0x101010));
            JsonObject turn = new JsonObject();
            turn.addProperty("time", (page - 1) * 30000L);
            turn.addProperty("pageurl", "http://" + FDFS + "/" + path);
            past.turnSeq.add(turn);
        }
        FILES.put(FILE_DIR + "playback/1002.mp4", new byte[0]);
        for (Room room : new Room[]{live, past}) {
            ROOMS.put(room.id, room);
            FILES.put(FILE_DIR + "poster/" + room.id + ".png", Png.solid(64, 48, 0x37474f));
            if (teacher != null) {
                JsonObject m = message("GMG", teacher, room.gid, "text");
                m.addProperty("text", "同学们好，欢迎来到" + room.title);
                m.addProperty("ext", "{\"room\":\"" + room.id + "\",\"na\":\"" + teacher.name + "\"}");
                room.chat.add(m);
            }
        }
    }

    // ---- plumbing ----

    private static void add(Router router, String host, String path, Handler handler) {
        router.add(host, path, r -> Ret.answer(LOCK, () -> handler.handle(r)));
    }

    private static Handler member(MemberHandler handler) {
        return r -> {
            String ss = r.field("ss");
            for (Room room : ROOMS.values()) {
                Member m = room.members.get(ss);
                if (m != null) {
                    return handler.handle(m, r);
                }
            }
            throw new Failure(1011);
        };
    }

    private static Handler signedIn(AccountHandler handler) {
        return r -> {
            String ss = r.field("ss");
            for (Account a : ACCOUNTS.values()) {
                if (ss != null && ss.equals(a.session)) {
                    return handler.handle(a, r);
                }
            }
            throw new Failure(1011);
        };
    }

    private static Store.User signIn(Request r) throws Failure {
        if (!APP_KEY.equals(r.field("appkey"))) {
            throw new Failure(1003);
        }
        String name = r.field("username");
        for (Store.User u : Store.USERS) {
            if (u.sdkAccount.equalsIgnoreCase(name)) {
                if (!u.sdkPassword.equals(r.field("pwd"))) {
                    break;
                }
                return u;
            }
        }
        throw new Failure(1010);
    }

    private static Account byUid(String uid) {
        for (Account a : ACCOUNTS.values()) {
            if (a.user.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private static Account byName(String name) {
        return name == null ? null : ACCOUNTS.get(name.toLowerCase());
    }

    private static JsonObject message(String type, Store.User from, String to, String mime) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("src", from.uid);
        m.addProperty("srcname", from.sdkAccount.toLowerCase());
        m.addProperty("GMG".equals(type) ? "group" : "dest", to);
        m.addProperty("mime", mime);
        m.addProperty("time", now());
        m.addProperty("sl", ++serial);
        return m;
    }

    /** Queues a chat message (ptype 1) for one signed-in user; the push announces it. */
    private static void deliver(Account to, JsonObject message) {
        deliver(to, message, 1);
    }

    /** Queues a message of that ptype (0 the room's own notices, 1 chat) for one user. */
    private static void deliver(Account to, JsonObject message, int ptype) {
        JsonObject copy = message.deepCopy();
        copy.addProperty("ptype", ptype);
        copy.addProperty("sl", String.valueOf(++serial));
        to.queue.add(copy);
        to.announced = false;
    }

    private static void announce() {
        List<String> due = new ArrayList<>();
        synchronized (LOCK) {
            for (Account a : ACCOUNTS.values()) {
                if (!a.queue.isEmpty() && !a.announced && a.session != null) {
                    due.add(a.user.uid);
                }
            }
        }
        for (String uid : due) {
            if (LpsServer.push(LPS_KEY, uid, "NMN")) {
                synchronized (LOCK) {
                    byUid(uid).announced = true;
                }
            }
        }
    }

    // ---- rooms ----

    private static JsonObject roomState(Room room) {
        JsonObject json = new JsonObject();
        json.addProperty("state", room.state);
        json.addProperty("time", room.state == 1 ? (System.currentTimeMillis() - room.started) / 1000 : 0);
        json.addProperty("memnum", room.members.size());
        json.addProperty("rtmpurl", room.rtmp);
        json.addProperty("playbackurl", room.playback);
        json.addProperty("posterurl", room.poster);
        return json;
    }

    /** A user joins a room: a room session; the room's recent messages wait for them. */
    private static JsonObject join(Request r) throws Failure {
        Store.User user = signIn(r);
        Room room = ROOMS.get(r.field("room"));
        if (room == null) {
            throw new Failure(3004);
        }
        String nick = r.field("nick") == null || r.field("nick").isEmpty() ? user.name : r.field("nick");
        room.members.values().removeIf(m -> m.user == user);
        Member me = new Member(user, room, nick);
        room.members.put(me.session, me);
        Account account = ACCOUNTS.computeIfAbsent(user.sdkAccount.toLowerCase(), k -> new Account(user));
        int from = Math.max(0, room.chat.size() - RECENT);
        for (JsonObject m : room.chat.subList(from, room.chat.size())) {
            deliver(account, m);
        }
        JsonObject json = roomState(room);
        json.addProperty("ret", 0);
        json.addProperty("ss", me.session);
        json.addProperty("room", room.id);
        json.addProperty("title", room.title);
        json.addProperty("chatid", room.anchor.sdkAccount.toLowerCase());
        json.addProperty("anchor", room.anchor.name);
        json.addProperty("gid", room.gid);
        json.addProperty("nick", nick);
        json.addProperty("api", API);
        return json;
    }

    private static JsonObject state(Member me, Request r) {
        return ok("result", roomState(me.room));
    }

    private static JsonObject members(Member me, Request r) {
        JsonArray list = new JsonArray();
        for (Member m : me.room.members.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", m.user.sdkAccount.toLowerCase());
            item.addProperty("nick", m.nick);
            list.add(item);
        }
        return ok("result", list, "memnum", me.room.members.size());
    }

    private static JsonObject leave(Member me, Request r) {
        me.room.members.remove(me.session);
        me.room.micQueue.remove(me.user.uid);
        return ok();
    }

    /** Watch time: each call counts the minute since the last one while the member was playing. */
    private static JsonObject account(Member me, Request r) {
        if ("1".equals(r.field("processing"))) {
            me.watched += 60;
        }
        return ok("watched", me.watched);
    }

    /** action 1: asks to speak (queued); 0: withdraws. */
    private static JsonObject micApply(Member me, Request r) {
        boolean apply = "1".equals(r.field("action"));
        me.room.micQueue.remove(me.user.uid);
        if (apply) {
            me.room.micQueue.add(me.user.uid);
        }
        JsonObject state = new JsonObject();
        state.addProperty("state", apply ? 1 : 0);
        state.addProperty("queue", me.room.micQueue.size());
        return ok("result", state);
    }

    /**
     * The anchor's console: the anchor takes an applicant (uid) on the microphone. The applicant is told to
     * connect, the rest of the room that the applicant speaks (room notices, PPM {"mode":"mic","data":{...}}).
     */
    private static JsonObject micAccept(Member me, Request r) throws Failure {
        Room room = me.room;
        String uid = r.field("uid");
        if (room.anchor != me.user) {
            throw new Failure(1011);
        }
        if (!room.micQueue.remove(uid)) {
            throw new Failure(1006);
        }
        Member applicant = null;
        for (Member a : room.members.values()) {
            if (a.user.uid.equals(uid)) {
                applicant = a;
            }
        }
        for (Member m : room.members.values()) {
            Account to = byName(m.user.sdkAccount);
            if (to == null || m.user == me.user) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("action", m.user.uid.equals(uid) ? "connecting" : "connected");
            data.addProperty("uid", uid);
            data.addProperty("name", applicant == null ? uid : applicant.nick);
            JsonObject content = new JsonObject();
            content.addProperty("mode", "mic");
            content.add("data", data);
            JsonObject ppm = new JsonObject();
            ppm.addProperty("type", "PPM");
            ppm.addProperty("srcname", me.user.sdkAccount.toLowerCase());
            ppm.addProperty("content", content.toString());
            ppm.addProperty("time", now());
            deliver(to, ppm, 0);
        }
        return ok();
    }

    // ---- messaging ----

    private static JsonObject profile(Request r) throws Failure {
        Store.User user = signIn(r);
        Account a = ACCOUNTS.computeIfAbsent(user.sdkAccount.toLowerCase(), k -> new Account(user));
        a.session = UUID.randomUUID().toString().replace("-", "");
        a.announced = false;
        return ok("ss", a.session, "uid", user.uid, "api", API, "lps", LpsServer.HOST + ":" + LpsServer.PORT,
                "fdfs", FDFS, "groupmax", 50, "attendeemax", 500, "mmsmax", MMS_MAX, "revinter", 120, "suphis", 0,
                "pwd", user.sdkPassword);
    }

    /** The user's waiting messages with a serial above "sl". */
    private static JsonObject getMessage(Account me, Request r) {
        long after = parseLong(r.field("sl"), 0);
        JsonArray list = new JsonArray();
        for (JsonObject m : me.queue) {
            if (Long.parseLong(m.get("sl").getAsString()) > after) {
                list.add(m);
            }
        }
        me.queue.clear();
        me.announced = false;
        JsonObject result = new JsonObject();
        result.add("msg", list);
        result.addProperty("hasmsg", 0);
        return ok("result", result);
    }

    private static Room roomOfGroup(Account me, String gid) throws Failure {
        for (Room room : ROOMS.values()) {
            if (room.gid.equals(gid)) {
                for (Member m : room.members.values()) {
                    if (m.user == me.user) {
                        return room;
                    }
                }
                if (room.anchor == me.user) {
                    return room;
                }
            }
        }
        throw new Failure(3004);
    }

    /**
     * A message to the room's group (gid is a room group) reaches every other member of the room; a message
     * to one user ("dest", an account name) reaches that user. Files are kept and named in "fp".
     */
    private static JsonObject send(Account me, Request r, boolean mms) throws Failure {
        String mime = r.field("mime") == null ? "" : r.field("mime");
        String dest = r.field("dest");
        Room room = null;
        JsonObject m;
        if (dest == null || dest.isEmpty()) {
            room = roomOfGroup(me, r.field("gid"));
            m = message("GMG", me.user, room.gid, mime);
        } else {
            if (byName(dest) == null) {
                throw new Failure(1006);
            }
            m = message("MMS", me.user, byName(dest).user.uid, mime);
        }
        m.addProperty("id", r.field("id"));
        m.addProperty("ext", r.field("ext"));
        m.addProperty("msgsum", r.field("msgsum"));
        long fid = 0;
        if (mms) {
            Request.Part part = r.files.get("file");
            if (part == null) {
                throw new Failure(1003);
            }
            if (part.data.length > MMS_MAX) {
                throw new Failure(2001);
            }
            fid = nextFile++;
            String name = r.field("filename") == null ? part.fileName : r.field("filename");
            String path = FILE_DIR + "chat/" + fid + "/" + name;
            FILES.put(path, part.data);
            m.addProperty("fid", fid);
            m.addProperty("filename", name);
            m.addProperty("size", part.data.length);
            m.addProperty("fp", path);
            m.addProperty("fpthumb", path);
        } else {
            m.addProperty("text", r.field("text"));
        }
        if (room != null) {
            room.chat.add(m);
            for (Member member : room.members.values()) {
                Account to = byName(member.user.sdkAccount);
                if (to != null && to != me) {
                    deliver(to, m);
                }
            }
        } else {
            deliver(byName(dest), m);
        }
        return ok("fileid", fid);
    }

    private static JsonObject groupInfo(Account me, Request r) throws Failure {
        Room room = roomOfGroup(me, r.field("gid"));
        return ok("gname", room.title, "owner", room.anchor.sdkAccount.toLowerCase(), "created", room.started / 1000,
                "total", room.members.size(), "invite", 0, "mask", 0);
    }

    private static JsonObject groupMembers(Account me, Request r) throws Failure {
        Room room = roomOfGroup(me, r.field("gid"));
        JsonArray list = new JsonArray();
        for (Member m : room.members.values()) {
            list.add(m.user.sdkAccount.toLowerCase());
        }
        return ok("result", list);
    }

    /** The room group's messages before serial "sl" (0: the newest), at most "limit". */
    private static JsonObject history(Account me, Request r) throws Failure {
        Room room = roomOfGroup(me, r.field("dst"));
        long before = parseLong(r.field("sl"), 0);
        int limit = (int) parseLong(r.field("limit"), 20);
        List<JsonObject> picked = new ArrayList<>();
        for (int i = room.chat.size() - 1; i >= 0 && picked.size() < limit; i--) {
            JsonObject m = room.chat.get(i);
            if (before == 0 || m.get("sl").getAsLong() < before) {
                picked.add(0, m);
            }
        }
        JsonArray list = new JsonArray();
        picked.forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("msg", list);
        result.addProperty("hasmsg", picked.size() == limit ? 1 : 0);
        return ok("result", result);
    }

    private static JsonObject setRemind(Account me, Request r) {
        return ok();
    }

    /** Where to dial a room's call (speaking to the class): the relay and the room number. */
    private static JsonObject liveAddress(Account me, Request r) throws Failure {
        Room room = ROOMS.get(r.field("room"));
        if (room == null) {
            throw new Failure(3004);
        }
        return ok("rs", "relay.msgcloud.example", "tcp", 5062, "ice", "relay.msgcloud.example:3478",
                "authnm", me.user.uid, "authpwd", me.session, "prefix", "8", "room", room.id);
    }

}
