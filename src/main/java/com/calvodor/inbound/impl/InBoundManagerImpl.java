/*
 * Runs one voice/video call at a time through the native engine and reports its progress to a
 * registered callback as integer states. dial and answer register with the relay and create the
 * offer only after a register event with reply 0, while setUpCall first fetches relay, ICE and
 * prefix data over HTTP and creates the offer straight away. Engine events reach onEvent and are
 * posted to the executor; event 100 places the call with directCall and stores callNo, which
 * hangup, sendDtmp, setCamera and controlVideo then use. callKey, remoteAccount, relay address,
 * prefix, registerId, callNo and idle are shared across these paths. Views and the callback must
 * be set before a call starts.
 */
package com.calvodor.inbound.impl;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.zaldavia.jni.ZaldaViaJNI;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.SimpleHttpCallback;
import com.calvodor.inbound.RKCloudInBoundManager;
import com.calvodor.inbound.executor.SerialExecutor;
import com.calvodor.inbound.interfaces.RKCloudInBoundStateCallBack;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

public class InBoundManagerImpl extends RKCloudInBoundManager implements ZaldaViaJNI.StatusListener{
	private static final String TAG = "b";
	
	private String remoteAccount;
	private String userName;
	private String callerName;
	private String cardNumber;
	private String callKey;
	private String relayHost;
	private String relayPort;
	private String prefixCode;
	private ZaldaViaJNI engine = null;
	/**
	 * Holds the id returned by engine.register, or -1 when there is none; register events with any
	 * other id are ignored.
	 */
	private int registerId = -1;
	/**
	 * Stays -1 until event 100 stores the result of directCall; setCamera and controlVideo do
	 * nothing while it is -1.
	 */
	private int callNo = -1;
	/**
	 * Set false when a call starts and back to true on hang-up state 0 or a failed setUpCall;
	 * event 100 places a call only while this is false.
	 */
	private boolean idle = true;
	private RKCloudInBoundStateCallBack stateCallback;
	private SurfaceView remoteView;
	private SurfaceViewRenderer localView;
	/**
	 * Started once in the constructor; every onEvent posts its handling here instead of running it
	 * on the engine's calling thread.
	 */
	private SerialExecutor executor;
	private int cameraId;
	
	private static InBoundManagerImpl instance;
	
	private InBoundManagerImpl() {
		engine = ZaldaViaJNI.getInstance();
		executor = new SerialExecutor();
		executor.start();
	} 
	
	/**
	 * Lazily creates the single instance under the class lock, so concurrent first calls share one
	 * engine and one executor.
	 */
	public static synchronized InBoundManagerImpl sharedInstance(){ 
		if (instance == null) { 
			instance = new InBoundManagerImpl(); 
		} 
	         
		return instance; 
	} 
	
	@Override
	public void setUpCall(final String room) {
		RKLiveCloudLog.d(TAG,"setUpCall room = "+room);
		// A call number of 0 or more means the engine already has a call, so the caller only gets
		// state 1 and no field changes.
		int ret = engine.getCurrentCallno();
		if (ret >= 0) {
			RKLiveCloudLog.w(TAG,"setUpCall do nothing, because ve have old call-------.");
			stateCallback.onState(callKey, 1);
			return;
		}
		// Cleared before the HTTP request so that event 100 for this call is not skipped.
		this.idle = false;
		Request request = new Request(RequestSerial.serial, RKLiveCloud.getAPIHost(), "/lb/message/getLiveAddress");
		request.params = new HashMap<String, String>();
		request.params.put("room", room);
		request.params.put("type", "1");
		request.mHttpCallback = new SimpleHttpCallback() {
			
			@Override
			public void onThreadResponse(Result result) {
				if (result.getResultCode() == 0) {
					RKLiveCloudLog.d(TAG,"setUpCall sucess.");
					String authName = result.getJsonResult().optString("authnm");
					String authPassword = result.getJsonResult().optString("authpwd");
					String ice = result.getJsonResult().optString("ice");
					String rs = result.getJsonResult().optString("rs");
					String prefix = result.getJsonResult().optString("prefix");
					// The port arrives as a number; it is stored as text in relayPort and parsed
					// back to an int in event 100.
					int tcp = result.getJsonResult().optInt("tcp");
					String roomNo = result.getJsonResult().optString("room");
					engine.initMediaServer(ice, authName, authPassword);
					// remoteView is cast here, so setRemoteView must have been given a
					// SurfaceViewRenderer.
					engine.setVideoDisplay(localView,(SurfaceViewRenderer) remoteView);
					engine.changeListener(InBoundManagerImpl.this, RKLiveCloud.getContext());
					callKey = String.valueOf(System.currentTimeMillis());
					prefixCode = prefix;
					remoteAccount = roomNo;
					instance.relayHost = rs;
					instance.relayPort = String.valueOf(tcp);
					engine.rkcall_media_rtcp(true);
					// This path skips register and creates the offer at once; event 100 then dials
					// prefixCode followed by the returned room.
					engine.createOffer(true);
				} else {
					// On a failed lookup the manager becomes idle again and reports state 1 with
					// the previous callKey.
					idle = true;
					stateCallback.onState(callKey, 1);
					RKLiveCloudLog.d(TAG,"setUpCall failed.");
				}
			}
		};
		RKLiveCloud.avRequest(request);
	}

