/*
 * Base type for messages built from JSON text. build reads the "type" field and dispatches to
 * PpmMessage.parse. getString and getLong give subclasses lookups that fall back to empty or zero
 * instead of throwing, and subclasses report their kind through getType.
 */
package com.calvodor.live.foundation.sdkbase.message;

import android.text.TextUtils;

import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import org.json.JSONObject;

abstract public class Message {

    private static final String TAG = "e";

    /**
     * Returns null for empty input, for a type other than PPM or PPMC, or when parsing throws;
     * callers must handle null.
     */
    public static Message build(String msg) {
        // TextUtils.isEmpty treats null and "" alike, so both return before any JSON parsing.
        if(TextUtils.isEmpty(msg)) {
            return null;
        }
        try {
            // Malformed JSON throws JSONException, which the catch below turns into a logged error
            // and a null result.
            JSONObject json = new JSONObject(msg);
            // getString throws when "type" is absent, so such input is logged as an error and
            // yields null.
            String type = json.getString("type");
            if ("PPM".equals(type)) {
                return PpmMessage.parse(json);
            }
            // PPMC goes through the same parser as PPM, so both types produce a PpmMessage.
            if ("PPMC".equals(type)) {
                return PpmMessage.parse(json);
            }
            // Unknown types are only warned about and fall through to null.
            RKLiveCloudLog.w(TAG, "unKnow message = " + msg);
        } catch (Exception e) {
            RKLiveCloudLog.e(TAG, "build -- error info=" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns "" when the key is absent or its value cannot be read as a string, so callers never
     * get null from this helper.
     */
    static String getString(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getString(key);
            }
        } catch (Exception ignore) {
            RKLiveCloudLog.w(TAG, "getString -- not find key =" + key);
        }
        return "";
    }

    /**
     * Returns 0 when the key is absent or not convertible to a long, so 0 cannot be told apart
     * from a missing value.
     */
    static long getLong(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getLong(key);
            }
        } catch (Exception ignore) {
            RKLiveCloudLog.w(TAG, "getLong -- not find key =" + key);
        }
        return 0;
    }

    abstract public String getType();
}
