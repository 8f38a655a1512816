/*
 * Lets the user enter a recharge amount, choose WeChat or Alipay, and submit it through
 * PayModelImpl. setRechargeAPI checks the amount, the network and, for WeChat, that the app is
 * installed before asking the model for a payment signature. Outcomes come back as handler
 * messages to processingMsg or as a result to onActivityResult, and each shows a toast or the
 * shared PhotoDialog. Confirming that dialog leaves the screen only when mIsFinish is set, and
 * both back paths raise an exit dialog instead of closing directly.
 */
package com.lornenor.education.mall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.mall.model.PayModelImpl;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

/**
 * Function: 充值页面
 */
public class RechargeActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {
    private EditText mRechargeAmount;
    private LinearLayout mWeChatLay, mAlipayLay;
    private TextView mWeChatTv, mAlipayTv, mSureBtnTv;
    private PayModelImpl mPayModelImpl;
    /**
     * Trimmed amount text, set by setRechargeBalance and sent to the model.
     */
    private String mAmount;
    /**
     * Dialog kind for a recharge outcome, with a confirm button only.
     */
    private final static int RECHARGE_CALL_TYPE = 1; //充值相关的提示框
    /**
     * Dialog kind for leaving: cancel keeps recharging and confirm leaves.
     */
    private final static int RECHARGE_BACK_TYPE = 2; //充值相关的提示框
    /**
     * Created on the first createDialog call and reused for both kinds.
     */
    private PhotoDialog mPhotoDialog;
    /**
     * When true, confirming the dialog leaves the screen; nothing in this class sets it back to
     * false.
     */
    private boolean mIsFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mRechargeAmount = (EditText) findViewById(R.id.id_recharge_amount_edit);
        mWeChatLay = (LinearLayout) findViewById(R.id.id_ll_wechat);
        mWeChatTv = (TextView) findViewById(R.id.id_wechat_img);
        mAlipayLay = (LinearLayout) findViewById(R.id.id_ll_alipay);
        mAlipayTv = (TextView) findViewById(R.id.id_alipay_img);
        mSureBtnTv = (TextView) findViewById(R.id.id_recharge_again);
        mWeChatLay.setOnClickListener(this);
        mAlipayLay.setOnClickListener(this);
        mSureBtnTv.setOnClickListener(this);
        MallUtils.setPricePoint(mRechargeAmount);
        // The model posts its results to this activity's handler, so they arrive in processingMsg.
        mPayModelImpl = new PayModelImpl(this, getUiHandler());
        // WeChat is preselected; the selected state of the two text views is what setRechargeAPI
        // later reads.
        setWeChatOrAlipay(true, false);
        mRechargeAmount.requestFocus();
    }

    /**
     * Returns true when the amount must not be sent. For example, "" or "0.00" shows a toast and
     * returns true, while "12.5" returns false.
     */
    private boolean setRechargeBalance() {
        boolean isShowToast = false;
        mAmount = mRechargeAmount.getText().toString().trim();
        if (CheckUtils.stringIsEmpty(mAmount)) {
            OtherUtilities.showToastText(RechargeActivity.this, getString(R.string.input_recharge_money));
            isShowToast = true;
        }
        // Catches only the zero spellings listed; any other text passes this check.
        if (CheckUtils.stringIsEquals(mAmount, "0", "0.", "0.0", "0.00")) {
            OtherUtilities.showToastText(RechargeActivity.this, getString(R.string.recharge_mount_can_not_be_zero));
            isShowToast = true;
        }
        return isShowToast;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.recharge_account);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_recharge;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ll_wechat:
                setWeChatOrAlipay(true, false);
                break;
            case R.id.id_ll_alipay:
                setWeChatOrAlipay(false, true);
                break;
            case R.id.id_recharge_again:
                setRechargeAPI();
                break;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed for every message, including codes that are not listed.
        closeLoadingDialog();
        switch (msg.what) {
            case 200209:
                OtherUtilities.showToastText(RechargeActivity.this, getString(R.string.generate_orders_failed_payment));
                break;
            case 201201:
                // Shows the message object's text in a confirm-only dialog and arms leaving the
                // screen.
                mIsFinish = true;
                createDialog(String.valueOf(msg.obj), RECHARGE_CALL_TYPE);
                break;
            case 201202:
                OtherUtilities.showToastText(RechargeActivity.this, getString(R.string.failed_recharge));
                break;
            case 201204:
                OtherUtilities.showToastText(RechargeActivity.this, getString(2131690794));
                break;
            case 201211:
                mIsFinish = true;
                createDialog(String.valueOf(msg.obj), RECHARGE_CALL_TYPE);
                break;
            case 201213:
                OtherUtilities.showToastText(RechargeActivity.this, getString(R.string.start_we_chat));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 4 is inspected; any other result just closes the loading dialog.
        if (resultCode == 4) {
            closeLoadingDialog();
            if (data != null) {
                // A missing "type" extra reads as 0 and is treated like success; 1 shows the
                // failure toast, and any other value shows the WeChat toast.
                int type = data.getIntExtra("type", 0);
                if (type == 0) {
                    createDialog(getString(R.string.recharge_success), RECHARGE_CALL_TYPE);
                    // Setting the flag after showing the dialog is enough, because it is only read
                    // when the dialog is confirmed.
                    mIsFinish = true;
                } else if (type == 1) {
                    OtherUtilities.showToastText(RechargeActivity.this, getString(R.string.failed_recharge));
                } else {
                    OtherUtilities.showToastText(RechargeActivity.this, getString(R.string.start_we_chat));
                }
            }
        } else {
            closeLoadingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void goBackAction() {
        // Toolbar back shows the exit dialog instead of finishing.
        createDialog(getString(R.string.recharge_exit_hint), RECHARGE_BACK_TYPE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, so the activity stays open until the dialog is confirmed.
            createDialog(getString(R.string.recharge_exit_hint), RECHARGE_BACK_TYPE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出充值之后的提示框
     *
     * @param text Text.
     * @param type 类型
     */
    public void createDialog(String text, int type) {
        // Setup runs once; later calls only change the text and buttons of the same dialog.
        if (mPhotoDialog == null) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(RechargeActivity.this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
        }
        mPhotoDialog.setGroupName(text);
        if (type == RECHARGE_CALL_TYPE) {
            // The outcome dialog hides cancel, so confirm is the only way to close it.
            mPhotoDialog.cancelTvView();
            mPhotoDialog.setTextForConfirmTv(getString(R.string.resume_learning));
        } else {
            mPhotoDialog.showCancelTvView();
            mPhotoDialog.setTextForCancel(getString(R.string.continue_recharge));
            mPhotoDialog.setTextForConfirmTv(getString(R.string.leave_now));
            // The exit dialog always arms leaving, so confirming it goes back.
            mIsFinish = true;
        }
        mPhotoDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        // Only closes the dialog; mIsFinish keeps its value.
        mPhotoDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        mPhotoDialog.closeDialog();
        if (mIsFinish) {
            // Leaves through ViewUtil.backToOtherActivity rather than finish().
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPayModelImpl is created in initViews, which runs from onCreate.
        mPayModelImpl.destroyModel();
    }

    /**
     * 根据传入的参数设置是微信还是支付宝
     *
     * @param isWeChat isWeChat.
     * @param isAlipay isAlipay.
     */
    private void setWeChatOrAlipay(boolean isWeChat, boolean isAlipay) {
        // The two flags are independent, but onClick always passes exactly one of them as true.
        mWeChatTv.setSelected(isWeChat);
        mAlipayTv.setSelected(isAlipay);
    }

    /**
     * 充值点击之后提交数据
     *
     */
    private void setRechargeAPI() {
        // The order is validation, then network, then loading dialog, so early returns have no
        // dialog to close.
        if (setRechargeBalance()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            OtherUtilities.showToastText(RechargeActivity.this, getString(R.string.net_work_error));
            return;
        }
        showLoadingDialog();
        if (mWeChatTv.isSelected()) {
            // WeChat needs its app installed, checked by the package name from resources; if it is
            // missing, the dialog is closed and a toast is shown.
            if (SystemInfo.checkIsInstallation(RechargeActivity.this, getString(R.string.micro_letter_package_name))) {
                mPayModelImpl.getSignForWeChatPay(mAmount, null,false);
            } else {
                closeLoadingDialog();
                OtherUtilities.showToastText(RechargeActivity.this, getString(R.string.we_chat_not_install));
            }
        } else if (mAlipayTv.isSelected()) {
            // Alipay has no install check.
            mPayModelImpl.getSignForAliPay(mAmount, null,false);
        } else {
            // With neither method selected, the dialog is closed and nothing is sent.
            closeLoadingDialog();
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return RechargeActivity.this;
    }
}
