/*
 * Renders the weekly attendance statistics screen, using the same layout id as the monthly screen:
 * a week-range label, a state selector, a summary link, and a paged statistics list with an
 * empty-state panel. It holds no date picker. A tap on the range label only sends calendar_action,
 * and the range is shown when setDateText(start, end) is called. Results arrive through
 * refreshDetailData, which keeps adding pages to mList unless setChange(true) asks for a fresh
 * list. Empty or failed loads are shown through notDataRefreshUI. initViews binds every view field
 * and must run first.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance;

import android.view.View;
import android.widget.TextView;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AttendanceStatisticalBean;
import com.lornenor.education.excellentlearning.ui.view.attendance.adapter.AttendanceWeeklyStaticalAdapter;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.ArrayList;
import java.util.List;

public class AttendanceWeeklyLayout extends ViewLayoutBase implements IViewAttendance.IAttendanceWeeklyLayout, XListView.IXListViewListener {
    private XListView mWeeklyLv;
    private AttendanceWeeklyStaticalAdapter mAdapter;
    private EmptyView mNoDataLayout;
    private TextView mCalendarTv;
    private TextView mStateTv;
    private TextView mStatisticalTv;
    private TextView mStatisticalDataTitleTv;
    private AbnormalStatePop mStatePw;
    private ArrayList<AttendanceStatisticalBean> mList = new ArrayList<>();
    /**
     * Set through setChange. When true, refreshDetailData clears the rows gathered so far before
     * adding the new page.
     */
    private boolean mIsStateChange;

    public AttendanceWeeklyLayout(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 2131427848;
    }

    @Override
    public void setChange(boolean is){
        mIsStateChange = is;
    }

    @Override
    protected void initViews(View view) {
        mCalendarTv = (TextView) view.findViewById(R.id.attendance_calendar_tv);
        mStateTv = (TextView) view.findViewById(R.id.attendance_state_tv);
        mStatisticalTv = (TextView) view.findViewById(R.id.attendance_statistical_tv);
        mStatisticalDataTitleTv = (TextView) view.findViewById(R.id.attendance_statistical_data_title_tv);
        mNoDataLayout = (EmptyView) view.findViewById(R.id.attendance_statistical_data_nodata_layout_tv);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setTextColor(getContext().getResources().getColor(2131100205));
        mWeeklyLv = (XListView) view.findViewById(R.id.attendance_statistical_data_lv);
        mWeeklyLv.setPullRefreshEnable(false);
        // Load-more starts disabled and is turned on only when refreshDetailData receives a full
        // page.
        mWeeklyLv.setPullLoadEnable(false);
        mWeeklyLv.setXListViewListener(this);
        mAdapter = new AttendanceWeeklyStaticalAdapter(getContext(), 2131427897);
        mWeeklyLv.setAdapter(mAdapter);
        mCalendarTv.setOnClickListener(this);
        mStateTv.setOnClickListener(this);
        mStatisticalTv.setOnClickListener(this);
        // All four views route taps to onClick, which dispatches on the view id.
        mNoDataLayout.setOnClickListener(this);
    }


    @Override
    public void setDateText(long start, long end) {
        // Both ends are formatted as year.month.day and joined with a hyphen. The same text fills
        // the range label and the list title.
        String startText = SwitchTimeDate.dateTimeToString(start,"yyyy.MM.dd");
        String endText = SwitchTimeDate.dateTimeToString(end, "yyyy.MM.dd");
        mCalendarTv.setText(startText + "-" + endText);
        mStatisticalDataTitleTv.setText("\u5468\u8003\u52E4(" + startText + "-" + endText + ")");
    }


    @Override
    public void setIdentityText(int identity) {
        // Styling follows the current user type from UserStateUtil. Type 1 gets one resource set
        // and every other type gets the other. In both sets the range label uses a different
        // drawable from the state label.
        if (1 == UserStateUtil.getCurrentUserType()) {
            ViewTools.setAttendanceStyle(getContext(), mCalendarTv, 2131230816, 2131559470, 2131100238);
            ViewTools.setAttendanceStyle(getContext(), mStateTv, 2131230816, 2131559291, 2131100238);
            mStatisticalTv.setTextColor(getContext().getResources().getColor(2131100238));
        } else {
            ViewTools.setAttendanceStyle(getContext(), mCalendarTv, 2131230815, 2131559469, 2131100248);
            ViewTools.setAttendanceStyle(getContext(), mStateTv, 2131230815, 2131559290, 2131100248);
            mStatisticalTv.setTextColor(getContext().getResources().getColor(2131100248));
        }
    }

    @Override
    public void setStateText(String stateStr) {
        mStateTv.setText(stateStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attendance_calendar_tv:
                // No payload is sent; choosing the week is left to the receiver of
                // calendar_action.
                sendAction("calendar_action", null);
                break;
            case R.id.attendance_state_tv:
                sendAction("state_action", null);
                break;
            case R.id.attendance_statistical_tv:
                // The range label's current text travels with data_action, so the receiver gets
                // the week currently displayed.
                sendAction("data_action", mCalendarTv.getText().toString());
                break;
            case R.id.attendance_statistical_data_nodata_layout_tv:
                sendAction("network_action", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void notDataRefreshUI(int whichUI) {
        switch (whichUI) {
            // Cases 2 and 4 leave the empty panel enabled, so tapping it reaches onClick and sends
            // network_action. Case 3 and the default case disable it.
            case 2:
                mNoDataLayout.setText("\u7F51\u7EDC\u4E0D\u7A33\u5B9A\uFF0C\u70B9\u51FB\u91CD\u65B0\u52A0\u8F7D");
                mNoDataLayout.setImageResource(2131559163);
                setStatisticalTv("\u8BF7\u6C42\u6570\u636E\u5931\u8D25", false);
                mNoDataLayout.setEnabled(true);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            // Unlike the other branches, case 3 leaves the summary link's text and enabled state
            // unchanged.
            case 3:
                mNoDataLayout.setText("\u8BE5\u6BB5\u65F6\u95F4\u6CA1\u6709\u8003\u52E4\u6570\u636E");
                mNoDataLayout.setImageResource(2131559160);
                mNoDataLayout.setEnabled(false);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                mNoDataLayout.setText("\u5237\u65b0");
                mNoDataLayout.setImageResource(2131558730);
                setStatisticalTv("\u8BF7\u6C42\u6570\u636E\u5931\u8D25", false);
                mNoDataLayout.setEnabled(true);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            default:
                mNoDataLayout.setText(getContext().getString(2131690048));
                mNoDataLayout.setImageResource(2131559160);
                setStatisticalTv("\u8BF7\u6C42\u6570\u636E\u5931\u8D25", false);
                mNoDataLayout.setEnabled(false);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setStatisticalTv(String str, boolean is) {
        mStatisticalTv.setText(str);
        mStatisticalTv.setEnabled(is);
    }

    @Override
    public void refreshDetailData(List<AttendanceStatisticalBean> datas) {
        if (datas != null && datas.size() > 0) {
            // The first element's mStatisticalStr fills the summary link. The link is enabled, so
            // tapping it sends data_action with the range text.
            setStatisticalTv(datas.get(0).mStatisticalStr + ">", true);
        }
        if(mIsStateChange){
            mList.clear();
        }

        // Zero or one element adds no rows. If earlier pages remain in mList the list stays
        // visible; otherwise case 3 of the empty state is shown.
        if (datas == null || datas.size() <= 1) {
            mWeeklyLv.setPullLoadEnable(false);
            if (mList != null && mList.size() > 0) {
                mNoDataLayout.setVisibility(View.GONE);
                mWeeklyLv.setVisibility(View.VISIBLE);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                notDataRefreshUI(3);
                mWeeklyLv.setVisibility(View.GONE);
            }
        } else {
            mNoDataLayout.setVisibility(View.GONE);
            mWeeklyLv.setVisibility(View.VISIBLE);
            // New rows are appended, and the adapter always receives the full accumulated list,
            // not just the latest page.
            mList.addAll(datas);
            mAdapter.resetDato(mList);
            // 20 rows count as a full page and enable load-more; for example, 12 rows disable it
            // because no further page is expected.
            if (datas.size() < 20) {
                mWeeklyLv.setPullLoadEnable(false);
            } else {
                mWeeklyLv.setPullLoadEnable(true);
            }
        }

    }

    @Override
    public void statePopupWindow() {
        if (mStatePw == null) {
            // Built on the first call and reused afterwards, so its width is fixed to the state
            // label's width at that moment.
            mStatePw = new AbnormalStatePop(getContext(), 1, mStateTv.getWidth());
        }
        mStatePw.showPopWindow(mStateTv, 0, -DpSpPxSwitch.dp2px(getContext(), 5),
                mStateTv.getText().toString());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

        // The next page is requested through page_action, and its rows return through
        // refreshDetailData to be appended.
        sendAction("page_action", null);
    }
}
