/*
 * Supplies one shared RxJava Consumer that passes each PaperPageListBean to the static
 * TPCorePresenter._lambda$doStartExamRx$8 with no presenter bound.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.functions.Consumer;

final class TPCorePresenterLambda8 implements Consumer {
  /**
   * Nothing is captured, so one instance serves all callers.
   */
  private static final TPCorePresenterLambda8 instance = new TPCorePresenterLambda8();

  private TPCorePresenterLambda8() {
  }

  public static Consumer lambdaFactory$() {
    return instance;
  }

  @Override
  public void accept(Object value) throws Exception {
    TPCorePresenter._lambda$doStartExamRx$8((TestPaperV1Entity.DataBean.PaperPageListBean)value);
  }
}
