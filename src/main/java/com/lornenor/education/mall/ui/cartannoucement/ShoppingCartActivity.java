/*
 * Shows the user's mall shopping cart as a paged list where items can be selected, totalled in
 * money and points, deleted, or sent to checkout. Network work goes through ShoppingCartModelImpl,
 * which is built with this activity's UI handler. Its results come back as Messages that
 * processingMsg switches on, using the codes declared below. The adapter holds two lists shared
 * across all the handlers: the loaded goods (source list) and the selected goods. After each
 * change, changeLayoutState and sumMoney are re-run to sync the empty view, the select-all icon
 * and the totals. Paging fetches twenty items per request, driven by isLoadMore and a scroll
 * listener.
 */
package com.lornenor.education.mall.ui.cartannoucement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.lornenor.education.mall.entity.httpparams.GetCartGoodsParams;
import com.lornenor.education.mall.model.ShoppingCartModelImpl;
import com.lornenor.education.mall.ui.cartannoucement.adapter.ShoppingCartAdapter;
import com.lornenor.education.mall.ui.order.ConfirmOrderActivity;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListViewFooter;
import com.ixnevel.h5.R;

import java.util.List;

/**
 * 购物车
 */

public class ShoppingCartActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
    private TextView mDelBtn, mBuyBtn;
    private TextView mSelectCount, mTotalsTV, mSelectAllTv;

    /**
     * Message what codes matched in processingMsg; EDITOR_STATE_NET_CHANGED is never matched there
     * and is instead passed to changeLayoutState as a state that selects the no-network empty
     * view.
     */
    private static final int GET_CART_STATE_SUCCESS = 200501;
    private static final int SETTLE_ACCOUNT_OR_DEL_GOODS_SUCCESS = 200503;
    private static final int COMMON_ERROR = 200505;
    private static final int EDITOR_STATE_NET_CHANGED = 200508;
    private static final int SETTLE_ACCOUNT_DEL_GOODS_SUCCESS = 200504;//结算或删除商品都成功了
    private static final int REFUSH_CART_GOODS_SUCCESS = 200509;
    private static final int LOAD_CART_GOODS_SUCCESS = 200510;
    private static final int HANDLE_CART_GOODS_SUCCESS = 200511;//下架或者删除
    private static final int DEL_GOODS_SUCCESS = 200512;//删除成功

    /**
     * Page size sent with each request. A response with at least this many items is taken to mean
     * more may follow, and a delete that leaves fewer than this while paging is active reloads the
     * first page.
     */
    private final int CART_SINGLE_PAGE_DISPLAY_MAX_COUNT = 20;
    /**
     * True only after the last fetched page came back full; the scroll listener clears it before
     * calling onLoadMore so each trigger requests one page.
     */
    private boolean isLoadMore = false;

    private XListView mXListView;
    private ShoppingCartAdapter mAdapter;

    private LinearLayout mMainLayout;

    /**
     * Set by delGoodsDialog to 0 for deleting the whole selection or 1 for a single item.
     * SETTLE_ACCOUNT_DEL_GOODS_SUCCESS reads it to choose how to update the lists. It is set when
     * a dialog opens, so the most recently opened dialog decides, even if that one was cancelled.
     */
    private int mDelState;

    private EmptyView mNoDataLy;
    private ImageView mSelectState;

    private XListViewFooter mFooterView;

    private ShoppingCartModelImpl mModel;

    private ClickControlUtil mClickControlUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init creates the model that setAdapter hands to the adapter, initViews
        // finds the list view that setAdapter attaches to, and addListener uses both the adapter
        // and the buttons.
        init();
        initViews();
        setAdapter();
        addListener();
        // 初始化数据
        refreshData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunch of the existing instance reloads the cart from scratch, just like a first
        // start.
        super.onNewIntent(intent);
        // 初始化数据
        refreshData();
    }

    private void refreshData() {
        showLoadingDialog();
        // The main layout stays hidden until a response arrives, when changeLayoutState chooses
        // between the list and the empty view.
        mMainLayout.setVisibility(View.GONE);
        onRefresh();
    }

    private void init() {
        // 沉浸式状态栏
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        mClickControlUtil = new ClickControlUtil();

        // The model posts its results to this handler, which routes them to processingMsg.
        mModel = new ShoppingCartModelImpl(getUiHandler());
    }

    private void initViews() {
        mMainLayout = (LinearLayout) findViewById(R.id.buy_main);

        View rightBar = findViewById(R.id.buy_rl);
        rightBar.setVisibility(View.VISIBLE);
        mSelectCount = (TextView) findViewById(R.id.buy_select_count);
        mTotalsTV = (TextView) findViewById(R.id.buy_tv_totals_tip);

        mDelBtn = (TextView) findViewById(R.id.buy_spacing_del_btn);
        mBuyBtn = (TextView) findViewById(R.id.buy_spacing_submit_btn);

        mXListView = (XListView) findViewById(R.id.buy_xlistview);
        // Pull-to-load starts off. GET_CART_STATE_SUCCESS turns it on, the refresh and load
        // responses turn it off again, and onLoadMore turns it back on when offline. Otherwise,
        // paging is triggered by the scroll listener.
        mXListView.setPullLoadEnable(false);
        mFooterView = new XListViewFooter(this);
        mXListView.addFooterView(mFooterView);

        mNoDataLy = (EmptyView) findViewById(R.id.empty_view);
        mNoDataLy.setShowOrHideImg(true);
        mNoDataLy.setTextColor(getResources().getColor(R.color.health_eight_clause_temp));
    }

    private void addListener() {
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last visible position equals the loaded count minus six. For
                // example, with 20 items loaded, it fires when position 14 becomes the last
                // visible one, and only if the previous page was full.
                if (isLoadMore && mAdapter.getSourceList().size()
                        - 6 == mXListView.getLastVisiblePosition()) {
                    isLoadMore = false;
                    onLoadMore();
                }
            }
        });

        mXListView.setXListViewListener(this);
        // The activity itself handles these clicks; onClick dispatches by view id.
        mDelBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
    }

    private void setAdapter() {
        mAdapter = new ShoppingCartAdapter(ShoppingCartActivity.this, R.layout.mall_item_cartlist);
        // Per-item actions in the adapter call the model directly, and their results come back
        // here through processingMsg.
        mAdapter.setHandlerAndModelAndClickControl(mModel, mClickControlUtil);
        mXListView.setAdapter(mAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The quantity dialog may never have been created. If it exists, both of its keyboard
        // flags are switched off when the activity pauses.
        if (mAdapter.getCountDialog() != null) {
            mAdapter.getCountDialog().setIsShowKeyboard(false);
            mAdapter.getCountDialog().setShowKeyboard(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model was built with this activity's UI handler, so it is torn down along with the
        // activity.
        mModel.destroyModel();
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.string_mall_shopping_cart);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout viewGroup) {
        // The select-all icon and label are created hidden, and changeLayoutState shows them only
        // when the cart has items. changeLayoutState and sumMoney both use these views, so this
        // method must have run before either is called.
        viewGroup.setVisibility(View.VISIBLE);
        mSelectAllTv = new TextView(this);
        mSelectAllTv.setVisibility(View.GONE);
        mSelectAllTv.setText(getString(R.string.string_all_little));
        ViewUtil.setTextSizeForViewBySizeId(mSelectAllTv, ShoppingCartActivity.this, R.dimen.intMediuOne);
        mSelectAllTv.setTextColor(getResources().getColor(R.color.key_productive_content));
        mSelectAllTv.setPadding(15, 0, 15, 0);
        mSelectState = new ImageView(this);
        mSelectState.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(this, 20), DpSpPxSwitch.dp2px(this, 20));
        mSelectState.setBackgroundResource(R.drawable.cart_goods_bg_selector);
        mSelectState.setSelected(false);
        viewGroup.addView(mSelectState, params);
        viewGroup.addView(mSelectAllTv);
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selection: if it already covers every loaded item it is cleared,
                // otherwise everything is selected. Totals and the icon state are recomputed
                // either way.
                if (mAdapter.getmSelectList().size() >= mAdapter.getSourceList().size()) {
                    mAdapter.getmSelectList().clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.selectAll();
                }
                sumMoney(mAdapter.getSourceList(), mAdapter.getmSelectList());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_spacing_submit_btn://结算
                // Every selected item is checked before leaving. The first one whose state is not
                // 1 or whose storage is 0 stops checkout with a dialog naming it, and nothing is
                // submitted.
                if (mAdapter.getmSelectList() != null && mAdapter.getmSelectList().size() > 0) {
                    for (GoodsBean g : mAdapter.getmSelectList()) {
                        if (1 != g.mGoodsState) {
                            remindDialog(g.mGoodsName + "已下架");
                            return;
                        }
                        if (0 == g.mGoodsStorage) {
                            remindDialog(g.mGoodsName + "已售罄");
                            return;
                        }
                    }
                    // The ordered items are taken out of the cart in onActivityResult, once the
                    // order page returns with data.
                    ConfirmOrderActivity.jump2Me(this, mAdapter.getmSelectList(), 1);
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.string_mall_select_commodity));
                }
                break;
            case R.id.buy_spacing_del_btn://删除
                if (mAdapter.getmSelectList() != null && mAdapter.getmSelectList().size() > 0) {
                    // Builds a comma-separated id list from the selection; for ids a, b and c the
                    // result is "a,b,c", and a single selection gives just "a".
                    String goodsIds = mAdapter.getmSelectList().get(0).getId();
                    if (mAdapter.getmSelectList().size() > 1) {
                        for (int i = 1; i < mAdapter.getmSelectList().size(); i++) {
                            goodsIds = goodsIds + "," + mAdapter.getmSelectList().get(i).getId();
                        }
                    }
                    // State 0 marks this as a bulk delete of the current selection.
                    delGoodsDialog(goodsIds, getString(R.string.string_sure_del_num_tip, mAdapter.getmSelectList().size()), "取消", "删除", 0);
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.string_mall_select_commodity));
                }
                break;
            default:
                break;
        }
    }

    private void remindDialog(String title) {
        final ConfirmDialog dialog = (ConfirmDialog) DialogFactory.createDialog(this, DialogFactory.CONFIRM_DIALOG);
        dialog.setTipText(title);
        // Kept to one line with a middle ellipsis, so both the start of a long goods name and the
        // status suffix stay visible.
        dialog.getTipText().setLines(1);
        dialog.getTipText().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void confirmDialogSubmit() {
                dialog.closeDialog();
            }
        });

        dialog.showDialog();
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case GET_CART_STATE_SUCCESS://获取购物车列表成功
                closeLoadingDialog();
                // msg.arg1 is passed as the state, so an empty cart with 6001 or 6002 shows the
                // retry view instead of the blank tip.
                stopLoad();
                mFooterView.hide();
                mFooterView.setState(0);
                mXListView.setPullLoadEnable(true);
                changeLayoutState(mAdapter.getSourceList(), msg.arg1);
                break;
            case COMMON_ERROR://处理错误
                closeLoadingDialog();
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case SETTLE_ACCOUNT_OR_DEL_GOODS_SUCCESS://下架成功
                closeLoadingDialog();
                mAdapter.notifyDataSetChanged();
                GoodsBean entity = (GoodsBean) msg.obj;
                // Totals are only recomputed when the changed item is selected, because unselected
                // items do not count toward them.
                if (mAdapter.getmSelectList().contains(entity)) {
                    sumMoney(mAdapter.getSourceList(), mAdapter.getmSelectList());
                }
                break;
            case SETTLE_ACCOUNT_DEL_GOODS_SUCCESS://处理成功
                if (mDelState == 0) {
                    // Bulk path: every selected item leaves the list, and the global cart count
                    // drops by the selection size before the selection is cleared.
                    mAdapter.getSourceList().removeAll(mAdapter.getmSelectList());
                    ((MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0)).mCartCount -= mAdapter.getmSelectList().size();
                    mAdapter.getmSelectList().clear();
                } else if (1 == mDelState) {
                    // Only the first item whose mGoodsId equals msg.obj is removed. The break is
                    // required, because continuing a for-each after removing from the same list
                    // throws ConcurrentModificationException.
                    for (GoodsBean goodsBean : mAdapter.getSourceList()) {
                        if (msg.obj.equals(goodsBean.mGoodsId)) {
                            mAdapter.getSourceList().remove(goodsBean);
                            mAdapter.getmSelectList().remove(goodsBean);
                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // When more pages exist but fewer than 20 items remain, the first page is fetched
                // again. The loading dialog then stays open until REFUSH_CART_GOODS_SUCCESS closes
                // it.
                if (isLoadMore && CART_SINGLE_PAGE_DISPLAY_MAX_COUNT > mAdapter.getSourceList().size()) {
                    onRefresh();
                } else {
                    changeLayoutState(mAdapter.getSourceList(), -1);
                    //重新计算选择商品价格
                    sumMoney(mAdapter.getSourceList(), mAdapter.getmSelectList());
                    closeLoadingDialog();
                }
                break;
            case REFUSH_CART_GOODS_SUCCESS://刷新购物车
                stopLoad();
                mFooterView.hide();
                mFooterView.setState(0);
                if (mXListView.getPullLoadEnable()) {
                    mXListView.setPullLoadEnable(false);
                }
                List<GoodsBean> refreshCount = (List<GoodsBean>) msg.obj;
                // The selection is cleared so that none of it survives a refresh, and the totals
                // then show zero.
                mAdapter.getmSelectList().clear();
                mAdapter.resetDato((List<GoodsBean>) msg.obj);
                // A full page means another may exist: 20 items sets isLoadMore, while 19 items or
                // a null list clears it.
                if (refreshCount != null && CART_SINGLE_PAGE_DISPLAY_MAX_COUNT <= refreshCount.size()) {
                    isLoadMore = true;
                } else {
                    isLoadMore = false;
                }
                changeLayoutState(mAdapter.getSourceList(), -1);
                sumMoney(mAdapter.getSourceList(), mAdapter.getmSelectList());
                closeLoadingDialog();
                break;
            case LOAD_CART_GOODS_SUCCESS://加载购物车
                List<GoodsBean> loadMoreCount = (List<GoodsBean>) msg.obj;
                // Preserves select-all across pages. If every loaded item was selected before this
                // page, the new items are selected too; for example, 20 of 20 selected plus 20 new
                // items gives 40 selected.
                if (mAdapter.getSourceList().size() == mAdapter.getmSelectList().size()) {
                    mAdapter.getmSelectList().addAll(loadMoreCount);
                }
                mAdapter.addData(loadMoreCount);
                stopLoad();
                mFooterView.hide();
                mFooterView.setState(0);
                if (mXListView.getPullLoadEnable()) {
                    mXListView.setPullLoadEnable(false);
                }
                if (loadMoreCount != null && CART_SINGLE_PAGE_DISPLAY_MAX_COUNT <= loadMoreCount.size()) {
                    isLoadMore = true;
                } else {
                    isLoadMore = false;
                }
                changeLayoutState(mAdapter.getSourceList(), -1);
                sumMoney(mAdapter.getSourceList(), mAdapter.getmSelectList());
                closeLoadingDialog();
                break;
            case HANDLE_CART_GOODS_SUCCESS://处理购物车
                closeLoadingDialog();
                // A single item needs a confirmation to be taken down. State 1 sends its result
                // down the single-item branch of SETTLE_ACCOUNT_DEL_GOODS_SUCCESS.
                delGoodsDialog(((GoodsBean) msg.obj).mGoodsId, getString(R.string.string_sure_handle_num_tip, "下架"), "否", "是", 1);
                break;
            case DEL_GOODS_SUCCESS://删除成功
                // Removes the item by equals. The empty view is only refreshed when this removal
                // leaves the list empty.
                mAdapter.getSourceList().remove(msg.obj);
                if (mAdapter.getmSelectList().contains(msg.obj)) {
                    mAdapter.getmSelectList().remove(msg.obj);
                    sumMoney(mAdapter.getSourceList(), mAdapter.getmSelectList());
                }
                mAdapter.notifyDataSetChanged();
                closeLoadingDialog();
                if (mAdapter.getSourceList().size() == 0) {
                    changeLayoutState(mAdapter.getSourceList(), -1);
                }
                OtherUtilities.showToastText(this, getString(R.string.string_mall_edit_suc_tip));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when result data is present. For request code 1 it mirrors the bulk delete:
        // selected items leave the list and the global count drops by their number. Then the
        // order-created dialog is shown with the resultCode and the orderID extra.
        if (data != null) {
            switch (requestCode) {
                case 1://生成订单页面返回
                    mAdapter.getSourceList().removeAll(mAdapter.getmSelectList());
                    ((MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0)).mCartCount -= mAdapter.getmSelectList().size();
                    mAdapter.getmSelectList().clear();
                    mAdapter.notifyDataSetChanged();
                    changeLayoutState(mAdapter.getSourceList(), -1);
                    sumMoney(mAdapter.getSourceList(), mAdapter.getmSelectList());
                    MallUtils.showOrderCreatedDialog(this, resultCode, data.getStringExtra("orderID"));
                    break;
            }
        }
    }

    private void stopLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }

    public void delGoodsDialog(final String goodsIds, String title, String cancel, String confirm, final int state) {
        // Stored as soon as the dialog opens, before the user confirms or cancels.
        mDelState = state;
        final PhotoDialog delDialog = (PhotoDialog) DialogFactory.createDialog(ShoppingCartActivity.this, DialogFactory.PHOTO_DIALOG);
        delDialog.setGroupNoGone();
        delDialog.hideIconView();
        delDialog.setTextForCancel(cancel);
        delDialog.setTextForConfirmTv(confirm);

        delDialog.setGroupName(title);
        delDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                delDialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                delDialog.closeDialog();
                // 判断是否有网络
                if (NetworkUtil.isNetworkAvaliable(ShoppingCartActivity.this)) {
                    showLoadingDialog();
                    mModel.delCartGoods(goodsIds);
                } else {
                    OtherUtilities.showToastText(ShoppingCartActivity.this, getString(R.string.error_no_network));
                }
            }
        });
        delDialog.showDialog();
    }

    /**
     * @param count
     * @param state
     * @describe 改变界面布局信息
     */
    public void changeLayoutState(List<GoodsBean> count, int state) {
        // isNull ends up true only when the list has items, and it drives all four visibility
        // calls at the end.
        boolean isNull = false;
        if (count == null || count.size() == 0) {
            isNull = false;
            String text = "";
            switch (state) {
                // For 6001 and 6002, tapping the empty view reruns refreshData, which shows the
                // loading dialog and requests the first page again.
                case 6001://无网络
                case 6002://与服务器断开
                    mNoDataLy.setImageResource(R.drawable.service_wifi_reconnect);
                    text = getString(R.string.string_error_reload);
                    mNoDataLy.setText(text);
                    mNoDataLy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshData();
                        }
                    });
                    break;
                case EDITOR_STATE_NET_CHANGED:
                    mNoDataLy.setImageResource(R.drawable.service_wifi_reconnect);
                    text = getString(R.string.error_no_network);
                    mNoDataLy.setText(text);
                    mNoDataLy.setOnClickListener(null);
                    break;
                default:
                    mNoDataLy.setImageResource(R.drawable.ic_m_kong);
                    text = getString(R.string.string_blank_tip);
                    mNoDataLy.setText(text);
                    mNoDataLy.setOnClickListener(null);
                    break;
            }
        } else {
            isNull = true;

        }
        mMainLayout.setVisibility(isNull ? View.VISIBLE : View.GONE);
        mSelectAllTv.setVisibility(isNull ? View.VISIBLE : View.GONE);
        mSelectState.setVisibility(isNull ? View.VISIBLE : View.GONE);
        mNoDataLy.setVisibility(isNull ? View.GONE : View.VISIBLE);
    }

    /**
     * @param sourceList
     * @param selectGoodsList
     * @describe 计算选中的货物金额
     */
    public void sumMoney(List<GoodsBean> sourceList, List<GoodsBean> selectGoodsList) {
        if (selectGoodsList != null && selectGoodsList.size() > 0) {
            // The select-all icon is lit only when the selected count equals the loaded count.
            if (sourceList.size() == selectGoodsList.size()) {
                mSelectState.setSelected(true);
            } else {
                mSelectState.setSelected(false);
            }
            // The count shown is taken from the adapter's selection list rather than the
            // parameter; every caller shown passes that same list.
            mSelectCount.setText(getString(R.string.string_mall_count_tip, "(" + (mAdapter.getmSelectList().size()) + ")"));
            double doubleMoney = 0.0;
            int intScore = 0;
            for (GoodsBean goodsBean : selectGoodsList) {
                // mPrice must be a numeric string, or Double.parseDouble throws
                // NumberFormatException. For example, an item priced "12.50" with quantity 2 and
                // another with score 10 and quantity 1 give a money total of 25.0 and a score of
                // 10.
                doubleMoney = doubleMoney + (Double.parseDouble(goodsBean.mPrice)) * (goodsBean.mBuyNum);
                intScore = intScore + goodsBean.mScore * goodsBean.mBuyNum;
            }
            // Picks the text by which totals are non-zero. With the example above the label reads
            // 10积分 + ¥25.00; with no money it shows the points alone, and with neither it shows
            // "0".
            if (0.0 != doubleMoney && 0 != intScore) {
                mTotalsTV.setText(intScore + "积分 + ¥" + String.format("%.2f", doubleMoney).toString());
            } else if (0.0 != doubleMoney && 0 == intScore) {
                mTotalsTV.setText("¥" + String.format("%.2f", doubleMoney).toString());
            } else if (0.0 == doubleMoney && 0 != intScore) {
                mTotalsTV.setText(intScore + "积分");
            } else {
                mTotalsTV.setText("0");
            }
        } else {
            mSelectCount.setText(getString(R.string.string_mall_count_tip, ""));
            mSelectState.setSelected(false);
            mTotalsTV.setText("0");
        }
    }

    @Override
    public void onRefresh() {
        // 判断是否有网络
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // Requests the first page of 20. Here the last argument is an empty string, while
            // onLoadMore passes the mPageCreateTime of the last loaded item instead.
            mModel.getShoppingCartListFromServer(new GetCartGoodsParams("2", CART_SINGLE_PAGE_DISPLAY_MAX_COUNT + "", ""), null);
        } else {
            // When offline, after a 1000 ms delay the loading dialog closes and, if the list is
            // empty, the no-network empty view appears.
            getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    stopLoad();
                    changeLayoutState(mAdapter.getSourceList(), EDITOR_STATE_NET_CHANGED);
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore() {
        // Requires at least one loaded item, since the cursor is read from the last one and an
        // empty list would throw IndexOutOfBoundsException. When offline, pull-to-load is
        // re-enabled instead, because the scroll listener has already cleared isLoadMore.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // The footer is shown in state 2 while the page loads, and the response handlers hide
            // it again.
            mFooterView.show();
            mFooterView.setState(2);
            mModel.getShoppingCartListFromServer(new GetCartGoodsParams("2", CART_SINGLE_PAGE_DISPLAY_MAX_COUNT + "",
                    mAdapter.getSourceList().get(mAdapter.getCount() - 1).mPageCreateTime), null);
        } else {
            //设置可加载
            mXListView.setPullLoadEnable(true);
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        // Base-class hook returning this activity as the concrete child.
        return this;
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base class; the views found in initViews come from it.
        return R.layout.mall_activity_buy;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        // Opts into the shared toolbar, which supplies the title and the settings layout filled in
        // setToolBarSettingLayout.
        return true;
    }
}
