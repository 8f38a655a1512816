/*
 * Runnable that calls TestPaperActivity.runStartEvaluatingStepOne on the captured activity. It
 * keeps only the activity, so each run makes the same call.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda87 implements Runnable {

  private final TestPaperActivity activity;

  private TestPaperActivityLambda87(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda87(activity);
  }

  @Override public void run() {
    TestPaperActivity.runStartEvaluatingStepOne(activity);
  }
}
