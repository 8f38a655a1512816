package standin.app;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

/** Stand-in for the app server (not the real one): short forms for the JSON answers. */
public final class J {
    static final Gson GSON = new Gson();

    /** An answer: errcode 0, then the given name/value pairs beside it. */
    public static JsonObject ok(Object... nameValues) {
        JsonObject o = obj(nameValues);
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 0);
        o.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        return answer;
    }

    public static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            o.add(String.valueOf(nameValues[i]), tree(nameValues[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(tree(item));
        }
        return a;
    }

    public static JsonElement tree(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Collection) {
            return arr((Collection<?>) value);
        }
        return GSON.toJsonTree(value);
    }

    private J() {
    }
}
