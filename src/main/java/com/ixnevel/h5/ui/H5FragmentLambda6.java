/*
 * Runnable that keeps an H5Fragment and a string, both set at creation, and forwards both to an
 * H5Fragment static method when run.
 */
package com.ixnevel.h5.ui;

final class H5FragmentLambda6 implements Runnable {
	private final H5Fragment fragment;
	private final String text;

	private H5FragmentLambda6(H5Fragment fragment, String text) {
		this.fragment = fragment;
		this.text = text;
	}

	public static Runnable lambdaFactory$(H5Fragment fragment, String text) {
		return new H5FragmentLambda6(fragment, text);
	}

	@Override public void run() {
		H5Fragment._lambda$playRecordEvent$3(fragment, text);
	}
}
