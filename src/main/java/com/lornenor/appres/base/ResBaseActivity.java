/*
 * Base activity for the module's screens. onCreate wraps the subclass content, from getLayoutId or
 * getLayoutView, in a shared layout with an optional custom toolbar and a status bar color.
 * Subclasses shape this by overriding the hook methods. Each instance registers with the shared
 * ActivityDestroy under a random id so it can be finished from outside, and it observes AppRes
 * messages while resumed. A kicked message closes the loading dialog and calls the kicked-out
 * callback.
 */
package com.lornenor.appres.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.appres.AppRes;
import com.lornenor.appres.R;
import com.lornenor.appres.entity.ResMsgEntity;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.ActivityDestroy;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.loading.RotateLoading;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public abstract class ResBaseActivity extends BaseActivity implements ActivityDestroy.DestroyCallback, Observer {
    /**
     * Each instance gets its own UUID, which is the key for registering and removing its callback
     * in ActivityDestroy.
     */
    private String mActivityId = UUID.randomUUID().toString();
    private FrameLayout mContentLayout;
    private Dialog mLoadingDialog;
    private RotateLoading mRotateLoading;
    private ImageView mToolBarBack_iv;
    private LinearLayout mToolBarSettingLayout;
    private TextView mToolBarTitle_tv;
    private FrameLayout toolBarLayout;
    private LinearLayout mainLayout;

    public abstract ResBaseActivity getChildActivity();

    /**
     * Returning -1 makes onCreate take its content from getLayoutView instead.
     */
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy and destroyAty remove this registration using the same id.
        if (isUseDestroyAtyCallback() && SystemConfig.activityDestroy != null) {
            SystemConfig.activityDestroy.setDestroyCallback(this.mActivityId, this);
        }
        this.mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.res_activity_colorstatusbar_layout, null);
        this.mContentLayout = (FrameLayout) this.mainLayout.findViewById(R.id.aty_aty_colorstatusbar_content_frlayout);
        setSupportActionBar((Toolbar) this.mainLayout.findViewById(R.id.aty_colorstatusbar_toolbar_tb));
        // initView must run after mainLayout is inflated, because it finds the toolbar views
        // inside it.
        initView();
        if (getLayoutId() != -1) {
            View contentView = getLayoutInflater().inflate(getLayoutId(), null);
            if (contentView != null) {
                // MATCH_PARENT both ways, so the content fills the frame.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                this.mContentLayout.addView(contentView, lp);
            }
        } else {
            View contentView = getLayoutView();
            // If the hook returns null, the content frame stays empty.
            if (contentView != null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                this.mContentLayout.addView(contentView, lp);
            }
        }
        // The wrapper layout, not the subclass layout, becomes the content view.
        setContentView(this.mainLayout);
        StatusBarCompat.compat(this, getStatusBarColor());
    }

    /**
     * 获取自定义的布局view
     */
    public View getLayoutView() {
        return null;
    }

    public String getActivityId() {
        return this.mActivityId;
    }

    /**
     * 对view布局进行初始化操作
     */
    private void initView() {
        if (this.toolBarLayout == null) {
            this.toolBarLayout = (FrameLayout) this.mainLayout.findViewById(R.id.aty_colorstatusbar_toolbar_frlayout);
        }
        if (isUseCustomToolBar()) {
            this.toolBarLayout.setVisibility(View.VISIBLE);
            // -1 keeps the default background; any other value is used as a background resource
            // id.
            if (-1 != getToolBarColor()) {
                this.toolBarLayout.setBackgroundResource(getToolBarColor());
            }
            this.mToolBarBack_iv = (ImageView) this.mainLayout.findViewById(R.id.yx_common_toolbar_back_iv);
            this.mToolBarSettingLayout = (LinearLayout) this.mainLayout.findViewById(R.id.yx_common_toolbar_setting_layout);
            // Hook call that lets a subclass fill the toolbar's settings area.
            setToolBarSettingLayout(this.mToolBarSettingLayout);
            if (getIsHideBack()) {
                this.mToolBarBack_iv.setVisibility(View.GONE);
            } else {
                this.mToolBarBack_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResBaseActivity.this.goBackAction();
                    }
                });
            }
            this.mToolBarTitle_tv = (TextView) this.mainLayout.findViewById(R.id.yx_common_toolbar_title_tv);
            this.mToolBarTitle_tv.setText(getToolBarTitle());
            // Returning here keeps the toolbar visible; only the non-custom path hides it.
            return;
        }
        this.toolBarLayout.setVisibility(View.GONE);
    }

    /**
     *获取子类是否使用自定义的toolbar
     */
    public boolean isUseCustomToolBar() {
        return false;
    }

    /**
     * 获取toolbar的标题名称
     */
    public String getToolBarTitle() {
        return "";
    }

    /**
     * 获取toolbar的背景颜色
     */
    public int getToolBarColor() {
        return -1;
    }

    public boolean getIsHideBack() {
        return false;
    }

    public boolean isResueActivity() {
        return false;
    }

    protected boolean isUseDestroyAtyCallback() {
        return true;
    }

    protected boolean isUseMsgObserver() {
        return true;
    }

    @Override
    protected void onResume() {
        if (isUseMsgObserver()) {
            // Added on resume and removed on pause, so only resumed screens get AppRes messages.
            AppRes.getInstance().addObserver(this);
        }
        super.onResume();
        // Runs the kicked-out callback on every resume whenever one is configured.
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
        if (isUseDestroyAtyCallback() && SystemConfig.activityDestroy != null) {
            SystemConfig.activityDestroy.removeDestroyCallback(this.mActivityId);
        }
        super.onDestroy();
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
        return this.mToolBarSettingLayout;
    }

    /**
     * 设置toolbar设置布局
     */
    public void setToolBarSettingLayout(LinearLayout toolBarSettingLayout) {
    }

    /**
     * 设置自定义toolbar的标题
     */
    public void setToolBarTitleText(String title) {
        // Needs the custom toolbar; otherwise the title view was never looked up and is null.
        this.mToolBarTitle_tv.setText(title);
    }

    public void setToolBarTitleColor(int color) {
        this.mToolBarTitle_tv.setTextColor(color);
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
     * 返回时是否将应用移到后台
     */
    public boolean isBackToHome() {
        return false;
    }

    /**
     *  设置是否隐藏返回键
     */
    public void setHideBack(boolean isHideBack) {
        // Likewise needs the custom toolbar, since the back icon is only looked up there.
        if (isHideBack) {
            this.mToolBarBack_iv.setVisibility(View.GONE);
        } else {
            this.mToolBarBack_iv.setVisibility(View.VISIBLE);
        }
    }

    public void disMissLoadingDialog() {
    }

    /**
     * 显示加载dialog
     */
    public void showLoadingDialog(boolean isCancel) {
        if (this.mRotateLoading != null) {
            // A dialog that is already showing is not shown again; a hidden one is reconfigured
            // and shown again.
            if (this.mLoadingDialog.isShowing()) {
                return;
            }
        } else {
            // The loading dialog is built once and reused afterwards
            View loadingView = getLayoutInflater().inflate(R.layout.res_common_progressdialog, null);
            this.mRotateLoading = (RotateLoading) loadingView.findViewById(R.id.yx_common_loading_rotateloading);
            this.mRotateLoading.setVisibility(View.VISIBLE);
            loadingView.findViewById(R.id.yx_common_progressdialog_rootview).setBackgroundResource(R.drawable.res_common_progressdialog_bg);
            this.mLoadingDialog = new Dialog(this, R.style.res_common_loadingdialog_style);
            // A square of 120 dp, converted to pixels for this screen's density.
            this.mLoadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(this, 120), DpSpPxSwitch.dp2px(this, 120)));
            this.mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, including a user cancel, reaches the disMissLoadingDialog
                    // hook, which is empty here.
                    ResBaseActivity.this.disMissLoadingDialog();
                }
            });
        }
        // isCancel controls both the back key and touches outside the dialog.
        this.mLoadingDialog.setCancelable(isCancel);
        this.mLoadingDialog.setCanceledOnTouchOutside(isCancel);
        this.mLoadingDialog.show();
        this.mRotateLoading.start();
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void closeLoadingDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
            this.mRotateLoading.stop();
            this.mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (isBackToHome()) {
            // Sends the whole task to the background instead of finishing this screen.
            moveTaskToBack(true);
            return;
        }
        super.onBackPressed();
        // Runs after the default back handling has already started finishing the activity.
        ViewUtil.backToOtherActivity(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ResMsgEntity messages whose type is "kicked.msg.type" are handled; all others are
        // ignored.
        if ((data instanceof ResMsgEntity) && "kicked.msg.type".equals(((ResMsgEntity) data).mMsgType)) {
            // Observers are notified on the thread that called acceptMsg, so dialog and callback
            // work is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResBaseActivity.this.closeLoadingDialog();
                    ResBaseActivity.this.checkLicked();
                }
            });
        }
    }

    private void checkLicked() {
        if (SystemConfig.resCallback != null) {
            SystemConfig.resCallback.kickedOut(this);
        }
    }

    @Override
    public void destroyAty() {
        // Removes its callback before finishing; onDestroy later removes the same id again.
        if (isUseDestroyAtyCallback() && SystemConfig.activityDestroy != null) {
            SystemConfig.activityDestroy.removeDestroyCallback(this.mActivityId);
        }
        finish();
    }
}
