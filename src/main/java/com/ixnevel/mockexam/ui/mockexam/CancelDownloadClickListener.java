/*
 * Dialog button listener for AnswerHomeActivity that only dismisses the dialog it is attached to,
 * whichever button triggers it.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog, without further action.
 */
class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    final AnswerHomeActivity activity;

    CancelDownloadClickListener(AnswerHomeActivity answerHomeActivity) {
        this.activity = answerHomeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
