/*
 * Dialog button listener that holds the activity and a CountDownLatchWithTag and, on each click,
 * passes both, with the dialog and the which code, to TestPaperV1Activity._lambda$null$16.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.content.DialogInterface;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

final class TestPaperV1ActivityLambda25 implements DialogInterface.OnClickListener {
    private final TestPaperV1Activity activity;
    private final CountDownLatchWithTag latch;

    private TestPaperV1ActivityLambda25(TestPaperV1Activity testPaperV1Activity, CountDownLatchWithTag countDownLatchWithTag) {
        this.activity = testPaperV1Activity;
        this.latch = countDownLatchWithTag;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TestPaperV1Activity testPaperV1Activity, CountDownLatchWithTag countDownLatchWithTag) {
        return new TestPaperV1ActivityLambda25(testPaperV1Activity, countDownLatchWithTag);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // Every click is forwarded unchanged, so any choice based on the which code belongs to the
        // activity method. The latch is the very object given to lambdaFactory$, and its state is
        // shared with every other holder of that reference.
        TestPaperV1Activity._lambda$null$16(this.activity, this.latch, dialogInterface, which);
    }
}
