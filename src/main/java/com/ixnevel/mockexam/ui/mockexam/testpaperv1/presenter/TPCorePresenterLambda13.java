/*
 * Builds an RxJava Consumer tied to one TPCorePresenter that forwards each emitted
 * PaperPageListBean, with that presenter, to TPCorePresenter._lambda$null$5.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.functions.Consumer;

final class TPCorePresenterLambda13 implements Consumer {
  private final TPCorePresenter presenter;

  private TPCorePresenterLambda13(TPCorePresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer lambdaFactory$(TPCorePresenter presenter) {
    return new TPCorePresenterLambda13(presenter);
  }

  @Override
  public void accept(Object value) throws Exception {
    // Values of another type fail the cast with ClassCastException before the presenter method is
    // reached.
    TPCorePresenter._lambda$null$5(presenter,(TestPaperV1Entity.DataBean.PaperPageListBean)value);
  }
}
