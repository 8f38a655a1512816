/*
 * Runnable that, when run, calls TestPaperActivity.runDeferred77 with the captured activity. It is
 * built through lambdaFactory$ because the constructor is private.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda93 implements Runnable {

  private final TestPaperActivity activity;

  private TestPaperActivityLambda93(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda93(activity);
  }

  @Override public void run() {
    TestPaperActivity.runDeferred77(activity);
  }
}
