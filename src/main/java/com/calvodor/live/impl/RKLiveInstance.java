/*
 * Singleton implementation of RKLivePlayer. Every getInstance call stores an application context
 * and initializes RKLiveBaseManager. Joining hands the room parameters to that manager and opens
 * RKLiveMainActivity, and leaving delegates to the manager. Pause and resume post codes on the
 * play topic of EventCenter for its subscribers.
 */
package com.calvodor.live.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.calvodor.live.RKLivePlayer;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.ui.RKLiveMainActivity;

/**
 * RKLivePlayer的实现：房间交给RKLiveBaseManager，播放的暂停与继续以事件发给播放界面
 * （"__PLAY_LIVE_TOPIC__"：9050006 继续，9050007 暂停）。
 */
public final class RKLiveInstance extends RKLivePlayer {
	/** 直播界面的主题色 */
	private static final int THEME_NORMAL_COLOR = 0xff5cacdd;

	private static RKLiveInstance instance;
	private Context context;

	private RKLiveInstance() {
	}

	/** The latest caller's application context opens the live screen. */
	public static synchronized RKLiveInstance getInstance(Context context) {
		if (instance == null) {
			instance = new RKLiveInstance();
		}
		instance.context = context.getApplicationContext();
		// init runs on every call, not only when the instance is first created.
		RKLiveBaseManager.getInstance().init(instance.context);
		return instance;
	}

	public static int getThemeNormalColor() {
		return THEME_NORMAL_COLOR;
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		RKLiveCloud.setDebugMode(isDebug);
	}

	@Override
	public void joinLiveRoom(String appKey, String userId, String token, String roomId, String nickname,
			String inviteCode) {
		RKLiveBaseManager.getInstance().join(appKey, userId, token, roomId, nickname, inviteCode);
		// FLAG_ACTIVITY_NEW_TASK is required because the stored context is an application context,
		// not an activity.
		Intent intent = new Intent(context, RKLiveMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void exitLiveRoom() {
		RKLiveBaseManager.getInstance().leave();
	}

	@Override
	public void pausePlaying() {
		postPlayEvent(9050007);
	}

	@Override
	public void resumePlaying() {
		postPlayEvent(9050006);
	}

	private static void postPlayEvent(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		EventCenter.post("__PLAY_LIVE_TOPIC__", msg);
	}
}
