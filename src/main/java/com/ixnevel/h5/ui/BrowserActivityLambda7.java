/*
 * Runnable that stores a BrowserActivity and a ResultBody and passes both to a BrowserActivity
 * static method when run.
 */
package com.ixnevel.h5.ui;

import com.constraint.ResultBody;

final class BrowserActivityLambda7 implements Runnable {
	private final BrowserActivity activity;
	private final ResultBody body;

	private BrowserActivityLambda7(BrowserActivity activity, ResultBody body) {
		this.activity = activity;
		this.body = body;
	}

	/**
	 * The private constructor leaves this factory as the only way to build one.
	 */
	public static Runnable lambdaFactory$(BrowserActivity activity, ResultBody body) {
		return new BrowserActivityLambda7(activity, body);
	}

	@Override public void run() {
		BrowserActivity._lambda$onEnd$6(activity, body);
	}
}
