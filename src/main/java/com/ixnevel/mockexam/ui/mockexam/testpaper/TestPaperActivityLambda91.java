/*
 * Runnable that calls TestPaperActivity.runStartEvaluatingWithView with a captured test-paper
 * entity, boolean flag and view. The flag is passed through unchanged. All values are fixed when
 * lambdaFactory$ builds the instance and are not reread when it runs.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

final class TestPaperActivityLambda91 implements Runnable {

  private final TestPaperActivity activity;
  private final TestPaperEntity entity;
  private final boolean flag;
  private final View view;

  private TestPaperActivityLambda91(TestPaperActivity activity, TestPaperEntity entity,
      boolean flag, View view) {
    this.activity = activity;
    this.entity = entity;
    this.flag = flag;
    this.view = view;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity, TestPaperEntity entity,
      boolean flag, View view) {
    return new TestPaperActivityLambda91(activity, entity, flag, view);
  }

  @Override public void run() {
    TestPaperActivity.runStartEvaluatingWithView(activity, entity, flag, view);
  }
}
