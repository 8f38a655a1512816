package standin.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Main;

/**
 * Stand-in of the push server (LPS) of the SDKs (com.calvodor.android.lps.LPS is its client): a TLS
 * listener with the stand-in's certificate, one JSON object per line. A client signs in with
 * {"op":"auth","key","uid","ss","secret"}; the checker registered for its key says yes or no ({"op":"auth","ok"}).
 * {@link #push} sends {"op":"push","msg"} to every connection of that key and uid; {"op":"ping"} gets {"op":"pong"}.
 */
public final class LpsServer {
    /** Says whether a push client of one key may sign in. */
    public interface Checker {
        boolean check(String uid, String session, String secret);
    }

    public static final int PORT = 7500;
    public static final String HOST = "lps.msgcloud.example";

    private static final Map<String, Checker> CHECKERS = new ConcurrentHashMap<>();
    private static final Map<String, List<Client>> CLIENTS = new ConcurrentHashMap<>();

    private LpsServer() {
    }

    /** The LPS key's sign-in check (e.g. "vnd.android.calvodor.lps/rongkebasecloud" for the chat SDK). */
    public static void register(String key, Checker checker) {
        CHECKERS.put(key, checker);
    }

    /** Sends text to every signed-in connection of that key and uid; false when there is none. */
    public static boolean push(String key, String uid, String text) {
        List<Client> list = CLIENTS.get(key + "\n" + uid);
        boolean sent = false;
        if (list != null) {
            JsonObject json = new JsonObject();
            json.addProperty("op", "push");
            json.addProperty("msg", text);
            for (Client c : list) {
                sent |= c.send(json);
            }
        }
        System.out.println("stand-in lps push " + uid + " " + text + (sent ? "" : " (not connected)"));
        return sent;
    }

    /** Whether that uid has a signed-in connection of that key. */
    public static boolean isConnected(String key, String uid) {
        List<Client> list = CLIENTS.get(key + "\n" + uid);
        return list != null && !list.isEmpty();
    }

    /** Closes the connections of that key and uid (a new sign-in elsewhere ends them). */
    public static void drop(String key, String uid) {
        List<Client> list = CLIENTS.remove(key + "\n" + uid);
        if (list != null) {
            for (Client c : list) {
                c.close();
            }
        }
    }

    private static boolean started;

    /** Opens the listener once (every module that pushes may call it). */
    public static synchronized void start(String address) throws IOException {
        if (started) {
            return;
        }
        started = true;
        ServerSocket server = Main.tls.getServerSocketFactory().createServerSocket(PORT, 50, InetAddress.getByName(address));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread reader = new Thread(new Client(s)::run, "lps-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "lps-accept");
        t.setDaemon(true);
        t.start();
        System.out.println("stand-in lps on " + address + ":" + PORT);
    }

    private static final class Client {
        private final Socket socket;
        private OutputStream out;
        private String slot;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                out = s.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                    String op = json.get("op").getAsString();
                    if ("auth".equals(op)) {
                        String key = str(json, "key");
                        String uid = str(json, "uid");
                        Checker checker = CHECKERS.get(key);
                        boolean ok = checker != null && checker.check(uid, str(json, "ss"), str(json, "secret"));
                        JsonObject answer = new JsonObject();
                        answer.addProperty("op", "auth");
                        answer.addProperty("ok", ok);
                        send(answer);
                        System.out.println("stand-in lps auth " + key + " " + uid + " -> " + ok);
                        if (!ok) {
                            return;
                        }
                        slot = key + "\n" + uid;
                        CLIENTS.computeIfAbsent(slot, k -> new CopyOnWriteArrayList<>()).add(this);
                    } else if ("ping".equals(op)) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("op", "pong");
                        send(answer);
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                if (slot != null) {
                    List<Client> list = CLIENTS.get(slot);
                    if (list != null) {
                        list.remove(this);
                    }
                }
            }
        }

        synchronized boolean send(JsonObject json) {
            try {
                out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private static String str(JsonObject json, String name) {
            return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
        }
    }
}
