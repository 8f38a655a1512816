/*
 * Shows the paged news list for one category tab inside SchoolNewsActivity. newInstance packs the
 * 1-based tab position and the full category list into arguments, and onCreate unpacks them.
 * lazyLoad creates the model and fetches page 1 the first time the tab is visible and ready.
 * Pull-to-refresh resets the page counter to 1, and load-more advances it. Each reply arrives in
 * fragmentProcessingMsg, which stops the list indicators and closes the host activity's loading
 * dialog. On success it fills the adapter or shows an empty view; on failure it rolls the page
 * counter back.
 */
package com.lornenor.education.excellentlearning.ui.news;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.excellentlearning.entity.SchoolNewsBaseBean;
import com.lornenor.education.excellentlearning.model.schoolnews.SchoolNewsModelImpl;
import com.lornenor.education.excellentlearning.ui.news.adapter.NewsAdapter;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:Tabfragement
 */
public class TabLayoutFragment extends AppBaseLazyFragment implements XListView.IXListViewListener {
    /**
     * Argument key for the 1-based tab position, stored as a Serializable Integer.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    /**
     * 默认获取分类集合;
     */
    public static String DEF_LIST = "tab_deflist";
    private List<SchoolNewsBaseBean> mCategoryList;
    private int mType;
    private XListView mNewsListView;
    private NewsAdapter mAdapter;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIcon;
    private TextView mNoDataTextView, mNoDataContent;
    private SchoolNewsModelImpl mSchoolNewsModelImpl;
    /**
     * Number of news items requested per page.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Each tab keeps its own page counter; each refresh or first load resets it to
     * 1.
     */
    private int PAGE_NUM = 1;
    private List<NewsBean> mListData;

