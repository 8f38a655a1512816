/*
 * Hosts the student app's three bottom tabs (index, find, mine) and keeps shared state about which
 * one is current. A tab click goes through onClick to StudentAppMainChangedHelper, records the tab
 * in YouXue.mCurrentFgtPosition, and calls lazyLoad on the newly shown fragment; onPause sets that
 * field to -1. Each onResume runs a once-a-day update check, guarded by a stored date and the
 * install permission. Events subscribed in interestedAction reach notifyInterestedEvent, which
 * refreshes the current tab's red points or forwards homework updates to the index fragment.
 */
package com.lornenor.education.excellentlearning.ui.main.student;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornenor.appres.AppRes;
import com.lornenor.appres.system.AppResConfig;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.manager.NotificationManagerCenter;
import com.lornenor.education.excellentlearning.model.index.StudentIndexModel;
import com.lornenor.education.excellentlearning.model.resapp.ResAppModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.AppUpdateHelper;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.HashSet;
import java.util.Set;

public class StudentMainActivity extends ColorStatusBarActivity {
    /**
     * Tab positions passed to StudentAppMainChangedHelper and stored in
     * YouXue.mCurrentFgtPosition.
     */
    public static final int INDEX_POS = 0;
    public static final int FIND_POS = INDEX_POS + 1;
    public static final int MINE_POS = FIND_POS + 1;
    private RelativeLayout mIndexLayout, mFindLayout, mMineLayout;
    /**
     * mPosition is the tab last picked and mPreviousPosition the one shown. Both start at 0, which
     * is INDEX_POS, matching the first tab shown in initViews.
     */
    private int mPosition, mPreviousPosition;
    private StudentAppMainChangedHelper mMainViewAdapter;
    private boolean mIsFrist = true;
    private AppUpdateHelper mAppUpdateHelper;
    private CheckUserPermission mCheckPermission;
    /**
     * Set once a daily check is due, so onResume retries the update check after install permission
     * is granted.
     */
    private boolean mIsCheckedPermission;

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_main_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.hideStatusBar(this);
        initViews();
        addListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_index_layout:
                mPosition = INDEX_POS;
                break;

            case R.id.id_find_layout:
                mPosition = FIND_POS;
                break;

            case R.id.id_mine_layout:
                mPosition = MINE_POS;
                break;

