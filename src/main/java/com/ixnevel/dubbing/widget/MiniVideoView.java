/*
 * A compact video view that inflates a layout with a texture container, back button, cover image
 * and progress spinner, and drives the shared MediaManager player. initPrepared starts playback
 * setup: it registers this view as the VideoPlayerManager listener, installs a fresh texture view,
 * requests audio focus, prepares the URL and loads the cover. When the texture becomes available,
 * its surface goes to the player. On prepare the player is paused and the prepared listener is
 * told; after a seek the cover and spinner hide. The texture view and the player are shared
 * statically through MediaManager.
 */
package com.ixnevel.dubbing.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.mod_dub.R;

import fm.manager.MediaManager;
import fm.manager.VideoPlayerManager;
import fm.video.MediaPlayerListener;
import fm.video.ResizeTextureView;
import fm.video.VideoPlayerLayout;

import java.util.HashMap;
import java.util.Map;

public class MiniVideoView extends FrameLayout implements MediaPlayerListener, TextureView.SurfaceTextureListener {

    /**
     * These headers are passed with the URL to MediaManager.prepare. The map is empty unless a
     * caller fills it before initPrepared.
     */
    public Map<String, String> mapHeadData = new HashMap<>();
    public ViewGroup mTextureViewContainer;
    public ImageView mVideoBack;
    public SimpleDraweeView mCoverView;
    public ProgressBar mProgress;
    /**
     * Read only inside initPrepared, so changing it later does not affect a player that is already
     * prepared.
     */
    public boolean mLooping = false;
    /**
     * Wraps the most recent SurfaceTexture and is replaced on each onSurfaceTextureAvailable.
     */
    public Surface surface;
    protected OnVideoBackListener mOnVideoBackListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    protected OnPreparedListener mOnPreparedListener;
    private LinearLayout mTopBackContainer;

    public MiniVideoView(Context context) {
        super(context);
        init(context);
    }

    public MiniVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiniVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.view_mini_video, this);
        // The container is a RelativeLayout in the layout, which matches the
        // RelativeLayout.LayoutParams with CENTER_IN_PARENT used in addTextureView.
        mTextureViewContainer = (RelativeLayout) findViewById(R.id.surface_container);
        mVideoBack = (ImageView) findViewById(R.id.video_back);
        mCoverView = (SimpleDraweeView) findViewById(R.id.cover);
        mTopBackContainer = (LinearLayout) findViewById(R.id.id_top_container);
        // A back click does nothing when no listener has been set.
        mVideoBack.setOnClickListener(v -> {
            if (mOnVideoBackListener != null) {
                mOnVideoBackListener.onVideoBack();
            }
        });
        mProgress = (ProgressBar) findViewById(R.id.progress);
    }

    public void initPrepared(String url, String corvur) {
        VideoPlayerManager.setListener(MiniVideoView.this);
        addTextureView();
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Requests transient focus on the music stream, using the focus listener shared from
        // VideoPlayerLayout.
        mAudioManager.requestAudioFocus(VideoPlayerLayout.onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);


        // The steps run in order: listener registered, texture view added, focus requested, then
        // prepare. The cover image loads after preparation has been requested.
        MediaManager.instance().prepare(url, mapHeadData, mLooping);
        ImageLoaderUtils.loadImage(mCoverView, corvur);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        int orientitation = getResources().getConfiguration().orientation;
        // Only portrait changes the layout; the landscape branch is empty.
        if (orientitation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
        } else if (orientitation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //沉浸式状态栏
                int topHeight = getStatusBarHeight();
                ViewGroup.LayoutParams layoutParams = mTopBackContainer.getLayoutParams();
                // For example, a 48 px container with a 24 px status bar becomes 72 px high with
                // 24 px top padding. The back row keeps its height and sits below the status bar.
                layoutParams.height += topHeight;
                mTopBackContainer.setLayoutParams(layoutParams);
                mTopBackContainer.setPadding(0, topHeight, 0, 0);
            }
        }
    }

    public int getStatusBarHeight() {
        Resources resources = getContext().getResources();
        // Looks the system status-bar dimension up by name; when it is not found, the id is 0 and
        // the height stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public void addTextureView() {
        Log.d("MiniVideoView", "addTextureView [" + this.hashCode() + "] ");
        if (mTextureViewContainer.getChildCount() > 0) {
            // Clearing the container first keeps a single texture view in it when initPrepared is
            // called again.
            mTextureViewContainer.removeAllViews();
        }
        // This replaces the shared static texture view, so any earlier view's reference in
        // MediaManager is dropped.
        MediaManager.textureView = null;
        MediaManager.textureView = new ResizeTextureView(getContext());
        MediaManager.textureView.setSurfaceTextureListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextureViewContainer.addView(MediaManager.textureView, layoutParams);
    }

    @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int i, int i1) {
        Log.i("MiniVideoView", "onSurfaceTextureAvailable [" + this.hashCode() + "] ");
        // A new Surface is made each time a texture becomes available and is passed to the shared
        // player.
        this.surface = new Surface(surface);
        MediaManager.instance().setDisplay(this.surface);
    }

    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Releases the texture and returns true, telling the TextureView the texture is no longer
        // in use.
        surfaceTexture.release();
        return true;
    }

    @Override public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void videoStop() {
        try {
            // Any exception from the player is ignored here, including a missing player;
            // videoStart below does the same.
            MediaManager.instance().mediaPlayer.pause();
        } catch (Exception e) {
            //ignore
        }
    }

    public void videoStart() {
        try {
            MediaManager.instance().mediaPlayer.start();
        } catch (Exception e) {
            //ignore
        }
    }

    public void seekTo(long sec) {
        if (mProgress != null) {
            // The spinner stays visible until onSeekComplete hides it.
            mProgress.setVisibility(VISIBLE);
        }
        // Unlike videoStop and videoStart, seekTo and setVolume do not catch exceptions from the
        // player.
        MediaManager.instance().mediaPlayer.seekTo(sec);
    }

    public void setVolume(float v1, float v2) {
        MediaManager.instance().mediaPlayer.setVolume(v1, v2);
    }

    @Override public void onPrepared() {
        Log.w("MiniVideoView", "onPrepared 视频准备完成");
        // Pausing right after preparation means nothing plays until videoStart is called.
        MediaManager.instance().mediaPlayer.pause();
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    @Override public void onAutoCompletion() {
    }

    @Override public void onCompletion() {
    }

    @Override public void onBufferingUpdate(int percent) {
    }

    @Override public void onSeekComplete() {
        // The cover hides only after a seek completes, so it stays over the video after
        // preparation until the first seek.
        mCoverView.setVisibility(GONE);
        if (mProgress != null) {
            mProgress.setVisibility(GONE);
        }
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();

        }
        Log.w("MiniVideoView", "onSeekComplete 定位完成");
    }

    @Override public void onError(int what, int extra) {
    }

    @Override public void onInfo(int what, int extra) {
    }

    @Override public void onVideoSizeChanged() {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener mOnSeekCompleteListener) {
        this.mOnSeekCompleteListener = mOnSeekCompleteListener;
    }

    @Override public void goBackThisListener() {

    }

    @Override public boolean goToOtherListener() {
        // Always returns false; goBackThisListener above does nothing.
        return false;
    }


    public interface OnVideoBackListener {
        void onVideoBack();
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public void setOnVideoBackListener(OnVideoBackListener onVideoBackListener) {
        mOnVideoBackListener = onVideoBackListener;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }
}
