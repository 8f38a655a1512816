/*
 * Lists the user's orders in an XListView backed by MyOrdersModelImpl, which holds the order list.
 * Every load goes through loadOrders and every reply through processingMsg, which copies the
 * model's list into the adapter. Pull-up loading turns on only after a reply says more orders
 * exist. The cursor for the next page is the creation time of the last order held. JumpToDetails
 * passes an order on to OrderDetailActivity, and coming back from another screen reloads from the
 * first page.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.OrdersBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetOrdersListParams;
import com.lornenor.education.excellentlearning.model.mine.MyOrdersModelImpl;
import com.lornenor.education.excellentlearning.ui.mine.adapter.MyOrdersListAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.List;

/**
 * The user's orders for paid apps, ten a page; pulling down reloads from the first page and pulling
 * up asks for the orders created before the last one shown.
 */
public class MyOrdersActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
    private XListView mOrdersLv;
    private TextView mNoDataTv;
    private MyOrdersListAdapter mAdapter;
    private MyOrdersModelImpl mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new MyOrdersModelImpl(getUiHandler());
        mOrdersLv = (XListView) findViewById(R.id.my_orders_lv);
        mNoDataTv = (TextView) findViewById(R.id.my_orders_no_data_tv);
        mOrdersLv.setPullRefreshEnable(true);
        // Pull-up stays off until processingMsg learns from getIsLoadMore whether more orders
        // exist.
        mOrdersLv.setPullLoadEnable(false);
        mOrdersLv.setXListViewListener(this);
        mAdapter = new MyOrdersListAdapter(this, R.layout.item_my_orders);
        mAdapter.setmClickControlUtil(new ClickControlUtil());
        mOrdersLv.setAdapter(mAdapter);
        loadOrders(true);
    }

    /**
     * A refresh sends an empty page time and shows the loading dialog. A load-more sends the
     * creation time of the last order the model holds; for example, if that order's mCreateTime is
     * 1500000000, the request carries "1500000000".
     */
    private void loadOrders(boolean isRefresh) {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            // Offline, the pull indicators are stopped here, since no reply will reach
            // processingMsg to stop them.
            stopLoad();
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        String pageTime = "";
        List<OrdersBean> list = mModel.getOrderList();
        // With an empty list, a load-more falls back to the empty page time, the same as a
        // refresh.
        if (!isRefresh && list.size() > 0) {
            pageTime = String.valueOf(list.get(list.size() - 1).mCreateTime);
        }
        if (isRefresh) {
            showLoadingDialog();
        }
        // isRefresh goes to the model along with the params. The model keeps the list that
        // processingMsg reads back.
        mModel.getOrderListFromServer(new GetOrdersListParams("", pageTime), isRefresh);
    }

    private void stopLoad() {
        mOrdersLv.stopRefresh();
        mOrdersLv.stopLoadMore();
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply, success or failure, first ends the loading dialog and any pull animation.
        closeLoadingDialog();
        stopLoad();
        switch (msg.what) {
            case 108901:
                List<OrdersBean> list = mModel.getOrderList();
                // The adapter is refilled from the model's whole list on each success, not
                // appended to here.
                mAdapter.resetDato(list);
                mOrdersLv.setPullLoadEnable(mModel.getIsLoadMore());
                // The empty-state text shows only when the model holds no orders after a success.
                // A failure leaves the list and this text as they were.
                mNoDataTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 108902:
                OtherUtilities.showToastText(this, getString(R.string.get_data_fail));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the order's details (paying an unpaid one goes on from there).
     */
    public void JumpToDetails(OrdersBean bean) {
        Bundle bundle = new Bundle();
        // The key must match the one OrderDetailActivity reads from its intent.
        bundle.putParcelable("order_detail_bean", bean);
        ViewUtil.jumpToOtherActivity(this, OrderDetailActivity.class, bundle);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An order paid or cancelled on the details screen shows its new state.
        loadOrders(true);
    }

    @Override
    public void onRefresh() {
        loadOrders(true);
    }

    @Override
    public void onLoadMore() {
        loadOrders(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_orders;
    }

    @Override
    public String getToolBarTitle() {
        return "我的订单";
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
