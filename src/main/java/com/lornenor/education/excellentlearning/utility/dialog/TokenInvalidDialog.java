/*
 * A dialog with settable title, content and bottom-button text whose button reports through
 * TokenInvalidDialogListener. No other click handler is attached, so the button does nothing until
 * setTokenInvalidDialogListener is called, and this class never calls closeDialog.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;

/**
 * 授权失效提示：标题、内容和底部按钮
 */
public class TokenInvalidDialog extends ParentDialog {
    private final TextView mTitleTv;
    private final TextView mContentTv;
    private final TextView mBottomTv;

    public interface TokenInvalidDialogListener {
        void tokenInvalidDialogSubmit();
    }

    public TokenInvalidDialog(Context context, int layout) {
        super(context, layout);
        mTitleTv = (TextView) getRootView().findViewById(R.id.token_dialog_title_tv);
        mContentTv = (TextView) getRootView().findViewById(R.id.token_dialog_content_tv);
        mBottomTv = (TextView) getRootView().findViewById(R.id.token_dialog_bottom_tv);
    }

    public void setTextForTitle(String text) {
        mTitleTv.setText(text);
    }

    public void setTextForContent(String text) {
        mContentTv.setText(text);
    }

    public void setTextForBottomBtn(String text) {
        mBottomTv.setText(text);
    }

    /**
     * Each call replaces the earlier click handler; the listener must be non-null because it is
     * invoked without a check.
     */
    public void setTokenInvalidDialogListener(final TokenInvalidDialogListener listener) {
        mBottomTv.setOnClickListener(v -> listener.tokenInvalidDialogSubmit());
    }

    @Override
    public int getPopWindowWidth() {
        return 280;
    }
}
