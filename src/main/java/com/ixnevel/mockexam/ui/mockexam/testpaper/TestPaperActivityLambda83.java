/*
 * Runnable that, when run, calls TestPaperActivity.runOnEnd with the activity, index and text
 * captured at creation. The constructor is private, so lambdaFactory$ is the only way to build
 * one.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda83 implements Runnable {

  private final TestPaperActivity activity;
  private final int index;
  private final String text;

  private TestPaperActivityLambda83(TestPaperActivity activity,int index,String text) {
    this.activity = activity;
    this.index = index;
    this.text = text;
  }

  public static Runnable lambdaFactory$(TestPaperActivity activity,int index,String text) {
    return new TestPaperActivityLambda83(activity,index,text);
  }

  @Override public void run() {
    TestPaperActivity.runOnEnd(activity,index,text);
  }
}
