/*
 * Runnable that, when run, calls TestPaperActivity.runDeferred72 with the captured activity. It is
 * built through lambdaFactory$ because the constructor is private.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda96 implements Runnable {

  private final TestPaperActivity activity;

  private TestPaperActivityLambda96(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda96(activity);
  }

  @Override public void run() {
    TestPaperActivity.runDeferred72(activity);
  }
}
