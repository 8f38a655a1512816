/*
 * Plays audio from a URL through one shared IjkMediaPlayer held by a lazily created singleton.
 * onPlay(true) resets the player, sets the source and prepares it asynchronously. The prepared
 * listener then reports the duration and starts playback, unless onPlay(false) has set the cancel
 * flag in the meantime, in which case it stops. When playback finishes, the completion listener
 * moves to the next entry of mPlayingList if one remains; otherwise it notifies the registered
 * AudioStateCallback. Errors from setup or playback reach the same callback through
 * audioPlayError.
 */
package com.ixnevel.mockexam.core;

import android.media.AudioManager;
import android.util.Log;

import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.utils.LogUtils;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 基于 IjkMediaPlayer 的音频播放器
 */

public class IJKAudioRecorder {

    private static IJKAudioRecorder ijkAudioRecorder;

    private IjkMediaPlayer mPlayer = null;
    private String mPlayingUrl = "";

    /**
     * Optional queue for chained playback; onPlay sets it to null, so playback started there ends
     * after one URL.
     */
    private ArrayList<String> mPlayingList;

    private int mCurrentPlayIndex = 0;

    // 接口回调
    private AudioStateCallback mCallBacks;

    /**
     * Set when playback is cancelled, so a prepare that finishes afterwards stops instead of
     * starting; it is cleared by that prepare or by the next onPlay(true).
     */
    private boolean mCancel = false;

    public void regist(AudioStateCallback callbacks) {
        this.mCallBacks = callbacks;
    }

    public static IJKAudioRecorder getInstance() {
        if (ijkAudioRecorder == null) {
            ijkAudioRecorder = new IJKAudioRecorder();
        }
        return ijkAudioRecorder;
    }

    /**
     * 初始化回调
     */
    private void setListener() {
        if (mPlayer == null) return;
        // 播放完成监听
        mPlayer.setOnCompletionListener(iMediaPlayer -> {
            // Advances only while the current index is before the last entry: with three entries,
            // finishing index 0 or 1 moves on, and finishing index 2 reports completion.
            if (mPlayingList != null && mCurrentPlayIndex < mPlayingList.size() - 1) {
                mCurrentPlayIndex++;
                startPlaying(mPlayingList.get(mCurrentPlayIndex));
            } else {
                if (mCallBacks != null) {
                    mCallBacks.audioPlayComplete();
                }
            }
        });
        // 准备播放完成监听
        mPlayer.setOnPreparedListener(iPlayer -> {
            try {
                // The duration is reported only when there is no queue or a single-entry queue,
                // not for each entry of a longer queue.
                if (mPlayingList == null || mPlayingList.size() <= 1) {
                    long duration = iPlayer.getDuration();
                    if (mCallBacks != null) {
                        mCallBacks.audioUrlDuration(duration);
                    }
                }
                if (mCancel) {
                    mPlayer.stop();
                    mCancel = false;
                } else {
                    mPlayer.start();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });
        // 播放语音出错监听
        mPlayer.setOnErrorListener((iMediaPlayer, what, extra) -> {
            if (mCallBacks != null) {
                mCallBacks.audioPlayError();
            }
            // Returning true marks the error as handled, so the player does not follow it with a
            // completion callback.
            return true;
        });
    }

    /**
     * @param start 是否开始
     */
    public void onPlay(boolean start, String url) {

        Log.w("player-debug", "onPlay start: " + start + "  url: " + url);
        
        Log.w("player-debug", "onPlay start: " + start + "  url: " + url);
        
        mPlayingList = null;
        if (start) {
            mCancel = false;
            startPlaying(url);
        } else {
            mCancel = true;
            stopPlaying();
        }
    }

    private void startPlaying(String url) {
        // A null or empty URL is ignored without any callback.
        if (url == null || url.equals("")) {
            return;
        }
        try {
            mPlayingUrl = url;
            // reset returns the player to its idle state so it can take a new data source after an
            // earlier one.
            mPlayer.reset();
            mPlayer.setDataSource(mPlayingUrl);
            mPlayer._prepareAsync();
        } catch (Exception e) {
            LogUtils.error("startPlaying() failed");
            if (mCallBacks != null) {
                mCallBacks.audioPlayError();
            }
        }
    }

    private void stopPlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        } catch (Exception e) {
            LogUtils.error("stopPlaying() failed");
        }
    }

    public void pausePlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        } catch (Exception e) {
            LogUtils.error("pausePlaying() failed");
        }
    }

    public void release() {
        try {
            if (mPlayer != null) {
                // mPlayer is cleared after release, while getInstance keeps returning this same
                // instance; the constructor is the only place a player is created.
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            LogUtils.error("release() failed");
        }
    }

    private IJKAudioRecorder() {
        mPlayer = new IjkMediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        setListener();
    }
}
