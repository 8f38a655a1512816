/*
 * Stateless dialog click listener with one shared instance that forwards the dialog and the
 * clicked button index to an H5Fragment static method.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;

final class H5FragmentLambda17 implements DialogInterface.OnClickListener {
	private static final H5FragmentLambda17 instance = new H5FragmentLambda17();

	private H5FragmentLambda17() {
	}

	public static DialogInterface.OnClickListener lambdaFactory$() {
		return instance;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		H5Fragment._lambda$null$6(dialog, which);
	}
}
