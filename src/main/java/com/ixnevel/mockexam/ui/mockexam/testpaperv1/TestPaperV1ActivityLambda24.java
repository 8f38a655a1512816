/*
 * Dialog button listener that holds the activity and a CountDownLatchWithTag and, on each click,
 * passes both, with the dialog and the which code, to TestPaperV1Activity._lambda$null$15.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

final class TestPaperV1ActivityLambda24 implements DialogInterface.OnClickListener {
    private final TestPaperV1Activity activity;
    private final CountDownLatchWithTag latch;

    private TestPaperV1ActivityLambda24(TestPaperV1Activity testPaperV1Activity, CountDownLatchWithTag countDownLatchWithTag) {
        this.activity = testPaperV1Activity;
        this.latch = countDownLatchWithTag;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TestPaperV1Activity testPaperV1Activity, CountDownLatchWithTag countDownLatchWithTag) {
        return new TestPaperV1ActivityLambda24(testPaperV1Activity, countDownLatchWithTag);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // Nothing is filtered here: every button press reaches the activity method. The latch
        // reference is shared rather than copied, so counting it down there releases whichever
        // code is waiting on that same latch.
        TestPaperV1Activity._lambda$null$15(this.activity, this.latch, dialogInterface, which);
    }
}
