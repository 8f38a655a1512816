/*
 * Shows the personal attendance screen: four entry tiles for weekly, monthly, abnormal and message
 * views, a paged list of attendance rows, and two empty-state panels. Taps become action strings
 * passed to sendAction, and the presenter answers through refreshDetailData, notDataRefreshUI,
 * notBaseDataRefreshUI and showMessageRedPoint. Rows from every page are appended to mList, which
 * nothing in this class clears, and the list's load-more gesture emits "page_action".
 */
package com.lornenor.education.excellentlearning.ui.view.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.UserAttendanceBean;
import com.lornenor.education.excellentlearning.manager.NotifyUpdateRecordManager;
import com.lornenor.education.excellentlearning.ui.view.attendance.adapter.UserAttendanceAdapter;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.ArrayList;
import java.util.List;

//个人考勤详情
public class UserAttendanceLayout extends ViewLayoutBase implements IViewAttendance.IUserAttendanceLayout,XListView.IXListViewListener {
    private RelativeLayout mWeeklyLayout;
    private ImageView mWeeklyIv;
    private RelativeLayout mMonthlyLayout;
    private ImageView mMonthlyIv;
    private RelativeLayout mAbnormalLayout;
    private ImageView mAbnormalIv;
    private RelativeLayout mMessageLayout;
    private ImageView mMessageIv;
    private TextView mMessagePointTv;
    private EmptyView mNoDataLayout,mNoBaseDataLayout;
    private XListView mUserAttendanceLv;
    private UserAttendanceAdapter mAdapter;
    /**
     * Grows with each non-empty refreshDetailData call, and the adapter is always reset with the
     * whole list.
     */
    private ArrayList<UserAttendanceBean> mList=new ArrayList<>();

    public UserAttendanceLayout(BaseActivity activity,int state) {
        super(activity);
        // This reads mMessageLayout and mMessagePointTv, so it needs initViews to have bound them
        // during super(activity).
        showMessageRedPoint(state);
    }

