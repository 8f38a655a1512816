/*
 * Runnable that keeps one BrowserActivity, set at creation, and passes it to a BrowserActivity
 * static method when run.
 */
package com.ixnevel.h5.ui;

final class BrowserActivityLambda5 implements Runnable {
	private final BrowserActivity activity;

	private BrowserActivityLambda5(BrowserActivity activity) {
		this.activity = activity;
	}

	public static Runnable lambdaFactory$(BrowserActivity activity) {
		return new BrowserActivityLambda5(activity);
	}

	@Override public void run() {
		BrowserActivity._lambda$pauseRecordEvent$4(activity);
	}
}