            default:
                break;
        }
        // Clicking the current tab or an unknown view does nothing, since mPosition then still
        // equals mPreviousPosition.
        if (mPreviousPosition != mPosition) {
            YouXue.mCurrentFgtPosition = mPosition;
            mMainViewAdapter.switchByPosition(mPosition);
            mPreviousPosition = mPosition;
            checkShowRedPoint();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkTaskForEveryDay();
        if (!mIsFrist) {
            checkShowRedPoint();
        }
        // Clears all app notifications each time the activity comes back to the foreground.
        NotificationManagerCenter.getInstance(this).cacelAllNotice();
        // Restores the tab position that onPause cleared.
        YouXue.mCurrentFgtPosition = mPosition;
        // A daily check that was blocked by install permission is retried on every resume.
        if (mIsCheckedPermission) {
            if (mCheckPermission.checkInstallPermission()) {
                checkUpdateVersion();
            }
        }

    }

    /**
     * 通过保存的时间，来检查每天的检查更新
     */
    private void checkTaskForEveryDay() {
        // Both times become yyyy-MM-dd strings from seconds. The saved value defaults to 0, so a
        // first run compares today with the epoch date and checks. Example: saved yesterday at
        // 23:50 and now 08:00 today, the strings differ and the check runs.
        String curTime = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", System.currentTimeMillis() / 1000);
        String spTime = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", BaseManager.getInstance().getSpConfig().getLong("_updatetime", 0L) / 1000);
        if (UserStateUtil.getAppUpdateForce() || !spTime.equals(curTime)) {
            // A new day drops the old helper, so checkUpdateVersion builds a new one. A forced
            // update on the same day keeps the helper, so it does not check again.
            if (!spTime.equals(curTime)) {
                mAppUpdateHelper = null;
            }
            mIsCheckedPermission = true;
            if (mCheckPermission.checkInstallPermission()) {
                checkUpdateVersion();
            }
        }
    }

    private void checkUpdateVersion() {
        // The time is saved before the network check, so being offline still counts as today's
        // check. The helper is created once a day (checkTaskForEveryDay drops it on a new day),
        // so checkUpdate runs at most once a day for each activity instance.
        BaseManager.getInstance().getSpConfig().put("_updatetime", System.currentTimeMillis());
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            return;
        }
        if (mAppUpdateHelper == null) {
            mAppUpdateHelper = new AppUpdateHelper(this, true);
            mAppUpdateHelper.checkUpdate();
        }
    }

    /**
     * 检查是否显示红点
     */
    private void checkShowRedPoint() {
        // Casts whatever fragment the helper holds for the current tab; lazyLoad decides for
        // itself whether to act.
        AppBaseLazyFragment fragment = (AppBaseLazyFragment) mMainViewAdapter.getFgtByPosition(mPosition);
        fragment.lazyLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // -1 marks that no tab is in the foreground.
        YouXue.mCurrentFgtPosition = -1;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After any permission result, the install permission is checked again and the update
        // check goes on if it is granted.
        if (mCheckPermission.checkInstallPermission()) {
            checkUpdateVersion();
        }
    }

    private void initViews() {
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        RelativeLayout mContentLayout = findViewById(R.id.id_content_layout);
        // The index tab is shown first, matching the initial positions of 0.
        mMainViewAdapter = new StudentAppMainChangedHelper(this, mContentLayout);
        mMainViewAdapter.switchByPosition(INDEX_POS);
        mIndexLayout = findViewById(R.id.id_index_layout);
        mFindLayout = findViewById(R.id.id_find_layout);
        mMineLayout = findViewById(R.id.id_mine_layout);
        String sessionID = BaseManager.getInstance().getLoginInfo().getSession();
        // Sets up the AppRes library with the current login session, its root host, the download
        // folder and a ResAppModelImpl callback.
        AppResConfig config = new AppResConfig.Builder(this, sessionID)
                .setRootHost("https://mapi.school-portal.example/hq/3.1.6/").setDownLoadPath(ViewTools.getDownload())
                .setCallback(new ResAppModelImpl())
                .create();
        AppRes.getInstance().init(config);
    }

    private void addListeners() {
        mIndexLayout.setOnClickListener(this);
        mFindLayout.setOnClickListener(this);
        mMineLayout.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing this activity.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected Set<String> interestedAction() {
        // Builds a new set of the six action strings this activity listens for.
        Set<String> actions = new HashSet<>();
        actions.add("--action.convarcation.action--");
        actions.add("--action.class.action--");
        actions.add("--action.moment.action--");
        actions.add("--action.album.action--");
        actions.add("--action.sound_action--");
        actions.add("--action.message_action--");
        return actions;
    }

    @Override
    protected void notifyInterestedEvent(int action, Bundle bundle) {
        super.notifyInterestedEvent(action, bundle);
        switch (action) {
            // All these codes lead to the current tab's lazyLoad, which on the index tab refreshes
            // its notice and homework items.
            case 10030001:
            case 10030024:
            case 10030026:
            case 10030003:
            case 10030004:
            case 10030005:
            case 10030006:
            case 10030007:
            case 10030008:
            case 10030009:
            case 10030015:
            case 10030016:
            case 10030017:
            case 10030018:
            case 10030019:
            case 10030020:
            case 10030021:
                checkShowRedPoint();
                break;
            case 10060002:
                OtherUtilities.showToastText(this, getString(R.string.ac_student_main_report_bang));
                break;
            case 10070001:
                // Same steps as card 2 on the index screen, using new StudentIndexModel instances
                // because the activity keeps no model.
                StudentIndexModel studentIndexModel = new StudentIndexModel();
                studentIndexModel.resetRedPoint(2);
                ViewTools.getLoginToken(this, new StudentIndexModel().getAppModuleBeanByCode("s_kyzy"));
                break;
            case 10030030:
                // Reaches the index fragment even while another tab is showing; the cast needs the
                // helper to hold a StudentIndexFragment at INDEX_POS.
                StudentIndexFragment studentIndexFragment = (StudentIndexFragment) mMainViewAdapter.getFgtByPosition(INDEX_POS);
                studentIndexFragment.rushHomeworkMessage();
                break;
            default:
        }
    }
}
