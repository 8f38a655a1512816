/*
 * Shows a finished dubbing next to its source video, with per-subtitle scores and an average, and
 * uploads the dubbed audio. The video plays muted while AudioRecorder plays the composed audio,
 * kept in step through the seek, prepare, pause and resume callbacks. Pressing send runs a chain
 * of asynchronous calls: fetch the storage list, then an STS token, then build an OSS client, then
 * put the file, then save the record on the backend. Each step starts only from the previous
 * step's success callback, and each failure closes the loading dialog. A one-minute timer, armed
 * when the OSS client is built, reports failure if the dialog is still up.
 */
package com.ixnevel.dubbing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.ui.utils.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.UpdateJsonEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.dub.CloudStorageEntity;
import com.ixnevel.corelib.entity.dub.CloudStorageTokenEntity;
import com.ixnevel.corelib.entity.dub.VideoDubbingEntity;
import com.ixnevel.corelib.entity.dub.VideoLetterEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.MD5Tools;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.ViewUtils;
import com.ixnevel.dubbing.adapter.DubbingPreviewListAdapter;
import com.ixnevel.dubbing.core.AudioRecorder;
import com.ixnevel.dubbing.widget.DetailVideoView;
import com.ixnevel.dubbing.widget.DynaimcVideoView;
import com.ixnevel.mod_dub.R;
import com.galnerex.mrouter.core.BuildConfigs;

import fm.manager.DefinitionEntity;
import fm.manager.MediaManager;
import fm.video.VideoPlayerLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Opened through the router path or through startActivity, and in both cases it expects a
 * VideoDubbingEntity parcel under FLAG_VIDEO_DUBBING.
 */
