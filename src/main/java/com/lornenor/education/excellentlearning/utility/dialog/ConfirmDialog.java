/*
 * A one- or two-button prompt whose cancel button starts hidden until showTwoButtons is called.
 * Taps go to DialogClickListener when it is set, otherwise the confirm button goes to
 * ConfirmDialogListener, and with neither set a button just closes the dialog. show and dismiss
 * wrap the base dialog's showDialog and closeDialog.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;

/**
 * 提示对话框：标题、提示文字、确定按钮（可显示取消按钮）
 */
public class ConfirmDialog extends ParentDialog {
    private final TextView mTipTv;
    private final TextView mCancelTv;
    private final TextView mConfirmTv;
    private ConfirmDialogListener mConfirmListener;
    /**
     * When set, this listener receives both buttons' taps and mConfirmListener is never called.
     */
    private DialogClickListener mClickListener;

    public interface ConfirmDialogListener {
        void confirmDialogSubmit();
    }

    public interface DialogClickListener {
        void photoDialogCancel();

        void photoDialogConfirm();
    }

    public ConfirmDialog(Context context, int layout) {
        super(context, layout);
        mTipTv = (TextView) getRootView().findViewById(R.id.confirm_dialog_tip_tv);
        mCancelTv = (TextView) getRootView().findViewById(R.id.confirm_dialog_cancel_tv);
        mConfirmTv = (TextView) getRootView().findViewById(R.id.confirm_dialog_confirm_tv);
        // Hidden by default so the dialog has one button; showTwoButtons is the only place that
        // makes it visible.
        mCancelTv.setVisibility(View.GONE);
        mCancelTv.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.photoDialogCancel();
            } else {
                closeDialog();
            }
        });
        // Priority order: two-button listener, then the confirm-only listener, then a plain close.
        mConfirmTv.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.photoDialogConfirm();
            } else if (mConfirmListener != null) {
                mConfirmListener.confirmDialogSubmit();
            } else {
                closeDialog();
            }
        });
    }

    public void setConfirmDialogListener(ConfirmDialogListener listener) {
        mConfirmListener = listener;
    }

    public void setListener(DialogClickListener listener) {
        mClickListener = listener;
    }

    public void setTipText(String text) {
        mTipTv.setText(text);
    }

    /**
     * Returns the view itself so callers can change the tip text's look beyond what setTipText
     * does.
     */
    public TextView getTipText() {
        return mTipTv;
    }

    /**
     * Same as setTipText; both write to the single tip view.
     */
    public void setContentText(String text) {
        setTipText(text);
    }

    public void showTwoButtons() {
        mCancelTv.setVisibility(View.VISIBLE);
    }

    public void setConfirmText(String text) {
        mConfirmTv.setText(text);
    }

    public void show() {
        showDialog();
    }

    public void dismiss() {
        closeDialog();
    }

    @Override
    public int getPopWindowWidth() {
        return 280;
    }
}
