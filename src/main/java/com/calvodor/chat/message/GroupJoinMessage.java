package com.calvodor.chat.message;

/**
 * "JMG": users joined a group; operator invited them (joinUsers: accounts separated by commas).
 */
public final class GroupJoinMessage extends ChatMessage {
	public String groupId;
	public int totalCount;
	public String operator;
	/**
	 * Accounts are separated by commas, for example "u1,u2" for two users.
	 */
	public String joinUsers;
	public long joinTime;

	@Override
	public String getType() {
		return "JMG";
	}
}
