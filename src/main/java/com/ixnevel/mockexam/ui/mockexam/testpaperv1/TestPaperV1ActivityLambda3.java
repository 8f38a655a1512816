/*
 * View click listener that captures the activity and passes it, with the clicked view, to
 * TestPaperV1Activity._lambda$testPaperBtn$2. Instances come only from lambdaFactory$.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.view.View;

final class TestPaperV1ActivityLambda3 implements View.OnClickListener {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda3(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static View.OnClickListener lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda3(testPaperV1Activity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        TestPaperV1Activity._lambda$testPaperBtn$2(this.activity, view);
    }
}
