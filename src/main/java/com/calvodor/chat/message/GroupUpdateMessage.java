package com.calvodor.chat.message;

/**
 * "GUP": a group's information changed; the client fetches it again.
 */
public final class GroupUpdateMessage extends ChatMessage {
	/**
	 * Only the id is carried; the new details have to be fetched separately.
	 */
	public String groupId;

	@Override
	public String getType() {
		return "GUP";
	}
}
