/*
 * Custom signal carrying an opaque id and value, which toJson serializes together with the type
 * code so parse can rebuild it.
 */
package com.calvodor.live.foundation.chat.message2;

import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomSignalMessage extends ChatMessage {
    public String id; // 自定义唯一id
    public String value; //  值

    /**
     * No "sl" key is written, so parsing the output gives sequence 0; on JSONException it logs
     * under the MCS tag and returns "".
     */
    public final String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("type", getType());
            jsonObject.put("value", value);

            return jsonObject.toString();
        } catch (JSONException e) {
            RKLiveCloudLog.w(MCS, "getJson--parse error, info="+e.getMessage());
        }

        return new String("");
    }

    @Override
    public final String getType() {
        return MCS;
    }
}
