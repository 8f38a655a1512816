/*
 * Supplies one shared RxJava Consumer that hands each emitted Throwable to
 * TPCorePresenter._lambda$doStartExamRx$9 with no presenter bound.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import io.reactivex.functions.Consumer;

final class TPCorePresenterLambda9 implements Consumer {
  private static final TPCorePresenterLambda9 instance = new TPCorePresenterLambda9();

  private TPCorePresenterLambda9() {
  }

  public static Consumer lambdaFactory$() {
    return instance;
  }

  @Override
  public void accept(Object value) throws Exception {
    // Anything other than a Throwable fails this cast.
    TPCorePresenter._lambda$doStartExamRx$9((Throwable)value);
  }
}
