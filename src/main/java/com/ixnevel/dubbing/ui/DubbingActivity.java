/*
 * Shows the paged list of dubbing videos and opens a video's detail page. Videos that are not free
 * go to the VIP purchase flow when the user is not a VIP. sendVideoIndexList requests page mPage
 * using the ids of mLeftEntity and mRightEntity as filters. Pull-to-refresh resets mPage to 1,
 * load-more advances it, and the adapter applies the returned items according to mRefreshState.
 * Both paging entry points return early when there is no network. sendVideoGetQuery turns the
 * server's filter options into the two option lists of mSelectPopupWindow.
 */
package com.ixnevel.dubbing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.entity.PopupEntity;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.DubbingSelectButton;
import com.example.ui.widget.popupwindow.SelectPopupWindow;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.StudySectionEntity;
import com.ixnevel.corelib.entity.StudySectionItemEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.corelib.entity.data.DubbingVideoListData;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.dubbing.adapter.DubbingActAdapter;
import com.ixnevel.mod_dub.R;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;
import com.xs.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音的主界面
 */
@Route(path = "/dubbing/activity_dubbing")
public class DubbingActivity extends BaseActivity {


    private SToolBar mSToolBar;

    private DubbingSelectButton mLeftButton;
    private DubbingSelectButton mRightButton;
    private RecyclerView mRecyclerView;
    private DubbingActAdapter mHotAdapter;

    private UserInfoSettingEntity mInfoSetting;
    private SelectPopupWindow mSelectPopupWindow;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One-based page number sent with the list request. Only onRefresh, onLoadMoreRequested and
     * the failure rollback in sendVideoIndexList change it.
     */
    private int mPage = 1;

    private PopupEntity mLeftEntity;//左边的筛选参数  接口请求参数
    private PopupEntity mRightEntity;//右边的筛选参数 接口请求参数
    private LinearLayout mTopSelectLayout;

    /**
     * Set to true when the filter query starts and again on success, and to false on failure.
     */
    private boolean mIsVideoGetQueryRun = false;

