/*
 * Builds a new Runnable per lambdaFactory$ call; run passes the stored activity to
 * TestPaperActivity._lambda$oralPlayCore$57, and any unchecked exception from that call reaches
 * whoever called run.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda60 implements Runnable {
    private final TestPaperActivity activity;

    private TestPaperActivityLambda60(TestPaperActivity testPaperActivity) {
        this.activity = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivityLambda60(testPaperActivity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$oralPlayCore$57(this.activity);
    }
}