    @Override
    public void showMessageRedPoint(int state) {
        // State 0 shows the message tile, with the red dot visible only while
        // NotifyUpdateRecordManager reports a new attendance message. Any other value hides the
        // whole tile, dot included.
        if (state==0){
            mMessageLayout.setVisibility(View.VISIBLE);
            if (NotifyUpdateRecordManager.getInstance().isNewOfAttendanceMessage()){
                mMessagePointTv.setVisibility(View.VISIBLE);
            } else {
                mMessagePointTv.setVisibility(View.GONE);
            }
        }else{
            mMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131427896;
    }

    @Override
    protected void initViews(View view) {
        mWeeklyLayout=(RelativeLayout) view.findViewById(R.id.weekly_layout);
        mWeeklyIv=(ImageView) view.findViewById(R.id.weekly_iv);
        mMonthlyLayout=(RelativeLayout) view.findViewById(R.id.monthly_layout);
        mMonthlyIv=(ImageView) view.findViewById(R.id.monthly_iv);
        mAbnormalLayout=(RelativeLayout) view.findViewById(R.id.abnormal_layout);
        mAbnormalIv=(ImageView) view.findViewById(R.id.abnormal_iv);
        mMessageLayout=(RelativeLayout) view.findViewById(R.id.message_layout);
        mMessageIv=(ImageView) view.findViewById(R.id.message_iv);
        mMessagePointTv=(TextView) view.findViewById(R.id.message_point_tv);
        mNoDataLayout=(EmptyView) view.findViewById(R.id.user_attendance_no_data_layout);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setTextColor(getContext().getResources().getColor(2131100205));
        mNoBaseDataLayout=(EmptyView) view.findViewById(R.id.user_attendance_no_base_data_layout);
        mNoBaseDataLayout.setShowOrHideImg(true);
        mNoBaseDataLayout.setTextColor(getContext().getResources().getColor(2131100205));
        // The base-data panel gets its image once here, while the no-data panel's image is set per
        // type in notDataRefreshUI.
        mNoBaseDataLayout.setImageResource(2131559160);
        mUserAttendanceLv=(XListView) view.findViewById(R.id.user_attendance_lv);
        // Both pull gestures start off, and refreshDetailData enables load-more only after a full
        // page of 20 rows.
        mUserAttendanceLv.setPullRefreshEnable(false);
        mUserAttendanceLv.setPullLoadEnable(false);
        mUserAttendanceLv.setXListViewListener(this);
        mAdapter=new UserAttendanceAdapter(getContext(), 2131427895);
        mUserAttendanceLv.setAdapter(mAdapter);

        mWeeklyLayout.setOnClickListener(this);
        mMonthlyLayout.setOnClickListener(this);
        mAbnormalLayout.setOnClickListener(this);
        mMessageLayout.setOnClickListener(this);
        mNoDataLayout.setOnClickListener(this);
        mNoBaseDataLayout.setOnClickListener(this);
    }

    @Override
    public void setIdentityText(int resIdentity) {
        // resIdentity is not read; the image levels depend only on the current user type. Type 1
        // gives the four icons the even levels 0, 2, 4 and 6, and any other type gives them the
        // odd levels 1, 3, 5 and 7.
        if(1==UserStateUtil.getCurrentUserType()){
            mWeeklyIv.setImageLevel(0);
            mMonthlyIv.setImageLevel(2);
            mAbnormalIv.setImageLevel(4);
            mMessageIv.setImageLevel(6);
        }else{
            mWeeklyIv.setImageLevel(1);
            mMonthlyIv.setImageLevel(3);
            mAbnormalIv.setImageLevel(5);
            mMessageIv.setImageLevel(7);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.weekly_layout:sendAction("weekly_action",null);
                break;
            case R.id.monthly_layout:sendAction("monthly_action",null);
                break;
            case R.id.abnormal_layout:sendAction("abnormal_action",null);
                break;
            // The red dot is hidden at once on tap, before the action is sent. Only a later
            // showMessageRedPoint call can show it again.
            case R.id.message_layout:mMessagePointTv.setVisibility(View.GONE);
                sendAction("message_action",null);
                break;
            case R.id.user_attendance_no_data_layout:sendAction("network_action",null);
                break;
            case R.id.user_attendance_no_base_data_layout:sendAction("not_base_data_action",null);
                break;
        }
    }

    @Override
    public void notBaseDataRefreshUI(boolean isNoData) {
        if(isNoData){
            mNoBaseDataLayout.setVisibility(View.VISIBLE);
            mNoBaseDataLayout.setText("刷新基础数据");
            mNoBaseDataLayout.setEnabled(true);
        }else{
            mNoBaseDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void notDataRefreshUI(int type) {
        // The codes match the class screen, except that type 3 reports no attendance today with
        // its own image. Every branch shows the panel, unknown codes fall back to type 1, and only
        // types 2 and 4 enable it so that a tap sends "network_action".
        switch (type) {
            case 2:
                mNoDataLayout.setText("网络不稳定，点击重新加载");
                mNoDataLayout.setImageResource(2131559163);
                mNoDataLayout.setEnabled(true);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                mNoDataLayout.setText("今天还没有考勤数据");
                mNoDataLayout.setImageResource(2131558728);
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
    public void refreshDetailData(List<UserAttendanceBean> list, int pageIndex) {
        // pageIndex is never read. Each non-empty page is appended, so delivering the same page
        // twice adds its rows twice.
        if(list!=null&&list.size()>0){
            mNoDataLayout.setVisibility(View.GONE);
            mUserAttendanceLv.setVisibility(View.VISIBLE);
            mList.addAll(list);
            if (mAdapter==null){
                return;
            }
            mAdapter.resetDato(mList);
            // A page under 20 rows counts as the last one: 12 rows disable load-more, while 20
            // keep it on.
            if(list.size()<20){
                mUserAttendanceLv.setPullLoadEnable(false);
            }else{
                mUserAttendanceLv.setPullLoadEnable(true);
            }

        }else{
            mUserAttendanceLv.setPullLoadEnable(false);
            // The check uses the accumulated rows, so an empty later page leaves earlier rows
            // visible. The type-3 no-data panel appears only when nothing has been loaded.
            if(mList==null||mList.size()<=0){
                mUserAttendanceLv.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
                notDataRefreshUI(3);
            }else{
                mNoDataLayout.setVisibility(View.GONE);
                mUserAttendanceLv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // This only emits the action. Fetching the next page is left to whoever handles
        // "page_action", and its rows arrive through refreshDetailData.
        sendAction("page_action",null);
    }
}
