/*
 * Process-wide single player for audio messages, plus notification sound and vibration settings.
 * playMsgOfAudio always stops the previous clip first, so at most one MediaPlayer is held. All
 * player state is guarded by the instance lock, and the serial number identifies which message is
 * playing until completion or stop clears it.
 */
package com.lornenor.education.excellentlearning.utility;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lornenor.education.base.utils.UserStateUtil;

/**
 * 语音消息播放（同一时间只播一条）；新消息通知的提示音和振动
 */
public final class PlayAudioMsgTools {
    /**
     * 新消息振动：停 0、振 200、停 150、振 200 毫秒
     */
    public static final long[] VIBRATE_PATTERN_NEW_MMS = {0, 200, 150, 200};

    private static PlayAudioMsgTools sInstance;

    private MediaPlayer mPlayer;
    private String mPlayingSerialNum;

    public static synchronized PlayAudioMsgTools getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlayAudioMsgTools();
        }
        return sInstance;
    }

    private PlayAudioMsgTools() {
    }

    /**
     * 用户选的提示音，没有选时用系统的通知音
     */
    public Uri getNotificationUri() {
        String uri = UserStateUtil.getPromptToneUriNotification();
        // An empty stored choice falls back to the system default notification sound; any other
        // value is parsed as a URI string.
        return TextUtils.isEmpty(uri) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(uri);
    }

    public synchronized void playMsgOfAudio(final String serialNum, String filePath) {
        stopMsgOfAudio();
        MediaPlayer player = new MediaPlayer();
        // prepare is synchronous, so a bad path or format fails here. The new player is then
        // released, and since the previous clip was already stopped, nothing plays.
        try {
            player.setDataSource(filePath);
            player.prepare();
        } catch (Exception e) {
            player.release();
            return;
        }
        mPlayer = player;
        mPlayingSerialNum = serialNum;
        // On natural completion, the listener releases the player and clears the serial number, so
        // getPlayingMsgSerialNum returns null afterwards.
        player.setOnCompletionListener(mp -> stopMsgOfAudio());
        player.start();
    }

    public synchronized boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public synchronized void stopMsgOfAudio() {
        if (mPlayer != null) {
            // stop can throw IllegalStateException in some player states; the exception is
            // swallowed so release still runs.
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // 还没有开始播放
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
        // Both this getter and the position getter report 0 when no player is held.
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    public synchronized int getPlayingAudioPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }
}
