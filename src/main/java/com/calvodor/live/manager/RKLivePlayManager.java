/*
 * Abstract player for live and replay streams, reporting loading, play, progress and completion
 * through ChangeListener. create returns a new RKlivePlaybackManagerImp on every call rather than
 * a shared instance. The three surface methods take the arguments of SurfaceHolder callbacks.
 */
package com.calvodor.live.manager;

import android.content.Context;
import android.view.SurfaceHolder;

import com.calvodor.live.manager.imp.RKlivePlaybackManagerImp;

/**
 * 直播与回看的播放管理
 */
public abstract class RKLivePlayManager {

	/**
	 * 播放状态的监听
	 */
	public interface ChangeListener {
		/** 加载中 */
		void onLoading();

		/** 开始播放 */
		void onPlay();

		/** 回看进度变化，单位毫秒 */
		void onProgressChange(long duration, long process);

		/** 回看缓冲进度变化，单位毫秒 */
		void onSecondaryProgressChange(long process);

		/** 回看播放完毕 */
		void onPlayDone();
	}

	public static RKLivePlayManager create(Context context, ChangeListener listener) {
		return new RKlivePlaybackManagerImp(context, listener);
	}

	/**
	 * @param mode 1 回看，2 直播
	 */
	public abstract void play(String url, int mode);

	public abstract void pause();

	public abstract void resume();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void setIsInCall(boolean isInCall);

	public abstract void stop();

	public abstract void stopOnly();

	public abstract boolean isPlaying();

	public abstract void setSeekProgress(long progress);

	public abstract void surfaceCreated(SurfaceHolder holder);

	public abstract void surfaceChanged(SurfaceHolder holder, int format, int w, int h);

	public abstract void surfaceDestroyed(SurfaceHolder holder);
}
