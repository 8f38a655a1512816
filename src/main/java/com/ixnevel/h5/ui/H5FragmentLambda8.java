/*
 * UIThreadUtil.OnMainAction holding one H5Fragment; each action call passes that fragment to an
 * H5Fragment static method, and each factory call builds a new instance.
 */
package com.ixnevel.h5.ui;

import com.ixnevel.corelib.utils.UIThreadUtil;

final class H5FragmentLambda8 implements UIThreadUtil.OnMainAction {
	private final H5Fragment fragment;

	private H5FragmentLambda8(H5Fragment fragment) {
		this.fragment = fragment;
	}

	public static UIThreadUtil.OnMainAction lambdaFactory$(H5Fragment fragment) {
		return new H5FragmentLambda8(fragment);
	}

	@Override public void action() {
		H5Fragment._lambda$cancelRecordEvent$5(fragment);
	}
}
