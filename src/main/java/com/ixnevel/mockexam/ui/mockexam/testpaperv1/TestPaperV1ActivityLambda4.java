/*
 * View click listener built the same way as TestPaperV1ActivityLambda3, but each click is
 * forwarded with the activity and the view to TestPaperV1Activity._lambda$testPaperBtn$3 instead.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.view.View;

final class TestPaperV1ActivityLambda4 implements View.OnClickListener {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda4(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static View.OnClickListener lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda4(testPaperV1Activity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        TestPaperV1Activity._lambda$testPaperBtn$3(this.activity, view);
    }
}
