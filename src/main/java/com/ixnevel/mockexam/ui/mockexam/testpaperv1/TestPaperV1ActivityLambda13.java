/*
 * Runnable that carries the activity and the isMore flag, with no time value, and forwards both to
 * TestPaperV1Activity._lambda$drawUIAnswerTime$12 when run. lambdaFactory$ is the only way to
 * build one.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

final class TestPaperV1ActivityLambda13 implements Runnable {
    private final TestPaperV1Activity activity;
    private final boolean isMore;

    private TestPaperV1ActivityLambda13(TestPaperV1Activity testPaperV1Activity, boolean isMore) {
        this.activity = testPaperV1Activity;
        this.isMore = isMore;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity, boolean isMore) {
        return new TestPaperV1ActivityLambda13(testPaperV1Activity, isMore);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawUIAnswerTime$12(this.activity, this.isMore);
    }
}
