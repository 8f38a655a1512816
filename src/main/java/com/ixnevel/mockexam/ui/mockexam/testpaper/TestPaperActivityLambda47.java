/*
 * Runnable that, when run, calls _lambda$playAudio161$44 with the single activity it captured. It
 * takes no input and returns nothing.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda47 implements Runnable {
  private final TestPaperActivity activity;

  private TestPaperActivityLambda47(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda47(activity);
  }

  @Override
  public void run() {
    TestPaperActivity._lambda$playAudio161$44(activity);
  }
}
