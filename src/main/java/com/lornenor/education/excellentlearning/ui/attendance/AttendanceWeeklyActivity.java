/*
 * Shows one user's attendance statistics over a week-based date range, paged and filterable by
 * state. It starts with last week's Monday to Sunday. The "calendar_action" sends the user to
 * AttendanceCalendarActivity, and onActivityResult reads the picked range back before requesting
 * again through getAttendanceWeekly. The model's replies come through the UI handler to
 * processingMsg, which closes the loading dialog and updates the layout or leaves on a user error.
 */
package com.lornenor.education.excellentlearning.ui.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.entity.AttendanceBaseBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.attendance.AttendanceModelImpl;
import com.lornenor.education.excellentlearning.model.attendance.IAttendance;
import com.lornenor.education.excellentlearning.ui.view.attendance.AttendanceWeeklyLayout;
import com.lornenor.education.excellentlearning.ui.view.attendance.IViewAttendance;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;

public class AttendanceWeeklyActivity extends ColorStatusBarActivity implements IPresenter {

    private IAttendance.IAttendanceMode mAttendanceModel;
    private IViewAttendance.IAttendanceWeeklyLayout mAttendanceWeeklyLayout;
    private String mUid;
    /**
     * The intent's "type" extra. A value of 1 titles the screen with the viewed user's name.
     */
    private int mSourceType = 0;
    private long mStartDate;
    private long mEndDate;
    /**
     * 1-based page index. Any change of range or filter sets it back to 1.
     */
    private int mPageNum = 1;
    /**
     * State filter code. It is null until a state is chosen, and is sent to the model as is.
     */
    private String mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mUid and mSourceType, which the first request needs. It also uses
        // mAttendanceWeeklyLayout, which only getLayoutView assigns.
        setTitleText();
        mStartDate = SwitchTimeDate.getLastWeekMonday();
        mEndDate = SwitchTimeDate.getLastWeekSunday();
        // The layout shows the range before any data arrives.
        mAttendanceWeeklyLayout.setDateText(mStartDate, mEndDate);
        // Must come before getAttendanceWeekly, which calls into the model.
        mAttendanceModel = new AttendanceModelImpl(this.getUiHandler());
        getAttendanceWeekly();
    }

    private void setTitleText() {
        mSourceType = getIntent().getExtras().getInt("type");
        mUid = getIntent().getExtras().getString("uid");
        // An empty or missing "uid" falls back to the logged-in user's id.
        if (TextUtils.isEmpty(mUid)) {
            mUid = BaseManager.getInstance().getLoginInfo().getUserId();
        }
        String attendanceWeeklyTitle = "考勤周报";
        if (mSourceType == 1) {
            UserInfoBean userInfo = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mUid);
            // Without a local record for mUid, the plain weekly title is used.
            attendanceWeeklyTitle = null != userInfo ? userInfo.mName + "的考勤周报" : "考勤周报";
        }
        setToolBarTitleText(attendanceWeeklyTitle);
        mAttendanceWeeklyLayout.setIdentityText(mSourceType);
    }

    @Override
    public void doSomething(String action, Object obj) {
        switch (action) {
            case "page_action":
                // The page counter grows with each page request. A new range or state filter
                // resets it to the first page.
                mPageNum++;
                getAttendanceWeekly();
                break;
            case "calendar_action":
                mAttendanceWeeklyLayout.setChange(true);
                // No dates change here. The calendar gets the current range, and any new range
                // returns through onActivityResult.
                AttendanceCalendarActivity.jump2Me(this, AttendanceCalendarActivity.FROM_TYPE_WEEKLY, AttendanceCalendarActivity.ACTION_START_DATE, mStartDate, mEndDate);
                break;
            case "state_action":
                mAttendanceWeeklyLayout.statePopupWindow();
                break;
            case "state_change_action":
                AttendanceBaseBean attendanceDate = (AttendanceBaseBean) obj;
                mState = attendanceDate.mStateCode;
                mAttendanceWeeklyLayout.setStateText(attendanceDate.mStateName);
                mAttendanceWeeklyLayout.setChange(true);
                mPageNum = 1;
                getAttendanceWeekly();
                break;
            case "data_action":
                // Opens abnormal records for the same user and source type over the range
                // currently shown.
                AttendanceAbnormalActivity.jump2Me(this, mUid, mSourceType, mStartDate, mEndDate);
                break;
            case "network_action":
                getAttendanceWeekly();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Request and result codes are not checked, so any non-null result intent replaces the
        // range. A missing extra reads as 0.
        if (null != intent) {
            mStartDate = intent.getLongExtra("startDate", 0);
            mEndDate = intent.getLongExtra("endDate", 0);
            mAttendanceWeeklyLayout.setDateText(mStartDate, mEndDate);
            // A new range starts again from the first page.
            mPageNum = 1;
            getAttendanceWeekly();
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Closes the dialog from getAttendanceWeekly before the reply is handled.
        closeLoadingDialog();
        switch (msg.what) {
            case 108105:
                // On success, msg.obj carries this page's records.
                mAttendanceWeeklyLayout.refreshDetailData((ArrayList) msg.obj);
                break;
            case 108114:
                // After this toast, execution runs into the same user check as 108113.
                OtherUtilities.showToastText(this, "未激活用户，无法查看");
                // fall through to the user check
            case 108113:
                if (ViewUtils.illegalUserOperate(this, mUid)) {
                    goBackAction();
                }
                break;
            default:
                // Every unhandled code shows the no-data state with reason 4.
                mAttendanceWeeklyLayout.notDataRefreshUI(4);
                break;
        }
    }

    private void getAttendanceWeekly() {
        // When offline, nothing is requested and no dialog is opened. The layout shows reason 2,
        // and "network_action" later retries with the same range, filter and page.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mAttendanceWeeklyLayout.notDataRefreshUI(2);
            return;
        }
        showLoadingDialog();
        mAttendanceModel.getAttendanceStatistical(mUid, mState, mStartDate, mEndDate, mPageNum);
    }

    public static void jump2Me(Activity activity, String uid, int type) {
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putInt("type", type);
        ViewUtil.jumpToOtherActivity(activity, AttendanceWeeklyActivity.class, b);
    }

    @Override
    protected void onDestroy() {
        // The null check guards against the model never having been created. It is released before
        // super.onDestroy.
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
        // The default title. setTitleText overrides it with setToolBarTitleText.
        return "考勤周报";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public View getLayoutView() {
        // The only place mAttendanceWeeklyLayout is assigned. onCreate, through setTitleText and
        // setDateText, relies on it already being set.
        mAttendanceWeeklyLayout = new AttendanceWeeklyLayout(this);
        return mAttendanceWeeklyLayout.getRootView();
    }
}
