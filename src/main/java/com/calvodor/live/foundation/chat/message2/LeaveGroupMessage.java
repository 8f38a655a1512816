/*
 * Notice that a member left a group (type LMG), built by parse, which requires a non-empty group
 * id and copies it into chatId.
 */
package com.calvodor.live.foundation.chat.message2;

public final class LeaveGroupMessage extends ChatMessage {
    public String groupId = null;
    public int groupUserCount = 0;	// 当前群组总人数

    /**
     * Display name from "srcname", package-private unlike the other fields.
     */
    String opeUser = null;
    public String leaver = null;	// 只包括"leave"
    public long time = 0;
    /**
     * -1 only on instances not built by parse; parse stores 0 when "ltype" is absent.
     */
    public int leaveType = -1;


    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer("LMG");
        sb.append("[");
        sb.append("groupId=").append(groupId);
        sb.append(", groupUserCount=").append(groupUserCount);
        sb.append(", opeUser=").append(opeUser);
        sb.append(", leaver=").append(leaver);
        sb.append(", leaveType=").append(leaveType);
        sb.append(", time=").append(time);
        sb.append("]");

        return sb.toString();
    }

    @Override
    public final String getType() {
        return LMG;
    }
}
