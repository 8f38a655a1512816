/*
 * Turns a blacklist notice in signaling JSON into an incoming message (direction 2, status 3) with
 * fixed text. chatid, sender and time are read with getString and getLong, so a missing key throws
 * JSONException and the method returns null.
 */
package com.calvodor.serviceclient.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListMessage extends RKServiceChatBaseMessage {
	
	public static final String TYPE = "BLACK";
	public static final String MIME = "AUB";
	
	private static final String logTag = BlackListMessage.class.getSimpleName();

	BlackListMessage() {
		
	}
	
	@Override
	public String getType() {
		return TYPE;
	}
	
	public static BlackListMessage buildMsg(JSONObject jobject, RKServiceChatService serviceObj) {
		JSONObject jsonObject = jobject;
		try {
			String sessionId = jsonObject.getString("chatid");
			String sender = jsonObject.getString("sender");

			long msgTime = jsonObject.getLong("time");
			// sl is optional; when it is absent the serial number is an empty string.
			String msgId = jsonObject.optString("sl");

			BlackListMessage blackListMessage = new BlackListMessage();
			blackListMessage.msgSerialNum = msgId;
			blackListMessage.sessionId = sessionId;
			blackListMessage.direction = 2;
			blackListMessage.sender = sender;
			blackListMessage.status = 3;
			// A time of zero or less is replaced by the current time in seconds.
			blackListMessage.msgTime = (msgTime <= 0 ? System.currentTimeMillis() / 1000 : msgTime);
			blackListMessage.createdTime = System.currentTimeMillis();
			blackListMessage.content = "无法连接客服";
			blackListMessage.serviceObj = serviceObj;

			return blackListMessage;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


}
