/*
 * Single-field text prompt with an optional image, built on ParentDialog. The layout must provide
 * input_img, input_et, input_cancel_tv and input_submit_tv. Callers set the hint, maximum length
 * and image before showing, and receive button results through InputDialogListener. After each
 * click that reaches a listener the field is emptied, so a reused dialog opens blank. showDialog
 * brings up the keyboard after the window appears.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;

public class InputDialog extends ParentDialog {
    private Context mContext;
    private ImageView mImageView;
    private EditText mInputEt;
    private InputMethodManager mInputMetHodManager;
    private InputDialogListener mListener;
    private TextView mCancel, mSubmit;

    public InputDialog(Context context, int layout) {
        super(context, layout);
        mContext = context;
        mInputMetHodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    private void initViews() {
        mImageView = (ImageView) getRootView().findViewById(R.id.input_img);
        mInputEt = (EditText) getRootView().findViewById(R.id.input_et);
        mCancel = (TextView) getRootView().findViewById(R.id.input_cancel_tv);
        mSubmit = (TextView) getRootView().findViewById(R.id.input_submit_tv);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cursor is visible only while there is text; an empty field hides it.
                if (s.length() > 0) {
                    mInputEt.setCursorVisible(true);
                } else {
                    mInputEt.setCursorVisible(false);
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
                // The field is cleared only when a listener received the event; without a listener
                // the click does nothing and the text stays.
                if (mListener != null) {
                    mListener.inputDialogCancel();
                    mInputEt.setText("");
                }
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener gets the trimmed text. The field is emptied right after the
                    // callback, so getInputView shows an empty field once it returns.
                    mListener.inputDialogSubmit(mInputEt.getText().toString().trim());
                    mInputEt.setText("");
                }
            }
        });
    }

    @Override
    public int getPopWindowWidth() {
        // The same 90% rule as the other dialogs: a 720 px wide screen gives 648 px before px2dp,
        // and ParentDialog converts it back with dp2px.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return DpSpPxSwitch.px2dp(mContext, (int) (metrics.widthPixels * 0.9));
    }

    /**
     * Takes a View visibility constant, for example View.GONE to remove the image from the layout.
     */
    public void setImageViewVisable(int visable){
        mImageView.setVisibility(visable);
    }

    public void setEditTextHint(String hint) {
        mInputEt.setHint(hint);
    }

    /**
     * Replaces every filter already on the field with the ones ViewTools.getFilters builds for
     * num, so filters added earlier through getInputView are dropped.
     */
    public void setEditMaxlength(int num) {
        InputFilter[] filters = ViewTools.getFilters(num, false);
        mInputEt.setFilters(filters);
    }

    /**
     * Returns the live field. Edits made through it still pass through the text watcher above.
     */
    public EditText getInputView() {
        return mInputEt;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Posted to the decor view so the keyboard request runs after the window from
        // super.showDialog is attached.
        getDialog().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ViewTools.showKeyboard(mContext, mInputEt, mInputMetHodManager);
            }
        });
    }

    public void setInputDialogListener(InputDialogListener listener) {
        mListener = listener;
    }

    public interface InputDialogListener {
        void inputDialogCancel();

        void inputDialogSubmit(String contetnt);
    }

    /**
     * Sets the ImageView's source drawable from a resource id, not its background.
     */
    public void setImageBackGround(int imageResource){
        mImageView.setImageResource(imageResource);
    }
}
