/*
 * Base activity that wraps each subclass screen in a shared frame: a colored status bar, an
 * optional unified toolbar, a content area, an optional no-data overlay, and loading and progress
 * dialogs. Subclasses shape the frame by overriding hook methods. Between onResume and onPause it
 * listens for home-key and local broadcasts, and turns local broadcasts into notifyInterestedEvent
 * calls. On resume it may redirect to the welcome screen or show a re-login dialog. It also
 * registers with the logout entity, so a logout can finish it through destroyAty.
 */
package com.lornenor.education.base.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.login.LoginActivity;
import com.lornenor.education.excellentlearning.ui.welcome.WelcomeActivity;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.ActivityDestroy;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.loading.RotateLoading;
import com.rm.freedrawsample.R;
import com.socks.library.KLog;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class ColorStatusBarActivity extends BaseActivity implements ActivityDestroy.DestroyCallback {

    /**
     * A random id for each instance, used as the key for this activity's registration with the
     * logout entity. Registering in onCreate and removing in onDestroy or destroyAty therefore
     * affect only this instance.
     */
    private String mActivityId = UUID.randomUUID().toString();
    private FrameLayout mContentLayout;
    private Dialog mLoadingDialog, mProgressDialog;
    private RotateLoading mRotateLoading;
    private TextView mToolBarTitle_tv;
    private AnimationDrawable loadingAnim;
    private FrameLayout toolBarLayout;
    private LinearLayout mToolBarSettingLayout, mainLayout;
    private ImageView mToolBarBack_iv;
    private HomeKeyBroadcastReceiver mHomeKeyReceiver;
    private LocalBroadcastReceiver mLocalReceiver;
    private CheckUserPermission mCheckPermission;

    private ImageView mNoDataIcon_iv;
    private TextView mNoDataText_tv;
    private ViewGroup mNoDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets a logout call destroyAty to finish this screen. Subclasses return false
        // from isSetLogoutCleanListener to stay open; the same flag guards the removal in
        // onDestroy.
        if (isSetLogoutCleanListener()) {
            BaseManager.getInstance().getLogoutEntity().setDestroyCallback(mActivityId, this);
        }
        mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_colorstatusbar, null);
        mContentLayout = (FrameLayout) mainLayout.findViewById(R.id.aty_colorstatusbar_frlayout);
        Toolbar toolbar = (Toolbar) mainLayout.findViewById(R.id.aty_colorstatusbar_toolbar);
        setSupportActionBar(toolbar);
        // initView runs before the content is added and before setContentView, because it only
        // looks up views inside mainLayout.
        initView();
        // Content comes from the layout id unless it is -1, in which case getLayoutView supplies
        // the view. If no view results, the no-data view fills the content area instead.
        if (getLayoutId() != -1) {
            View view = getLayoutInflater().inflate(getLayoutId(), null);
            if (view != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mContentLayout.addView(view, params);
                // The overlay is added after the content, so it sits above it in the FrameLayout,
                // and it starts hidden until showNoDataView. In the getLayoutView path the overlay
                // is added only when no view is supplied, so otherwise mNoDataLayout stays null.
                if(isUseNoDataView()){
                    mContentLayout.addView(getNoDataView());
                }
            } else {
                mContentLayout.addView(getNoDataView());
            }
        } else {
            View view = getLayoutView();
            if (view != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mContentLayout.addView(view, params);
            }else {
                mContentLayout.addView(getNoDataView());
            }
        }
        setContentView(mainLayout);
        // init applies the status bar color and creates the receivers. It must run before
        // onResume, which registers them.
        init();
        // Created last in onCreate; onResume relies on it already existing.
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults every time resources are requested. Values such as
        // the font scale go back to 1, so the system font-size setting does not resize this app's
        // text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void init() {
        StatusBarCompat.compat(this, getStatusBarColor());
        mHomeKeyReceiver = new HomeKeyBroadcastReceiver();
        mLocalReceiver = new LocalBroadcastReceiver();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // toolBarLayout is looked up once and cached, because initView can run again from
        // onResume.
        if (toolBarLayout == null) {
            toolBarLayout = (FrameLayout) mainLayout.findViewById(R.id.aty_colorstatusbar_toolbar_frlayout);
        }
        if (isUseUnifiedToolBar()) {
            toolBarLayout.setVisibility(View.VISIBLE);
            // getToolBarColor returns a resource id passed to setBackgroundResource; -1 keeps the
            // layout's own background.
            if(-1!=getToolBarColor()){
                toolBarLayout.setBackgroundResource(getToolBarColor());
            }
            mToolBarBack_iv = (ImageView) mainLayout.findViewById(R.id.toolbar_back_iv);
            mToolBarSettingLayout = (LinearLayout) mainLayout.findViewById(R.id.toolbar_set_ll);
            setToolBarSettingLayout(mToolBarSettingLayout);
            if (getIsHideBack()) {
                mToolBarBack_iv.setVisibility(View.GONE);
            } else {
                mToolBarBack_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goBackAction();
                    }
                });
            }
            // mToolBarTitle_tv and mToolBarBack_iv are assigned only in this branch.
            // setToolBarTitleText, setToolBarTitleColor and setHideBack therefore need
            // isUseUnifiedToolBar to return true.
            mToolBarTitle_tv = (TextView) mainLayout.findViewById(R.id.toolbar_title_tv);
            mToolBarTitle_tv.setText(getToolBarTitle());
        } else {
            toolBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // The write-settings check runs only when the subclass returns a child activity.
        if (getChildActivity() != null) {
            mCheckPermission.checkWriteSetting();
        }
        // Receivers are registered on every resume and removed in onPause, so events arrive only
        // while this screen is in the foreground.
        registerEventAction();
        super.onResume();
        StatService.onPageStart(this, getClass().getSimpleName());

        // If the immediate-advert flag is set and the home key was pressed, returning to the app
        // opens WelcomeActivity; HomeKeyBroadcastReceiver sets YouXue.isHome on that key press.
        // The flag is cleared first so the next resume does not repeat the redirect.
        if (BaseManager.getInstance().getGlobalAttribute().isImmediatelyAdvert() && YouXue.isHome) {
            BaseManager.getInstance().getGlobalAttribute().setImmediatelyAdvert(false);
            startActivity(new Intent(ColorStatusBarActivity.this, WelcomeActivity.class));
        } else {
            // A pending confirm state of 1 or 2 shows the matching re-login dialog, and other
            // nonzero values are only cleared; in every case the state is then reset to 0 so the
            // dialog appears once. The kicked-out check, and the toolbar rebuild for subclasses
            // that ask for it, run only when no state is pending.
            if (UserStateUtil.getIsShowConfirm() != 0) {
                if (UserStateUtil.getIsShowConfirm() == 1) {
                    ViewUtils.showConfirmDialog(this, LoginActivity.class, "个人资料审核通过，请重新登录", true, true, true);
                } else if (UserStateUtil.getIsShowConfirm() == 2) {
                    ViewUtils.showConfirmDialog(this, LoginActivity.class, "你的账号状态发生改变，请重新登录", true, true, true);
                }
                UserStateUtil.setIsShowConfirm(0);
            } else {
                ViewUtils.checkKickedOut(getChildActivity());
                if (isResueActivity()) {
                    initView();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        unRegisterEventAction();
        super.onPause();
        StatService.onPageEnd(this, getClass().getSimpleName());
    }

    /**
     * 设置子Activity的layout_id
     * 必须为子类Activity赋值
     */
    public abstract int getLayoutId();

    /**
     * getLayoutId 返回 -1 时由子类提供界面
     */
    public View getLayoutView() {
        // Used only when getLayoutId returns -1. Returning null there shows the no-data view
        // instead.
        return null;
    }

    /**
     * 获得要显示的Activity
     * 必须为子类Activity赋值
     */
    public abstract ColorStatusBarActivity getChildActivity();

    /**
     * 选择使用统一的ToolBar,如果是的话那么会在显示内容的上面加载个上TooBar
     * 默认返回false
     *
     * @return boolean
     */
    public boolean isUseUnifiedToolBar() {
        return false;
    }

    public boolean getIsHideBack() {
        return false;
    }

    public void setToolBarSettingLayout(LinearLayout layout) {
    }

    /**
     * When true, onResume runs initView again, so the toolbar is rebuilt on each resume.
     */
    public boolean isResueActivity() {
        return false;
    }

    /**
     * When true, the back key sends the task to the background instead of closing the screen; see
     * onBackPressed.
     */
    public boolean isBackToHome() {
        return false;
    }

    public int getToolBarColor() {
        return -1;
    }

    public String getToolBarTitle() {
        return "";
    }

    /**
     * Hook called whenever the loading dialog is dismissed, including when the user cancels it. It
     * is empty by default.
     */
    public void disMissLoadingDialog() {
    }

    @Override
    protected void onDestroy() {
        if (isSetLogoutCleanListener()) {
            BaseManager.getInstance().getLogoutEntity().removeDestroyCallback(mActivityId);
        }
        super.onDestroy();
    }

    protected boolean isSetLogoutCleanListener() {
        return true;
    }

    public String getActivityId() {
        return mActivityId;
    }

    /**
     * 获取无数据提示视图
     *
     * @return ViewGroup
     */
    private ViewGroup getNoDataView() {
        // Inflated with mContentLayout only as the source of layout parameters and not attached to
        // it; onCreate adds the view. Explicit MATCH_PARENT parameters then make it cover the
        // whole content area.
        mNoDataLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_nodata, mContentLayout, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNoDataLayout.setLayoutParams(params);
        mNoDataLayout.setVisibility(View.GONE);
        mNoDataText_tv = (TextView) mNoDataLayout.findViewById(R.id.activity_nodata_bottom_txt_tv);
        mNoDataIcon_iv = (ImageView) mNoDataLayout.findViewById(R.id.activity_noData_icon_iv);
        // The initial text and icon come from getNodataType, which returns 0 unless overridden.
        cheangNoDataView(getNodataType());
        return mNoDataLayout;
    }

    /**
     * 获取无数据提示视图
     *
     * @return View
     */
    public View getNoDataWidget() {
        return mNoDataLayout;
    }

    /**
     * 点击返回键执行的操作
     */
    public void goBackAction() {
        ViewUtil.backToOtherActivity(ColorStatusBarActivity.this);
    }

    /**
     * 获取工具栏设置菜单布局
     *
     * @return LinearLayout
     */
    public LinearLayout getToolBarSettingLayout() {
        return mToolBarSettingLayout;
    }

    /**
     * 设置工具栏标题文字
     */
    public void setToolBarTitleText(String text) {
        mToolBarTitle_tv.setText(text);
    }

    /**
     * 设置工具栏标题文字颜色
     */
    public void setToolBarTitleColor(int color){
        mToolBarTitle_tv.setTextColor(color);
    }

    /**
     * 获取状态栏颜色
     */
    public int getStatusBarColor() {
        return getResources().getColor(R.color.title_bar_color);
    }

    /**
     * 设置状态栏颜色
     *
     * @param statusBarColorId 状态栏颜色
     */
    public void setStatusBarColor(int statusBarColorId) {
        StatusBarCompat.compat(this, statusBarColorId);
    }

    public void setHideBack(boolean isHide) {
        if (isHide) {
            mToolBarBack_iv.setVisibility(View.GONE);
        } else {
            mToolBarBack_iv.setVisibility(View.VISIBLE);
        }
    }

    //操作无数据显示布局
    /**
     * 是否使用无数据显示布局
     *
     * @return boolean
     */
    public boolean isUseNoDataView() {
        return false;
    }

    public int getNodataType(){
        return 0;
    }

    /**
     * 显示无数据布局
     */
    public void showNoDataView() {
        // mNoDataLayout is null when no overlay was added, so these calls do nothing in that case.
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏无数据布局
     */
    public void hideNoDataView() {
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Types 0 to 5 each set a fixed message and icon; any other value leaves the current text and
     * icon unchanged. This needs getNoDataView to have run first, because the text and icon fields
     * are assigned there.
     */
    public void cheangNoDataView(int type) {
        switch (type) {
            case 0:
                mNoDataText_tv.setText("网络不稳定，点击刷新");
                mNoDataIcon_iv.setImageResource(2131559163);
                break;
            case 1:
                mNoDataText_tv.setText("这里啥也没有(⊙ω⊙)");
                mNoDataIcon_iv.setImageResource(2131559160);
                break;
            case 2:
                mNoDataText_tv.setText("好冷清,没有会话");
                mNoDataIcon_iv.setImageResource(2131559161);
                break;
            case 3:
                mNoDataText_tv.setText("暂无消息 =￣ω￣=");
                mNoDataIcon_iv.setImageResource(2131559177);
                break;
            case 4:
                mNoDataText_tv.setText("这里啥也没有 ￣△￣");
                mNoDataIcon_iv.setImageResource(2131559162);
                break;
            case 5:
                mNoDataText_tv.setText("这里啥也没有(⊙ω⊙)");
                mNoDataIcon_iv.setImageResource(2131559159);
                break;

        }
    }


    public void showLoadingDialog(boolean cancelable) {
        // The dialog is built only once, and a non-null mRotateLoading marks it as built. A call
        // made while it is already showing returns without changing anything.
        if (mRotateLoading != null) {
            if (mLoadingDialog.isShowing()) {
                return;
            }
        } else {
            View view = getLayoutInflater().inflate(R.layout.activity_common_loading, null);
            mRotateLoading = (RotateLoading) view.findViewById(R.id.app_base_rop_loading);
            mRotateLoading.setVisibility(View.VISIBLE);
            view.findViewById(R.id.loading_default_pic_iv).setBackgroundResource(R.drawable.app_base_loading_bg);
            mLoadingDialog = new Dialog(this, R.style.app_loading_dialog);
            // The loading view is a fixed 120 dp square, converted to pixels for this screen's
            // density.
            mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(this, 120), DpSpPxSwitch.dp2px(this, 120)));
            mLoadingDialog.setOnDismissListener(dialog -> disMissLoadingDialog());
        }
        // Cancelability is applied on every call, so a later showLoadingDialog(false) makes the
        // same dialog non-cancelable.
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(cancelable);
        mLoadingDialog.show();
        mRotateLoading.start();
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void closeLoadingDialog() {
        // Stopping the animation and dismissing happen only while the dialog is showing. Calling
        // this before any showLoadingDialog does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mRotateLoading.stop();
            mLoadingDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                return;
            }
        } else {
            View view = getLayoutInflater().inflate(R.layout.activity_common_loading, null);
            ImageView ivLoading = (ImageView) view.findViewById(com.lornenor.appres.R.id.yx_common_loading_iv);
            ivLoading.setVisibility(View.VISIBLE);
            mProgressDialog = new Dialog(this, R.style.full_screen_dialog);
            // The dialog is the full screen width, and its height is the screen height minus the
            // title bar and the status bar. For example, a 1920 px screen with a 144 px title bar
            // and a 72 px status bar gives 1704 px. Anchored to the bottom, it covers the area
            // below the title bar.
            mProgressDialog.setContentView(view, new LinearLayout.LayoutParams(SystemInfo.getScreenWidth(this), (SystemInfo.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.title_bar_height) - StatusBarCompat.getStatusBarHeight(this))));
            mProgressDialog.getWindow().setGravity(Gravity.BOTTOM);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);
            // The loading image's drawable must be an AnimationDrawable. It is kept so it can be
            // started and stopped along with the dialog.
            loadingAnim = (AnimationDrawable) ivLoading.getDrawable();
        }
        mProgressDialog.show();
        loadingAnim.start();
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            loadingAnim.stop();
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // isBackToHome keeps the activity alive by moving the whole task behind other apps.
        if (isBackToHome()) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    public void destroyAty() {
        // Called by the logout entity. The registration is removed before finishing, and onDestroy
        // removes it again when isSetLogoutCleanListener is true.
        BaseManager.getInstance().getLogoutEntity().removeDestroyCallback(mActivityId);
        finish();
    }

    /**
     * Subclasses return the local broadcast actions they want to receive. A new set is created on
     * each call, and registerEventAction and unRegisterEventAction add "action.type" to it.
     */
    protected Set<String> interestedAction() {
        return new HashSet<>();
    }

    private void registerEventAction() {
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Set<String> set = interestedAction();
        // "action.type" is always added, so the local receiver is registered even when a subclass
        // lists no actions.
        set.add("action.type");
        if (set.size() > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : set) {
                filter.addAction(action);
            }
            LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, filter);
        }
    }

    private void unRegisterEventAction() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // catch prints the stack trace and lets onPause continue.
        try {
            unregisterReceiver(mHomeKeyReceiver);
            Set<String> set = interestedAction();
            set.add("action.type");
            if (set.size() > 0) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two codes show re-login dialogs on the child activity. Two others wait 500 ms, close both
     * dialogs and run the kicked-out check. All other codes are ignored here; subclasses can
     * override this method and call super to keep these cases.
     */
    protected void notifyInterestedEvent(int actionType, Bundle bundle) {
        switch (actionType) {
            case 10030022:
                // Clears the pending confirm state so that onResume does not show the same dialog
                // again.
                UserStateUtil.setIsShowConfirm(0);
                if (getChildActivity() != null) {
                    ViewUtils.showConfirmDialog(getChildActivity(), LoginActivity.class, "个人资料审核通过，请重新登录", true, true, false);
                }
                break;
            case 10030023:
                if (getChildActivity() != null) {
                    ViewUtils.showConfirmDialog(getChildActivity(), LoginActivity.class, "你的账号状态发生改变，请重新登录", true, true, false);
                }
                break;
            case 10040002:
            case 10040006:
                // Posting through mainLayout delays the work by 500 ms and runs it on the view's
                // thread.
                mainLayout.postDelayed(() -> {
                    closeProgressDialog();
                    closeLoadingDialog();
                    ViewUtils.checkKickedOut(getChildActivity());
                }, 500);
                break;
            default:
                break;
        }
    }

    private class NotifyInterestedAction implements Runnable {
        private final Bundle bundle;
        private final String action;

        private NotifyInterestedAction(String action, Bundle bundle) {
            this.bundle = bundle;
            this.action = action;
        }

        @Override
        public void run() {
            // The action type is read from the int extra "action.type". A missing key reads as 0,
            // which falls to the default case.
            int actionType = bundle.getInt("action.type");
            notifyInterestedEvent(actionType, bundle);
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handling is posted through getUiHandler instead of running inside onReceive, and the
            // intent's extras are passed on as they are.
            getUiHandler().post(new NotifyInterestedAction(intent.getAction(), intent.getExtras()));
        }
    }

    private class HomeKeyBroadcastReceiver extends BroadcastReceiver {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Registered for ACTION_CLOSE_SYSTEM_DIALOGS. The "reason" extra tells the home key
            // apart from recent apps, and intents without it are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                //android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason == null) {
                    return;
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    // The home key sets YouXue.isHome only when the immediate-advert flag is on.
                    // onResume checks isHome to decide whether to launch WelcomeActivity.
                    if (BaseManager.getInstance().getGlobalAttribute().isImmediatelyAdvert()) {
                        YouXue.isHome = true;
                    }
                    KLog.e("info", "home key down....");
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    KLog.e("info", "home long key down....");
                }
            }
        }
    }

}
