/*
 * Group update notice (type GUP) carrying only the group id; parse rejects it when that id is
 * empty and copies the id into chatId.
 */
package com.calvodor.live.foundation.chat.message2;

public final class GroupUpdateMessage extends ChatMessage {
    public String groupId;

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer("GUP");
        sb.append("[");
        sb.append("groupId=").append(groupId);
        sb.append("]");

        return sb.toString();
    }

    @Override
    public final String getType() {
        return GUP;
    }
}
