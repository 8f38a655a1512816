/*
 * Shows one tab of the order list. It fetches orders for a status derived from the creation
 * position, pages them into the list view, and swaps to an empty or error layout when there is
 * nothing to show. Requests go through OrderModelImpl, whose replies reach fragmentProcessingMsg
 * on the fragment handler; on success that calls setData to read the model's latest page. A
 * refresh (getDate) asks for the first page with an empty cursor and replaces the list, while
 * load-more (onLoadMore) passes the last shown order's update time and appends. The host must be
 * MyOrderActivity, since its loading dialog is reached through a cast.
 */
package com.lornenor.education.mall.ui.order;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.mall.entity.OrderBean;
import com.lornenor.education.mall.model.OrderModelImpl;
import com.lornenor.education.mall.ui.order.adapter.OrderAdapter;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.ixnevel.h5.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class OrderPageFragment extends AppBaseLazyFragment implements XListView.IXListViewListener {
    private XListView mIntegralListView;
    private LinearLayout mNoDataLayout;
    private TextView mNoDataTextView, mNoDataContent;
    private ImageView mNoDataIcon;
    /**
     * Tab index from the arguments; as a string it becomes mType, and index 4 is sent as status
     * "5" while any other index is sent as itself.
     */
    private int mPosition;
    private static final String PAGE_NUM = "30";
    private static final String ALL_API_TYPE = "0";
    private static final String CONFIRM_POSITION = "4";
    private String mOid;
    private List<OrderBean> mListData;
    private OrderAdapter mAdapter;
    private OrderModelImpl mOrderModelImpl;
    /**
     * Paging cursor: the update time of the last order shown, passed by onLoadMore; refreshes send
     * an empty string instead.
     */
    private String mTime;
    /**
     * True for a refresh and false for load-more; setData reads it to choose between replacing and
     * appending.
     */
    private boolean mPagingGetData;
    private String mType;
    /**
     * Send time of the last refresh request, handed to the delayed handling of the first reply.
     */
    private long mRequestTime;
    /**
     * Only the first reply takes the delayed path in fragmentProcessingMsg; that method clears it
     * and nothing sets it back.
     */
    private boolean mIsHandleDelay = true;
    private String mStatus = null; //根据传过来的类型进行判断

    /**
     * 创建一个全新的实例
     *
     * @param position position
     * @return 全新的OrderPageFragment对象
     */
    public static OrderPageFragment newInstance(int position) {
        OrderPageFragment fragment = new OrderPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(getActivity()).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        Bundle bundle = getArguments();
        mPosition = bundle.getInt("position");
        mListData = new ArrayList<>();
        // The model reports to this fragment's handler, so every reply arrives in
        // fragmentProcessingMsg.
        mOrderModelImpl = new OrderModelImpl(getFgtHandler());
        mPagingGetData = false;
    }

    @Override
    public void lazyLoad() {
        // Fetches only once the base class marks the fragment both visible and ready; otherwise
        // the call does nothing, including when it comes from the no-data refresh button.
        if (isVisible && isReady) {
            mType = String.valueOf(mPosition);
            getDate(mType, true);
        }
    }

    @Override
    public void initViews(View view) {
        mIntegralListView = (XListView) view.findViewById(R.id.id_short_message_list_view);
        // Load-more stays off until setData sees a full page.
        mIntegralListView.setPullLoadEnable(false);
        mIntegralListView.setPullRefreshEnable(true);
        mIntegralListView.setXListViewListener(this);
        mNoDataLayout = (LinearLayout) view.findViewById(R.id.id_short_message_no_data);
        mNoDataIcon = (ImageView) view.findViewById(R.id.id_no_data_icon);
        mNoDataTextView = (TextView) view.findViewById(R.id.id_no_data_text);
        mNoDataTextView.setText("这里啥也没有(⊙ω⊙)");
        mNoDataIcon.setImageResource(R.drawable.no_data_status1);
        mNoDataContent = (TextView) mNoDataLayout.findViewById(R.id.id_no_data_more);
        mNoDataContent.setText("刷新");
        mNoDataContent.setVisibility(View.VISIBLE);
        initView();
        addListeners();
    }

    private void addListeners() {
        mIntegralListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's position is reduced by one before it indexes the adapter's
                // source list.
                String orderId = ((OrderBean) mAdapter.getSourceList().get(position - 1)).mOrderId;
                OrderDetailsActivity.jumpToOrderDetailsActivity(getActivity(), orderId);
            }
        });
        mAdapter.setOnPayClickListener(new OrderAdapter.PayListener() {
            @Override
            public void onPayClick(String num, String orderId) {
                // Keeps the id of the order being paid, then opens the payment chooser with the
                // order-list request code.
                mOid = orderId;
                SelectPayActivity.jump2Me(getActivity(), mOid, SelectPayActivity.SELECT_PAY_ORDERLIST_REQUEST_CODE);
            }
        });
        mNoDataContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lazyLoad();
            }
        });
    }

    private void initView() {
        mAdapter = new OrderAdapter(getActivity(), R.layout.order_details_list_item, mOrderModelImpl);
        mIntegralListView.setAdapter(mAdapter);
    }

    /**
     * Refresh path: it maps the type to a status (type "4" gives status "5", type "1" gives "1"),
     * marks the next setData as a replace, and requests a page of 30 with an empty cursor and api
     * type "0". isTrue shows the host's loading dialog; onRefresh passes false.
     */
    public void getDate(String type, boolean isTrue) {
        if (type.equals(CONFIRM_POSITION)) {
            mStatus = String.valueOf(5);
        } else {
            mStatus = type;
        }
        mPagingGetData = true;
        if (NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            if (isTrue) {
                ((MyOrderActivity) getActivity()).showLoadingDialog();
            }
            // Recorded so the delayed handling of the first reply can measure from the send time.
            mRequestTime = System.currentTimeMillis();
            mOrderModelImpl.getMyOrderList(mStatus, PAGE_NUM, "", ALL_API_TYPE);
        } else {
            OtherUtilities.showToastText(getActivity(), getString(R.string.net_work_error));
            mIntegralListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataTextView.setText("网络不稳定,请稍后点击");
            mNoDataIcon.setImageResource(R.drawable.no_data_status4);
            mNoDataContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds what is shown from the model's latest page. With 30 orders returned load-more turns
     * on, and with 12 or none it turns off. A refresh shows the new page; a load-more shows
     * everything accumulated so far.
     */
    public void setData() {
        //分页的处理逻辑
        List<OrderBean> list = new ArrayList<>();
        List<OrderBean> temp = mOrderModelImpl.getOrderList();
        // Runs before the null check below, so a null list from the model throws here. A refresh
        // first clears mListData, so only load-more keeps adding to earlier results.
        if (mPagingGetData) {
            mListData.clear();
        }
        mListData.addAll(temp);
        if (mPagingGetData) {
            // LinkedHashSet keeps first-seen order and drops orders that are equal under
            // OrderBean's equals.
            list.addAll(new LinkedHashSet<>(temp));
        } else {
            list.addAll(new LinkedHashSet<>(mListData));
        }
        // Without an adapter the accumulated data is kept but nothing on screen changes.
        if (mAdapter == null) {
            return;
        }
        if (null == temp || temp.size() <= 0) {
            mIntegralListView.setPullLoadEnable(false);
        } else if (temp.size() >= Integer.parseInt(PAGE_NUM)) {
            mIntegralListView.setPullLoadEnable(true);
        } else {
            mIntegralListView.setPullLoadEnable(false);
        }
        if (list.size() > 0) {
            // The last item's update time becomes the cursor for the next load-more.
            mTime = list.get(list.size() - 1).mUpdateTime;
            mIntegralListView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            // resetDato receives the whole list to display, not just the newly loaded page.
            mAdapter.resetDato(list);
        } else {
            mIntegralListView.setPullLoadEnable(false);
            mIntegralListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataTextView.setText("这里啥也没有(⊙ω⊙)");
            mNoDataIcon.setImageResource(R.drawable.no_data_status1);
            // In the empty case the refresh button is hidden, unlike in the network-error layout.
            mNoDataContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        // Pull-to-refresh and load-more indicators stop for every message, even the one deferred
        // below.
        stopLoad();
        if (mIsHandleDelay){
            // The first reply is handed to delayedLoad with the send time and 500, and it is not
            // processed here; later replies skip this branch.
            OtherUtilities.delayedLoad(getFgtHandler(),msg,mRequestTime,500);
            mIsHandleDelay = false;
            return;
        }
        ((MyOrderActivity) getActivity()).closeLoadingDialog();
        switch (msg.what) {
            case 200701:
                // After the list reply is applied, a notice broadcast goes out with code 10040007.
                setData();
                BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10040007);
                break;
            case 200702:
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            case 200705:
                OtherUtilities.showToastText(getActivity(), "收货成功");
                // Reloads the tab after the receipt toast so the list reflects the change.
                lazyLoad();
                break;
            case 200706:
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            // Any unlisted code shows the network-error layout with its refresh button.
            default:
                mIntegralListView.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
                mNoDataTextView.setText("网络不稳定,请稍后点击");
                mNoDataIcon.setImageResource(R.drawable.no_data_status4);
                mNoDataContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getViewId() {
        return R.layout.activity_order_details_layout;
    }

    @Override
    public void onRefresh() {
        getDate(mType, false);
    }

    @Override
    public void onLoadMore() {
        // Uses the same type-to-status mapping as getDate.
        if (mType.equals(CONFIRM_POSITION)) {
            mStatus = String.valueOf(5);
        } else {
            mStatus = mType;
        }
        // False tells setData to append the new page to what is already shown.
        mPagingGetData = false;
        if (NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            // Unlike getDate, this shows no loading dialog and leaves mRequestTime unchanged.
            mOrderModelImpl.getMyOrderList(mStatus, PAGE_NUM, mTime, ALL_API_TYPE);
        } else {
            OtherUtilities.showToastText(getActivity(), getString(R.string.net_work_error));
            mIntegralListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataTextView.setText("网络不稳定,请稍后点击");
            mNoDataIcon.setImageResource(R.drawable.no_data_status4);
            mNoDataContent.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoad() {
        mIntegralListView.stopRefresh();
        mIntegralListView.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOrderModelImpl != null) {
            // Releases the model built in onCreate.
            mOrderModelImpl.destroyModel();
        }
    }

    /**
     * Exposes the same model instance that the adapter was given.
     */
    public OrderModelImpl getModel() {
        return mOrderModelImpl;
    }
}
