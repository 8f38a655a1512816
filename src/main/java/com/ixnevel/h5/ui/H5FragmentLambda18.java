/*
 * Dialog click listener that holds an H5Fragment and, on each click, passes it with the dialog and
 * button index to an H5Fragment static method.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;

final class H5FragmentLambda18 implements DialogInterface.OnClickListener {
	private final H5Fragment fragment;

	private H5FragmentLambda18(H5Fragment fragment) {
		this.fragment = fragment;
	}

	public static DialogInterface.OnClickListener lambdaFactory$(H5Fragment fragment) {
		return new H5FragmentLambda18(fragment);
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		H5Fragment._lambda$null$7(fragment, dialog, which);
	}
}
