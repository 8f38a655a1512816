/*
 * Runnable that captures only the activity and calls
 * TestPaperV1Activity._lambda$drawUICompletePaper$19 with it when run. lambdaFactory$ builds a new
 * instance each time.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda19 implements Runnable {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda19(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda19(testPaperV1Activity);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawUICompletePaper$19(this.activity);
    }
}
