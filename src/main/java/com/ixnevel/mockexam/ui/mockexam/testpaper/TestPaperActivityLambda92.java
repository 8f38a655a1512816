/*
 * Runnable that, when run, calls TestPaperActivity.runDeferred82 with the captured activity. It is
 * built through lambdaFactory$ because the constructor is private.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda92 implements Runnable {

  private final TestPaperActivity activity;

  private TestPaperActivityLambda92(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda92(activity);
  }

  @Override public void run() {
    TestPaperActivity.runDeferred82(activity);
  }
}
