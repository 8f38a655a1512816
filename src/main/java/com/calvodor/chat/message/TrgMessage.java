package com.calvodor.chat.message;

/**
 * "TRG": a group was handed over to a new owner (createrId).
 */
public final class TrgMessage extends ChatMessage {
	/**
	 * Identifies the group whose owner changes to createrId.
	 */
	public String groupId;
	public String createrId;
	public long time;
	public String srcName;

	@Override
	public String getType() {
		return "TRG";
	}
}
