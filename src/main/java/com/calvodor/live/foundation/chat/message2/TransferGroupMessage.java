/*
 * Group ownership transfer notice (type TRG) filled by parse from "gid", "owner", "time" and
 * "srcname"; parse also copies the "gid" value into chatId.
 */
package com.calvodor.live.foundation.chat.message2;

public final class TransferGroupMessage extends ChatMessage {
    /**
     * 群ID  gid
     */
    public String groupId;
    /**
     * 发起转让操作的人
     */
    public String sender;
    /**
     * 群主用户ID
     */
    public String groupCreator;
    /**
     * 转让的操作时间
     */
    public long time;

    /**
     * Log form listing group id, owner, time and sender.
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer("TRG");
        sb.append("[");
        sb.append("groupId=").append(groupId);
        sb.append(", groupCreater=").append(groupCreator);
        sb.append(", ").append(", time=").append(time);
        sb.append(", sender=").append(sender);
        sb.append("]");

        return sb.toString();
    }

    @Override
    public final String getType() {
        return TRG;
    }
}
