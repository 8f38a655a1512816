/*
 * Fallback provider that PushProviderFactory returns when the device maker has no vendor provider
 * or its credentials are empty; every method does nothing.
 */
package com.calvodor.sdkbase.push;

import android.content.Context;

public final class NoOpPushProvider implements PushProviderFactory.PushProvider {
	@Override
	public final void register() {
		// NOOP
	}

	@Override
	public final void unregister(String uid) {
		// NOOP
	}

	@Override
	public final void resume() {
		// NOOP
	}
	@Override
	public final void clearNotification(Context content) {
		// NOOP
	}
}
