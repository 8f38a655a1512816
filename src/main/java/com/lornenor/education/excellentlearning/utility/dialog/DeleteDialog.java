/*
 * A one-item long-press menu whose text view triggers a delete callback. The click handler is
 * attached only when confirmDialogDelete is called, so before that a tap does nothing, and this
 * class never closes the dialog.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;

/**
 * 长按菜单：删除
 */
public class DeleteDialog extends ParentDialog {
    private final TextView mDeleteTv;

    public interface DeleteListener {
        void confirmDialogDelete();
    }

    public DeleteDialog(Context context, int layout) {
        super(context, layout);
        mDeleteTv = (TextView) getRootView().findViewById(R.id.delete_dialog_delete_tv);
    }

    public void setDeleteString(String text) {
        mDeleteTv.setText(text);
    }

    /**
     * Registers the callback rather than deleting anything; the listener must be non-null because
     * it is invoked without a check.
     */
    public void confirmDialogDelete(final DeleteListener listener) {
        mDeleteTv.setOnClickListener(v -> listener.confirmDialogDelete());
    }

    @Override
    public int getPopWindowWidth() {
        return 240;
    }
}
