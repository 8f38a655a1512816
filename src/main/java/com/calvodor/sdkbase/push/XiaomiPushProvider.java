/*
 * Routes PushProvider calls to the Xiaomi MiPush client, registering with the stored app id and
 * key against RKCloud's application context.
 */
package com.calvodor.sdkbase.push;

import android.content.Context;

import com.calvodor.sdkbase.RKCloud;
import com.xiaomi.mipush.sdk.MiPushClient;

public final class XiaomiPushProvider implements PushProviderFactory.PushProvider {
	private final String appId;
	private final String appKey;

	public XiaomiPushProvider(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	@Override
	public final void register() {
		MiPushClient.registerPush(RKCloud.getContext(), appId, appKey);
	}

	@Override
	public final void unregister(String uid) {
		// The uid argument is ignored, so unregistration applies to the whole app.
		MiPushClient.unregisterPush(RKCloud.getContext());
	}

	@Override
	public final void resume() {
		MiPushClient.resumePush(RKCloud.getContext(), null);
	}
	@Override
	public final void clearNotification(Context content) {
		// Uses the passed context, while the other methods use RKCloud's context.
		MiPushClient.clearNotification(content);
	}
}
