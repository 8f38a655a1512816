/*
 * Shows a parent's phone number and, from the call button, closes the dialog and hands that number
 * to the system dialer. setTelNumber must be called before the call button is tapped so the dialed
 * number matches the shown one.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;

/**
 * 家长电话：显示号码，可拨打
 */
public class ClassParentDialog extends ParentDialog {
    private final TextView mTelTv;
    private final TextView mCallTv;
    private final TextView mCancelTv;
    /**
     * Kept apart from the text view so the dial intent uses exactly the string given to
     * setTelNumber; it stays null until then.
     */
    private String mTelNumber;

    public ClassParentDialog(Context context, int layout) {
        super(context, layout);
        mTelTv = (TextView) getRootView().findViewById(R.id.class_parent_dialog_tel_tv);
        mCallTv = (TextView) getRootView().findViewById(R.id.class_parent_dialog_call_tv);
        mCancelTv = (TextView) getRootView().findViewById(R.id.class_parent_dialog_cancel_tv);
        mCancelTv.setOnClickListener(v -> closeDialog());
        mCallTv.setOnClickListener(v -> {
            // Closed first so the dialog goes away even when no dialer exists and the exception
            // below is swallowed.
            closeDialog();
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTelNumber)));
            } catch (ActivityNotFoundException e) {
                // 没有拨号应用
            }
        });
    }

    public void setTelNumber(String telNumber) {
        mTelNumber = telNumber;
        mTelTv.setText(telNumber);
    }

    @Override
    public int getPopWindowWidth() {
        // Overrides the base dialog's width value.
        return 280;
    }
}
