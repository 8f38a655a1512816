/*
 * Routes push-channel callbacks into the session layer: message and reconnect callbacks first
 * check that SessionManager2 is initialized and otherwise only log. A message body of exactly
 * "NMN" triggers a pull via requestManager.fetchMessages() instead of being parsed, while any
 * other body goes to MessageManager. A failed authentication reports session error 1011, and a
 * reconnect also pulls messages.
 */
package com.calvodor.sdkbase.session;

import com.calvodor.android.lps.ConnectState;
import com.calvodor.android.lps.RKPushMessageListener;
import com.calvodor.sdkbase.RKCloudLog;

final class PushListener implements RKPushMessageListener {

	PushListener() {
	}

	@Override
	public final void onReciveMessage(String PUSHKEY, String messages)
	{
		RKCloudLog.d(SessionManager2.TAG, "onReciveMessage---begin---received type = " + PUSHKEY + ", message = " + messages);

		if (!SessionManager2.isInitialized())
		{
			RKCloudLog.w(SessionManager2.TAG, "onReciveMessage type = " + PUSHKEY + ", but sdk not init sucess so do nothing.");
			return;
		}

		if (messages.equals("NMN"))
		{
			if (SessionManager2.isInitialized())
			{
				RKCloudLog.d(SessionManager2.TAG, "onReciveMessage--received NMN, and call getMmessage()");
				SessionManager2.requestManager.fetchMessages();
			}
			else
			{
				RKCloudLog.w(SessionManager2.TAG, "onReciveMessage--received NMN, but RKCloud is uninit, so ingore.");
				// 暂时没有什么处理
			}
			return;
		}
		else
		{
			MessageManager.getInstance();
			MessageManager.onReceivedMessage(messages);
		}
		// Reached only for non-"NMN" bodies, because the "NMN" branch returns early.
		RKCloudLog.d(SessionManager2.TAG, "onReciveMessage---end---received  type = " + PUSHKEY + ", message = " + messages);
	}

	@Override
	public final void onReciveAuthResult(String PUSHKEY, boolean result)
	{
		RKCloudLog.i(SessionManager2.TAG, "onReciveAuthResult result : " + result);
		// Only failure is acted on, and unlike the other callbacks this runs without an
		// initialization check.
		if (!result) {
			SessionManager2.handleSessionError(1011);
		}
	}

	@Override
	public final void onConnectionChange(String PUSHKEY, ConnectState state)
	{
		RKCloudLog.i(SessionManager2.TAG, "onConnectionChange state : " + state);
		// 网络恢复，主动获取消息
		if (ConnectState.CONNECTED == state)
		{
			// Connection changes other than CONNECTED fall through with only the log above.
			if (!SessionManager2.isInitialized())
			{
				RKCloudLog.w(SessionManager2.TAG, "onConnectionChange notify, but not init; so  just return.");
				return;
			}
			// 离线消息的拉取
			SessionManager2.requestManager.fetchMessages();
		}
	}
}
