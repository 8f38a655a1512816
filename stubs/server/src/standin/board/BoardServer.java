/*
 * register first runs the broker script, waiting up to 90 seconds, and only then routes the board
 * calls on mapi.example and the class-board calls under each AppApi prefix. Every call is answered
 * through AppServerCall.answer with LOCK, the object the queue consumer also synchronizes on while
 * it appends strokes. Class boards and one-to-one boards are made on first request. open() makes
 * sure the board's queue is consumed and hands out the mqconfig. listen connects to
 * Main.bindAddress rather than MQ_HOST and takes each board's queue only once. History grows in
 * arrival order until clearDrawBoard resets it.
 */
package standin.board;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.Main;
import standin.Module;
import standin.Response;
import standin.Router;
import standin.app.AppError;
import standin.app.Call;
import standin.app.J;
import standin.Store;
import standin.res.AppServerCall;

/**
 * Stand-in for the app server's whiteboard paths (S1b, not the real one): https://mapi.example/api/3.1.6/drawboard/...
 * (the boards, their members and rights, a board's history) and the class-board calls on the main API
 * (/hq/3.1.6/drawboard/...Class...). Strokes travel between the drawing clients through Debian's rabbitmq-server
 * (stubs/rabbitmq/start): a board's "mqconfig" names the broker (mq.board.example, port 5672, vhost /whiteboard,
 * user wbboard) and the board's exchange/queue; this module consumes each board's queue, where the clients leave
 * every finished stroke, and keeps the bytes as the board's history (a concatenation of WhiteBoardMsgList messages,
 * itself one WhiteBoardMsgList).
 */
public final class BoardServer implements Module {
    static final String MQ_HOST = "mq.board.example";
    static final int MQ_PORT = 5672;
    static final String MQ_VHOST = "/whiteboard";
    static final String MQ_USER = "wbboard";
    static final String MQ_PASS = "wbboard-pass";
    /** The most boards one user may create (errcode 8105 beyond). */
    static final int MAX_CREATED = 20;
    static final int BOARD_NOT_EXIST = 8100;
    static final int NOT_BOARD_MEMBER = 8103;
    static final int TOO_MANY_BOARDS = 8105;
    static final int NO_RIGHT = 6208;

    private static final Object LOCK = new Object();

    /**
     * A board: 2 one-to-one, 3 free, 4 class (its session is the class's chat group). Members by uid with their right:
     * 0 watch, 1 draw, 2 hands up.
     */
    static final class Board {
        final String did = UUID.randomUUID().toString().replace("-", "");
        final String name;
        final int type;
        final String creator;
        final String gid;
        final String sessionId;
        final long created = System.currentTimeMillis() / 1000;
        final Map<String, Integer> members = new LinkedHashMap<>();
        final ByteArrayOutputStream history = new ByteArrayOutputStream();

        Board(String name, int type, String creator, String gid) {
            this.name = name;
            this.type = type;
            this.creator = creator;
            this.gid = gid;
            this.sessionId = type == 4 ? Store.classById(gid).groupId : "board" + did.substring(0, 12);
        }

        String mqName() {
            return "wb." + did;
        }
    }

    static final List<Board> BOARDS = new ArrayList<>();

    private Connection mqConnection;
    private Channel mqChannel;
    private final List<String> consumed = new ArrayList<>();