    public static void startActivity(Activity activity) {
        // Plain explicit intent with no extras; the screen needs no input to start.
        Intent intent = new Intent(activity, DubbingActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColorDefault(this);
        setContentView(R.layout.activity_dubbing);
        // Both filters start at id "0" titled "全部", so list requests send these ids until other
        // entities are assigned.
        mLeftEntity = new PopupEntity();
        mLeftEntity.id = "0";
        mLeftEntity.title = "全部";
        mRightEntity = new PopupEntity();
        mRightEntity.id = "0";
        mRightEntity.title = "全部";

        mSToolBar = (SToolBar) fIb(R.id.id_dubbing_all_tool_bar);
        mSToolBar.setLeftClickListener(new SToolBar.OnLeftClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mSToolBar.setRightClickListener(new SToolBar.OnRightClickListener() {
            @Override
            public void onClick(View view) {
                DubbingHistoryActivity.startActivity(DubbingActivity.this);
            }
        });
        mRecyclerView = getGridLayoutRecyclerView(1, false);
        mSwipeRefreshLayout = getSwipeRefreshLayout(true, false);
        initTitle();
        initRecyclerView();
    }

    private void initTitle() {
    }

    /**
     * 更新头部筛选按钮的文字显示
     */
    private void updateTopSelectButton() {
        mLeftButton.setText(mLeftEntity.title);
        mRightButton.setText(mRightEntity.title);
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // The adapter starts with no data. Items arrive only from sendVideoIndexList through
        // refreshUIAccordingToTheCorrectState.
        mHotAdapter = new DubbingActAdapter(this, null);
        // Load-more events from the adapter reach this activity's onLoadMoreRequested, which
        // advances mPage.
        mHotAdapter.setOnLoadMoreListener(this);
        mHotAdapter.openLoadMore(true);
        mRecyclerView.setAdapter(mHotAdapter);
        mHotAdapter.setOnRecyclerViewItemClickListener((view1, position) -> {
            //跳到详情页面
            DubbingVideoData item = mHotAdapter.getData().get(position);
            // Videos with free == 1 open directly. Any other value needs getIsVip() == 1,
            // otherwise the purchase flow opens. position indexes the adapter's current data list.
            if (item.free == 1) {
                //可以免费观看
                DubbingInfoActivity.startActivity(DubbingActivity.this, item.videoKey);
            } else {
                //需要购买VIP
                if(UserInfoConfigs.getInstance().getIsVip() == 1){
                    DubbingInfoActivity.startActivity(DubbingActivity.this, item.videoKey);
                }else{
                    createVipDialog();
                }
            }
        });
    }

    /**
     * 购买会员的dialog
     */
    private void createVipDialog() {
        // Navigates to the VIP center through CoreRouter. If the router reports the route as lost,
        // the pay callback from BuildConfigs runs instead, when one is set.
        CoreRouter.getInstance().payActivityVipCenter(this, new RouterNavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                super.onLost(postcard);
                if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                    BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                }
            }
        });
    }


    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected String[] getNeedPermissions() {
        // An empty array means this screen asks for no runtime permissions, so the two permission
        // callbacks below have nothing to handle.
        return new String[0];
    }

    @Override
    protected void permissionGrantedSuccess() {

    }

    @Override
    protected void permissionGrantedFail() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    /**
     * 下拉刷新 刷新视频index列表
     *
     * @param mRefreshState
     */
    @Override
    protected void onRefresh(int mRefreshState) {
        super.onRefresh(mRefreshState);
        // An offline refresh returns before touching mPage, so the list keeps its current page and
        // no request or error toast follows.
        if (!NetWorkUtil.getInstance().isConnected(this)) {
            return;
        }
        // Restarts paging from the first page before requesting.
        mPage = 1;
        sendVideoIndexList();
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // An offline load-more returns before the increment, so mPage stays on the last loaded
        // page.
        if (!NetWorkUtil.getInstance().isConnected(this)) {
            return;
        }
        // The page number advances before the request. A failed load-more rolls it back,
        // so the next attempt asks for the same page again.
        mPage++;
        sendVideoIndexList();
    }

    private void sendVideoGetQuery() {
        // The flag is raised before the request is sent, so it reads true while the request is
        // pending.
        mIsVideoGetQueryRun = true;
        RequestUtil instance = RequestUtil.newInstance();
        instance.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<StudySectionEntity>() {
            @Override
            public void onSuccessful(RequestTypeEnum mRequestEnum, StudySectionEntity mRootData) {
                // periods become the left options and types the right options. Each option copies
                // id, name as title, and isSelect, in the server's order.
                if (mRequestEnum.equals(RequestTypeEnum.VIDEO_GET_QUERY)) {
                    //更新UI
                    List<StudySectionItemEntity> periods = mRootData.periods;
                    ArrayList<PopupEntity> mLeftPopupList = new ArrayList<>();
                    for (int i = 0; i < periods.size(); i++) {
                        StudySectionItemEntity item = periods.get(i);
                        PopupEntity mPopupEntity = new PopupEntity();
                        mPopupEntity.id = item.id;
                        mPopupEntity.title = item.name;
                        mPopupEntity.isSelect = item.isSelect;
                        mLeftPopupList.add(mPopupEntity);
                    }
                    List<StudySectionItemEntity> types = mRootData.types;
                    ArrayList<PopupEntity> mRightPopupList = new ArrayList<>();
                    for (int i = 0; i < types.size(); i++) {
                        StudySectionItemEntity item = types.get(i);
                        PopupEntity mPopupEntity = new PopupEntity();
                        mPopupEntity.id = item.id;
                        mPopupEntity.title = item.name;
                        mPopupEntity.isSelect = item.isSelect;
                        mRightPopupList.add(mPopupEntity);
                    }
                    // Replaces both option lists of the popup at once with the freshly mapped
                    // data.
                    mSelectPopupWindow.updateRecycleViewDatas(mLeftPopupList, mRightPopupList);
                }
                mIsVideoGetQueryRun = true;
            }

            @Override
            public void onFailed(String message) {
                mIsVideoGetQueryRun = false;

            }
        };
        instance.sendVideoGetQuery(BuildConfigs.getInstance().getAccessToken());
    }

    /**
     * 配音列表接口
     */
    private void sendVideoIndexList() {
        // Captures the page this request asks for, so the failure handler can tell whether mPage
        // has moved on since then.
        final int requestPage = mPage;
        RequestUtil instance = RequestUtil.newInstance();
        instance.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<DubbingVideoListData>() {
            @Override
            public void onSuccessful(RequestTypeEnum mRequestEnum, DubbingVideoListData mRootData) {
                // Responses of any other request type are ignored, and the refresh indicator is
                // not closed for them.
                if (mRequestEnum.equals(RequestTypeEnum.VIDEO_INDEX_LIST)) {
                    //更新UI
                    mHotAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, mRootData.videoList, mRecyclerView);
                    closeSwipeRefreshLayoutRefresh();
                }
            }

            @Override
            public void onFailed(String message) {
                // Rolls back only load-more pages, and only if nothing has changed mPage in the
                // meantime. Example: loading page 3 fails while mPage is still 3, so it returns to
                // 2 and the next load-more asks for 3 again. If a refresh had reset mPage to 1, it
                // stays 1. A failure on page 1 never drops mPage to 0.
                if (requestPage > 1 && mPage == requestPage) {
                    mPage--;
                }
                if (mHotAdapter != null) {
                    // Lets the adapter undo its loading state for mRefreshState, then the
                    // indicator is closed and the server message is shown.
                    mHotAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
                }
                closeSwipeRefreshLayoutRefresh();
                ToastUtils.showShort("网络错误：" + message);
            }
        };
        // mPage is read in the same call that captured requestPage, so the page sent equals
        // requestPage.
        instance.sendVideoIndexList(BuildConfigs.getInstance().getAccessToken(), mLeftEntity.id, mRightEntity.id, String.valueOf(mPage));
    }
}
