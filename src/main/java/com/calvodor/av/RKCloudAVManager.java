/*
 * Declares the call API the app uses, and getInstance returns the CallManager2 object that
 * implements it. Incoming calls reach the callback set through setNewCallCallBack. Their later
 * state changes go to the callback set separately through setRKCloudAVStateCallBack. An outgoing
 * call gets its own state callback as a dial argument.
 */
package com.calvodor.av;

import android.view.SurfaceView;

import com.calvodor.av.core.CallManager2;
import com.calvodor.av.interfaces.RKCloudAVNewCallCallBack;
import com.calvodor.av.interfaces.RKCloudAVStateCallBack;

/**
 * 音视频通话管理：呼叫、接听、挂断、视频与摄像头、静音、铃音、当前通话信息。在 RKCloudAV.init() 之后可用。
 */
public abstract class RKCloudAVManager {
	/**
	 * Returns CallManager2.getInstance(), the same call RKCloudAV.init uses to obtain the manager
	 * it initializes.
	 */
	public static RKCloudAVManager getInstance() {
		return CallManager2.getInstance();
	}

	/** 设置来电回调 */
	public abstract void setNewCallCallBack(RKCloudAVNewCallCallBack newCallCallBack);

	/** 设置通话状态回调（来电的状态经它通知） */
	public abstract void setRKCloudAVStateCallBack(RKCloudAVStateCallBack stateCallBack);

	/** 呼叫对方，状态经 stateCallBack 通知 */
	public abstract void dial(String account, boolean isVideoCall, RKCloudAVStateCallBack stateCallBack);

	public abstract void answer();

	public abstract void hangup();

	public abstract SurfaceView getLocalRenderer();

	public abstract SurfaceView getRemoteRenderer();

	public abstract void startVideo();

	public abstract void stopVideo();

	public abstract void setOrientation(boolean ispVideoEncodePortraitMode);

	public abstract void setCamera(int cameraId);

	public abstract void mute(boolean isMicMuted);

	/** 外呼回铃音文件，未设置时为空 */
	public abstract String getOutCallRing();

	/** 来电铃音文件，未设置时为空 */
	public abstract String getInCallRing();

	/** 当前通话的信息 */
	public abstract RKCloudAVCallInfo getAVCallInfo();
}
