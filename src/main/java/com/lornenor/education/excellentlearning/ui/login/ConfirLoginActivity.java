/*
 * Asks the user to confirm or cancel a login described by two intent extras. The result and
 * secretKey extras are sent as AuthKey and SecretKey with either the confirm or the cancel API
 * type. The model is built with this activity's UI handler, and its replies are handled in
 * processingMsg. Depending on the reply, processingMsg shows or closes a loading dialog, returns
 * to the main activity, shows an expiry dialog, or shows a toast and leaves. One click lock guards
 * the confirm button, the cancel button, the toolbar back action and the hardware back key against
 * repeated taps. The model is torn down in onDestroy.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.qrcode.ScanQRCodeModelImpl;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

public class ConfirLoginActivity extends ColorStatusBarActivity {

    private String mResultCode;
    private TextView mConfirmLoginTv, mCancleLoginTv;
    private ConfirmDialog mDialog;
    private String mSecretKey;
    private ScanQRCodeModelImpl mModel;
    private ClickControlUtil mClickControlUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAndInitViews();
    }

    private void initAndInitViews() {
        mModel = new ScanQRCodeModelImpl(getUiHandler());
        mClickControlUtil = new ClickControlUtil();
        mConfirmLoginTv = findViewById(R.id.tv_confirm_login);
        mCancleLoginTv = findViewById(R.id.tv_cancle_login);

        mConfirmLoginTv.setOnClickListener(this);
        mCancleLoginTv.setOnClickListener(this);
        // getExtras() must not be null or this throws NullPointerException; a missing key gives
        // null, which is then sent as is.
        mResultCode = getIntent().getExtras().getString("result");
        mSecretKey = getIntent().getExtras().getString("secretKey");
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.confirlogin_title);
    }

    @Override
    public void goBackAction() {
        // Going back does not finish the activity; it only sends the cancel request, and leaving
        // waits for the reply handled in processingMsg.
        if (!mClickControlUtil.checkClickLock()) {
            cancelLoginBS();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirmlogin;
    }

    @Override
    public void onClick(View v) {
        if (!mClickControlUtil.checkClickLock()) {
            switch (v.getId()) {
                case R.id.tv_confirm_login://确认登陆
                    // The confirm and cancel requests carry the same two keys and differ only in
                    // API type.
                    mModel.confirmLogin(new CommonParams().setIsUseSession(false).put("AuthKey", mResultCode).put("SecretKey", mSecretKey)
                                    .setApiType(HttpType.CONFIRM_LOGIN));
                    break;

                case R.id.tv_cancle_login://取消登陆
                    cancelLoginBS();
                    break;

                default:
                    break;
            }
        }

    }


    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // The first code opens the loading dialog; the other three close it before acting on
            // the reply.
            case 107301:
                showLoadingDialog();
                break;

            case 107303:
            case 107304:
                closeLoadingDialog();
                // arg1 picks the outcome: 200 returns to the main activity, 40002 and 40003 show
                // the expiry dialog, and any other value shows a generic error and goes back.
                switch (msg.arg1) {
                    case 200:
                        ViewTools.back2MainActivity(this, null);
                        break;

                    case 40002:
                    case 40003:
                        createDialog(getString(R.string.login_expired));
                        break;

                    default:
                        OtherUtilities.showToastText(this, getString(R.string.new_error_message));
                        ViewUtil.backToOtherActivity(this);
                        break;
                }
                break;

            case 107305:
                closeLoadingDialog();
                // For this code, msg.obj must be a String, and it is shown as the toast text.
                OtherUtilities.showToastText(this, (String) msg.obj);
                ViewUtil.backToOtherActivity(this);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeated key events from holding back are ignored, so one press sends only one
        // cancel request.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && !mClickControlUtil.checkClickLock()) {
            cancelLoginBS();
            // Returning without calling super skips the default back handling, so the screen stays
            // open until the cancel reply arrives.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancelLoginBS() {
        mModel.cancelLogin(new CommonParams().setIsUseSession(false).put("AuthKey", mResultCode).put("SecretKey", mSecretKey)
                        .setApiType(HttpType.CANCEL_LOGIN));
    }

    /**
     * 创建弹出式dialog窗口
     */
    private void createDialog(String tip) {
        // The cast depends on the factory returning a ConfirmDialog for CONFIRM_DIALOG.
        mDialog = (ConfirmDialog) com.lornenor.education.excellentlearning.utility.dialog.DialogFactory
                .createDialog(this, DialogFactory.CONFIRM_DIALOG);
        mDialog.setTipText(tip);
        mDialog.setConfirmDialogListener(() -> mDialog.closeDialog());
        // Navigation is tied to dismissal rather than to the confirm callback, so any way the
        // dialog closes leads back to the main activity.
        mDialog.getDialog().setOnDismissListener(dialogInterface ->
                ViewTools.back2MainActivity(ConfirLoginActivity.this, null));
        mDialog.showDialog();
    }

}
