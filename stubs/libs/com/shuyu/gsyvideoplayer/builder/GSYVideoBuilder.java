// Stand-in for the GSY video player's option builder (com.shuyu.gsyvideoplayer 2.x, not served): keeps the
// options and hands url, title, cover and listeners to the stand-in player in build().
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoBuilder {
    private String mUrl;
    private String mVideoTitle;
    private View mThumbImageView;
    private StandardVideoAllCallBack mCallBack;
    private LockClickListener mLockClickListener;
    private boolean mNeedLockFull;

    public GSYVideoBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoBuilder setVideoTitle(String title) {
        mVideoTitle = title;
        return this;
    }

    public GSYVideoBuilder setThumbImageView(View view) {
        mThumbImageView = view;
        return this;
    }

    public GSYVideoBuilder setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public GSYVideoBuilder setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
        return this;
    }

    public GSYVideoBuilder setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        return this;
    }

    /** Touch gestures on the picture; the stand-in player has none. */
    public GSYVideoBuilder setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    /**
     * These setters ignore their argument. In GSYVideoPlayer they set auto-rotation, the landscape
     * lock, the full-screen animation, the seek ratio and the mobile-data tip.
     */
    public GSYVideoBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoBuilder setSeekRatio(float seekRatio) {
        return this;
    }

    public GSYVideoBuilder setNeedShowWifiTip(boolean needShowWifiTip) {
        return this;
    }

    /** Caching while playing; the stand-in player streams directly. */
    public GSYVideoBuilder setCacheWithPlay(boolean cacheWithPlay) {
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(mUrl, mVideoTitle, mThumbImageView, mCallBack, mNeedLockFull ? mLockClickListener : null);
    }
}
