/*
 * Plays audio from URLs through a single MediaPlayer owned by a lazily created singleton, and
 * reports duration, completion and errors to registered AudioStateCallback observers. onPlay(true)
 * resets the player and prepares the URL asynchronously. Playback starts in the prepared listener
 * unless onPlay(false) came first and set mCancel. When a playlist is set, completion moves
 * through it instead of reporting completion. pausePlaying, startContinuePlaying and seekTo act on
 * the player directly.
 */
package com.ixnevel.dubbing.core;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：音频播放器
 */
public class AudioRecorder {

    private MediaPlayer mPlayer = null;

    // 播放队列位置
    private int mPlayListPos = 0;

    // 播放队列
    private ArrayList<String> mPlayingList;

    /**
     * 当前播放的音频URL
     */
    private static String mPlayingUrl = "";
    /**
     * 防止在准备完成前stop了，从而导致准备完成后立即播放音频
     */
    private boolean mCancel = false;
    /**
     * Observers are notified in the order they registered. The same observer added twice is
     * notified twice, and unregist removes only one of those entries.
     */
    private List<AudioStateCallback> mCallBacks = new ArrayList<>();

    /**
     * 注册观察者
     *
     * @param callBack
     */
    public void regist(AudioStateCallback callBack) {
        mCallBacks.add(callBack);
    }

    /**
     * 解注册
     *
     * @param callBack
     */
    public void unregist(AudioStateCallback callBack) {
        mCallBacks.remove(callBack);
    }

    private AudioRecorder() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mp -> {
            // 判断是否播放队列
            if (mPlayingList != null && mPlayListPos < mPlayingList.size() - 1) {
                mPlayListPos++;
                startPlaying(mPlayingList.get(mPlayListPos));
            } else {
                for (AudioStateCallback callback : mCallBacks) {
                    callback.audioPlayComplete();
                }
            }
        });

        mPlayer.setOnPreparedListener(mp -> {
            try {
                // Duration, in milliseconds, is reported only for a single URL, not for each entry
                // of a longer queue.
                if (mPlayingList == null || mPlayingList.size() <= 1) {
                    long duration = mp.getDuration(); // 毫秒
                    for (AudioStateCallback callback : mCallBacks) {
                        callback.audioUrlDuration(duration);
                    }
                }

                // If stop was requested while preparation was still running, the prepared player
                // is stopped rather than started, and the flag is cleared for the next play.
                if (mCancel) {
                    mPlayer.stop();
                    mCancel = false;
                } else {
                    mPlayer.start();
                }
            } catch (IllegalStateException e) {
                // A start or stop in an invalid state is only printed, and observers are not told.
                e.printStackTrace();
            }
        });

        mPlayer.setOnErrorListener((mp, what, extra) -> {
            for (AudioStateCallback callback : mCallBacks) {
                callback.audioPlayError();
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
    }

    /**
     * 单例
     */
    private static AudioRecorder sInstance;

    /**
     * Created on first call; every later caller shares the same player and observer list.
     */
    public static AudioRecorder GetInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecorder();
        }
        return sInstance;
    }

    /**
     * 播放或停止
     *
     * @param check
     * @param url
     */
    public void onPlay(boolean check, String url) {
        // Any direct play or stop drops an active queue, so completion afterwards notifies
        // observers instead of advancing.
        mPlayingList = null;
        if (check) {
            mCancel = false;
            startPlaying(url);
        } else {
            mCancel = true;
            stopPlaying();
        }
    }

    /**
     * 开始播放
     *
     * @param url
     */
    private void startPlaying(String url) {
        // 播放url为空时不做处理
        if (url == null || url.equals("")) {

        } else {
            try {
                mPlayingUrl = url;
                // reset returns the player to its idle state, which setDataSource requires no
                // matter what state the previous playback left it in.
                mPlayer.reset();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(mPlayingUrl);
                // Playback begins later, in the prepared listener. An exception from setting up
                // the source reaches observers as audioPlayError.
                mPlayer.prepareAsync(); // 准备开始播放
            } catch (Exception e) {
                LogUtils.error("prepare() failed");
                for (AudioStateCallback callback : mCallBacks) {
                    callback.audioPlayError();
                }
            }
        }
    }

    /**
     * 停止播放
     */
    private void stopPlaying() {
        try {
            if (mPlayer != null) {
                // After stop, the player must go through startPlaying before it can play again;
                // resuming is meant to follow pausePlaying.
                mPlayer.stop();
            }
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }

    /**
     * 继续播放
     */
    public void startContinuePlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.start();
            }
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }

    /**
     * 跳转到指定时间点播放
     *
     * @param msec
     */
    public void seekTo(int msec) {
        try {
            if (mPlayer != null) {
                // msec is a position in milliseconds from the start of the current source.
                mPlayer.seekTo(msec);
            }
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }
}
