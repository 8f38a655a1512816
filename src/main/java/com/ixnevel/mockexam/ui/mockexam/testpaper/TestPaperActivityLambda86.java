/*
 * Runnable that, when run, forwards two texts and a test-paper entity to
 * TestPaperActivity.runStartEvaluatingWithTexts. The strings keep the order they were given to
 * lambdaFactory$, so swapping them at the factory swaps them at the target.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

final class TestPaperActivityLambda86 implements Runnable {

  private final TestPaperActivity activity;
  private final String firstText;
  private final String secondText;
  private final TestPaperEntity entity;

  private TestPaperActivityLambda86(TestPaperActivity activity, String firstText,
      String secondText, TestPaperEntity entity) {
    this.activity = activity;
    this.firstText = firstText;
    this.secondText = secondText;
    this.entity = entity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity, String firstText,
      String secondText, TestPaperEntity entity) {
    return new TestPaperActivityLambda86(activity, firstText, secondText, entity);
  }

  @Override public void run() {
    // All four captured values are passed unchanged. Nothing is read from the activity at run time
    // except through the target method.
    TestPaperActivity.runStartEvaluatingWithTexts(activity, firstText, secondText, entity);
  }
}
