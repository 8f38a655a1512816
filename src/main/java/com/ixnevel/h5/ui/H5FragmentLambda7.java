/*
 * Runnable holding one H5Fragment that it passes to an H5Fragment static method each time it runs.
 */
package com.ixnevel.h5.ui;

final class H5FragmentLambda7 implements Runnable {
	private final H5Fragment fragment;

	private H5FragmentLambda7(H5Fragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable lambdaFactory$(H5Fragment fragment) {
		return new H5FragmentLambda7(fragment);
	}

	@Override public void run() {
		H5Fragment._lambda$pauseRecordEvent$4(fragment);
	}
}
