/*
 * Keeps the activity passed to lambdaFactory$ and on run delegates to
 * TestPaperActivity._lambda$startEvaluatingNew$68, so the activity stays reachable for as long as
 * this Runnable is held.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda71 implements Runnable {
    private final TestPaperActivity activity;

    private TestPaperActivityLambda71(TestPaperActivity testPaperActivity) {
        this.activity = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivityLambda71(testPaperActivity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$startEvaluatingNew$68(this.activity);
    }
}
