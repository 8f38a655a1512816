/*
 * A one-button notice dialog. The button calls TipDialogListener when one is set and otherwise
 * closes the dialog; setTipTextHeight makes the text area taller for long messages.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;

/**
 * 提示对话框：提示文字和一个“知道了”按钮
 */
public class TipDialog extends ParentDialog {
    private final TextView mTipTv;
    private final TextView mSubmitTv;
    private TipDialogListener mListener;

    public interface TipDialogListener {
        void tipDialogSubmit();
    }

    public TipDialog(Context context, int layout) {
        super(context, layout);
        mTipTv = (TextView) getRootView().findViewById(R.id.tip_dialog_tip_tv);
        mSubmitTv = (TextView) getRootView().findViewById(R.id.tip_dialog_submit_tv);
        // A listener, when set, replaces the close, so it must close the dialog itself.
        mSubmitTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.tipDialogSubmit();
            } else {
                closeDialog();
            }
        });
    }

    public void setTipDialogListener(TipDialogListener listener) {
        mListener = listener;
    }

    public void setTipText(String text) {
        mTipTv.setText(text);
    }

    /**
     * 提示文字较多时加高提示区
     */
    public void setTipTextHeight() {
        // Changes the existing layout params and then sets them again; setting them is what makes
        // the view lay out again with the new height.
        ViewGroup.LayoutParams params = mTipTv.getLayoutParams();
        // The value 120 goes through the helper to get the pixel height that layout params take.
        params.height = DpSpPxSwitch.dp2px(getContext(), 120);
        mTipTv.setLayoutParams(params);
    }

    @Override
    public int getPopWindowWidth() {
        return 280;
    }
}
