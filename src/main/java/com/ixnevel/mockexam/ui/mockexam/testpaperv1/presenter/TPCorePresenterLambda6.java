/*
 * Builds an RxJava Function tied to one TPCorePresenter that maps each PaperPageListBean through
 * TPCorePresenter._lambda$doStartExamRx$4.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.functions.Function;

final class TPCorePresenterLambda6 implements Function {
  private final TPCorePresenter presenter;

  private TPCorePresenterLambda6(TPCorePresenter presenter) {
    this.presenter = presenter;
  }

  public static Function lambdaFactory$(TPCorePresenter presenter) {
    return new TPCorePresenterLambda6(presenter);
  }

  @Override
  public Object apply(Object value) throws Exception {
    // The static method's return value is passed downstream as it is, and a non-bean input throws
    // ClassCastException.
    return TPCorePresenter._lambda$doStartExamRx$4(presenter,(TestPaperV1Entity.DataBean.PaperPageListBean)value);
  }
}
