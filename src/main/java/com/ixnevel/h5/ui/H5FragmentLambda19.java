/*
 * Shared stateless dialog click listener that hands the dialog and button index of each click to
 * an H5Fragment static method.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;

final class H5FragmentLambda19 implements DialogInterface.OnClickListener {
	private static final H5FragmentLambda19 instance = new H5FragmentLambda19();

	private H5FragmentLambda19() {
	}

	public static DialogInterface.OnClickListener lambdaFactory$() {
		return instance;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		H5Fragment._lambda$null$8(dialog, which);
	}
}
