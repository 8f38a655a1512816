/*
 * Runnable that captures only the activity and calls
 * TestPaperV1Activity._lambda$drawUIListenTips$7 with it when run. lambdaFactory$ builds a new
 * instance on each call.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda8 implements Runnable {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda8(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda8(testPaperV1Activity);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawUIListenTips$7(this.activity);
    }
}
