/*
 * Runnable that captures the activity and a double time and, when run, passes both to
 * TestPaperV1Activity._lambda$drawUIAnswerTime$10. Each lambdaFactory$ call builds a fresh
 * instance through the private constructor.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda11 implements Runnable {
    private final TestPaperV1Activity activity;
    private final double time;

    private TestPaperV1ActivityLambda11(TestPaperV1Activity testPaperV1Activity, double time) {
        this.activity = testPaperV1Activity;
        this.time = time;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity, double time) {
        return new TestPaperV1ActivityLambda11(testPaperV1Activity, time);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawUIAnswerTime$10(this.activity, this.time);
    }
}
