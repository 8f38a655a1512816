/*
 * Holds one TestPaperActivity and, on run, forwards it to _lambda$playAudio161$47. No value is
 * read or returned.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda50 implements Runnable {
  private final TestPaperActivity activity;

  private TestPaperActivityLambda50(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda50(activity);
  }

  @Override
  public void run() {
    TestPaperActivity._lambda$playAudio161$47(activity);
  }
}
