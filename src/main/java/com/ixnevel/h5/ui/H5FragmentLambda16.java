/*
 * Stateless dialog click listener whose factory returns one shared instance; each click passes the
 * dialog and button index to an H5Fragment static method.
 */
package com.ixnevel.h5.ui;

import android.content.DialogInterface;

final class H5FragmentLambda16 implements DialogInterface.OnClickListener {
	private static final H5FragmentLambda16 instance = new H5FragmentLambda16();

	private H5FragmentLambda16() {
	}

	public static DialogInterface.OnClickListener lambdaFactory$() {
		return instance;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		H5Fragment._lambda$showSecondEvalErrorDialog$17(dialog, which);
	}
}
