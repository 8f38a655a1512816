/*
 * Adapts a dialog button click to DubbingContentCallback.onSuccessfulDialogClick, passing the
 * captured callback, the dialog and the button id straight through.
 */
package com.ixnevel.dubbing.ui;

import android.content.DialogInterface;

final class ExerciseRecordActivityLambda2x1 implements DialogInterface.OnClickListener {
    private final DubbingContentCallback closure;

    ExerciseRecordActivityLambda2x1(DubbingContentCallback closure) {
        this.closure = closure;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DubbingContentCallback.onSuccessfulDialogClick(this.closure, dialogInterface, which);
    }
}
