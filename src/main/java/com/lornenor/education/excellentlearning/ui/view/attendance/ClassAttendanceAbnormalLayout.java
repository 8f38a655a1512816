/*
 * Shows the class attendance abnormal screen: two date labels, a state label, a paged list of
 * abnormal rows and two empty-state panels. Taps on the labels and panels become action strings
 * passed to sendAction, and the presenter answers through the IClassAttendanceAbnormalLayout
 * methods. setChange decides whether the next refreshDetailData replaces or appends to mList, and
 * refreshDetailData switches between the list and the no-data panel. Tapping a row calls
 * AttendanceAbnormalActivity.jump2Me with that row's user id and time, and the list's load-more
 * gesture emits "page_action".
 */
package com.lornenor.education.excellentlearning.ui.view.attendance;

import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassAttendanceAbnormalBean;
import com.lornenor.education.excellentlearning.ui.attendance.AttendanceAbnormalActivity;
import com.lornenor.education.excellentlearning.ui.view.attendance.adapter.ClassAttendanceAbnormalAdapter;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.ArrayList;
import java.util.List;

public class ClassAttendanceAbnormalLayout extends ViewLayoutBase implements IViewAttendance.IClassAttendanceAbnormalLayout,XListView.IXListViewListener{
    private TextView mStartDateTv;
    private TextView mEndDateTv;
    private TextView mStateTv,mDataTitleTv;
    private XListView mAbnormalLv;
    private EmptyView mNoDataLayout,mNoBaseDataLayout;
    private ClassAttendanceAbnormalAdapter mAdapter;
    /**
     * Rows gathered across pages. The adapter is always reset with the whole list, and row clicks
     * are bounds-checked against it. The list is emptied only while mIsStateChange is set.
     */
    private ArrayList<ClassAttendanceAbnormalBean> mList=new ArrayList<>();
    /**
     * Built on the first statePopupWindow call and reused after that.
     */
    private AbnormalStatePop mStatePw;
    /**
     * While true, each refreshDetailData call clears mList before adding, so a new page replaces
     * the rows instead of extending them. Nothing here resets it, so it stays in effect until
     * setChange is called again.
     */
    private boolean mIsStateChange;

    public ClassAttendanceAbnormalLayout(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2131427840;
    }

    @Override
    public void setChange(boolean isShow) {
        this.mIsStateChange=isShow;
    }

    @Override
    protected void initViews(View view) {
        mStartDateTv=(TextView)view.findViewById(R.id.start_date_tv);
        mEndDateTv=(TextView)view.findViewById(R.id.end_date_tv);
        mStateTv=(TextView)view.findViewById(R.id.state_tv);
        mDataTitleTv=(TextView)view.findViewById(R.id.data_title_tv);
        mNoDataLayout=(EmptyView)view.findViewById(R.id.class_attendance_abnormal_no_data_layout);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setTextColor(getContext().getResources().getColor(2131100205));
        mNoBaseDataLayout=(EmptyView) view.findViewById(R.id.class_attendance_abnormal_no_base_data_layout);
        mNoBaseDataLayout.setShowOrHideImg(true);
        mNoBaseDataLayout.setTextColor(getContext().getResources().getColor(2131100205));
        mAbnormalLv=(XListView)view.findViewById(R.id.abnormal_lv);
        // Both pull gestures start off, and refreshDetailData turns load-more on only after a full
        // page of 20 rows.
        mAbnormalLv.setPullRefreshEnable(false);
        mAbnormalLv.setPullLoadEnable(false);
        mAbnormalLv.setXListViewListener(this);
        mAdapter=new ClassAttendanceAbnormalAdapter(getContext(), 2131427853);
        mAbnormalLv.setAdapter(mAdapter);

        mStartDateTv.setOnClickListener(this);
        mEndDateTv.setOnClickListener(this);
        mStateTv.setOnClickListener(this);
        mNoDataLayout.setOnClickListener(this);
        mNoBaseDataLayout.setOnClickListener(this);

        // Seeds the labels and the title with last week's Monday to Sunday before any data
        // arrives.
        setDateText(SwitchTimeDate.getLastWeekMonday(), SwitchTimeDate.getLastWeekSunday());

       mAbnormalLv.setOnItemClickListener((parent, view1, position, id) -> {
            // position 0 is the list header
            int index=position-1;
            // Header and footer rows map outside mList: position 0 gives index -1, and a footer
            // after the last row gives mList.size(). Both are ignored.
            if(index<0||index>=mList.size()){
                return;
            }
            // mTime is multiplied by 1000L, which turns it from seconds into milliseconds; the
            // long literal also makes the multiply use long arithmetic.
            AttendanceAbnormalActivity.jump2Me(getContext(),mList.get(index).mUserId, 1,mList.get(index).mTime*1000L,0L);
        });
    }

