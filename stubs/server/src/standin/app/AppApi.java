package standin.app;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.AppCipher;
import standin.Request;
import standin.Response;
import standin.Router;

/**
 * Stand-in for the app server (not the real one): the paths of the feature areas, each answered on every
 * prefix the app calls (https://<any host>/hq/3.1.6/<name>, /api/3.1.6/<name>, /app/3.1.6/<name>).
 * The fields come encrypted (standin.AppCipher) and the answer goes back as encrypt(JSON) with its errcode.
 */
public final class AppApi {
    public interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    /** A path answering bytes (parse name "ResultByteArray"), or an AppError as the usual encrypted JSON. */
    public interface BytesHandler {
        byte[] handle(Call call) throws Exception;
    }

    public static final String[] PREFIXES = {"/hq/3.1.6/", "/api/3.1.6/", "/app/3.1.6/"};

    private static final class Path {
        final Handler handler;
        final boolean session;
        final boolean plain;

        Path(Handler handler, boolean session, boolean plain) {
            this.handler = handler;
            this.session = session;
            this.plain = plain;
        }
    }

    private final Map<String, Path> paths = new LinkedHashMap<>();
    private final Map<String, BytesHandler> bytePaths = new LinkedHashMap<>();

    /** A pre-login path answering application/octet-stream bytes. */
    public void bytes(String name, BytesHandler handler) {
        if (bytePaths.containsKey(name) || paths.containsKey(name)) {
            throw new IllegalStateException("standin.app: " + name + " is registered by two areas");
        }
        bytePaths.put(name, handler);
    }

    /** Each path belongs to one area: a second registration is a mistake (two helpers serving one path). */
    private void add(String name, Path path) {
        if (paths.containsKey(name) || bytePaths.containsKey(name)) {
            throw new IllegalStateException("standin.app: " + name + " is registered by two areas");
        }
        paths.put(name, path);
    }

    /** A path called with the session "ss": an unknown or missing session answers errcode 6003. */
    public void post(String name, Handler handler) {
        add(name, new Path(handler, true, false));
    }

    /** A path called before login (no session); a session sent anyway still names the user. */
    public void open(String name, Handler handler) {
        add(name, new Path(handler, false, false));
    }

    /** A path whose answer the app reads as plain JSON (getAdvert.do). */
    public void plain(String name, Handler handler) {
        add(name, new Path(handler, false, true));
    }

    void route(Router router) {
        bytePaths.forEach((name, handler) -> {
            for (String prefix : PREFIXES) {
                router.add("*", prefix + name, request -> {
                    Call call = new Call(request);
                    try {
                        byte[] data;
                        synchronized (AppData.LOCK) {
                            data = handler.handle(call);
                        }
                        return Response.bytes("application/octet-stream", data);
                    } catch (AppError e) {
                        return new Response(200, "text/plain; charset=utf-8",
                                AppCipher.encrypt(error(e.code).toString()).getBytes(StandardCharsets.UTF_8));
                    }
                });
            }
        });
        paths.forEach((name, path) -> {
            for (String prefix : PREFIXES) {
                router.add("*", prefix + name, request -> answer(name, path, request));
            }
        });
    }

    private static Response answer(String name, Path path, Request request) throws Exception {
        Call call = new Call(request);
        JsonObject json;
        if (path.session && call.user == null) {
            json = error(AppError.SESSION_ERROR);
        } else {
            try {
                synchronized (AppData.LOCK) {
                    json = path.handler.handle(call);
                }
            } catch (AppError e) {
                json = error(e.code);
            }
        }
        String text = json.toString();
        byte[] body = (path.plain ? text : AppCipher.encrypt(text)).getBytes(StandardCharsets.UTF_8);
        return new Response(200, path.plain ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", body);
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        return o;
    }
}
