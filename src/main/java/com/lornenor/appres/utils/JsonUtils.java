package com.lornenor.appres.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a field of a server answer without failing: a missing or null field gives "", 0 or null.
 */
public final class JsonUtils {

    public static String getString(JSONObject json, String name) {
        // isNull is true both when the field is absent and when it holds JSON null. Both give ""
        // rather than the "null" text optString returns for JSON null.
        if (json == null || json.isNull(name)) {
            return "";
        }
        return json.optString(name, "");
    }

    public static int getInt(JSONObject json, String name) {
        // A missing or non-numeric field gives 0. A numeric string such as "12" is converted.
        return json == null ? 0 : json.optInt(name, 0);
    }

    public static JSONArray getJSONArray(JSONObject json, String name) {
        return json == null ? null : json.optJSONArray(name);
    }

    public static JSONObject getJSONObject(JSONObject json, String name) {
        return json == null ? null : json.optJSONObject(name);
    }

    private JsonUtils() {
    }
}
