/*
 * Implements the audio/video call manager as a process-wide singleton built on the shared SDK
 * context and a native media engine. Public calls such as dial, answer and hangup update the
 * session owned by a CallManager and queue MessageBundle events on a dedicated dispatcher thread.
 * Incoming signalling strings arrive through the SDK message callback, are parsed on that same
 * dispatcher thread, and become further session events, reject pushes or call-log rows. State
 * changes flow back to the app through a main-looper Handler, which calls the registered state and
 * new-call callbacks. init must run before any call method, because it creates the audio manager,
 * the dispatcher and the session that those methods use.
 */
package com.calvodor.av.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.zaldavia.jni.ZaldaViaJNI;
import com.calvodor.av.RKCloudAVCallInfo;
import com.calvodor.av.RKCloudAVCallLog;
import com.calvodor.av.RKCloudAVManager;
import com.calvodor.av.db.CallLogDatabase;
import com.calvodor.av.message.AsrMessage;
import com.calvodor.av.message.MessageBundle;
import com.calvodor.av.message.NcrMessage;
import com.calvodor.av.message.RjcMessage;
import com.calvodor.av.message.RmcMessage;
import com.calvodor.av.message.SignalMessage;
import com.calvodor.av.message.VideoQuality;
import com.calvodor.av.interfaces.RKCloudAVNewCallCallBack;
import com.calvodor.av.interfaces.RKCloudAVStateCallBack;
import com.calvodor.av.ui.MsgIdGenerator;
import com.calvodor.av.ui.RingtonePlayer;
import com.calvodor.foundation.common.util.EventDispatcherThread;
import com.calvodor.sdkbase.HttpCallback;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.webrtc.SurfaceViewRenderer;

/**
 * Registered with the SDK as message callback type 2 in init, so signalling pushes for calls reach
 * onMessageReceive.
 */
public class CallManager2 extends RKCloudAVManager implements RKCloud.MessageCallBack{

	private static final String TAG = "e";

	public RKCloudAVStateCallBack stateCallBack;
	public RKCloudAVNewCallCallBack newCallCallBack;
	
	/**
	 * Recreated on each createVideoViews call and counted down by the UI-thread runnable, so the
	 * calling thread can wait for the renderers.
	 */
	public CountDownLatch m_CountLatch;
	/**
	 * Set from the SDK user name in init, or to an empty string when there is none; a non-empty
	 * value is what opens the per-user call-log database.
	 */
	private static String m_strUserName;

	/**
	 * Static so that the static saveCallLog can reach it; it stays null when init found no user
	 * name, and release sets it back to null.
	 */
	private static CallLogDatabase callLogDatabase;
	
	private static List<String> m_sRingList;

	// 支持的铃音文件类型
	static {
		// Entries are uppercase because the ring setters uppercase the file extension before
		// calling contains.
		m_sRingList = new ArrayList<String>();
		m_sRingList.clear();
		m_sRingList.add("MP3");
		m_sRingList.add("M4A");
		m_sRingList.add("WAV");
		m_sRingList.add("AMR");
		m_sRingList.add("AWB");
		m_sRingList.add("WMA");
		m_sRingList.add("OGG");
	}
	
	private RingtoneSettings m_RingtoneStore; // 音频存储
	private ZaldaViaJNI mediaEngine = null;
	/**
	 * Values set here: 0 when idle or after resetCallState, 1 when dial starts, 6 once answer is
	 * called; other values may be written by the session code.
	 */
	public int callState = 0;

	/**
	 * Static capture size; createVideoViews reorders width and height to match the orientation
	 * field.
	 */
	private static int m_iVideoWidth;
	private static int m_iVideoHeight;
	private static int m_iVideoFrameRate;
	
	/**
	 * -1 means the device reports no camera; otherwise it holds 0 or 1, from getDefaultCameraId or
	 * the last accepted setCamera.
	 */
	private int cameraId = -1;
	/**
	 * 1 is portrait encoding and 0 landscape, as mapped by setOrientation; resetCallState restores
	 * 1.
	 */
	private int orientation = 1;

	private EventDispatcherThread eventDispatcher;
	private static CallManager2 instance;
	/**
	 * Holds the current call session and the JNI wrapper, and takes the events posted by this
	 * class; rebuilt on every init.
	 */
	private CallManager callSession;
	
	private Handler uiHandler;
	private AudioManager audioManager;
	private SurfaceViewRenderer localRenderer;
	private SurfaceViewRenderer remoteRenderer;
	
