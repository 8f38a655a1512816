/*
 * Runnable that captures only the activity and, when run, calls
 * TestPaperV1Activity._lambda$drawUIPaperSubmitting$14 with it. lambdaFactory$ creates a fresh
 * instance on each call.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda15 implements Runnable {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda15(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda15(testPaperV1Activity);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawUIPaperSubmitting$14(this.activity);
    }
}
