/*
 * Group-info change notice (type CMG) whose fields parse fills one by one; toString gives a
 * one-line log form.
 */
package com.calvodor.live.foundation.chat.message2;

/**
 * A mask of -1 marks an instance not built by parse, because parse stores 0 when the "mask" key is
 * absent.
 */
public final class GroupInfoMessage extends ChatMessage {
    /**
     * 群ID 
     */
    public String groupId;
    /**
     * 群名称
     */
    public String groupName;
    /**
     * 生成新消息后群组成员人数
     */
    public int userCount;
    /**
     * 变更群信息的操作时间
     */
    public long time;
    /**
     * 执行群信息变更的用户
     */
    public String sender;
    /**
     * 群描述
     */
    public String groupDescription;
    /**
     * 当前群信息的变更类型
     */
    public int mask = -1;

    /**
     * Lists the fields in the order parse reads them, except mask and sequence.
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer("CMG");
        sb.append("[");
        sb.append("groupId=").append(groupId);
        sb.append(", groupName=").append(groupName);
        sb.append(", groupUserCounts=").append(userCount);
        sb.append(", time=").append(time);
        sb.append(", sender=").append(sender);
        sb.append(", groupDescription=").append(groupDescription);
        sb.append("]");

        return sb.toString();
    }

    @Override
    public final String getType() {
        return CMG;
    }

}
