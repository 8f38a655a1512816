/*
 * Runnable that wraps a TestPaperActivity.ProgressTimerTask: run passes the captured task to the
 * static ProgressTimerTask.runTask. This lets that call be scheduled anywhere a Runnable is
 * accepted.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityProgressTimerTaskLambda1 implements Runnable {

  private final TestPaperActivity.ProgressTimerTask task;

  private TestPaperActivityProgressTimerTaskLambda1(TestPaperActivity.ProgressTimerTask task) {
    this.task = task;
  }

  public static Runnable lambdaFactory$(TestPaperActivity.ProgressTimerTask task) {
    return new TestPaperActivityProgressTimerTaskLambda1(task);
  }

  @Override public void run() {
    TestPaperActivity.ProgressTimerTask.runTask(task);
  }
}
