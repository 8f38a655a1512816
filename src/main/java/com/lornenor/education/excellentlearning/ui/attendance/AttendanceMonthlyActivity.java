/*
 * Shows one user's attendance statistics for a whole calendar month, paged and filterable by
 * state. onCreate picks the user and title, sets the range to the previous month and makes the
 * first request. doSomething turns layout actions into a new month, filter or page and requests
 * again through getAttendanceMonthly. The model replies through this activity's UI handler, and
 * processingMsg closes the loading dialog and passes the result or error to the layout.
 */
package com.lornenor.education.excellentlearning.ui.attendance;

import android.app.Activity;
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
import com.lornenor.education.excellentlearning.ui.view.attendance.AttendanceMonthlyLayout;
import com.lornenor.education.excellentlearning.ui.view.attendance.IViewAttendance;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;

public class AttendanceMonthlyActivity extends ColorStatusBarActivity implements IPresenter {
    /**
     * Built with this activity's UI handler, so its replies come back as messages to
     * processingMsg.
     */
    private IAttendance.IAttendanceMode mAttendanceModel;
    private IViewAttendance.IAttendanceMonthlyLayout mAttendanceMonthlyLayout;
    /**
     * The user whose attendance is shown: the intent's "uid" extra, or the logged-in user when
     * that extra is empty.
     */
    private String mUid;
    /**
     * The intent's "type" extra. A value of 1 puts the looked-up user's name into the title.
     */
    private int mSourceType = 0;
    private long mStartDate;
    private long mEndDate;
    /**
     * 1-based page index sent with every request.
     */
    private int mPageNum = 1;
    /**
     * State filter code. It stays null until a state is picked from the popup, and is passed to
     * the model as is.
     */
    private String mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mAttendanceMonthlyLayout, which only getLayoutView assigns, so getLayoutView must
        // already have run.
        setTitleText();
        mAttendanceModel = new AttendanceModelImpl(this.getUiHandler());
        // Both ends are taken from the month holding the previous month's first and last day, so
        // the default range covers all of the previous month.
        mStartDate = SwitchTimeDate.getFirstDayOfThisMonth(SwitchTimeDate.getFirstDayOfPreviousMonth());
        mEndDate = SwitchTimeDate.getLastDayOfThisMonth(SwitchTimeDate.getLastDayOfPreviousMonth());
        getAttendanceMonthly();
    }

    private void setTitleText() {
        // getExtras is used without a null check, so the screen expects to be opened through
        // jump2Me, which always puts both extras.
        mSourceType = getIntent().getExtras().getInt("type");
        mUid = getIntent().getExtras().getString("uid");
        if (TextUtils.isEmpty(mUid)) {
            mUid = BaseManager.getInstance().getLoginInfo().getUserId();
        }
        String attendanceWeeklyTitle = "考勤月报";
        if (mSourceType == 1) {
            // The user is looked up locally. If no user is found, the plain title is kept without
            // a name.
            UserInfoBean userInfo = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mUid);
            attendanceWeeklyTitle = null != userInfo ? userInfo.mName + "的考勤月报" : "考勤月报";
        }
        setToolBarTitleText(attendanceWeeklyTitle);
        mAttendanceMonthlyLayout.setIdentityText(mSourceType);
    }

    @Override
    public void doSomething(String action, Object obj) {
        switch (action) {
            case "page_action":
                // The page number grows with each page request. A new month or state filter
                // resets it to the first page.
                mPageNum++;
                getAttendanceMonthly();
                break;
            case "calendar_action":
                // Any picked day selects its whole month: the range becomes that month's first to
                // last day, starting again at page 1.
                mAttendanceMonthlyLayout.setChange(true);
                long itemDate = (long) obj;
                mStartDate = SwitchTimeDate.getFirstDayOfThisMonth(itemDate);
                mEndDate = SwitchTimeDate.getLastDayOfThisMonth(itemDate);
                mPageNum = 1;
                getAttendanceMonthly();
                break;
            case "state_action":
                mAttendanceMonthlyLayout.statePopupWindow();
                break;
            case "state_change_action":
                AttendanceBaseBean attendanceDate = (AttendanceBaseBean) obj;
                mState = attendanceDate.mStateCode;
                mPageNum = 1;
                mAttendanceMonthlyLayout.setStateText(attendanceDate.mStateName);
                mAttendanceMonthlyLayout.setChange(true);
                getAttendanceMonthly();
                break;
            case "data_action":
                // Opens the abnormal-records screen for the same user and source type over the
                // current month range.
                AttendanceAbnormalActivity.jump2Me(this, mUid, mSourceType, mStartDate, mEndDate);
                break;
            case "network_action":
                getAttendanceMonthly();
                break;
            default:
                break;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply ends the loading dialog opened by getAttendanceMonthly, whatever its code.
        closeLoadingDialog();
        switch (msg.what) {
            case 108105:
                mAttendanceMonthlyLayout.refreshDetailData((ArrayList) msg.obj);
                break;
            case 108114:
                // After the toast, the shared user check may close the screen through
                // goBackAction.
                OtherUtilities.showToastText(this, "未激活用户，无法查看");
                // fall through to the user check
            case 108113:
                if (ViewUtils.illegalUserOperate(this, mUid)) {
                    goBackAction();
                }
                break;
            default:
                // Any code not handled above shows the layout's no-data state with reason 4.
                mAttendanceMonthlyLayout.notDataRefreshUI(4);
                break;
        }
    }

    private void getAttendanceMonthly() {
        // With no network, no request is sent and no dialog is shown. The layout gets no-data
        // reason 2, and "network_action" retries with the same values.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mAttendanceMonthlyLayout.notDataRefreshUI(2);
            return;
        }
        showLoadingDialog();
        mAttendanceModel.getAttendanceStatistical(mUid, mState, mStartDate, mEndDate, mPageNum);
    }

    public static void jump2Me(Activity activity, String uid, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putInt("type", type);
        ViewUtil.jumpToOtherActivity(activity, AttendanceMonthlyActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        // The null check allows for a destroy before the model was built. The model is released
        // before the base class tears down.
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
        // Returns -1 rather than a resource id, because the view is built in getLayoutView.
        return -1;
    }

    @Override
    public String getToolBarTitle() {
        // A fixed default title. setTitleText sets the per-user title through setToolBarTitleText.
        return "考勤月报";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public View getLayoutView() {
        // Creates the layout held in mAttendanceMonthlyLayout. Every other use of that field
        // depends on this having run first.
        mAttendanceMonthlyLayout = new AttendanceMonthlyLayout(this);
        return mAttendanceMonthlyLayout.getRootView();
    }
}
