package com.calvodor.chat.message;

/**
 * "GMG": a group chat message (text, image, audio, video, file or custom, as "mime" says), and the users it
 * reminds (@).
 */
public final class GmgMessage extends ChatMessage {
	/**
	 * Same body fields as MmsMessage, with groupId in place of dest, plus remind.
	 */
	public String groupId;
	public String remind;
	public String messageId;
	public String src;
	public String srcName;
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
		return "GMG";
	}
}
