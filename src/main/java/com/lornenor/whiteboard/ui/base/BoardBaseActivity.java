/*
 * Gives every board screen its common plumbing: the content view, one reusable loading dialog,
 * BoardManager's broadcast messages and the app-wide close. onCreate registers the screen as a
 * BoardManager observer and as a destroy callback under its own random id, then sets the layout.
 * onDestroy removes both registrations and closes the dialog, so a finished screen stops receiving
 * messages. Subclasses supply getLayoutId, may override getLayoutView, cancelLoadingDialog and
 * update, and call showLoadingDialog and closeLoadingDialog around long operations.
 */
package com.lornenor.whiteboard.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lornenor.whiteboard.entity.MsgEntity;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.system.SystemConfig;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.ActivityDestroy;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.customwidget.loading.RotateLoading;
import com.rm.freedrawsample.R;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * 白板界面的基类: content from getLayoutId (or getLayoutView when it is -1), the loading dialog,
 * BoardManager's messages (update) for as long as the screen lives, and the global close through
 * BoardManager.destroyActivities.
 */
public abstract class BoardBaseActivity extends BaseActivity implements ActivityDestroy.DestroyCallback, Observer {
    /**
     * The id is random for each instance, so two open screens of the same class register separate
     * destroy callbacks, and removing one leaves the other in place.
     */
    private final String mActivityId = UUID.randomUUID().toString();
    private Dialog mLoadingDialog;
    private RotateLoading mRotateLoading;

    protected abstract int getLayoutId();

    /**
     * 获取自定义的布局view, used when getLayoutId returns -1
     */
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfig.getInstance().activityDestroy.setDestroyCallback(mActivityId, this);
        BoardManager.getInstance().addObserver(this);
        // If getLayoutId returns -1 and getLayoutView returns null, the screen gets no content
        // view at all.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        } else {
            View view = getLayoutView();
            if (view != null) {
                setContentView(view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both unregistrations happen before super.onDestroy, so no BoardManager message or global
        // close reaches the screen after this point.
        BoardManager.getInstance().deleteObserver(this);
        SystemConfig.getInstance().activityDestroy.removeDestroyCallback(mActivityId);
        closeLoadingDialog();
        super.onDestroy();
    }

    /**
     * 显示加载dialog; cancelling it (back key) calls cancelLoadingDialog
     */
    public void showLoadingDialog(boolean isCancel) {
        // The dialog and its view are built on the first call and then reused. A call made while
        // the dialog is showing returns at once, so repeated calls do not stack.
        if (mLoadingDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.res_common_progressdialog, null);
            mRotateLoading = (RotateLoading) view.findViewById(R.id.yx_common_loading_rotateloading);
            view.findViewById(R.id.yx_common_progressdialog_rootview).setBackgroundResource(R.drawable.res_common_progressdialog_bg);
            mLoadingDialog = new Dialog(this, R.style.res_common_loadingdialog_style);
            mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                    DpSpPxSwitch.dp2px(this, 120), DpSpPxSwitch.dp2px(this, 120)));
            mLoadingDialog.setOnCancelListener(dialog -> cancelLoadingDialog());
        } else if (mLoadingDialog.isShowing()) {
            return;
        }
        // The cancelable flag is reset on every show, so the latest call's value wins; touches
        // outside never dismiss the dialog.
        mLoadingDialog.setCancelable(isCancel);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        mRotateLoading.start();
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void closeLoadingDialog() {
        // Does nothing when the dialog was never built or is already hidden, which lets onDestroy
        // call it unconditionally.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mRotateLoading.stop();
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The user cancelled the loading dialog.
     */
    protected void cancelLoadingDialog() {
    }

    /**
     * BoardManager.acceptMsg: a kicked-out message goes to the host's check; subclasses handle
     * the rest.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only kicked-out messages are handled here, and the host's check is posted to the UI
        // thread. A subclass that overrides update has to call super to keep this check.
        if (data instanceof MsgEntity && "kicked.msg".equals(((MsgEntity) data).mMsgType)) {
            final BoardManager.CheckKickedCallback callback = BoardManager.getInstance().getCheckKickedCallback();
            if (callback != null) {
                runOnUiThread(() -> callback.checkKicked(BoardBaseActivity.this));
            }
        }
    }

    @Override
    public void destroyAty() {
        // Runs when SystemConfig's activityDestroy closes all board screens; onDestroy then
        // removes this screen's registrations.
        finish();
    }
}
