/*
 * Loads one order by the id passed under "orderid" and shows it. OrderModelImpl answers on the UI
 * handler, and processingMsg acts on its codes. showOrder fills the text views, the goods list and
 * the button row, whose visible buttons depend on the order status. Cancel, confirm receipt and
 * delete go through a confirm dialog before the model call. Cancel and confirm reload the order on
 * success, delete leaves the screen, and returning from the payment screen also reloads.
 */
package com.lornenor.education.mall.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.mall.entity.OrderBean;
import com.lornenor.education.mall.model.OrderModelImpl;
import com.lornenor.education.mall.ui.order.adapter.OrderDetailsAdapter;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * 订单详情：状态、编号、时间、收货信息、商品、合计与备注；按状态可取消、付款、确认收货、删除，或查看订单跟踪
 */
public class OrderDetailsActivity extends ColorStatusBarActivity {
    /**
     * Extra key shared by jumpToOrderDetailsActivity and onCreate.
     */
    private static final String KEY_ORDER_ID = "orderid";
    private OrderModelImpl mModel;
    private OrderDetailsAdapter mAdapter;
    private ListView mGoodsLv;
    private String mOrderId;
    /**
     * Null until the first successful load; onClick and the tracking screen depend on it.
     */
    private OrderBean mOrder;
    private TextView mCancelBtn, mPayBtn, mConfirmBtn, mDeleteBtn, mTrackBtn;

    public static void jumpToOrderDetailsActivity(Activity activity, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ORDER_ID, orderId);
        ViewUtil.jumpToOtherActivity(activity, OrderDetailsActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mOrderId = getIntent().getStringExtra(KEY_ORDER_ID);
        mModel = new OrderModelImpl(getUiHandler());
        mGoodsLv = (ListView) findViewById(R.id.order_detail_goods_lv);
        mAdapter = new OrderDetailsAdapter(this, R.layout.mall_item_order_goods);
        mGoodsLv.setAdapter(mAdapter);
        mCancelBtn = (TextView) findViewById(R.id.order_detail_cancel_btn);
        mPayBtn = (TextView) findViewById(R.id.order_detail_pay_btn);
        mConfirmBtn = (TextView) findViewById(R.id.order_detail_confirm_btn);
        mDeleteBtn = (TextView) findViewById(R.id.order_detail_delete_btn);
        mTrackBtn = (TextView) findViewById(R.id.order_detail_track_btn);
        mCancelBtn.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mTrackBtn.setOnClickListener(this);
        loadOrder();
    }

