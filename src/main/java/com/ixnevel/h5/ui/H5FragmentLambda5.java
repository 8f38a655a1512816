/*
 * Click listener holding one H5Fragment; each click forwards that fragment and the clicked View to
 * an H5Fragment static method.
 */
package com.ixnevel.h5.ui;

import android.view.View;

final class H5FragmentLambda5 implements View.OnClickListener {
	private final H5Fragment fragment;

	private H5FragmentLambda5(H5Fragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener lambdaFactory$(H5Fragment fragment) {
		return new H5FragmentLambda5(fragment);
	}

	@Override public void onClick(View v) {
		H5Fragment._lambda$initHomeUI$2(fragment, v);
	}
}
