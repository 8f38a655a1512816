/*
 * A two-item popup menu for the group list screen. The first item opens SearchGroupActivity, and
 * the second asks the owning GroupListActivity to show its first dialog; each item then closes the
 * popup. Closing also restores the alpha of the window handed over through setWindow, so the
 * caller passes that window in before the popup is dismissed.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;

public class GroupPopupWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * This is the window whose alpha dismiss resets. It is assigned only through setWindow.
     */
    private Window mWindow;
    private GroupListActivity mActivity;
    private TextView mAddGroupTv;
    private TextView mCreateGroupTv;

    public GroupPopupWindow(GroupListActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_group_layout;
    }

    @Override
    public void initWidgetByRootView(View rootView) {
        // Both menu entries share this popup as their click listener, and onClick tells them apart
        // by view id.
        mAddGroupTv = (TextView) rootView.findViewById(R.id.menu_1_tv);
        mCreateGroupTv = (TextView) rootView.findViewById(R.id.menu_2_tv);
        mAddGroupTv.setOnClickListener(this);
        mCreateGroupTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_1_tv://添加群
                ViewUtil.jumpToOtherActivity(mActivity, SearchGroupActivity.class, false);
                dismiss();
                break;
            case R.id.menu_2_tv://创建群
                mActivity.showFirstDialog();
                dismiss();
                break;
            default:
                break;
        }

    }

    public void setWindow(Window window) {
        this.mWindow = window;
    }

    /**
     * Both menu items close through this override, so the alpha reset runs after either choice.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ViewTools.resetWindowAlpha(mWindow);
    }
}
