/*
 * Static entry point that starts and stops the chat module. The private constructor means it is
 * only used through its class methods.
 */
package com.calvodor.chat;

import android.text.TextUtils;

import com.calvodor.chat.impl.ChatManagerImpl;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

public class RKCloudChat {

	private RKCloudChat() {
	}

	/**
	 * Does nothing unless a user name and a context are set. It then starts the chat manager
	 * before the config manager, the reminder fetch and the group sync. Both methods lock on the
	 * class, so they never overlap.
	 */
	public static synchronized void init() {
		if (TextUtils.isEmpty(RKCloud.getUserName())
				|| RKCloud.getContext() == null) {
			RKCloudLog.d("RKCloudChat", "init failed.");
			return;
		}

		ChatManagerImpl chatManager = ChatManagerImpl.getInstance();
		chatManager.init();
		RKCloudChatConfigManager.getInstance(RKCloud.getContext());
		chatManager.fetchMsgRemind();
		chatManager.syncAllGroupInfos();
	}

	public static synchronized void unInit() {
		ChatManagerImpl.getInstance().release();
		RKCloudChatConfigManager.releaseInstance();
	}
}
