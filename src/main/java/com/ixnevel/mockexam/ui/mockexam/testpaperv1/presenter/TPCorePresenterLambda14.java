/*
 * Builds an RxJava Consumer tied to one TPCorePresenter that forwards each emitted
 * PaperPageListBean, with that presenter, to TPCorePresenter._lambda$null$6.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.functions.Consumer;

final class TPCorePresenterLambda14 implements Consumer {
  private final TPCorePresenter presenter;

  private TPCorePresenterLambda14(TPCorePresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer lambdaFactory$(TPCorePresenter presenter) {
    return new TPCorePresenterLambda14(presenter);
  }

  @Override
  public void accept(Object value) throws Exception {
    // The cast rejects any value that is not a PaperPageListBean with ClassCastException.
    TPCorePresenter._lambda$null$6(presenter,(TestPaperV1Entity.DataBean.PaperPageListBean)value);
  }
}
