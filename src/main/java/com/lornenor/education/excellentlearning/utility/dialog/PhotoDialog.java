/*
 * A confirmation dialog with an optional icon, a name line, an optional number line and
 * cancel/confirm buttons. Both buttons report to one PhotoDialogListener when it is set and
 * otherwise just close the dialog. Paired setters show or hide the icon, the number line and the
 * cancel button, so each keeps whatever state the last call left it in when the instance is
 * reused.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;

/**
 * 确认对话框：图标、内容（群名/提示）、编号、取消和确定按钮
 */
public class PhotoDialog extends ParentDialog {
    private final ImageView mIconIv;
    private final TextView mNameTv;
    private final TextView mNoTv;
    private final TextView mCancelTv;
    private final TextView mConfirmTv;
    /**
     * One listener for both buttons; when set it replaces the close behavior, so the listener
     * decides when the dialog closes.
     */
    private PhotoDialogListener mListener;

    public interface PhotoDialogListener {
        void photoDialogCancel();

        void photoDialogConfirm();
    }

    public PhotoDialog(Context context, int layout) {
        super(context, layout);
        mIconIv = (ImageView) getRootView().findViewById(R.id.photo_dialog_icon_iv);
        mNameTv = (TextView) getRootView().findViewById(R.id.photo_dialog_name_tv);
        mNoTv = (TextView) getRootView().findViewById(R.id.photo_dialog_no_tv);
        mCancelTv = (TextView) getRootView().findViewById(R.id.photo_dialog_cancel_tv);
        mConfirmTv = (TextView) getRootView().findViewById(R.id.photo_dialog_confirm_tv);
        // With a listener present the dialog stays open after the tap unless the listener closes
        // it.
        mCancelTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.photoDialogCancel();
            } else {
                closeDialog();
            }
        });
        mConfirmTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.photoDialogConfirm();
            } else {
                closeDialog();
            }
        });
    }

    public void setPhotoDialogListener(PhotoDialogListener listener) {
        mListener = listener;
    }

    /**
     * Shows the icon again in case hideIconView was called earlier, so one instance can be reused
     * with and without an icon.
     */
    public void setIconForImg(int resId) {
        mIconIv.setVisibility(View.VISIBLE);
        mIconIv.setImageResource(resId);
    }

    public void hideIconView() {
        mIconIv.setVisibility(View.GONE);
    }

    public void setGroupName(String name) {
        mNameTv.setText(name);
    }

    /**
     * Also shows the number line again after setGroupNoGone.
     */
    public void setGroupNo(String no) {
        mNoTv.setVisibility(View.VISIBLE);
        mNoTv.setText(no);
    }

    public void setGroupNoGone() {
        mNoTv.setVisibility(View.GONE);
    }

    public void setTextForConfirmTv(String text) {
        mConfirmTv.setText(text);
    }

    public void setTextForCancel(String text) {
        mCancelTv.setText(text);
    }

    /**
     * 只留确定按钮
     */
    public void cancelTvView() {
        mCancelTv.setVisibility(View.GONE);
    }

    /**
     * Undoes cancelTvView.
     */
    public void showCancelTvView() {
        mCancelTv.setVisibility(View.VISIBLE);
    }

    @Override
    public int getPopWindowWidth() {
        return 280;
    }
}
