package standin.app;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.AppCipher;
import standin.Request;
import standin.Store;

/**
 * Stand-in for the app server (not the real one): one call to it, its form fields with names and values
 * decrypted (a field that is not the app's cipher text, e.g. the plain "file" part or getAdvert's
 * parameters, stays as sent), and the signed-in user of its session ("ss").
 */
public final class Call {
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final Map<String, Request.Part> files = new LinkedHashMap<>();
    /** The user of the call's session; null for the calls made before login. */
    public Store.User user;

    public Call(Request request) {
        request.fields.forEach((k, v) -> fields.put(AppCipher.plain(k), AppCipher.plain(v)));
        request.files.forEach((k, v) -> files.put(AppCipher.plain(k), v));
        user = Store.bySession(get("ss"));
    }

    /** The field, or "" when it was not sent. */
    public String get(String field) {
        String v = fields.get(field);
        return v == null ? "" : v;
    }

    public String get(String field, String otherwise) {
        String v = fields.get(field);
        return v == null || v.isEmpty() ? otherwise : v;
    }

    public int getInt(String field, int otherwise) {
        try {
            return Integer.parseInt(get(field).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public long getLong(String field, long otherwise) {
        try {
            return Long.parseLong(get(field).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A field the server needs: missing or empty answers errcode 6002 (params error). */
    public String need(String field) throws AppError {
        String v = fields.get(field);
        if (v == null || v.isEmpty()) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        return v;
    }

    public Request.Part file(String field) {
        Request.Part part = files.get(field);
        if (part == null && !files.isEmpty()) {
            part = files.values().iterator().next();
        }
        return part;
    }
}
