/*
 * Carries the "MRD" receipt for one message and serializes it as a JSON object with its serial
 * number under "id", or "{}" on failure.
 */
package com.calvodor.chat.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "MRD": 已读回执：对方已读该消息（id 为该消息的序列号）。
 */
public final class MessageDeletedMessage extends ChatMessage {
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
		return "MRD";
	}
}
