/*
 * Runnable that keeps a view, a position and a colour id and hands them to
 * TestPaperActivity.runUpdateViewColor when run. The values are fixed at creation, so an instance
 * built for one position still targets that position even if it runs later.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

final class TestPaperActivityLambda85 implements Runnable {

  private final TestPaperActivity activity;
  private final View view;
  private final int position;
  private final int colorId;

  private TestPaperActivityLambda85(TestPaperActivity activity, View view, int position,
      int colorId) {
    this.activity = activity;
    this.view = view;
    this.position = position;
    this.colorId = colorId;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity, View view, int position,
      int colorId) {
    return new TestPaperActivityLambda85(activity, view, position, colorId);
  }

  @Override public void run() {
    TestPaperActivity.runUpdateViewColor(activity, view, position, colorId);
  }
}
