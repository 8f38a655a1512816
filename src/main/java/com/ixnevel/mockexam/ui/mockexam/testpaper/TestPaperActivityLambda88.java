/*
 * Runnable that calls TestPaperActivity.runStartEvaluatingStepTwo on the captured activity. It
 * keeps only the activity, so each run makes the same call.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda88 implements Runnable {

  private final TestPaperActivity activity;

  private TestPaperActivityLambda88(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda88(activity);
  }

  @Override public void run() {
    TestPaperActivity.runStartEvaluatingStepTwo(activity);
  }
}
