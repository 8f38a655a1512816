/*
 * Runnable that, each time it runs, calls _lambda$oralPlayCore$53 with the activity captured by
 * its factory and nothing else.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda56 implements Runnable {
  private final TestPaperActivity activity;

  private TestPaperActivityLambda56(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda56(activity);
  }

  @Override
  public void run() {
    TestPaperActivity._lambda$oralPlayCore$53(activity);
  }
}
