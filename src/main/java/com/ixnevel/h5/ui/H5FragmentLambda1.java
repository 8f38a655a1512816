/*
 * Click listener bound to one H5Fragment that passes the fragment and the clicked View to an
 * H5Fragment static method.
 */
package com.ixnevel.h5.ui;

import android.view.View;

final class H5FragmentLambda1 implements View.OnClickListener {
	private final H5Fragment fragment;

	private H5FragmentLambda1(H5Fragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener lambdaFactory$(H5Fragment fragment) {
		return new H5FragmentLambda1(fragment);
	}

	@Override public void onClick(View v) {
		H5Fragment._lambda$setupViews$0(fragment, v);
	}
}
