/*
 * Captures an activity and a TestPaperEntity and, when run, calls _lambda$oralPlayCore$54 with
 * both. This turns that two-argument call into a no-argument task.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

final class TestPaperActivityLambda57 implements Runnable {
  private final TestPaperActivity activity;
  private final TestPaperEntity entity;

  private TestPaperActivityLambda57(TestPaperActivity activity, TestPaperEntity entity) {
    this.activity = activity;
    this.entity = entity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity, TestPaperEntity entity) {
    return new TestPaperActivityLambda57(activity, entity);
  }

  @Override
  public void run() {
    // Every run passes the same two references.
    TestPaperActivity._lambda$oralPlayCore$54(activity, entity);
  }
}
