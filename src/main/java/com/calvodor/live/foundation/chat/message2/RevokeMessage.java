/*
 * Revocation notice (type MSR) naming the message being withdrawn. Unlike the other types it
 * builds itself through fromJson, which parse calls; every field except revokedId stays private
 * and shows only through toString.
 */
package com.calvodor.live.foundation.chat.message2;

import org.json.JSONObject;

public final class RevokeMessage extends ChatMessage {
    private String messageId;
    private String revokedId;   // 被撤回的MessageId
    private String senderUid;   // 发起撤回人的UID
    private String senderName;
    private long time;

    /**
     * Uses the catching helpers throughout, so missing keys give "" or 0 and the result is never
     * null; no key is required, so a payload with only a type still yields a message with empty
     * ids.
     */
    public static RevokeMessage fromJson(JSONObject json) {
        RevokeMessage revokeMessage = new RevokeMessage();

        revokeMessage.messageId = getStringField(json, "id");
        revokeMessage.revokedId = getStringField(json, "revokeid");
        revokeMessage.senderUid = getStringField(json, "src");
        revokeMessage.senderName = getStringField(json, "srcname");
        revokeMessage.time = getLongField(json, "time");
        revokeMessage.sequence = getSequence(json);

        return revokeMessage;
    }

    /**
     * The only public read of a parsed field besides toString.
     */
    public final String getRevokedId() {
        return revokedId;
    }

    @Override
    public final String toString() {	// 自定义 toString
        StringBuffer sb = new StringBuffer("MSR");
        sb.append("[");
        sb.append("mId=").append(messageId).append(", ");
        sb.append("mRevokedId=").append(revokedId).append(", ");
        sb.append("mSrcUid=").append(senderUid).append(", ");
        sb.append("mSrcName=").append(senderName).append(", ");
        sb.append("mTime=").append(time).append(", ");

        sb.append("TYPE=MSR");
        sb.append("]");

        return sb.toString();
    }

    @Override
    public final String getType() {
        return MSR;
    }
}
