/*
 * Plays voice messages through one shared MediaPlayer, one message at a time. playMsgOfAudio stops
 * whatever is playing, prepares the file synchronously, starts it and remembers its serial number.
 * A normal end or a failed prepare both post MSG_PLAY_FINISHED with that serial number to the
 * caller's handler. Every instance method is synchronized, so each getter sees the player and
 * serial number from the same moment.
 */
package com.lornenor.whiteboard.ui.chat.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

/**
 * 语音消息播放: one voice message at a time; when it ends the given handler gets message 100211
 * with the message's serial number.
 */
public final class PlayAudioMsgTools {
    public static final int MSG_PLAY_FINISHED = 100211;

    private static PlayAudioMsgTools sInstance;

    private MediaPlayer mPlayer;
    private String mPlayingSerialNum;

    /**
     * The context is neither used nor kept.
     */
    public static synchronized PlayAudioMsgTools getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlayAudioMsgTools();
        }
        return sInstance;
    }

    private PlayAudioMsgTools() {
    }

    public synchronized void playMsgOfAudio(final String serialNum, String filePath, final Handler handler) {
        // Stopping first clears the previous serial number, and the interrupted message gets no
        // finished message from this call.
        stopMsgOfAudio();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
        } catch (Exception e) {
            player.release();
            // A file that cannot be opened or prepared still reports finished, so the caller sees
            // the same message as for a normal end.
            finished(serialNum, handler);
            return;
        }
        mPlayer = player;
        mPlayingSerialNum = serialNum;
        player.setOnCompletionListener(mp -> {
            // The player is released before the message is posted, so the handler already finds
            // isPlaying false and getPlayingMsgSerialNum null.
            stopMsgOfAudio();
            finished(serialNum, handler);
        });
        player.start();
    }

    private static void finished(String serialNum, Handler handler) {
        if (handler != null) {
            // obj carries the serial number; arg1 and arg2 are left unused.
            Message msg = handler.obtainMessage(MSG_PLAY_FINISHED, serialNum);
            handler.sendMessage(msg);
        }
    }

    public synchronized boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public synchronized void stopMsgOfAudio() {
        if (mPlayer != null) {
            try {
                // stop can throw IllegalStateException depending on the player's state; release
                // runs in either case.
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            mPlayer.release();
            mPlayer = null;
        }
        mPlayingSerialNum = null;
    }

    public synchronized String getPlayingMsgSerialNum() {
        return mPlayingSerialNum;
    }

    public synchronized int getPlayingAudioDuration() {
        // Both getters return 0 when no player is active.
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    public synchronized int getPlayingAudioPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }
}
