/*
 * Lists abnormal attendance records for one class over a date range, paged and filterable by
 * state. The range starts as last week's Monday to Sunday, but onCreate sends no request. Records
 * are first fetched after message 108101 or 108102, or on a user action. A range picked in
 * AttendanceCalendarActivity is held in chooseStartDate/chooseEndDate and requested on its own.
 * Only the success message 108109 copies it into mStartDate/mEndDate; 108118 drops it and reopens
 * the calendar. The model's replies reach processingMsg through the UI handler.
 */
package com.lornenor.education.excellentlearning.ui.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.db.dao.AttendanceDao;
import com.lornenor.education.excellentlearning.entity.AttendanceBaseBean;
import com.lornenor.education.excellentlearning.model.attendance.AttendanceModelImpl;
import com.lornenor.education.excellentlearning.model.attendance.IAttendance;
import com.lornenor.education.excellentlearning.ui.view.attendance.ClassAttendanceAbnormalLayout;
import com.lornenor.education.excellentlearning.ui.view.attendance.IViewAttendance;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class ClassAttendanceAbnormalActivity extends AttendanceBaseDataActivity implements IPresenter {
    private IAttendance.IAttendanceMode mAttendanceModel;
    private IViewAttendance.IClassAttendanceAbnormalLayout mClassAttendanceAbnormalLayout;
    /**
     * Class id from the intent's "cid" extra. It is required: if it is empty, the screen closes in
     * onCreate.
     */
    private String mCid;
    /**
     * The committed range: what the layout shows and what paging and retries request.
     */
    private long mStartDate;
    private long mEndDate;
    /**
     * 1-based page index, reset to 1 when the filter or range changes.
     */
    private int mPageNum = 1;
    private String mState;
    /**
     * The pending range from the calendar. A chooseStartDate of 0 means nothing is pending.
     */
    private long chooseStartDate;
    private long chooseEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCid = getIntent().getExtras().getString("cid");
        if (TextUtils.isEmpty(mCid)) {
            // Returns before the model is built, which is why onDestroy checks the model for null.
            goBackAction();
            return;
        }
        // Sets only the fields. The layout's date text is first set when a picked range succeeds
        // in processingMsg.
        mStartDate = SwitchTimeDate.getLastWeekMonday();
        mEndDate = SwitchTimeDate.getLastWeekSunday();
        mAttendanceModel = new AttendanceModelImpl(this.getUiHandler());
    }

    @Override
    public void doSomething(String action, Object obj) {
        switch (action) {
            case "page_action":
                // Moves to the next page of the committed range, not any pending one.
                mPageNum++;
                getClassAttendanceAbnormal();
                break;
            case "start_date_action":
                mClassAttendanceAbnormalLayout.setChange(true);
                // Start and end pickers open the same calendar with the current range and differ
                // only in the ACTION constant. The result comes back to onActivityResult.
                AttendanceCalendarActivity.jump2Me(this, AttendanceCalendarActivity.FROM_TYPE_ABNORMAL, AttendanceCalendarActivity.ACTION_START_DATE, mStartDate, mEndDate);
                break;
            case "end_date_action":
                mClassAttendanceAbnormalLayout.setChange(true);
                AttendanceCalendarActivity.jump2Me(this, AttendanceCalendarActivity.FROM_TYPE_ABNORMAL, AttendanceCalendarActivity.ACTION_END_DATE, mStartDate, mEndDate);
                break;
            case "state_action":
                mClassAttendanceAbnormalLayout.statePopupWindow();
                break;
            case "state_change_action":
                AttendanceBaseBean attendanceDate = (AttendanceBaseBean) obj;
                mState = attendanceDate.mStateCode;
                mClassAttendanceAbnormalLayout.setStateText(attendanceDate.mStateName);
                mClassAttendanceAbnormalLayout.setChange(true);
                mPageNum = 1;
                getClassAttendanceAbnormal();
                break;
            case "network_action":
                getClassAttendanceAbnormal();
                break;
            case "not_base_data_action":
                // Asks again for base data through the inherited loader. Its reply comes back as
                // 108101 or 108102.
                getAttendanceBaseData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Codes are not checked. Any non-null result intent is treated as a picked range.
        if (null != intent) {
            chooseStartDate = intent.getLongExtra("startDate", 0);
            // If no start came back (0), the pending range ends on getOnTheDay and starts at
            // getDay3Before of the committed end date.
            if (0 == chooseStartDate) {
                chooseEndDate = SwitchTimeDate.getOnTheDay();
                chooseStartDate = SwitchTimeDate.getDay3Before(mEndDate);
            } else {
                chooseEndDate = intent.getLongExtra("endDate", 0);
                // A start with no end gives a one-day range: a start of S and an end of 0 become S
                // to S.
                if (0 == chooseEndDate) {
                    chooseEndDate = chooseStartDate;
                }
            }
            // The request uses the pending range. mStartDate/mEndDate stay as they are until
            // 108109 arrives.
            mPageNum = 1;
            getAttendanceAbnormalForChooseDate();
        }
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 108109:
                // A non-zero chooseStartDate means a picked range was pending, and success now
                // makes it current. chooseStartDate is then cleared, so later successes, such as
                // paging, keep the committed range.
                if(0!=chooseStartDate) {
                    mStartDate = chooseStartDate;
                    mEndDate = chooseEndDate;
                    chooseStartDate = 0;
                    mClassAttendanceAbnormalLayout.setDateText(mStartDate, mEndDate);
                }
                // Success carries the page's records as a list in msg.obj.
                mClassAttendanceAbnormalLayout.refreshDetailData((ArrayList) msg.obj);
                break;
            case 108117:
                OtherUtilities.showToastText(this, "操作班级权限不足");
                // Each of 108115–108117 shows its toast and returns to the main screen through
                // ViewTools.
                ViewTools.back2MainActivity(this, null);
                break;
            case 108116:
                OtherUtilities.showToastText(this, "班级未审核");
                ViewTools.back2MainActivity(this, null);
                break;
            case 108115:
                OtherUtilities.showToastText(this, "班级不存在");
                ViewTools.back2MainActivity(this, null);
                break;
            case 108101:
                // Clears the base-data placeholder, then fetches records for the committed range.
                mClassAttendanceAbnormalLayout.notBaseDataRefreshUI(false);
                getClassAttendanceAbnormal();
                break;
            case 108102:
                // Falls back to locally stored states from getAttendanceListByState(0). If any
                // exist, records are fetched anyway. Otherwise the placeholder stays until
                // "not_base_data_action" retries.
                List<AttendanceBaseBean> stateList = new AttendanceDao().getAttendanceListByState(0);
                if (null != stateList && stateList.size() > 0) {
                    mClassAttendanceAbnormalLayout.notBaseDataRefreshUI(false);
                    getClassAttendanceAbnormal();
                } else {
                    mClassAttendanceAbnormalLayout.notBaseDataRefreshUI(true);
                }
                break;
            case 108118:
                // msg.obj holds the text to show. The calendar reopens with the rejected pending
                // range so the user can pick again. Clearing chooseStartDate afterwards means no
                // later success commits that range.
                OtherUtilities.showToastText(this, (String) msg.obj);
                mClassAttendanceAbnormalLayout.setChange(true);
                AttendanceCalendarActivity.jump2Me(this, AttendanceCalendarActivity.FROM_TYPE_ABNORMAL, AttendanceCalendarActivity.ACTION_START_DATE,chooseStartDate, chooseEndDate);
                chooseStartDate = 0;
                break;
            default:
                // Any other code shows the no-data state with reason 4.
                mClassAttendanceAbnormalLayout.notDataRefreshUI(4);
                break;
        }
    }

    /**
     * Requests the committed range. It is used for the first load, paging, filter changes and
     * network retries.
     */
    private void getClassAttendanceAbnormal() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mClassAttendanceAbnormalLayout.notDataRefreshUI(2);
            return;
        }
        showLoadingDialog();
        mAttendanceModel.getClassAttendanceAbnormal(mCid, mState, mStartDate, mEndDate, mPageNum);

    }

    private void getAttendanceAbnormalForChooseDate() {
        // Offline, the method returns without clearing chooseStartDate, so the picked range stays
        // pending.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mClassAttendanceAbnormalLayout.notDataRefreshUI(2);
            return;
        }
        showLoadingDialog();
        // Same model call as getClassAttendanceAbnormal, but over the pending range.
        mAttendanceModel.getClassAttendanceAbnormal(mCid, mState, chooseStartDate, chooseEndDate, mPageNum);
    }

    public static void jump2Me(Activity activity, String cid) {
        Bundle b = new Bundle();
        b.putString("cid", cid);
        ViewUtil.jumpToOtherActivity(activity, ClassAttendanceAbnormalActivity.class, b);
    }

    @Override
    protected void onDestroy() {
        // The model is null when onCreate left early for a missing class id.
        if (null != mAttendanceModel) {
            mAttendanceModel.destroyModel();
        }
        super.onDestroy();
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
    public String getToolBarTitle() {
        // A fixed title. This screen never changes it.
        return "班级考勤异常";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public View getLayoutView() {
        // Sole assignment of mClassAttendanceAbnormalLayout, which every handler here uses.
        mClassAttendanceAbnormalLayout = new ClassAttendanceAbnormalLayout(this);
        return mClassAttendanceAbnormalLayout.getRootView();
    }
}