@Route(path = "/dubbing/activity_dubbing_preview_list")
public class DubbingPreviewListActivity extends BaseActivity
        implements AudioStateCallback, DetailVideoView.OnVideoClickListener {

    private static final String TAG = "DubbingPreviewList";
    public static final String FLAG_VIDEO_DUBBING = "DubbingPreviewListActivity.videoDubbing";
    private DynaimcVideoView mVideoView;
    private RecyclerView mRecyclerView;
    private Button mSendAudio;
    private DubbingPreviewListAdapter mAdapter;
    private AudioRecorder mAudioRecorder;
    /**
     * Read once in onCreate, and the source of the subtitles, the cover image, the original and
     * composed media paths and the video key used everywhere below.
     */
    private VideoDubbingEntity mVideoDubbingEntity;
    /**
     * Filled by the storage-list request, and only its first entry is read, for type, endpoint,
     * bucket, weight and retry count.
     */
    private List<CloudStorageEntity> mCloudStorageEntities;
    private CloudStorageTokenEntity mCloudStorageTokenEntity;
    private OSS mOss;
    private UserInfoSettingEntity mUserInfo;
    /**
     * Chooses what the video's prepared callback does: true continues the paused audio, false
     * restarts the composed audio from the beginning.
     */
    private boolean mIsVideoStop = false;
    /**
     * Average score computed in buildHeaderView, then sent both as the OSS callback parameter and
     * as the save request's average.
     */
    private int mOverall = 0;
    private String mUUID = "";  // uuid全局只取一次赋值
    private String mDate = "";  // 日期全局只取一次赋值
    private Timer mDubbingTimer;  // 上传一分钟失败提示
    private DubbingTimerTask mDubbingTimerTask;
    private boolean mIsEventFinish = false;  // 是否主动结束了此界面

    /**
     * Passes the entity as a parcelable extra, which onCreate reads back with the same key.
     */
    public static void startActivity(Activity activity, VideoDubbingEntity videoDubbingEntity) {
        Intent intent = new Intent(activity, DubbingPreviewListActivity.class);
        intent.putExtra(FLAG_VIDEO_DUBBING, videoDubbingEntity);
        activity.startActivity(intent);
    }

    /**
     * The adapter must exist before buildHeaderView adds the header to it, and the recorder must
     * be fetched before setListener registers with it. buildVideoView runs last, so the prepared
     * listener is already attached when playback starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoDubbingEntity = this.getIntent().getParcelableExtra(FLAG_VIDEO_DUBBING);
        setContentView(R.layout.activity_dubbing_preview_list);
        StatusBarCompat.setTranslucent(getWindow(), true);
        mRecyclerView = getLinearLayoutRecyclerView(RecyclerView.VERTICAL, false);
        mAdapter = new DubbingPreviewListAdapter(this, mVideoDubbingEntity.videoSubtitleList);
        mRecyclerView.setAdapter(mAdapter);
        mVideoView = (DynaimcVideoView) this.findViewById(R.id.video_view);
        mVideoView.setOnVideoClickListener(this);
        mVideoView.setCoverImageView(mVideoDubbingEntity.imgpath);
        ViewUtils.measureHeightToScreenWidth16T9(this, mVideoView);
        mSendAudio = (Button) this.findViewById(R.id.send_audio);
        mAudioRecorder = AudioRecorder.GetInstance();
        buildHeaderView();
        setListener();
        buildVideoView();
    }

    /**
     * Builds a single-definition source pointing at the original video path, then starts it.
     * onRestart calls it again to rebuild playback when the screen returns.
     */
    private void buildVideoView() {
        DefinitionEntity definition = new DefinitionEntity();
        definition.clarity = " ";
        definition.clarityUrl = mVideoDubbingEntity.saveOrgPath;
        mVideoView.setUp(definition, 0, "", null);
        mVideoView.startOrStopVideo();
    }

    @Override
    public void audioPlayComplete() {
    }

    @Override
    public void audioPlayError() {
    }

    @Override
    public void audioUrlDuration(long duration) {

    }

    /**
     * Registers this activity as the recorder's AudioStateCallback; onDestroy unregisters it.
     */
    public void setListener() {
        mAudioRecorder.regist(this);
        // Forwards every video seek position to the recorder, so the dubbed audio stays at the
        // same point as the picture.
        mVideoView.setVideoPlayerSeekToCallback(position -> {
            if (mAudioRecorder != null)
                mAudioRecorder.seekTo(position);
        });
        mSendAudio.setOnClickListener(v -> {
            DialogUtils.showLoadingDialog(DubbingPreviewListActivity.this, "正在上传请稍后...");
            getCloudStorageList();
        });
        mVideoView.setOnPreparedListener(() -> {
            if (mIsVideoStop) {
                mAudioRecorder.startContinuePlaying();
            } else {
                // The video's own track is muted so that only the composed dubbing audio, played
                // from saveComposePath, is heard.
                MediaManager.instance().mediaPlayer.setVolume(0, 0);
                mAudioRecorder.onPlay(true, mVideoDubbingEntity.saveComposePath);
            }
        });
        // Finishing the video clears the resume flag, so the next prepare starts the audio from
        // the beginning again.
        mVideoView.setOnCompletionListener(() -> mIsVideoStop = false);
    }

    /**
     * Sums overall only for subtitles marked isEvaluation but divides by the count of all
     * subtitles, so unevaluated lines count as zero. For example, scores 90 and 70 plus one
     * unevaluated line give 160 / 3 = 53 with integer division, which gets the red badge.
     */
    private void buildHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_dubbing_preview_list, null);
        TextView overall = header.findViewById(R.id.overall);
        mOverall = 0;
        List<VideoLetterEntity> videoSubtitleList = mVideoDubbingEntity.videoSubtitleList;
        for (int i = 0; i < videoSubtitleList.size(); i++) {
            if (videoSubtitleList.get(i).isEvaluation) {
                mOverall += Integer.parseInt(videoSubtitleList.get(i).overall);
            }
        }
        mOverall = mOverall / videoSubtitleList.size();
        // The bands are 85 and above for green, 60 to 84 for blue, and below 60 for red.
        overall.setBackgroundResource(
                mOverall >= 85 ? R.drawable.ic_score_video_green :
                        mOverall >= 60 ? R.drawable.ic_score_video_blue : R.drawable.ic_score_video_red);
        overall.setText(String.valueOf(mOverall));
        mAdapter.addHeaderView(header);
    }

    @Override
    protected void permissionGrantedSuccess() {

    }

    @Override
    protected void permissionGrantedFail() {

    }

    @Override
    protected String[] getNeedPermissions() {
        return new String[0];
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
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
    }

    /**
     * Returning to the screen resets the resume flag and rebuilds the video, so audio and video
     * restart together from the start.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mIsVideoStop = false;
        buildVideoView();
    }

    /**
     * Stops the recorder's playback and unregisters, cancels any pending upload timer and releases
     * the players. Event 101 is posted only when the screen was closed through onEventFinish, not
     * by the finish after a successful save.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAudioRecorder != null) {
            mAudioRecorder.onPlay(false, null);
            mAudioRecorder.unregist(this);
        }
        cancelDubbingTimer();
        VideoPlayerLayout.releaseAllVideos();
        if (mIsEventFinish)
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(101));
    }

    /**
     * 获取云存储列表
     */
    private void getCloudStorageList() {
        // Each request gets a fresh RequestUtil with its own callback. A successful response
        // stores the list and moves on to the token request.
        RequestUtil httpRequest = RequestUtil.newInstance();
        httpRequest.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<List<CloudStorageEntity>>() {
            @Override
            public void onSuccessful(RequestTypeEnum requestType, List<CloudStorageEntity> entity) {
                mCloudStorageEntities = entity;
                getCloudStorageToken();
            }

            @Override
            public void onFailed(String text) {
                ToastUtils.showShort(text);
                DialogUtils.closeLoadingDialog();
            }
        };
        httpRequest.getCloudStorageList(BuildConfigs.getInstance().getAccessToken());
    }

    /**
     * 获取阿里token
     */
    private void getCloudStorageToken() {
        // Requires mCloudStorageEntities to be set, and asks for a token matching the first
        // entry's cloud type. Success hands off to initOSS.
        RequestUtil httpRequest = RequestUtil.newInstance();
        httpRequest.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<CloudStorageTokenEntity>() {
            @Override
            public void onSuccessful(RequestTypeEnum requestType, CloudStorageTokenEntity entity) {
                LogUtils.debug("getCloudStorageToken: " + entity.toString());
                mCloudStorageTokenEntity = entity;
                initOSS(DubbingPreviewListActivity.this);
            }

            @Override
            public void onFailed(String text) {
                LogUtils.debug("err getCloudStorageToken: " + text);
                ToastUtils.showShort(text);
                DialogUtils.closeLoadingDialog();
            }
        };
        httpRequest.getCloudStorageToken(BuildConfigs.getInstance().getAccessToken(),
                mCloudStorageEntities.get(0).cloudType);
    }

    /**
     * 阿里云上传成功后请求后台接口保存
     */
    private void sendDubbingSave() {
        // Runs only after the OSS put has succeeded. On success it posts events 100 and 102 and
        // closes the screen without setting mIsEventFinish.
        RequestUtil httpRequest = RequestUtil.newInstance();
        httpRequest.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<String>() {
            @Override
            public void onSuccessful(RequestTypeEnum requestType, String entity) {
                ToastUtils.showShort("上传成功");
                DialogUtils.closeLoadingDialog();
                EventBusManager.getInstance().post(new EventBusManager.MessageEvent(100));
                EventBusManager.getInstance().post(new EventBusManager.MessageEvent(102));
                finish();
            }

            @Override
            public void onFailed(String text) {
                ToastUtils.showShort("上传失败：" + text);
                DialogUtils.closeLoadingDialog();
            }
        };
        // Builds one entry per subtitle, in list order, from its overall, vsubtitleId and
        // jsonString, then serializes the list with Gson into dub_subtitle_score.
        List<VideoLetterEntity> videoSubtitleList = mVideoDubbingEntity.videoSubtitleList;
        List<UpdateJsonEntity> param = new ArrayList<>();
        for (int i = 0; i < videoSubtitleList.size(); i++) {
            VideoLetterEntity entity = videoSubtitleList.get(i);
            UpdateJsonEntity update = new UpdateJsonEntity();
            update.score = entity.overall;
            update.vsubtitle_id = entity.vsubtitleId;
            update.test_result = entity.jsonString;
            param.add(update);
        }
        String jsonStr = new Gson().toJson(param);
        // TreeMap keeps the parameters sorted by key name.
        Map<String, String> params = new TreeMap<>();
        params.put("video_key", mVideoDubbingEntity.videoKey);
        params.put("average", String.valueOf(mOverall));
        params.put("app_id", BuildConfigs.getInstance().getAppId());
        params.put("dub_file_key", fileKey());
        params.put("dub_subtitle_score", jsonStr);
        params.put("cloud_type", mCloudStorageEntities.get(0).cloudType);
        params.put("cloud_endpoint", mCloudStorageEntities.get(0).cloudEndpoint);
        params.put("cloud_storage_bucket", mCloudStorageEntities.get(0).cloudStorageBucket);
        params.put("cloud_weight", mCloudStorageEntities.get(0).cloudWeight + "");
        params.put("cloud_max_retry", mCloudStorageEntities.get(0).cloudMaxRetry + "");
        httpRequest.sendDubbingSave(BuildConfigs.getInstance().getAccessToken(), params);
    }

    /**
     * The object key relative to the bucket, used as the OSS put target and in the OSS callback
     * parameters.
     */
    private String aliyunFileKey() {
        StringBuilder keyFile = new StringBuilder();
        setDubFileKey(keyFile);
        return keyFile.toString();
    }

    public String fileKey() {
        String bucket = mCloudStorageEntities.get(0).cloudStorageBucket;
        String endpoint = mCloudStorageEntities.get(0).cloudEndpoint;
        StringBuilder keyFile = new StringBuilder();
        keyFile.append("http://").append(bucket)
                .append(".").append(endpoint).append("/");
        setDubFileKey(keyFile);
        return keyFile.toString();
    }

    /**
     * Appends appId/date/XX/YY/ followed by the UUID, the video key and .mp3, where XX and YY are
     * characters 0-1 and 2-3 of the MD5 of the video key.
     */
    private void setDubFileKey(StringBuilder keyFile) {
        String appId = BuildConfigs.getInstance().getAppId();
        String secOneDir = "";
        String secTwoDir = "";
        // When MD5Tools returns an empty string, both directory segments stay empty and the path
        // gets two consecutive slashes.
        String md5 = MD5Tools.MD5(mVideoDubbingEntity.videoKey);
        if (!TextUtils.isEmpty(md5)) {
            secOneDir = md5.substring(0, 2);
            secTwoDir = md5.substring(2, 4);
        }
        String dubFile = getUUID() + mVideoDubbingEntity.videoKey + ".mp3";
        keyFile.append(appId).append("/")
                .append(getDate()).append("/")
                .append(secOneDir).append("/")
                .append(secTwoDir).append("/")
                .append(dubFile);
    }

    /**
     * Created lazily and then reused, so the three or more key builds in one upload all produce
     * the same file name.
     */
    private String getUUID() {
        if (TextUtils.isEmpty(mUUID))
            mUUID = UUID.randomUUID().toString();
        return mUUID;
    }

    /**
     * Cached in the same way as the UUID, so a key built after midnight still matches the one
     * already uploaded.
     */
    private String getDate() {
        if ("".equals(mDate) || mDate == null) {
            Date currentTime = new Date();
            // The pattern puts year-month and day in separate path segments, divided by a slash.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM/dd");
            mDate = formatter.format(currentTime);
        }
        return mDate;
    }


    /***
     * 初始化OSS
     *
     * @param context 上下文
     */
    public void initOSS(Context context) {
        // The timeout is armed before the client is built, so it covers both the put and the save
        // request that follows.
        startDubbingTimer();
        // 使用STS的方式初始化OSSClient。
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                mCloudStorageTokenEntity.credentials.accessKeyId, mCloudStorageTokenEntity.credentials.accessKeySecret,
                mCloudStorageTokenEntity.credentials.securityToken);
        // The credentials are the temporary STS key id, secret and security token returned by
        // getCloudStorageToken.
        mOss = new OSSClient(context, mCloudStorageEntities.get(0).cloudEndpoint, credentialProvider);
        upload();
    }


    /**
     * 调用OSS简单上传api
     */
    public void upload() {
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(mCloudStorageEntities.get(0).cloudStorageBucket,
                aliyunFileKey(), mVideoDubbingEntity.saveComposePath);

        // These callback parameters mirror the save request but use the unprefixed key and the
        // fixed text "pingce" in place of the score JSON.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("access_token", BuildConfigs.getInstance().getAccessToken());
                put("video_key", mVideoDubbingEntity.videoKey);
                put("average", String.valueOf(mOverall));
                put("app_id", BuildConfigs.getInstance().getAppId());
                put("dub_file_key", aliyunFileKey());
                put("dub_subtitle_score", "pingce");
                put("cloud_type", mCloudStorageEntities.get(0).cloudType);
                put("cloud_endpoint", mCloudStorageEntities.get(0).cloudEndpoint);
                put("cloud_storage_bucket", mCloudStorageEntities.get(0).cloudStorageBucket);
                put("cloud_weight", mCloudStorageEntities.get(0).cloudWeight + "");
                put("cloud_max_retry", mCloudStorageEntities.get(0).cloudMaxRetry + "");
            }
        });
        //设置上传进度回调
        put.setProgressCallback((request, currentSize, totalSize) -> {
            LogUtils.debug("currentSize: " + currentSize + " totalSize: " + totalSize);
        });
        // Upload is asynchronous. Success chains into sendDubbingSave, and failure logs the
        // details and closes the dialog.
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.debug("数据上传阿里服务器成功");
                sendDubbingSave();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.debug(serviceException.getErrorCode());
                    LogUtils.debug(serviceException.getRequestId());
                    LogUtils.debug(serviceException.getHostId());
                    LogUtils.debug(serviceException.getRawMessage());
                }
                // Prefers the service error's raw message, then the client exception's message,
                // and falls back to an empty string.
                String message = serviceException != null ? serviceException.getRawMessage()
                        : (clientExcepion != null ? clientExcepion.getMessage() : "");
                ToastUtils.showShort("上传失败：" + message);
                DialogUtils.closeLoadingDialog();
            }
        });
    }

    /**
     * The back control goes through onEventFinish. On the start control, a currentState of 2 marks
     * this click as a resume and continues the recorder, while any other state pauses the
     * recorder's playback.
     */
    @Override
    public void onVideoClick(View v) {
        int id = v.getId();
        if (id == R.id.standard_back) {
            onEventFinish();
        } else if (id == R.id.start) {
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

    /**
     * Back is consumed here, so leaving always goes through onEventFinish and the 101 event is
     * posted in onDestroy.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onEventFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结束界面，销毁时发送结束事件
     */
    public void onEventFinish() {
        // The flag has to be set before finish(), because onDestroy reads it to decide whether to
        // post event 101.
        mIsEventFinish = true;
        finish();
    }

    public void measureAverage() {

    }

    /**
     * 上传转圈开始
     */
    private void startDubbingTimer() {
        // Cancels any earlier timer first, so a repeated send never leaves two timeouts pending.
        cancelDubbingTimer();
        LogUtils.debug("开启定时器");
        mDubbingTimer = new Timer();
        mDubbingTimerTask = new DubbingTimerTask();
        // Runs once after 60 000 ms. It does not repeat.
        mDubbingTimer.schedule(mDubbingTimerTask, 60 * 1000);  // 1分钟过后调
    }

    /**
     * 上传转圈取消
     */
    public void cancelDubbingTimer() {
        // Cancels both the Timer and the task; calling it again, or before any timer exists, does
        // nothing harmful.
        if (mDubbingTimer != null) {
            mDubbingTimer.cancel();
        }
        if (mDubbingTimerTask != null) {
            mDubbingTimerTask.cancel();
        }
    }

    /**
     * 上传超时后关闭转圈并提示失败
     */
    class DubbingTimerTask extends TimerTask {

        private DubbingTimerTask() {
        }

        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread, so closing the dialog and showing
            // the toast are posted to the UI thread.
            runOnUiThread(() -> {
                DialogUtils.closeLoadingDialog();
                ToastUtils.showShort("上传失败");
            });
        }
    }
}
