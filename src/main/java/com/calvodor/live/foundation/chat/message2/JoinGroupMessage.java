/*
 * Notice that users joined a group (type JMG); parse fills it, rejects a missing or empty group
 * and copies groupId into chatId.
 */
package com.calvodor.live.foundation.chat.message2;

public final class JoinGroupMessage extends ChatMessage {
    public String groupId = null;
    public int groupUserCount = 0;	// 当前群组总人数

    public String inviter = null;
    /**
     * The raw "join" string is kept as one value; parse does not split it into individual users.
     */
    public String invitees = null;// 可能多人

    public long time = 0;

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer("JMG");
        sb.append("[");
        sb.append("groupId=").append(groupId);
        sb.append(", gourpUserCount=").append(groupUserCount);
        sb.append(", inviter=").append(inviter);
        sb.append(", invitees=").append(invitees);
        sb.append(", time=").append(time);
        sb.append("]");

        return sb.toString();
    }

    @Override
    public final String getType() {
        return JMG;
    }
}
