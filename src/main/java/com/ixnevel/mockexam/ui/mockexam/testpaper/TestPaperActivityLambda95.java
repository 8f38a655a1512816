/*
 * Runnable that, when run, calls TestPaperActivity.runDeferred71 with the captured activity. It is
 * built through lambdaFactory$ because the constructor is private.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda95 implements Runnable {

  private final TestPaperActivity activity;

  private TestPaperActivityLambda95(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda95(activity);
  }

  @Override public void run() {
    TestPaperActivity.runDeferred71(activity);
  }
}