    public static TabLayoutFragment newInstance(int position, List<SchoolNewsBaseBean> list) {
        TabLayoutFragment mTabLayoutFragment = new TabLayoutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, position);
        // The cast requires the caller to pass an actual ArrayList; SchoolNewsActivity's list is
        // one.
        bundle.putParcelableArrayList(DEF_LIST, (ArrayList<? extends Parcelable>) list);
        mTabLayoutFragment.setArguments(bundle);
        return mTabLayoutFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListData = new ArrayList<>();
        if (getArguments() != null) {
            // The Serializable is cast back to Integer and unboxed into mType.
            mType = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
            mCategoryList = getArguments().getParcelableArrayList(DEF_LIST);
        }

    }

    @Override
    public void lazyLoad() {
        // isVisible and isReady come from AppBaseLazyFragment; both must be true before any
        // request.
        if (!isVisible || !isReady) {
            return;
        }
        // The null check limits the automatic first load to once per fragment instance; later data
        // comes only from refresh or load-more.
        if (mSchoolNewsModelImpl == null) {
            mSchoolNewsModelImpl = new SchoolNewsModelImpl(getFgtHandler());
            PAGE_NUM = 1;
            getDate(mType, true);
        }
    }


    public void getDate(int position, boolean isLoad) {
        // mType is 1-based, so tab 1 reads category index 0; mCategoryList must be non-null here.
        String cid = mCategoryList.get(position - 1).mCid;
        if (NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            // Only the first load shows the activity's dialog; refresh and load-more rely on the
            // list's own header and footer indicators.
            if (isLoad) {
                ((SchoolNewsActivity) getActivity()).showLoadingDialog();
            }
            // The reply arrives in fragmentProcessingMsg as 108503 or 108504.
            mSchoolNewsModelImpl.getNewsList(cid, PAGE_SIZE, PAGE_NUM);
        } else {
            OtherUtilities.showToastText(getActivity(), getString(R.string.hq_exception_for_network));
            mNewsListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataContent.setVisibility(View.VISIBLE);
            mNoDataTextView.setText("网络不稳定,请下拉刷新");
            mNoDataIcon.setImageResource(R.mipmap.hq_common_no_internet_img);
        }
    }


    @Override
    public void initViews(View rootView) {
        mNewsListView = (XListView) rootView.findViewById(R.id.news_list);
        // Load-more stays off until a success reply reports that more pages exist.
        mNewsListView.setPullLoadEnable(false);
        mNewsListView.setPullRefreshEnable(true);
        mNewsListView.setXListViewListener(this);
        mNoDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_layout);
        mNoDataIcon = (ImageView) rootView.findViewById(R.id.no_data_icon);
        mNoDataTextView = (TextView) rootView.findViewById(R.id.no_data_textview);
        mNoDataTextView.setText("这里啥也没有(⊙ω⊙)");
        mNoDataIcon.setImageResource(R.mipmap.pisces_no_data);
        mNoDataContent = (TextView) mNoDataLayout.findViewById(R.id.content_text);
        mNoDataContent.setText("刷新");
        mNoDataContent.setVisibility(View.VISIBLE);
        mAdapter = new NewsAdapter(getActivity(), R.layout.news_list_item_layout);
        mNewsListView.setAdapter(mAdapter);
        addListeners();
    }

    private void addListeners() {
        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i - 1 skips the XListView header at position 0; for example, tapping the first
                // news row gives i = 1 and reads index 0.
                NewsInfoActivity.jumpToNewsInfoActivity(getActivity(), mAdapter.getSourceList().get(i - 1).mNewId);
            }
        });
        mNoDataContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRefresh();
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.tablayout_fragment;
    }


    @Override
    public void fragmentProcessingMsg(Message msg) {
        // Every reply ends both indicators and closes the host activity's dialog, so the host must
        // be SchoolNewsActivity.
        stopLoad();
        ((SchoolNewsActivity) getActivity()).closeLoadingDialog();

        // Re-enables pull-to-refresh, which onLoadMore switches off while a page is loading.
        mNewsListView.setPullRefreshEnable(true);
        switch (msg.what) {
            // news list loaded
            case 108503: {
                // The model decides whether a further page can be requested.
                mNewsListView.setPullLoadEnable(mSchoolNewsModelImpl.getIsLoadMore());
                setData();
                break;
            }
            // news list failed
            case 108504: {
                // Undoes the increment from onLoadMore, so a retry asks for the same page; for
                // example, a failed page 3 returns the counter to 2, and page 1 stays 1.
                if (PAGE_NUM > 1) {
                    PAGE_NUM = PAGE_NUM - 1;
                }
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            }
        }
    }

    private void setData() {
        List<NewsBean> list = mSchoolNewsModelImpl.getNewsList();
        if (list.size() > 0) {
            mNewsListView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            // The adapter's contents are replaced with whatever list the model now holds.
            mAdapter.resetDato(list);
        } else {
            mNewsListView.setPullLoadEnable(false);
            mNewsListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataTextView.setText("这里啥也没有(⊙ω⊙)");
            mNoDataIcon.setImageResource(R.mipmap.pisces_no_data);
            // An empty result hides the "刷新" button; pull-to-refresh remains the way to retry.
            mNoDataContent.setVisibility(View.GONE);
        }

    }

    /**
     * 结束刷新
     */
    private void stopLoad() {
        mNewsListView.stopRefresh();
        mNewsListView.stopLoadMore();

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        setRefresh();
    }

    private void setRefresh() {
        // Load-more is switched off during a refresh so both requests cannot run at once, and the
        // counter restarts at page 1.
        mNewsListView.setPullLoadEnable(false);
        PAGE_NUM = 1;
        getDate(mType, false);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Pull-to-refresh is switched off while a page loads; fragmentProcessingMsg turns it back
        // on.
        mNewsListView.setPullRefreshEnable(false);
        // Advances this tab's page counter; a failed request steps it back.
        PAGE_NUM = PAGE_NUM + 1;
        getDate(mType, false);
    }
}
