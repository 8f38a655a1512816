/*
 * Renders the monthly attendance statistics screen: a month selector, a state selector, a summary
 * link, and a paged list of statistics with an empty-state panel. Taps become named actions
 * through sendAction: calendar_action, state_action, data_action, network_action and page_action.
 * Results come back through refreshDetailData and notDataRefreshUI. Pages accumulate in mList
 * across calls, and setChange decides whether the next refreshDetailData starts a fresh list.
 * initViews binds every view field and must run before any other method.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance;

import android.view.View;
import android.widget.TextView;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AttendanceStatisticalBean;
import com.lornenor.education.excellentlearning.ui.view.attendance.adapter.AttendanceStatisticalAdapter;
import com.lornenor.education.excellentlearning.ui.widget.TwoWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.ArrayList;
import java.util.List;

public class AttendanceMonthlyLayout extends ViewLayoutBase implements IViewAttendance.IAttendanceMonthlyLayout, XListView.IXListViewListener {
    private XListView mAttendanceMonthlyLv;
    private EmptyView mNoDataLayout;
    private TextView mCalendarTv;
    private TextView mStateTv;
    private TextView mStatisticalTv;
    private TextView mStatisticalDataTitleTv;
    private TwoWheelViewPopupWindow mDateTimePopupWindow;
    private AttendanceStatisticalAdapter mAdapter;
    private AbnormalStatePop mStatePw;
    private ArrayList<AttendanceStatisticalBean> mList = new ArrayList<>();
    /**
     * When true, each refreshDetailData discards the rows gathered so far before appending. It
     * keeps its value until setChange is called again.
     */
    private boolean mIsStateChange;

    public AttendanceMonthlyLayout(BaseActivity activity) {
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
        mDateTimePopupWindow = new TwoWheelViewPopupWindow(getContext());
        mAttendanceMonthlyLv = (XListView) view.findViewById(R.id.attendance_statistical_data_lv);
        mAttendanceMonthlyLv.setPullRefreshEnable(false);
        mAttendanceMonthlyLv.setPullLoadEnable(false);
        // Load-more stays off until a full page arrives. The listener lets onLoadMore request the
        // next page.
        mAttendanceMonthlyLv.setXListViewListener(this);
        mAdapter = new AttendanceStatisticalAdapter(getContext(), 2131427895);
        mAttendanceMonthlyLv.setAdapter(mAdapter);
        mStatisticalTv.setOnClickListener(this);
        mCalendarTv.setOnClickListener(this);
        mStateTv.setOnClickListener(this);
        // All four views route taps to onClick, which dispatches on the view id.
        mNoDataLayout.setOnClickListener(this);
        // The selector starts on the previous month; for example, a current date in March shows
        // February's year and month.
        setDateText(SwitchTimeDate.getFirstDayOfPreviousMonth());

        mDateTimePopupWindow.setSubmitListener(new TwoWheelViewPopupWindow.SubmitListener() {
            @Override
            public void submitAction(long time) {
                setDateText(time);
                // The label is updated before the action is sent, so the screen shows the chosen
                // month even if the later load fails.
                AttendanceMonthlyLayout.this.sendAction("calendar_action", time);

            }
        });

    }

    public void setDateText(long time) {
        // Any time within a month gives the same label, because it is first moved to that month's
        // first day and then formatted as year.month.
        String calendarText = SwitchTimeDate.dateTimeToString(SwitchTimeDate.getFirstDayOfThisMonth(time), "yyyy.MM");
        mCalendarTv.setText(calendarText);
        mStatisticalDataTitleTv.setText("\u6708\u8003\u52E4(" + calendarText + ")");
    }

    @Override
    public void setIdentityText(int identity) {
        // Styling follows the current user type from UserStateUtil. Type 1 gets one set of
        // background, drawable and colour resources, and every other type gets the other set.
        if (1 == UserStateUtil.getCurrentUserType()) {
            ViewTools.setAttendanceStyle(getContext(), mCalendarTv, 2131230816, 2131559291, 2131100238);
            ViewTools.setAttendanceStyle(getContext(), mStateTv, 2131230816, 2131559291, 2131100238);
            mStatisticalTv.setTextColor(getContext().getResources().getColor(2131100238));
        } else {
            ViewTools.setAttendanceStyle(getContext(), mCalendarTv, 2131230815, 2131559290, 2131100248);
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
                // The picker is seeded from the label text, so it opens on the month currently
                // shown.
                mDateTimePopupWindow.setDateTime(mCalendarTv.getText().toString());
                mDateTimePopupWindow.showAtBOTTOM(v);
                break;
            case R.id.attendance_state_tv:
                sendAction("state_action", null);
                break;
            case R.id.attendance_statistical_tv:
                sendAction("data_action", null);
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
                mNoDataLayout.setText("\u5237\u65B0");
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



    @Override
    public void refreshDetailData(List<AttendanceStatisticalBean> datas) {
        if (datas != null && !datas.isEmpty()) {
            // The first element's mStatisticalStr fills the summary link. The link is enabled, so
            // tapping it sends data_action.
            setStatisticalTv(datas.get(0).mStatisticalStr + ">", true);
        }
        if(mIsStateChange){
            mList.clear();
        }
        // A result of zero or one element adds no rows. The list stays visible only if earlier
        // pages are still held in mList; otherwise case 3 of the empty state is shown.
        if(datas==null || datas.size()<=1){
            mAttendanceMonthlyLv.setPullLoadEnable(false);
            if (mList != null && mList.size() > 0) {
                mNoDataLayout.setVisibility(View.GONE);
                mAttendanceMonthlyLv.setVisibility(View.VISIBLE);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                notDataRefreshUI(3);
                mAttendanceMonthlyLv.setVisibility(View.GONE);
            }
        }else {
            mNoDataLayout.setVisibility(View.GONE);
            mAttendanceMonthlyLv.setVisibility(View.VISIBLE);
            // Rows are appended to mList and the whole accumulated list goes to the adapter. Pages
            // therefore build on each other until setChange(true) clears them.
            mList.addAll(datas);
            if (mAdapter == null) {
                return;
            }
            mAdapter.resetDato(mList);
            // A page of 20 or more rows counts as full and enables load-more. For example, 20 rows
            // turn it on, while 19 rows turn it off because no further page is expected.
            if(datas.size()<20){
                mAttendanceMonthlyLv.setPullLoadEnable(false);
            }else {
                mAttendanceMonthlyLv.setPullLoadEnable(true);
            }
        }
    }

    @Override
    public void statePopupWindow() {
        if(mStatePw==null){
            // Created on first use and then reused, so its width is fixed to the state label's
            // width at that first call.
            mStatePw = new AbnormalStatePop(getContext(), 2, mStateTv.getWidth());
        }
        // Anchored to the state label with a vertical offset of minus 5 dp converted to device
        // pixels. It is also given the label's current text.
        mStatePw.showPopWindow(mStateTv, 0, -DpSpPxSwitch.dp2px(getContext(), 5),
                mStateTv.getText().toString());
    }


    private void setStatisticalTv(String str, boolean is) {
        mStatisticalTv.setText(str);
        // A disabled summary link takes no clicks, so data_action cannot be sent while the link
        // shows the failure text.
        mStatisticalTv.setEnabled(is);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

        // Paging is handled by the receiver of page_action. Its results return through
        // refreshDetailData and are appended to mList.
        sendAction("page_action", null);
    }
}
