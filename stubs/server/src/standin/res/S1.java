package standin.res;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.AppCipher;
import standin.Request;
import standin.Response;
import standin.Store;

/**
 * One call to the app server's resource-centre and whiteboard paths (stand-in, not the real server): the form
 * fields decrypted (standin.AppCipher), the caller's session checked, the answer sent back as encrypt(JSON).
 */
public final class S1 {
    public interface Handler {
        JsonObject handle(S1 call) throws Failure;
    }

    /** An answer with an errcode other than 0. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code) {
            super("errcode " + code);
            this.code = code;
        }
    }

    public static final int PARAMS_ERROR = 6002;
    public static final int SESSION_ERROR = 6003;

    public final Map<String, String> fields = new LinkedHashMap<>();
    public final Store.User user;

    private S1(Request request) {
        request.fields.forEach((k, v) -> fields.put(plain(k), plain(v)));
        user = Store.bySession(fields.get("ss"));
    }

    private static String plain(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        try {
            return AppCipher.decrypt(s);
        } catch (RuntimeException notCipherText) {
            return s;
        }
    }

    /** The field, or "" when it was not sent. */
    public String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    public int getInt(String name, int otherwise) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A field the path needs: missing answers errcode 6002. */
    public String need(String name) throws Failure {
        String v = get(name);
        if (v.isEmpty()) {
            throw new Failure(PARAMS_ERROR);
        }
        return v;
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        return o;
    }

    /**
     * Answers a request: 6003 without a valid session, else the handler's JSON (or its errcode), encrypted; null when
     * the handler answered null (it makes its own answer).
     */
    public static Response answer(Request request, Object lock, Handler handler) {
        S1 call = new S1(request);
        JsonObject json;
        if (call.user == null) {
            json = error(SESSION_ERROR);
        } else {
            try {
                synchronized (lock) {
                    json = handler.handle(call);
                }
            } catch (Failure f) {
                json = error(f.code);
            }
            if (json == null) {
                return null;
            }
        }
        return new Response(200, "text/plain; charset=utf-8",
                AppCipher.encrypt(json.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        return o;
    }
}
