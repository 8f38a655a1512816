/*
 * Binds an activity, TestPaperEntity and View to _lambda$controllerScene$41, so that a Consumer
 * can invoke it with nothing but the emitted value.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda44 implements Consumer {
  private final TestPaperActivity activity;
  private final TestPaperEntity entity;
  private final View view;

  private TestPaperActivityLambda44(TestPaperActivity activity, TestPaperEntity entity, View view) {
    this.activity = activity;
    this.entity = entity;
    this.view = view;
  }

  public static Consumer lambdaFactory$(TestPaperActivity activity, TestPaperEntity entity, View view) {
    return new TestPaperActivityLambda44(activity, entity, view);
  }

  @Override
  public void accept(Object value) throws Exception {
    // A non-Integer value stops here with ClassCastException, and the activity method then never
    // runs for that emission.
    TestPaperActivity._lambda$controllerScene$41(activity, entity, view, (Integer) value);
  }
}
