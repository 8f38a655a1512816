/*
 * Shows a video above a list of subtitle sentences. For each sentence the user can preview it with
 * sound, record and score their own reading, or replay that recording, and the scored recordings
 * can then be composed into one dubbed track. A click passes through isPlayVideo, which stops
 * whatever is running and stores the selected sentence, progress view, row position and action
 * type in shared fields. The handler for that action seeks the video, and onSeekComplete starts
 * the video plus recording or replay, then schedules a one-shot timer for the sentence length.
 * When the timer fires, runProgressTimer stops the recording or replay on the UI thread, and the
 * engine's OnResult or OnError stores the score and lets clicks through again.
 */
package com.ixnevel.dubbing.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.Tool.Function.ComposeVideoManager;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.constraint.ResultBody;
import com.example.ui.utils.statusbar.StatusBarCompat;
import com.example.ui.widget.RecordProgress;
import com.example.ui.widget.dialog.CommonMessageDialog;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.entity.ComposeEntity;
import com.ixnevel.corelib.entity.SentenceDetail;
import com.ixnevel.corelib.entity.dub.VideoDubbingEntity;
import com.ixnevel.corelib.entity.dub.VideoLetterEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ViewUtils;
import com.ixnevel.dubbing.adapter.DubbingListAdapter;
import com.ixnevel.dubbing.core.AudioRecorder;
import com.ixnevel.dubbing.core.EngineManager;
import com.ixnevel.dubbing.widget.MiniVideoView;
import com.ixnevel.mod_dub.R;
import com.galnerex.mrouter.core.NativeConfigs;

import fm.manager.DefinitionEntity;
import fm.video.VideoPlayerLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the activity under this ARouter path, so it can be opened by route as well as through
 * startActivity.
 */
@Route(path = "/dubbing/activity_dubbing_list")
public class DubbingListActivity extends BaseActivity implements AudioStateCallback, EngineManager.SingCallBack, MiniVideoView.OnSeekCompleteListener {

    private static final String TAG = "DubbingListActivity";
    /**
     * 视频进入配音列表的 flag key
     */
    public static final String FLAG_VIDEO_DUBBING = "dubbing.list.activity.video.dubbing.entity";
    /**
     * 视频进入配音列表的实体类
     */
    VideoDubbingEntity mVideoDubbingEntity;
    /**
     * Video显示的控件
     */
    private MiniVideoView mVideoView;
    /**
     * 记录录音的 控件
     */
    private RecordProgress mRecordProgress;
    /**
     * 记录导入的字母栏目实体类
     */
    private VideoLetterEntity mCurrentLetterEntity;
    /**
     * 上次点击的 Postion
     */
    private int mLastClickPos = 0;
    /**
     * 引擎 Manager
     */
    private EngineManager mEngineManager;
    /**
     * 音频录制 Manager
     */
    private AudioRecorder mAudioRecorder;
    /**
     * 列表 View
     */
    private RecyclerView mRecyclerView;
    /**
     * 立即配音 Button
     */
    private Button mGoDubbing;
    /**
     * 进度条 时间 Timer
     */
    private Timer mUpdateProgressTimer;
    /**
     * One-shot task on mUpdateProgressTimer; when it fires at the end of the sentence span, it
     * stops recording or replay through runProgressTimer.
     */
    private ProgressTimerTask mProgressTimerTask;
    /**
     * 配音时 评测超过 20 秒 Timer
     */
    private Timer mDubbingTimer;
    /**
     * One-shot task that closes the loading dialog if no score or error has closed it within 20
     * seconds after a recording stops.
     */
    private DubbingTimerTask mDubbingTimerTask;
    /**
     * 当前点击的 type 【 PLAY 】【 记录 】【 录音回放 】
     */
    private int mCurrentType;
    /**
     * 判断 Video 是否在 Seeking
     */
    private boolean mToSeeking;
    /**
     * 是否正在录音评测中
     */
    private boolean mVideoPlaying;
    /**
     * 视频是否已完成首次初始化
     */
    private boolean mIsInitVideoSuccess = false;
    /**
     * 列表适配器
     */
    private DubbingListAdapter mAdapter;
    /**
     * 已评测的条目数
     */
    private int mIsEvaluation;
    /**
     * 音频管理器
     */
    private AudioManager mAudioManager;
    /**
     * Error Dialog 是否弹框
     */
    private boolean mIsOpenErrorDialog = false;

