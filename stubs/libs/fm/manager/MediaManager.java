// Stand-in for the video player library's shared player (library not served): one player for the whole app
// (the ijkplayer stand-in, itself over android.media.MediaPlayer); its events go to VideoPlayerManager's listener
// on the main thread.
package fm.manager;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.Map;

import fm.video.MediaPlayerListener;
import fm.video.ResizeTextureView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaManager {
    private static MediaManager instance;
    public static ResizeTextureView textureView;

    public IjkMediaPlayer mediaPlayer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MediaManager instance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    private MediaManager() {
        mediaPlayer = newPlayer();
    }

    private IjkMediaPlayer newPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(mp -> notify(MediaPlayerListener::onPrepared));
        player.setOnCompletionListener(mp -> notify(MediaPlayerListener::onAutoCompletion));
        player.setOnErrorListener((mp, what, extra) -> {
            notify(l -> l.onError(what, extra));
            return true;
        });
        player.setOnSeekCompleteListener(mp -> notify(MediaPlayerListener::onSeekComplete));
        return player;
    }

    private interface Event {
        void send(MediaPlayerListener listener);
    }

    private void notify(Event event) {
        mainHandler.post(() -> {
            MediaPlayerListener listener = VideoPlayerManager.getListener();
            if (listener != null) {
                event.send(listener);
            }
        });
    }

    /**
     * The headers argument is ignored here, while the player library hands them on with the data
     * source.
     */
    public void prepare(String url, Map<String, String> headers, boolean looping) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setLooping(looping);
            mediaPlayer.setDataSource(url);
            mediaPlayer._prepareAsync();
        } catch (Exception e) {
            notify(l -> l.onError(1, 0));
        }
    }

    public void setDisplay(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void releaseMediaPlayer() {
        mediaPlayer.release();
        mediaPlayer = newPlayer();
    }
}
