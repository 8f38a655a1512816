/*
 * Holds an NCR signal as filled in by SignalMessage.parseMessage and serialises part of it back to
 * JSON.
 */
package com.calvodor.av.message;

import com.calvodor.sdkbase.RKCloudLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NCR信令消息
 * 
 */
public final class NcrMessage extends SignalMessage {

    // 消息类型
    private static final String TYPE = "NCR";

    public String srcName = null;  // 呼叫发起人
    public String src = null;
    public String rs = null;
    public String callId = null;    // 当前呼叫id
    public boolean isVideo = false; // 是否视频呼叫
    public long time = 0;    // 消息发送时间
    public String authName;
    public String authPassword;
    // ice信息
    public String iceInfo;
    public String sdp;  // 会话描述信息
    public String dest; // 目的地地址
    public String tcpAddress;
    public String tlsAddress;
    public String wssAddress;

    @Override
    public final String getType() {
        return TYPE;
    }

    @Override
    public final String toJson() {
        try {
            JSONObject obj = new JSONObject();
            // Only type, srcname, src, rs, id, isvideo and time are written; the auth, ice, sdp,
            // dest and address fields are not. isVideo becomes 1 or 0, org.json drops null
            // strings, and a JSONException gives an empty string.
            obj.put("type", TYPE);
            obj.put("srcname", srcName);
            obj.put("src", src);
            obj.put("rs", rs);
            obj.put("id", callId);
            obj.put("isvideo", isVideo ? 1: 0);
            obj.put("time", time);
            return obj.toString();
        } catch (JSONException e) {
            RKCloudLog.w(TYPE, "getJson--parse error, info=" + e.getMessage());
        }
        return "";
    }
}
