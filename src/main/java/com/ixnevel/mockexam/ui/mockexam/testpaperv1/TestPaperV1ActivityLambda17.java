/*
 * Runnable that captures the activity and a CountDownLatchWithTag and, when run, hands both to
 * TestPaperV1Activity._lambda$drawUIPaperSubmitFailed$17.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

final class TestPaperV1ActivityLambda17 implements Runnable {
    private final TestPaperV1Activity activity;
    /**
     * Stored as given, so the activity method receives the same latch object that was passed to
     * lambdaFactory$, not a copy.
     */
    private final CountDownLatchWithTag latch;

    private TestPaperV1ActivityLambda17(TestPaperV1Activity testPaperV1Activity, CountDownLatchWithTag countDownLatchWithTag) {
        this.activity = testPaperV1Activity;
        this.latch = countDownLatchWithTag;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity, CountDownLatchWithTag countDownLatchWithTag) {
        return new TestPaperV1ActivityLambda17(testPaperV1Activity, countDownLatchWithTag);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawUIPaperSubmitFailed$17(this.activity, this.latch);
    }
}
