/*
 * Shows a finished dubbing practice. The original video plays muted while the audio at
 * saveComposePath plays in step with it, above a list of subtitle scores with an average-score
 * header and a button to practise again. The entity arrives as a parcelable extra. onCreate builds
 * the list, header and video, and registers with the AudioRecorder singleton and a
 * DownloadVideoManager. Video prepare, seek and play/pause clicks are forwarded to AudioRecorder
 * so the audio follows the picture, and mIsVideoStop decides between resuming audio and starting
 * it over. The practise button requests dubbing content through RequestUtil. The download
 * callbacks then either open DubbingListActivity with mVideoDubbingE or delete the saved files.
 */
package com.ixnevel.dubbing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.utils.statusbar.StatusBarCompat;
import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.dub.DubbingSubtitleListEntity;
import com.ixnevel.corelib.entity.dub.VideoDubbingEntity;
import com.ixnevel.corelib.entity.dub.VideoDubbingInfoEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.FileSaveUtils;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.ViewUtils;
import com.ixnevel.dubbing.adapter.ExerciseRecordAdapter;
import com.ixnevel.dubbing.core.AudioRecorder;
import com.ixnevel.dubbing.core.DownloadVideoManager;
import com.ixnevel.dubbing.widget.DetailVideoView;
import com.ixnevel.dubbing.widget.DynaimcVideoView;
import com.ixnevel.mod_dub.R;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;

import fm.manager.DefinitionEntity;
import fm.manager.MediaManager;
import fm.video.VideoPlayerLayout;

import java.util.List;

