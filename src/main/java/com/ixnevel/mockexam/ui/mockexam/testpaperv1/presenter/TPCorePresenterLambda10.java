/*
 * Supplies an RxJava Action whose run calls TPCorePresenter._lambda$doStartExamRx$10 with no
 * arguments.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import io.reactivex.functions.Action;

final class TPCorePresenterLambda10 implements Action {
  /**
   * Nothing is captured, so this one instance, created at class load, serves every caller of
   * lambdaFactory$.
   */
  private static final TPCorePresenterLambda10 instance = new TPCorePresenterLambda10();

  private TPCorePresenterLambda10() {
  }

  public static Action lambdaFactory$() {
    return instance;
  }

  @Override
  public void run() throws Exception {
    TPCorePresenter._lambda$doStartExamRx$10();
  }
}
