/*
 * View layer for an attendance-abnormal list. It has a header with start date, end date and state
 * selector, a paged XListView and an empty-state view. Taps are forwarded to the presenter as
 * string actions. The presenter pushes results back through the IAttendanceAbnormalLayout methods.
 * refreshDetailData appends each page to mList unless setChange(true) flagged a new query, and
 * turns on load-more only when a full page of 20 arrives. onLoadMore then asks for the next page
 * with "page_action".
 */
package com.lornenor.education.excellentlearning.ui.view.attendance;

import android.view.View;
import android.widget.TextView;

import com.example.ui.R;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.AttendanceAbnormalBean;
import com.lornenor.education.excellentlearning.ui.view.attendance.adapter.AttendanceAbnormalAdapter;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAbnormalLayout extends ViewLayoutBase implements IViewAttendance.IAttendanceAbnormalLayout, XListView.IXListViewListener {
    private TextView mCalendarStartTv;
    private TextView mCalendarEndTv;
    private TextView mStateTv;
    private TextView mDataTitleTv;
    private TextView mLinkLineTv;
    private EmptyView mNoDataLayout;

    private List<AttendanceAbnormalBean> mList = new ArrayList<>();
    private XListView mAttendanceAbnormalLv;

    private AttendanceAbnormalAdapter mAdapter;
    private AbnormalStatePop mStatePw;
    /**
     * While this flag is true, each refreshDetailData call replaces the list instead of appending.
     * The flag is not reset here; the caller controls it through setChange.
     */
    private boolean mIsStateChange;

    public AttendanceAbnormalLayout(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void setChange(boolean isChange) {
        mIsStateChange = isChange;
    }

    @Override
    protected int getLayoutId() {
        return 2131427840;
    }

    @Override
    protected void initViews(View view) {
        mCalendarStartTv = (TextView) view.findViewById(R.id.attendance_common_head_start_date_txt);
        mCalendarEndTv = (TextView) view.findViewById(R.id.attendance_common_head_end_date_txt);
        mStateTv = (TextView) view.findViewById(R.id.attendance_common_head_select_txt);

        mDataTitleTv = (TextView) view.findViewById(R.id.attendance_content_title_continuous_txt);
        mLinkLineTv = (TextView) view.findViewById(R.id.attendance_content_title_short_txt);
        mNoDataLayout = (EmptyView) view.findViewById(R.id.attendance_detail_content_warning_img);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setTextColor(getContext().getResources().getColor(2131100205));
        mAttendanceAbnormalLv = (XListView) view.findViewById(R.id.attendance_detail_content_lv);
        // Pull-to-refresh stays off because onRefresh does nothing. Load-more starts off and is
        // turned on only by refreshDetailData.
        mAttendanceAbnormalLv.setPullRefreshEnable(false);//取消下拉刷新
        mAttendanceAbnormalLv.setPullLoadEnable(false);
        mAttendanceAbnormalLv.setXListViewListener(this);
        mAdapter = new AttendanceAbnormalAdapter(getContext(), 2131427895);
        mAttendanceAbnormalLv.setAdapter(mAdapter);

        mCalendarStartTv.setOnClickListener(this);
        mCalendarEndTv.setOnClickListener(this);
        mStateTv.setOnClickListener(this);
        mNoDataLayout.setOnClickListener(this);
    }

    @Override
    public void setDateText(long startDate, long endDate) {
        String startDateText;
        String endDateText;
        // Both dates are formatted as yyyy.MM.dd and reused in the title, which takes the form
        // "考勤异常(start-end)".
        startDateText = SwitchTimeDate.dateTimeToString(startDate, "yyyy.MM.dd");
        endDateText = SwitchTimeDate.dateTimeToString(endDate, "yyyy.MM.dd");
        mCalendarStartTv.setText(startDateText);
        mCalendarEndTv.setText(endDateText);
        mDataTitleTv.setText("考勤异常" + "(" + startDateText + "-" + endDateText + ")");
    }

    @Override
    public void setIdentityText(int identityType) {
        // The style comes from UserStateUtil.getCurrentUserType(): type 1 gets one set of
        // drawables and colors, and every other type gets the other set.
        if (1 == UserStateUtil.getCurrentUserType()) {
            ViewTools.setAttendanceStyle(getContext(), mCalendarStartTv, 2131230816, 2131559470, 2131100238);
            ViewTools.setAttendanceStyle(getContext(), mCalendarEndTv, 2131230816, 2131559470, 2131100238);
            ViewTools.setAttendanceStyle(getContext(), mStateTv, 2131230816, 2131559291, 2131100238);
            mLinkLineTv.setTextColor(getContext().getResources().getColor(2131100238));
        } else {
            ViewTools.setAttendanceStyle(getContext(), mCalendarStartTv, 2131230815, 2131559469, 2131100248);
            ViewTools.setAttendanceStyle(getContext(), mCalendarEndTv, 2131230815, 2131559469, 2131100248);
            ViewTools.setAttendanceStyle(getContext(), mStateTv, 2131230815, 2131559290, 2131100248);
            mLinkLineTv.setTextColor(getContext().getResources().getColor(2131100248));
        }
    }

    @Override
    public void setStateText(String state) {
        mStateTv.setText(state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attendance_common_head_start_date_txt:
                sendAction("start_date_action", null);
                break;
            case R.id.attendance_common_head_end_date_txt:
                sendAction("end_date_action", null);
                break;
            case R.id.attendance_common_head_select_txt:
                sendAction("state_action", null);
                break;
            case R.id.attendance_detail_content_warning_img:
                sendAction("network_action", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void notDataRefreshUI(int state) {
        // State 2 (network retry) and state 4 (refresh) leave the empty view enabled, so a tap can
        // reload. State 3 (no data for the range) and any other value disable it.
        switch (state) {
            case 2:
                mNoDataLayout.setText("网络不稳定，点击重新加载");
                mNoDataLayout.setImageResource(2131559163);
                mNoDataLayout.setEnabled(true);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;

            case 3:
                mNoDataLayout.setText("该段时间没有考勤数据");
                mNoDataLayout.setImageResource(2131559160);
                mNoDataLayout.setEnabled(false);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;

            case 4:
                mNoDataLayout.setText("刷新");
                mNoDataLayout.setImageResource(2131558730);
                mNoDataLayout.setEnabled(true);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;

            default:
                mNoDataLayout.setText(getContext().getString(2131690048));
                mNoDataLayout.setImageResource(2131559160);
                mNoDataLayout.setEnabled(false);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void refreshDetailData(List<AttendanceAbnormalBean> list) {
        // The list is cleared before adding so that a new date range or state replaces the old
        // rows instead of being appended to them.
        if (mIsStateChange) {
            mList.clear();
        }
        if (list != null && list.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
            mAttendanceAbnormalLv.setVisibility(View.VISIBLE);
            mList.addAll(list);
            if (mAdapter == null) {
                return;
            }
            mAdapter.resetDato(mList);
            // 20 is treated as the page size. A page of 20 turns load-more on, and a shorter page,
            // for example 7, marks the end and turns it off.
            if (list.size() < 20) {
                mAttendanceAbnormalLv.setPullLoadEnable(false);
            } else {
                mAttendanceAbnormalLv.setPullLoadEnable(true);
            }
        } else {
            // An empty response turns load-more off. Rows from earlier pages stay visible, and the
            // "no data" state 3 appears only when nothing has been loaded at all.
            mAttendanceAbnormalLv.setPullLoadEnable(false);
            if (mList != null && mList.size() > 0) {
                mNoDataLayout.setVisibility(View.GONE);
                mAttendanceAbnormalLv.setVisibility(View.VISIBLE);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                notDataRefreshUI(3);
                mAttendanceAbnormalLv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore() {
        sendAction("page_action", null);
    }

    @Override
    public void statePopupWindow() {
        // The popup is created once, with type 3 and the state label's width at that moment; later
        // width changes are not applied to it.
        if (mStatePw == null) {
            mStatePw = new AbnormalStatePop(getContext(), 3, mStateTv.getWidth());
        }
        // The current label is passed in so that picking the state already shown sends no change.
        // The y offset is -5 dp.
        mStatePw.showPopWindow(mStateTv, 0, -DpSpPxSwitch.dp2px(getContext(), 5), mStateTv.getText().toString());
    }

    @Override
    public void onRefresh() {

    }
}
