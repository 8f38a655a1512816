/*
 * Dialog button listener that captures the activity and a CountDownLatchWithTag and, on click,
 * forwards them with the dialog and the which code to TestPaperV1Activity._lambda$null$20.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

final class TestPaperV1ActivityLambda23 implements DialogInterface.OnClickListener {
    private final TestPaperV1Activity activity;
    private final CountDownLatchWithTag latch;

    private TestPaperV1ActivityLambda23(TestPaperV1Activity testPaperV1Activity, CountDownLatchWithTag countDownLatchWithTag) {
        this.activity = testPaperV1Activity;
        this.latch = countDownLatchWithTag;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TestPaperV1Activity testPaperV1Activity, CountDownLatchWithTag countDownLatchWithTag) {
        return new TestPaperV1ActivityLambda23(testPaperV1Activity, countDownLatchWithTag);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // Arguments go in the order activity, latch, dialog, which. The latch is the same object
        // that was given to lambdaFactory$, so whatever the activity method does to it is visible
        // to the code that created it.
        TestPaperV1Activity._lambda$null$20(this.activity, this.latch, dialogInterface, which);
    }
}
