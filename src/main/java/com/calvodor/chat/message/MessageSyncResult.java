package com.calvodor.chat.message;

import org.json.JSONObject;

/**
 * "MSR": a message was revoked by its sender ("revokeid" is the revoked message's serial number).
 */
public final class MessageSyncResult extends ChatMessage {
	private String serialNum;

	static MessageSyncResult fromJson(JSONObject json) {
		MessageSyncResult result = new MessageSyncResult();
		// Only "revokeid" is read; every other key is ignored.
		result.serialNum = getString(json, "revokeid");
		return result;
	}

	public String getSerialNum() {
		return serialNum;
	}

	@Override
	public String getType() {
		return "MSR";
	}
}
