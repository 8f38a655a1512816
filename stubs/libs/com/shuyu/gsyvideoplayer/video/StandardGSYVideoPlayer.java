// Stand-in for the GSY video player view (com.shuyu.gsyvideoplayer 2.x, not served): a cover picture, a title,
// a start button and a full-screen button over a TextureView; playback is handed to android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static StandardGSYVideoPlayer sFullscreenPlayer;
    /** the player that started last: the one whose media releaseAllVideos lets go */
    private static StandardGSYVideoPlayer sCurrentPlayer;

    private final TextureView mTextureView;
    private final FrameLayout mThumbContainer;
    private final ImageView mStartButton;
    private final ImageView mFullscreenButton;
    private final ImageView mBackButton;
    private final ImageView mLockButton;
    private final TextView mTitleTextView;

    private String mUrl;
    private StandardVideoAllCallBack mCallBack;
    private LockClickListener mLockClickListener;
    private boolean mLocked;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private int mCurrentState = CURRENT_STATE_NORMAL;
    private boolean mIfCurrentIsFullscreen;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mThumbContainer = new FrameLayout(context);
        addView(mThumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setContentDescription("start");
        mStartButton.setOnClickListener(v -> clickStart());
        addView(mStartButton, new LayoutParams(size, size, Gravity.CENTER));

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(mBackButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mFullscreenButton.setContentDescription("fullscreen");
        addView(mFullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        mLockButton = new ImageView(context);
        mLockButton.setImageResource(android.R.drawable.ic_lock_lock);
        mLockButton.setVisibility(View.GONE);
        // Here the lock only flips mLocked and tells the listener, and nothing reads mLocked,
        // while the library's lock also hides the player's controls until it is unlocked.
        mLockButton.setOnClickListener(v -> {
            mLocked = !mLocked;
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLocked);
            }
        });
        addView(mLockButton, new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START));
    }

    /** From GSYVideoBuilder.build: the video, its title and cover, and who hears of its events. */
    public void setUp(String url, String title, View thumb, StandardVideoAllCallBack callBack, LockClickListener lockClickListener) {
        release();
        mUrl = url;
        mTitleTextView.setText(title);
        mCallBack = callBack;
        mLockClickListener = lockClickListener;
        mThumbContainer.removeAllViews();
        if (thumb != null) {
            if (thumb.getParent() instanceof ViewGroup) {
                ((ViewGroup) thumb.getParent()).removeView(thumb);
            }
            mThumbContainer.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mThumbContainer.setVisibility(View.VISIBLE);
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    private void clickStart() {
        if (mUrl == null || mUrl.isEmpty()) {
            if (mCallBack != null) {
                mCallBack.onClickStartError(mUrl, mTitleTextView.getText(), this);
            }
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mCallBack != null) {
                mCallBack.onClickStop(mUrl, mTitleTextView.getText(), this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (mCallBack != null) {
                mCallBack.onClickResume(mUrl, mTitleTextView.getText(), this);
            }
        } else {
            if (mCallBack != null) {
                mCallBack.onClickStartIcon(mUrl, mTitleTextView.getText(), this);
            }
            startPlayLogic();
        }
    }

    /** 开始播放 */
    public void startPlayLogic() {
        release();
        sCurrentPlayer = this;
        mCurrentState = CURRENT_STATE_PREPAREING;
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mMediaPlayer != mp) {
                return;
            }
            mThumbContainer.setVisibility(View.GONE);
            mp.start();
            mCurrentState = CURRENT_STATE_PLAYING;
            mStartButton.setImageResource(android.R.drawable.ic_media_pause);
            if (mCallBack != null) {
                mCallBack.onPrepared(mUrl, mTitleTextView.getText(), this);
            }
        });
        player.setOnCompletionListener(mp -> {
            mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
            mStartButton.setImageResource(android.R.drawable.ic_media_play);
            if (mCallBack != null) {
                mCallBack.onAutoComplete(mUrl, mTitleTextView.getText(), this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            mCurrentState = CURRENT_STATE_ERROR;
            if (mCallBack != null) {
                mCallBack.onPlayError(mUrl, mTitleTextView.getText(), this);
            }
            return true;
        });
        try {
            player.setDataSource(mUrl);
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            mCurrentState = CURRENT_STATE_ERROR;
            if (mCallBack != null) {
                mCallBack.onPlayError(mUrl, mTitleTextView.getText(), this);
            }
        }
    }

    public void onVideoPause() {
        if (mMediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = CURRENT_STATE_PAUSE;
            mStartButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    public void onVideoResume() {
        if (mMediaPlayer != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            mCurrentState = CURRENT_STATE_PLAYING;
            mStartButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * 全屏: the player takes the whole window (the action bar and status bar hidden as asked).
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // This view is neither moved nor copied: the same player is returned, only the fullscreen
        // flag, the lock button and the window flag change, and actionBar is ignored. The library
        // instead builds a new player in the window's content view, returns that one and hides the
        // action bar when asked.
        mIfCurrentIsFullscreen = true;
        sFullscreenPlayer = this;
        mLockButton.setVisibility(mLockClickListener != null ? View.VISIBLE : View.GONE);
        if (context instanceof android.app.Activity && statusBar) {
            ((android.app.Activity) context).getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mCallBack != null) {
            mCallBack.onEnterFullscreen(mUrl, mTitleTextView.getText(), this);
        }
        return this;
    }

    /** 退出全屏; false when no player is full screen */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer player = sFullscreenPlayer;
        if (player == null) {
            return false;
        }
        sFullscreenPlayer = null;
        player.mIfCurrentIsFullscreen = false;
        player.mLockButton.setVisibility(View.GONE);
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (player.mCallBack != null) {
            player.mCallBack.onQuitFullscreen(player.mUrl, player.mTitleTextView.getText(), player);
        }
        return true;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    /** 释放: stops and lets go of the media of the player that played last */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = sCurrentPlayer;
        sCurrentPlayer = null;
        if (player != null) {
            player.release();
            player.mCurrentState = CURRENT_STATE_NORMAL;
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