    @Override
    public void setDateText(long startTime, long endTime) {
        String startDateStr=SwitchTimeDate.dateTimeToString(startTime,"yyyy.MM.dd");
        String endDateStr=SwitchTimeDate.dateTimeToString(endTime,"yyyy.MM.dd");
        mStartDateTv.setText(startDateStr);
        mEndDateTv.setText(endDateStr);
        // The title repeats both formatted dates, so a date change must go through this method to
        // keep the labels and the title in step.
        mDataTitleTv.setText("班级考勤异常("+startDateStr+"-"+endDateStr+")");
    }

    @Override
    public void onClick(View v) {
        // The no-data panel sends "network_action" whatever it displays. notDataRefreshUI leaves
        // it enabled only for types 2 and 4, so it acts as a retry button just in those states.
        switch (v.getId()){
            case R.id.start_date_tv:sendAction("start_date_action",null);
                break;
            case R.id.end_date_tv:sendAction("end_date_action",null);
                break;
            case R.id.state_tv:sendAction("state_action",null);
                break;
            case R.id.class_attendance_abnormal_no_data_layout:sendAction("network_action",null);
                break;
            case R.id.class_attendance_abnormal_no_base_data_layout:sendAction("not_base_data_action",null);
                break;
        }
    }

    @Override
    public void notDataRefreshUI(int type) {//1:空白；2：网络问题；3:没有考勤数据；4:需要刷新
        // Every branch makes the panel visible but leaves the list alone. Unknown codes fall
        // through to the type-1 text, and only types 2 and 4 enable the panel.
        switch (type) {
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
            case 1:
            default:
                mNoDataLayout.setText(getContext().getString(2131690048));
                mNoDataLayout.setImageResource(2131559160);
                mNoDataLayout.setEnabled(false);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void notBaseDataRefreshUI(boolean isNoData) {
        // Text and the enabled state are set only when showing; hiding changes nothing else.
        if(isNoData){
            mNoBaseDataLayout.setVisibility(View.VISIBLE);
            mNoBaseDataLayout.setText("刷新基础数据");
            mNoBaseDataLayout.setEnabled(true);
        }else{
            mNoBaseDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStateText(String state) {
        mStateTv.setText(state);
    }

    @Override
    public void refreshDetailData(List<ClassAttendanceAbnormalBean> list) {
        // This runs before the empty check, so a filter change that returns no rows still clears
        // the old rows and ends in the no-data panel.
        if(mIsStateChange){
            mList.clear();
        }
        if(list!=null&&list.size()>0){
            mNoDataLayout.setVisibility(View.GONE);
            mAbnormalLv.setVisibility(View.VISIBLE);
            mList.addAll(list);
            if (mAdapter==null){
                return;
            }
            mAdapter.resetDato(mList);
            // A page shorter than 20 rows is taken as the last one: 7 rows disable load-more,
            // while 20 rows keep it on.
            if(list.size()<20){
               mAbnormalLv.setPullLoadEnable(false);
            }else{
               mAbnormalLv.setPullLoadEnable(true);
            }

        }else{
            mAbnormalLv.setPullLoadEnable(false);
            // The check uses the accumulated mList, not this page, so an empty follow-up page
            // keeps earlier rows on screen. The adapter is not reset in this branch.
            if(mList==null||mList.size()<=0){
                mNoDataLayout.setVisibility(View.VISIBLE);
                notDataRefreshUI(3);
                mAbnormalLv.setVisibility(View.GONE);
            }else{
                mNoDataLayout.setVisibility(View.GONE);
                mAbnormalLv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Each load-more gesture only emits "page_action"; fetching and delivering the next page
        // is left to whoever handles the action.
        sendAction("page_action",null);
    }

    @Override
    public void statePopupWindow() {
        if(mStatePw==null){
            // Sized to the state label's width at first use. It is then shown anchored to the
            // label with a y offset of -5 dp and given the label's current text.
            mStatePw=new AbnormalStatePop(getContext(), 4, mStateTv.getWidth());
        }
        mStatePw.showPopWindow(mStateTv, 0, -DpSpPxSwitch.dp2px(getContext(), 5),mStateTv.getText().toString());
    }
}