    @Override
    public void register(Router router) {
        startBroker();
        board(router, "getMyDrawBoards.do", c -> {
            JsonArray list = new JsonArray();
            for (Store.SchoolClass sc : Store.CLASSES) {
                if (sc.members.contains(c.user.uid)) {
                    classBoard(sc);
                }
            }
            for (Board b : BOARDS) {
                if (b.members.containsKey(c.user.uid)) {
                    list.add(info(b));
                }
            }
            JsonObject o = J.ok();
            o.add("drawboards", list);
            return o;
        });
        board(router, "getDrawBoard.do", c -> {
            String id = c.need("id");
            int type = c.getInt("type", 3);
            Board b;
            if (type == 4) {
                Store.SchoolClass sc = Store.classById(id);
                if (sc == null || !sc.members.contains(c.user.uid)) {
                    throw new AppError(6218);
                }
                b = classBoard(sc);
            } else if (type == 2) {
                b = singleBoard(c.user, id);
            } else {
                b = member(c, id);
            }
            return open(b);
        });
        board(router, "createDrawBoard.do", c -> {
            String name = c.need("boardname");
            int created = 0;
            for (Board b : BOARDS) {
                if (b.creator.equals(c.user.uid) && b.type == 3) {
                    created++;
                }
            }
            if (created >= MAX_CREATED) {
                throw new AppError(TOO_MANY_BOARDS);
            }
            Board b = new Board(name, 3, c.user.uid, "");
            b.members.put(c.user.uid, 1);
            for (String uid : c.get("uids").split(",")) {
                if (Store.byUid(uid.trim()) != null) {
                    b.members.putIfAbsent(uid.trim(), 0);
                }
            }
            BOARDS.add(b);
            return open(b);
        });
        board(router, "joinDrawBoard.do", c -> {
            Board b = member(c, c.need("did"));
            for (String uid : c.need("uids").split(",")) {
                if (Store.byUid(uid.trim()) != null) {
                    b.members.putIfAbsent(uid.trim(), 0);
                }
            }
            return J.ok();
        });
        board(router, "removeDrawBoardMember.do", c -> {
            Board b = member(c, c.need("did"));
            for (String uid : c.need("uids").split(",")) {
                if (!uid.trim().equals(c.user.uid) && !b.creator.equals(c.user.uid)) {
                    throw new AppError(NO_RIGHT);
                }
                b.members.remove(uid.trim());
            }
            return J.ok();
        });
        board(router, "modifyDrawBoardUser.do", c -> {
            Board b = member(c, c.need("did"));
            String uid = c.need("uid");
            if (!b.members.containsKey(uid)) {
                throw new AppError(NOT_BOARD_MEMBER);
            }
            if (!b.creator.equals(c.user.uid)) {
                throw new AppError(NO_RIGHT);
            }
            b.members.put(uid, c.getInt("auth", 0));
            return J.ok();
        });
        board(router, "requestDraw.do", c -> {
            Board b = member(c, c.need("did"));
            b.members.put(c.user.uid, 2);
            return J.ok();
        });
        board(router, "cancelRequestDraw.do", c -> {
            Board b = member(c, c.need("did"));
            if (b.members.get(c.user.uid) == 2) {
                b.members.put(c.user.uid, 0);
            }
            return J.ok();
        });
        board(router, "clearDrawBoard.do", c -> {
            Board b = member(c, c.need("did"));
            b.history.reset();
            return J.ok();
        });
        board(router, "deleteDrawBoard.do", c -> {
            Board b = member(c, c.need("did"));
            if (b.creator.equals(c.user.uid)) {
                BOARDS.remove(b);
            } else {
                b.members.remove(c.user.uid);
            }
            return J.ok();
        });
        // the history: the board's strokes as one WhiteBoardMsgList, binary
        router.add("mapi.example", "/api/3.1.6/drawboard/getDrawBoardMsgs.do", request -> {
            byte[][] history = new byte[1][];
            Response failed = AppServerCall.answer(request, LOCK, c -> {
                history[0] = member(c, c.need("did")).history.toByteArray();
                return null;
            });
            return history[0] != null ? Response.bytes("application/octet-stream", history[0]) : failed;
        });
        // the class-board calls of the main API
        main(router, "updateClassDrawBoard.do", c -> {
            Store.SchoolClass sc = clazz(c);
            Board b = classBoard(sc);
            b.members.keySet().retainAll(sc.members);
            for (String uid : sc.members) {
                b.members.putIfAbsent(uid, uid.equals(sc.headUid) ? 1 : 0);
            }
            return J.ok();
        });
        main(router, "deleteClassDrawBoard.do", c -> {
            Store.SchoolClass sc = clazz(c);
            if (!c.user.uid.equals(sc.headUid)) {
                throw new AppError(NO_RIGHT);
            }
            BOARDS.removeIf(b -> b.type == 4 && b.gid.equals(sc.cid));
            return J.ok();
        });
        main(router, "leaveClassDrawBoard.do", c -> {
            Store.SchoolClass sc = clazz(c);
            for (Board b : BOARDS) {
                if (b.type == 4 && b.gid.equals(sc.cid)) {
                    b.members.remove(c.user.uid);
                }
            }
            return J.ok();
        });
    }

    /**
     * Starts the broker (stubs/rabbitmq/start: rabbitmq-server unless it runs, the vhost and user) before the stand-in
     * answers, so the tests and the started app find it up.
     */
    private static void startBroker() {
        java.io.File script = new java.io.File("stubs/rabbitmq/start");
        if (!script.canExecute()) {
            System.out.println("stand-in board: no " + script + ", the broker is not started");
            return;
        }
        try {
            Process p = new ProcessBuilder(script.getPath()).redirectErrorStream(true).inheritIO().start();
            if (!p.waitFor(90, java.util.concurrent.TimeUnit.SECONDS)) {
                p.destroy();
                System.out.println("stand-in board: the broker did not start in time");
            }
        } catch (Exception e) {
            System.out.println("stand-in board: could not start the broker (" + e + ")");
        }
    }

    private static void board(Router router, String name, AppServerCall.Handler handler) {
        router.add("mapi.example", "/api/3.1.6/drawboard/" + name, request -> AppServerCall.answer(request, LOCK, handler));
    }

