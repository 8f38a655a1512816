package com.calvodor.av.interfaces;

/**
 * 来电与未接来电的回调（在主线程执行）
 */
public interface RKCloudAVNewCallCallBack {
	/** 有新的来电 */
	void onNewCall(String callerAccount, boolean isVideoCall);

	/** 未接来电，time 为来电时间（秒） */
	void onMissedCall(String callerAccount, boolean isVideoCall, long time);
}
