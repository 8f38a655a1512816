/*
 * Runnable that captures an H5Fragment and a FileDownloadEntity at creation and, when run, passes
 * both to an H5Fragment static method.
 */
package com.ixnevel.h5.ui;

import com.ixnevel.corelib.entity.FileDownloadEntity;

final class H5FragmentLambda10 implements Runnable {
	private final H5Fragment fragment;
	/**
	 * The entity is stored as given, with no null check here.
	 */
	private final FileDownloadEntity entity;

	private H5FragmentLambda10(H5Fragment fragment, FileDownloadEntity entity) {
		this.fragment = fragment;
		this.entity = entity;
	}

	public static Runnable lambdaFactory$(H5Fragment fragment, FileDownloadEntity entity) {
		return new H5FragmentLambda10(fragment, entity);
	}

	@Override public void run() {
		H5Fragment._lambda$downloadFilesSuccess$11(fragment, entity);
	}
}
