/*
 * Runnable that captures the activity and an int time and, when run, calls
 * TestPaperV1Activity._lambda$drawUIWaitTime$9 with both. The time is fixed at creation, so
 * showing a new value needs a new instance.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda10 implements Runnable {
    private final TestPaperV1Activity activity;
    private final int time;

    private TestPaperV1ActivityLambda10(TestPaperV1Activity testPaperV1Activity, int time) {
        this.activity = testPaperV1Activity;
        this.time = time;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity, int time) {
        return new TestPaperV1ActivityLambda10(testPaperV1Activity, time);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawUIWaitTime$9(this.activity, this.time);
    }
}
