/*
 * Shows a paged list of mock exam papers that the user filters by area, grade, category and
 * status. setupViews binds the toolbar, the offline view and the filter bar, then initUI checks
 * connectivity and builds the list, the adapter and the listeners, and shows the filter bar once
 * FilterConditionCache delivers its condition data. getFilterList merges the cached filter
 * parameters with a token, the page number and a VIP flag, sends the request and hands the papers
 * to the adapter. mPager is state shared by all loads: refreshes reset it, load-more raises it and
 * failures roll it back. Bus events and the refresh callback trigger reloads, and onDestroyView
 * clears the filter cache and unregisters the callback.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.example.ui.utils.statusbar.StatusBarWrapperView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter.MockFilterEntity;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.MockExamHomeAdapter;
import com.ixnevel.mockexam.core.MoldTestSPUtilsManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.MockExamItemEntity;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.ui.mockexam.filter.FilterConditionCache;
import com.ixnevel.mockexam.ui.mockexam.filter.FilterPopUpWindow;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.callback.IRefreshCallback;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.ConfigProxy;
import com.galnerex.mrouter.core.UserInfoConfigs;
import com.xs.utils.NetWorkUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

/**
 * Registered with ConfigProxy as an IRefreshCallback in initUI and removed again in onDestroyView.
 */
public class MockExamFragment extends BaseFragment implements IRefreshCallback {
    private static final String TAG = "MockExamHomeFragment";
    private SToolBar mSToolBar;
    private RecyclerView mRecyclerView;
    private MockExamHomeAdapter mAdapter;

    /**
     * Page number sent as "page". A refresh sets it to 1 and load-more adds one. A failed load
     * above page 1 subtracts one, so a failed page 3 falls back to 2 and the next load-more asks
     * for 3 again.
     */
    private int mPager = 1;
    private RelativeLayout mNoNetworkView;
    private LinearLayout mFilterLayout;
    private TextView mViewArea;
    private TextView mViewCategory;
    private TextView mViewGrade;
    private TextView mViewStatus;
    /**
     * 是否显示tool bar 返回键
     */
    protected static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";

