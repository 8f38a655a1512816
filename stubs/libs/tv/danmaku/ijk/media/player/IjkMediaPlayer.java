// Stand-in for ijkplayer's IjkMediaPlayer (native player library, not served): hands playback to the platform's
// android.media.MediaPlayer. As with the native player, a source that can't be opened is reported through the
// error listener, not thrown.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Platform callbacks reach the listeners with this wrapper as the player, and each callback reads
 * the listener field when it fires. setDataSource only stores the path. _prepareAsync hands the
 * path to the platform player and posts any failure to the main thread as an error with
 * MEDIA_ERROR_IO as the extra.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private String dataSource;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> onErrorListener != null && onErrorListener.onError(this, what, extra));
        player.setOnSeekCompleteListener(mp -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void _prepareAsync() {
        try {
            player.setDataSource(dataSource);
            player.prepareAsync();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onErrorListener != null) {
                    onErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setSurface(android.view.Surface surface) {
        player.setSurface(surface);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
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

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }
}