	@Override
	public synchronized void dial(String remoteAccount, String iceServers, String authName, String authPwd, String relayHost, String relayPort, String callKey) {
		RKLiveCloudLog.d(TAG,"----------dial--begin----------");
		// The callback is checked first because the busy path below calls it without a null check.
		if (TextUtils.isEmpty(remoteAccount) || remoteAccount.length() > 50 || this.stateCallback == null) { // 被叫账号不能为空
			RKLiveCloudLog.w(TAG,"dial--callee account can not be null, and statecallback is not be null also.");
			return;
		}
		
		remoteAccount.toLowerCase(Locale.US);

		if (!RKLiveCloud.isSDKInitSuccess()) {
			RKLiveCloudLog.w(TAG,"dial--SDK has not been initialized.");
			return;
		}
		
		int ret = engine.getCurrentCallno();
		if (ret >= 0) {
			stateCallback.onState(callKey, 1);
			return;
		}

		// Stored before registering, since the register and event-100 handlers read these fields
		// later.
		this.callKey = callKey;
		this.remoteAccount = remoteAccount;
		userName = RKLiveCloud.getUserName();
		this.idle = false;
		this.relayHost = relayHost;
		this.relayPort = relayPort;
		
		// 首先设置媒体服务器信息,ICE服务器以及AuthName AuthPassword
		engine.initMediaServer(iceServers, authName, authPwd);
		// 调用引擎改变事件监听者
		engine.changeListener(InBoundManagerImpl.this, RKLiveCloud.getContext() );
		// callerName is the value from setcallerid, already cut to four characters.
		engine.setcallerid(callerName,cardNumber);
		// 注册	
		registerId = engine.register(callKey, RKLiveCloud.getUid(), RKLiveCloud.getPwd(),relayHost+":"+relayPort);
		
	}

	@Override
	public void answer(final String callKey,final String remoteAccount, String iceServers, String authName, String authPwd, String relayHost, String relayPort) {
		RKLiveCloudLog.d(TAG,"----------answer--begin----------");
		// Unlike dial, this does not check stateCallback, so it must be registered before
		// answering.
		if (TextUtils.isEmpty(callKey)|| TextUtils.isEmpty(remoteAccount) || remoteAccount.length() > 50 ) { // 被叫账号不能为空
			RKLiveCloudLog.w(TAG,"answer--callee account can not be null, and statecallback is not be null also.");
			return;
		}
		
		remoteAccount.toLowerCase(Locale.US);
	
		if (!RKLiveCloud.isSDKInitSuccess()) {
			RKLiveCloudLog.w(TAG,"answer--SDK has not been initialized.");
			return;
		}

		int ret = engine.getCurrentCallno();
		if (ret>= 0) {
			stateCallback.onState(callKey, 1);
			return;
		}

		this.callKey = callKey;
		this.remoteAccount = remoteAccount;
		// When answering, the remote account also serves as userName; dial uses the SDK's user
		// name instead.
		userName = remoteAccount;
		this.idle = false;
		this.relayHost = relayHost;
		this.relayPort = relayPort;
		
		// 首先设置媒体服务器信息,ICE服务器以及AuthName AuthPassword
		engine.initMediaServer(iceServers, authName, authPwd);
		// 调用引擎改变事件监听者
		engine.changeListener(InBoundManagerImpl.this,RKLiveCloud.getContext());
		engine.setcallerid(callerName,cardNumber);
		// 注册
		registerId = engine.register(callKey, RKLiveCloud.getUid(), RKLiveCloud.getPwd(),relayHost+":"+relayPort);
	}

