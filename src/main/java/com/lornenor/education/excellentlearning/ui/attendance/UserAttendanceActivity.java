/*
 * Shows one user's attendance records, paged, plus entries to the weekly, monthly, abnormal and
 * message screens. getLayoutView decides whose records these are and builds the layout, and
 * onCreate uses that layout right after super.onCreate, so the base class has to call
 * getLayoutView during super.onCreate. The records load only after the base-data messages 108101
 * or 108102 arrive. doSomething maps action strings from the layout to navigation, paging, retry
 * or a base-data reload. processingMsg routes every result back into the layout.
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
import com.lornenor.education.excellentlearning.db.dao.AttendanceDao;
import com.lornenor.education.excellentlearning.entity.AttendanceBaseBean;
import com.lornenor.education.excellentlearning.entity.UserAttendanceBean;
import com.lornenor.education.excellentlearning.model.attendance.AttendanceModelImpl;
import com.lornenor.education.excellentlearning.ui.view.attendance.IViewAttendance;
import com.lornenor.education.excellentlearning.ui.view.attendance.UserAttendanceLayout;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人考勤：最近的打卡记录（分页），以及考勤周报、月报、异常和考勤消息的入口。
 * 查看自己的考勤时显示消息入口；查看别人（type 1）时不显示。
 */
public class UserAttendanceActivity extends AttendanceBaseDataActivity implements IPresenter {
    private AttendanceModelImpl mAttendanceModel;
    private IViewAttendance.IUserAttendanceLayout mUserAttendanceLayout;
    private String mUid;
    private int mSourceType;
    /**
     * Pages start at 1. Here the value only goes up, on page_action, and each request sends the
     * current value.
     */
    private int mPageNum = 1;

    public static void jump2Me(Activity activity, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        ViewUtil.jumpToOtherActivity(activity, UserAttendanceActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on mUserAttendanceLayout having been set in getLayoutView during
        // super.onCreate; otherwise this line would hit a null layout.
        mUserAttendanceLayout.setIdentityText(mSourceType);
        // 列表在基础数据（108101/108102）返回后再加载
        mAttendanceModel = new AttendanceModelImpl(getUiHandler());
    }

    @Override
    public View getLayoutView() {
        // With no uid extra, the logged-in user is shown, which makes mSourceType 0.
        mUid = getIntent().getStringExtra("uid");
        String loginUid = BaseManager.getInstance().getLoginInfo().getUserId();
        if (TextUtils.isEmpty(mUid)) {
            mUid = loginUid;
        }
        // 0 means the user is viewing their own attendance and 1 means someone else's. For
        // example, a uid equal to the login id gives 0.
        mSourceType = StringUtil.equlsUserId(loginUid, mUid) ? 0 : 1;
        mUserAttendanceLayout = new UserAttendanceLayout(this, mSourceType);
        return mUserAttendanceLayout.getRootView();
    }

    @Override
    public void doSomething(String action, Object obj) {
        switch (action) {
            case "weekly_action":
                // The viewed uid and source type are passed on, so the sub-screens show the same
                // person with the same own/other mode.
                AttendanceWeeklyActivity.jump2Me(this, mUid, mSourceType);
                break;
            case "monthly_action":
                AttendanceMonthlyActivity.jump2Me(this, mUid, mSourceType);
                break;
            case "abnormal_action":
                AttendanceAbnormalActivity.jump2Me(this, mUid, mSourceType, 0, 0);
                break;
            case "message_action":
                AttendanceMessageActivity.jump2Me(this);
                break;
            case "page_action":
                // The page number is raised before the request, so getUserAttendance asks for the
                // next page.
                mPageNum++;
                getUserAttendance();
                break;
            case "network_action":
                // A network retry asks again for the current page without changing mPageNum.
                getUserAttendance();
                break;
            case "not_base_data_action":
                getAttendanceBaseData();
                break;
            default:
                break;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 108103:
                // The list is passed with the page number it was requested for; the cast to
                // ArrayList is unchecked.
                mUserAttendanceLayout.refreshDetailData((ArrayList<UserAttendanceBean>) msg.obj, mPageNum);
                break;
            case 108101:
                // Base data arrived, so the base-data-missing view is cleared (false) and the
                // records are loaded.
                mUserAttendanceLayout.notBaseDataRefreshUI(false);
                getUserAttendance();
                break;
            case 108102:
                // 基础数据没取到时，本地有考勤状态也可以继续
                List<AttendanceBaseBean> stateList = new AttendanceDao().getAttendanceListByState(0);
                if (null != stateList && stateList.size() > 0) {
                    mUserAttendanceLayout.notBaseDataRefreshUI(false);
                    getUserAttendance();
                } else {
                    mUserAttendanceLayout.notBaseDataRefreshUI(true);
                }
                break;
            case 108114:
                OtherUtilities.showToastText(this, "未激活用户，无法查看");
                // fall through to the user check
            case 108113:
                // The viewed uid is checked; if illegalUserOperate flags it, the screen closes
                // through goBackAction.
                if (ViewUtils.illegalUserOperate(this, mUid)) {
                    goBackAction();
                }
                break;
            default:
                // Any other code, including request failures, puts the layout into empty state 4.
                mUserAttendanceLayout.notDataRefreshUI(4);
                break;
        }
    }

    private void getUserAttendance() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            // Without a network the layout shows state 2 and no request or loading dialog is
            // started.
            mUserAttendanceLayout.notDataRefreshUI(2);
            return;
        }
        showLoadingDialog();
        mAttendanceModel.getUserAttendance(mUid, mPageNum);
    }

    @Override
    protected void onDestroy() {
        // The model is created only after super.onCreate returns, so the null check covers a
        // destroy that comes before that point.
        if (null != mAttendanceModel) {
            mAttendanceModel.destroyModel();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // -1 because the content view comes from getLayoutView, not from a layout resource id.
        return -1;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "考勤";
    }
}