    private static void main(Router router, String name, AppServerCall.Handler handler) {
        for (String prefix : standin.app.AppApi.PREFIXES) {
            router.add("*", prefix + "drawboard/" + name, request -> AppServerCall.answer(request, LOCK, handler));
        }
    }

    private static Store.SchoolClass clazz(Call c) throws AppError {
        Store.SchoolClass sc = Store.classById(c.need("cid"));
        if (sc == null || !sc.members.contains(c.user.uid)) {
            throw new AppError(6218);
        }
        return sc;
    }

    /** The board, which the caller must belong to. */
    private static Board member(Call c, String did) throws AppError {
        for (Board b : BOARDS) {
            if (b.did.equals(did)) {
                if (!b.members.containsKey(c.user.uid)) {
                    throw new AppError(NOT_BOARD_MEMBER);
                }
                return b;
            }
        }
        throw new AppError(BOARD_NOT_EXIST);
    }

    /** A class's board, made with the class's members (the head teacher draws) when first asked for. */
    private static Board classBoard(Store.SchoolClass sc) {
        for (Board b : BOARDS) {
            if (b.type == 4 && b.gid.equals(sc.cid)) {
                return b;
            }
        }
        Board b = new Board(sc.name, 4, sc.headUid, sc.cid);
        for (String uid : sc.members) {
            b.members.put(uid, uid.equals(sc.headUid) ? 1 : 0);
        }
        BOARDS.add(b);
        return b;
    }

    /** The one-to-one board of two users, both drawing. */
    private static Board singleBoard(Store.User user, String otherUid) throws AppError {
        if (Store.byUid(otherUid) == null) {
            throw new AppError(6111);
        }
        for (Board b : BOARDS) {
            if (b.type == 2 && b.members.containsKey(user.uid) && b.members.containsKey(otherUid)) {
                return b;
            }
        }
        Board b = new Board(Store.byUid(otherUid).name, 2, user.uid + "," + otherUid, "");
        b.members.put(user.uid, 1);
        b.members.put(otherUid, 1);
        BOARDS.add(b);
        return b;
    }

    private JsonObject open(Board b) {
        listen(b);
        JsonObject mq = new JsonObject();
        mq.addProperty("host", MQ_HOST);
        mq.addProperty("port", String.valueOf(MQ_PORT));
        mq.addProperty("account", MQ_USER);
        mq.addProperty("pwd", MQ_PASS);
        mq.addProperty("name", b.mqName());
        mq.addProperty("vhost", MQ_VHOST);
        JsonObject o = J.ok();
        o.add("mqconfig", mq);
        o.add("drawboard", info(b));
        return o;
    }

    private static JsonObject info(Board b) {
        JsonObject j = new JsonObject();
        j.addProperty("did", b.did);
        j.addProperty("boardname", b.name);
        j.addProperty("boardtype", b.type);
        j.addProperty("face", "");
        j.addProperty("creator", b.creator);
        j.addProperty("gid", b.gid);
        j.addProperty("sessionid", b.sessionId);
        j.addProperty("createtime", b.created);
        j.addProperty("servertime", System.currentTimeMillis());
        JsonArray members = new JsonArray();
        b.members.forEach((uid, auth) -> {
            Store.User u = Store.byUid(uid);
            JsonObject m = new JsonObject();
            m.addProperty("uid", uid);
            m.addProperty("rname", u == null ? "" : u.name);
            m.addProperty("face", u == null ? "" : u.face);
            m.addProperty("auth", auth);
            members.add(m);
        });
        j.add("members", members);
        return j;
    }

    /**
     * Consumes the board's queue (declared as the clients declare it) and appends each message to the history.
     * A broker that is not up yet is tried again on the board's next opening.
     */
    private void listen(Board b) {
        if (consumed.contains(b.did)) {
            return;
        }
        try {
            if (mqChannel == null || !mqChannel.isOpen()) {
                ConnectionFactory factory = new ConnectionFactory();
                factory.setHost(Main.bindAddress);
                factory.setPort(MQ_PORT);
                factory.setVirtualHost(MQ_VHOST);
                factory.setUsername(MQ_USER);
                factory.setPassword(MQ_PASS);
                factory.setConnectionTimeout(5000);
                mqConnection = factory.newConnection("standin.board");
                mqChannel = mqConnection.createChannel();
            }
            mqChannel.queueDeclare(b.mqName(), false, false, false, null);
            mqChannel.basicConsume(b.mqName(), true, new DefaultConsumer(mqChannel) {
                @Override
                public void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                    synchronized (LOCK) {
                        b.history.write(body, 0, body.length);
                    }
                }
            });
            consumed.add(b.did);
        } catch (Exception e) {
            System.out.println("stand-in board: no broker for " + b.mqName() + " (" + e + ")");
        }
    }
}
