// Stand-in for the KSY player SDK (no registry serves it): plays through android.media.MediaPlayer; the KSY-only
// tuning calls (buffer, timeout, decode mode) are kept but have nothing to tune.
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class KSYMediaPlayer implements IMediaPlayer {
    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE, KSY_DECODE_MODE_AUTO
    }

    /** Info code the KSY player gives after a reload has succeeded. */
    private static final int MEDIA_INFO_RELOADED = 50001;

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer(context);
        }
    }

    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private boolean reloading;

    private KSYMediaPlayer(Context context) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (reloading) {
                    reloading = false;
                    player.start();
                    if (onInfo != null) {
                        onInfo.onInfo(KSYMediaPlayer.this, MEDIA_INFO_RELOADED, 0);
                    }
                } else if (onPrepared != null) {
                    onPrepared.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletion != null) {
                    onCompletion.onCompletion(KSYMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdate != null) {
                    onBufferingUpdate.onBufferingUpdate(KSYMediaPlayer.this, percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChanged != null) {
                    // The sample aspect ratio is always passed as 1/1 here because MediaPlayer
                    // doesn't report it. The KSY player passes the stream's own values.
                    onVideoSizeChanged.onVideoSizeChanged(KSYMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onError != null && onError.onError(KSYMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfo != null && onInfo.onInfo(KSYMediaPlayer.this, what, extra);
            }
        });
    }

    /**
     * Gives a fixed string here, where the SDK reports its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    /** KSY tuning: MediaPlayer has no such setting. */
    public void setBufferTimeMax(int seconds) {
    }

    /** KSY tuning: MediaPlayer has no such setting. */
    public void setTimeout(int prepareSeconds, int readSeconds) {
    }

    /** KSY tuning: MediaPlayer decodes as the device can. */
    public void setDecodeMode(KSYDecodeMode mode) {
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    /** Starts the stream again from the given url; a successful reload is reported as info 50001. */
    public void reload(String path, boolean flushBuffer) {
        // nothing loaded yet (App resumes the live player when the room's screen resumes, before the room has a URL)
        if (path == null || path.isEmpty()) {
            return;
        }
        // flushBuffer is ignored in this stub: the player is always reset and prepared again from
        // scratch.
        player.reset();
        try {
            player.setDataSource(path);
            reloading = true;
            player.prepareAsync();
        } catch (IOException e) {
            if (onError != null) {
                onError.onError(this, 1, -1004);
            }
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    /**
     * accurate is ignored in this stub. The KSY player offers an exact-frame seek, while
     * MediaPlayer.seekTo(int) seeks as the platform chooses.
     */
    public void seekTo(long msec, boolean accurate) {
        player.seekTo((int) msec);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }
}