    /**
     * The entity travels as a Parcelable extra under FLAG_VIDEO_DUBBING; onCreate reads it back
     * and dereferences its subtitle list at once, so it must not be null.
     */
    public static void startActivity(Activity context, VideoDubbingEntity entity) {
        Intent intent = new Intent(context, DubbingListActivity.class);
        intent.putExtra(FLAG_VIDEO_DUBBING, entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        mVideoDubbingEntity = intent.getParcelableExtra(FLAG_VIDEO_DUBBING);
        setContentView(R.layout.activity_dubbing_list);
        StatusBarCompat.setTranslucent(this.getWindow(), true);
        // The recorder is a shared instance; this registration is undone in onDestroy, as is the
        // engine's sing callback.
        mAudioRecorder = AudioRecorder.GetInstance();
        mAudioRecorder.regist(this);
        mEngineManager = new EngineManager(this);
        mEngineManager.addSingCallBack(this);
        mEngineManager.initEngine();

        mRecyclerView = getLinearLayoutRecyclerView(1, false);
        mAdapter = new DubbingListAdapter(this, mVideoDubbingEntity.videoSubtitleList);
        // Row 0 starts as the selected row, matching the first sentence that the prepared listener
        // seeks to.
        mAdapter.setLastPostion(0);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.openLoadMore(true);
        mRecyclerView.setAdapter(mAdapter);

        buildFooterView();
        buildVideoView();
        // A row tap is always handled as a type 1 preview and is dropped while a recording waits
        // for its score.
        mAdapter.setOnDubbingItemClickListener((index, item, data, position) -> {
            if (isPlayVideo(data, index, position, 1)) {
                clickPlay(1, item, data, position);
            }
        });
        mAdapter.setOnRecordProgressClickListener((index, item, data, position) -> {
            RecordProgress status = (RecordProgress) item;
            if (isPlayVideo(data, status, position, index)) {
                // Action 1 plays the original sentence at system volume, 2 records and scores with
                // the video muted, and 3 replays the user's saved recording over the muted video.
                switch (index) {
                    case 1:
                        clickPlay(index, item, data, position);
                        break;
                    case 2:
                        clickRecordPlay(index, item, data, position);
                        break;
                    case 3:
                        clickMyPlay(index, item, data, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 判断 视频是否可以处于 Seeking 或 播放状态
     */
    private boolean isPlayVideo(VideoLetterEntity entity, RecordProgress progressView, int position, int type) {
        // mVideoPlaying stays true from clickRecordPlay until OnResult or OnError, so no click can
        // interrupt a recording that waits for its score.
        if (mVideoPlaying) {
            return false;
        } else {
            // The previous sentence's progress view, video, replay and pending stop timer are all
            // halted before the shared fields are replaced.
            if (mRecordProgress != null) {
                mRecordProgress.stopProgress();
            }
            if (mVideoView != null) {
                mVideoView.videoStop();
            }
            if (mAudioRecorder != null) {
                mAudioRecorder.onPlay(false, null);
            }
            cancelProgressTimer();
            mCurrentLetterEntity = entity;
            mRecordProgress = progressView;
            mLastClickPos = position;
            mCurrentType = type;
            mToSeeking = true;
            return true;
        }
    }

    /**
     * 跟读功能
     */
    private void clickPlay(int index, View item, VideoLetterEntity data, int position) {
        // Nothing starts here; playback and the stop timer begin in onSeekComplete once the seek
        // to beginTime has finished.
        mVideoView.seekTo(data.beginTime);
        mVideoView.setVolume(getVolume(), getVolume());
    }

    /**
     * 开始记录
     */
    private void clickRecordPlay(int index, View item, VideoLetterEntity data, int position) {
        // Locks out clicks until the engine answers; the row flags mark this row as recording, and
        // the row is redrawn with payload 0.
        mVideoPlaying = true;
        mAdapter.setIsItemClick(false);
        data.isPlayClick = false;
        data.isRecordPlayClick = true;
        data.isMyPlay = false;
        mAdapter.notifyItemChanged(position, 0);
        mVideoView.seekTo(data.beginTime);
        // The video runs silently while the engine records, which starts in onSeekComplete.
        mVideoView.setVolume(0, 0);
    }

    /**
     * 录音回放
     */
    private void clickMyPlay(int index, View item, VideoLetterEntity data, int position) {
        // The user's audio is started by AudioRecorder in onSeekComplete, while the video runs
        // muted from the sentence start.
        mVideoView.seekTo(data.beginTime);
        mVideoView.setVolume(0, 0);
    }

    /**
     * 开启实时 计时
     */
    private void startProgressTimer(long duration) {
        // An earlier timer is cancelled first so that only one stop task is pending; a cancelled
        // Timer can't be scheduled again, so a new one is made.
        cancelProgressTimer();
        LogUtils.debug("开启定时器");
        mUpdateProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        // Runs once after duration milliseconds, not repeatedly.
        mUpdateProgressTimer.schedule(mProgressTimerTask, duration);
    }

    /**
     * 取消 计时
     */
    public void cancelProgressTimer() {
        LogUtils.debug("关闭定时器");
        // Either may be null before the first schedule; cancelling twice has no further effect, so
        // repeated calls do nothing more.
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * 开启计时
     */
    private void startDubbingTimer() {
        cancelDubbingTimer();
        LogUtils.debug("开启定时器");
        mDubbingTimer = new Timer();
        mDubbingTimerTask = new DubbingTimerTask();
        // Fires once after 20 000 ms and only closes the loading dialog; OnResult cancels it when
        // a score arrives in time.
        mDubbingTimer.schedule(mDubbingTimerTask, 20 * 1000);
    }

    /**
     * 取消配音计时
     */
    public void cancelDubbingTimer() {
        if (mDubbingTimer != null) {
            mDubbingTimer.cancel();
        }
        if (mDubbingTimerTask != null) {
            mDubbingTimerTask.cancel();
        }
    }

    /**
     * 开始恢复状态时
     */
    private void runProgressTimer() {
        // Called from the Timer thread, so views, the adapter and the engine are touched on the UI
        // thread.
        runOnUiThread(() -> {
            switch (mCurrentType) {
                case 2:
                    // Stopping the engine ends the recording, and the result or error follows; the
                    // loading dialog is skipped while an error dialog is open, and the 20-second
                    // timer bounds how long it waits.
                    mEngineManager.stopRecord();
                    if (!mIsOpenErrorDialog) {
                        DialogUtils.showLoadingDialog(this, "请稍后...");
                    }
                    startDubbingTimer();
                    // Marks the current row as played and recorded and redraws it at
                    // mLastClickPos.
                    mCurrentLetterEntity.isPlayClick = true;
                    mCurrentLetterEntity.isRecordPlayClick = true;
                    if (mCurrentLetterEntity.isMyPlay) {
                        mCurrentLetterEntity.isMyPlay = true;
                    } else {
                        mCurrentLetterEntity.isMyPlay = false;
                    }
                    mAdapter.notifyItemChanged(mLastClickPos, 0);
                    break;
                case 3:
                    // For a replay, the user's audio is cut off at the end of the sentence span.
                    mAudioRecorder.onPlay(false, null);
                    break;
                default:
                    break;
            }

            // The video stops in every case, previews included.
            if (mVideoView != null) {
                mVideoView.videoStop();
            }
        });
    }


    @Override
    public void onSeekComplete() {
        // Runs after each seekTo from a click handler or the first prepare, so
        // mCurrentLetterEntity and mCurrentType must already be set.
        mToSeeking = false;
        if (mRecordProgress != null) {
            mRecordProgress.startRunning();
        }
        mVideoView.videoStart();
        switch (mCurrentType) {
            case 2:
                LogUtils.debug("开启评测引擎");
                String localPath = NativeConfigs.getDubbingVideoRecordPath(this);
                // The engine records into the dubbing record directory; OnResult later rebuilds
                // the file path from that directory, the tokenId and .wav.
                mEngineManager.startRecord(mCurrentLetterEntity.engText, "en.sent.score", localPath);
                break;
            case 3:
                // This path uses fields that OnResult filled for this row, so a replay depends on
                // an earlier score.
                mAudioRecorder.onPlay(true, mCurrentLetterEntity.dubbingPath + mCurrentLetterEntity.dubbingName + mCurrentLetterEntity.dubbingType);
                break;
            default:
                break;
        }
        long time = mCurrentLetterEntity.endTime - mCurrentLetterEntity.beginTime;
        // The stop delay is the sentence span, with 280 ms added for previews. Example: beginTime
        // 1000 and endTime 3500 give 2500 ms, or 2780 ms for type 1.
        startProgressTimer(mCurrentType == 1 ? time + 280L : time);
    }

    private void buildVideoView() {
        // Also called from onRestart and from event 101, which binds the listeners again and
        // prepares the same video again.
        mVideoView = (MiniVideoView) findViewById(R.id.video_view);
        ViewUtils.measureHeightToScreenWidth16T9(this, mVideoView);
        mVideoView.setOnSeekCompleteListener(this);
        mVideoView.setOnPreparedListener(() -> {
            // Only the first prepare selects sentence 0 and previews it; prepares after a rebuild
            // keep the current selection.
            if (!mIsInitVideoSuccess) {
                mCurrentLetterEntity = mVideoDubbingEntity.videoSubtitleList.get(0);
                // No click has supplied a progress view yet, so the first row's view comes from
                // the adapter.
                mRecordProgress = mAdapter.getRecordProgress();
                mLastClickPos = 0;
                mCurrentType = 1;
                mVideoView.seekTo(mCurrentLetterEntity.beginTime);
                mVideoView.setVolume(getVolume(), getVolume());
                mIsInitVideoSuccess = true;
            }
        });
        mVideoView.setOnVideoBackListener(() -> {
            // Back from the video control finishes at once unless a scored row exists, in which
            // case a confirm dialog is shown instead.
            if (!exitDeterminationFinish()) {
                finish();
            }
        });
        DefinitionEntity definitionEntity = new DefinitionEntity();
        definitionEntity.clarity = " ";
        definitionEntity.clarityUrl = mVideoDubbingEntity.saveOrgPath;
        // Prepares the original video with its cover image; the prepared listener above runs once
        // it is ready.
        mVideoView.initPrepared(mVideoDubbingEntity.saveOrgPath, mVideoDubbingEntity.imgpath);
    }

    private void buildFooterView() {
        // The button is inflated without a parent and added to the adapter as a list footer.
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_dubbing_list_btn, null);
        mGoDubbing = (Button) footer.findViewById(R.id.go_dubbing);
        mGoDubbing.setOnClickListener((v) -> {
            // The button is disabled and a non-cancelable dialog is shown; both the dialog and
            // this activity are passed to DubbingComposeCallback.
            setGoDubbingEnable(false);
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
            List<VideoLetterEntity> entitys = mAdapter.getData();
            List<ComposeEntity> paths = new ArrayList<>();
            for (int i = 0; i < entitys.size(); i++) {
                VideoLetterEntity item = entitys.get(i);
                // Only scored rows are composed, each with its recorded file and a time window on
                // the video in seconds.
                if (item.isEvaluation) {
                    ComposeEntity entity = new ComposeEntity();
                    entity.path = item.dubbingPathAll;
                    // The start is 64 ms after beginTime, and the end is beginTime plus the
                    // recording length. Example: beginTime 2000 and an 1800 ms file give
                    // startOffset 2.064 and endOffset 3.8.
                    entity.startOffset = (item.beginTime + 64) / 1000.0;
                    // The MediaPlayer is created only to read the file length and is released
                    // straight after.
                    MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(entity.path)));
                    int duration = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    entity.endOffset = (item.beginTime + duration) / 1000.0;
                    paths.add(entity);
                }
            }
            ComposeVideoManager manager = new ComposeVideoManager();
            // Passes the list of offsets, the two output paths from the entity and the callback to
            // ComposeVideoManager.
            manager.decodeDrySoundFile(paths, mVideoDubbingEntity.saveToDrySoundPath, mVideoDubbingEntity.saveComposePath, new DubbingComposeCallback(this, progressDialog));
        });
        mAdapter.addFooterView(footer);

    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected View initSkinView() {
        return null;
    }


    @Override
    protected String[] getNeedPermissions() {
        // No runtime permissions are requested here.
        return new String[0];
    }

    @Override
    protected void permissionGrantedSuccess() {

    }

    @Override
    protected void permissionGrantedFail() {

    }

    @Override
    public void onRecordStop() {

    }

    /**
     * Playback callbacks from AudioRecorder only log; the end of a replay is driven by the
     * progress timer.
     */
    @Override
    public void audioPlayComplete() {
        LogUtils.debug("audioPlayComplete");
    }

    @Override
    public void audioPlayError() {
        LogUtils.debug("audioPlayError");
    }

    @Override
    public void audioUrlDuration(long duration) {
        LogUtils.debug("audioUrlDuration: " + duration);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the video view when the user comes back to the screen.
        buildVideoView();
    }

    @Override
    protected void onDestroy() {
        // Releases both timers, any replay, both callback registrations and all video players.
        super.onDestroy();
        cancelProgressTimer();
        cancelDubbingTimer();
        if (mAudioRecorder != null) {
            mAudioRecorder.onPlay(false, null);
            mAudioRecorder.unregist(this);
        }
        if (mEngineManager != null) {
            mEngineManager.removeSingCallBack(this);
        }
        VideoPlayerLayout.releaseAllVideos();
    }

    @Override
    public void OnReadyCompelete() {
        LogUtils.debug("OnReadyCompelete");

    }

    @Override
    public void OnResult(JSONObject json) {
        LogUtils.debug("OnResult JSON: " + json);
        try {
            // tokenId names the recorded file; the result goes to the row at mLastClickPos, the
            // row whose recording just stopped.
            String tokenId = json.getString("tokenId");
            VideoLetterEntity entity = mAdapter.getData().get(mLastClickPos);
            entity.dubbingName = tokenId;
            entity.dubbingPath = NativeConfigs.getDubbingVideoRecordPath(this);
            entity.dubbingType = ".wav";
            entity.dubbingPathAll = entity.dubbingPath + entity.dubbingName + entity.dubbingType;
            // The counter grows only on a row's first score, so recording a row again doesn't
            // count twice; the footer is enabled when the count equals the row count, for example
            // 5 of 5.
            if (!entity.isEvaluation) {
                mIsEvaluation++;
            }
            entity.isEvaluation = true;
            entity.isMyPlay = true;
            if (mIsEvaluation == mAdapter.getData().size()) {
                // This callback may arrive off the UI thread, so the views are touched through
                // runOnUiThread.
                runOnUiThread(() -> {
                    setGoDubbingEnable(true);
                });
            }
            entity.jsonString = json.toString();
            // A missing result or overall key throws into the catch, which lets clicks through
            // again but leaves the loading dialog for the 20-second timer to close.
            entity.overall = json.getJSONObject("result").getString("overall");
            DialogUtils.closeLoadingDialog();
            runOnUiThread(() -> {
                resultCovertToList(json, entity);
            });
            // Lets clicks through again and cancels the 20-second timer, since a score has
            // arrived.
            mVideoPlaying = false;
            mAdapter.setIsItemClick(true);
            cancelDubbingTimer();
        } catch (JSONException e) {
            e.printStackTrace();
            mVideoPlaying = false;
            mAdapter.setIsItemClick(true);
        }
    }

    final void setGoDubbingEnable(boolean enable) {
        mGoDubbing.setEnabled(enable);
        mGoDubbing.setTextColor(enable ? ContextCompat.getColor(this, R.color.colorToolbarTitle) : ContextCompat.getColor(this, R.color.color_ffffff));
        mGoDubbing.setBackgroundResource(enable ? R.drawable.login_button_normal : R.drawable.login_button_normal_null);
    }

    @Override
    public void OnError(String code, String json) {
        LogUtils.debug("OnError code: " + code + "   JSON: " + json);
        runOnUiThread(() -> {
            // A code of "0" is not handled as a failure; only the loading dialog is closed.
            if (!"0".equals(code)) {
                // Only one error dialog is open at a time; the flag is cleared when its button is
                // pressed.
                if (!mIsOpenErrorDialog) {
                    new CommonMessageDialog.Builder(this)
                            .setTitle("网络不好，评测失败，请重试~")
                            .setPositiveButton("确定", (dialog, which) -> {
                                DialogUtils.closeLoadingDialog();
                                dialog.dismiss();
                                mIsOpenErrorDialog = false;
                            })
                            .create()
                            .show();
                    // This block already runs on the UI thread, so runProgressTimer stops the
                    // recording and the video at once. The flag is still false at that point, so
                    // its loading dialog opens and is closed by the last call here. The stop timer
                    // and progress view are then cancelled, since the sentence ended early.
                    runProgressTimer();
                    cancelProgressTimer();
                    if (mRecordProgress != null) {
                        mRecordProgress.stopProgress();
                    }
                    mIsOpenErrorDialog = true;
                }
                mVideoPlaying = false;
                mAdapter.setIsItemClick(true);
            }
            DialogUtils.closeLoadingDialog();
        });

    }

    /**
     * Each entry of result.details, in order, becomes a SentenceDetail with its char text and
     * score. The list replaces the row's details and the whole list is redrawn; on a parse error
     * the row keeps its old details.
     */
    private void resultCovertToList(JSONObject json, VideoLetterEntity entity) {
        try {
            ArrayList<SentenceDetail> sentenceDetails = new ArrayList<>();
            JSONArray array = json.getJSONObject("result").getJSONArray("details");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                SentenceDetail sentenceDetail = new SentenceDetail();
                sentenceDetail.setCharX(object.getString("char"));
                sentenceDetail.setScore(object.getDouble("score"));
                sentenceDetails.add(i, sentenceDetail);
            }
            entity.sentenceDetails = sentenceDetails;
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("error json parson error");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed when exitDeterminationFinish has shown its confirm dialog; otherwise
        // the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return exitDeterminationFinish() || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shows a confirm dialog and returns true as soon as any row has a score, and only its
     * positive button finishes the screen. With no scored row it returns false and shows nothing.
     */
    public boolean exitDeterminationFinish() {
        List<VideoLetterEntity> entity = mAdapter.getData();
        boolean isFinish = false;
        for (int i = 0; i < entity.size(); i++) {
            if (entity.get(i).isEvaluation) {
                XSDialogHelper.createWaitDialog(this)
                        .setMsgRes(R.string.txt_dubbing_not_complete)
                        .setPositiveButtonText(R.string.txt_dubbing_ok)
                        .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButtonText(R.string.txt_dubbing_cancel)
                        .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                isFinish = true;
                break;
            }
        }
        return isFinish;
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        // Event 100 closes this screen and event 101 rebuilds the video view.
        switch (event.eventType) {
            case 100:
                finish();
                break;
            case 101:
                buildVideoView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnd(ResultBody result) {
    }

    /**
     * 获取 当前系统音频 音量
     */
    private int getVolume() {
        // The AudioManager is fetched once and reused; the music stream level is passed to
        // setVolume as it stands.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            runProgressTimer();
        }
    }

    private class DubbingTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs only if no result cancelled this task within 20 seconds.
            DialogUtils.closeLoadingDialog();
        }
    }
}
