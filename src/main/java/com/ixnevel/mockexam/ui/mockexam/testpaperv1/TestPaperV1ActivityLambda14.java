/*
 * Runnable that captures the activity and an int count and passes both to
 * TestPaperV1Activity._lambda$drawMoreThanZeroPlay$13 when run. The count is fixed at creation, so
 * a different count needs a new instance.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda14 implements Runnable {
    private final TestPaperV1Activity activity;
    private final int count;

    private TestPaperV1ActivityLambda14(TestPaperV1Activity testPaperV1Activity, int count) {
        this.activity = testPaperV1Activity;
        this.count = count;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity, int count) {
        return new TestPaperV1ActivityLambda14(testPaperV1Activity, count);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawMoreThanZeroPlay$13(this.activity, this.count);
    }
}
