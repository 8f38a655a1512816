package standin.cs;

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
import standin.chat.LpsServer;
import standin.chat.Ret;
import standin.chat.Ret.Failure;

import static standin.chat.Ret.now;
import static standin.chat.Ret.parseLong;

/**
 * Stand-in of the customer-service server (the SDK com.calvodor.multimediaservice / serviceclient): plain
 * http on api.msgcloud.example:8080, paths /mcs/*.do, answers {"ret":code,...} (0 success, 1011 session
 * unknown, 1003 enterprise key unknown). A customer signs in with the enterprise key (custGetProfile.do), is
 * given the enterprise's agent (custAllotAgent.do) and chats; the agent's console is this stand-in, which
 * answers each customer message by naming what it received. Messages for a customer wait in its queue; a new
 * one is announced over the push connection (LPS key .../multimediaservice) as "NMN" and the client pulls them
 * with getMessage.do (each with its serial under the name "" and "ptype" 1). Files are kept in memory and
 * served at http://api.msgcloud.example:8080/mcsfile/... (the "fdfs" host of the profile).
 */
public final class CsServer implements Module {
    public static final String HOST = "api.msgcloud.example";
    public static final int PORT = 8080;
    public static final String ENTERPRISE_KEY = "lornenor-service-key";
    public static final String ENTERPRISE_NAME = "示范小学客服中心";
    static final String LPS_KEY = "vnd.android.calvodor.lps/multimediaservice";
    static final String FILE_DIR = "mcsfile/";
    static final long MMS_MAX = 10 * 1024 * 1024;

    /** The enterprise's agent (its console is this stand-in). */
    static final class Agent {
        final int id;
        final String account;
        final String password;
        final String nick;
        final String avatar;
        String session;

        Agent(int id, String account, String password, String nick) {
            this.id = id;
            this.account = account;
            this.password = password;
            this.nick = nick;
            this.avatar = FILE_DIR + "avatar/" + id + ".png";
        }
    }

    static final Agent AGENT = new Agent(101, "kefu01", "Kefu123", "客服小王");

    static final class Customer {
        final String uid;
        String name;
        String session;
        Chat chat;
        final List<JsonObject> queue = new ArrayList<>();
        boolean announced;

        Customer(String uid) {
            this.uid = uid;
        }
    }

    /** One conversation between a customer and the agent. */
    static final class Chat {
        final String chatid;
        final Customer customer;
        final List<JsonObject> history = new ArrayList<>();
        boolean ended;

        Chat(String chatid, Customer customer) {
            this.chatid = chatid;
            this.customer = customer;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Customer> CUSTOMERS = new HashMap<>();
    private static final Map<String, Chat> CHATS = new HashMap<>();
    private static final Map<String, byte[]> FILES = new LinkedHashMap<>();
    private static long serial = 0;
    private static int nextCustomer = 1;
    private static final ScheduledExecutorService PUSHER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cs-standin-push");
        t.setDaemon(true);
        return t;
    });

    private interface Handler {
        JsonObject handle(Request r) throws Exception;
    }

    private interface SessionHandler {
        JsonObject handle(Customer me, Request r) throws Exception;
    }

    private Router router;

    @Override
    public void register(Router router) {
        this.router = router;
        add(router, "custGetProfile.do", CsServer::custProfile);
        add(router, "agentGetProfile.do", CsServer::agentProfile);
        add(router, "getMessage.do", session(CsServer::getMessage));
        add(router, "custAllotAgent.do", session(CsServer::allotAgent));
        add(router, "custGetWaitNumber.do", session(CsServer::waitNumber));
        add(router, "sendMessage.do", session((me, r) -> send(me, r, false)));
        add(router, "sendMms.do", session((me, r) -> send(me, r, true)));
        add(router, "sendMessageToRobot.do", session((me, r) -> {
            throw new Failure(1007); // the enterprise has no robot (its profile says status "0")
        }));
        add(router, "getHisMessage.do", session(CsServer::history));
        add(router, "custCommentAgent.do", session(CsServer::comment));
        add(router, "custNote.do", session(CsServer::note));
        add(router, "custLogout.do", session(CsServer::logout));
        router.add(HOST, "/" + FILE_DIR + "*", r -> {
            byte[] data;
            synchronized (LOCK) {
                data = FILES.get(r.path.substring(1));
            }
            return data == null ? Response.text(404, "no file " + r.path) : Response.bytes("application/octet-stream", data);
        });
        FILES.put(AGENT.avatar, Png.solid(64, 64, 0x80cbc4));
    }

    @Override
    public void start() throws Exception {
        HttpPort.open(router, PORT);
        LpsServer.register(LPS_KEY, (uid, session, secret) -> {
            synchronized (LOCK) {
                Customer c = CUSTOMERS.get(uid);
                return c != null && session != null && session.equals(c.session);
            }
        });
        LpsServer.start(Main.bindAddress);
        PUSHER.scheduleWithFixedDelay(CsServer::announce, 300, 300, TimeUnit.MILLISECONDS);
    }

