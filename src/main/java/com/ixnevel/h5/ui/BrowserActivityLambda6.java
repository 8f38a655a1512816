/*
 * Runnable that stores a BrowserActivity and a JSONObject and forwards both to a BrowserActivity
 * static method when run.
 */
package com.ixnevel.h5.ui;

import org.json.JSONObject;

final class BrowserActivityLambda6 implements Runnable {
	private final BrowserActivity activity;
	/**
	 * The object is kept by reference, so changes made to it before run are seen when run is
	 * called.
	 */
	private final JSONObject json;

	private BrowserActivityLambda6(BrowserActivity activity, JSONObject json) {
		this.activity = activity;
		this.json = json;
	}

	public static Runnable lambdaFactory$(BrowserActivity activity, JSONObject json) {
		return new BrowserActivityLambda6(activity, json);
	}

	@Override public void run() {
		BrowserActivity._lambda$OnResult$5(activity, json);
	}
}
