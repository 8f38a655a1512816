/*
 * Drives a KSYMediaPlayer for either recorded playback (mode 1) or a live stream (mode 2), and
 * reports state to a ChangeListener and as EventCenter topic posts. play() configures the player
 * and starts async preparation. The player's callbacks then start output, schedule reloads for
 * ended live streams and publish the video size. In recorded mode a self-repeating handler message
 * polls the position each second, and that position picks which document page to open from turn
 * data fetched over HTTP. stop() releases and nulls the player and quits the looper. The same
 * object also receives connect-mic messages and rebroadcasts them as EventCenter messages.
 */
package com.calvodor.live.manager.imp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.SimpleHttpCallback;
import com.calvodor.live.entity.DocSeqData;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;
import com.calvodor.live.http.RKLiveHttpManager;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.manager.RKLiveDocManager;
import com.calvodor.live.manager.RKLivePlayManager;
import com.calvodor.live.util.RKLiveLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RKlivePlaybackManagerImp extends RKLivePlayManager implements RKLiveBaseManager.RKLiveMessageCallBack {
    /**
     * Queued by onCompletion in live mode and removed on prepare, on the reload-success info event
     * and on stop; it is removed before each send, so at most one reload is pending.
     */
    private static final int WHAT_RELOAD_RTMP = 1;          //重新回看的标识
    private static final long RELOAD_DELAY_TIME = 5000; // 延迟5000ms重新加载
    private String TAG = getClass().getSimpleName();
    /**
     * Holds the last secondary progress sent to the listener; -1 means none yet, so the first
     * buffering update always notifies.
     */
    private long secondProcess = -1;//缓冲位置（毫秒）
    private static final int WHAT_PLAY_PROCESS = 2;//定时1s检查回看进度的消息标识
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Passed to setVideoScalingMode on prepare, on a real size change and on surface change while
     * playing.
     */
    private static final int VIDEO_SCAL_MODE = 1;

    /**
     * Set by stop() and cleared by play(); the polling loop and the delayed reload both check it,
     * so neither keeps running after stop.
     */
    private AtomicBoolean isStoped = new AtomicBoolean(false);
    private Handler handler;//定时检查回看进度的handler

    private Looper looper;

    private Context mContext;
    /**
     * The branches below treat 1 as recorded playback and 2 as live; play() gives any value other
     * than 2 the recorded setup, and resume() gives any value other than 1 the live reload.
     */
    private int mode; // 回看模式
    private String mDataSource; // 回看地址
    /**
     * While true, resume() returns early, so playback stays paused during a call; it is set only
     * through setIsInCall.
     */
    private AtomicBoolean isCalling = new AtomicBoolean(false);
    private KSYMediaPlayer ksyMediaPlayer;

    /**
     * Holds the last duration and position passed to onProgressChange; each poll compares against
     * them, so the listener and document selection run only on change.
     */
    private long maxProcess;
    private long currentProcess;

    private ChangeListener listener;

    /**
     * Identifies the outstanding turn-data request; responses carrying another id, including any
     * that arrive after stop() nulls it, are dropped.
     */
    private String getTurnSeqRequestId;//获取轮播的requestid

    /**
     * Builds the player, starts a HandlerThread whose looper stop() later quits, creates the
     * handler for the polling and reload messages, and registers this object for connect-mic
     * messages.
     */
    public RKlivePlaybackManagerImp(Context context, ChangeListener listener) {
        mContext = context;
        this.listener = listener;

        ksyMediaPlayer = new KSYMediaPlayer.Builder(mContext).build();
        RKLiveLog.i(TAG, "KsyVersion = " + KSYMediaPlayer.getVersion());
        HandlerThread handlerThread = new HandlerThread("RKLivePlayManagerImpl");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_PLAY_PROCESS:
                        // Dropping queued copies first keeps a single polling chain even if play()
                        // sends the message again while one is pending.
                        removeMessages(WHAT_PLAY_PROCESS);
                        // Read once into a local, so the null check and the calls use the same
                        // reference even if stop() nulls the field meanwhile.
                        KSYMediaPlayer mediaPlayer = ksyMediaPlayer;
                        if (listener != null && mediaPlayer != null) {
                            long current = mediaPlayer.getCurrentPosition();
                            long max = mediaPlayer.getDuration();
                            // Example: while paused at 12000 with an unchanged duration, no
                            // callback fires until the position moves.
                            if (current != currentProcess || max != maxProcess) {
                                currentProcess = current;
                                maxProcess = max;
                                chooseDocSeq(currentProcess);
                                listener.onProgressChange(maxProcess, currentProcess);
                            }
                        }
                        // Rescheduling ends once stop() sets the flag, which ends the loop.
                        if (!isStoped.get()) {
                            sendEmptyMessageDelayed(WHAT_PLAY_PROCESS, 1000);
                        }
                        break;
                    case WHAT_RELOAD_RTMP:
                        if (ksyMediaPlayer != null && !isStoped.get()) {
                            ksyMediaPlayer.reload(mDataSource, true);
                        }
                        break;
                }
            }
        };
        RKLiveBaseManager.getInstance().setMessageCallBack(RKLiveBaseManager.ModeType.CONNECT_MIC, this);
    }

    /**
     * 根据当前回看进度去选择当前要播放的离线文档
     */
    private void chooseDocSeq(long progress) {
        // Picks the last entry whose turn time is at or before progress and stops at the first
        // later one, so it relies on the entries being in ascending turn-time order; nothing here
        // sorts them. Example: turn times 0, 30000 and 60000 with progress 45000 select the 30000
        // entry; progress below the first time selects nothing.
        DocSeqData docSeqData;
        synchronized (docSeqDatas) {
            docSeqData = null;
            for (DocSeqData data : docSeqDatas) {
                long time = data.getTurnTime();
                if (time > progress) {
                    break;
                }
                docSeqData = data;
            }
        }

        // The page is reopened on every progress change, not only when the chosen entry changes;
        // the message is built in the same shape as a received doc message, with action open and
        // the entry's URL.
        if (docSeqData != null) {
            try {
                JSONObject ret = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "open");
                JSONObject value = new JSONObject();
                value.put("pageurl", docSeqData.getUrl());
                jsonObject.put("value", value);
                ret.put("data", jsonObject);

                RKLiveDocManager.getInstance().onMessageReceive(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求点播的文档切换数据
     */
    private void getTurnSeq() {
        // Each call replaces the stored id, so only the response to the latest request is kept.
        getTurnSeqRequestId = RKLiveHttpManager.getInstance().getTurnSeq(new SimpleHttpCallback() {
            @Override
            public void onThreadResponse(Result result) {
                //如果不是本次请求则直接退出
                String id = result.getRequesterId();
                // After stop() the stored id is null and equals() returns false for null, so late
                // responses are ignored.
                if (!id.equals(getTurnSeqRequestId)) {
                    return;
                }
                // Only a zero result code is parsed; any other code leaves the list as it is.
                if (result.getResultCode() == 0) {
                    try {
                        JSONObject jsonObject = result.getJsonResult();
                        JSONArray seqArray = jsonObject.getJSONArray("result");//文档切换数据
                        for (int i = 0, len = seqArray.length(); i < len; i++) {
                            // Locked per entry because chooseDocSeq reads the list from the
                            // polling handler; a JSONException midway keeps the entries already
                            // added.
                            synchronized (docSeqDatas) {
                                DocSeqData docSeqData = DocSeqData.create(seqArray.getJSONObject(i));
                                docSeqDatas.add(docSeqData);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Records the initial size that onVideoSizeChanged later compares against, publishes
            // it, and then starts playback; the pending reload is dropped because the stream is
            // playing again.
            mVideoWidth = ksyMediaPlayer.getVideoWidth();
            mVideoHeight = ksyMediaPlayer.getVideoHeight();

            Bundle bundle = new Bundle();
            bundle.putInt("width", mVideoWidth);
            bundle.putInt("height", mVideoHeight);
            Message message = Message.obtain();
            message.setData(bundle);
            message.what = 9050001;
            EventCenter.post("__PLAY_LIVE_TOPIC__", message);
            RKLiveLog.i(TAG, "OnPreparedListener onPrepared() width = " + mVideoWidth + ", height = " + mVideoHeight);
            ksyMediaPlayer.setVideoScalingMode(VIDEO_SCAL_MODE);
            ksyMediaPlayer.start();
            //播放成功移除重新加载消息
            handler.removeMessages(WHAT_RELOAD_RTMP);
            listener.onPlay();
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Scaling is reapplied only when a size is already known from onPrepared and the new
            // one differs; the size event below is posted in every case, with the reported width
            // and height.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    RKLiveLog.i(TAG, "OnVideoSizeChangedListener onVideoSizeChanged() width = " + mVideoWidth + ", height = " + mVideoHeight);
                    if (ksyMediaPlayer != null) {
                        ksyMediaPlayer.setVideoScalingMode(VIDEO_SCAL_MODE);
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            Message message = Message.obtain();
            message.setData(bundle);
            message.what = 9050001;
            EventCenter.post("__PLAY_LIVE_TOPIC__", message);
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            RKLiveLog.i(TAG, "OnCompletionListener onCompletion()");
            // Recorded playback ends for good here: the playing flags drop and the listener is
            // told it is done.
            if (mode == 1) { // 点播回看
                handler.removeMessages(WHAT_RELOAD_RTMP);
                isPlaying = false;
                RKLiveBaseManager.getInstance().setPlayProcessing(false);
                listener.onPlayDone();
            } else if (mode == 2) { // 直播
                listener.onLoading();
                handler.removeMessages(WHAT_RELOAD_RTMP);
                handler.sendEmptyMessageDelayed(WHAT_RELOAD_RTMP, RELOAD_DELAY_TIME);
            }
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Only logs; every branch returns false and no state changes here.
            RKLiveLog.i(TAG, "mOnErrorListener, onError what :" + what + ",extra:" + extra);
            switch (what) {
                case -10002:
                case -1004:
                    break;
                case 1:
                    RKLiveLog.i(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                    break;
                default:
            }
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only the rendering-start code posts the video size. The code commented as a player
            // reload suggestion reloads at once, passing false where the scheduled reload passes
            // true. The code logged as reload success clears the pending reload and reports
            // playing. The other codes only log, and every case returns false.
            switch (what) {
                case 3:
                    Bundle bundle = new Bundle();
                    bundle.putInt("width", mp.getVideoWidth());
                    bundle.putInt("height", mp.getVideoHeight());
                    Message message = Message.obtain();
                    message.setData(bundle);
                    message.what = 9050001;
                    EventCenter.post("__PLAY_LIVE_TOPIC__", message);
                    RKLiveLog.d(TAG, "Video Rendering Start.");
                    break;
                case 701:
                    RKLiveLog.d(TAG, "Buffering Start.");
                    break;
                case 702:
                    int width = mp.getVideoWidth();
                    int height = mp.getVideoHeight();
                    RKLiveLog.d(TAG, "Buffering End.width = " + width + ", height = " + height);
                    break;
                case 10002:
                    RKLiveLog.d(TAG, "Audio Rendering Start.");
                    break;
                case 40020:
                    // 播放器建议重新加载
                    if (ksyMediaPlayer != null) {
                        ksyMediaPlayer.reload(mDataSource, false);
                    }
                    break;
                case 50001:
                    RKLiveLog.d(TAG, "Succeed to reload video.");
                    handler.removeMessages(WHAT_RELOAD_RTMP);
                    listener.onPlay();
                    break;
            }
            return false;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Secondary progress is reported only for recorded playback.
            if (mode != 1) {
                return;
            }
            // Converts the buffered percentage into a position in the duration's unit, truncated
            // by integer division: a duration of 600000 at 25 percent gives 150000. A repeated
            // value is not resent.
            long seconds = ksyMediaPlayer.getDuration() * percent / 100;
            if (secondProcess == seconds) {
                return;
            }
            secondProcess = seconds;
            listener.onSecondaryProgressChange(seconds);
        }
    };

    /**
     * Turn entries for recorded playback; the HTTP callback fills the list and chooseDocSeq reads
     * it, both under a lock on the list itself, and play() clears it.
     */
    private List<DocSeqData> docSeqDatas = new ArrayList<>();
    /**
     * Returned by isPlaying(); it follows play, pause, resume and recorded completion, not the
     * player's own state.
     */
    private boolean isPlaying = false;

    @Override
    public void play(String url, int mode) {
        RKLiveLog.i(TAG, "play url = " + url);
        isStoped.set(false);
        // Clears the old turn entries, so a new session does not pick pages from the previous one.
        docSeqDatas.clear();
        isPlaying = true;
        RKLiveBaseManager.getInstance().setPlayProcessing(true);
        mDataSource = url;
        this.mode = mode;
        KSYMediaPlayer mediaPlayer = ksyMediaPlayer;
        mediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mediaPlayer.setOnInfoListener(mOnInfoListener);
        mediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        mediaPlayer.setOnErrorListener(mOnErrorListener);
        mediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mediaPlayer.setScreenOnWhilePlaying(true);
        if (2 == mode) {
            mediaPlayer.setBufferTimeMax(3);
        } else {
            getTurnSeq();
            handler.sendEmptyMessage(WHAT_PLAY_PROCESS);
        }
        mediaPlayer.setTimeout(5, 30);
        mediaPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        listener.onLoading();
        try {
            mediaPlayer.setDataSource(mDataSource);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        RKLiveCloudLog.i(TAG, "pause");
        // The flag and the processing state drop even after stop(), when the player call is
        // skipped.
        isPlaying = false;
        if (ksyMediaPlayer != null && !isStoped.get()) {
            ksyMediaPlayer.pause();
        }
        RKLiveBaseManager.getInstance().setPlayProcessing(false);
    }

    @Override
    public void resume() {
        RKLiveCloudLog.i(TAG, "resume");
        // During a call, resume does nothing at all and leaves the flags unchanged.
        if (isCalling.get()) {
            RKLiveCloudLog.w(TAG, "In calling so not resume.");
            return;
        }
        isPlaying = true;
        RKLiveBaseManager.getInstance().setPlayProcessing(true);
        if (ksyMediaPlayer != null && !isStoped.get()) {
            // Playback mode continues from the paused position; live mode reloads the stored data
            // source.
            if (mode == 1) {
                ksyMediaPlayer.start();
            } else {
                ksyMediaPlayer.reload(mDataSource, true);
            }
        }
    }

    @Override
    public void onPause() {
        RKLiveCloudLog.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        RKLiveCloudLog.i(TAG, "onResume");
    }

    @Override
    public void setIsInCall(boolean isInCall) {
        isCalling.set(isInCall);
    }

    @Override
    public void stop() {
        RKLiveCloudLog.i(TAG, "stop");
        // The pending reload is removed and the stop flag set before the player is released, so
        // neither the reload nor the polling loop reschedules. The request id is nulled, so a late
        // turn-data response is dropped.
        handler.removeMessages(WHAT_RELOAD_RTMP);
        isStoped.set(true);
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
        getTurnSeqRequestId = null;
        //释放资源
        looper.quit();
        // Reset to -1, so the first poll of any later session differs and reports progress.
        maxProcess = -1;
        currentProcess = -1;
        secondProcess = -1;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        RKLiveCloudLog.i(TAG, "surfaceCreated");
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        RKLiveCloudLog.i(TAG, "surfaceChanged width = " + w + ", height = " + h);
        // Scaling is reapplied on surface change only while the player is playing.
        if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {
            ksyMediaPlayer.setVideoScalingMode(VIDEO_SCAL_MODE);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RKLiveLog.d(TAG, "surfaceDestroyed");
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void setSeekProgress(long progress) {
        KSYMediaPlayer mediaPlayer = ksyMediaPlayer;
        if (mediaPlayer != null) {
            // The position is passed through unchanged; no range check is made here.
            mediaPlayer.seekTo(progress, true);
        }
    }

    @Override
    public void stopOnly() {
        KSYMediaPlayer mediaPlayer = ksyMediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    /* 接收连麦消息onReceive：
	{
	"data":{
		"name":"测试用户",
		"uid":"abc12345",
		"action":"connecting"
	}
	}	
*/
    @Override
    public void onMessageReceive(JSONObject message) {
        // Handles the connect-mic messages registered for in the constructor. connecting is
        // forwarded only for the local SDK uid, while disconnect and connected are forwarded for
        // any uid with a shortened name. Other actions are ignored, and messages missing a field
        // throw JSONException, which is only printed.
        RKLiveLog.i(TAG, "onMessageReceive message = " + message);
        try {
            JSONObject dataObj = message.getJSONObject("data");
            String action = dataObj.getString("action");

            if ("connecting".equals(action)) {// 接通连麦
                String uid = RKLiveCloud.getUid();
                // A message addressed to another user is dropped.
                if (!uid.equals(dataObj.getString("uid"))) {
                    // 如果uid和SDK的uid不一致，则不抛。
                    return;
                }
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("key.uid", dataObj.getString("uid"));// 发言者uid
                bundle.putString("key.name", dataObj.getString("name"));// 发言者昵称
                msg.setData(bundle);
                msg.what = 9050002;
                EventCenter.post("__PLAY_LIVE_TOPIC__", msg);
            } else if ("disconnect".equals(action)) {// 主讲已销毁
                // 抛出广播
                Message msg = Message.obtain();
                String name = dataObj.getString("name");
                // Names longer than 4 characters are cut to their first 4 plus an ellipsis:
                // ABCDEFG becomes ABCD...
                if (name != null && name.length() > 4) {
                    name = name.substring(0, 4) + "...";
                }
                Bundle bundle = new Bundle();
                bundle.putString("key.uid", dataObj.getString("uid"));// 主讲uid
                bundle.putString("key.name", name);// 主讲昵称
                msg.setData(bundle);
                msg.what = 9050003;
                EventCenter.post("__PLAY_LIVE_TOPIC__", msg);
            } else if ("connected".equals(action)) {// 主讲已就绪
                Message msg = Message.obtain();
                String name = dataObj.getString("name");
                // Same shortening as in the disconnect branch.
                if (name != null && name.length() > 4) {
                    name = name.substring(0, 4) + "...";
                }
                Bundle bundle = new Bundle();
                bundle.putString("key.uid", dataObj.getString("uid"));// 嘉宾uid
                bundle.putString("key.name", name);// 嘉宾昵称
                msg.setData(bundle);
                msg.what = 9050004;
                EventCenter.post("__PLAY_LIVE_TOPIC__", msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
