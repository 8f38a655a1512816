/*
 * Plays one audio URL or a list of URLs through a single shared MediaPlayer and passes playback
 * events on to registered AudioStateCallback listeners. onPlay and onPlayList set the list state,
 * then either prepare a source asynchronously through startPlaying or stop the player. The
 * prepared, completion and error listeners set up in the constructor start playback, step through
 * the list and report results.
 */
package com.ixnevel.h5.core;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.h5.callback.AudioStateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioRecorder {
    private MediaPlayer mPlayer = null;
    private static AudioRecorder sInstance = null;
    private int mPlayListPos = 0;
    private ArrayList<String> mPlayingList = null;
    private boolean mCancel = false;
    /**
     * Each notification loop iterates over a copy of this synchronized list, so a listener may
     * register or unregister from inside a callback without disturbing the loop.
     */
    private List<AudioStateCallback> mCallBacks = Collections.synchronizedList(new ArrayList<AudioStateCallback>());


    private static String mPlayingUrl = "";
    private AudioRecorder() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mediaPlayer -> {
            // Advances while a later entry remains. With three URLs, completions at positions 0
            // and 1 start entries 1 and 2, and only the completion at position 2 reports
            // audioPlayComplete.
            if (mPlayingList != null && mPlayListPos < mPlayingList.size()-1) {
                mPlayListPos++;
                startPlaying(mPlayingList.get(mPlayListPos));
            } else {
                for (AudioStateCallback callBack : new ArrayList<>(mCallBacks)) {
                    callBack.audioPlayComplete();
                }
            }
        });

        mPlayer.setOnPreparedListener(mp -> {
            try {
                // Duration is reported only when a single URL is playing, so tracks in a list of
                // two or more never report a duration.
                if (mPlayingList == null || mPlayingList.size() <= 1) {
                    long duration = mp.getDuration();
                    for (AudioStateCallback callBack: new ArrayList<>(mCallBacks)) {
                        callBack.audioUrlDuration(duration);
                    }
                }

                // mCancel covers a stop requested while asynchronous preparation was still
                // running, and it is cleared so the next prepared source starts normally.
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

        mPlayer.setOnErrorListener((mediaPlayer, i, i1) -> {
            for (AudioStateCallback callBack: new ArrayList<>(mCallBacks)) {
                callBack.audioPlayError();
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
    }

    public static AudioRecorder GetInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecorder();
        }
        return sInstance;
    }

    public void register(AudioStateCallback callBack) {
        mCallBacks.add(callBack);
    }

    public void unregister(AudioStateCallback callBack) {
        mCallBacks.remove(callBack);
    }

    public void onPlay(boolean start, String audioUrl) {
        // Clearing the list makes the next completion report to listeners instead of advancing a
        // previous playlist.
        mPlayingList = null;
        if (start) {
            mCancel = false;
            startPlaying(audioUrl);
        } else {
            mCancel = true;
            stopPlaying();
        }
    }

    public void onPlayList(boolean start, ArrayList<String> httpList) {
        mPlayingList = httpList;
        mPlayListPos = 0;
        if (start) {
            mCancel = false;
            startPlaying(mPlayingList.get(mPlayListPos));
        } else {
            mCancel = true;
            stopPlaying();
        }
    }

    private void startPlaying(String audioUrl) {
        // Null or empty URLs are ignored without any callback.
        if ((audioUrl == null) || audioUrl.equals("")) return;
        try {
            mPlayingUrl = audioUrl;
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mPlayingUrl);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
            for (AudioStateCallback callBack : new ArrayList<>(mCallBacks)) {
                callBack.audioPlayError();
            }
        }
    }

    private void stopPlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }
}