    public static MockExamFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag is kept in the arguments Bundle so it survives fragment recreation, and initUI
     * reads it to show or hide the toolbar back button.
     */
    public static MockExamFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        MockExamFragment fragment = new MockExamFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_DISPLAY_HOME, isDisplayHomeAsUpEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned is the status bar wrapper around the inflated layout, not the layout
        // root itself.
        View rootViewWrapper = super.onCreateView(inflater, container, savedInstanceState);
        return StatusBarWrapperView.getWrapperView(getContext(), rootViewWrapper);
    }

    @Override
    protected int getFragmentLayoutId() {

        return R.layout.fragment_mock_exam;
    }

    @Override
    protected void setupViews() {
        mSToolBar = (SToolBar) findViewById(R.id.id_mock_exam_tool_bar);
        mNoNetworkView = (RelativeLayout) findViewById(R.id.rv_no_network);
        TextView textView = (TextView) findViewById(R.id.text_fresh_homework);
        // The retry text reruns all of initUI, which rebuilds the adapter and reloads the filter
        // conditions.
        textView.setOnClickListener(view -> initUI());
        mFilterLayout = (LinearLayout) findViewById(R.id.id_filter_root);
        // The filter text views must be bound before initUI, because initUI's condition callback
        // calls updateFilterTxt, which writes into them.
        initFilterItem();
        initUI();
    }

    private void initFilterItem() {
        mViewArea = (TextView) mFilterLayout.findViewById(R.id.id_filter_area);
        mViewCategory = (TextView) mFilterLayout.findViewById(R.id.id_filter_category);
        mViewGrade = (TextView) mFilterLayout.findViewById(R.id.id_filter_grade);
        mViewStatus = (TextView) mFilterLayout.findViewById(R.id.id_filter_status);
        // Only the area and status labels get tinted drawables here; the category and grade labels
        // keep whatever the layout gives them.
        Drawable area = XSResourceUtil.getDrawableCompat(R.drawable.ic_filter_area);
        XSResourceUtil.setDrawablesTint(area, R.color.colorPrimary);
        XSResourceUtil.setTvDrawables(mViewArea, area);
        Drawable status = XSResourceUtil.getDrawableCompat(R.drawable.ic_filter_arrow_down);
        XSResourceUtil.setDrawablesTint(status, R.color.colorPrimary);
        XSResourceUtil.setTvDrawables(mViewStatus, status);

        // The index passed to the popup is 0 for area, 1 for grade and 2 for category, which is
        // not the order in which the fields are declared.
        mViewArea.setOnClickListener(view -> {
            performViewCategoryClick(0);
        });
        mViewGrade.setOnClickListener(view -> {
            performViewCategoryClick(1);
        });
        mViewCategory.setOnClickListener(view -> {
            performViewCategoryClick(2);
        });
        mViewStatus.setOnClickListener(view -> {
            performViewStatusClick();
        });
    }

    /**
     * 区域,类型,年级点击后的事件处理
     */
    private void performViewCategoryClick(int whichOne) {
        showViewFilterPopUpWindow(whichOne);
    }

    /**
     * 区域,类型,年级点击后都弹出对应的框
     */
    private void showViewFilterPopUpWindow(int whichOne) {
        final FragmentActivity activity = getActivity();
        // getActivity returns null when the fragment is detached, and that value is passed on
        // unchanged.
        FilterPopUpWindow.showFilterCategoryPop(activity, mFilterLayout, whichOne);
    }

    /**
     * 选择考试情况情况->之后点击事件
     */
    private void performViewStatusClick() {
        final FragmentActivity activity = getActivity();
        FilterPopUpWindow.showFilterStatusPop(activity, mFilterLayout);
    }


    private void updateArea(String areaText) {
        updateText(mViewArea, areaText);
    }

    private void updateCategory(String categoryText) {
        updateText(mViewCategory, categoryText);
    }

    private void updateGrade(String gradeText) {
        updateText(mViewGrade, gradeText);
    }

    private void updateStatus(String statusText) {
        updateText(mViewStatus, statusText);
    }

    /**
     * Shared by the four update helpers, which differ only in the target label.
     */
    private void updateText(TextView viewArea, String area) {
        viewArea.setText(area);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The analytics screen label is recorded on attach, before any view of this fragment
        // exists.
        AnalyticsEventAgent.getInstance().ScreenLabelMock();
    }

    private void initUI() {
        // When offline, the list, adapter and listeners are not created, so mAdapter can stay null
        // until a retry succeeds.
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {

            mNoNetworkView.setVisibility(View.GONE);
            mSToolBar.getRightView().setVisibility(View.VISIBLE);

            Bundle bundle = getArguments();
            boolean isDisplayHomeAsUpEnabled = false;
            // Without arguments the flag stays false, so the back button is hidden.
            if (bundle != null)
                isDisplayHomeAsUpEnabled = bundle.getBoolean(BUNDLE_DISPLAY_HOME);

            ConfigProxy.getInstance().addRefreshCallback(this);
            // INVISIBLE rather than GONE keeps the button's space in the toolbar.
            mSToolBar.getLeftView().setVisibility(isDisplayHomeAsUpEnabled ? View.VISIBLE : View.INVISIBLE);

            /**
             * 显示刷新
             */
            getSwipeRefreshLayout(true, false);

            mRecyclerView = getLinearLayoutRecyclerView(RecyclerView.VERTICAL, false);
            // The adapter starts with null data; rows arrive through
            // refreshUIAccordingToTheCorrectState after getFilterList succeeds.
            mAdapter = new MockExamHomeAdapter(getActivity(), null);
            mAdapter.setOnLoadMoreListener(this);
            mAdapter.openLoadMore(true);
            mRecyclerView.setAdapter(mAdapter);
            // Must run after mAdapter is assigned, because it installs the item click listener on
            // the adapter.
            setListener();

            FilterConditionCache.getSingleInstance().getConditionData(new XSObserver<MockFilterEntity>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(MockFilterEntity mockFilterEntity) {
                    // The filter bar becomes visible only once condition data arrives, and its
                    // labels are filled from the cache at the same moment.
                    mFilterLayout.setVisibility(View.VISIBLE);
                    updateFilterTxt();
                }

                @Override
                public void onComplete() {

                }
            });

        } else {
            // Both toolbar buttons are hidden offline, so the records page cannot be opened from
            // this state.
            mNoNetworkView.setVisibility(View.VISIBLE);
            mSToolBar.getLeftView().setVisibility(View.INVISIBLE);
            mSToolBar.getRightView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 返回键、考试记录、列表点击事件
     */
    private void setListener() {
        mSToolBar.getLeftView().setOnClickListener(view -> {
            FragmentActivity activity = getActivity();
            // Guards against the click arriving after the fragment is detached.
            if (activity != null) {
                activity.finish();
            }
        });

        mSToolBar.setRightClickListener(view -> MockExamRecordsActivity.startActivity(getActivity()));

        mAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            MockExamItemEntity conditionEntity = mAdapter.getData().get(position);

            // If the paper's isVip is 0, a VIP user or a paper with free == 1 opens the answer
            // screen, and anything else goes to the VIP pay center, or to a toast when offline. If
            // isVip is not 0, the paper opens at once. For example, isVip 0, a non-VIP user and
            // free 0 leads to payActivityVipCenter.
            if (conditionEntity.isVip == 0) {
                // 0:普通试卷 1:VIP试卷
                if (UserInfoConfigs.getInstance().getIsVip() == 1) {
                    // 考点VIP
                    AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(position).id);
                } else if (conditionEntity.free == 1) {
                    // 有免费查看权限
                    AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(position).id);
                } else {
                    if (NetWorkUtil.getInstance().isConnected(mActivity)) {
                        payActivityVipCenter();
                    } else {
                        ToastUtils.showShort("网络连接不可用，请检查网络");
                    }
                }
            } else {
                // 是考点vip 权限
                AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(position).id);
            }
        });

    }

    private void payActivityVipCenter() {
        CoreRouter.getInstance().payActivityVipCenter(getActivity(), new RouterNavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                // onLost runs when navigation to the pay center finds no route. In that case the
                // configured pay callback handles it if one is set, or else a toast reports it.
                super.onLost(postcard);
                if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                    BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                } else {
                    ToastUtils.showShort("未添加支付页面");
                }
            }
        });
    }

    /**
     * 获取城市
     */
    private void updateCity() {
        // Reads the stored current city name and shows it as the toolbar title.
        String cityName = MoldTestSPUtilsManager.getInstance(getActivity()).readCurrentCityName();
        mSToolBar.setCenterTxt(cityName);
    }

    /**
     * 获取过滤条件服务
     */
    private Map<String, String> getFilterMockExamParams(Map<String, String> share) {
        // Writes the keys into the map it is given and returns that same instance. For page 2 with
        // mock exam VIP on, it adds "page"="2" and "is_vip"="1".
        share.put("access-token", BuildConfigs.getInstance().getAccessToken());
        share.put("page", String.valueOf(mPager));
        share.put("is_vip", BuildConfigs.getInstance().isMockExamVip() ? "1" : "0");
        return share;
    }

    /**
     * 获取列表
     */
    private void getFilterList() {
        Map<String, String> params = FilterConditionCache.getSingleInstance().getFilterParams();
        Map<String, String> map = getFilterMockExamParams(params);
        // The manager is created with a raw type, so the callback's generic type is not checked
        // against it.
        RetrofitRequestManager manger = new RetrofitRequestManager<MockExamItemPagerEntity>(getActivity());
        manger.setSourceObservable(MoldTestRSManager.getInstance().getFilterList(map));
        manger.setObserverCallback(new ObserverCallback<MockExamItemPagerEntity>() {
            @Override
            public void onSuccess(MockExamItemPagerEntity result) {

                // A missing paper list becomes an empty list, so the loop and the adapter never
                // see null.
                if (result.paper == null) {
                    result.paper = new ArrayList<>();
                }
                for (int i = 0; i < result.paper.size(); i++) {
                    // The response-level isVip is copied onto every paper, which makes all rows on
                    // a page share the value that the item click listener tests.
                    result.paper.get(i).isVip = result.isVip;
                    Log.w(TAG, "onSuccess: " + result.paper.get(i).id);
                }
                // The adapter uses the current refresh state to decide how to apply the page, for
                // example as a replacement or an append.
                mAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, result.paper, mRecyclerView);
                closeSwipeRefreshLayoutRefresh();
            }

            @Override
            public void onFailure(String code, String msg, boolean isShow) {
                // Rolls back the page number raised by load-more so the failed page is requested
                // again; page 1 is never rolled back.
                if (mPager > 1) {
                    mPager--;
                }
                mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
                closeSwipeRefreshLayoutRefresh();
            }
        });
        manger.subscribe();
    }

    /**
     * 重置刷新页码，刷新状态
     */
    private void refreshFilter() {
        // Resets to the first page and starts the refresh indicator before fetching, so the
        // filtered results replace the list.
        mPager = 1;
        setSwipeRefreshLayoutRefreshState(true);
        getFilterList();
    }

    @Override
    protected void onRefresh(int refreshState) {
        super.onRefresh(refreshState);
        // The reload runs only inside the user-info callback, after AppConfigHelper has made sure
        // the user info exists.
        AppConfigHelper.instance().makeSureUserInfoExist(code -> {
            if (NetWorkUtil.getInstance().isConnected(mActivity)) {
                mPager = 1;
                //更新筛选条件
                FilterConditionCache.getSingleInstance().loadDiskCondition();
                getFilterList();
            } else {
                // mAdapter is null when initUI last ran offline, so only the refresh indicator is
                // closed then.
                if (mAdapter != null) {
                    mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
                }
                closeSwipeRefreshLayoutRefresh();
            }
        });
    }

    /**
     * Copies the four current filter labels from the cache into the filter bar.
     */
    public void updateFilterTxt() {
        updateArea(FilterConditionCache.getSingleInstance().getFilterAreaText());
        updateCategory(FilterConditionCache.getSingleInstance().getFilterTypeText());
        updateGrade(FilterConditionCache.getSingleInstance().getFilterGradeText());
        updateStatus(FilterConditionCache.getSingleInstance().getFilterStatusText());
    }

    public void onRefresh() {
        // Delegates to onRefresh with state 1.
        onRefresh(1);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {
            // Raises the page before the request, and onFailure lowers it again if the load fails.
            mPager++;
            getFilterList();
        } else {
            // Offline, load-more is ended through the adapter's error state without changing
            // mPager.
            mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
            closeSwipeRefreshLayoutRefresh();
        }
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        int eventCode = event.eventType;
        switch (eventCode) {
            // Event 1 sets the refresh state, updates the filter labels and refetches from page 1
            // without reloading conditions from disk.
            case 1:
                mRefreshState = 2;
                updateFilterTxt();
                refreshFilter();
                break;
            // Event 50100 goes through the full onRefresh path, which also reloads the disk
            // conditions and waits for the user-info check.
            case 50100:
                mRefreshState = 2;
                onRefresh(2);
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared filter cache, so a newly created view starts from fresh conditions,
        // and removes the callback registered in initUI.
        FilterConditionCache.resetCache();
        ConfigProxy.getInstance().removeRefreshCallback(this);
    }
}
