/*
 * Runnable that captures the activity and a raw ArrayList and passes both to
 * TestPaperV1Activity._lambda$drawOnePaperOnView$6 when run. The list reference is kept, not
 * copied, so any change made to the list before the Runnable runs is what the activity method
 * sees.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import java.util.ArrayList;

final class TestPaperV1ActivityLambda7 implements Runnable {
    private final TestPaperV1Activity activity;
    private final ArrayList list;

    private TestPaperV1ActivityLambda7(TestPaperV1Activity testPaperV1Activity, ArrayList arrayList) {
        this.activity = testPaperV1Activity;
        this.list = arrayList;
    }

    public static Runnable lambdaFactory$(TestPaperV1Activity testPaperV1Activity, ArrayList arrayList) {
        return new TestPaperV1ActivityLambda7(testPaperV1Activity, arrayList);
    }

    @Override // java.lang.Runnable
    public void run() {
        TestPaperV1Activity._lambda$drawOnePaperOnView$6(this.activity, this.list);
    }
}
