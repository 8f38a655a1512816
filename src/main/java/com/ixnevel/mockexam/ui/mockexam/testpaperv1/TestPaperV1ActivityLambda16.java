/*
 * Runnable whose only work is to call closeDialog on the captured activity, directly rather than
 * through a static helper. Each instance comes fresh from lambdaFactory$.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda16 implements Runnable {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda16(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda16(testPaperV1Activity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.closeDialog();
    }
}
