/*
 * Runnable that captures the activity, a filePath string and a CountDownLatchWithTag, and forwards
 * them in that order to TestPaperV1Activity._lambda$drawUINoUserInfo$21 when run.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

final class TestPaperV1ActivityLambda20 implements Runnable {
    private final TestPaperV1Activity activity;
    private final String filePath;
    /**
     * Kept as a reference, so counting it down inside the activity method affects every other
     * holder of the same latch object.
     */
    private final CountDownLatchWithTag latch;

    private TestPaperV1ActivityLambda20(TestPaperV1Activity testPaperV1Activity, String filePath, CountDownLatchWithTag countDownLatchWithTag) {
        this.activity = testPaperV1Activity;
        this.filePath = filePath;
        this.latch = countDownLatchWithTag;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity, String filePath, CountDownLatchWithTag countDownLatchWithTag) {
        return new TestPaperV1ActivityLambda20(testPaperV1Activity, filePath, countDownLatchWithTag);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawUINoUserInfo$21(this.activity, this.filePath, this.latch);
    }
}
