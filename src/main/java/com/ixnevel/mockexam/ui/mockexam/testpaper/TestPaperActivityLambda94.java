/*
 * Runnable that, when run, calls TestPaperActivity.runDeferred78 with the captured activity. It is
 * built through lambdaFactory$ because the constructor is private.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda94 implements Runnable {

  private final TestPaperActivity activity;

  private TestPaperActivityLambda94(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda94(activity);
  }

  @Override public void run() {
    TestPaperActivity.runDeferred78(activity);
  }
}
