/*
 * Binds one TestPaperActivity; every run calls TestPaperActivity._lambda$startEvaluatingNew$67
 * with it, and the binding cannot change after construction.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda70 implements Runnable {
    private final TestPaperActivity activity;

    private TestPaperActivityLambda70(TestPaperActivity testPaperActivity) {
        this.activity = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivityLambda70(testPaperActivity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$startEvaluatingNew$67(this.activity);
    }
}
