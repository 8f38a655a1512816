package com.ixnevel.mockexam.ui.mockexam;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog and then asks the activity to check permissions
 * again.
 */
class AnswerHomeActivityClosure2 implements DialogInterface.OnClickListener {
    final AnswerHomeActivity activity;

    AnswerHomeActivityClosure2(AnswerHomeActivity answerHomeActivity) {
        this.activity = answerHomeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.checkSelfPermission();
    }
}
