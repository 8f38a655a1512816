package com.calvodor.chat.message;

/**
 * "LMG": a user left a group; leaveType 1 left, 2 removed, 3 the group was dissolved.
 */
public final class GroupLeaveMessage extends ChatMessage {
	public String groupId;
	public int totalCount;
	public String srcName;
	public String userId;
	/**
	 * 1 left, 2 removed, 3 dissolved; onGroupRemoved() also uses 0 for a group that does not
	 * exist.
	 */
	public int leaveType;
	public long leaveTime;

	@Override
	public String getType() {
		return "LMG";
	}
}
