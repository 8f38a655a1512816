/*
 * Binds one TPCorePresenter to an RxJava Consumer that casts each emitted value to Long and
 * forwards both to _lambda$new$0.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import io.reactivex.functions.Consumer;

final class TPCorePresenterLambda1 implements Consumer {
  private final TPCorePresenter presenter;

  private TPCorePresenterLambda1(TPCorePresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer lambdaFactory$(TPCorePresenter presenter) {
    return new TPCorePresenterLambda1(presenter);
  }

  @Override
  public void accept(Object value) throws Exception {
    // A value that is not a Long fails this cast with ClassCastException before the presenter code
    // runs.
    TPCorePresenter._lambda$new$0(presenter,(Long)value);
  }
}
