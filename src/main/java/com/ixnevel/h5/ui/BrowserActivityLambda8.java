/*
 * Stateless Runnable with one shared instance that calls a no-argument BrowserActivity static
 * method when run.
 */
package com.ixnevel.h5.ui;

final class BrowserActivityLambda8 implements Runnable {
	private static final BrowserActivityLambda8 instance = new BrowserActivityLambda8();

	private BrowserActivityLambda8() {
	}

	public static Runnable lambdaFactory$() {
		return instance;
	}

	@Override public void run() {
		BrowserActivity._lambda$audioPlayComplete$7();
	}
}
