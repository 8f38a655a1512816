/*
 * Lists the user's dubbing records page by page. When a record is tapped, it fetches that record's
 * details, makes sure the original video and the dub audio exist on local storage, and then opens
 * ExerciseRecordActivity. The activity is the callback for the paged list request made through
 * mRequestUtil and for DownloadVideoManager. Detail requests use a separate RequestUtil with its
 * own anonymous callback. mPage is shared by refresh, load-more and the failure rollback.
 * mVideoDubbingEntity carries the tapped record from detail success through to the download
 * callbacks.
 */
package com.ixnevel.dubbing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.dub.VideoDubbingInfoEntity;
import com.ixnevel.corelib.entity.dub.VideoDubrecordEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.FileSaveUtils;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.WiFiUtils;
import com.ixnevel.dubbing.adapter.DubbingHistoryAdapter;
import com.ixnevel.dubbing.core.DownloadVideoManager;
import com.ixnevel.mod_dub.R;
import com.galnerex.mrouter.core.BuildConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：dub> 历史记录列表
 */
@Route(path = "/dubbing/activity_dubbing_history")
public class DubbingHistoryActivity extends BaseActivity implements
        RequestUtil.OnHttpCallBack<List<VideoDubrecordEntity>>, DownloadVideoManager.OnDownloadVideoListener {


    private SToolBar mSToolBar;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DubbingHistoryAdapter mAdapter;
    private List<VideoDubrecordEntity> mDatas = new ArrayList<>();

    //service
    private RequestUtil mRequestUtil;
    private DownloadVideoManager mDownloadManager;

    private VideoDubrecordEntity mDubrecordEntity;
    /**
     * One-based page number, sent as a string. Refresh resets it to 1, load-more increments it,
     * and onFailed decrements it only while it is above 1.
     */
    private int mPage = 1;
    /**
     * Details of the last tapped record. It stays null until the first detail request succeeds,
     * and the download callbacks read its save paths.
     */
    private VideoDubbingInfoEntity mVideoDubbingEntity;
    private UserInfoSettingEntity mUserInfo;

    //下载文件类型 1 下载原曲 2 下载配音
    public static final int TYPE_NULL = 0;//其他
    public static final int TYPE_ORG_VIDEO = 1;//下载原曲
    public static final int TYPE_TO_DRY_SOUND = 2;//下载配音
    private int mCurrentDownLoadType = TYPE_NULL;

    public static final String TAG = "DubbingHistoryActivity";

    /**
     * 跳转
     */
    public static void startActivity(Activity activity) {
        // A plain explicit intent with no extras; the list is loaded by the screen itself.
        Intent intent = new Intent(activity, DubbingHistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected View initSkinView() {
        return null;
    }


    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColorDefault(this);//设置状态栏的颜色
        setContentView(R.layout.activity_dubbing_history);
        //统计
        AnalyticsEventAgent.getInstance().ScreenLabelDubbingRecord();
        //view
        mSToolBar = (SToolBar) fIb(R.id.id_dubbing_history_tool_bar);
        mSToolBar.setLeftClickListener(new SToolBar.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initHistoryListView();

        //service
        mRequestUtil = RequestUtil.newInstance();
        // List results arrive in this activity's onSuccessful and onFailed, which only handle the
        // record list.
        mRequestUtil.mOnHttpCallBack = this;
        mDownloadManager = new DownloadVideoManager(this);
        // Registration here is paired with unRegisterDownloadVideoManager in onDestroy.
        mDownloadManager.registerDownloadVideoManager();
        mDownloadManager.setDownloadVideoListener(this);
    }

    private void initHistoryListView() {
        mRecyclerView = getLinearLayoutRecyclerView(1, true);
        mSwipeRefreshLayout = getSwipeRefreshLayout(true, false);
        mAdapter = new DubbingHistoryAdapter(this, null);
        // When the adapter reaches the end, it calls onLoadMoreRequested, which requests the next
        // page.
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.openLoadMore(true);
        mRecyclerView.setAdapter(mAdapter);
        //item click
        mAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            // The position indexes the adapter's current data. The item's free flag is passed
            // along because it is copied onto the detail result.
            VideoDubrecordEntity item = mAdapter.getData().get(position);
            sendvideoDubrecordContent(item.id,item.free);
        });
    }
    private void sendVideoDubrecordIndex() {
        mRequestUtil.sendVideoDubrecordIndex(BuildConfigs.getInstance().getAccessToken(), String.valueOf(mPage));
    }

    /**
     * 获取配音记录详情
     */
    private void sendvideoDubrecordContent(String id,final int free) {

        // The dialog is closed on failure and on a detail result. The download path then opens its
        // own loading dialog.
        DialogUtils.showLoadingDialog(this, "正在获取信息，请稍后...");
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<VideoDubbingInfoEntity>() {

            @Override
            public void onSuccessful(RequestTypeEnum requestType, VideoDubbingInfoEntity result) {
                LogUtils.debug("获取信息成功：" + result);
                // Only VIDEO_DUBRECORD_CONTENT results are handled; results of any other type are
                // ignored.
                if (requestType.equals(RequestTypeEnum.VIDEO_DUBRECORD_CONTENT)) {
                    DialogUtils.closeLoadingDialog();
                    mVideoDubbingEntity = result;
                    // The free value from the list item replaces whatever the detail response
                    // holds.
                    mVideoDubbingEntity.free = free;
                    //数据处理 保存路径
                    updateFileSavePath();
                    // These checks read the paths that updateFileSavePath has just set, so that
                    // call must come first.
                    boolean saveOrgIsExists = FileSaveUtils.isFileExists(mVideoDubbingEntity.saveOrgPath);
                    boolean saveComposeIsExists = FileSaveUtils.isFileExists(mVideoDubbingEntity.saveComposePath);
                    //本地文件不存在则去下载
                    if (!saveOrgIsExists || !saveComposeIsExists) {
                        downloadForNetwork();
                    } else {
                        DialogUtils.closeLoadingDialog();
                        //跳转到练习记录界面
                        ExerciseRecordActivity.startActivity(DubbingHistoryActivity.this, mVideoDubbingEntity);
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtils.debug("获取信息失败：" + message);
                ToastUtils.showShort(message);
                DialogUtils.closeLoadingDialog();
            }
        };
        requestUtil.sendvideoDubrecordContent(BuildConfigs.getInstance().getAccessToken(), id);
    }

    /**
     * 下载文件，非 WiFi 时先询问
     */
    public void downloadForNetwork() {
        // On Wi-Fi the download starts at once. Otherwise a dialog asks first, and only the "是"
        // button starts it; choosing "否" starts nothing.
        final boolean wifiConnected = WiFiUtils.isWifiConnected(this);
        if (wifiConnected) {
            startDownloadFile();
        } else {
            DialogUtils.createStandardDialog(this, "下载"
                    , getString(R.string.string_not_wifi_content)
                    , "否", "是", (dialog, which) -> startDownloadFile());
        }

    }

    /**
     * 开启下载
     */
    public void startDownloadFile() {
        DialogUtils.showLoadingDialog(this, "正在下载视频，请稍后...");
        // The manager is reset each time, before the two files of the current record are set.
        mDownloadManager.reset();//重置
        // These indexes identify which file is reported in downloadFileSuccess and
        // downloadFileFailed.
        final int DUB_ORG_INDEX = 1;
        final int DUB_COMPOSE_INDEX = 2;
        mDownloadManager.setDownloadFile1(DUB_ORG_INDEX, mVideoDubbingEntity.orgPath, mVideoDubbingEntity.saveOrgPath); //原声视频
        mDownloadManager.setDownloadFile2(DUB_COMPOSE_INDEX, mVideoDubbingEntity.dubPath, mVideoDubbingEntity.saveComposePath);
        mDownloadManager.startDownload();
    }

    /**
     * 保存路径更新
     */
    private void updateFileSavePath() {
        // Example: videoKey "abc" with a dubPath containing "mp3" gives "abc.mp4" in the
        // original-video folder and "abc_<dubPath hashCode>.mp3" in the exercise folder. contains
        // matches "mp3" anywhere in the path, not just the extension. Any other dubPath gets
        // ".m4a". The hash ties the local name to the exact dubPath, so a different dub URL maps
        // to a different file.
        if (mVideoDubbingEntity != null) {
            //原声视频
            mVideoDubbingEntity.saveOrgPath = FileSaveUtils.getOrgVideoPath(this, mVideoDubbingEntity.videoKey + ".mp4");
            //是否包含mp3
            final String suffix = mVideoDubbingEntity.dubPath.contains("mp3") ? ".mp3" : ".m4a";
            //配音混音
            mVideoDubbingEntity.saveComposePath = FileSaveUtils.getExercisePath(this, mVideoDubbingEntity.videoKey + "_" + mVideoDubbingEntity.dubPath.hashCode() + suffix);
        }
    }

    @Override
    protected void onRefresh(int refreshState) {
        super.onRefresh(refreshState);
        // A refresh always restarts from the first page.
        mPage = 1;
        sendVideoDubrecordIndex();
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // The page advances before the request and is rolled back in onFailed if the request fails.
        mPage++;
        sendVideoDubrecordIndex();
    }

    @Override
    protected void permissionGrantedSuccess() {

    }

    @Override
    protected void permissionGrantedFail() {

    }

    @Override
    protected String[] getNeedPermissions() {
        // No permissions are requested, so the two permission callbacks above have nothing to do.
        return new String[0];
    }

    @Override
    public void onSuccessful(RequestTypeEnum requestType, List<VideoDubrecordEntity> result) {
        // The inherited mRefreshState is passed so the adapter can apply the page according to
        // whether it came from a refresh or a load-more.
        if (requestType.equals(RequestTypeEnum.VIDEO_UDUBRECORD_LIST)) {
            mAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, result, mRecyclerView);
            closeSwipeRefreshLayoutRefresh();
        }
    }

    @Override
    public void onFailed(String message) {
        // Example: if a load-more for page 3 fails, mPage returns to 2, so the next load-more asks
        // for page 3 again. A failed refresh leaves mPage at 1.
        if (mPage > 1) {
            mPage--;
        }
        mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
        closeSwipeRefreshLayoutRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate never created the manager.
        if (mDownloadManager != null) {
            mDownloadManager.unRegisterDownloadVideoManager();
        }
    }

    @Override
    public void downloadFileSuccess(int index, String url, String filePath) {
        // This only logs; navigation waits until both files report success in
        // downloadFileAllSuccess.
        LogUtils.debug("downloadFileSuccess 文件下成功：" + index);
    }

    @Override
    public void downloadFileAllSuccess() {
        // The dialog and the navigation are posted to the UI thread through runOnUiThread.
        runOnUiThread(() -> {
            LogUtils.debug("downloadFileAllSuccess 全部下载成功");
            DialogUtils.closeLoadingDialog();
            //跳转到练习记录界面
            ExerciseRecordActivity.startActivity(DubbingHistoryActivity.this, mVideoDubbingEntity);
        });
    }

    @Override
    public void downloadFileFailed(int index) {
        runOnUiThread(() -> {
            ToastUtils.showShort("下载文件失败");
            DialogUtils.closeLoadingDialog();
            // Both files are deleted, whichever index failed. A partial file would otherwise pass
            // the existence check on the next tap and skip the download.
            FileSaveUtils.deleteFile(mVideoDubbingEntity.saveOrgPath);//原声视频
            FileSaveUtils.deleteFile(mVideoDubbingEntity.saveComposePath);//混音文件
        });
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        // An event of type 102 runs the same reload as pull-to-refresh, starting again at page 1.
        if (event.eventType == 102) {
            onRefresh(1);
        }
    }
}
