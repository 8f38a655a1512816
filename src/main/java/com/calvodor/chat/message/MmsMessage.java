package com.calvodor.chat.message;

/**
 * "MMS": a one-to-one chat message (text, image, audio, video, file or custom, as "mime" says).
 */
public final class MmsMessage extends ChatMessage {
	public String messageId;
	public String src;
	public String srcName;
	/**
	 * The receiving account. GmgMessage has groupId here instead and otherwise the same fields.
	 */
	public String dest;
	public long time;
	public String extension;
	public String msgSum;
	public String mime;
	public String text;

	public long fileId;
	public long fileSize;
	public String fileName;
	public int width;
	public int height;
	public int duration;
	public long thumbFileId;

	@Override
	public String getType() {
		return "MMS";
	}
}
