/*
 * Dialog button listener for AnswerHomeActivity: it dismisses the dialog first and then calls the
 * activity's checkSelfPermission, so any follow-up flow starts with the dialog already gone.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog and then asks the activity to check permissions
 * again.
 */
class ContinueDownloadClickListener implements DialogInterface.OnClickListener {
    final AnswerHomeActivity activity;

    ContinueDownloadClickListener(AnswerHomeActivity answerHomeActivity) {
        this.activity = answerHomeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.checkSelfPermission();
    }
}
