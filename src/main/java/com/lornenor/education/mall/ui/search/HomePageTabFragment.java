/*
 * Shows one tab of the mall home page as a two-column staggered grid of goods, choosing its source
 * by the tab position passed through newInstance. Position 0 loads the recommended list through
 * HomePageModelImpl with a page number that onLoadMore advances. Position 1 loads the new-goods
 * list through GetNewGoodsListModel in one request. Both models report back through the fragment
 * handler: fragmentProcessingMsg closes the host's loading dialog and calls setData, which picks
 * the list from the model matching mType and switches between the grid and the empty-state layout.
 * Only the first tab fetches by itself when its view is built; other tabs wait until getDate is
 * called on them.
 */
package com.lornenor.education.mall.ui.search;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.model.GetNewGoodsListModel;
import com.lornenor.education.mall.model.HomePageModelImpl;
import com.lornenor.education.mall.ui.search.adapter.GoodsListAdapter;
import com.lornenor.education.mall.view.LoadMoreRecyclerView;
import com.mirenor.hqutilslibrary.baseui.BaseFragmentForV4;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.ixnevel.h5.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 商城首页tab栏
 */
public class HomePageTabFragment extends BaseFragmentForV4 implements LoadMoreRecyclerView.LoadMoreListener {

    private static final String PAGE_NUM = "30";

    private LoadMoreRecyclerView mRecyclerView;
    private LinearLayout mNoDataLayout;
    private static final String POSITION_TAG = "position";
    private HomePageModelImpl mModel;
    private List<GoodsBean> mGoodsList;
    private GoodsListAdapter mAdapter;
    /**
     * Tab position as a string, set in onCreateView. It selects the model in getDate, setData and
     * onLoadMore.
     */
    private String mType;
    private int mPosition;
    private GetNewGoodsListModel mGetNewGoodsListModel;
    private TextView mNoDataTv;
    private ImageView mNoDataIv;
    /**
     * Set by getDate before the network check, so a tab that has tried once is not reloaded when
     * its view is rebuilt in the same fragment instance; onCreate resets it to false.
     */
    public boolean mHasGetData;
    /**
     * Recommend-list page; the first request sends 1 and onLoadMore advances it before each
     * request.
     */
    int pageNum = 1;

    /**
     * Stores the position in the arguments bundle so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static HomePageTabFragment newInstance(int position) {
        HomePageTabFragment fragment = new HomePageTabFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_TAG, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is filled only by newInstance, so the fragment must be created
        // through it.
        mPosition = getArguments().getInt(POSITION_TAG);
        mGoodsList = new ArrayList<>();
        // Both models receive the fragment handler, and their replies come back to
        // fragmentProcessingMsg.
        mModel = new HomePageModelImpl(getFgtHandler());
        mGetNewGoodsListModel = new GetNewGoodsListModel(getFgtHandler());
        mHasGetData = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yx_homepage_tab, container, false);
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.homepage_tab_recyclerview);
        mNoDataLayout = (LinearLayout) view.findViewById(R.id.yx_template_page_layout_data_null);
        mNoDataTv = (TextView) view.findViewById(R.id.yx_template_page_tv_no_loading);
        mNoDataIv = (ImageView) view.findViewById(R.id.yx_template_page_iv_no_loading);
        mNoDataTv.setText("这里啥也没有(⊙ω⊙)");
        mNoDataIv.setImageResource(R.drawable.donglao_lizhi_img);

        initView();
        mType = String.valueOf(mPosition);
        // Only position 0 loads here, and only if this instance has not requested yet.
        if (!mHasGetData && mPosition == 0) {
            getDate(mType);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        // Same grid as the search result list: two vertical columns with gap handling off, spans
        // reassigned after each scroll-state change, and 6 dp spacing between items.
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
        SpacesItemDecoration decoration = new SpacesItemDecoration(DpSpPxSwitch.dp2px(getActivity(), 6));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void getDate(String type) {
        mHasGetData = true;
        // The network state is checked against the application-wide YouXue.context rather than the
        // activity.
        if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            ((ColorStatusBarActivity) getActivity()).showLoadingDialog();
            // Position 0 asks the recommend model for the current pageNum; position 1 asks the
            // new-goods model for its whole list.
            switch (type) {
                case "0":
                    mModel.getRecommendCommodities(pageNum);
                    break;
                case "1":
                    mGetNewGoodsListModel.getNewGoodsForServer();
                    break;
            }


        } else {
            // Offline: the grid is hidden in favour of the empty-state layout, and mHasGetData
            // stays true.
            OtherUtilities.showToastText(getActivity(), getString(R.string.no_network));
            mNoDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    public void notifyAdapter() {
        // Reports every current item as inserted starting at position 0, which suits a list that
        // was empty before.
        mAdapter.notifyItemRangeInserted(0, mGoodsList.size());
    }

    public void setData() {
        // The list is read from the model matching mType before the adapter check, so mGoodsList
        // is updated even when no view exists yet.
        if (mType.equals("0")) {
            mGoodsList = mModel.getHomePageGoodsBeanListOfRecommend();
        } else {
            mGoodsList = mGetNewGoodsListModel.getmGoodsList();
        }
        // mAdapter is null until onCreateView has run initView; a reply that arrives before then
        // only updates mGoodsList.
        if (mAdapter == null) {
            return;
        }
        // A null or empty list switches to the empty-state layout, and the adapter keeps its
        // previous items.
        if (mGoodsList != null && mGoodsList.size() > 0) {
            mAdapter.setmGoodsList(mGoodsList);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void fragmentProcessingMsg(Message msg) {
        ((ColorStatusBarActivity) getActivity()).closeLoadingDialog();
        // The loading dialog is closed for every reply. Each listed code ends in setData. The
        // first also turns auto load-more on, the second shows the text in msg.obj, the third
        // first hands the recommend model's list to the adapter, and the last shows a failure
        // string resource.
        switch (msg.what) {
            case 200107:
                mRecyclerView.setAutoLoadMoreEnable(true);
                setData();
                break;
            case 200602:
                setData();
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            case 200603:
                mGoodsList = mModel.getHomePageGoodsBeanListOfRecommend();
                mAdapter.setmGoodsList(mGoodsList);
                setData();
                break;
            case 201401:
                setData();
                break;
            case 201402:

                OtherUtilities.showToastText(getActivity(), getString(R.string.commodity_hot_recommend_list_get_failed));
                setData();
                break;

        }
    }

    @Override
    public void onLoadMore() {
        // Only the recommend tab pages. pageNum is raised before the call, so the first load-more
        // asks for page 2.
        if (mType.equals("0")) {
            mModel.getRecommendCommodities(++pageNum);
        }
    }

    @Override
    public void onDestroy() {
        // Both models are released before the superclass teardown runs.
        mModel.destroyModel();
        mGetNewGoodsListModel.destroyModel();
        super.onDestroy();
    }
}
