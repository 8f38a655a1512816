/*
 * Stateless Runnable with one shared instance that calls a no-argument H5Fragment static method
 * when run.
 */
package com.ixnevel.h5.ui;

final class H5FragmentLambda12 implements Runnable {
	private static final H5FragmentLambda12 instance = new H5FragmentLambda12();

	private H5FragmentLambda12() {
	}

	public static Runnable lambdaFactory$() {
		return instance;
	}

	@Override public void run() {
		H5Fragment._lambda$audioPlayComplete$13();
	}
}
