/*
 * Shows the details of one video, chosen by a video key passed in the launching intent. onCreate
 * sends two requests. One fetches the video's content info, which fills the title, topics,
 * collapsible description and player. The other fetches related videos for a grid whose items
 * reopen this screen. The dubbing button checks Wi-Fi and the record-audio permission, then
 * fetches dubbing content and downloads the original video and the dry-sound audio one after the
 * other, tracked by mCurrentDownLoadType, before opening DubbingListActivity. Leaving through the
 * back key or the player's back view finishes the activity and sets whether onDestroy releases all
 * players.
 */
package com.ixnevel.dubbing.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.utils.statusbar.StatusBarCompat;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.TopicListEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.dub.VideoDubbingEntity;
import com.ixnevel.corelib.entity.dub.VideoEntity;
import com.ixnevel.corelib.entity.dub.VideoInfoEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.FileSaveUtils;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.ViewUtils;
import com.ixnevel.corelib.utils.WiFiUtils;
import com.ixnevel.dubbing.adapter.DubbingInfoBottomAdapter;
import com.ixnevel.dubbing.callback.DownlodCallBack;
import com.ixnevel.dubbing.core.DownLoadeManager;
import com.ixnevel.dubbing.widget.DetailVideoView;
import com.ixnevel.dubbing.widget.DynaimcVideoView;
import com.ixnevel.mod_dub.R;
import com.galnerex.mrouter.core.BuildConfigs;

import fm.manager.DefinitionEntity;
import fm.video.VideoPlayerLayout;

import java.util.List;

@Route(path = "/dubbing/activity_dubbing_info")
public class DubbingInfoActivity extends BaseActivity implements DownlodCallBack, DetailVideoView.OnVideoClickListener {
    private NestedScrollView mNestedScrollView;
    private TextView mMore;
    private DubbingInfoBottomAdapter mAdapter;
    /**
     * Read once in onCreate and sent with every request this screen makes.
     */
    private String mVideoKey;
    private VideoInfoEntity mVideoInfoEntity;
    private TextView mTitle;
    private TextView mTopic;
    private TextView mVideoDesc;
    private View mVideoDescPoint;
    private ViewGroup mVideoDescLayout;
    private Button mGoDubbing;
    private RequestUtil mRequestUtil;
    private UserInfoSettingEntity mUserInfo;
    private DynaimcVideoView mVideoView;
    public static final String FLAG_DUBING_VIDEO_KEY = "dubbing.info.activity.video.key";
    private DownLoadeManager mDownLoadeManager;
    /**
     * Download step state. TYPE_NULL means the original video is next and TYPE_ORG_VIDEO means the
     * audio is next. TYPE_TO_DRY_SOUND is set only briefly before the state is reset to TYPE_NULL.
     */
    public static final int TYPE_NULL = 0;
    public static final int TYPE_ORG_VIDEO = 1;
    public static final int TYPE_TO_DRY_SOUND = 2;
    private int mCurrentDownLoadType = TYPE_NULL;
    private VideoDubbingEntity mVideoDubbingEntity;
    /**
     * Makes the pre-draw listener record the full description line count only on its first pass.
     */
    private boolean mHasMesure;
    /**
     * Full line count of the description, measured before it is clamped to two lines and restored
     * when the description is expanded.
     */
    private int mMaxLines;
    private boolean mIsOpen;
    private boolean isMeasureVideoDesc;
    private int mMaxVideoDescLines;
    /**
     * Defaults to true. A related-item tap sets it to false so onDestroy skips the static
     * releaseAllVideos, which could otherwise stop the player of the newly opened instance.
     */
    private boolean mIsReleaseAllVideos = true;
    private RecyclerView mRecyclerView;
    private static final String TAG = "DubbingInfoActivity";

