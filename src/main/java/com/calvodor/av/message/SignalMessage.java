/*
 * Base for the four call signals. parseMessage reads the type key of a JSON string and builds the
 * matching NcrMessage, RjcMessage, RmcMessage or AsrMessage, filling its fields through three
 * lenient getters, while each subclass supplies its type name and its own JSON form. The getters
 * turn a missing or unreadable key into an empty string or zero instead of failing, so a parsed
 * message can have blank fields and still be returned. Only empty input, unparseable text, a
 * missing type or an unknown type yields null.
 */
package com.calvodor.av.message;

import android.text.TextUtils;

import com.calvodor.sdkbase.RKCloudLog;

import org.json.JSONException;
import org.json.JSONObject;

/** 逻辑使用的信令消息
 * 
 */
public abstract class SignalMessage {

    private static final String TAG = "b";

	/**
	 * 根据json字段值构造对应的消息
	 * 
	 * <br>
	 * <br>-----------
	 * <br>NCR 协商请求消息
	 * <br>
	 * <br>-----------
	 * <br>RMC 回复取消消息
	 * <br>
	 * <br>-----------
	 * <br>RJC 拒绝接听消息
	 * <br>
	 * <br>-----------
	 * <br>ASR 消息
	 */
	public static SignalMessage parseMessage(String json) {
	    // Null or empty input returns null without any attempt to parse.
	    if (TextUtils.isEmpty(json)) {
            return null;
        }

	    try {
            JSONObject obj = new JSONObject(json);
            // getString throws when type is absent, and the catch below then logs it and the
            // method returns null, as it also does for a type other than these four.
            String type = obj.getString("type");
            if ("NCR".equals(type)) {
                NcrMessage ret = new NcrMessage();
                ret.srcName = SignalMessage.getStringValue(obj, "srcname");
                ret.src = SignalMessage.getStringValue(obj, "src");
                ret.rs = SignalMessage.getStringValue(obj, "rs");
                ret.callId = SignalMessage.getStringValue(obj, "id");
                ret.authName = SignalMessage.getStringValue(obj, "authnm");
                ret.iceInfo = SignalMessage.getStringValue(obj, "ice");
                ret.authPassword = SignalMessage.getStringValue(obj, "authpwd");
                // isvideo 1 gives true; 2, 0 or a missing key, which reads as 0, gives false.
                int isVideo = SignalMessage.getIntValue(obj, "isvideo");
                ret.isVideo = isVideo == 1 ? true : false;
                ret.time = SignalMessage.getLongValue(obj, "time");
                ret.tcpAddress = SignalMessage.getStringValue(obj, "tcp");
                ret.tlsAddress = SignalMessage.getStringValue(obj, "tls");
                ret.wssAddress = SignalMessage.getStringValue(obj, "wss");
                ret.sdp = SignalMessage.getStringValue(obj, "sdp");
                ret.dest = SignalMessage.getStringValue(obj, "dest");

                return ret;
            } else if ("RJC".equals(type)) {
                RjcMessage ret = new RjcMessage();
                ret.callId = SignalMessage.getStringValue(obj, "id");
                ret.sourceAddress = SignalMessage.getStringValue(obj, "src");
                ret.srcName = SignalMessage.getStringValue(obj, "srcname");
                ret.time = SignalMessage.getLongValue(obj, "time");
                ret.cause = SignalMessage.getIntValue(obj, "cause");
                ret.dest = SignalMessage.getStringValue(obj, "dest");

                return ret;
            } else if ("RMC".equals(type)) {
                RmcMessage ret = new RmcMessage();
                ret.callId = SignalMessage.getStringValue(obj, "id");
                ret.sourceAddress = SignalMessage.getStringValue(obj, "src");
                ret.srcName = SignalMessage.getStringValue(obj, "srcname");
                ret.time = SignalMessage.getLongValue(obj, "time");
                // 查看视频标识
                if (obj.has("isvideo")) {
                    // Unlike NCR, the flag is read only when present, though the outcome matches
                    // because a missing key would read as 0 anyway.
                    int isVideo = SignalMessage.getIntValue(obj, "isvideo");
                    ret.isVideo = isVideo == 1 ? true : false;
                }

                return ret;
            } else if ("ASR".equals(type)) {
                AsrMessage ret = new AsrMessage();
                // The getters are static members of SignalMessage, reached here through the
                // subclass name.
                ret.callId = AsrMessage.getStringValue(obj, "id");
                ret.srcName = AsrMessage.getStringValue(obj, "srcname");
                ret.time = AsrMessage.getLongValue(obj, "time");
                ret.dest = AsrMessage.getStringValue(obj, "dest");
                return ret;
            }
        } catch (Exception e) {
            RKCloudLog.e(TAG, "build -- error info=" + e.getMessage(), e);
        }

	    return null;
	}
	
	/**
	 * 去获取指定键对应的字符串值
	 */
	static String getStringValue(JSONObject json, String key) {
		// The empty string is returned both for a missing key and for a read error, so callers
		// cannot tell either case from a genuinely empty value.
		String result = "";

        try {
			if (json.has(key)) {
				result = json.getString(key);
			}
		} catch (JSONException e) {
		    // A JSONException is logged with its key; any other exception only prints its stack
		    // trace, and the default is still returned.
		    RKCloudLog.w(TAG, "getString -- not find key =" + key);
		} catch (Exception e) {
            e.printStackTrace();
        }

		return result;
	}
	
	/**
	 * 去获取指定键对应的int值
	 */
	static int getIntValue(JSONObject json, String key) {
		// 0 is returned for a missing key or for a value that getInt rejects, such as non-numeric
		// text.
		int result = 0;
        try {
			if (json.has(key)) {
				result = json.getInt(key);
			}
		} catch (JSONException e) {
		    RKCloudLog.w(TAG, "getInt -- not find key =" + key);
		} catch (Exception e) {
            e.printStackTrace();
        }

		return result;
	}
	
	/**
	 * 去获取指定键对应的long值
	 */
	static long getLongValue(JSONObject json, String key) {
		// Read as long so that millisecond timestamps beyond the int range fit; 0 marks a missing
		// or unreadable value.
		long result = 0;
        try {
			if (json.has(key)) {
				result = json.getLong(key);
			}
		} catch (JSONException e) {
		    RKCloudLog.w(TAG, "getLong -- not find key =" + key);
		} catch (Exception e) {
            e.printStackTrace();
        }

		return result;
	}

	/**
	 * 获取消息类型
	 */
	public abstract String getType();
	
	/**
	 * 转化为json格式的字符串实体
	 */
	public abstract String toJson();
}
