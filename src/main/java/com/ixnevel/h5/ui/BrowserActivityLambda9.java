/*
 * Stateless Runnable whose factory returns one shared instance; run calls a no-argument
 * BrowserActivity static method.
 */
package com.ixnevel.h5.ui;

final class BrowserActivityLambda9 implements Runnable {
	private static final BrowserActivityLambda9 instance = new BrowserActivityLambda9();

	private BrowserActivityLambda9() {
	}

	public static Runnable lambdaFactory$() {
		return instance;
	}

	@Override public void run() {
		BrowserActivity._lambda$audioPlayError$8();
	}
}
