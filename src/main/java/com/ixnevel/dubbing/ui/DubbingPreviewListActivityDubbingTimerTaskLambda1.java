/*
 * Stateless singleton Runnable whose run forwards to the static DubbingTimerTask._lambda$run$0
 * method.
 */
package com.ixnevel.dubbing.ui;

final class DubbingPreviewListActivityDubbingTimerTaskLambda1 implements Runnable {

  private static final DubbingPreviewListActivityDubbingTimerTaskLambda1 instance = new DubbingPreviewListActivityDubbingTimerTaskLambda1();

  private DubbingPreviewListActivityDubbingTimerTaskLambda1() {
  }

  /**
   * Returns the one shared instance on every call, so no new object is created per use.
   */
  public static Runnable lambdaFactory$() {
    return instance;
  }

  @Override
  public void run() {
    DubbingPreviewListActivity.DubbingTimerTask._lambda$run$0();
  }
}
