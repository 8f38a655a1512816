/*
 * Dialog button listener that captures the activity and forwards it, along with the dialog and the
 * which code, to TestPaperV1Activity._lambda$testPaperCompleteDialog$18. Any handling per button
 * lives in that method, because this class passes every click through unchanged.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

final class TestPaperV1ActivityLambda18 implements DialogInterface.OnClickListener {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda18(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda18(testPaperV1Activity);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        TestPaperV1Activity._lambda$testPaperCompleteDialog$18(this.activity, dialogInterface, which);
    }
}
