/*
 * Holds one activity reference from lambdaFactory$ and, when run, calls
 * TestPaperActivity._lambda$startEvaluatingNew$66 with it; no other state is kept, and each
 * factory call yields a separate instance.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda69 implements Runnable {
    private final TestPaperActivity activity;

    private TestPaperActivityLambda69(TestPaperActivity testPaperActivity) {
        this.activity = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivityLambda69(testPaperActivity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$startEvaluatingNew$66(this.activity);
    }
}