	@Override
	public void hangup() {
		RKLiveCloudLog.d(TAG,"----------hangup--begin----------");
		// callNo is only set by event 100, so before that -1 is passed to the engine.
		engine.hangup(callNo);
		RKLiveCloudLog.d(TAG,"----------hangup--end----------");
	}



	/* (non-Javadoc)
	 * @see com.calvodor.inbound.RKCloudInBoundManager#setRKCloudInBoundStateCallBack(com.calvodor.inbound.interfaces.RKCloudInBoundStateCallBack)
	 */
	@Override
	public void setRKCloudInBoundStateCallBack(RKCloudInBoundStateCallBack rKCloudInBoundStateCallBack) {
		this.stateCallback = rKCloudInBoundStateCallBack;
	}
	
	/* (non-Javadoc)
	 * @see com.calvodor.inbound.RKCloudInBoundManager#setcallerid(java.lang.String, java.lang.String)
	 */
	@Override
	public void setcallerid(String userName,String cardNumber) {
		//限制输入长度为4位;
		if(!TextUtils.isEmpty(userName) && userName.length()>4){
			// Names longer than four characters are cut and marked; for example "abcdefg" becomes
			// "abcd...".
			userName = userName.substring(0, 4)+"...";
		}
		 RKLiveCloudLog.i(TAG, "setcallerid userName = "+userName+", cardNumber = "+cardNumber);
		this.callerName = userName;
		this.cardNumber = cardNumber;
	}
	
	@Override
	public void setPrefixCode(String prefixCode) {
		this.prefixCode = prefixCode;
	}

	/* (non-Javadoc)
	 * @see com.calvodor.inbound.RKCloudInBoundManager#sendDtmp(java.lang.String)
	 */
	@Override
	public void sendDtmp(String keyCode) {
		// Uses the call number stored in event 100; the key string is passed through as given.
		engine.sendDtmf(callNo, keyCode,0);
	}
	
	/* (non-Javadoc)
	 * @see com.calvodor.inbound.RKCloudInBoundManager#setRemoteView(android.view.SurfaceView)
	 */
	@Override
	public void setRemoteView(SurfaceView remoteView) {
		this.remoteView = remoteView;
	}
	
	/* (non-Javadoc)
	 * @see com.calvodor.inbound.RKCloudInBoundManager#setLocalView(android.view.SurfaceView)
	 */
	@Override
	public void setLocalView(SurfaceView localView) {
		this.localView = (SurfaceViewRenderer)localView;
	}
	
	/* (non-Javadoc)
	 * @see com.calvodor.inbound.RKCloudInBoundManager#getRemoteView()
	 */
	@Override
	public SurfaceView getRemoteView() {
		return remoteView;
	}
	
	/* (non-Javadoc)
	 * @see com.calvodor.inbound.RKCloudInBoundManager#setCamera(int)
	 */
	@Override
	public void setCamera(int id) {
		if (-1 == callNo) {
	    	RKLiveCloudLog.w(TAG,"setCamera--current time has not call.");
	    	return;
	    }
	    
	    // Only camera ids 0 and 1 are accepted; anything else is logged and ignored.
	    if ((id != 1) && (id != 0)) {
	    	RKLiveCloudLog.w(TAG,"setCamera--param is error.");
	    	return;
	    }
	    
		// A missing context is treated the same as having no camera.
		boolean hasCameraHardware = (RKLiveCloud.getContext() != null) && RKLiveCloud.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		if (!hasCameraHardware) {
			RKLiveCloudLog.w(TAG,"setCamera--has not camera hardware.");
			return;
		}
	    
		RKLiveCloudLog.d(TAG,String.format("setCamera--iaxno=%s,cameraId=%s", callNo,id));
		engine.SetCamera(callNo,id,1);
		// Recorded only after the engine call, so it keeps the last id that passed every check.
		this.cameraId = id;
		RKLiveCloudLog.d(TAG,"----------setCamera--end----------");
	}
	
	@Override
	public void controlVideo(boolean isOpen) {
		if (-1 == callNo) {
	    	RKLiveCloudLog.w(TAG,"setCamera--current time has not call.");
	    	return;
	    }
	    if (isOpen) {
			engine.StartVideo(callNo, 5);	
		} else {
			engine.StopVideo(callNo, 4);
		}
	}
	