    private void loadOrder() {
        // When offline, only a toast is shown and nothing is requested; the screen stays empty
        // until a later reload.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.net_work_error));
            return;
        }
        showLoadingDialog();
        mModel.getOrderDetails(mOrderId);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until an order has loaded.
        if (mOrder == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.order_detail_pay_btn:
                // Opened for a result with the order-details request code, which onActivityResult
                // matches to trigger a reload.
                SelectPayActivity.jump2Me(this, mOrderId, SelectPayActivity.SELECT_PAY_ORDERDETAIL_REQUEST_CODE);
                break;
            case R.id.order_detail_cancel_btn:
                confirm(getString(R.string.mall_order_cancel_cancle) + "？", new Runnable() {
                    @Override
                    public void run() {
                        mModel.cancelOrder(mOrderId);
                    }
                });
                break;
            case R.id.order_detail_confirm_btn:
                confirm(getString(R.string.confirm_order), new Runnable() {
                    @Override
                    public void run() {
                        mModel.confirmReceipt(mOrderId);
                    }
                });
                break;
            case R.id.order_detail_delete_btn:
                confirm(getString(R.string.mall_order_delte_payed) + "？", new Runnable() {
                    @Override
                    public void run() {
                        mModel.deleteOrder(mOrderId);
                    }
                });
                break;
            case R.id.order_detail_track_btn:
                InformationActivity.jumpToInformationActivity(this, mOrder);
                break;
        }
    }

    /**
     * The network is tested when the user confirms, not when the dialog opens. The loading dialog
     * is shown only when the action actually runs.
     */
    private void confirm(String text, final Runnable action) {
        final PhotoDialog dialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
        dialog.hideIconView();
        dialog.setGroupNoGone();
        dialog.setGroupName(text);
        dialog.setTextForConfirmTv(getString(R.string.ok));
        dialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                dialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                dialog.closeDialog();
                if (NetworkUtil.isNetworkAvaliable(OrderDetailsActivity.this)) {
                    showLoadingDialog();
                    action.run();
                } else {
                    OtherUtilities.showToastText(OrderDetailsActivity.this, getString(R.string.no_net_work));
                }
            }
        });
        dialog.showDialog();
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply closes the loading dialog, whichever call started it.
        closeLoadingDialog();
        switch (msg.what) {
            case 200703:
                mOrder = mModel.getOrderDetailsList();
                // A null order leaves the views as they were.
                if (mOrder != null) {
                    showOrder();
                }
                break;
            case 200705:
                OtherUtilities.showToastText(this, "收货成功");
                loadOrder();
                break;
            case 200707:
                OtherUtilities.showToastText(this, getString(R.string.order_already_cancel));
                loadOrder();
                break;
            case 200709:
                OtherUtilities.showToastText(this, getString(R.string.order_is_delete));
                // After a deletion the screen is left, as the order no longer exists to show.
                ViewUtil.backToOtherActivity(this);
                break;
            case 200704:
                OtherUtilities.showToastText(this, getString(R.string.mall_get_order_info_failed));
                break;
            case 200706:
            case 200708:
            case 200710:
                // These failures carry the text to show as a String in msg.obj.
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            default:
                // Any other code is shown as a network error.
                OtherUtilities.showToastText(this, getString(R.string.net_work_error));
                break;
        }
    }

    private void showOrder() {
        // The views below are filled straight from mOrder. mCreateTime must hold only digits,
        // since Long.parseLong throws NumberFormatException otherwise.
        mModel.setOrderType(mOrder, (TextView) findViewById(R.id.order_detail_status_tv), this);
        ((TextView) findViewById(R.id.order_detail_no_tv)).setText(mOrder.mOrderName);
        ((TextView) findViewById(R.id.order_detail_time_tv)).setText(
                SwitchTimeDate.dateToStrLong(Long.parseLong(mOrder.mCreateTime)));
        ((TextView) findViewById(R.id.order_detail_consignee_tv)).setText(mOrder.mConsignee);
        ((TextView) findViewById(R.id.order_detail_phone_tv)).setText(mOrder.mReceivingPhone);
        ((TextView) findViewById(R.id.order_detail_address_tv)).setText(mOrder.mAddress);
        // With integral 0, the total is the yuan unit followed by the sum, e.g. the unit then
        // 12.50. With integral 200 and a sum of exactly "0.00", it is "200积分". With 200 and
        // "12.50", it is "200积分 + " then the unit and 12.50. Only the exact text "0.00" counts as
        // no money.
        String total;
        if (mOrder.mIntegral == 0) {
            total = getString(R.string.yuan_unit) + mOrder.mOrderAllSum;
        } else if ("0.00".equals(mOrder.mOrderAllSum)) {
            total = mOrder.mIntegral + "积分";
        } else {
            total = mOrder.mIntegral + "积分 + " + getString(R.string.yuan_unit) + mOrder.mOrderAllSum;
        }
        ((TextView) findViewById(R.id.order_detail_total_tv)).setText(total);
        ((TextView) findViewById(R.id.order_detail_comment_tv)).setText(mOrder.mReason);
        mAdapter.resetDato(mOrder.mGoodsLists);
        // Resizes the list to the height of all its rows after the data changes.
        MallUtils.setListViewHeightBasedOnChildren(mGoodsLv);
        int status = mOrder.mOrderType;
        // Status 1 shows pay and cancel and hides tracking. Status 5 or 6 shows confirm receipt,
        // and -1, 4 or 7 shows delete. Every status except 1 shows tracking; for example, status 5
        // gives confirm and tracking only.
        mPayBtn.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        mCancelBtn.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        mConfirmBtn.setVisibility(status == 5 || status == 6 ? View.VISIBLE : View.GONE);
        mDeleteBtn.setVisibility(status == -1 || status == 4 || status == 7 ? View.VISIBLE : View.GONE);
        mTrackBtn.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the payment screen reloads, whatever the result code, so both a finished
        // and an abandoned payment are reflected.
        if (requestCode == SelectPayActivity.SELECT_PAY_ORDERDETAIL_REQUEST_CODE) {
            loadOrder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is released after the base class teardown.
        mModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_order_details;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "订单详情";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
