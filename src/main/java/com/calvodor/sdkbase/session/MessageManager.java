/*
 * Routes pushed message strings. An "NMN-<id>" notice triggers a server fetch only when its id is
 * newer than both stored marks. A "<type>,<field>,<payload>" string is delivered straight to the
 * callback registered for that type.
 */
package com.calvodor.sdkbase.session;

import android.text.TextUtils;

import com.calvodor.sdkbase.HttpCallback;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Result;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageManager implements HttpCallback {

	private static final MessageManager INSTANCE = new MessageManager();

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	private MessageManager() {

	}

	@Override
	public final void onThreadProgress(Progress progress) {
	}

	@Override
	public final void onThreadResponse(Result result) {
		int type = MessageType.THIRD;
	}

	/**
	 * 处理收到的消息流
	 */
	public static void onReceivedMessage(String messageJson) {
		// Pushes that arrive while preferences is null are dropped, not kept for later.
		if (SessionManager2.preferences == null || TextUtils.isEmpty(messageJson)) {
			return;
		}

		RKCloudLog.d("BaseMessageManager", String.format("onReceivedMessage--begin--message=%s", messageJson));

		if (messageJson.startsWith("NMN")) {// 有新消息的消息推送(NMN-10022，特指：10022就是LPS-ID)
			// 1.本地取出maxMsgId和maxLPSId
			long maxMsgId = SessionManager2.preferences.getLong("key_max_message_id", 0L);
			RKCloudLog.d("BaseMessageManager", "onReceivedMessage--maxMsgId=" + maxMsgId);
			long maxLPSId = SessionManager2.preferences.getLong("key_max_lps_message_id", 0L);
			RKCloudLog.d("BaseMessageManager", "onReceivedMessage--maxLPSId=" + maxLPSId);

			// 2.取出推送过来的-LPSId
			String[] splitStr = messageJson.split("-");
			// Uses the text after the first '-'; for "NMN-500", revNMNumber is 500.
			long revNMNumber = Long.parseLong(splitStr[1]);
			RKCloudLog.d("BaseMessageManager", "onReceivedMessage--Received NMN number= " + revNMNumber);

			// 3.比较新的lps-id和旧lps-id
			if (revNMNumber <= maxLPSId) {
				RKCloudLog.d("BaseMessageManager", "onReceivedMessage--new LPS id <= old LPS id, so ignore and return.");
				return;
			}

			// Example: with a stored LPS id of 480 and message id of 490, "NMN-500" stores 500
			// and, since 500 > 490, requests a fetch. A later "NMN-495" is then ignored because
			// 495 <= 500. The LPS id is stored before the fetch decision, so a repeated id is
			// ignored even when no fetch was made.
			RKCloudLog.d("BaseMessageManager", "onReceivedMessage--new LPS id > old LPS id");
			// 4.更新LPS-ID
			SessionManager2.preferences.putLong("key_max_lps_message_id", revNMNumber);
			// 5.比较新的lpsId和旧msgId
			if (revNMNumber > maxMsgId) {
				RKCloudLog.d("BaseMessageManager", "onReceivedMessage--new LPS id > old message id, so do get message");
				SessionManager2.requestManager.getMessage();
			} else {
				RKCloudLog.d("BaseMessageManager", "onReceivedMessage--new LPS id <= old message id, so ignore");
			}
		} else {
			// The middle field is skipped, and everything after the second comma, commas included,
			// is the payload. For example, "2,x,a,b" delivers ["a,b"] to the type-2 callback.
			int firstSplit = messageJson.indexOf(",");
			if (firstSplit <= 0) {
				return;
			}
			int messageType = Integer.parseInt(messageJson.substring(0, firstSplit));
			// 保护一下
			if (messageType < 0 || messageType > 3) {
				return;
			}

			HashMap<Integer, RKCloud.MessageCallBack> messageCallBacks = SessionManager2.getMessageCallBacks();
			if (messageCallBacks.get(messageType) != null) {
				int secondSplit = messageJson.indexOf(",", firstSplit + 1);
				if (secondSplit <= 0) {
					return;
				}
				ArrayList<String> messageList = new ArrayList<String>();
				messageList.add(messageJson.substring(secondSplit + 1));
				messageCallBacks.get(messageType).onMessageReceive(messageList);
			}
		}
		RKCloudLog.d("BaseMessageManager", "onReceivedMessage--end");
	}
}