	private CallManager2(){
		// Runs on the main looper so that every app callback below fires on the UI thread,
		// whichever thread posted the message.
		uiHandler = new Handler(RKCloud.getContext().getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message message) {
				// what == 1 is sent only by the busy branch of the NCR handling, with the caller
				// name, video flag and NCR time in the data bundle.
				if(1 == message.what){
					if (newCallCallBack != null) {
						RKCloudLog.i(TAG, String.format(Locale.US, "app_report onMissedCall account : %s, isVideo : %b, time : %d",
								message.getData().getString("name"), message.getData().getBoolean("isVideoCall"), message.getData().getLong("time")));
						newCallCallBack.onMissedCall(message.getData().getString("name"), message.getData().getBoolean("isVideoCall"), message.getData().getLong("time"));
					}
				}else{
					if (2 == message.arg1) { // 播放回铃音
						RKCloudLog.i(TAG, "app_report AV_CALL_STATE_RINGBACK");
						RingtonePlayer.getInstance().playCallTone(1);

						RKCloudLog.i(TAG, String.format(Locale.US, "app_report onStateCallBack state : %d, stateReason : %d", message.arg1, message.arg2));
						stateCallBack.onStateCallBack(message.arg1, message.arg2);
					} else if (3 == message.arg1) {
						if (newCallCallBack != null) {
							RKCloudLog.i(TAG, String.format(Locale.US, "app_report onNewCall account : %s, isVideo : %b",
									callSession.getCallSession().number, callSession.getCallSession().isVideoCall));
							newCallCallBack.onNewCall(callSession.getCallSession().number, callSession.getCallSession().isVideoCall);
						}
					} else {
						if (stateCallBack != null) {
							RKCloudLog.i(TAG, String.format(Locale.US, "app_report onStateCallBack state : %d, stateReason : %d", message.arg1, message.arg2));
							stateCallBack.onStateCallBack(message.arg1, message.arg2);
						}
					}
				}
				// Returning false lets the Handler's own handleMessage run as well, which is a
				// no-op for a plain Handler.
				return false;
			}
		}
	);
		// The JNI engine is a singleton too; its getCurrentCallno is used below to detect calls
		// this class did not start.
		mediaEngine = ZaldaViaJNI.getInstance();
	}
	
	/**
	 * Synchronized so that two threads calling it at once cannot create two managers with two
	 * Handlers.
	 */
	public synchronized static CallManager2 getInstance(){
		if(instance == null){
			instance = new CallManager2();
		}
		return instance;
	}

	public final void init() {
		if(audioManager == null){
			audioManager = ((AudioManager) RKCloud.getContext().getSystemService(Context.AUDIO_SERVICE));
		}
		// Stops the previous dispatcher before replacing it, so a repeated init does not leave an
		// older thread running beside the new one.
		if(null != eventDispatcher){
			eventDispatcher.stopDispatching(); 
		}
		eventDispatcher = new EventDispatcherThread();
		eventDispatcher.setName("av_call_event_dispatcher");
		eventDispatcher.startDispatching();
		// Built after the new dispatcher starts, so its posted events go to the running thread;
		// any earlier session object is dropped.
		callSession=new CallManager(eventDispatcher);
		m_strUserName = !TextUtils.isEmpty(RKCloud.getUserName()) ? RKCloud.getUserName() : "";
		if (!TextUtils.isEmpty(m_strUserName)) {
			callLogDatabase=new CallLogDatabase(RKCloud.getContext());
			// One database per user: for user "alice" the name passed to open is
			// rkcloud_avsdk_db_alice.
			callLogDatabase.open(String.format(Locale.US, "rkcloud_avsdk_db_%s", m_strUserName));
		}
		if (!TextUtils.isEmpty(RKCloud.getUserName())) {
			m_RingtoneStore = new RingtoneSettings(RKCloud.getContext(), RKCloud.getUserName());
		}
        cameraId=getDefaultCameraId();
		RKCloudLog.d(TAG, "constructor created");
		
		// 注册消息回调接口
		RKCloud.setMessageCallBack(2, this);
	}

	/**
	 * Needs init to have run, because hangup posts to callSession; call logs cannot be read or
	 * saved afterwards.
	 */
	public final void release() {
		if (null != callLogDatabase) {
			callLogDatabase=null;
		}
		hangup();
	}

	@Override
	public void setNewCallCallBack(RKCloudAVNewCallCallBack newCallCallBack) {
		this.newCallCallBack = newCallCallBack;
	}

	public void setRKCloudAVStateCallBack(RKCloudAVStateCallBack stateCallBack) {
		this.stateCallBack = stateCallBack;
	}

	// 获取外呼音
	public String getOutCallRing() {
		String tmpRingPath = "";
		if (m_RingtoneStore != null) {
			tmpRingPath = m_RingtoneStore.getOutcallRing();
		}
		return tmpRingPath;
	}

	// 设置外呼音
	public boolean setOutCallRing(String path) {
		RKCloudLog.d(TAG, "----------setOutCallRing--begin----------");
		
		if (m_RingtoneStore == null) {
			return false;
		}
		
		// An empty or null path skips the extension check and is stored as is.
		if (!TextUtils.isEmpty(path)) {
			int position = path.lastIndexOf(".");
			if (-1 == position) {
				RKCloudLog.w(TAG, "setOutCallRing--unsupport file type.");
				return false;
			}

			// Example: "/sdcard/a.b.mp3" gives lastIndexOf 9, the substring "mp3" and then "MP3",
			// which is in the list; "/sdcard/tone" has no dot and returns false.
			String fileType = path.substring(position + 1).toUpperCase(Locale.US);
			if (!m_sRingList.contains(fileType)) {
				RKCloudLog.w(TAG, "setOutCallRing--unsupport file type.");
				return false;
			}
		}
		
		m_RingtoneStore.setOutcallRing(path);
		
		RKCloudLog.d(TAG, "----------setOutCallRing--end----------");
		return true;
	}

	// 获取呼入音
	public String getInCallRing() {
		String tmpRingPath = "";
		
		if (m_RingtoneStore != null) {
			tmpRingPath = m_RingtoneStore.getIncallRing();
		}
		return tmpRingPath;
	}

	// 设置呼入音
	public boolean setInCallRing(String path) {
		RKCloudLog.d(TAG, "----------setInCallRing--begin----------");
		
		if (m_RingtoneStore == null) {
			return false;
		}

		if (!TextUtils.isEmpty(path)) {
			int position = path.lastIndexOf(".");
			if (-1 == position) {
				RKCloudLog.w(TAG, "setInCallRing--unsupport file type.");
				return false;
			}

			String fileType = path.substring(position + 1).toUpperCase(Locale.US);
			if (!m_sRingList.contains(fileType)) {
				RKCloudLog.w(TAG, "setInCallRing--unsupport file type.");
				return false;
			}
		}
		
		m_RingtoneStore.setIncallRing(path);
		RKCloudLog.d(TAG, "----------setInCallRing--end----------");
		return true;
	}

	// 获取当前的通话状态信息
	public RKCloudAVCallInfo getAVCallInfo() {
		
		// Fresh snapshot built on each call from the session fields plus callState.
		RKCloudAVCallInfo callInfo = new RKCloudAVCallInfo();
		callInfo.peerAccount = callSession.getCallSession().number;
		// callMode is 1 for a call started by dial and 0 for one created from an incoming NCR.
		callInfo.isCaller = (callSession.getCallSession().callMode == 1 ? true : false);
		callInfo.callState = callState;
		callInfo.callStartTime = callSession.getCallSession().startTime;
		callInfo.callAnswerTime = callSession.getCallSession().realStartTime;
		callInfo.isVideoCall = callSession.getCallSession().isVideoCall;
		callInfo.isCurrVideoOpen = callSession.getCallSession().mediaEnabled;
		
		// Session idleness overrides callState, so the reported state is 0 even if callState was
		// not yet reset.
		if (callSession.getCallStatus() == CallState.IDLE) {
			callInfo.callState = 0;
		}
		return callInfo;
	}

	// 依据视频质量,设置视频尺寸
	public void setVideoQuality(VideoQuality videoQuality) {
		RKCloudLog.i(TAG, "---------ConfigVideo------------videoQuality : " + videoQuality);
		// Each level passes the session's iaxNo with a fixed size at 15 fps, e.g. LOW sends
		// 352x288; any other value changes nothing.
		switch(videoQuality){
		case VIDEO_QUALITY_LOW:
			mediaEngine.ConfigVideo(callSession.getCallSession().iaxNo, 352, 288, 15);
			break;
		case VIDEO_QUALITY_MEDIUM:
			mediaEngine.ConfigVideo(callSession.getCallSession().iaxNo, 640, 480, 15);
			break;
		case VIDEO_QUALITY_HIGH:
			mediaEngine.ConfigVideo(callSession.getCallSession().iaxNo, 1280, 720, 15);
			break;
		default:
			break;
		}
	}
	
	// 拨打AV电话
	@Override
	public synchronized void dial(final String account, final boolean isVideoCall,
			final RKCloudAVStateCallBack stateCallBack) {
		RKCloudLog.d(TAG, "----------dial--begin----------");
		// 对被叫号码及状态回调函数进行初步判断
		if (TextUtils.isEmpty(account) || (account.length() > 50) || (stateCallBack == null)) {
			RKCloudLog.w(TAG, "dial--callee account can not be null, and statecallback is not be null also.");
			if (stateCallBack != null) {
				stateCallBack.onStateCallBack(5, 3);
			}
			return;
		}

		// 对被叫号码进行判断
		final String peer = account.toLowerCase(Locale.US);
		
		if (!RKCloud.isSDKInitSuccess()) {
			RKCloudLog.w(TAG, "dial--SDK has not been initialized.");
			stateCallBack.onStateCallBack(5, 4);
			return;
		}

		if (peer.equalsIgnoreCase(RKCloud.getUserName())) {
			RKCloudLog.w(TAG, "dial--forbid dial to yourself.");
			stateCallBack.onStateCallBack(5, 3001);
			return;
		}
		if (CallState.IDLE != callSession.getCallStatus()) {
			RKCloudLog.d(TAG, String.format("dial--cur state is %d,so return",
					callState));
			stateCallBack.onStateCallBack(5, 8);
			return;
		}
		
		// The engine may hold a call even while the session is idle; reason 9 is used when
		// callState is still 0, as the inline comment explains, and 8 otherwise.
		final int currCallNo = mediaEngine.getCurrentCallno();
		if (currCallNo >= 0) {
			int errorReason = 8;
			if(0 == callState){
				// 空闲状态下仍有通话号码，说明当前正在进行会议
				errorReason = 9;
				RKCloudLog.w(TAG, String.format("dial--curr time has meeting, iaxNo=%d, so return.", currCallNo));
			}else{
				RKCloudLog.w(TAG, String.format("dial--curr time has av call, iaxNo=%d, so return.", currCallNo));
			}
			
			stateCallBack.onStateCallBack(5, errorReason);
			return;
		}
		
		// Only reached when every check passed; the callback is replaced by the one passed to dial
		// and the session is cleared before the new call data is filled in.
		callState = 1;
		this.stateCallBack = stateCallBack;
		callSession.getCallSession().reset();
		// Points the JNI listener at this session before any event is queued.
		callSession.getJni().changeListener(callSession,RKCloud.getContext());
		callSession.getCallSession().startTime = System.currentTimeMillis();
		callSession.getCallSession().callMode = 1;
		callSession.getCallSession().isOutgoing = true;
		callSession.getCallSession().timestamp = System.currentTimeMillis();
		callSession.getCallSession().startTime = System.currentTimeMillis();
		
		callSession.getCallSession().number=peer;
		callSession.getCallSession().isVideoCall=isVideoCall;
		callSession.getCallSession().callId=MsgIdGenerator.generateId();

		callSession.getCallSession().mediaEnabled=isVideoCall;
		
		// The prepare state is queued ahead of the dial request (type 30), so the dispatcher sees
		// them in that order.
		callSession.postEvent(CallState.CALLING_PREPARE);
		MessageBundle call = new MessageBundle();
		call.msgType=30; // 拨打
		callSession.postEvent(call);
		// Called directly on the dialling thread, not through uiHandler, with state 1 and reason
		// 3000.
		stateCallBack.onStateCallBack(callState, 3000);
	}

	@Override
	public void answer() {
		// A second answer while callState is already 6 is ignored, so only one type 31 event is
		// queued per call.
		if (6 == callState) {
			RKCloudLog.i(TAG, "current AV_CALL_STATE_CONNECTING so answer do nothing.");
			return;
		}else{
			callState = 6;
		}
		MessageBundle answer=new MessageBundle();
		answer.msgType=31; // 接听
		callSession.postEvent(answer);
	}

	@Override
	public void hangup() {
		// Posts type 32 with no state check; what happens when no call is active is up to the
		// session's event handling.
		RKCloudLog.d(TAG, "----------hangup--begin----------");
		
		MessageBundle hangup = new MessageBundle();
		hangup.msgType=32; // 挂断
		callSession.postEvent(hangup);
		
		RKCloudLog.d(TAG, "----------hangup--end----------");
	}

	public final void createVideoViews() {
		// Must not run on the main thread: the runnable is posted to the main looper, and await
		// would block that looper so countDown never runs.
		m_CountLatch = new CountDownLatch(1);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				localRenderer = new SurfaceViewRenderer(RKCloud.getContext());
				remoteRenderer = new SurfaceViewRenderer(RKCloud.getContext());
				mediaEngine.setVideoDisplay(localRenderer, remoteRenderer);

				// Example: width 640 and height 480 give min 480 and max 640; with orientation 1
				// the result is 480x640, otherwise 640x480.
				int tmpVideoWidth = Math.min(m_iVideoWidth, m_iVideoHeight);
				int tmpViedoHeight = Math.max(m_iVideoWidth, m_iVideoHeight);

				if (1 == orientation) {
					m_iVideoWidth = tmpVideoWidth;
					m_iVideoHeight = tmpViedoHeight;
				} else {
					m_iVideoWidth = tmpViedoHeight;
					m_iVideoHeight = tmpVideoWidth;
				}
				
				if (null != m_CountLatch) {
					RKCloudLog.d(TAG, "------------------------------------createview ui thread was called-------------------------------------");
					m_CountLatch.countDown();
				}
			}
		});
		try {
			RKCloudLog.d(TAG, "------------------------------------waiting createview ui thread was called-------------------------------------");
			m_CountLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void initVideoInfo() {
		RKCloudLog.d(TAG, "----------initVideoInfo--begin----------");
		RKCloudLog.d(TAG, "----------initVideoInfo--end----------");
	}

	@Override
	public SurfaceView getLocalRenderer() {
		return localRenderer;
	}

	@Override
	public SurfaceView getRemoteRenderer() {
		return remoteRenderer;
	}

	@Override
	public void startVideo() {
		RKCloudLog.d(TAG, "----------startVideo--begin----------");

		// An iaxNo of -1 means no engine call, so nothing is started or marked enabled.
		int currentCallNo = callSession.getCallSession().iaxNo;

		if (-1 != currentCallNo) {
			RKCloudLog.d(TAG, String.format("startVideo--capture config info: width:%d, height:%d, framerate:%d",m_iVideoWidth, m_iVideoHeight, m_iVideoFrameRate));
			callSession.getCallSession().mediaEnabled = true;
			mediaEngine.StartVideo(currentCallNo, 5);
		}
		RKCloudLog.d(TAG, "----------startVideo--end----------");
	}

	@Override
	public void stopVideo() {
		int currentCallNo = callSession.getCallSession().iaxNo;
		if (-1 != currentCallNo) {
			// Checking mediaEnabled first makes a repeated stopVideo a no-op rather than a second
			// StopVideo call.
			if (callSession.getCallSession().mediaEnabled) {
				callSession.getCallSession().mediaEnabled = false;
				mediaEngine.StopVideo(currentCallNo, 4);
			}
		}
	}

	@Override
	public void setOrientation(boolean ispVideoEncodePortraitMode) {
		orientation = ispVideoEncodePortraitMode ? 1 : 0;
	}
	
	@Override
	public void setCamera(int cameraId) {
		RKCloudLog.d(TAG, "----------setCamera--begin----------");

		int currentCallNo = callSession.getCallSession().iaxNo;
		if (-1 == currentCallNo) {
			RKCloudLog.w(TAG, "setCamera--current time has not call.");
			return;
		}

		// Only 0 or 1 is accepted; the value is sent with the current orientation and remembered
		// only after the engine call.
		if (1 == cameraId
				|| 0 == cameraId) {
			if (!hasCamera()) {
				RKCloudLog.w(TAG, "setCamera--has not camera hardware.");
				return;
			}

			RKCloudLog.d(TAG, String.format("setCamera--iaxno=%s,cameraId=%s", currentCallNo, cameraId));
			mediaEngine.SetCamera(currentCallNo, cameraId,orientation);
			this.cameraId = cameraId;
		} else {
			RKCloudLog.w(TAG, "setCamera--param is error.");
			return;
		}

		RKCloudLog.d(TAG, "----------setCamera--end----------");
	}

	@Override
	public void mute(boolean isMicMuted) {
		RKCloudLog.d(TAG, "----------mute--begin----------");
		
		// Mutes through the system AudioManager, not the engine, and only when a call number
		// exists; setInCallAudioMode clears it again.
		if (-1 == callSession.getCallSession().iaxNo)
			return;

		int currentCallNo = callSession.getCallSession().iaxNo;
		if (-1 == currentCallNo) {
			return;
		}

		RKCloudLog.d(TAG, String.format("mute--iaxno=%s, mutestatus=%s", currentCallNo, isMicMuted));
		audioManager.setMicrophoneMute(isMicMuted);

		RKCloudLog.d(TAG, "----------mute--end----------");
	}

	/**
	 * what stays 0, so the Handler sends this to the state callback unless arg1 is 2 or 3.
	 */
	public final void postStateMessage(int arg1, int arg2) {
		Message message = uiHandler.obtainMessage();
		message.arg1 = arg1;
		message.arg2 = arg2;
		uiHandler.sendMessage(message);
	}

	/**
	 * The message must come from this Handler or carry it as target, because sendMessage delivers
	 * it to uiHandler.
	 */
	public final void postMessage(Message message) {
		uiHandler.sendMessage(message);
	}

	// 通知上层有新的来电
	public final void postNewCallMessage(Object obj) {
		// arg1 3 selects the new-call branch; obj is carried along but the Handler does not read
		// it.
		Message message = uiHandler.obtainMessage();
		message.arg1 = 3;
		message.arg2 = 3000;
		message.obj = obj;
		uiHandler.sendMessage(message);
	}

	// 切换通话/普通音频模式
	public final void setInCallAudioMode(boolean inCall) {
		// Always unmutes first, so any mute set during a call is cleared by every mode switch.
		audioManager.setMicrophoneMute(false);
		if (inCall) {
			int mode;
			// API levels above 10 use MODE_IN_COMMUNICATION; older ones fall back to MODE_IN_CALL.
			if (Build.VERSION.SDK_INT > 10) {
				mode = AudioManager.MODE_IN_COMMUNICATION;
			} else {
				mode = AudioManager.MODE_IN_CALL;
			}
			// setMode is skipped when the mode already matches; the speakerphone is switched off
			// in both branches.
			if (audioManager.getMode() != mode) {
				audioManager.setMode(mode);
			}
			audioManager.setSpeakerphoneOn(false);
			return;
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(false);
	}

	// 通话结束后恢复初始状态
	public final void resetCallState() {
		// Clears the per-call UI and audio state; the renderers are dropped so the next
		// createVideoViews makes new ones.
		callState = 0;
		RingtonePlayer.getInstance().stop();
		setInCallAudioMode(false);
		cameraId = getDefaultCameraId();
		localRenderer = null;
		remoteRenderer = null;
		orientation = 1;
	}

	private static boolean hasCamera() {
		if (RKCloud.getContext() != null) {
			return RKCloud.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		} else {
			return false;
		}
	}
	
	@SuppressLint("NewApi")
	private static int getDefaultCameraId(){
		if(hasCamera()){
			if (Camera.getNumberOfCameras() > 1) {
				return 1;
			} else {
				return 0;
			}
	    }else{
	    	return -1;
	    }
	}
	
	public final void pushCallerRejectMessage(final String pusher,final String callId) {
		RKCloudLog.d(TAG, "----------pushCallerRejectMessage--begin----------");

		// Without a callId no cancel push is sent at all.
		if (TextUtils.isEmpty(callId)) {
			RKCloudLog.d(TAG, "pushCallerRejectMessage-- curr callId has null");
			return;
		}

		RmcMessage cancelMessage = new RmcMessage();
		cancelMessage.callId = callId;
		// Times in pushed messages are seconds since the epoch, e.g. 1234567 ms becomes 1234.
		cancelMessage.time = System.currentTimeMillis()/1000;
		cancelMessage.srcName = RKCloud.getUserName();
		cancelMessage.sourceAddress = RKCloud.getUid();
		cancelMessage.isVideo = callSession.getCallSession().isVideoCall;
		
		sendAVPushMessage(pusher,cancelMessage);
		RKCloudLog.d(TAG, "----------pushCallerRejectMessage--end----------");
	}

	/**
	 * Both srcName and dest are set to the local user name; cause carries the code given by the
	 * caller, such as 3005 from the busy branch.
	 */
	public final void pushCalleeRejectMessage(final String pusher,final String callId,final int avCallErrorMode) {
		RKCloudLog.d(TAG, "----------pushCalleeRejectMessage--begin----------");
		
		RjcMessage rejectMessage = new RjcMessage();
		rejectMessage.callId = callId;
		
		rejectMessage.time = System.currentTimeMillis()/1000;
		rejectMessage.srcName = RKCloud.getUserName();
		rejectMessage.sourceAddress = RKCloud.getUid() + "";
		rejectMessage.cause = avCallErrorMode;
		rejectMessage.dest = RKCloud.getUserName();
		sendAVPushMessage(pusher,rejectMessage);
		
		RKCloudLog.d(TAG, "----------pushCalleeRejectMessage--end----------");
	}
	
	/**
	 * Sent to the pusher account with the same fields as the reject push except cause and
	 * sourceAddress.
	 */
	public final void pushCalledAnswerReceivedMessage(final String pusher,final String callId) {
		RKCloudLog.d(TAG,"----------pushCalledAnswerReceivedMessage--begin----------");
		
		AsrMessage cancelMessage = new AsrMessage();
		cancelMessage.callId = callId;
		cancelMessage.time = System.currentTimeMillis() / 1000;
		cancelMessage.srcName = RKCloud.getUserName();
		cancelMessage.dest = RKCloud.getUserName();
		sendAVPushMessage(pusher,cancelMessage);
		
		RKCloudLog.d(TAG, "----------pushCalledAnswerReceivedMessage--end----------");
	}
	
	/**
	 * 推送AV类型消息
	 * @param message
	 */
	private void sendAVPushMessage(final String pusher,final SignalMessage message) {
		RKCloudLog.d(TAG, "----------sendAVPushMessage--begin----------");
		// POSTs dest, the message JSON and its type to the push endpoint on the SDK's API host;
		// delivery is asynchronous through avRequest.
		Request request = new Request(CallEventType.TYPE_STATUS, RKCloud.getAPIHost(), "/3.0/pushMessage.do");
		request.method = Request.Method.POST;
		HashMap<String, String> parmsMap = new HashMap<String, String>();
		parmsMap.put("dest", pusher);
		parmsMap.put("text", message.toJson());
		parmsMap.put("type", message.getType());
		request.params = parmsMap;
		// The response is only logged with the result code; a failed push is neither retried nor
		// reported to the app.
		request.mHttpCallback = new HttpCallback() {
			
			@Override
			public void onThreadResponse(Result result) {
				RKCloudLog.d(TAG, String.format("SEND_AV_PUSH_MSG--result=%s, json=%s", result.getResultCode(), message.toJson()));
			}
			
			@Override
			public void onThreadProgress(Progress progress) {
			}
		};
		RKCloud.avRequest(request);//发送推送请求
		RKCloudLog.d(TAG, "----------sendAVPushMessage--end----------");
	}
	
	@Override
	public void onMessageReceive(final ArrayList<String> messages) {
		// Parsing runs on the dispatcher thread, the same thread that takes the session events, so
		// message handling and call events are serialised.
		eventDispatcher.execute(new Runnable() {
			@Override
			public void run() {
				if(null != messages && messages.size() > 0){
					List<String> msgString = new ArrayList<String>();
					// The list is copied inside the runnable before processing.
					msgString.addAll(messages);
					processReceivedMsgs(msgString);
				}
			}
		});
	}
	
	private void processReceivedMsgs(List<String> messages) {
		RKCloudLog.d(TAG, "----------processReceivedMsgs--begin----------");
		
		for (String msg : messages) {
			
			// A string that parseMessage returns null for is skipped; types other than the four
			// below are ignored.
			SignalMessage sMessage = SignalMessage.parseMessage(new String(msg));

			if (sMessage != null) {
				String type = sMessage.getType();
				RKCloudLog.d(TAG, String.format("processReceivedMsgs-- av received msg: type=%s msg=%s", type, sMessage.toJson()));

				if ("NCR".equals(type)) {
					NcrMessage ncr = (NcrMessage) sMessage;
					RKCloudLog.d(TAG, "----------onNCR--begin----------");

					// An NCR whose sender is the local user is skipped, so the device does not
					// ring for its own call.
					if (ncr.srcName.equals(RKCloud.getUserName())) {
						RKCloudLog.d(TAG, "receiver ncr but src was owner.");
						continue;
					}

					boolean currIsBusy = false;
					
					final int currentCallNo = mediaEngine.getCurrentCallno();
					
					RKCloudLog.w(TAG, "--------onNCR--callSTATE-------."+callState+"-------------callNo-------("+currentCallNo);
					// Busy if the engine still reports a call number or the session is not idle,
					// the same two conditions dial checks.
					if(currentCallNo>=0 || callSession.getCallStatus()!= CallState.IDLE){
						currIsBusy = true;
						RKCloudLog.w(TAG, String.format("onNCR--curr time has av call, iaxNo=%d, so callee reject. callState : "+callSession.getCallStatus(), currentCallNo));							
					}

					if (currIsBusy) {
						final String fromAccount = ncr.srcName;
						// A busy callee sends a reject with cause 3005, stores a zero-length call
						// log of type 1 and reports a missed call to the app.
						pushCalleeRejectMessage(fromAccount, ncr.callId,3005);//推送正忙
						
						//通话记录
						RKCloudAVCallLog callLog = new RKCloudAVCallLog();
						callLog.realCallId = ncr.callId;
						callLog.callType = 1;
						callLog.number = ncr.srcName;
						callLog.duration = 0;
						// NCR time is in seconds, so it is scaled to milliseconds for the log:
						// 1234 becomes 1234000.
						callLog.start = ncr.time*1000L;
						callLog.realStart = 0;
						callLog.isVideoCall = ncr.isVideo;
						saveCallLog(callLog);
		
						RKCloudLog.d(TAG, String.format("onNCR--received new call, but your busy, so reject. username=%s, callId=%s", 
								ncr.srcName, ncr.callId));
						Message uiMessage = uiHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("name", ncr.srcName);
						data.putBoolean("isVideoCall", ncr.isVideo);
						// The missed-call bundle keeps the raw NCR time in seconds, unlike the
						// call log.
						data.putLong("time", ncr.time);
						uiMessage.setData(data);
						uiMessage.what = 1;
						uiHandler.sendMessage(uiMessage);
					} else {
						// Idle path: the session is cleared and filled as an incoming call, with
						// callMode 0 and isOutgoing false.
						callSession.getCallSession().reset();
	
						callSession.getCallSession().startTime = System.currentTimeMillis();
						callSession.getCallSession().callMode = 0;
						callSession.getCallSession().wssAddress = ncr.rs;
						callSession.getCallSession().callId = ncr.callId;
						callSession.getCallSession().number = ncr.srcName;
						callSession.getCallSession().peerInfo = ncr.src;
						callSession.getCallSession().isVideoCall = ncr.isVideo;
						
						callSession.getCallSession().isOutgoing = false;
						callSession.getCallSession().mediaEnabled = ncr.isVideo;
						
						//NCR中附加的信令通路相关信息
						callSession.getCallSession().iceInfo = ncr.iceInfo;
						callSession.getCallSession().tcpAddress = ncr.authName;
						callSession.getCallSession().tlsAddress = ncr.authPassword;
						callSession.getCallSession().sdpOffer = ncr.tcpAddress;
						callSession.getCallSession().destination = ncr.tlsAddress;
						callSession.getCallSession().extra = ncr.wssAddress;
						callSession.getCallSession().localInfo = ncr.sdp;
						
						callSession.getJni().changeListener(callSession,RKCloud.getContext());
						MessageBundle msg1=new MessageBundle();
						msg1.msgType=4; // 来电
						// The media server is configured and RTCP is set before any event is
						// posted, so the session handles its first event with the media setup
						// already done.
						callSession.getJni().initMediaServer(callSession.getCallSession().iceInfo, callSession.getCallSession().tcpAddress, callSession.getCallSession().tlsAddress);
						callSession.getJni().rkcall_media_rtcp(false);
						// Prepare state first, then the incoming-call event (type 4).
						callSession.postEvent(CallState.CALLED_PREPARE);
						callSession.postEvent(msg1);
						RKCloudLog.d(TAG, "----------onNCR--Notify APP New Call----------");
					}

					RKCloudLog.d(TAG, "----------onNCR--end----------");

				} else if ("RJC".equals(type)) {
					MessageBundle msg2 = new MessageBundle();
					RjcMessage rjc = (RjcMessage) sMessage;
					// An RJC whose dest is the local user name becomes event type 3, any other
					// dest type 2; the parsed message is attached under key_rjc_msg.
					if (rjc.dest.equals(RKCloud.getUserName())) {
						msg2.msgType = 3;
					} else {
						msg2.msgType = 2;
					}
					msg2.putExtra("key_rjc_msg", sMessage);
					callSession.postEvent(msg2);
				} else if ("RMC".equals(type)) {
					RmcMessage rmc = (RmcMessage) sMessage;
					if (!TextUtils.isEmpty(RKCloud.getUserName())
							&& RKCloud.getUserName().equals(rmc.srcName)) {
						RKCloudLog.d(TAG, "receiver rmc but src was owner.");
						return;
					}
					// 被叫方处理接收到的RMC消息
					MessageBundle msg3 = new MessageBundle();
					// A non-own RMC becomes event type 1 with the message under key_rmc_msg.
					msg3.msgType = 1;
					msg3.putExtra("key_rmc_msg", sMessage);
					callSession.postEvent(msg3);
				} else if ("ASR".equals(type)) {
					AsrMessage asr = (AsrMessage) sMessage;
					if (!TextUtils.isEmpty(RKCloud.getUserName())
							&& RKCloud.getUserName().equals(asr.srcName)) {
						RKCloudLog.d(TAG, "receiver asr but src was owner.");
						return;
					}
					MessageBundle msg5 = new MessageBundle();
					// A non-own ASR becomes event type 5 with the message under key_rmc_asr.
					msg5.msgType = 5;
					msg5.putExtra("key_rmc_asr", sMessage);
					callSession.postEvent(msg5);
				}
			}
		}
		RKCloudLog.d(TAG, "----------processReceivedMsgs--end----------");
	}
	
	/**
	 * Without an open database an empty list is returned instead of null.
	 */
	public List<RKCloudAVCallLog> getAllCallLogs() {
		if (null == callLogDatabase) {
			return new ArrayList<RKCloudAVCallLog>();
		}
		return callLogDatabase.queryAllCallLogs();
	}

	public boolean delAllCallLog() {
		if (null == callLogDatabase) {
			return false;
		}
		return callLogDatabase.deleteAllCallLogs();
	}

	public boolean delCallLogById(final long callLogId) {
		if (null == callLogDatabase) {
			return false;
		}
		return callLogDatabase.deleteCallLogById(callLogId);
	}

	public boolean delCallLogByAccount(final String number) {
		if (null == callLogDatabase || TextUtils.isEmpty(number)) {
			return false;
		}
		// Lowercased to match the lowercase peer numbers stored by dial.
		return callLogDatabase.deleteCallLogsByAccount(number.toLowerCase(Locale.US));
	}
	
	/**
	 * Static so session code can save logs without the instance; it returns false when no database
	 * is open.
	 */
	public static boolean saveCallLog(RKCloudAVCallLog calllog) {
		if (null == callLogDatabase) {
			return false;
		}
		return callLogDatabase.insertCallLog(calllog);
	}
}
