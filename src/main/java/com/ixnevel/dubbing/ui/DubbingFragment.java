/*
 * Builds the dubbing home screen: a toolbar, a no-network retry view, and a paged list of dubbing
 * videos whose header holds a two-column grid of recommended videos. setupViews finds the views
 * and calls initRecyclerView, which, when online, creates the adapter, the default "0" filters and
 * the header. Requests are sent from onRefresh, which the base class, the config refresh callback
 * and the event handler all reach; it resets to page 1 and sends the video list and recommendation
 * requests in parallel. The header is attached only after both requests succeed, load-more
 * requests advance mPage, and the recommendation grid shows the fetched list four items at a time.
 * Taps on videos open the detail screen for free videos or VIP users and send other users to the
 * VIP center.
 */
package com.ixnevel.dubbing.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.example.ui.entity.PopupEntity;
import com.example.ui.utils.statusbar.StatusBarWrapperView;
import com.example.ui.widget.DubbingSelectButton;
import com.example.ui.widget.popupwindow.SelectPopupWindow;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.StudySectionEntity;
import com.ixnevel.corelib.entity.StudySectionItemEntity;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.corelib.entity.data.DubbingVideoListData;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.dubbing.adapter.DubbingFraAdapter;
import com.ixnevel.dubbing.adapter.DubbingRecommendAdapter;
import com.ixnevel.mod_dub.R;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.callback.IRefreshCallback;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.ConfigProxy;
import com.galnerex.mrouter.core.UserInfoConfigs;
import com.xs.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音首页
 */
public class DubbingFragment extends BaseFragment implements IRefreshCallback {
    private static final String TAG = DubbingFragment.class.getSimpleName();

    /**
     * Argument key for whether the toolbar's left view is shown; initUI and initRecyclerView both
     * read it.
     */
    private static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";

    /**
     * Shared reference time in milliseconds; the Log calls print the time elapsed since it, and
     * sendVideoIndexList copies it into DubbingVideoListData.
     */
    public static long start = 0; //开始时间


    //存放左右筛选条件
    private PopupEntity mLeftEntity;
    /**
     * initRecyclerView sets both filters to id "0" titled 全部, and every video list request sends
     * their ids, so they must be set before sendVideoIndexList runs.
     */
    private PopupEntity mRightEntity;

    /**
     * Inflated by buildHeaderDubbingView; holds the recommendation grid and is added to
     * mHotAdapter only after both first responses have arrived.
     */
    private View headerView;

    //当前页数
    private int mPage = 1;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecommendRecyclerView;
    private RelativeLayout mNoNetworkView;
    private TextView mTextFreshView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paged main list, filled by sendVideoIndexList; this fragment is its load-more listener.
     */
    private DubbingFraAdapter mHotAdapter;
    private DubbingRecommendAdapter mRecommendAdapter;
    /**
     * Receives the period and type options built by sendVideoGetQuery.
     */
    private SelectPopupWindow mSelectPopupWindow;
    private LinearLayout mTopSelectLayout;
    private DubbingSelectButton mLeftButton;
    private DubbingSelectButton mRightButton;
    private boolean isVideoListFinish;//标识当前视频列表请求是否完成
    private boolean isTodayHotFinish;//标识当前今日推荐是否完成
    private boolean isAddHeadView;//是否已经添加头部
    private SToolBar mStoolBar;

