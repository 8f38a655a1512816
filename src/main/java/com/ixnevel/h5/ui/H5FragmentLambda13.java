/*
 * UIThreadUtil.OnMainAction that keeps an H5Fragment and a long duration and passes both to an
 * H5Fragment static method when its action runs.
 */
package com.ixnevel.h5.ui;

import com.ixnevel.corelib.utils.UIThreadUtil;

final class H5FragmentLambda13 implements UIThreadUtil.OnMainAction {
	private final H5Fragment fragment;
	/**
	 * The duration is a primitive copy, so its value is fixed at creation.
	 */
	private final long duration;

	private H5FragmentLambda13(H5Fragment fragment, long duration) {
		this.fragment = fragment;
		this.duration = duration;
	}

	public static UIThreadUtil.OnMainAction lambdaFactory$(H5Fragment fragment, long duration) {
		return new H5FragmentLambda13(fragment, duration);
	}

	@Override public void action() {
		H5Fragment._lambda$audioUrlDuration$14(fragment, duration);
	}
}
