/*
 * Shows one tab of recommended goods as a two-column staggered grid that asks for more pages when
 * scrolled to its end. The constructor creates a HomePageModelImpl on the fragment's handler.
 * lazyLoad requests page pageNum the first time the tab is both visible and ready, and on later
 * visits only redraws the list it already has. Replies arrive in fragmentProcessingMsg, which
 * closes the activity's loading dialog, takes the model's recommended list for mGoodsList and the
 * adapter, and sets whether auto load-more stays on. setData and refreshEmpty then update the
 * scroll position, the load-more state and the empty-state layout.
 */
package com.lornenor.education.mall.ui;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.model.HomePageModelImpl;
import com.lornenor.education.mall.ui.search.SpacesItemDecoration;
import com.lornenor.education.mall.ui.search.adapter.GoodsListAdapter;
import com.lornenor.education.mall.view.LoadMoreRecyclerView;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

public class HomePageTabLayoutFragment extends AppBaseLazyFragment {
    private LoadMoreRecyclerView mRecyclerView;
    private GoodsListAdapter mAdapter;
    private int mPage = 1;//当前页
    private boolean mIsLoadMore = true;//是否允许加载更多，默认为是
    private int mIsDesc, mSortBy, dataType;
    private HomePageModelImpl mModel;
    /**
     * While false, lazyLoad sends a request instead of redrawing; it becomes true only after a
     * successful reply.
     */
    private boolean mIsRequest;//判断当前页是否已经请求了网络数据
    private TextView mNoDataTv;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIv;
    private String mCategoryId;
    /**
     * Starts at 1 for the first request. The load-more listener pre-increments it, so the second
     * request asks for page 2.
     */
    int pageNum = 1;
    /**
     * Chooses what setData does: 0 scrolls to the top and notifies, 1 ends the load-more state,
     * and any other value only refreshes the empty state.
     */
    private int mType;
    private List<GoodsBean> mGoodsList = new ArrayList<>();//商品列表的内容

    public HomePageTabLayoutFragment() {
        mModel = new HomePageModelImpl(getFgtHandler());//实例化model对象
    }

    public void lazyLoad() {
        // Both flags must be true, so a tab that is hidden, or whose views are not ready, loads
        // nothing.
        if (!isVisible || !isReady) {
            return;
        }
        if (!mIsRequest) {
            mModel.getRecommendCommodities(pageNum);
        } else {
            // Already loaded: redraws the stored items and restores the last load-more flag
            // without a new request.
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setAutoLoadMoreEnable(mIsLoadMore);
            refreshEmpty();
        }

    }

    public void getType(int type) {
        dataType = type;
    }

    @Override
    public void initViews(View view) {
        // setAdapter and addListener need mRecyclerView, so they run after these lookups.
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(2131299825);
        mNoDataLayout = (LinearLayout) view.findViewById(2131299329);
        mNoDataTv = (TextView) view.findViewById(2131299330);
        mNoDataIv = (ImageView) view.findViewById(2131299328);
        mNoDataTv.setText("这里啥也没有(⊙ω⊙)");
        mNoDataIv.setImageResource(2131559160);
        setAdapter();
        addListener();
    }

    @Override
    public int getViewId() {
        return 2131428071;
    }

    private void addListener() {
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested here; pageNum is advanced first.
                mModel.getRecommendCommodities(++pageNum);
            }
        });
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        // Replies that arrive after the fragment has left its activity are dropped, because the
        // dialog and toast need an activity.
        if (getActivity() == null) {
            return;
        }
        ((ColorStatusBarActivity) getActivity()).closeLoadingDialog();
        switch (msg.what) {
            case 200602://加载失败
                // mIsRequest stays false, so the next lazyLoad tries again; msg.obj must be a
                // String for the toast.
                mIsLoadMore = false;
                setData();
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            case 200603://加载完成,正常形式
                // 200603 stores the list with auto load-more switched off, and 200107 stores it
                // with auto load-more switched back on.
                mIsLoadMore = false;
                mIsRequest = true;
                // mGoodsList and the adapter are both pointed at the list the model returns.
                mGoodsList = mModel.getHomePageGoodsBeanListOfRecommend();
                mAdapter.setmGoodsList(mGoodsList);
                setData();
                break;
            case 200107://加载完成,底部刷新形式
                mRecyclerView.setAutoLoadMoreEnable(true);
                mIsLoadMore = true;
                mIsRequest = true;
                mGoodsList = mModel.getHomePageGoodsBeanListOfRecommend();
                mAdapter.setmGoodsList(mGoodsList);
                setData();
                break;
        }
    }

    /**
     * 设置控件数据
     */
    public void setData() {
        if (mType == 0) {//刷新
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.notifyChanged();
        } else if (mType == 1) {//底部刷新
            stopLoadMore();
        }
        refreshEmpty();
    }

    /**
     * 判断数据列表的长度，确定是否显示无数据
     */
    private void refreshEmpty() {
        // Reads mGoodsList, so the no-data layout reflects the last list taken from the model.
        if (mGoodsList.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置Adapter
     */
    private void setAdapter() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);//解决瀑布流布局跳动的问题
        // Span assignments are recomputed on each scroll-state change, because gap handling is off
        // above.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        // The adapter starts with the empty initial list; each reply later gives it the model's
        // list through setmGoodsList.
        mAdapter = new GoodsListAdapter(getActivity(), mGoodsList);
        // Six dp of spacing between items, converted to pixels for the current display.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DpSpPxSwitch.dp2px(getActivity(), 6));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 加载完成，恢复到未加载状态
     */
    private void stopLoadMore() {
        // Auto load-more stays off for 500 ms after the finish notice, so scrolling in that time
        // cannot start another page request.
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
