/*
 * Dialog button listener that captures the activity and forwards it, with the dialog and the which
 * code, to TestPaperV1Activity._lambda$closeTPActivityDialog$4. It is the activity-bound
 * counterpart of TestPaperV1ActivityLambda6, which feeds _lambda$closeTPActivityDialog$5 without
 * an activity.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

final class TestPaperV1ActivityLambda5 implements DialogInterface.OnClickListener {
    private final TestPaperV1Activity activity;

    private TestPaperV1ActivityLambda5(TestPaperV1Activity testPaperV1Activity) {
        this.activity = testPaperV1Activity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TestPaperV1Activity testPaperV1Activity) {
        return new TestPaperV1ActivityLambda5(testPaperV1Activity);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        TestPaperV1Activity._lambda$closeTPActivityDialog$4(this.activity, dialogInterface, which);
    }
}
