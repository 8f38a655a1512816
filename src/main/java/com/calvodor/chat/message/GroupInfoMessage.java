/*
 * Holds the fields parse reads from a CMG payload.
 */
package com.calvodor.chat.message;

public final class GroupInfoMessage extends ChatMessage {
	public String groupId;

	public String groupName;

	public int userCount;

	public long time;

	public String sender;

	public String groupDescription;
	
	/**
	 * parse assigns this from getInt(json, "mask") in every CMG it returns, so an absent key gives
	 * 0, not -1.
	 */
	public int mask = -1;

	@Override
	public String toString() {
		// The text leaves out mask, chatId and syncLevel.
		return new StringBuffer().append("CMG[").append("groupId=").append(this.groupId)
												.append(", groupName=").append(this.groupName)
												.append(", groupUserCounts=").append(this.userCount)
												.append(", time=").append(this.time)
												.append(", sender=").append(this.sender)
												.append(", groupDescription=").append(this.groupDescription)
												.append("]").toString();
	}

	@Override
	public String getType() {
		return "CMG";
	}
}
