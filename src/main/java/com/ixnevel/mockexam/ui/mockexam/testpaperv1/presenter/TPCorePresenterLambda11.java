/*
 * Builds an RxJava Consumer that captures a presenter, three int positions, a paper page bean and
 * a CountDownLatchWithTag. On each emitted BaseEntity it passes all of them to
 * TPCorePresenter._lambda$doSubmitQuestionsWithPaper$11. The captured fields are final, so a
 * different position, bean or latch needs a new instance from lambdaFactory$.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

import io.reactivex.functions.Consumer;

final class TPCorePresenterLambda11 implements Consumer {
  private final TPCorePresenter presenter;

  private final int groupIndex;

  private final int index;

  private final int subIndex;

  private final TestPaperV1Entity.DataBean.PaperPageListBean bean;

  private final CountDownLatchWithTag latch;

  private TPCorePresenterLambda11(TPCorePresenter presenter, int groupIndex, int index, int subIndex, TestPaperV1Entity.DataBean.PaperPageListBean bean, CountDownLatchWithTag latch) {
    this.presenter = presenter;
    this.groupIndex = groupIndex;
    this.index = index;
    this.subIndex = subIndex;
    this.bean = bean;
    this.latch = latch;
  }

  public static Consumer lambdaFactory$(TPCorePresenter presenter, int groupIndex, int index, int subIndex, TestPaperV1Entity.DataBean.PaperPageListBean bean, CountDownLatchWithTag latch) {
    return new TPCorePresenterLambda11(presenter, groupIndex, index, subIndex, bean, latch);
  }

  @Override
  public void accept(Object value) throws Exception {
    // The emitted value is cast to BaseEntity, and any other type throws ClassCastException here.
    TPCorePresenter._lambda$doSubmitQuestionsWithPaper$11(presenter, groupIndex, index, subIndex, bean, latch,(BaseEntity)value);
  }
}
