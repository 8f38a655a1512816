/*
 * Runnable holding one H5Fragment, fixed at creation, that hands it to an H5Fragment static method
 * when run.
 */
package com.ixnevel.h5.ui;

final class H5FragmentLambda11 implements Runnable {
	private final H5Fragment fragment;

	private H5FragmentLambda11(H5Fragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable lambdaFactory$(H5Fragment fragment) {
		return new H5FragmentLambda11(fragment);
	}

	@Override public void run() {
		H5Fragment._lambda$downloadCompleted$12(fragment);
	}
}
