/*
 * Wraps a TestPaperActivity so that each value an RxJava stream emits is cast to Integer and
 * passed, with the activity, to _lambda$controllerScene$32.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda35 implements Consumer {
  private final TestPaperActivity activity;

  private TestPaperActivityLambda35(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Consumer lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda35(activity);
  }

  @Override
  public void accept(Object value) throws Exception {
    TestPaperActivity._lambda$controllerScene$32(activity, (Integer) value);
  }
}
