/*
 * Shows the tracking history of one order passed in by jumpToInformationActivity as a Parcelable
 * extra. onCreate sets up the list adapter, shows the order number and, when the network is
 * available, opens a loading dialog and asks OrderModelImpl for the order's records. processingMsg
 * closes the dialog and, based on msg.what, either resets the adapter from the model's record list
 * or shows a toast. onDestroy releases the model.
 */
package com.lornenor.education.mall.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.OrderBean;
import com.lornenor.education.mall.model.OrderModelImpl;
import com.lornenor.education.mall.ui.order.adapter.InformationAdapter;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * 订单跟踪：订单经历的各个状态及时间、备注（最新的在最上面）
 */
public class InformationActivity extends ColorStatusBarActivity {
    /**
     * Bundle key shared by jumpToInformationActivity, which writes the order, and onCreate, which
     * reads it back.
     */
    private static final String KEY_ORDER = "order";
    private OrderModelImpl mModel;
    private InformationAdapter mAdapter;
    private OrderBean mOrder;

    public static void jumpToInformationActivity(Activity activity, OrderBean order) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ORDER, order);
        ViewUtil.jumpToOtherActivity(activity, InformationActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        // The order extra must be present, since mOrderName and mOrderId are read from it below; a
        // null mOrderName is shown as an empty string.
        mOrder = getIntent().getParcelableExtra(KEY_ORDER);
        mModel = new OrderModelImpl(getUiHandler());
        // The adapter receives the same model instance, so the records it shows come from the
        // model that handles the request.
        mAdapter = new InformationAdapter(this, R.layout.mall_item_order_information, mModel);
        ((ListView) findViewById(R.id.order_information_lv)).setAdapter(mAdapter);
        ((TextView) findViewById(R.id.order_information_no_tv)).setText(getString(R.string.order_detail_number,
                mOrder.mOrderName == null ? "" : mOrder.mOrderName));
        // Without network no request is sent and no dialog is opened, so the list stays empty
        // until the page is opened again.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            mModel.getOrderRecord(mOrder.mOrderId);
        } else {
            OtherUtilities.showToastText(this, getString(R.string.net_work_error));
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The dialog is closed before the switch, so every message, including unknown ones, ends
        // the loading state.
        closeLoadingDialog();
        switch (msg.what) {
            case 200711:
                mAdapter.resetDato(mModel.getOrderRecordList());
                break;
            case 200712:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            // Any other msg.what value falls through to the generic network-error toast.
            default:
                OtherUtilities.showToastText(this, getString(R.string.net_work_error));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the model is released once the activity has finished
        // its own teardown.
        mModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_order_information;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "订单跟踪";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
