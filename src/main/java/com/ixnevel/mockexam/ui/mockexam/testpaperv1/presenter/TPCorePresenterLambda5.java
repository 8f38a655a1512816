/*
 * Builds an RxJava Function that keeps a presenter and a fixed int index and maps each emitted
 * Integer through TPCorePresenter._lambda$doStartExamRx$3.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import io.reactivex.functions.Function;

final class TPCorePresenterLambda5 implements Function {
  private final TPCorePresenter presenter;

  private final int index;

  private TPCorePresenterLambda5(TPCorePresenter presenter, int index) {
    this.presenter = presenter;
    this.index = index;
  }

  public static Function lambdaFactory$(TPCorePresenter presenter, int index) {
    return new TPCorePresenterLambda5(presenter, index);
  }

  @Override
  public Object apply(Object value) throws Exception {
    // The index stays the same for every emission while the Integer changes, and a non-Integer
    // value throws ClassCastException.
    return TPCorePresenter._lambda$doStartExamRx$3(presenter, index,(Integer)value);
  }
}
