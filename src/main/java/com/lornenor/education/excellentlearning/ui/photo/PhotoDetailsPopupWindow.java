/*
 * Popup with four action entries, bound by their ids to the compile, move, delete and set views.
 * initWidgetByRootView routes all four clicks to this class. Each click is forwarded to the
 * listener given to the constructor, and then the popup is dismissed. Dismissing resets the alpha
 * of whatever Window setWindow last stored.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;

/**
 * “..” 图片操作
 */
public class PhotoDetailsPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private TextView mCompileTv;
    private TextView mMoveTv;
    private TextView mDeleteTv;
    private TextView mSetTv;

    private View.OnClickListener mOnClickListener;
    private Window mWindow;

    public PhotoDetailsPopupWindow(BaseActivity baseActivity, View.OnClickListener listener) {
        super(baseActivity);
        mOnClickListener = listener;
    }

    @Override
    public void initWidgetByRootView(View rootView) {
        mCompileTv = (TextView) rootView.findViewById(R.id.compile_work_comment_tv);
        mMoveTv = (TextView) rootView.findViewById(R.id.view_photo_move_tv);
        mDeleteTv = (TextView) rootView.findViewById(R.id.expel_work_comment_tv);
        mSetTv = (TextView) rootView.findViewById(R.id.view_photo_set_tv);

        mCompileTv.setOnClickListener(this);
        mMoveTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        mSetTv.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_photo_operational_buttons;
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs first and gets the clicked view, so it can tell the entries
        // apart by id; the popup closes afterwards.
        mOnClickListener.onClick(v);
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the stored window's alpha after the base dismissal.
        ViewTools.resetWindowAlpha(mWindow);
    }

    public void setWindow(Window mWindow) {
        this.mWindow = mWindow;
    }

    public void hideMoveWindow() {
        // Depends on initWidgetByRootView having already bound mMoveTv.
        mMoveTv.setVisibility(View.GONE);
    }
}
