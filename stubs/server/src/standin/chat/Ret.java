package standin.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Response;

/** What the stand-ins of the SDKs' servers (chat, live, customer service) share: answers {"ret": code, ...}. */
public final class Ret {
    /** Thrown by a handler: answered as {"ret": code}. */
    public static final class Failure extends Exception {
        public final int code;

        public Failure(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    public interface Work {
        JsonObject run() throws Exception;
    }

    /** Runs the work holding the lock; a Failure answers {"ret": code}. */
    public static Response answer(Object lock, Work work) throws Exception {
        JsonObject json;
        synchronized (lock) {
            try {
                json = work.run();
            } catch (Failure f) {
                json = new JsonObject();
                json.addProperty("ret", f.code);
            }
        }
        return Response.json(json.toString());
    }

    /** {"ret": 0} and the given name/value pairs. */
    public static JsonObject ok(Object... fields) {
        JsonObject json = new JsonObject();
        json.addProperty("ret", 0);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            Object v = fields[i + 1];
            if (v instanceof JsonElement) {
                json.add((String) fields[i], (JsonElement) v);
            } else if (v instanceof Number) {
                json.addProperty((String) fields[i], (Number) v);
            } else {
                json.addProperty((String) fields[i], v == null ? "" : String.valueOf(v));
            }
        }
        return json;
    }

    /** Seconds since 1970. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private Ret() {
    }
}
