/*
 * Online delivery notice (type ODR) naming a conversation in chatId2, separate from the inherited
 * chatId that parse leaves null for this type.
 */
package com.calvodor.live.foundation.chat.message2;

import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineDeliveryMessage extends ChatMessage {
    public String chatId2;

    /**
     * Writes "chatid" and "type", the keys parse reads back; on JSONException it logs under the
     * ODR tag and returns "".
     */
    public final String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("chatid", chatId2);
            jsonObject.put("type", getType());

            return jsonObject.toString();
        } catch (JSONException e) {
            RKLiveCloudLog.w(ODR, "getJson--parse error, info="+e.getMessage());
        }

        return new String("");
    }

    @Override
    public final String getType() {
        return ODR;
    }
}
