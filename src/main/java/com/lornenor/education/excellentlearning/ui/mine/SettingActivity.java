/*
 * Settings screen built from RippleView rows. A tap first passes through ClickControlUtil. The
 * ripple's completion callback then opens another screen or starts an update check, or it stores
 * the pending action in mTypeForDialog and shows one shared confirmation dialog. Confirming that
 * dialog runs processDialogAction, which clears chat history, clears caches and refreshes the size
 * label, or logs out. The cache size label is filled in initViews from SettingClearCache, and on
 * the first resume a transparent spacer sized to the gap below the last row is inserted into the
 * root layout.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.login.LoginActivity;
import com.lornenor.education.excellentlearning.utility.AppUpdateHelper;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.HashSet;
import java.util.Set;

/**
 * 设置
 */

public class SettingActivity extends ColorStatusBarActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Clickable rows. Each is registered for both click and ripple-completion callbacks in
     * addListeners, and onComplete dispatches on their view ids.
     */
    private RippleView mNews;
    private RippleView mEmpty;
    private RippleView mPassword;
    private RippleView mSecurity;
    private RippleView mAccountBuid;
    private RippleView mClear;
    private RippleView mFeedback;
    private RippleView mUpdates;
    private RippleView mAbout;

    private TextView mExit;
    /**
     * Shared by the exit button's listener and the ripple callbacks; its lock checks decide
     * whether a tap goes on to act.
     */
    private ClickControlUtil mClickControlUtil;
    /**
     * Created on the first update check that finds a network, then reused.
     */
    private AppUpdateHelper mAppUpdateHelper;
    /**
     * Tags stored in mTypeForDialog so processDialogAction knows which action the confirmed dialog
     * was opened for.
     */
    private final int CLEAN_CHAT = 0x00;
    private final int CLEAN_CACHE = 0x01;
    private final int LOGOUT = 0x02;
    /**
     * Set just before createDialog is called and read when the user confirms, so the single shared
     * dialog serves all three actions.
     */
    private int mTypeForDialog;
    /**
     * Written in initViews and again by the cache-clearing task, then shown in mSize.
     */
    private String mSizeStr;
    private TextView mSize;
    /**
     * Created lazily on first use and reused for every later confirmation.
     */
    PhotoDialog mDialog;
    private RelativeLayout mRootLayout;
    /**
     * Makes onResume add the spacer only once rather than on every return to this screen.
     */
    private boolean mIsFirstEnter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before addListeners runs, because the listeners it registers use it.
        mClickControlUtil = new ClickControlUtil();
        initViews();
        addListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsFirstEnter) {
            mIsFirstEnter = false;
            // Posted with a short delay because view positions and heights are only known after
            // layout; read directly in onResume they would still be zero.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    mAbout.getLocationOnScreen(location);
                    int currentBottom = location[1] + mAbout.getHeight();
                    // Gap left below the About row after reserving the exit button's height and a
                    // 25dp margin. For example, screen 1920px, About bottom at 1200px, exit 150px
                    // and 25dp = 75px at density 3 give 495px.
                    int offset = YouXue.screenHeight - currentBottom - mExit.getHeight() - DpSpPxSwitch.dp2px(SettingActivity.this, 25);
                    if (offset > 0) {
                        int childCount = mRootLayout.getChildCount();
                        if (childCount > 0) {
                            View view = new View(SettingActivity.this);
                            view.setBackgroundColor(Color.TRANSPARENT);
                            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, offset));
                            // Inserted just before the last child. Nothing is added when the gap
                            // is zero or negative, or when the layout has no children.
                            mRootLayout.addView(view, childCount - 1);
                        }
                    }
                }
            }, 10);
        }
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    public String getToolBarTitle() {
        return getString(R.string.menu_setting);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }


    private void initViews() {
        mRootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        mNews = (RippleView) findViewById(R.id.setting_news);
        mEmpty = (RippleView) findViewById(R.id.setting_empty);
        mPassword = (RippleView) findViewById(R.id.setting_password);
        mSecurity = (RippleView) findViewById(R.id.setting_security);
        mAccountBuid = (RippleView) findViewById(R.id.setting_account);
        mClear = (RippleView) findViewById(R.id.setting_clear);
        mFeedback = (RippleView) findViewById(R.id.setting_fankui);
        mUpdates = (RippleView) findViewById(R.id.setting_updates);
        mAbout = (RippleView) findViewById(R.id.setting_about);
        mExit = (TextView) findViewById(R.id.setting_exit);

        mSize = (TextView) findViewById(R.id.setting_cache_content);
        try {
            // The method is declared to throw; on failure the stack trace is printed and mSizeStr
            // keeps its previous value.
            mSizeStr = SettingClearCache.getTotalCacheSize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSize.setText(mSizeStr);
    }

    private void addListeners() {
        mNews.setOnRippleCompleteListener(this);
        mEmpty.setOnRippleCompleteListener(this);
        mPassword.setOnRippleCompleteListener(this);
        mSecurity.setOnRippleCompleteListener(this);
        mAccountBuid.setOnRippleCompleteListener(this);
        mClear.setOnRippleCompleteListener(this);
        mFeedback.setOnRippleCompleteListener(this);
        mUpdates.setOnRippleCompleteListener(this);
        mAbout.setOnRippleCompleteListener(this);
        // Clicks only reach onClick, which feeds the lock; the row's action runs later in
        // onComplete, once the ripple finishes.
        mNews.setOnClickListener(this);
        mEmpty.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mSecurity.setOnClickListener(this);
        mAccountBuid.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mUpdates.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mExit.setOnClickListener((View view) -> {
            // Ignored while the click lock is held.
            if (mClickControlUtil.checkClickLock()) return;
            mTypeForDialog = LOGOUT;
            createDialog(getString(R.string.setting_website_tip));
        });

    }

    @Override
    public void onClick(View view) {
        // Only reports the tapped id to the lock; no navigation happens here.
        mClickControlUtil.checkRippleLock(view.getId());
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Acts only when the lock reports this id's completion as active.
        if (!mClickControlUtil.isCompleteEventActive(rippleView.getId())) return;
        switch (rippleView.getId()) {
            case R.id.setting_news:
                // News, chat clearing and the security center require
                // UserStateUtil.checkCurrentUserState to pass; the other rows act without this
                // check.
                if (UserStateUtil.checkCurrentUserState(this)) {
                    ViewUtil.jumpToOtherActivity(this, NewsActivity.class);
                }
                break;
            case R.id.setting_empty:
                if (UserStateUtil.checkCurrentUserState(this)) {
                    mTypeForDialog = CLEAN_CHAT;
                    createDialog(getString(R.string.emptyAllHistory_tip));
                }
                break;
            case R.id.setting_password:
                ViewUtil.jumpToOtherActivity(this, PasswordActivity.class);
                break;
            case R.id.setting_security:
                if (UserStateUtil.checkCurrentUserState(this)) {
                    ViewUtil.jumpToOtherActivity(this, SecurityCenterActivity.class);
                }
                break;
            case R.id.setting_account:
                ViewUtil.jumpToOtherActivity(this, AccountBindActivity.class);
                break;
            case R.id.setting_clear:
                // Cache clearing needs no user check, but like chat clearing and logout it waits
                // for the confirmation dialog.
                mTypeForDialog = CLEAN_CACHE;
                createDialog(getString(R.string.setting_clear_start_tip));
                break;
            case R.id.setting_fankui:
                ViewUtil.jumpToOtherActivity(this, OpinionFeedbackActivity.class);
                break;
            case R.id.setting_updates:
                doCheckUpdates();
                break;
            case R.id.setting_about:
                ViewUtil.jumpToOtherActivity(this, AboutActivity.class);
                break;
        }
    }

    private void createDialog(String groupName) {
        // Dialog and listener are built once; later calls only change the message and show the
        // dialog again.
        if (mDialog == null) {
            mDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDialog.hideIconView();
            mDialog.setGroupNoGone();
            mDialog.setTextForConfirmTv(getString(R.string.confirm));
            mDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogCancel() {
                    mDialog.closeDialog();
                }

                @Override
                public void photoDialogConfirm() {
                    mDialog.closeDialog();
                    // The chosen action is deferred 20ms on the UI handler, after the dialog has
                    // been closed.
                    getUiHandler().postDelayed(() -> processDialogAction(), 20);
                }
            });
        }
        mDialog.setGroupName(groupName);
        mDialog.showDialog();
    }
    @Override
    protected Set<String> interestedAction() {
        // Returns a new set on each call, holding the single action name this screen declares
        // interest in.
        Set<String> actionSet = new HashSet<String>();
        actionSet.add("--action.convarcation.action--");
        return actionSet;
    }

    @Override
    protected void notifyInterestedEvent(int messageType, Bundle bundle) {
        super.notifyInterestedEvent(messageType, bundle);
        // For this one message type, resets the confirm flag to 0 and shows a confirmation dialog
        // leading to LoginActivity.
        if(10030022 == messageType){
            UserStateUtil.setIsShowConfirm(0);
            ViewUtils.showConfirmDialog(SettingActivity.this, LoginActivity.class,getString(R.string.login_tip), true, true,true);
        }

    }

    private void doCheckUpdates() {
        // Without a network only a toast is shown, and no helper is created.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.no_net_warning));
        } else {
            if (mAppUpdateHelper == null) {
                mAppUpdateHelper = new AppUpdateHelper(this, false);
            }
            mAppUpdateHelper.checkUpdate();
        }
    }

    final void processDialogAction() {
        // Branches on the tag stored when the dialog was opened.
        switch (mTypeForDialog) {
            case CLEAN_CACHE:
                showLoadingDialog();
                // Clearing and re-measuring run inside the callable handed to TaskUtil. The label,
                // loading dialog and toast are touched only through runOnUiThread, because Android
                // views must be updated on the UI thread.
                TaskUtil.getInstance().addCallable(() -> {
                    SettingClearCache.clearAllCache(SettingActivity.this);
                    // Re-measured rather than set to zero, because the measured total depends on
                    // storage state and covers fewer directories than are cleared.
                    mSizeStr = SettingClearCache.getTotalCacheSize(SettingActivity.this);
                    runOnUiThread(() -> {
                        mSize.setText(mSizeStr);
                        closeLoadingDialog();
                        OtherUtilities.showToastText(SettingActivity.this, getString(R.string.setting_clear_cache_success));
                    });

                    return null;
                });

                break;
            case LOGOUT:
                // Records the logout event before AccountManager performs the logout.
                BaiDuMtj.setEvent(this, "HQ_029", "我-设置-退出登录");
                AccountManager.getInstance().logout(this, true);
                break;
            case CLEAN_CHAT:
                // Deletes all chat records through the chat manager's singleton.
                RKCloudChatMmsManager.getInstance(this).delAllChatInfos(true);
                break;
        }

    }


}
