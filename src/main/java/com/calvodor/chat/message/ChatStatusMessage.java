/*
 * Builds the "MCS" receipt body as JSON, with the serial number under "id" and the receipt text
 * under "value", or "{}" when building fails. A null field leaves its key out.
 */
package com.calvodor.chat.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "MCS": 定制回执（id 为消息序列号，value 为回执内容）。
 */
public final class ChatStatusMessage extends ChatMessage {
	public String msgSerialNum;
	public String customReceipt;

	public String toJson() {
		try {
			return new JSONObject().put("id", msgSerialNum).put("value", customReceipt).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	@Override
	public String getType() {
		return "MCS";
	}
}
