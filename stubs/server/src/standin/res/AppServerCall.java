package standin.res;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.AppCipher;
import standin.Request;
import standin.Response;
import standin.app.AppError;
import standin.app.Call;

/**
 * One call to the app server's resource-centre and whiteboard paths (stand-in, not the real server): the fields
 * decrypted and the caller's session checked (standin.app.Call), the answer sent back as encrypt(JSON).
 */
public final class AppServerCall {
    public interface Handler {
        JsonObject handle(Call call) throws AppError;
    }

    /**
     * Answers a request: 6003 without a valid session, else the handler's JSON (or its errcode), encrypted; null when
     * the handler answered null (it makes its own answer).
     */
    public static Response answer(Request request, Object lock, Handler handler) {
        Call call = new Call(request);
        JsonObject json;
        if (call.user == null) {
            json = error(AppError.SESSION_ERROR);
        } else {
            try {
                synchronized (lock) {
                    json = handler.handle(call);
                }
            } catch (AppError f) {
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

    private AppServerCall() {
    }
}
