/*
 * Delivery receipt (type MRD) pointing at one message by id; toJson and parse use the same "id"
 * and "type" keys, so it round-trips apart from sequence.
 */
package com.calvodor.live.foundation.chat.message2;

import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReadDeliveredMessage extends ChatMessage {
    public String messageId;

    /**
     * No "sl" key is written, so parsing the output gives sequence 0; on JSONException it logs and
     * returns "".
     */
    public final String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", messageId);
            jsonObject.put("type", getType());

            return jsonObject.toString();
        } catch (JSONException e) {
            RKLiveCloudLog.w(MRD, "getJson--parse error, info="+e.getMessage());
        }

        return new String("");
    }

    @Override
    public final String getType() {
        return MRD;
    }
}
