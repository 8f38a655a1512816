/*
 * UIThreadUtil.OnMainAction that keeps an H5Fragment and a JSONObject and passes both to an
 * H5Fragment static method when action is called.
 */
package com.ixnevel.h5.ui;

import com.ixnevel.corelib.utils.UIThreadUtil;

import org.json.JSONObject;

final class H5FragmentLambda14 implements UIThreadUtil.OnMainAction {
	private final H5Fragment fragment;
	/**
	 * The object is held by reference, not copied.
	 */
	private final JSONObject json;

	private H5FragmentLambda14(H5Fragment fragment, JSONObject json) {
		this.fragment = fragment;
		this.json = json;
	}

	public static UIThreadUtil.OnMainAction lambdaFactory$(H5Fragment fragment, JSONObject json) {
		return new H5FragmentLambda14(fragment, json);
	}

	@Override public void action() {
		H5Fragment._lambda$responseH5EvaluationResult$15(fragment, json);
	}
}
