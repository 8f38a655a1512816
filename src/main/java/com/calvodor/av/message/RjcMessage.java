/*
 * Holds an RJC signal and serialises it to JSON with the same keys that SignalMessage.parseMessage
 * reads for this type.
 */
package com.calvodor.av.message;

import com.calvodor.sdkbase.RKCloudLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RJC信令消息
 * 
 */
public final class RjcMessage extends SignalMessage {

    // 消息类型，固定值
    private static final String TYPE = "RJC";

    public String callId = null;    // 当前呼叫id
    public String srcName = null;    // 呼叫发起人用户名
    public String sourceAddress = null;    // 来源地址
    public long time = 0;    // 消息发送时间
    public int cause;   // 被叫的取消类型
    public String dest = null;  // 目的地

    @Override
    public final String getType() {
        return TYPE;
    }

    @Override
    public final String toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", TYPE);
            obj.put("srcname", srcName);
            // sourceAddress goes out under src; cause is always written, as 0 when unset, while
            // org.json omits null strings. A JSONException is logged and gives an empty string.
            obj.put("src", sourceAddress);
            obj.put("id", callId);
            obj.put("time", time);
            obj.put("cause", cause);
            obj.put("dest", dest);
            return obj.toString();
        } catch (JSONException e) {
            RKCloudLog.w(TYPE, "getJson--parse error, info=" + e.getMessage());
        }
        return "";
    }
}
