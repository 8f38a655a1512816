/*
 * Connects an RxJava Consumer to the static TestPaperActivity._lambda$controllerChoice$1. Each
 * emitted value is supplied together with the activity, entity and view held since construction.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda4 implements Consumer {
  private final TestPaperActivity activity;
  private final TestPaperEntity entity;
  private final View view;

  private TestPaperActivityLambda4(TestPaperActivity activity, TestPaperEntity entity, View view) {
    this.activity = activity;
    this.entity = entity;
    this.view = view;
  }

  public static Consumer lambdaFactory$(TestPaperActivity activity, TestPaperEntity entity, View view) {
    return new TestPaperActivityLambda4(activity, entity, view);
  }

  /**
   * accept declares Exception, so any failure in the target method propagates to whichever caller
   * invoked accept.
   */
  @Override
  public void accept(Object value) throws Exception {
    TestPaperActivity._lambda$controllerChoice$1(activity, entity, view, (Integer) value);
  }
}
