package com.calvodor.live.foundation.sdkbase.interfaces;

/**
 * Delivers user-defined messages, either one at a time with sender and timestamp, or as a batch in
 * one text.
 */
public interface RKLiveCloudReceivedUserDefinedMsgCallBack {

	/**
	 * 接收自定义消息
	 * 
	 * @param sender
	 *            发送人ID
	 * @param msgTxt
	 *            消息内容
	 * @param timestamp
	 *            消息发送时间戳
	 */

	public void onReceivedUserDefinedMsg(String sender, String msgTxt,
			long timestamp);

	/**
	 * 接收自定义批量消息
	 * 
	 * @param txt
	 *            消息内容
	 */
	public void onReceivedUserDefinedMsgs(String txt);
}
