/*
 * Starts and stops the audio/video SDK. init fetches the CallManager2 instance, initializes it,
 * hands it the new-call callback, publishes it as rkCloudAVManager and initializes the meeting
 * manager. unInit releases both managers. Both methods are synchronized on the class, so they do
 * not interleave.
 */
package com.calvodor.av;

import com.calvodor.av.core.CallManager2;
import com.calvodor.av.interfaces.RKCloudAVNewCallCallBack;
import com.calvodor.multiVoice.meeting.MeetingManagerImpl;

/**
 * 音视频SDK的入口：在基础SDK（RKCloud）初始化成功后调用 init，之后经 rkCloudAVManager 呼叫与接听，
 * 多人语音会议经 RKCloudMeetingManager.getInstance()。
 */
public final class RKCloudAV {
	/** 音视频通话管理 */
	public static RKCloudAVManager rkCloudAVManager;

	private RKCloudAV() {
	}

	/**
	 * @param newCallCallBack 来电与未接来电的回调
	 */
	public static synchronized void init(RKCloudAVNewCallCallBack newCallCallBack) {
		CallManager2 manager = CallManager2.getInstance();
		manager.init();
		manager.setNewCallCallBack(newCallCallBack);
		// unInit does not clear this field, so after it runs the field still refers to the
		// released manager.
		rkCloudAVManager = manager;
		MeetingManagerImpl.getInstance().initialize();
	}

	public static synchronized void unInit() {
		CallManager2.getInstance().release();
		MeetingManagerImpl.getInstance().release();
	}
}
