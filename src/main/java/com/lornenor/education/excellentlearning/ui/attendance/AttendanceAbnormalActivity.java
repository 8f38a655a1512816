/*
 * Shows a paged list of attendance abnormalities for one user over a date range, optionally
 * filtered by a state code. The launch extras written by jump2Me set the user, the source type and
 * the first range, and onCreate then fetches page 1. Layout actions arrive in doSomething, and
 * date edits go out to AttendanceCalendarActivity and come back in onActivityResult. A newly
 * picked range is queried first and copied into mStartDate and mEndDate only when processingMsg
 * receives list data, so later pages and retries use the range the screen last showed.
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
import com.lornenor.education.excellentlearning.ui.view.attendance.AttendanceAbnormalLayout;
import com.lornenor.education.excellentlearning.ui.view.attendance.IViewAttendance;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;

public class AttendanceAbnormalActivity extends ColorStatusBarActivity implements IPresenter {
    /**
     * Null until a state is picked, so the first queries carry no state filter.
     */
    private String mState;
    /**
     * Last range picked in the calendar, zero before any pick; it is copied into mStartDate and
     * mEndDate on each list reply.
     */
    private long mChooseStartDate;
    private long mChooseEndDate;
    private long mStartDate;
    private long mEndDate;
    private String mUid;
    /**
     * Read from the "type" extra; only the value 1 switches the title to the looked-up user's
     * name.
     */
    private int mSourceType = 0;
    private IAttendance.IAttendanceMode mAttendanceModel;
    private IViewAttendance.IAttendanceAbnormalLayout mAttendanceAbnormalLayout;
    /**
     * One-based page sent with every query; it is reset to 1 when the state or range changes and
     * raised by one on each page_action.
     */
    private int mPageNum = 1;
    public static final String KEY_START_DATE = "startDate";
    public static final String KEY_END_DATE = "endDate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTitleText writes to mAttendanceAbnormalLayout, which is assigned only in
        // getLayoutView, so that method must already have run at this point.
        setTitleText();
        // The model has to exist before getAttendanceAbnormal on the next line calls it.
        mAttendanceModel = new AttendanceModelImpl(getUiHandler());
        getAttendanceAbnormal();
    }

    /**
     * Requires the launch intent to carry extras, as jump2Me always supplies; with no extras
     * getExtras() returns null and the first read throws.
     */
    private void setTitleText() {
        mSourceType = getIntent().getExtras().getInt("type");
        mUid = getIntent().getExtras().getString("uid");
        // A missing or empty uid falls back to the logged-in user's id, so every query has a user.
        if (TextUtils.isEmpty(mUid)) {
            mUid = BaseManager.getInstance().getLoginInfo().getUserId();
        }
        mStartDate = getIntent().getExtras().getLong(KEY_START_DATE);
        mEndDate = getIntent().getExtras().getLong(KEY_END_DATE);
        // Both dates 0 gives last week's Monday to Sunday; a start with end 0 gets its end from
        // getDay3After(start); an end with start 0 is kept unchanged.
        if (mStartDate == 0 && mEndDate == 0) {
            mStartDate = SwitchTimeDate.getLastWeekMonday();
            mEndDate = SwitchTimeDate.getLastWeekSunday();
        } else if (mStartDate != 0 && mEndDate == 0) {
            mEndDate = SwitchTimeDate.getDay3After(mStartDate);
        }
        String titleText = "考勤异常";
        // The name is used only for type 1 and only if the user is found locally; otherwise the
        // default title stays.
        if (mSourceType == 1) {
            UserInfoBean userBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mUid);
            if (userBean != null) {
                titleText = userBean.mName + "的考勤异常";
            }
        }
        setToolBarTitleText(titleText);
        mAttendanceAbnormalLayout.setDateText(mStartDate, mEndDate);
        mAttendanceAbnormalLayout.setIdentityText(mSourceType);
    }

    /**
     * Receives actions from the layout. Changing the state refetches from page 1, as does a new
     * date range (onActivityResult).
     */
    @Override
    public void doSomething(String action, Object data) {
        switch (action) {
            case "start_date_action":
                mAttendanceAbnormalLayout.setChange(true);
                AttendanceCalendarActivity.jump2Me(this, AttendanceCalendarActivity.FROM_TYPE_ABNORMAL,
                        AttendanceCalendarActivity.ACTION_START_DATE, mStartDate, mEndDate);
                break;
            case "end_date_action":
                mAttendanceAbnormalLayout.setChange(true);
                AttendanceCalendarActivity.jump2Me(this, AttendanceCalendarActivity.FROM_TYPE_ABNORMAL,
                        AttendanceCalendarActivity.ACTION_END_DATE, mStartDate, mEndDate);
                break;
            case "state_action":
                mAttendanceAbnormalLayout.statePopupWindow();
                break;
            case "state_change_action":
                // For this action data must be an AttendanceBaseBean, or the cast throws
                // ClassCastException.
                AttendanceBaseBean entity = (AttendanceBaseBean) data;
                mState = entity.mStateCode;
                mAttendanceAbnormalLayout.setStateText(entity.mStateName);
                mAttendanceAbnormalLayout.setChange(true);
                mPageNum = 1;
                getAttendanceAbnormal();
                break;
            case "page_action":
                // Fetches the next page with the same user, state and range.
                mPageNum++;
                getAttendanceAbnormal();
                break;
            case "network_action":
                // Retries the current page unchanged.
                getAttendanceAbnormal();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked, so any returning activity that sends data
        // starts a new query, while a return without data changes nothing.
        if (data != null) {
            mChooseStartDate = data.getLongExtra(KEY_START_DATE, 0);
            if (mChooseStartDate == 0) {
                mChooseEndDate = SwitchTimeDate.getOnTheDay();
                mChooseStartDate = SwitchTimeDate.getDay3Before(mEndDate);
            } else {
                mChooseEndDate = data.getLongExtra(KEY_END_DATE, 0);
                if (mChooseEndDate == 0) {
                    mChooseEndDate = mChooseStartDate;
                }
            }
            // A new range restarts at page 1 and is sent through
            // getAttendanceAbnormalForChooseDate, leaving mStartDate and mEndDate as they are
            // until the reply.
            mPageNum = 1;
            getAttendanceAbnormalForChooseDate();
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The dialog is closed before any branch, error replies included, matching the
        // showLoadingDialog that comes before each query.
        closeLoadingDialog();
        switch (msg.what) {
            case 108107:
                // mChooseStartDate is 0 only before the first calendar pick, so earlier replies
                // keep the launch range.
                if (mChooseStartDate != 0) {
                    mStartDate = mChooseStartDate;
                    mEndDate = mChooseEndDate;
                    mAttendanceAbnormalLayout.setDateText(mStartDate, mEndDate);
                }
                // msg.obj must be an ArrayList for this reply.
                mAttendanceAbnormalLayout.refreshDetailData((ArrayList) msg.obj);
                break;
            case 108114:
                OtherUtilities.showToastText(this, "未激活用户，无法查看");
                // falls through to the permission check
            case 108113:
                if (ViewUtils.illegalUserOperate(this, mUid)) {
                    goBackAction();
                }
                break;
            case 108118:
                // Shows the text carried in msg.obj, then reopens the calendar on the picked range
                // instead of copying it into mStartDate and mEndDate.
                OtherUtilities.showToastText(this, (String) msg.obj);
                {
                    mAttendanceAbnormalLayout.setChange(true);
                    AttendanceCalendarActivity.jump2Me(this, AttendanceCalendarActivity.FROM_TYPE_ABNORMAL,
                            AttendanceCalendarActivity.ACTION_START_DATE, mChooseStartDate, mChooseEndDate);
                }
                break;
            default:
                // Every other reply code shows the layout's empty state.
                mAttendanceAbnormalLayout.notDataRefreshUI(4);
                break;
        }
    }

    private void getAttendanceAbnormal() {
        // Offline, the empty state is shown and no loading dialog is opened, so processingMsg has
        // none to close.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mAttendanceAbnormalLayout.notDataRefreshUI(2);
            return;
        }
        showLoadingDialog();
        mAttendanceModel.getAttendanceAbnormal(mUid, mState, mStartDate, mEndDate, mPageNum);
    }

    /**
     * Same checks as getAttendanceAbnormal, but queries the picked range rather than the committed
     * one.
     */
    private void getAttendanceAbnormalForChooseDate() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mAttendanceAbnormalLayout.notDataRefreshUI(2);
            return;
        }
        showLoadingDialog();
        mAttendanceModel.getAttendanceAbnormal(mUid, mState, mChooseStartDate, mChooseEndDate, mPageNum);
    }

    /**
     * Zero dates make setTitleText choose defaults, and an empty uid means the logged-in user.
     */
    public static void jump2Me(Activity activity, String uid, int type, long startDate, long endDate) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putInt("type", type);
        bundle.putLong(KEY_START_DATE, startDate);
        bundle.putLong(KEY_END_DATE, endDate);
        ViewUtil.jumpToOtherActivity(activity, AttendanceAbnormalActivity.class, bundle);
    }

    @Override
    public View getLayoutView() {
        mAttendanceAbnormalLayout = new AttendanceAbnormalLayout(this);
        return mAttendanceAbnormalLayout.getRootView();
    }

    @Override
    protected void onDestroy() {
        // The model is created in onCreate; the check covers a destroy before that point, and the
        // model is released before super.onDestroy runs.
        if (null != mAttendanceModel) {
            mAttendanceModel.destroyModel();
        }
        super.onDestroy();
    }

    @Override
    public String getToolBarTitle() {
        return "考勤异常";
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
