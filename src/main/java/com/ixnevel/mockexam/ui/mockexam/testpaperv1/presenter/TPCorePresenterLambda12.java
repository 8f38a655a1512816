/*
 * Builds an RxJava Consumer that keeps a presenter and a CountDownLatchWithTag, and hands each
 * emitted Throwable, together with both, to TPCorePresenter._lambda$doSubmitQuestionsWithPaper$12.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

import io.reactivex.functions.Consumer;

final class TPCorePresenterLambda12 implements Consumer {
  private final TPCorePresenter presenter;

  private final CountDownLatchWithTag latch;

  private TPCorePresenterLambda12(TPCorePresenter presenter, CountDownLatchWithTag latch) {
    this.presenter = presenter;
    this.latch = latch;
  }

  public static Consumer lambdaFactory$(TPCorePresenter presenter, CountDownLatchWithTag latch) {
    return new TPCorePresenterLambda12(presenter, latch);
  }

  @Override
  public void accept(Object value) throws Exception {
    // The value must be a Throwable, or the cast throws ClassCastException.
    TPCorePresenter._lambda$doSubmitQuestionsWithPaper$12(presenter, latch,(Throwable)value);
  }
}
