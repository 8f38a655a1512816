/*
 * UIThreadUtil.OnMainAction that keeps an H5Fragment and a ResultBody and hands both to an
 * H5Fragment static method when action is called.
 */
package com.ixnevel.h5.ui;

import com.constraint.ResultBody;
import com.ixnevel.corelib.utils.UIThreadUtil;

final class H5FragmentLambda15 implements UIThreadUtil.OnMainAction {
	private final H5Fragment fragment;
	private final ResultBody body;

	private H5FragmentLambda15(H5Fragment fragment, ResultBody body) {
		this.fragment = fragment;
		this.body = body;
	}

	/**
	 * The private constructor makes this factory the sole way to build one.
	 */
	public static UIThreadUtil.OnMainAction lambdaFactory$(H5Fragment fragment, ResultBody body) {
		return new H5FragmentLambda15(fragment, body);
	}

	@Override public void action() {
		H5Fragment._lambda$onEnd$16(fragment, body);
	}
}
