/*
 * Runnable that keeps an activity and a downloaded-file entity and passes both to
 * TestPaperActivity.runPlayAudioAndThreadSleep when run. That call happens on whichever thread
 * executes this Runnable, and lambdaFactory$ is its only creator.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.corelib.entity.FileDownloadEntity;

final class TestPaperActivityLambda84 implements Runnable {

  private final TestPaperActivity activity;
  private final FileDownloadEntity fileEntity;

  private TestPaperActivityLambda84(TestPaperActivity activity, FileDownloadEntity fileEntity) {
    this.activity = activity;
    this.fileEntity = fileEntity;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity,
      FileDownloadEntity fileEntity) {
    return new TestPaperActivityLambda84(activity, fileEntity);
  }

  @Override public void run() {
    TestPaperActivity.runPlayAudioAndThreadSleep(activity, fileEntity);
  }
}
