/*
 * Shows the attendance messages stored by AttendanceMessageDao, or an empty-state panel when there
 * are none. initViews must run first: it binds the views, sets the empty-state icon and attaches
 * the adapter, with pull-to-refresh and load-more both switched off. refreshDetailData then marks
 * the stored messages, reads them back and switches between the list and the empty panel.
 * isShowDeleteDialog reports whether the adapter currently holds any rows.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.AttendanceMessageDao;
import com.lornenor.education.excellentlearning.entity.AttendanceMessageBaseBean;
import com.lornenor.education.excellentlearning.ui.view.attendance.adapter.AttendanceMessageAdapter;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.List;

public class AttendanceMessageLayout extends ViewLayoutBase implements IViewAttendance.IAttendanceMessageLayout {
    private LinearLayout mAttendanceNoDataRootLayout;
    private ImageView mYxCommonNoDataIconIv;
    private TextView mYxCommonNoDataTextTv;
    private XListView mAttendanceMessageLv;
    private AttendanceMessageAdapter mAdapter;

    public AttendanceMessageLayout(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 2131427845;
    }

    @Override
    protected void initViews(View view) {
        mAttendanceNoDataRootLayout = (LinearLayout)view.findViewById(R.id.attendance_no_data_rt_layout);
        mYxCommonNoDataIconIv = (ImageView)view.findViewById(R.id.yx_common_nodata_icon_iv);
        mYxCommonNoDataTextTv = (TextView)view.findViewById(R.id.yx_common_nodata_text_tv);
        mYxCommonNoDataIconIv.setImageResource(2131559160);
        mAttendanceMessageLv = (XListView) view.findViewById(R.id.attendance_message_lv);
        mAttendanceMessageLv.setPullRefreshEnable(false);
        mAttendanceMessageLv.setPullLoadEnable(false);


        // The adapter is created once here and reused; refreshDetailData only replaces its data.
        mAdapter = new AttendanceMessageAdapter(getContext(), 2131427844);
        mAttendanceMessageLv.setAdapter(mAdapter);
    }

    @Override
    public boolean isShowDeleteDialog() {
        // Reflects the adapter's current rows. An empty result in refreshDetailData returns before
        // touching the adapter, so rows from an earlier non-empty refresh still count here.
        return mAdapter.getCount() > 0;
    }

    @Override
    public void refreshDetailData() {
        AttendanceMessageDao dao = new AttendanceMessageDao();
        // updateStateForRead runs before getDataList, so the messages are updated before they are
        // read back for display.
        dao.updateStateForRead();
        List<AttendanceMessageBaseBean> beanList = dao.getDataList();
        // Null and an empty list are treated alike: the empty panel is shown, the list is hidden,
        // and the method returns before the adapter is touched.
        if (beanList != null && beanList.size() > 0) {
            mAttendanceNoDataRootLayout.setVisibility(View.GONE);
            mAttendanceMessageLv.setVisibility(View.VISIBLE);
        } else {

            mAttendanceNoDataRootLayout.setVisibility(View.VISIBLE);
            notDataRefreshUI();
            mAttendanceMessageLv.setVisibility(View.GONE);
            return;
        }
        if (mAdapter == null) {
            return;
        }
        mAdapter.resetDato(beanList);
    }

    public void notDataRefreshUI() {
        mYxCommonNoDataTextTv.setText("\u6CA1\u6709\u6253\u5361\u6D88\u606F");
        // Disabled so the empty panel does not react to taps. It is also made visible here, so
        // callers need not set its visibility themselves.
        mAttendanceNoDataRootLayout.setEnabled(false);
        mAttendanceNoDataRootLayout.setVisibility(View.VISIBLE);
    }
}