    // ---- plumbing ----

    private static void add(Router router, String name, Handler handler) {
        router.add(HOST, "/mcs/" + name, r -> Ret.answer(LOCK, () -> {
            JsonObject json = handler.handle(r);
            if (!json.has("ret")) {
                json.addProperty("ret", 0);
            }
            return json;
        }));
    }

    private static Handler session(SessionHandler handler) {
        return r -> {
            String ss = r.field("ss");
            for (Customer c : CUSTOMERS.values()) {
                if (ss != null && ss.equals(c.session)) {
                    return handler.handle(c, r);
                }
            }
            throw new Failure(1011);
        };
    }

    private static String required(Request r, String name) throws Failure {
        String v = r.field(name);
        if (v == null || v.isEmpty()) {
            throw new Failure(1003);
        }
        return v;
    }

    /** Tells every customer with messages not yet announced that some wait (when its push connection is up). */
    private static void announce() {
        List<String> due = new ArrayList<>();
        synchronized (LOCK) {
            for (Customer c : CUSTOMERS.values()) {
                if (!c.queue.isEmpty() && !c.announced) {
                    due.add(c.uid);
                }
            }
        }
        for (String uid : due) {
            if (LpsServer.push(LPS_KEY, uid, "NMN")) {
                synchronized (LOCK) {
                    CUSTOMERS.get(uid).announced = true;
                }
            }
        }
    }

    private static JsonObject profile(String uid, String session) {
        JsonObject json = new JsonObject();
        json.addProperty("ss", session);
        json.addProperty("uid", uid);
        json.addProperty("api", HOST + ":" + PORT);
        json.addProperty("lps", LpsServer.HOST + ":" + LpsServer.PORT);
        json.addProperty("fdfs", HOST + ":" + PORT);
        json.addProperty("mmsmax", MMS_MAX);
        return json;
    }

    // ---- sign-in ----

    /** A customer signs in with the enterprise key; a known uid keeps its identity. */
    private static JsonObject custProfile(Request r) throws Failure {
        if (!ENTERPRISE_KEY.equals(r.field("key"))) {
            throw new Failure(1003);
        }
        String uid = r.field("uid");
        Customer c = uid == null ? null : CUSTOMERS.get(uid);
        if (c == null) {
            c = new Customer("c" + (nextCustomer++));
            CUSTOMERS.put(c.uid, c);
        }
        c.name = "1".equals(r.field("isay")) ? required(r, "uname") : "guest";
        c.session = UUID.randomUUID().toString().replace("-", "");
        JsonObject json = profile(c.uid, c.session);
        json.addProperty("entname", ENTERPRISE_NAME);
        json.addProperty("wec", "您好，欢迎咨询" + ENTERPRISE_NAME);
        json.addProperty("tot1", "您已经有一段时间没有说话了");
        json.addProperty("tot2", "会话因长时间没有回应已结束");
        json.addProperty("status", "0");
        json.addProperty("notetip", "客服暂时不在，请留言");
        return json;
    }

    /** The agent's own sign-in (the SDK's enterprise side); its password travels under an empty name. */
    private static JsonObject agentProfile(Request r) throws Failure {
        if (!AGENT.account.equals(r.field("agentacct")) || !AGENT.password.equals(r.field(""))) {
            throw new Failure(1010);
        }
        String ss = r.field("ss");
        if (ss != null && !ss.equals(AGENT.session)) {
            throw new Failure(1011);
        }
        if (AGENT.session == null) {
            AGENT.session = UUID.randomUUID().toString().replace("-", "");
        }
        return profile(String.valueOf(AGENT.id), AGENT.session);
    }

    // ---- messages ----

    /** Hands over the waiting messages; the count travels under an empty name (at most that many). */
    private static JsonObject getMessage(Customer me, Request r) {
        int limit = 256;
        try {
            limit = Integer.parseInt(r.field(""));
        } catch (RuntimeException ignored) {
        }
        JsonArray list = new JsonArray();
        while (!me.queue.isEmpty() && list.size() < limit) {
            list.add(me.queue.remove(0));
        }
        me.announced = false;
        JsonObject json = new JsonObject();
        json.add("msglist", list);
        return json;
    }

    private static void deliver(Customer to, JsonObject message) {
        JsonObject copy = message.deepCopy();
        copy.addProperty("ptype", 1);
        copy.addProperty("", String.valueOf(++serial));
        to.queue.add(copy);
        to.announced = false;
    }