@Route(path = "/dubbing/activity_exercise_record")
public class ExerciseRecordActivity extends BaseActivity
    implements AudioStateCallback, DownloadVideoManager.OnDownloadVideoListener, DetailVideoView.OnVideoClickListener {
    public static final String TAG = "ExerciseRecordActivity";
    /**
     * Intent extra key under which startActivity stores the VideoDubbingInfoEntity and onCreate
     * reads it back.
     */
    public static final String FLAG_VIDEO_DUBBING = "DubbingPreviewListActivity.videoDubbing";

    /**
     * Tags passed to DownloadVideoManager so the two downloaded files can be told apart in the
     * per-file callbacks.
     */
    public static final int TYPE_NULL = 0;
    /**
     * 原视频
     */
    public static final int TYPE_ORG_VIDEO = 1;
    /**
     * 干音
     */
    public static final int TYPE_TO_DRY_SOUND = 2;

    private RecyclerView mRecyclerView;
    private ExerciseRecordAdapter mAdapter;
    /**
     * Separate from mVideoDubbingEntity. The download paths, file deletion on failure and the
     * DubbingListActivity launch all read this field, and updateFileSavePath does nothing while it
     * is null.
     */
    VideoDubbingEntity mVideoDubbingE;
    private VideoDubbingInfoEntity mVideoDubbingEntity;
    private DynaimcVideoView mVideoView;
    private DownloadVideoManager mDownloadManager;
    /**
     * Set to true by a resume click. The prepared listener then resumes the audio instead of
     * restarting it. The flag is cleared on video completion and in onRestart.
     */
    private boolean mIsVideoStop = false;
    private AudioRecorder mAudioRecorder;
    private View mSendAudio;
    private TextView mSendAudioText;
    private UserInfoSettingEntity mUserInfo;
    private ImageView mVipLockPoint;

    /**
     * The entity must be non-null: onCreate, isVipButton, buildHeaderView and buildVideoView all
     * dereference it without checks.
     */
    public static void startActivity(Activity activity, VideoDubbingInfoEntity videoDubbingEntity) {
        Intent intent = new Intent(activity, ExerciseRecordActivity.class);
        intent.putExtra(FLAG_VIDEO_DUBBING, videoDubbingEntity);
        activity.startActivity(intent);
    }

    @Override protected View initSkinView() {
        return null;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoDubbingEntity = getIntent().getParcelableExtra(FLAG_VIDEO_DUBBING);
        StatusBarCompat.setTranslucent(getWindow(), true);
        setContentView(R.layout.activity_exercise_record);
        mRecyclerView = getLinearLayoutRecyclerView(LinearLayoutManager.VERTICAL, false);
        mAdapter = new ExerciseRecordAdapter(this, mVideoDubbingEntity.dubbingSubtitleList);
        mRecyclerView.setAdapter(mAdapter);
        mVideoView = findViewById(R.id.video_view);
        mVideoView.setOnVideoClickListener(this);
        // Sizes the player to a 16:9 height derived from the screen width.
        ViewUtils.measureHeightToScreenWidth16T9(this, mVideoView);
        mSendAudio = findViewById(R.id.send_audio);
        mVipLockPoint = findViewById(R.id.vip_lock_point);
        mSendAudioText = findViewById(R.id.send_audio_text);
        mSendAudio.setOnClickListener(view -> sendVideoDubbingContent());
        // Chooses the button's action, label and lock icon from the free flag and VIP state,
        // replacing the listener set on the line above.
        isVipButton();

        // Registering makes this activity the recorder's AudioStateCallback; onDestroy unregisters
        // it.
        mAudioRecorder = AudioRecorder.GetInstance();
        mAudioRecorder.regist(this);

        // Must run after mAdapter is created, because the header is added to it.
        buildHeaderView();
        buildVideoView();

        // The receiver registered here is unregistered in onDestroy.
        mDownloadManager = new DownloadVideoManager(this);
        mDownloadManager.registerDownloadVideoManager();
        mDownloadManager.setDownloadVideoListener(this);

        AnalyticsEventAgent.getInstance().ScreenLabelDubbingRecordDetail();
    }

    /**
     * VIP
     */
    private void isVipButton() {
        // A free item (free == 1) or a VIP user (getIsVip() == 1) gets the practise-again action;
        // any other case gets the upgrade path.
        if (mVideoDubbingEntity.free == 1) {
            mSendAudio.setOnClickListener(view -> sendVideoDubbingContent());
            mVipLockPoint.setVisibility(View.GONE);
            mSendAudioText.setText("再练一次");
        } else if (UserInfoConfigs.getInstance().getIsVip() == 1) {
            mSendAudio.setOnClickListener(view -> sendVideoDubbingContent());
            mVipLockPoint.setVisibility(View.GONE);
            mSendAudioText.setText("再练一次");
        } else {
            // The click opens the VIP centre. If the route is lost, the configured pay callback
            // runs instead, when one is set.
            mSendAudio.setOnClickListener(view -> CoreRouter.getInstance()
                .payActivityVipCenter(ExerciseRecordActivity.this, new RouterNavCallback() {
                    @Override public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                            BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                        }
                    }
                }));
            mVipLockPoint.setVisibility(View.VISIBLE);
            mSendAudioText.setText("升级VIP");
        }
    }

    private void startDubbingListActivityTo() {
        LogUtils.debug("进入配音详情页面");
        updateFileSavePath();
        // When both saved files already exist, only the loading dialog is closed. Otherwise the
        // dialog is shown and both files are downloaded.
        if (FileSaveUtils.isFileExists(mVideoDubbingEntity.saveOrgPath) && FileSaveUtils.isFileExists(
            mVideoDubbingEntity.saveToDrySoundPath)) {
            DialogUtils.closeLoadingDialog();
        } else {
            DialogUtils.showLoadingDialog(this, "正在下载视频，请稍后...");
            startDownloadFile();
        }
    }

    private void sendVideoDubbingContent() {
        // The reply is handled by a DubbingContentCallback that holds this activity.
        DialogUtils.showLoadingDialog(this, "正在获取信息，请稍后...");
        RequestUtil ru = RequestUtil.newInstance();
        ru.mOnHttpCallBack = new DubbingContentCallback(this);
        ru.sendVideoDubbingContent(BuildConfigs.getInstance().getAccessToken(), mVideoDubbingEntity.videoKey);
    }

    /**
     * 下载文件
     */
    public void startDownloadFile() {
        DialogUtils.showLoadingDialog(this, "正在下载视频，请稍后...");
        // The manager is reset before both download slots are filled, so each call starts a fresh
        // pair tagged TYPE_ORG_VIDEO and TYPE_TO_DRY_SOUND.
        mDownloadManager.reset();
        mDownloadManager.setDownloadFile1(TYPE_ORG_VIDEO, mVideoDubbingE.orgPath, mVideoDubbingE.saveOrgPath);
        mDownloadManager.setDownloadFile2(TYPE_TO_DRY_SOUND, mVideoDubbingE.audioPath, mVideoDubbingE.saveToDrySoundPath);
        mDownloadManager.startDownload();
    }

    /**
     * 更新需要存储的文件路徑
     */
    final void updateFileSavePath() {
        // Paths derive from videoKey. For key "abc", the original video is saved as "abc.mp4", and
        // the dry sound and composed audio as "abc.mp3", each in its own FileSaveUtils directory.
        if (mVideoDubbingE != null) {
            String orgVideoPath = FileSaveUtils.getOrgVideoPath(this, mVideoDubbingE.videoKey + ".mp4");
            String toDrySoundAudioPath = FileSaveUtils.getToDrySoundAudioPath(this, mVideoDubbingE.videoKey + ".mp3");
            String composeAudioPath = FileSaveUtils.getComposeAudioPath(this, mVideoDubbingE.videoKey + ".mp3");
            mVideoDubbingE.saveOrgPath = orgVideoPath;
            mVideoDubbingE.saveToDrySoundPath = toDrySoundAudioPath;
            mVideoDubbingE.saveComposePath = composeAudioPath;
        }
    }

    private void buildVideoView() {
        DefinitionEntity definitionEntity = new DefinitionEntity();
        // The video plays from the saved original-video path rather than a remote URL.
        definitionEntity.clarity = " ";
        definitionEntity.clarityUrl = mVideoDubbingEntity.saveOrgPath;

        mVideoView.setUp(definitionEntity, 0, "", null);
        // Forwarding seeks keeps the dubbed audio aligned with the video position.
        mVideoView.setVideoPlayerSeekToCallback(position -> {
            if (mAudioRecorder != null) {
                mAudioRecorder.seekTo(position);
            }
        });
        mVideoView.startOrStopVideo();

        // After a resume click, only the audio continues. Otherwise the video's player is muted
        // and the composed audio starts from the beginning, so the user hears their own dub over
        // the picture.
        mVideoView.setOnPreparedListener(() -> {
            if (mIsVideoStop) {
                mAudioRecorder.startContinuePlaying();
            } else {
                MediaManager.instance().mediaPlayer.setVolume(0, 0);
                mAudioRecorder.onPlay(true, mVideoDubbingEntity.saveComposePath);
            }
        });
        // Clearing the flag makes the next prepare start the audio afresh.
        mVideoView.setOnCompletionListener(() -> {
            mIsVideoStop = false;
        });
    }

    /**
     * Adds a header showing the average score of all subtitles.
     */
    private void buildHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_dubbing_preview_list, null);
        TextView overallView = headerView.findViewById(R.id.overall);

        List<DubbingSubtitleListEntity> dubbingSubtitleList = mVideoDubbingEntity.dubbingSubtitleList;
        double totalScore = 0;
        // Each score is a string. A non-numeric score makes parseDouble throw.
        for (int i = 0; i < dubbingSubtitleList.size(); i++) {
            totalScore += Double.parseDouble(dubbingSubtitleList.get(i).score);
        }
        // Example: scores "80", "90", "70" give 240 / 3 = 80, so a blue background and the text
        // "80". An empty list gives NaN, which fails both thresholds and so falls to red with the
        // text "0".
        double avgScore = totalScore / dubbingSubtitleList.size();
        int backgroundResource;
        if (avgScore >= 85) {
            backgroundResource = R.drawable.ic_score_video_green;
        } else if (avgScore >= 60) {
            backgroundResource = R.drawable.ic_score_video_blue;
        } else {
            backgroundResource = R.drawable.ic_score_video_red;
        }
        overallView.setBackgroundResource(backgroundResource);
        // The cast truncates, so an average of 92.5 shows "92".
        overallView.setText(String.valueOf((int) avgScore));
        mAdapter.addHeaderView(headerView);
    }

    @Override protected String[] getNeedPermissions() {
        return new String[0];
    }

    @Override protected void permissionGrantedSuccess() {

    }

    @Override protected void permissionGrantedFail() {

    }

    @Override protected boolean isStateColor() {
        return false;
    }

    /**
     * Stops audio playback when the screen is hidden, so the audio does not keep playing without
     * the video.
     */
    @Override protected void onStop() {
        super.onStop();
        if (mAudioRecorder != null) {
            mAudioRecorder.onPlay(false, null);
        }
    }

    /**
     * Returning to the screen rebuilds the player, so video and audio start over together instead
     * of resuming.
     */
    @Override protected void onRestart() {
        super.onRestart();
        mIsVideoStop = false;
        buildVideoView();
    }

    /**
     * Stops the audio, detaches both listeners and releases every player, so neither singleton
     * keeps calling into a destroyed activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (mAudioRecorder != null) {
            mAudioRecorder.onPlay(false, null);
            mAudioRecorder.unregist(this);
        }

        if (mDownloadManager != null) {
            mDownloadManager.unRegisterDownloadVideoManager();
        }
        VideoPlayerLayout.releaseAllVideos();
    }

    @Override public void onVideoClick(View view) {
        int id = view.getId();
        if (id == R.id.standard_back) {
            finish();
        } else if (id == R.id.start) {
            // When currentState is 2, the click resumes the audio and sets mIsVideoStop so the
            // prepared listener continues instead of restarting. Any other state pauses the audio.
            if (mVideoView.currentState == 2) {
                LogUtils.debug("回复播放");
                mIsVideoStop = true;
                mAudioRecorder.startContinuePlaying();
            } else {
                LogUtils.debug("暂停");
                if (mAudioRecorder != null) {
                    mAudioRecorder.pausePlaying();
                }
            }
        }
    }

    @Override public void audioPlayComplete() {

    }

    @Override public void audioPlayError() {

    }

    @Override public void audioUrlDuration(long duration) {

    }

    @Override public void downloadFileSuccess(int type, String url, String saveFile) {
        LogUtils.debug("downloadFileSuccess 文件下成功：" + type);
    }

    /**
     * Runs on the UI thread so the dialog and the activity launch happen on the main thread
     * whatever thread reports completion.
     */
    @Override public void downloadFileAllSuccess() {
        runOnUiThread(() -> {
            LogUtils.debug("downloadFileAllSuccess 全部下载成功");
            DialogUtils.closeLoadingDialog();
            DubbingListActivity.startActivity(this, mVideoDubbingE);
        });
    }

    /**
     * All three saved files are deleted so partial downloads are not left at the saved paths.
     */
    @Override public void downloadFileFailed(int type) {
        runOnUiThread(() -> {
            LogUtils.debug("downloadFileFailed 文件下载失败：" + type);
            ToastUtils.showShort("下载文件失败");
            DialogUtils.closeLoadingDialog();
            FileSaveUtils.deleteFile(mVideoDubbingE.saveOrgPath);
            FileSaveUtils.deleteFile(mVideoDubbingE.saveToDrySoundPath);
            FileSaveUtils.deleteFile(mVideoDubbingE.saveComposePath);
        });
    }

    @Override public void onEventHandler(EventBusManager.MessageEvent messageEvent) {
        // An event of this type re-runs isVipButton so the button reflects the current free flag
        // and VIP state.
        if (messageEvent.eventType == 50000100) {
            isVipButton();
        }
    }
}
