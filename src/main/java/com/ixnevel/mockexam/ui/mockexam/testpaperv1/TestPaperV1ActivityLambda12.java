/*
 * Runnable that carries the activity, the isMore flag and a double time, and forwards all three in
 * that order to TestPaperV1Activity._lambda$drawUIAnswerTime$11 when run. It is one of three
 * Runnables here that reach drawUIAnswerTime helpers, and they differ only in the values they
 * capture.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda12 implements Runnable {
    private final TestPaperV1Activity activity;
    private final boolean isMore;
    private final double time;

    private TestPaperV1ActivityLambda12(TestPaperV1Activity testPaperV1Activity, boolean isMore, double time) {
        this.activity = testPaperV1Activity;
        this.isMore = isMore;
        this.time = time;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity, boolean isMore, double time) {
        return new TestPaperV1ActivityLambda12(testPaperV1Activity, isMore, time);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawUIAnswerTime$11(this.activity, this.isMore, this.time);
    }
}
