/*
 * Runnable that keeps a BrowserActivity and a string, both fixed at creation, and hands both to a
 * BrowserActivity static method when run.
 */
package com.ixnevel.h5.ui;

final class BrowserActivityLambda4 implements Runnable {
	private final BrowserActivity activity;
	private final String text;

	private BrowserActivityLambda4(BrowserActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public static Runnable lambdaFactory$(BrowserActivity activity, String text) {
		return new BrowserActivityLambda4(activity, text);
	}

	@Override public void run() {
		BrowserActivity._lambda$playRecordEvent$3(activity, text);
	}
}
