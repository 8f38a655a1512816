package com.lornenor.appres.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.appres.AppRes;
import com.lornenor.appres.R;
import com.lornenor.appres.entity.ResMsgEntity;
import com.lornenor.appres.system.SystemConfig;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.ActivityDestroy;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.loading.RotateLoading;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public abstract class ResBaseActivity extends BaseActivity implements ActivityDestroy.DestroyCallback, Observer {

    private LinearLayout mainLayout;
    private FrameLayout toolBarLayout;
    private FrameLayout mContentLayout;
    private ImageView mToolBarBack_iv;
    private TextView mToolBarTitle_tv;
    private LinearLayout mToolBarSettingLayout;

    private Dialog mLoadingDialog;
    private RotateLoading mRotateLoading;

    /**
     * Random per instance, so each activity registers and removes its own destroy callback without
     * clashing with other instances of the same class.
     */
    private String mActivityId = UUID.randomUUID().toString();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isUseDestroyAtyCallback()) {
            if (SystemConfig.activityDestroy != null) {
                SystemConfig.activityDestroy.setDestroyCallback(mActivityId, this);
            }
        }
        // The shell layout is inflated first so initView and the content step below can find the
        // toolbar and content frame inside it before it becomes the content view.
        mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.res_activity_colorstatusbar_layout, null);
        mContentLayout = (FrameLayout) mainLayout.findViewById(R.id.aty_aty_colorstatusbar_content_frlayout);
        setSupportActionBar((Toolbar) mainLayout.findViewById(R.id.aty_colorstatusbar_toolbar_tb));
        initView();

        // A layout id of -1 means the subclass supplies its content through getLayoutView instead;
        // if that also returns null the content frame stays empty.
        if (getLayoutId() != -1) {
            View view = getLayoutInflater().inflate(getLayoutId(), null);
            if (view != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mContentLayout.addView(view, params);
            }
        } else {
            View layoutView = getLayoutView();
            if (layoutView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mContentLayout.addView(layoutView, params);
            }
        }

        setContentView(mainLayout);
        StatusBarCompat.compat(this, getStatusBarColor());
    }

    /**
     * 对view布局进行初始化操作
     */
    private void initView() {
        if (toolBarLayout == null) {
            toolBarLayout = (FrameLayout) mainLayout.findViewById(R.id.aty_colorstatusbar_toolbar_frlayout);
        }
        if (isUseCustomToolBar()) {
            toolBarLayout.setVisibility(View.VISIBLE);
            // -1 means no custom background; any other value is used as a drawable or color
            // resource id, not a color value.
            if (-1 != getToolBarColor()) {
                toolBarLayout.setBackgroundResource(getToolBarColor());
            }
            mToolBarBack_iv = (ImageView) mainLayout.findViewById(R.id.yx_common_toolbar_back_iv);
            mToolBarSettingLayout = (LinearLayout) mainLayout.findViewById(R.id.yx_common_toolbar_setting_layout);
            // Subclasses receive the setting container here, during onCreate, to add their own
            // toolbar controls.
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
            mToolBarTitle_tv = (TextView) mainLayout.findViewById(R.id.yx_common_toolbar_title_tv);
            mToolBarTitle_tv.setText(getToolBarTitle());
        } else {
            toolBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Observer registration is tied to resume and pause, so kicked-out messages reach only
        // activities in the foreground and a paused activity is never left registered.
        if (isUseMsgObserver()) {
            AppRes.getInstance().addObserver(this);
        }
        super.onResume();
        // Runs after every resume as well as on a kicked message, so a kick that arrived while
        // this activity was in the background is still handled.
        checkLicked();
    }

    @Override
    protected void onPause() {
        if (isUseMsgObserver()) {
            AppRes.getInstance().deleteObserver(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (isUseDestroyAtyCallback()) {
            if (SystemConfig.activityDestroy != null) {
                SystemConfig.activityDestroy.removeDestroyCallback(mActivityId);
            }
        }
        super.onDestroy();
    }

    protected boolean isUseMsgObserver() {
        return true;
    }

    protected boolean isUseDestroyAtyCallback() {
        return true;
    }

    public String getActivityId() {
        return mActivityId;
    }

    public abstract int getLayoutId();

    public abstract ResBaseActivity getChildActivity();

    /**
     * 获取自定义的布局view
     */
    public View getLayoutView() {
        return null;
    }

    /**
     *获取子类是否使用自定义的toolbar
     */
    public boolean isUseCustomToolBar() {
        return false;
    }

    public boolean getIsHideBack() {
        return false;
    }

    /**
     * 获取toolbar的背景颜色
     */
    public int getToolBarColor() {
        return -1;
    }

    /**
     * 获取toolbar的标题名称
     */
    public String getToolBarTitle() {
        return "";
    }

    /**
     * 点击返回按钮事件
     */
    public void goBackAction() {
        ViewUtil.backToOtherActivity(this);
    }

    /**
     * 获取toolbar设置布局
     */
    public LinearLayout getToolBarSettingLayout() {
        return mToolBarSettingLayout;
    }

    /**
     * 设置toolbar设置布局
     */
    public void setToolBarSettingLayout(LinearLayout linearLayout) {

    }

    /**
     * 设置自定义toolbar的标题
     */
    public void setToolBarTitleText(String customTitle) {
        // Only valid when isUseCustomToolBar is true; otherwise the title view was never looked up
        // and this throws a NullPointerException.
        mToolBarTitle_tv.setText(customTitle);
    }

    public void setToolBarTitleColor(int color) {
        mToolBarTitle_tv.setTextColor(color);
    }

    /**
     * 获取状态栏颜色
     */
    public int getStatusBarColor() {
        return getResources().getColor(R.color.res_main_color_b3b3b3);
    }

    public void setStatusBarColor(int color) {
        StatusBarCompat.compat(this, color);
    }

    /**
     *  设置是否隐藏返回键
     */
    public void setHideBack(boolean isHideBack) {
        // Same precondition as the title setters: the back view exists only with the custom
        // toolbar.
        if (isHideBack) {
            mToolBarBack_iv.setVisibility(View.GONE);
        } else {
            mToolBarBack_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载dialog
     */
    public void showLoadingDialog(boolean isCancel) {
        // The dialog is built once and reused; a second call while it is showing returns early, so
        // only the cancelable flags of the first call apply.
        if (mRotateLoading == null) {
            View view = getLayoutInflater().inflate(R.layout.res_common_progressdialog, null);
            mRotateLoading = (RotateLoading) view.findViewById(R.id.yx_common_loading_rotateloading);
            mRotateLoading.setVisibility(View.VISIBLE);

            View dialogView = view.findViewById(R.id.yx_common_progressdialog_rootview);
            dialogView.setBackgroundResource(R.drawable.res_common_progressdialog_bg);
            mLoadingDialog = new Dialog(this, R.style.res_common_loadingdialog_style);
            mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                    DpSpPxSwitch.dp2px(this, 120), DpSpPxSwitch.dp2px(this, 120)));
            // Every dismissal, including a user cancel, reaches the disMissLoadingDialog hook that
            // subclasses may override.
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    disMissLoadingDialog();
                }
            });
        } else {
            if (mLoadingDialog.isShowing()) {
                return;
            }
        }
        mLoadingDialog.setCancelable(isCancel);
        mLoadingDialog.setCanceledOnTouchOutside(isCancel);
        mLoadingDialog.show();
        mRotateLoading.start();
    }

    public void disMissLoadingDialog() {

    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void closeLoadingDialog() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mRotateLoading.stop();
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // When true, back keeps this activity alive and sends the whole task to the background
        // instead of finishing.
        if (isBackToHome()) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
            ViewUtil.backToOtherActivity(this);
        }
    }

    /**
     * 返回时是否将应用移到后台
     */
    public boolean isBackToHome() {
        return false;
    }

    public boolean isResueActivity() {
        return false;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof ResMsgEntity) {
            ResMsgEntity resMsgEntity = (ResMsgEntity) o;
            if ("kicked.msg.type".equals(resMsgEntity.mMsgType)) {
                // Observable notifications may arrive on any thread; the dialog and the kicked-out
                // check touch views, so they run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        checkLicked();
                    }
                });
            }
        }
    }

    private void checkLicked() {
        if (SystemConfig.resCallback != null) {
            SystemConfig.resCallback.kickedOut(this);
        }
    }

    @Override
    public void destroyAty() {
        if (isUseDestroyAtyCallback()) {
            if (SystemConfig.activityDestroy != null) {
                SystemConfig.activityDestroy.removeDestroyCallback(mActivityId);
            }
        }
        finish();
    }
}
