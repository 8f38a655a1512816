/*
 * Shows the details of one attendance message passed as a Parcelable under the "content" extra.
 * jump2Me writes that extra, and onCreate reads it back and hands it to the layout built in
 * getLayoutView.
 */
package com.lornenor.education.excellentlearning.ui.attendance;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.AttendanceMessageBaseBean;
import com.lornenor.education.excellentlearning.ui.view.attendance.AttendanceMessageContentLayout;
import com.lornenor.education.excellentlearning.ui.view.attendance.IViewAttendance;
import com.mirenor.hqutilslibrary.common.ViewUtil;

public class AttendanceMessageContentActivity extends ColorStatusBarActivity {
    private IViewAttendance.IAttendanceMessageContentLayout mIAttendanceMessageContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs mIAttendanceMessageContentLayout, which is assigned only in getLayoutView, to be
        // set by this point.
        getAttendanceMessageContent();
    }

    private void getAttendanceMessageContent() {
        // A missing "content" extra gives null, which is passed to the layout as is; missing
        // extras altogether make getExtras() null and this line throws.
        AttendanceMessageBaseBean entity = getIntent().getExtras().getParcelable("content");
        mIAttendanceMessageContentLayout.refreshDetailData(entity);
    }

    /**
     * The key "content" must match the one read in getAttendanceMessageContent.
     */
    public static void jump2Me(Activity activity, AttendanceMessageBaseBean entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("content", entity);
        ViewUtil.jumpToOtherActivity(activity, AttendanceMessageContentActivity.class, bundle);
    }

    @Override
    public View getLayoutView() {
        mIAttendanceMessageContentLayout = new AttendanceMessageContentLayout(this);
        return mIAttendanceMessageContentLayout.getRootView();
    }

    @Override
    public String getToolBarTitle() {
        return "消息详情";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
