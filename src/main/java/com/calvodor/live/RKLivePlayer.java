package com.calvodor.live;

import android.content.Context;

import com.calvodor.live.impl.RKLiveInstance;

/**
 * 直播SDK的入口：进入、退出直播房间，应用切到后台时暂停播放、回到前台时继续播放。
 */
public abstract class RKLivePlayer {

	/**
	 * Callers use this type; the implementation comes from RKLiveInstance.
	 */
	public static RKLivePlayer getInstance(Context context) {
		return RKLiveInstance.getInstance(context);
	}

	/**
	 * 设置是否打开调试日志
	 */
	public abstract void setDebugMode(boolean isDebug);

	/**
	 * 进入直播房间，打开直播界面
	 *
	 * @param appKey 开发者的appKey
	 * @param userId 用户账号
	 * @param token 用户的令牌（密码）
	 * @param roomId 房间号
	 * @param nickname 在房间里显示的昵称
	 * @param inviteCode 邀请码，可为空
	 */
	public abstract void joinLiveRoom(String appKey, String userId, String token, String roomId, String nickname,
			String inviteCode);

	/**
	 * 退出直播房间
	 */
	public abstract void exitLiveRoom();

	/**
	 * 暂停播放
	 */
	public abstract void pausePlaying();

	/**
	 * 继续播放
	 */
	public abstract void resumePlaying();
}
