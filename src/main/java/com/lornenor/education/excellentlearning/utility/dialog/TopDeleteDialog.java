/*
 * A two-item long-press menu for pinning or unpinning and for deleting. setDatas supplies both
 * labels, so the caller chooses the pin wording. Each item's tap is wired separately through
 * confirmDialogTop and confirmDialogDelete, and an item stays inert until its method is called.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;

/**
 * 会话长按菜单：置顶/取消置顶、删除
 */
public class TopDeleteDialog extends ParentDialog {
    private final TextView mTopTv;
    private final TextView mDeleteTv;

    public interface TopListener {
        void confirmDialogTop();
    }

    public interface DeleteListener {
        void confirmDialogDelete();
    }

    public TopDeleteDialog(Context context, int layout) {
        super(context, layout);
        mTopTv = (TextView) getRootView().findViewById(R.id.top_delete_dialog_top_tv);
        mDeleteTv = (TextView) getRootView().findViewById(R.id.top_delete_dialog_delete_tv);
    }

    /**
     * Both labels are set in one call; the first argument goes to the pin item.
     */
    public void setDatas(String topText, String deleteText) {
        mTopTv.setText(topText);
        mDeleteTv.setText(deleteText);
    }

    /**
     * Until this is called the pin item has no click handler, and closing the menu is left to the
     * listener.
     */
    public void confirmDialogTop(final TopListener listener) {
        mTopTv.setOnClickListener(v -> listener.confirmDialogTop());
    }

    public void confirmDialogDelete(final DeleteListener listener) {
        mDeleteTv.setOnClickListener(v -> listener.confirmDialogDelete());
    }

    @Override
    public int getPopWindowWidth() {
        return 240;
    }
}
