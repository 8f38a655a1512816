/*
 * One-to-one chat message (type MMS) filled by ChatMessage.parse. parse sets chatId to receiver
 * when sender equals the current user name and to sender otherwise, so both fields decide which
 * conversation the message belongs to. Only the fields for the upper-cased mime kind are filled;
 * the rest keep null or 0.
 */
package com.calvodor.live.foundation.chat.message2;

public final class MediaMessage extends ChatMessage {
	public String msgSerialNum;	// 消息ID
	public String sender;   // 发送者名称
    public long time;	// 发送时间戳
	/**
	 * Taken from "dest"; becomes chatId for messages the current user sent.
	 */
	public String receiver;	// 接收者
	public String msgType;	// 如果是 text消息，text字段为消息节的取值为普通文本；
							// 如果是 image消息，text字段为消息节的取值为图片消息；
							// 如果是audio消息，text字段为语音消息
	public String extension;	// 第三方扩展信息
	public String content;  // 文本内容
	public long fileId;	// 文件id
	public long thumbFileId;   // 缩略图FileID
	public long fileSize;	// 文件文件长度
	public String fileName;	// 文件名
	public int duration;	// 文件时长，0表示没有

	public String thumbFingerprint;	// 缩略图指纹
	public String fingerprint;	// 指纹,
	/**
	 * Filled only for IMAGE, and 0 when the payload omits it.
	 */
	public int width;	// 图片宽度
	public int height;	// 图片高度
	public String msgSum;

	String senderUid;	// 发送者uid

	/**
	 * Leaves out receiver, thumbFileId, width, height, fingerprints and msgSum.
	 */
	@Override
    public final String toString() {
        StringBuffer sb = new StringBuffer("MMS");
		sb.append("[");
		sb.append("msgSerialNum=").append(msgSerialNum);
		sb.append(", sender=").append(sender);
        sb.append(", time=").append(time);
		sb.append(", msgType=").append(msgType);
		sb.append(", extension=").append(extension);
		sb.append(", content=").append(content);
		sb.append(", fileId=").append(fileId);
		sb.append(", fileSize=").append(fileSize);
		sb.append(", fileName=").append(fileName);
		sb.append(", duration=").append(duration);
		sb.append("]");

        return sb.toString();
    }

    @Override
    public final String getType() {
        return MMS_T;
    }

}