    public static void startActivity(Activity context, String key) {
        Intent intent = new Intent(context, DubbingInfoActivity.class);
        intent.putExtra(FLAG_DUBING_VIDEO_KEY, key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before sendVideoContentInfo and sendVideoRelated below, because both send
        // it.
        mVideoKey = getIntent().getStringExtra(FLAG_DUBING_VIDEO_KEY);
        setContentView(R.layout.activity_dubbing_info);
        StatusBarCompat.setTranslucent(getWindow(), true);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        mNestedScrollView.scrollTo(0, 0);
        mGoDubbing = (Button) findViewById(R.id.go_dubbing);
        mRecyclerView = getGridLayoutRecyclerView(0, false);
        // Starts with no data; the related-videos request fills it.
        mAdapter = new DubbingInfoBottomAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        mMore = (TextView) findViewById(R.id.more);
        mVideoView = ((DynaimcVideoView) findViewById(R.id.video_view));
        ViewUtils.measureHeightToScreenWidth16T9(this, mVideoView);
        mDownLoadeManager = new DownLoadeManager();
        // Registers this activity for download callbacks; onDestroy unregisters it.
        mDownLoadeManager.regist(this);
        sendVideoContentInfo();
        sendVideoRelated();
        mAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            //这里传递videoKey，进入本页面
            VideoEntity videoEntity = mAdapter.getData().get(position);
            // Opens a fresh instance for the tapped video, then finishes this one without the
            // global player release.
            startActivity(this, videoEntity.videoKey);
            onReleaseAllVideos(false);
        });
        mVideoView.setOnVideoClickListener(this);
        mMore.setOnClickListener(v -> {
            AnalyticsEventAgent.getInstance().EventDubbingMoreVideo();
            DubbingActivity.startActivity(this);
        });
    }

    @Override
    protected void onRefresh(int oldState) {
        super.onRefresh(oldState);
        sendVideoRelated();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and its result are examined, which matches the
        // single-permission request made from the dubbing button.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        String permission = permissions[0];
        int result = grantResults[0];
        if ("".equals(permission) || permission == null) {
            return;
        }
        // A toast appears only when the record-audio permission is denied. Any other outcome,
        // including a grant, goes on to fetch the dubbing content.
        if (Manifest.permission.RECORD_AUDIO.equals(permission)
                && result != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showShort("禁止'录音权限'将不能进行配音");
        } else {
            sendVideoDubbingContent();
        }
    }

    private void sendVideoContentInfo() {
        // Each request gets its own RequestUtil and callback, and the type check ignores responses
        // of any other request type.
        RequestUtil util = RequestUtil.newInstance();
        util.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<VideoInfoEntity>() {
            @Override
            public void onSuccessful(RequestTypeEnum type, VideoInfoEntity data) {
                if (type.equals(RequestTypeEnum.VIDEO_CONTENT_INFO)) {
                    mVideoInfoEntity = data;
                    // The entity has to be stored first, because initViewContent reads it
                    // throughout.
                    initViewContent();
                    LogUtils.debug("mVideoInfoEntity: " + mVideoInfoEntity);
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showShort(error);
            }
        };
        util.sendVideoContentInfo(BuildConfigs.getInstance().getAccessToken(), mVideoKey);
    }

    private void sendVideoRelated() {
        RequestUtil util = RequestUtil.newInstance();
        util.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<List<VideoEntity>>() {
            @Override
            public void onSuccessful(RequestTypeEnum type, List<VideoEntity> data) {
                if (type.equals(RequestTypeEnum.VIDEO_RELATED)) {
                    // Success and failure both close the swipe-refresh indicator, so a
                    // pull-to-refresh never stays spinning.
                    mAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, data, mRecyclerView);
                    closeSwipeRefreshLayoutRefresh();
                }
            }

            @Override
            public void onFailed(String error) {
                mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
                closeSwipeRefreshLayoutRefresh();
            }

        };
        util.sendVideoRelated(BuildConfigs.getInstance().getAccessToken(), mVideoKey);
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    /**
     * Shows a loading dialog and fetches the dubbing entity, then sets its local paths. If both
     * files already exist it opens the list at once; otherwise it starts the two-step download.
     * The dialog is closed on failure, on the direct open, or later by the download callbacks.
     */
    final void sendVideoDubbingContent() {
        DialogUtils.showLoadingDialog(this, "正在获取信息，请稍后...");
        RequestUtil util = RequestUtil.newInstance();
        util.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<VideoDubbingEntity>() {
            @Override
            public void onSuccessful(RequestTypeEnum type, VideoDubbingEntity data) {
                if (type.equals(RequestTypeEnum.VIDEO_DUBBING_CONTENT)) {
                    mVideoDubbingEntity = data;
                    // The existence check below reads the paths, so they have to be set first.
                    updateFileSavePath();
                    //判断两个文件是否存在
                    if (FileSaveUtils.isFileExists(mVideoDubbingEntity.saveOrgPath) && FileSaveUtils.isFileExists(mVideoDubbingEntity.saveToDrySoundPath)) {
                        DialogUtils.closeLoadingDialog();
                        DubbingListActivity.startActivity(DubbingInfoActivity.this, mVideoDubbingEntity);
                    } else {
                        DialogUtils.showLoadingDialog(DubbingInfoActivity.this, "正在下载视频，请稍后...");
                        downloadFileByType();
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showShort(error);
                DialogUtils.closeLoadingDialog();
            }
        };
        util.sendVideoDubbingContent(BuildConfigs.getInstance().getAccessToken(), mVideoKey);
    }

    /**
     * Derives the local file paths from the video key: for key "abc", the original becomes
     * "abc.mp4" and both the dry-sound and composed audio become "abc.mp3", each under its own
     * FileSaveUtils directory. It does nothing while the entity is null.
     */
    private void updateFileSavePath() {
        if (mVideoDubbingEntity != null) {
            String savePath = FileSaveUtils.getOrgVideoPath(this, mVideoDubbingEntity.videoKey + ".mp4");
            String downloadPath = FileSaveUtils.getToDrySoundAudioPath(this, mVideoDubbingEntity.videoKey + ".mp3");
            String composeAudioPath = FileSaveUtils.getComposeAudioPath(this, mVideoDubbingEntity.videoKey + ".mp3");
            mVideoDubbingEntity.saveOrgPath = savePath;
            mVideoDubbingEntity.saveToDrySoundPath = downloadPath;
            mVideoDubbingEntity.saveComposePath = composeAudioPath;
        }
    }

    /**
     * Returns early until the content info has arrived. Called from initViewContent and again from
     * onRestart, because onPause releases all players.
     */
    private void buildVideoView() {
        if (mVideoInfoEntity == null) {
            return;
        }
        DefinitionEntity definitionEntity = new DefinitionEntity();
        definitionEntity.clarity = " ";
        String savePath = FileSaveUtils.getOrgVideoPath(this, mVideoInfoEntity.videoKey + ".mp4");
        // Prefers a local copy left by an earlier dubbing download; otherwise it streams from the
        // remote orgPath.
        if (!FileSaveUtils.isFileExists(savePath)) {
            savePath = mVideoInfoEntity.orgPath;
        }
        LogUtils.debug("orgPath: " + savePath);
        definitionEntity.clarityUrl = savePath;
        mVideoView.setUp(definitionEntity, 0, "", null);
        mVideoView.setCoverImageView(mVideoInfoEntity.imgpath);
        mVideoView.startOrStopVideo();
    }

    /**
     * Runs only after the content info arrives: it binds the text views, installs the description
     * toggle, the pre-draw measurer and the dubbing button, then builds the player.
     */
    private void initViewContent() {
        mTitle = (TextView) findViewById(R.id.title);
        mTopic = (TextView) findViewById(R.id.topic);
        mVideoDesc = (TextView) findViewById(R.id.video_desc);
        mVideoDescPoint = findViewById(R.id.video_desc_point);
        mVideoDescLayout = (ViewGroup) findViewById(R.id.video_desc_layout);
        mTitle.setText(mVideoInfoEntity.title);
        StringBuilder sb = new StringBuilder();
        // Joins topics with a trailing space each, so ["a", "b"] becomes "a b ". A null list gives
        // an empty string.
        List<TopicListEntity> list = mVideoInfoEntity.topicList;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).topic1);
                sb.append(" ");
            }
        }
        mTitle.setText(mVideoInfoEntity.title);
        mTopic.setText(sb.toString());
        mVideoDesc.setText(mVideoInfoEntity.videoDesc);
        // Switches between two ellipsized lines and the full mMaxLines, rotating the arrow
        // indicator to match.
        mVideoDescLayout.setOnClickListener(v -> {
            if (mIsOpen) {
                //关闭
                mIsOpen = false;
                mVideoDesc.setMaxLines(2);
                mVideoDesc.setEllipsize(TextUtils.TruncateAt.END);
                mVideoDescPoint.setRotation(0);
            } else {
                //展开
                mIsOpen = true;
                mVideoDesc.setMaxLines(mMaxLines);
                mVideoDesc.setEllipsize(null);
                mVideoDescPoint.setRotation(180);
            }
            mVideoDesc.postInvalidate();
        });
        // The listener fires before every draw but acts only once. It records the full line count
        // before clamping to two lines, so that expanding can restore the full height. It returns
        // true so drawing proceeds.
        mVideoDesc.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (!mHasMesure) {
                mMaxLines = mVideoDesc.getLineCount();
                mVideoDesc.setMaxLines(2);
                mIsOpen = false;
                mHasMesure = true;
            }
            return true;
        });
        mGoDubbing.setOnClickListener(v -> {
            AnalyticsEventAgent.getInstance().EventDubbingGoTo(mVideoKey);
            // On Wi-Fi the permission is checked first. Off Wi-Fi a confirmation dialog appears
            // instead, and its positive button starts the fetch directly.
            if (WiFiUtils.isWifiConnected(this)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    sendVideoDubbingContent();
                }
            } else {
                XSDialogHelper.createDownloadDialog(this)
                        .setCancelable(true)
                        .setPositiveButtonText(R.string.txt_down_ok)
                        .setNegativeButtonText(R.string.txt_down_no)
                        .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendVideoDubbingContent();
                            }
                        })
                        .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setMsgTitle("当前是非WIFI网络")
                        .setDescRes(R.string.string_is_download)
                        .create()
                        .show();
            }
        });
        buildVideoView();
    }

    @Override
    protected String[] getNeedPermissions() {
        return new String[0];
    }

    /**
     * Picks the file from the current step. TYPE_NULL downloads orgPath to saveOrgPath, and
     * TYPE_ORG_VIDEO downloads audioPath to saveToDrySoundPath. Any other state downloads nothing.
     */
    private void downloadFileByType() {
        if (mCurrentDownLoadType == TYPE_NULL) {
            mDownLoadeManager.downFileUrl(mVideoDubbingEntity.saveOrgPath, mVideoDubbingEntity.orgPath);
        } else if (mCurrentDownLoadType == TYPE_ORG_VIDEO) {
            mDownLoadeManager.downFileUrl(mVideoDubbingEntity.saveToDrySoundPath, mVideoDubbingEntity.audioPath);
        }
    }

    @Override
    public void downloadFilesFailed(final String msg) {
        // Resets the step so the next attempt starts again from the original video. It also
        // deletes both target files so that a partial file cannot pass the existence check in
        // sendVideoDubbingContent.
        runOnUiThread(() -> {
            ToastUtils.showShort("下载失败，请重试");
            DialogUtils.closeLoadingDialog();
            mCurrentDownLoadType = TYPE_NULL;
            //删除下载失败的文件
            FileSaveUtils.deleteFile(mVideoDubbingEntity.saveOrgPath);
            FileSaveUtils.deleteFile(mVideoDubbingEntity.saveToDrySoundPath);
        });
    }

    @Override
    public void downloadFilesSuccess(String path) {

    }

    @Override
    public void downloadOneResourceSuccess(String path) {
        // Advances the two-step chain. The first success moves TYPE_NULL to TYPE_ORG_VIDEO and
        // starts the audio download. The second success closes the dialog, resets to TYPE_NULL and
        // opens the dubbing list.
        runOnUiThread(() -> {
            if (mCurrentDownLoadType == TYPE_NULL) {
                mCurrentDownLoadType = TYPE_ORG_VIDEO;
                downloadFileByType();
            } else if (mCurrentDownLoadType == TYPE_ORG_VIDEO) {
                mCurrentDownLoadType = TYPE_TO_DRY_SOUND;
                DialogUtils.closeLoadingDialog();
                //下载完成
                mCurrentDownLoadType = TYPE_NULL;
                DubbingListActivity.startActivity(DubbingInfoActivity.this, mVideoDubbingEntity);
            }
            LogUtils.debug("下载成功：" + mVideoDubbingEntity);
        });
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    @Override
    protected void permissionGrantedSuccess() {

    }

    @Override
    protected void permissionGrantedFail() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the player because onPause released it.
        buildVideoView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerLayout.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDownLoadeManager.unregist(this);
        // False only when leaving through a related-item tap, so the next screen's player
        // survives.
        if (mIsReleaseAllVideos) {
            VideoPlayerLayout.releaseAllVideos();
        }
    }

    @Override
    public void onVideoClick(View view) {
        // Only the player's back view finishes the screen; other clicks are ignored.
        if (view.getId() == R.id.standard_back) {
            onReleaseAllVideos(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and finishes the screen with a full player release, instead of
        // using the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onReleaseAllVideos(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the flag that onDestroy reads, then finishes the activity.
     */
    private void onReleaseAllVideos(boolean releaseAllVideos) {
        mIsReleaseAllVideos = releaseAllVideos;
        finish();
    }
}
