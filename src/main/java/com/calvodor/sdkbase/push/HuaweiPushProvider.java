/*
 * Connects the Huawei push agent to the PushProvider contract using RKCloud's application context.
 * register only requests a token, while unregister and resume switch delivery of both notification
 * and normal messages off and on, so those two calls mirror each other.
 */
package com.calvodor.sdkbase.push;

import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

public final class HuaweiPushProvider implements PushProviderFactory.PushProvider {
	private String TAG = getClass().getSimpleName();
	private final String key;

	public HuaweiPushProvider(String key) {
		this.key = key;
	}

	@Override
	public final void register() {
		RKCloudLog.i(TAG,"______________requestToken____________________________");
		PushManager.requestToken(RKCloud.getContext());

	}

	@Override
	public final void unregister(String uid) {
		// The uid is only logged here and is not passed to the push agent.
		RKCloudLog.i(TAG,"stopPush tocken = "+uid);
		PushManager.enableReceiveNotifyMsg(RKCloud.getContext(),false);
		PushManager.enableReceiveNormalMsg(RKCloud.getContext(),false);
	}

	@Override
	public final void resume() {
		//启动华为PUSH消息
		RKCloudLog.i(TAG,"startPush");
		PushManager.enableReceiveNotifyMsg(RKCloud.getContext(),true);
		PushManager.enableReceiveNormalMsg(RKCloud.getContext(),true);
	}
	
	@Override
	public final void clearNotification(Context content) {

	}

}
