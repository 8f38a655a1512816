/*
 * Runnable that calls TestPaperActivity.runStartEvaluatingStepThree on the captured activity. It
 * keeps only the activity, so each run makes the same call.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda89 implements Runnable {

  private final TestPaperActivity activity;

  private TestPaperActivityLambda89(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda89(activity);
  }

  @Override public void run() {
    TestPaperActivity.runStartEvaluatingStepThree(activity);
  }
}
