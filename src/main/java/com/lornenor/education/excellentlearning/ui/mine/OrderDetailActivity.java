/*
 * Shows one order and lets an unpaid one be paid or cancelled. onCreate reads the order from the
 * intent and draws it with showOrder. A pay tap hands the order id to SelectPayActivity, and when
 * that screen returns, the order is asked for again. A cancel tap asks the model to cancel and, on
 * success, to read the order back. Each fresh copy arrives in processingMsg, replaces mOrder and
 * is redrawn, so the status text and the two buttons follow the server's latest state.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.OrdersBean;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.mall.model.SelectPayModelImpl;
import com.lornenor.education.mall.ui.order.SelectPayActivity;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

/**
 * One order for a paid app ("order_detail_bean"), from the renewal screen just after it was created
 * or from the order list. An unpaid order can be paid or cancelled; the order is read again from
 * the server after each.
 */
public class OrderDetailActivity extends ColorStatusBarActivity {
    private OrdersBean mOrder;
    private SelectPayModelImpl mModel;
    private SimpleDraweeView mIconSdv;
    private TextView mTitleTv, mContentTv, mOrderNoTv, mAmountTv, mCreateTimeTv, mStatusTv, mPayTv, mCancelTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the extra is missing; showOrder, onClick and onActivityResult each check
        // for that before using it.
        mOrder = getIntent().getParcelableExtra("order_detail_bean");
        mModel = new SelectPayModelImpl(this, getUiHandler());
        mIconSdv = (SimpleDraweeView) findViewById(R.id.order_detail_icon_sdv);
        mTitleTv = (TextView) findViewById(R.id.order_detail_title_tv);
        mContentTv = (TextView) findViewById(R.id.order_detail_content_tv);
        mOrderNoTv = (TextView) findViewById(R.id.order_detail_no_tv);
        mAmountTv = (TextView) findViewById(R.id.order_detail_amount_tv);
        mCreateTimeTv = (TextView) findViewById(R.id.order_detail_time_tv);
        mStatusTv = (TextView) findViewById(R.id.order_detail_status_tv);
        mPayTv = (TextView) findViewById(R.id.order_detail_pay_tv);
        mCancelTv = (TextView) findViewById(R.id.order_detail_cancel_tv);
        // The activity itself handles both taps in onClick.
        mPayTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        showOrder();
    }

    private void showOrder() {
        if (mOrder == null) {
            return;
        }
        mTitleTv.setText(mOrder.mTitle);
        // An empty icon URL leaves the image view unset instead of parsing an empty Uri.
        if (!TextUtils.isEmpty(mOrder.mIcon)) {
            mIconSdv.setImageURI(Uri.parse(mOrder.mIcon));
        }
        // Each entry of the content list goes on its own line.
        mContentTv.setText(TextUtils.join("\n", mOrder.mContentList));
        mOrderNoTv.setText("订单号: " + mOrder.mOrderNo);
        mAmountTv.setText("金额: " + mOrder.mAmount);
        mCreateTimeTv.setText("下单时间: " + SwitchTimeDate.dateToStrLong(mOrder.mCreateTime));
        // Status 0 is awaiting payment and is the only state that shows the pay and cancel
        // buttons; 1 is success and 3 is cancelled. Any other value, such as 2, shows a blank
        // status.
        boolean unpaid = mOrder.mStatus == 0;
        mStatusTv.setText(unpaid ? "等待付款" : mOrder.mStatus == 1 ? "交易成功" : mOrder.mStatus == 3 ? "已取消" : "");
        mPayTv.setVisibility(unpaid ? View.VISIBLE : View.GONE);
        mCancelTv.setVisibility(unpaid ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mOrder == null) {
            return;
        }
        // Both actions need the network, so the check comes before either one.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        switch (v.getId()) {
            case R.id.order_detail_pay_tv:
                // Payment runs on another screen. Its outcome is not read here; the order is
                // simply fetched again in onActivityResult.
                SelectPayActivity.jump2Me(this, mOrder.mOrderId, SelectPayActivity.SELECT_PAY_ORDERDETAIL_REQUEST_CODE);
                break;
            case R.id.order_detail_cancel_tv:
                showLoadingDialog();
                mModel.cancelOpenAppOrder(mOrder.mOrderId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including leaving the pay screen without paying, so the shown
        // status is read again from the server either way.
        if (requestCode == SelectPayActivity.SELECT_PAY_ORDERDETAIL_REQUEST_CODE && mOrder != null) {
            showLoadingDialog();
            mModel.getOpenAppOrderInfo(mOrder.mOrderId);
        }
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // The dialog shown for the cancel stays up through the follow-up read and is closed by
            // 201730 or 201731.
            case 201728:
                // cancelled: read the order back
                mModel.getOpenAppOrderInfo(mOrder.mOrderId);
                break;
            case 201729:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, "取消订单失败");
                break;
            case 201730:
                closeLoadingDialog();
                // The server's copy replaces the one from the intent, so later pay or cancel taps
                // act on the refreshed order.
                mOrder = (OrdersBean) msg.obj;
                showOrder();
                break;
            case 201731:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(R.string.get_data_fail));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public String getToolBarTitle() {
        return "订单详情";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
