/*
 * RxJava Consumer that, for each value it receives, calls TestPaperActivity.runControllerChoice
 * with the activity, test-paper entity and view captured at creation.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda9 implements Consumer  {

  private final TestPaperActivity activity;
  private final TestPaperEntity entity;
  private final View view;

  private TestPaperActivityLambda9(TestPaperActivity activity, TestPaperEntity entity, View view) {
    this.activity = activity;
    this.entity = entity;
    this.view = view;
  }

  public static Consumer lambdaFactory$(TestPaperActivity activity, TestPaperEntity entity,
      View view) {
    return new TestPaperActivityLambda9(activity, entity, view);
  }

  /**
   * The Consumer is declared raw, so the value arrives as Object and is cast to Integer here. An
   * emission of any other type throws ClassCastException from accept.
   */
  @Override public void accept(Object o) throws Exception {
    TestPaperActivity.runControllerChoice(activity,entity, view, (Integer) o);
  }
}
