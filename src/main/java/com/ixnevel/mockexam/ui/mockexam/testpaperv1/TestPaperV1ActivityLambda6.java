/*
 * Dialog button listener that forwards only the dialog and the which code to
 * TestPaperV1Activity._lambda$closeTPActivityDialog$5, holding no activity reference.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

final class TestPaperV1ActivityLambda6 implements DialogInterface.OnClickListener {
    /**
     * Because the listener captures nothing, one shared instance serves every lambdaFactory$ call.
     */
    private static final TestPaperV1ActivityLambda6 instance = new TestPaperV1ActivityLambda6();

    private TestPaperV1ActivityLambda6() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        TestPaperV1Activity._lambda$closeTPActivityDialog$5(dialogInterface, which);
    }
}
