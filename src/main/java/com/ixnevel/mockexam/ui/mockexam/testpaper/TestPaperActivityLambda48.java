/*
 * Wraps the activity so that running this task invokes _lambda$playAudio161$45 on it. Each run
 * repeats the same call with the same reference.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda48 implements Runnable {
  private final TestPaperActivity activity;

  private TestPaperActivityLambda48(TestPaperActivity activity) {
    this.activity = activity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity) {
    return new TestPaperActivityLambda48(activity);
  }

  @Override
  public void run() {
    TestPaperActivity._lambda$playAudio161$45(activity);
  }
}