    /**
     * Creates the fragment with the toolbar's left view hidden.
     */
    public static DubbingFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Stores the flag in the arguments, which Android keeps across fragment recreation; initUI
     * turns it into the left view's visibility.
     */
    public static DubbingFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_DISPLAY_HOME, isDisplayHomeAsUpEnabled);
        DubbingFragment fragment = new DubbingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reports the dubbing screen to analytics each time the fragment attaches.
        AnalyticsEventAgent.getInstance().ScreenLabelDubbing();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e("TAG", "onViewCreated: " + (System.currentTimeMillis() - start));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated content is returned inside StatusBarWrapperView's wrapper rather than
        // directly.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        return StatusBarWrapperView.getWrapperView(getContext(), contentView);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_dubbing;
    }

    @Override
    protected void setupViews() {
        // The views are looked up before initUI and initRecyclerView run, because both use the
        // toolbar and initRecyclerView also uses the no-network view.
        mStoolBar = (SToolBar) findViewById(R.id.id_dubbing_tool_bar);
        mNoNetworkView = (RelativeLayout) findViewById(R.id.rv_no_network);
        mTextFreshView = (TextView) findViewById(R.id.text_fresh_homework);
        // The retry text reruns the whole list setup, which checks connectivity again and rebuilds
        // the adapter and the header.
        mTextFreshView.setOnClickListener((v) -> {
            initRecyclerView();

        });

        initUI();//初始化UI
        initRecyclerView();
    }

    private void initUI() {
        Bundle bundle = getArguments();
        boolean isDisplayHomeAsUpEnabled = false;
        if (bundle != null) {
            isDisplayHomeAsUpEnabled = bundle.getBoolean(BUNDLE_DISPLAY_HOME);
        }
        // INVISIBLE rather than GONE keeps the toolbar layout the same when there is no back
        // action.
        mStoolBar.getLeftView().setVisibility(isDisplayHomeAsUpEnabled ? View.VISIBLE : View.INVISIBLE);
        mStoolBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so the check prevents a
                // crash before the hosting activity is finished.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 发送视频列表的请求
     */
    private void sendVideoIndexList() {
        // The callback checks the request type, so only a VIDEO_INDEX_LIST response is handled
        // here.
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<DubbingVideoListData>() {
            @Override
            public void onSuccessful(RequestTypeEnum type, DubbingVideoListData mData) {
                if (type.equals(RequestTypeEnum.VIDEO_INDEX_LIST)) {
                    //加载是否结束，如果结束了就刷新
                    isVideoListFinish = true;
                    // The header is added only once both the video list and the recommendations
                    // have succeeded, whichever finishes last. isAddHeadView makes sure it is
                    // added once per adapter. The two finish flags are only ever set to true.
                    if (isTodayHotFinish && isVideoListFinish) {
                        if (!isAddHeadView) {
                            mHotAdapter.addHeaderView(headerView);
                            isAddHeadView = true;
                        }
                    }

                    // The adapter receives the new page of videos together with the refresh state
                    // set by the refresh or load-more path; the spinner is stopped after both
                    // success and failure.
                    mHotAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, mData.videoList, mRecyclerView);
                    closeSwipeRefreshLayoutRefresh();

                    Log.e("TAG", "sendVideoIndexList: " + (System.currentTimeMillis() - start));
                }
            }

            @Override
            public void onFailed(String codeAndMessage) {
                // Undoes the increment made by onLoadMoreRequested so that the same page is
                // requested again, while page 1 stays at 1. Example: page 3 fails, mPage goes back
                // to 2, and the next load-more asks for 3 again.
                if (mPage > 1) {
                    mPage--;
                }
                mHotAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
                closeSwipeRefreshLayoutRefresh();

                ToastUtils.showShort("网络错误：" + codeAndMessage);
            }
        };

        Log.e("TAG", "sendVideoIndexList start: " + (System.currentTimeMillis() - start));
        DubbingVideoListData.start = start;
        // The page is sent as a string, along with the ids of the two current filters.
        requestUtil.sendVideoIndexList(BuildConfigs.getInstance().getAccessToken(), mLeftEntity.id, mRightEntity.id, String.valueOf(mPage));
    }

    /**
     * 发送视频推荐的接口
     */
    private void sendTodayRecomm() {
        // Fetches the whole recommendation list once; the grid then moves through it locally, four
        // items at a time.
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<List<DubbingVideoData>>() {
            @Override
            public void onSuccessful(RequestTypeEnum type, List<DubbingVideoData> mData) {
                if (type.equals(RequestTypeEnum.TODAY_RECOMM)) {
                    mYuanDatas = mData;
                    // mForSize must be reset before measureForsize, because that method adds to it
                    // instead of assigning it. Without the reset, 8 items would give 2 groups and
                    // then 4 after the next refresh, and updateRecommendAdapter would index past
                    // the list. mCurrentForSize restarts at the first group.
                    mForSize = 0;
                    mCurrentForSize = 0;
                    isTodayHotFinish = true;
                    // Same check as in the video list callback, so whichever response arrives
                    // second attaches the header.
                    if (isTodayHotFinish && isVideoListFinish) {
                        if (!isAddHeadView) {
                            mHotAdapter.addHeaderView(headerView);
                            isAddHeadView = true;
                        }
                    }
                    //显示推荐
                    measureForsize();//计算循环次数
                    updateRecommendAdapter();//更新设置列表数据

                    // Made visible only after the first group has been placed into the grid.
                    mRecommendRecyclerView.setVisibility(View.VISIBLE);//让推荐列表显示可见
                }
                Log.e("TAG", "sendTodayRecomm: " + (System.currentTimeMillis() - start));
            }

            @Override
            public void onFailed(String codeAndMessage) {
                // Leaves the views untouched when the fragment has no activity.
                if (mActivity == null) {
                    return;
                }
                mRecommendAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
                closeSwipeRefreshLayoutRefresh();

                ToastUtils.showShort("网络错误：" + codeAndMessage);
            }
        };
        requestUtil.sendTodayRecomm(BuildConfigs.getInstance().getAccessToken());
    }


    private List<DubbingVideoData> mYuanDatas;//保存从网络中获取到的数据
    /**
     * Number of complete groups of four in mYuanDatas, computed by measureForsize.
     */
    private int mForSize = 0;
    /**
     * Index of the next group that updateRecommendAdapter shows; it wraps to 0 once it reaches
     * mForSize.
     */
    private int mCurrentForSize = 0;

    private void initRecyclerView() {
        // Without a connection, only the no-network view is shown and the right toolbar entry is
        // hidden; nothing else is created, so the retry text must call this method again.
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {

            mNoNetworkView.setVisibility(View.GONE);//无网的view不可见
            mStoolBar.setRightVisibility(View.VISIBLE);//右侧入口可见

            Bundle bundle = getArguments();
            boolean isDisplayHomeAsUpEnabled = false;
            if (bundle != null) {
                isDisplayHomeAsUpEnabled = bundle.getBoolean(BUNDLE_DISPLAY_HOME);
            }

            // Registers for config refreshes, which arrive through onRefresh(); onDestroyView
            // removes the registration.
            ConfigProxy.getInstance().addRefreshCallback(DubbingFragment.this);
            // Both filters are set back to id 0 (全部) on every setup, so a retry also clears any
            // earlier choice.
            mLeftEntity = new PopupEntity();
            mLeftEntity.id = "0";
            mLeftEntity.title = "全部";
            mRightEntity = new PopupEntity();
            mRightEntity.id = "0";
            mRightEntity.title = "全部";

            mRecyclerView = getGridLayoutRecyclerView(1, false);           //获取到RecyclerView
            mSwipeRefreshLayout = getSwipeRefreshLayout(true, false); //获取到SwipeRefreshLayout,并设置相应的监听

            mStoolBar.setRightClickListener(new SToolBar.OnRightClickListener() {    //跳转到配音记录的列表里
                @Override
                public void onClick(View v) {
                    DubbingHistoryActivity.startActivity(getActivity());
                }
            });
            // A new adapter with no data and no header replaces any earlier one, and this fragment
            // receives its load-more events.
            mHotAdapter = new DubbingFraAdapter(getActivity(), null);//将mRecyclerView与adapter绑定
            mHotAdapter.setOnLoadMoreListener(this);
            mRecyclerView.setAdapter(mHotAdapter);

            // A free video, or any video when the user is a VIP, opens the detail screen by
            // videoKey; all other taps go to the VIP center.
            mHotAdapter.setOnRecyclerViewItemClickListener((clickView, position) -> {
                DubbingVideoData bean = mHotAdapter.getData().get(position);
                if (bean.free == 1) {
                    DubbingInfoActivity.startActivity(getActivity(), bean.videoKey);
                } else if (UserInfoConfigs.getInstance().getIsVip() == 1) {
                    DubbingInfoActivity.startActivity(getActivity(), bean.videoKey);
                } else {
                    createVipDialog();
                }
            });
            // Reset because the new adapter has no header yet, so the next pair of successful
            // responses can add it.
            isAddHeadView = false;
            buildHeaderDubbingView();
        } else {
            mNoNetworkView.setVisibility(View.VISIBLE);
            mStoolBar.setRightVisibility(View.GONE);
        }

    }

    private void createVipDialog() {

        // Navigates to the VIP center; if navigation reports the route as lost, the pay activity
        // callback from BuildConfigs is invoked instead, when one is set.
        CoreRouter.getInstance().payActivityVipCenter(getActivity(), new RouterNavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                super.onLost(postcard);
                if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                    BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                }
            }
        });
    }

    private void buildHeaderDubbingView() {

        if (mHotAdapter != null) {
            if (mHotAdapter.getHeaderLayoutCount() == 0) {
                mHotAdapter.removeAllHeaderView();
            }
        }

        // Inflated without a parent because the adapter attaches it later as a header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recommend_view, null);
        mRecommendRecyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_view);
        // Two columns, so a group of four items fills two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecommendRecyclerView.setLayoutManager(gridLayoutManager);
        mRecommendRecyclerView.setVisibility(View.INVISIBLE);//先让视图不可见，数据返回后再显示
        //设置适配器
        mRecommendAdapter = new DubbingRecommendAdapter(getActivity(), null);//将mRecyclerView与adapter绑定
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);

        //设置刷新按钮的点击事件
        headerView.findViewById(R.id.rv_refresh).setOnClickListener((v) -> {
            // Shows the next group of four, wrapping around after the last complete group.
            updateRecommendAdapter();
        });
        mRecommendAdapter.setOnRecyclerViewItemClickListener((clickView, position) -> {
            DubbingVideoData bean = mRecommendAdapter.getData().get(position);
            if (bean.free == 1) {
                DubbingInfoActivity.startActivity(getActivity(), bean.videoKey);
            } else if (UserInfoConfigs.getInstance().getIsVip() == 1) {
                DubbingInfoActivity.startActivity(getActivity(), bean.videoKey);
            } else {
                createVipDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initRecyclerView, so the proxy no longer calls back into a
        // destroyed view.
        ConfigProxy.getInstance().removeRefreshCallback(this);
    }

    @Override
    protected void onRefresh(int mRefreshState) {
        super.onRefresh(mRefreshState);
        // The requests are sent only after the user info check completes; its result code is not
        // checked.
        AppConfigHelper.instance().makeSureUserInfoExist(new AppConfigHelper.OnCompleteBaseInfo() {
            @Override
            public void onComplete(int code) {
                if (NetWorkUtil.getInstance().isConnected(mActivity)) {
                    // A full refresh always restarts at page 1 and reloads both lists; when
                    // offline, it only stops the spinner.
                    mPage = 1;
                    sendVideoIndexList();//请求数据
                    sendTodayRecomm();// 请求次推荐接口
                } else {
                    closeSwipeRefreshLayoutRefresh();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Config refresh callback, passed on as refresh state 1.
        onRefresh(1);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // When offline, mPage is left unchanged and the adapter is told that loading failed.
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {
            mPage++;
            sendVideoIndexList();
        } else {
            mHotAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
            closeSwipeRefreshLayoutRefresh();
        }
    }

    /**
     * Counts the multiples of 4 from 1 to size, which equals size / 4 rounded down, and adds that
     * count to mForSize. Example: 10 items give 2 groups, covering indices 0 to 7, and the last 2
     * items are never shown; fewer than 4 items give 0.
     */
    private void measureForsize() {
        int size = mYuanDatas.size();
        for (int i = 1; i <= size; i++) {
            if (i % 4 == 0) {
                mForSize++;
            }
        }
    }

    private void updateRecommendAdapter() {
        // Wraps to the first group once every complete group has been shown; when mForSize is 0,
        // the index simply stays at 0.
        if (mCurrentForSize >= mForSize) {
            mCurrentForSize = 0;
        }
        //显示当前一组数据
        if (mYuanDatas != null) {
            // With fewer than four items the grid is left unchanged. Otherwise each call copies
            // indices mCurrentForSize*4 to mCurrentForSize*4+3 (group 1 takes indices 4 to 7) and
            // then moves to the next group.
            if (mYuanDatas.size() >= 4) {
                List<DubbingVideoData> data = new ArrayList<>();
                for (int j = 0; j < 4; j++) {
                    data.add(mYuanDatas.get(mCurrentForSize * 4 + j));
                }
                mCurrentForSize++;
                mRecommendAdapter.refreshUIAccordingToTheCorrectState(1, data, mRecommendRecyclerView);
            }
        }
    }

    private int mDy;

    //计算头部高度
    private int mHeaderViewHeight = 0;

    /**
     * Caches the header's height minus the height of its bottom layout; while the cached value is
     * 0 or less, as it is before layout, the next call measures again.
     */
    private int measureHeaderViewHeight() {
        if (mHeaderViewHeight <= 0) {
            View headerView = mHotAdapter.getHeaderLayout();
            View layout = headerView.findViewById(R.id.header_bottom_layout);
            mHeaderViewHeight = headerView.getHeight() - layout.getHeight();
        }

        return mHeaderViewHeight;
    }

    /**
     * Set to true when the filter query starts and stays true on success; only a failure sets it
     * back to false.
     */
    private boolean mIsVideoGetQueryRun = false;

    /**
     * 请求左右的筛选条件
     */
    private void sendVideoGetQuery() {
        mIsVideoGetQueryRun = true;
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<StudySectionEntity>() {
            @Override
            public void onSuccessful(RequestTypeEnum type, StudySectionEntity mData) {
                if (type.equals(RequestTypeEnum.VIDEO_GET_QUERY)) {
                    // Converts the periods and types in the response into popup entries, copying
                    // id, name and selection state, and passes both lists to the selection popup.
                    List<StudySectionItemEntity> periods = mData.periods;
                    ArrayList<PopupEntity> periodsList = new ArrayList<>();
                    for (int i = 0; i < periods.size(); i++) {
                        StudySectionItemEntity bean = periods.get(i);
                        PopupEntity entity = new PopupEntity();
                        entity.id = bean.id;
                        entity.title = bean.name;
                        entity.isSelect = bean.isSelect;
                        periodsList.add(entity);
                    }

                    List<StudySectionItemEntity> types = mData.types;
                    ArrayList<PopupEntity> typesList = new ArrayList<>();
                    for (int i = 0; i < types.size(); i++) {
                        StudySectionItemEntity bean = types.get(i);
                        PopupEntity entity = new PopupEntity();
                        entity.id = bean.id;
                        entity.title = bean.name;
                        entity.isSelect = bean.isSelect;
                        typesList.add(entity);
                    }
                    mSelectPopupWindow.updateRecycleViewDatas(periodsList, typesList);
                }
                mIsVideoGetQueryRun = true;
            }

            @Override
            public void onFailed(String codeAndMessage) {
                mIsVideoGetQueryRun = false;
                ToastUtils.showShort("网络错误：" + codeAndMessage);
            }
        };
        requestUtil.sendVideoGetQuery(BuildConfigs.getInstance().getAccessToken());
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        int type = event.eventType;
        // Either of these two event types triggers a refresh with state 2, which restarts at page
        // 1 and reloads both lists when online.
        if (type == 102 || type == 50000100) {
            onRefresh(2);
        }
    }
}
