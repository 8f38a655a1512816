/*
 * Carries the "MRV" receipt for one message as JSON {"id": serial number}, and returns "{}" if
 * JSONObject throws.
 */
package com.calvodor.chat.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "MRV": 送达回执：消息已到达对方（id 为该消息的序列号）。
 */
public final class MessageReadMessage extends ChatMessage {
	public String msgSerialNum;

	public String toJson() {
		try {
			return new JSONObject().put("id", msgSerialNum).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	@Override
	public String getType() {
		return "MRV";
	}
}
