package com.ixnevel.mockexam.ui.mockexam;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog, without further action.
 */
class AnswerHomeActivityClosure3 implements DialogInterface.OnClickListener {
    final AnswerHomeActivity activity;

    AnswerHomeActivityClosure3(AnswerHomeActivity answerHomeActivity) {
        this.activity = answerHomeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
