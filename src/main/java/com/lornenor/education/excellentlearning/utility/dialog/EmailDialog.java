/*
 * Collects an email address in a dialog whose layout must provide the email_et, cancel_tv and
 * summit_tv views. Typing changes whether the cursor shows and may show a length warning. Each
 * button only forwards to the listener set through setEmailDialogListener, so the dialog never
 * closes itself; the listener decides. showDialog raises the soft keyboard on the email field once
 * the window is up.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

public class EmailDialog extends ParentDialog {
    private Context mContext;
    private TextView mCancel, mSubmit;
    private EditText mEmailEdt;
    private InputMethodManager mInputMetHodManager;
    private EmailDialogListener mListener;

    public EmailDialog(Context context, int layout) {
        super(context, layout);
        mContext = context;
        initViews();
        // Fetched after initViews, which is fine because the manager is only read in showDialog.
        mInputMetHodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initViews() {
        mEmailEdt = (EditText) getRootView().findViewById(R.id.email_et);
        mCancel = (TextView) getRootView().findViewById(R.id.cancel_tv);
        mSubmit = (TextView) getRootView().findViewById(R.id.summit_tv);
        mEmailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cursor shows only while the field holds text, so clearing the field hides it
                // again.
                if (s.length() > 0) {
                    mEmailEdt.setCursorVisible(true);
                } else {
                    mEmailEdt.setCursorVisible(false);
                }
                // This only shows a toast and does not shorten the text. It fires on every change
                // while the length is 50 or more, so typing a 51st character shows it again.
                if (s.toString().length() >= 50) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.max_length_suggestion));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, both buttons do nothing.
                if (mListener != null) {
                    mListener.EmailDialogCancel();
                }
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Leading and trailing spaces are trimmed before the text is handed over; the
                    // address format is not checked here.
                    mListener.EmailDialogSubmit(mEmailEdt.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Posting to the decor view runs the keyboard request on a later UI pass, after the window
        // shown by super.showDialog is attached.
        getDialog().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ViewTools.showKeyboard(mContext, mEmailEdt, mInputMetHodManager);
            }
        });
    }

    @Override
    public int getPopWindowWidth() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Takes 90% of the screen width in pixels (1080 px gives 972) and passes it through px2dp,
        // because ParentDialog converts this value back with dp2px when it sizes the window.
        return DpSpPxSwitch.px2dp(mContext, (int) (metrics.widthPixels * 0.9));
    }

    public void setEmailDialogListener(EmailDialogListener listener) {
        mListener = listener;
    }

    public interface EmailDialogListener {
        void EmailDialogCancel();

        void EmailDialogSubmit(String emailContent);
    }
}
