/*
 * Shows a two-column staggered grid of goods for the search result screen, paging through
 * GetGoodsListModel. A request is either a first page (type 0: page reset to 1, query values
 * re-read from the hosting SearchGoodsResultActivity) or a next page (type 1: page advanced
 * first). The type is kept in mType, so the reply handled in fragmentProcessingMsg knows whether
 * to scroll back to the top or end the load-more state. mIsLoadMore decides whether further pages
 * are requested. mIsRequest lets lazyLoad rebind a list it already fetched instead of asking the
 * server again.
 */
package com.lornenor.education.mall.ui.search;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.httpparams.GetGoodsListParams;
import com.lornenor.education.mall.model.GetGoodsListModel;
import com.lornenor.education.mall.ui.search.adapter.GoodsListAdapter;
import com.lornenor.education.mall.view.LoadMoreRecyclerView;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.ixnevel.h5.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsListFragment extends AppBaseLazyFragment {
    private LoadMoreRecyclerView mRecyclerView;
    private GoodsListAdapter mAdapter;
    /**
     * Page last requested. Every first-page request sets it to 1 and each next-page request
     * pre-increments it, so the first scroll-triggered load asks for page 2.
     */
    private int mPage = 1;
    /**
     * False once a reply ends paging; while false, a load-more event only shows a toast and turns
     * auto load-more off instead of calling the server. Only the first reply code in
     * fragmentProcessingMsg sets it back to true.
     */
    private boolean mIsLoadMore = true;

    /**
     * Query values copied from the host activity on each first-page request and reused unchanged
     * for later pages, so every page of one listing shares the same filter and sort.
     */
    private String mCategoryId;
    private int mSortBy;
    private int mIsDesc;

    private LinearLayout mNoDataLayout;
    private TextView mNoDataTv;
    private ImageView mNoDataIv;
    /**
     * Built with the fragment handler; its replies arrive in fragmentProcessingMsg, which then
     * reads the model's list through getmDatasList().
     */
    private GetGoodsListModel mModel = new GetGoodsListModel(getFgtHandler());
    /**
     * Shared with the adapter. fragmentProcessingMsg swaps in the model's list object, and
     * refreshEmpty checks its size.
     */
    private List<GoodsBean> mGoodsList = new ArrayList<>();
    /**
     * 0 for a first-page request, 1 for a load-more request. It is set at the start of
     * getDataForServer and read by setData when the reply arrives.
     */
    private int mType;
    /**
     * True after a reply that carried a list, so later lazyLoad calls only rebind the existing
     * data.
     */
    private boolean mIsRequest;

    @Override
    public void lazyLoad() {
        // Runs only when the fragment is both visible and has its views ready; otherwise the load
        // waits for a later lazyLoad call.
        if (!isVisible || !isReady) {
            return;
        }
        if (!mIsRequest) {
            getDataForServer(0);
        } else {
            // Already loaded: redraws the cached list, restores the load-more switch from
            // mIsLoadMore and refreshes the empty view, with no network call.
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setAutoLoadMoreEnable(mIsLoadMore);
            refreshEmpty();
        }
    }

    @Override
    public void initViews(View view) {
        ImmersionBar.with(getActivity())
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.yx_template_common_multiple_recyclerview);
        mNoDataLayout = (LinearLayout) view.findViewById(R.id.yx_template_page_layout_data_null);
        mNoDataTv = (TextView) view.findViewById(R.id.yx_template_page_tv_no_loading);
        mNoDataIv = (ImageView) view.findViewById(R.id.yx_template_page_iv_no_loading);
        // Text and picture for the shared empty-state layout, which refreshEmpty shows when the
        // list has no items.
        mNoDataTv.setText("这里啥也没有(⊙ω⊙)");
        mNoDataIv.setImageResource(R.drawable.donglao_lizhi_img);
        // The adapter and listener must be attached before any reply reaches setData or lazyLoad,
        // which use mAdapter and mRecyclerView.
        setAdapter();
        addListener();
    }

    @Override
    public int getViewId() {
        return R.layout.yx_template_goods_multiple_recyclerview;
    }

    /**
     * Forces a first-page request whatever mIsRequest says, re-reading the query from the host
     * activity.
     */
    public void initData() {
        getDataForServer(0);
    }

    private void addListener() {
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reaching the end of the list asks for the next page; getDataForServer decides
                // whether paging is still allowed.
                getDataForServer(1);
            }
        });
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        // A reply may arrive after the fragment is detached, when getActivity() returns null; the
        // views are then left untouched.
        if (getActivity() == null) {
            return;
        }
        ((ColorStatusBarActivity) getActivity()).closeLoadingDialog();
        // The loading dialog is closed for every reply before the switch. The first code
        // re-enables paging. The other two turn paging off, and only the third also takes the
        // model's list; the second keeps the current list and shows the text carried in msg.obj.
        switch (msg.what) {
            case 200601:
                mRecyclerView.setAutoLoadMoreEnable(true);
                mIsLoadMore = true;
                mIsRequest = true;
                mGoodsList = mModel.getmDatasList();
                mAdapter.setmGoodsList(mGoodsList);
                setData();
                break;
            case 200602:
                mIsLoadMore = false;
                setData();
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            case 200603:
                mIsLoadMore = false;
                mIsRequest = true;
                mGoodsList = mModel.getmDatasList();
                mAdapter.setmGoodsList(mGoodsList);
                setData();
                break;
        }
    }

    /**
     * Finishes a reply according to the request type. A first page scrolls back to position 0 and
     * refreshes the list view; a next page ends the load-more state. In both cases the empty view
     * is then updated.
     */
    private void setData() {
        if (mType == 0) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.notifyChanged();
        } else if (mType == 1) {
            stopLoadMore();
        }
        refreshEmpty();
    }

    private void refreshEmpty() {
        // Hides the empty-state layout when at least one item is present and shows it for an empty
        // list.
        if (mGoodsList.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setAdapter() {
        // Two equal columns laid out vertically. With GAP_HANDLING_NONE the manager does not move
        // items to close gaps by itself, so span assignments are invalidated whenever the scroll
        // state changes.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        mAdapter = new GoodsListAdapter(getActivity(), mGoodsList);
        // Spacing of 6 dp, converted to pixels for the current screen density.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DpSpPxSwitch.dp2px(getActivity(), 6));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getDataForServer(int type) {
        mType = type;
        // Without a network nothing is requested and mPage is left unchanged. A pending load-more
        // is still closed so its spinner does not stay on screen.
        if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
            OtherUtilities.showToastText(getActivity(), getString(R.string.no_network));
            refreshEmpty();
            if (mType == 1) {
                stopLoadMore();
            }
            return;
        }
        if (type == 0) {
            ((ColorStatusBarActivity) getActivity()).showLoadingDialog();
            // Requires the host to be SearchGoodsResultActivity; any other host fails this cast.
            mCategoryId = ((SearchGoodsResultActivity) getActivity()).getCategoryId();
            mSortBy = ((SearchGoodsResultActivity) getActivity()).getSortBy();
            mIsDesc = ((SearchGoodsResultActivity) getActivity()).getIsDesc();
            // Resets mPage to 1 inside the argument list, so a refresh always starts from the
            // first page.
            mModel.getFirstGoodsList(new GetGoodsListParams(mCategoryId, mSortBy, mIsDesc, (mPage = 1), null, true));
        } else {
            if (mIsLoadMore) {
                // Pre-increment: with mPage at 1 this asks for page 2, and mPage stays at 2 even
                // before the reply arrives.
                mModel.getNextGoodsList(new GetGoodsListParams(mCategoryId, mSortBy, mIsDesc, ++mPage, null, false));
            } else {
                OtherUtilities.showToastText(getActivity(), "没有更多商品了(⊙ω⊙)");
                // Paging has ended, so auto load-more is switched off here as well.
                mRecyclerView.setAutoLoadMoreEnable(false);
            }
        }
    }

    private void stopLoadMore() {
        // Turns auto load-more off, tells the view the load finished, then turns it back on after
        // 500 ms. For example, after the last page arrives it comes back on, and the next scroll
        // to the end reaches getDataForServer(1), which sees mIsLoadMore false, shows the no-more
        // toast and turns it off again.
        mRecyclerView.setAutoLoadMoreEnable(false);
        mRecyclerView.notifyMoreFinish();
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setAutoLoadMoreEnable(true);
            }
        }, 500);
    }


}
