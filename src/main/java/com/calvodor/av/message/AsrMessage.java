/*
 * Holds the fields of an ASR signal and serialises them to JSON under the keys that
 * SignalMessage.parseMessage reads back.
 */
package com.calvodor.av.message;

import com.calvodor.sdkbase.RKCloudLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ASR信令消息
 *
 */
public final class AsrMessage extends SignalMessage {

    // 消息类型，固定值
    private static final String TYPE = "ASR";

    public String callId = null;    // 当前呼叫id
    public String srcName = null;    // 呼叫发起人用户名
    public long time = 0;    // 消息发送时间
    public String dest = null;  // 目的地

    @Override
    public final String getType() {
        return TYPE;
    }

    @Override
    public final String toJson() {
        try {
            JSONObject obj = new JSONObject();
            // org.json drops a key whose value is null, so unset string fields are left out; a
            // JSONException is logged and yields an empty string.
            obj.put("type", TYPE);
            obj.put("srcname", srcName);
            obj.put("id", callId);
            obj.put("time", time);
            obj.put("dest", dest);
            return obj.toString();
        } catch (JSONException e) {
            RKCloudLog.w(TYPE, "getJson--parse error, info=" + e.getMessage());
        }
        return "";
    }
}
