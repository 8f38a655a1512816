/*
 * Serializes the "ODR" message as a JSON object holding only the chat id, and falls back to "{}"
 * if JSONObject throws.
 */
package com.calvodor.chat.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "ODR": 会话内消息已在其他端读过（chatid 为该会话）。
 */
public final class ChatOrderMessage extends ChatMessage {
	public String toJson() {
		try {
			return new JSONObject().put("chatid", chatId).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	@Override
	public String getType() {
		return "ODR";
	}
}
