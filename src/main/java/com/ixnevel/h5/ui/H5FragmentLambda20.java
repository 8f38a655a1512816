/*
 * Dialog click listener holding an H5Fragment and a string, both fixed at creation; each click
 * passes them with the dialog and button index to an H5Fragment static method.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;

final class H5FragmentLambda20 implements DialogInterface.OnClickListener {
	private final H5Fragment fragment;
	private final String text;

	private H5FragmentLambda20(H5Fragment fragment, String text) {
		this.fragment = fragment;
		this.text = text;
	}

	public static DialogInterface.OnClickListener lambdaFactory$(H5Fragment fragment, String text) {
		return new H5FragmentLambda20(fragment, text);
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		H5Fragment._lambda$null$9(fragment, text, dialog, which);
	}
}