	@Override
	public void onEvent(final int eventType, final String eventJson) {
		// The event values are final and captured by the task, which runs later on the executor.
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				RKLiveCloudLog.i(TAG,String.format("onEvent--type=%s,json=%s", eventType,eventJson));
				switch(eventType) {
				case 0:// 注册事件
					RKLiveCloudLog.d(TAG,"----------processRegisterEvent--begin----------");
					// 解析JSON格式，event的值是注册后服务器返回的结果，reply=0表示成功
					RKLiveCloudLog.d(TAG,"processRegisterEvent--eventstring="+eventJson);
					try {
						JSONObject jObject = new JSONObject(eventJson);						
						int recId = jObject.optInt("id");
						// Events from an older registration are dropped; for example, with
						// registerId 5 an event with id 4 only logs and breaks.
						if (recId != registerId) {// 说明注册事件id与当前注册的id不一致。
							RKLiveCloudLog.w(TAG, "recive register event, but register id not equals, recId : "+recId+", regId : "+registerId);
							break;
						}
						// getInt throws if "reply" is absent, which takes the catch path and is
						// treated like a failed register.
						int result = jObject.getInt("reply");
						RKLiveCloudLog.d(TAG,"processRegisterEvent--register result="+result);
						if (result == 0) {
							// For dial and answer, the offer is created only after a successful
							// register.
							engine.createOffer(false);
						}
						else {
							// A failed register is undone and registerId reset, so a late event
							// with the old id is ignored.
							engine.unregister(registerId);
							registerId = -1;
							stateCallback.onState(callKey, 1);
							
						}
					}
					catch (Exception e) {
						RKLiveCloudLog.w(TAG,"processRegisterEvent--exception info="+e.getMessage());
						engine.unregister(registerId);
						registerId = -1;
						stateCallback.onState(callKey, 1);
					}
					RKLiveCloudLog.d(TAG,"----------processRegisterEvent--end----------");
					break;
				case 1:// 处理状态事件
					handleStateEvent(eventJson);
					break;
				case 3:
					break;
				case 4:
					break;
				case 100:
					// Event 100 needs a non-empty payload and an active call; its JSON text is
					// passed to directCall unchanged.
					if(!TextUtils.isEmpty(eventJson) && idle == false){
						engine.setcallerid(callerName,cardNumber);
						// The dialed number is the prefix followed by the account; for example
						// prefix "9" and account "room12" give "9room12".
						String number = prefixCode+remoteAccount;
						// relayPort must hold digits here, or Integer.parseInt throws.
						callNo = engine.directCall(callKey, RKLiveCloud.getUid(), RKLiveCloud.getPwd(), relayHost,
								Integer.parseInt(relayPort), number, eventJson);
					}
					break;
				case 101:
					// Event 101 is reported as state 3 whenever a callback is set.
					if(stateCallback != null){
						stateCallback.onState(callKey, 3);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 状态事件回调
	 * @param stateEvent
	 */
	private synchronized void handleStateEvent(String stateEvent) {
		RKLiveCloudLog.d(TAG,"----------procesStateEvent--begin----------");
		
		// 解析JSON格式
		RKLiveCloudLog.d(TAG,"procesStateEvent--eventStr: "+stateEvent);
		// Square brackets are swapped for '^' and '*' before parsing, so "[1]" becomes "^1*" and
		// is no longer read as a JSON array.
		stateEvent = stateEvent.replace("[", "^");
		stateEvent = stateEvent.replace("]", "*");
		
		try {
			JSONObject jObject = new JSONObject(stateEvent);
			
			// An event without "activity" stays at -1 and falls into default, so no callback
			// fires.
			int activity = -1;
			
			if (jObject.has("activity")) {
				activity = jObject.getInt("activity");
			}
			
			// Activity 0 marks the manager idle and reports state 1, activity 4 reports state 0,
			// activity 6 reports state 2, and any other value is ignored.
			switch (activity) {
			case 0: // 当前通话号码挂机
				this.idle = true;
				if(stateCallback != null){
					stateCallback.onState(callKey, 1);					
				}
				break;
			case 4:
				if (stateCallback != null) {
					stateCallback.onState(callKey, 0);
				} 
				break;
			case 6:
				if (stateCallback != null) {
					stateCallback.onState(callKey, 2);
				} 
				break;
			default:
				break;
			}
		} 
		catch (Exception e) {
			// Malformed state events are only logged; idle and the callback stay untouched.
			RKLiveCloudLog.d(TAG,"procesStateEvent--exception info="+e.getMessage());
		}
		RKLiveCloudLog.d(TAG,"----------procesStateEvent--end----------");
	}
}
