/*
 * Singleton that receives profile responses from ConnectionManager and user-defined messages from
 * the message layer. For a successful profile response it copies the session ss from the JSON into
 * the result's extraData, then passes the result to the registered ProfileResultListener.
 * User-defined texts are parsed with Message.build, and only PpmMessage results reach the
 * registered callback. Each listener is read once into a local, so a concurrent setter cannot
 * clear it between the null check and the call.
 */
package com.calvodor.live.foundation.sdkbase.http.profile;

import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudReceivedUserDefinedMsgCallBack;
import com.calvodor.live.foundation.sdkbase.message.Message;
import com.calvodor.live.foundation.sdkbase.message.PpmMessage;

import java.util.List;

/**
 * 获取用户属性请求的回调：成功时把服务器返回的会话ss放入请求的附加数据，再交给结果监听；
 * 同时持有用户自定义消息(PPM)的回调，把收到的自定义消息解析后转交给它。
 */
public final class ProfileTask implements HttpCallback {
	private static final String TAG = "ProfileTask";
	private static final ProfileTask INSTANCE = new ProfileTask();

	private volatile ProfileResultListener profileResultListener;
	private volatile RKLiveCloudReceivedUserDefinedMsgCallBack userDefinedMsgCallBack;

	private ProfileTask() {
	}

	public static ProfileTask getInstance() {
		return INSTANCE;
	}

	public void setProfileResultListener(ProfileResultListener listener) {
		profileResultListener = listener;
	}

	public void setUserDefinedMsgCallBack(RKLiveCloudReceivedUserDefinedMsgCallBack callBack) {
		userDefinedMsgCallBack = callBack;
	}

	@Override
	public void onThreadResponse(Result result) {
		// The listener is called even on failure or when ss is absent; it tells them apart by the
		// result code and extraData.
		if (result.getResultCode() == 0 && result.getJsonResult().has("ss")) {
			result.getExtraData().put("ss", result.getJsonResult().optString("ss"));
		}
		ProfileResultListener listener = profileResultListener;
		if (listener != null) {
			listener.onProfileResult(result);
		}
	}

	@Override
	public void onThreadProgress(Progress progress) {
	}

	/**
	 * 分发用户自定义消息：每条消息为PPM/PPMC格式的JSON文本
	 */
	public void onUserDefinedMessages(List<String> messages) {
		RKLiveCloudReceivedUserDefinedMsgCallBack callBack = userDefinedMsgCallBack;
		if (callBack == null) {
			RKLiveCloudLog.w(TAG, "user defined messages dropped, no callback.");
			return;
		}
		for (String text : messages) {
			Message message = Message.build(text);
			if (message instanceof PpmMessage) {
				PpmMessage ppm = (PpmMessage) message;
				callBack.onReceivedUserDefinedMsg(ppm.sender, ppm.content, ppm.time);
			}
		}
	}
}
