/*
 * Defers the static _lambda$playAudio161$46 call: the factory stores the activity, and each run
 * passes it to that method.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda49 implements Runnable {
  private final TestPaperActivity activity;

  private TestPaperActivityLambda49(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda49(activity);
  }

  @Override
  public void run() {
    TestPaperActivity._lambda$playAudio161$46(activity);
  }
}
