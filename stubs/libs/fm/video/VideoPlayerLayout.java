// Stand-in for the video player library's player view (library not served): inflates the subclass's layout
// (ids start, surface_container, fullscreen, layout_top, layout_bottom, bottom_seek_progress, current, total),
// plays through the shared MediaManager on a ResizeTextureView, keeps the state (0 normal, 1 preparing,
// 2 playing, 5 pause, 6 complete, 7 error) and screen (0 normal, 1 full screen) the subclasses draw from.
package fm.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnevel.mod_dub.R;
import com.xs.utils.NetWorkUtil;

import java.util.Locale;

import fm.manager.DefinitionEntity;
import fm.manager.MediaManager;
import fm.manager.VideoPlayerManager;

/**
 * Playback runs as a chain: startVideo calls prepareVideo, but only after setUp has stored a URL.
 * prepareVideo completes the view that held the shared listener, if that view is another one, then
 * registers this view, puts a new texture view in surface_container and asks MediaManager to
 * prepare. MediaManager's onPrepared then starts the player. The PLAYING state starts a
 * main-thread task that refreshes the seek bar and times until the state leaves PLAYING or PAUSE.
 * Every instance shares the static Wi-Fi flag and the audio-focus listener.
 */
public abstract class VideoPlayerLayout extends FrameLayout implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayerListener, TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 1;

    public static boolean WIFI_TIP_DIALOG_SHOWED = false;
    public static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            releaseAllVideos();
        }
    };

    public int currentState = -1;
    public int currentScreen = -1;
    public Context context;
    public DefinitionEntity mDefinitionEntity;
    public Object[] objects;

    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;

    private VideoPlayerLayout fullScreenPlayer;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private VideoPlayerSeekToCallback seekToCallback;
    private int seekOnPrepared;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                int position = (int) MediaManager.instance().mediaPlayer.getCurrentPosition();
                int duration = (int) MediaManager.instance().mediaPlayer.getDuration();
                // Percent of the clip played: for example, 45000 ms of 180000 ms gives 25, and a
                // zero or negative duration gives 0.
                int progress = duration > 0 ? position * 100 / duration : 0;
                setProgressAndTime(progress, 0, position, duration);
                handler.postDelayed(this, 300);
            }
        }
    };

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface VideoPlayerSeekToCallback {
        void seekTo(int position);
    }

    public VideoPlayerLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        this.context = context;
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        textureViewContainer = findViewById(R.id.surface_container);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        textureViewContainer.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);
    }

    public boolean setUp(DefinitionEntity definitionEntity, int screen, Object... objects) {
        if (definitionEntity == null || definitionEntity.clarityUrl == null) {
            return false;
        }
        this.mDefinitionEntity = definitionEntity;
        this.currentScreen = screen;
        this.objects = objects;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVideoPlayerSeekToCallback(VideoPlayerSeekToCallback callback) {
        seekToCallback = callback;
    }

    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        if (state == CURRENT_STATE_PLAYING) {
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        } else if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR) {
            handler.removeCallbacks(progressTask);
            resetProgressAndTime();
        } else if (state == CURRENT_STATE_AUTO_COMPLETE) {
            handler.removeCallbacks(progressTask);
            progressBar.setProgress(100);
        }
    }

    /** Plays, pauses or resumes, following the state. */
    public void startVideo() {
        if (mDefinitionEntity == null) {
            return;
        }
        if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
                || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            // A URL that does not start with "/" counts as remote. Off Wi-Fi, the first such start
            // only shows the dialog and returns. The static flag then stays set, so a later start
            // plays.
            if (!mDefinitionEntity.clarityUrl.startsWith("/") && !NetWorkUtil.getInstance().isWifi(getContext())
                    && !WIFI_TIP_DIALOG_SHOWED) {
                WIFI_TIP_DIALOG_SHOWED = true;
                showWifiDialog();
                return;
            }
            prepareVideo();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            MediaManager.instance().mediaPlayer.pause();
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            MediaManager.instance().mediaPlayer.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    public void prepareVideo() {
        if (VideoPlayerManager.getListener() != this) {
            VideoPlayerManager.completeAll();
        }
        VideoPlayerManager.setListener(this);
        addTextureView();
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        MediaManager.instance().prepare(mDefinitionEntity.clarityUrl, null, false);
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
    }

    /** Plays another URL (clarity switch) from the given position (ms). */
    public void initPrepare(String url, int position) {
        if (mDefinitionEntity == null) {
            mDefinitionEntity = new DefinitionEntity();
        }
        mDefinitionEntity.clarityUrl = url;
        // Kept until onPrepared, which starts the new source and then seeks to this position, so a
        // switch resumes where the old URL was. A value of 0 starts from the beginning.
        seekOnPrepared = position;
        prepareVideo();
    }

    private void addTextureView() {
        textureViewContainer.removeAllViews();
        MediaManager.textureView = new ResizeTextureView(getContext());
        MediaManager.textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(MediaManager.textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void stopVideo() {
        if (currentState == CURRENT_STATE_PLAYING) {
            MediaManager.instance().mediaPlayer.pause();
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        }
    }

    public static void releaseAllVideos() {
        VideoPlayerManager.completeAll();
        MediaManager.instance().releaseMediaPlayer();
    }

    public void setProgressAndTime(int progress, int secProgress, int currentTimeInt, int totalTimeInt) {
        progressBar.setProgress(progress);
        currentTimeTextView.setText(formatTime(currentTimeInt));
        totalTimeTextView.setText(formatTime(totalTimeInt));
    }

    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        currentTimeTextView.setText(formatTime(0));
        totalTimeTextView.setText(formatTime(0));
    }

    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setFullScreenVideoPlayer(VideoPlayerLayout fullScreenVideoPlayer) {
        this.fullScreenPlayer = fullScreenVideoPlayer;
    }

    /** Shows a copy of this player over the whole window, on the same shared player. */
    public void startWindowFullscreen() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        try {
            // The concrete subclass needs a public constructor that takes only a Context. Without
            // it the reflective call fails and is rethrown as IllegalStateException.
            VideoPlayerLayout player = getClass().getConstructor(Context.class).newInstance(getContext());
            content.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setFullScreenVideoPlayer(player);
            player.setUp(mDefinitionEntity, SCREEN_WINDOW_FULLSCREEN, objects);
            player.currentState = currentState;
            VideoPlayerManager.setListener(player);
            player.addTextureView();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaves full screen: the normal player gets the shared player back. */
    public boolean backPress() {
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN || !(getParent() instanceof ViewGroup)) {
            return false;
        }
        ((ViewGroup) getParent()).removeView(this);
        return true;
    }

    public void showWifiDialog() {
    }

    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime,
                                   int totalTimeDuration) {
    }

    public void dismissProgressDialog() {
    }

    public void showVolumDialog(float deltaY, int volumePercent) {
    }

    public void dismissVolumDialog() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            startVideo();
        } else if (id == R.id.fullscreen && currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            startWindowFullscreen();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            // Maps the bar's 0 to 100 value to milliseconds: for example, 30 on a 200000 ms clip
            // seeks to 60000.
            int position = (int) (seekBar.getProgress() * MediaManager.instance().mediaPlayer.getDuration() / 100);
            MediaManager.instance().mediaPlayer.seekTo(position);
            if (seekToCallback != null) {
                seekToCallback.seekTo(position);
            }
        }
    }

    @Override
    public void onPrepared() {
        MediaManager.instance().mediaPlayer.start();
        if (seekOnPrepared > 0) {
            MediaManager.instance().mediaPlayer.seekTo(seekOnPrepared);
            seekOnPrepared = 0;
        }
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    @Override
    public void onAutoCompletion() {
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    @Override
    public void onCompletion() {
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        textureViewContainer.removeAllViews();
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged() {
    }

    @Override
    public void goBackThisListener() {
    }

    @Override
    public boolean goToOtherListener() {
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        MediaManager.instance().setDisplay(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