    private static Chat myChat(Customer me, Request r) throws Failure {
        Chat chat = CHATS.get(r.field("chatid"));
        if (chat == null || chat.customer != me) {
            throw new Failure(1007);
        }
        return chat;
    }

    /** The enterprise's agent takes the customer: a new conversation. */
    private static JsonObject allotAgent(Customer me, Request r) {
        if (me.chat == null || me.chat.ended) {
            Chat chat = new Chat(UUID.randomUUID().toString().replace("-", "").substring(0, 16), me);
            CHATS.put(chat.chatid, chat);
            me.chat = chat;
        }
        JsonObject json = new JsonObject();
        json.addProperty("agentid", AGENT.id);
        json.addProperty("nick", AGENT.nick);
        json.addProperty("avatar", AGENT.avatar);
        json.addProperty("chatid", me.chat.chatid);
        return json;
    }

    private static JsonObject waitNumber(Customer me, Request r) {
        JsonObject json = new JsonObject();
        json.addProperty("waitnum", me.chat != null && !me.chat.ended ? 0 : 1);
        return json;
    }

    /** A customer's text or file: kept in the conversation; the agent answers naming what came in. */
    private static JsonObject send(Customer me, Request r, boolean mms) throws Failure {
        Chat chat = myChat(me, r);
        if (chat.ended) {
            throw new Failure(3006);
        }
        JsonObject m = new JsonObject();
        m.addProperty("type", mms ? "MMS" : "TXT");
        m.addProperty("chatid", chat.chatid);
        m.addProperty("msgid", required(r, "msgid"));
        m.addProperty("sender", me.uid);
        m.addProperty("dest", String.valueOf(AGENT.id));
        m.addProperty("direct", 1);
        m.addProperty("mime", required(r, "mime"));
        m.addProperty("time", now());
        m.addProperty("sl", ++serial);
        String reply;
        if (mms) {
            Request.Part part = r.files.get("file");
            if (part == null) {
                throw new Failure(1003);
            }
            if (part.data.length > MMS_MAX) {
                throw new Failure(2002);
            }
            String name = r.field("fname") == null ? part.fileName : r.field("fname");
            String path = FILE_DIR + chat.chatid + "/" + m.get("msgid").getAsString() + "/" + name;
            FILES.put(path, part.data);
            m.addProperty("fname", name);
            m.addProperty("size", part.data.length);
            m.addProperty("fp", path);
            m.addProperty("duration", r.field("duration"));
            reply = "已收到您的" + ("image".equals(r.field("mime")) ? "图片" : "文件") + "：" + name + "（" + part.data.length + "字节）";
        } else {
            String text = required(r, "text");
            m.addProperty("text", text);
            reply = "已收到您的消息：" + text;
        }
        chat.history.add(m);
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "TXT");
        answer.addProperty("mime", "txt");
        answer.addProperty("chatid", chat.chatid);
        answer.addProperty("msgid", "agent-" + UUID.randomUUID());
        answer.addProperty("sender", String.valueOf(AGENT.id));
        answer.addProperty("dest", me.uid);
        answer.addProperty("direct", 2);
        answer.addProperty("text", reply);
        answer.addProperty("time", now());
        answer.addProperty("sl", ++serial);
        chat.history.add(answer);
        deliver(me, answer);
        return new JsonObject();
    }

    /** The conversation's messages after serial "sl" (0: from the start), at most "lt". */
    private static JsonObject history(Customer me, Request r) throws Failure {
        Chat chat = myChat(me, r);
        long after = parseLong(r.field("sl"), 0);
        int limit = (int) parseLong(r.field("lt"), 100);
        JsonArray list = new JsonArray();
        for (JsonObject m : chat.history) {
            if (m.get("sl").getAsLong() > after && list.size() < limit) {
                list.add(m);
            }
        }
        JsonObject json = new JsonObject();
        json.add("msglist", list);
        json.addProperty("new", 0);
        return json;
    }

    private static JsonObject comment(Customer me, Request r) throws Failure {
        Chat chat = myChat(me, r);
        int level = (int) parseLong(required(r, "level"), 0);
        if (level < 1) {
            throw new Failure(1003);
        }
        return new JsonObject();
    }

    private static JsonObject note(Customer me, Request r) throws Failure {
        JsonObject n = new JsonObject();
        n.addProperty("uid", me.uid);
        n.addProperty("agentid", r.field("agentid"));
        n.addProperty("name", required(r, "name"));
        n.addProperty("tel", r.field("tel"));
        n.addProperty("mail", r.field("mail"));
        n.addProperty("content", required(r, "content"));
        if (n.get("tel").isJsonNull() && n.get("mail").isJsonNull()) {
            throw new Failure(1003);
        }
        return new JsonObject();
    }

    private static JsonObject logout(Customer me, Request r) throws Failure {
        myChat(me, r).ended = true;
        return new JsonObject();
    }

}
