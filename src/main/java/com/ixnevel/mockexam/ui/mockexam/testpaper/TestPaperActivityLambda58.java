/*
 * Calls TestPaperActivity._lambda$oralPlayCore$55 with the activity captured when lambdaFactory$
 * built this Runnable, once per run; every factory call returns a new instance.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

final class TestPaperActivityLambda58 implements Runnable {
    private final TestPaperActivity activity;

    private TestPaperActivityLambda58(TestPaperActivity testPaperActivity) {
        this.activity = testPaperActivity;
    }

    public static Runnable lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivityLambda58(testPaperActivity);
    }

    @Override
    public void run() {
        TestPaperActivity._lambda$oralPlayCore$55(this.activity);
    }
}
