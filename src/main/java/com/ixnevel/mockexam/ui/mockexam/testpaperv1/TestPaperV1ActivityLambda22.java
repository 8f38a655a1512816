/*
 * Runnable that just calls closeDialog on the captured activity. It behaves the same as
 * TestPaperV1ActivityLambda16, but it is a separate class with its own factory.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda22 implements Runnable {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda22(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda22(testPaperV1Activity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.closeDialog();
    }
}
