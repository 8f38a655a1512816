/*
 * Runnable that calls TestPaperActivity.runStartEvaluatingStepFour on the captured activity. It
 * keeps only the activity, so each run makes the same call.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda90 implements Runnable {

  private final TestPaperActivity activity;

  private TestPaperActivityLambda90(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda90(activity);
  }

  @Override public void run() {
    TestPaperActivity.runStartEvaluatingStepFour(activity);
  }
}
