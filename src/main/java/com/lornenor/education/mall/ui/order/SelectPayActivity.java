/*
 * Lets the user pay for one mall order, named by the "orderid" extra, with points, WeChat, Alipay
 * or account balance, then tells the opening screen how this one closed. jump2Me stores the
 * caller's request code in the static mSourceType and starts the screen. onCreate builds the views
 * and asks the model for order info. The model answers on the UI handler into processingMsg, which
 * fills the pay rows through setSelectPayWay or shows toasts and PhotoDialog prompts. Clicks, back
 * presses and dialog buttons use mSourceType to either return a result carrying mIsPayExistType or
 * leave through ViewUtil.backToOtherActivity.
 */
package com.lornenor.education.mall.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.mall.entity.OrderInfo;
import com.lornenor.education.mall.model.IMall;
import com.lornenor.education.mall.model.SelectPayModelImpl;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

public class SelectPayActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {
    /**
     * Cash method codes held in mCashPayType. payInCash branches on them, and -1 means no cash
     * method is chosen.
     */
    private static final int CASH_PAY_TYPE_ALIPAY = 1;
    private static final int CASH_PAY_TYPE_BALANCE = 2;
    private static final int CASH_PAY_TYPE_WECHAT = 0;
    /**
     * Dialog kinds stored in mDialogType by createDialog, so photoDialogConfirm and
     * photoDialogCancel know which prompt was answered.
     */
    private static final int DIALOG_TYPE_BACK_LIST = 4;
    private static final int DIALOG_TYPE_CANCLE = 1;
    private static final int DIALOG_TYPE_ORDER_CANCLE = 2;
    private static final int DIALOG_TYPE_ORDER_DELETE = 3;
    /**
     * Extra key under which backToActivity returns mIsPayExistType to the caller.
     */
    public static final String PAY_STATUS_KEY = "selectpay";
    /**
     * Exit values written to mIsPayExistType and returned under PAY_STATUS_KEY.
     */
    public static final int SELECT_PAY_CLOSE_BACK = 8;
    public static final int SELECT_PAY_CLOSE_PAY_SUCCESS = 6;
    public static final int SELECT_PAY_CLOSE_REFRESH = 7;
    /**
     * Request codes a caller passes to jump2Me. They are kept in mSourceType and decide how this
     * screen leaves: backOfSource, closeDialogBack and backPaySuccess all branch on them.
     */
    public static final int SELECT_PAY_CON_REQUEST_CODE = 1;
    public static final int SELECT_PAY_ORDERDETAIL_REQUEST_CODE = 3;
    public static final int SELECT_PAY_ORDERLIST_REQUEST_CODE = 2;
    public static final int SELECT_PAY_REFRESH = 5;
    /**
     * Result code set by backToActivity. onActivityResult also checks for this value, as the
     * literal 4.
     */
    public static final int SELECT_PAY_RESULT_CODE = 4;
    /**
     * Starts at -1, so no cash method is selected until a row is tapped or setSelectPayWay
     * preselects balance or WeChat.
     */
    private int mCashPayType = -1;
    private int mDialogType;
    /**
     * Set once the pay button is pressed. After that, dialog-bearing replies no longer swap the
     * page for the no-data view.
     */
    private boolean mIsAction;
    /**
     * Exit status sent back by backToActivity. It defaults to SELECT_PAY_REFRESH, and each exit
     * path overwrites it before returning.
     */
    private int mIsPayExistType = SELECT_PAY_REFRESH;
    /**
     * When true, a back press skips the "leave payment?" confirm and exits through
     * closeDialogBack.
     */
    private boolean mIsShowDialog;
    private IMall.ISelectPay mModel;
    private String mOrderBalanceStr;
    private String mOrderId;
    /**
     * Point amounts are ints despite the names. The order's cost and the user's available points
     * are compared in setSelectPayWay.
     */
    private int mOrderScoreStr;
    private TextView mOrderTotal;
    private TextView mPayAlipayImg;
    private LinearLayout mPayAlipayLay;
    private TextView mPayAlipayTv;
    private View mPayAlipayTvView;
    private TextView mPayBalanceImg;
    private LinearLayout mPayBalanceLay;
    private View mPayBalanceLayView;
    private TextView mPayBalanceTv;
    private TextView mPayScoreImg;
    private LinearLayout mPayScoreLay;
    private View mPayScoreLayView;
    private TextView mPayScoreTv;
    private TextView mPaySureTv;
    private TextView mPayWeChatImg;
    private LinearLayout mPayWeChatLay;
    private TextView mPayWeChatTv;
    private View mPayWeChatTvView;
    private PhotoDialog mPhotoDialog;
    private String mUserBalanceStr;
    private int mUserScoreStr;
    /**
     * Static, so the value written by jump2Me before launch is visible to the new instance. It is
     * also saved in the state bundle, because a static field does not survive the process being
     * recreated.
     */
    private static int mSourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current static value when the bundle has no "sourcetype" entry.
            mSourceType = savedInstanceState.getInt("sourcetype", mSourceType);
        }
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        // Assumes the launching intent carries extras; jump2Me always puts "orderid" in its
        // bundle.
        this.mOrderId = getIntent().getExtras().getString("orderid");
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("sourcetype", mSourceType);
    }

    /**
     * Looks up every row, its label, its icon and its divider. It wires all four rows and the pay
     * button to onClick, then creates the model and starts the first order-info request.
     */
    private void initViews() {
        this.mOrderTotal = (TextView) findViewById(R.id.order_pay_tv_total);
        this.mPayScoreLay = (LinearLayout) findViewById(R.id.order_pay_score_lay);
        this.mPayScoreImg = (TextView) findViewById(R.id.order_pay_score_img);
        this.mPayScoreTv = (TextView) findViewById(R.id.order_pay_score_tv);
        this.mPayScoreLayView = findViewById(R.id.order_pay_score_layview);
        this.mPayWeChatLay = (LinearLayout) findViewById(R.id.order_pay_wechat_lay);
        this.mPayWeChatImg = (TextView) findViewById(R.id.order_pay_wechat_img);
        this.mPayWeChatTv = (TextView) findViewById(R.id.order_pay_wechat_tv);
        this.mPayWeChatTvView = findViewById(R.id.order_pay_wechat_tvview);
        this.mPayAlipayLay = (LinearLayout) findViewById(R.id.order_pay_alipay_lay);
        this.mPayAlipayImg = (TextView) findViewById(R.id.order_pay_alipay_img);
        this.mPayAlipayTv = (TextView) findViewById(R.id.order_pay_alipay_tv);
        this.mPayAlipayTvView = findViewById(R.id.order_pay_alipay_tvview);
        this.mPayBalanceLay = (LinearLayout) findViewById(R.id.order_pay_balance_lay);
        this.mPayBalanceImg = (TextView) findViewById(R.id.order_pay_balance_img);
        this.mPayBalanceTv = (TextView) findViewById(R.id.order_pay_balance_tv);
        this.mPayBalanceLayView = findViewById(R.id.order_pay_balance_layview);
        this.mPaySureTv = (TextView) findViewById(R.id.order_pay_sure_btn);
        this.mPaySureTv.setTextColor(getResources().getColor(R.color.public_white_color));
        this.mPayScoreLay.setOnClickListener(this);
        this.mPayWeChatLay.setOnClickListener(this);
        this.mPayAlipayLay.setOnClickListener(this);
        this.mPayBalanceLay.setOnClickListener(this);
        this.mPaySureTv.setOnClickListener(this);
        // The model receives the UI handler, so its replies arrive through processingMsg. It must
        // exist before getOrderInfo runs on the next line.
        this.mModel = new SelectPayModelImpl(this, getUiHandler());
        getOrderInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_order_pay;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.mall_order_select_pay);
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getNodataType() {
        return 1;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    /**
     * Tapping a cash row records its code in mCashPayType and highlights only that label. The
     * score row falls through to the empty branch and does nothing. The pay button runs only when
     * a network is available, shows the loading dialog and marks mIsAction.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.order_pay_wechat_lay) {
            this.mCashPayType = CASH_PAY_TYPE_WECHAT;
            cashSetSelect(true, false, false);
        } else if (id == R.id.order_pay_alipay_lay) {
            this.mCashPayType = CASH_PAY_TYPE_ALIPAY;
            cashSetSelect(false, true, false);
        } else if (id == R.id.order_pay_balance_lay) {
            this.mCashPayType = CASH_PAY_TYPE_BALANCE;
            cashSetSelect(false, false, true);
        } else if (id != R.id.order_pay_sure_btn) {
        } else {
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getResources().getString(R.string.net_is_disable));
                return;
            }
            showLoadingDialog();
            this.mIsAction = true;
            // The score row is VISIBLE and no cash method has been chosen yet, so the order is
            // paid with points only. In every other case the chosen cash method is used.
            if (this.mPayScoreLay.getVisibility() != View.VISIBLE || this.mCashPayType != -1) {
                payInCash();
            } else {
                this.mModel.payForIntegral(this.mOrderId);
            }
        }
    }

    /**
     * Exactly one of the three flags is true at each call site in onClick, so exactly one cash
     * label is shown as selected.
     */
    private void cashSetSelect(boolean isWeChatSelect, boolean isAlipaySelect, boolean isBalanceSelect) {
        this.mPayWeChatTv.setSelected(isWeChatSelect);
        this.mPayAlipayTv.setSelected(isAlipaySelect);
        this.mPayBalanceTv.setSelected(isBalanceSelect);
    }

    /**
     * Starts the request for the chosen cash method. Replies come back through processingMsg. When
     * mCashPayType is still -1, none of the branches matches and no request is sent.
     */
    private void payInCash() {
        if (this.mCashPayType == CASH_PAY_TYPE_WECHAT) {
            // WeChat pay needs the WeChat app installed
            if (SystemInfo.checkIsInstallation(this, getString(2131690748))) {
                // The order price string goes along with the order id. The trailing false is
                // passed the same way for Alipay.
                this.mModel.getSignForWeChatPay(this.mOrderBalanceStr, this.mOrderId, false);
            } else {
                OtherUtilities.showToastText(this, getResources().getString(R.string.aq_wechat_check_app));
                closeLoadingDialog();
            }
        } else if (this.mCashPayType == CASH_PAY_TYPE_ALIPAY) {
            this.mModel.getSignForAliPay(this.mOrderBalanceStr, this.mOrderId, false);
        } else if (this.mCashPayType == CASH_PAY_TYPE_BALANCE) {
            this.mModel.payForBalance(this.mOrderId);
        }
    }

    /**
     * Every reply first closes the loading dialog. Two codes lead to backPaySuccess. Several codes
     * only toast the message text. Code 201310 fills the rows from an OrderInfo. Others set
     * mIsPayExistType and either return at once or show a PhotoDialog. Any code not listed returns
     * to the caller with the current exit value.
     */
    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 201301:
                backPaySuccess();
                return;
            case 201302:
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                return;
            case 201303:
                OtherUtilities.showToastText(this, getResources().getString(R.string.mall_get_order_info_failed));
                return;
            case 201305:
            case 201324:
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                return;
            case 201306:
                OtherUtilities.showToastText(this, getString(R.string.mall_create_order_pay_back_exist));
                // Records the exit value before backToActivity reads it; the same order holds in
                // the other returning cases.
                this.mIsPayExistType = SELECT_PAY_REFRESH;
                backToActivity();
                return;
            case 201307:
                OtherUtilities.showToastText(this, (String) msg.obj);
                return;
            case 201308:
                OtherUtilities.showToastText(this, getString(2131690800));
                this.mIsPayExistType = SELECT_PAY_CLOSE_BACK;
                backToActivity();
                return;
            case 201309:
                OtherUtilities.showToastText(this, (String) msg.obj);
                return;
            case 201310:
                hideNoDataView();
                setSelectPayWay((OrderInfo) msg.obj);
                return;
            case 201313:
                OtherUtilities.showToastText(this, getString(2131690727));
                // Reloads the order info to refresh the rows. mIsShowDialog makes the next back
                // press leave without the confirm dialog.
                getOrderInfo();
                this.mIsShowDialog = true;
                return;
            case 201314:
                OtherUtilities.showToastText(this, getResources().getString(R.string.mall_snapup_failed));
                getOrderInfo();
                return;
            case 201315:
                OtherUtilities.showToastText(this, getResources().getString(R.string.mall_order_pay_cancle));
                return;
            case 201316:
                this.mIsPayExistType = SELECT_PAY_CLOSE_BACK;
                // When no payment has been tried yet, this reply came from the initial load, so
                // the page shows the no-data view behind the dialog.
                if (!this.mIsAction) {
                    showNoDataView();
                }
                createDialog(DIALOG_TYPE_BACK_LIST, getString(2131690800));
                return;
            case 201317:
                this.mIsPayExistType = SELECT_PAY_REFRESH;
                if (!this.mIsAction) {
                    showNoDataView();
                }
                createDialog(DIALOG_TYPE_ORDER_DELETE, getString(R.string.mall_create_order_pay_back_exist));
                return;
            case 201318:
                this.mIsPayExistType = SELECT_PAY_REFRESH;
                if (!this.mIsAction) {
                    showNoDataView();
                }
                createDialog(DIALOG_TYPE_BACK_LIST, getString(R.string.mall_order_payed));
                return;
            case 201320:
                this.mIsPayExistType = SELECT_PAY_REFRESH;
                createDialog(DIALOG_TYPE_ORDER_CANCLE, getString(2131690728));
                return;
            case 201321:
                this.mIsPayExistType = SELECT_PAY_REFRESH;
                createDialog(DIALOG_TYPE_ORDER_CANCLE, getString(2131690726));
                return;
            case 201322:
                this.mIsPayExistType = SELECT_PAY_CLOSE_BACK;
                createDialog(DIALOG_TYPE_BACK_LIST, String.valueOf(msg.obj));
                return;
            case 201323:
                backPaySuccess();
                return;
            case 201325:
                OtherUtilities.showToastText(this, getString(2131690731));
                getOrderInfo();
                this.mIsShowDialog = true;
                return;
            default:
                backToActivity();
                return;
        }
    }

    /**
     * Callers that used SELECT_PAY_CON_REQUEST_CODE get SELECT_PAY_CLOSE_PAY_SUCCESS and no toast.
     * Every other source sees a success toast and gets SELECT_PAY_REFRESH.
     */
    private void backPaySuccess() {
        if (mSourceType == SELECT_PAY_CON_REQUEST_CODE) {
            this.mIsPayExistType = SELECT_PAY_CLOSE_PAY_SUCCESS;
        } else {
            OtherUtilities.showToastText(this, getString(R.string.select_pay_toast_pay_success));
            this.mIsPayExistType = SELECT_PAY_REFRESH;
        }
        backToActivity();
    }

    /**
     * Copies the order and user amounts, then lets setPayText choose the visible rows before
     * checking affordability. For example, an order of 300 points against 200 user points greys
     * out everything through putScoreAsh. With enough points, the score row is enabled and marked
     * selected.
     */
    private void setSelectPayWay(OrderInfo orderInfo) {
        if (orderInfo != null) {
            this.mUserScoreStr = orderInfo.mUserIntegration;
            this.mOrderScoreStr = orderInfo.mOrderIntegration;
            this.mUserBalanceStr = orderInfo.mUserBalance;
            this.mOrderBalanceStr = orderInfo.mOrderPrice;
            setPayText();
            if (this.mPayScoreLay.getVisibility() == View.VISIBLE) {
                if (Integer.valueOf(this.mOrderScoreStr).intValue() > Integer.valueOf(this.mUserScoreStr).intValue()) {
                    putScoreAsh();
                } else {
                    this.mPayScoreImg.setEnabled(true);
                    setRightImg(this.mPayScoreTv, true);
                    this.mPayScoreTv.setSelected(true);
                }
            }
            // Balance handling runs only when the balance row is shown, which is every case in
            // setPayText except the points-only one.
            if (this.mPayBalanceLay.getVisibility() != View.VISIBLE) {
                return;
            }
            // Repeats the points check. If there are too few points, everything stays greyed and
            // no cash method is preselected.
            if (Integer.valueOf(this.mOrderScoreStr).intValue() > Integer.valueOf(this.mUserScoreStr).intValue()) {
                putScoreAsh();
            } else if (Double.valueOf(this.mOrderBalanceStr).doubleValue() > Double.valueOf(this.mUserBalanceStr).doubleValue()) {
                this.mPayBalanceImg.setEnabled(false);
                setRightImg(this.mPayBalanceTv, false);
                this.mPayWeChatTv.setSelected(true);
                this.mPayAlipayTv.setSelected(false);
                this.mPayBalanceLay.setEnabled(false);
                this.mCashPayType = CASH_PAY_TYPE_WECHAT;
            } else {
                this.mPayBalanceImg.setEnabled(true);
                setRightImg(this.mPayBalanceTv, true);
                this.mPayBalanceTv.setSelected(true);
                this.mCashPayType = CASH_PAY_TYPE_BALANCE;
            }
        }
    }

    /**
     * Writes the available points and balance, then picks the total text and the visible rows from
     * the order amounts. A free order (0 points and "0.00") shows score and balance. Cash only,
     * such as 0 points and "12.50", shows WeChat, Alipay and balance. Points only, such as 300 and
     * "0.00", shows just the score row. Mixed shows all four rows.
     */
    private void setPayText() {
        this.mPayScoreTv.setText(getString(R.string.mall_pay_score_can, new Object[]{Integer.valueOf(this.mUserScoreStr)}));
        this.mPayBalanceTv.setText(getString(R.string.mall_pay_balance_can, this.mUserBalanceStr));
        // The price is matched as the exact text "0.00", so "0" or "0.0" would fall into the cash
        // branches.
        if (this.mOrderScoreStr == 0 && this.mOrderBalanceStr.equals("0.00")) {
            this.mOrderTotal.setText(this.mOrderScoreStr + getString(R.string.mall_pay_total_score) + getString(R.string.mall_pay_type) + this.mOrderBalanceStr);
            setViewVisibility(true, false, false, true);
        } else if (this.mOrderScoreStr == 0) {
            this.mOrderTotal.setText(getString(R.string.mall_pay_type) + this.mOrderBalanceStr);
            setViewVisibility(false, true, true, true);
        } else if (this.mOrderBalanceStr.equals("0.00")) {
            this.mOrderTotal.setText(this.mOrderScoreStr + getString(R.string.mall_pay_total_all_score));
            setViewVisibility(true, false, false, false);
        } else {
            this.mOrderTotal.setText(this.mOrderScoreStr + getString(R.string.mall_pay_total_score) + getString(R.string.mall_pay_type) + this.mOrderBalanceStr);
            ViewGroup.LayoutParams layoutParams = this.mPayScoreLayView.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dimens_one);
            // The score divider gets a one-unit height only when cash rows follow it.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.mPayScoreLayView.setLayoutParams(layoutParams);
            setViewVisibility(true, true, true, true);
        }
    }

    /**
     * Greys out every pay option and the icons, disables the pay button and relabels it. It also
     * sets mIsShowDialog, so back leaves without the confirm dialog.
     */
    private void putScoreAsh() {
        this.mPayScoreImg.setEnabled(false);
        setRightImg(this.mPayScoreTv, false);
        this.mPayWeChatImg.setEnabled(false);
        setRightImg(this.mPayWeChatTv, false);
        this.mPayAlipayImg.setEnabled(false);
        setRightImg(this.mPayAlipayTv, false);
        this.mPayBalanceImg.setEnabled(false);
        setRightImg(this.mPayBalanceTv, false);
        this.mPaySureTv.setEnabled(false);
        this.mPaySureTv.setText(getString(R.string.mall_score_enough));
        this.mPaySureTv.setBackgroundColor(getResources().getColor(R.color.public_cccccc_discolor));
        this.mPayScoreImg.setTextColor(getResources().getColor(R.color.public_999999_color));
        this.mIsShowDialog = true;
    }

    /**
     * A fresh drawable is loaded on each call. setCompoundDrawables uses the drawable's own
     * bounds, so they are set from its minimum size first. Passing null removes the right-hand
     * mark.
     */
    private void setRightImg(TextView textView, boolean isEnable) {
        Drawable mPayDrawable = getResources().getDrawable(R.drawable.ic_pay_select);
        Drawable drawable = null;
        mPayDrawable.setBounds(0, 0, mPayDrawable.getMinimumWidth(), mPayDrawable.getMinimumHeight());
        if (isEnable) {
            drawable = mPayDrawable;
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Each row and its divider are shown or hidden together (GONE, not INVISIBLE), so hidden rows
     * take no space.
     */
    private void setViewVisibility(boolean isScoreEnable, boolean isWeChatEnable, boolean isAliPayEnable, boolean isBalanceEnable) {
        this.mPayScoreLay.setVisibility(isScoreEnable ? View.VISIBLE : View.GONE);
        this.mPayScoreLayView.setVisibility(isScoreEnable ? View.VISIBLE : View.GONE);
        this.mPayWeChatLay.setVisibility(isWeChatEnable ? View.VISIBLE : View.GONE);
        this.mPayWeChatTvView.setVisibility(isWeChatEnable ? View.VISIBLE : View.GONE);
        this.mPayAlipayLay.setVisibility(isAliPayEnable ? View.VISIBLE : View.GONE);
        this.mPayAlipayTvView.setVisibility(isAliPayEnable ? View.VISIBLE : View.GONE);
        this.mPayBalanceLay.setVisibility(isBalanceEnable ? View.VISIBLE : View.GONE);
        this.mPayBalanceLayView.setVisibility(isBalanceEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. Other keys get the default handling, and back is
        // consumed here.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        goBackActivity();
        return true;
    }

    @Override
    public void goBackAction() {
        goBackActivity();
    }

    /**
     * The first back press asks for confirmation and presets the exit value:
     * SELECT_PAY_CLOSE_REFRESH for the create-order source, SELECT_PAY_REFRESH otherwise. Once
     * mIsShowDialog is set, the screen leaves straight away.
     */
    private void goBackActivity() {
        if (!this.mIsShowDialog) {
            createDialog(DIALOG_TYPE_CANCLE, getString(R.string.mall_create_order_pay_back_dialog));
            if (mSourceType == SELECT_PAY_CON_REQUEST_CODE) {
                this.mIsPayExistType = SELECT_PAY_CLOSE_REFRESH;
            } else {
                this.mIsPayExistType = SELECT_PAY_REFRESH;
            }
        } else {
            closeDialogBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored. A missing "type" extra reads as 0 and counts as success.
        // Type 1 toasts cancel, type 2 toasts failure, and any other value toasts the order-info
        // error. A null intent only closes the loading dialog.
        if (resultCode == 4) {
            closeLoadingDialog();
            if (data != null) {
                int resultType = data.getIntExtra("type", 0);
                if (resultType == 0) {
                    backPaySuccess();
                } else if (resultType == 1) {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.mall_order_pay_cancle));
                } else if (resultType != 2) {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.mall_get_order_info_failed));
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.mall_order_pay_failed));
                }
            }
        }
    }

    /**
     * Writes the static source type before starting the activity, so the new instance reads the
     * right value in its branches. The same number is used as the request code.
     */
    public static void jump2Me(Activity mActivity, String orderId, int requestCode) {
        mSourceType = requestCode;
        Bundle bundle = new Bundle();
        bundle.putString("orderid", orderId);
        ViewUtil.jumpToOherActivityForResult(mActivity, SelectPayActivity.class, bundle, requestCode);
    }

    /**
     * Creates one PhotoDialog on first use and reuses it afterwards. Touching outside it does not
     * close it, so only its buttons end it. mDialogType is stored first, so the listener callbacks
     * can tell which prompt was answered.
     */
    public void createDialog(int dialogType, String dialogTVContent) {
        this.mDialogType = dialogType;
        if (this.mPhotoDialog == null) {
            this.mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            this.mPhotoDialog.setPhotoDialogListener(this);
            this.mPhotoDialog.hideIconView();
            this.mPhotoDialog.setGroupNoGone();
            this.mPhotoDialog.getDialog().setCanceledOnTouchOutside(false);
        }
        this.mPhotoDialog.setGroupName(dialogTVContent);
        switch (dialogType) {
            case DIALOG_TYPE_CANCLE:
                this.mPhotoDialog.showCancelTvView();
                this.mPhotoDialog.setTextForCancel(getString(R.string.mall_create_order_pay_back_cancle));
                this.mPhotoDialog.setTextForConfirmTv(getString(R.string.mall_create_order_pay_back_confirm));
                break;
            case DIALOG_TYPE_ORDER_CANCLE:
                this.mPhotoDialog.showCancelTvView();
                this.mPhotoDialog.setTextForCancel(getString(R.string.mall_create_order_pay_cancle));
                this.mPhotoDialog.setTextForConfirmTv(getString(R.string.mall_order_cancel_cancle));
                break;
            case DIALOG_TYPE_ORDER_DELETE:
                this.mPhotoDialog.showCancelTvView();
                this.mPhotoDialog.setTextForCancel(getString(R.string.mall_create_order_pay_cancle));
                this.mPhotoDialog.setTextForConfirmTv(getString(R.string.mall_order_delte_payed));
                break;
            case DIALOG_TYPE_BACK_LIST:
                // This kind uses cancelTvView rather than showCancelTvView and sets only the
                // confirm text.
                this.mPhotoDialog.cancelTvView();
                this.mPhotoDialog.setTextForConfirmTv(getString(R.string.mall_create_order_pay_cancle));
                break;
        }
        this.mPhotoDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        this.mPhotoDialog.closeDialog();
        if (DIALOG_TYPE_CANCLE != this.mDialogType) {
            closeDialogBack();
        }
    }

    /**
     * Sources 1 and 3 return a result with mIsPayExistType. Source 2 leaves through
     * backToOtherActivity. Any other source value leaves the screen open.
     */
    private void closeDialogBack() {
        if (mSourceType == SELECT_PAY_CON_REQUEST_CODE || mSourceType == SELECT_PAY_ORDERDETAIL_REQUEST_CODE) {
            backToActivity();
        } else if (mSourceType == SELECT_PAY_ORDERLIST_REQUEST_CODE) {
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    public void photoDialogConfirm() {
        this.mPhotoDialog.closeDialog();
        if (this.mDialogType == DIALOG_TYPE_CANCLE) {
            backOfSource();
        } else if (this.mDialogType == DIALOG_TYPE_ORDER_CANCLE) {
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getResources().getString(R.string.net_is_disable));
                return;
            }
            showLoadingDialog(false);
            this.mModel.getCancelOrder(this.mOrderId);
        } else if (this.mDialogType == DIALOG_TYPE_ORDER_DELETE) {
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getResources().getString(R.string.net_is_disable));
                return;
            }
            showLoadingDialog(false);
            this.mModel.getDeleteOrder(this.mOrderId);
        } else if (this.mDialogType == DIALOG_TYPE_BACK_LIST) {
            backOfSource();
        }
    }

    /**
     * Unlike closeDialogBack, only the create-order source returns a result here. Sources 2, 3 and
     * any other value go through backToOtherActivity.
     */
    private void backOfSource() {
        if (mSourceType == SELECT_PAY_CON_REQUEST_CODE) {
            backToActivity();
        } else {
            ViewUtil.backToOtherActivity(this);
        }
    }

    private void backToActivity() {
        // The extra carries the exit type chosen above.
        Intent intent = new Intent();
        intent.putExtra(PAY_STATUS_KEY, this.mIsPayExistType);
        ViewUtil.backToActivityForResult(this, SELECT_PAY_RESULT_CODE, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the model release what it holds once the activity is gone.
        this.mModel.destroyModel();
    }

    /**
     * Without a network it only shows a toast, with no loading dialog and no request. Otherwise
     * the reply arrives in processingMsg, where 201310 fills the rows.
     */
    private void getOrderInfo() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.net_is_disable));
            return;
        }
        showLoadingDialog();
        this.mModel.getOrderInfo(this.mOrderId);
    }
}
