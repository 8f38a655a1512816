/*
 * Drives a call's state machine. Native events arriving through onEvent and messages posted by
 * other code run on the shared dispatcher and go to the handler registered for the current
 * CallState. The state, register, control and server-info events update the one CallSession this
 * object owns, answer ringing calls through the JNI instance, write a call log entry on hangup and
 * report results through CallManager2. changeState swaps the active handler under stateLock, while
 * dispatchEvent is synchronized on this object. A single-thread scheduler runs the 45-second
 * timeouts.
 */
package com.calvodor.av.core;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zaldavia.jni.ZaldaViaJNI;
import com.calvodor.av.RKCloudAVCallLog;
import com.calvodor.av.callstate.CalleeConnectedHandler;
import com.calvodor.av.callstate.CalleeDialHandler;
import com.calvodor.av.callstate.CallStateHandler;
import com.calvodor.av.callstate.CallerStateHandler;
import com.calvodor.av.callstate.CancelStateHandler;
import com.calvodor.av.callstate.IdleStateHandler;
import com.calvodor.av.message.CallSession;
import com.calvodor.av.message.MessageBundle;
import com.calvodor.av.ui.RingtonePlayer;
import com.calvodor.foundation.common.util.EventDispatcherThread;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CallManager implements ZaldaViaJNI.StatusListener {
	
	private static final String TAG = "d";
	// 状态机处理类集合
	private Map<CallState, CallStateHandler> stateHandlers = new HashMap<CallState, CallStateHandler>();
	// 当前呼叫的状态
	private CallState callStatus = CallState.IDLE;
	// 状态变更锁
	private Object stateLock = new Object();
	// 事件分发线程
	private EventDispatcherThread dispatcher;
	// 定时器
	private ScheduledExecutorService scheduler;
	// 当前的抽象状态处理类
	private CallStateHandler currentState;
	// 当前的呼叫会话
	private CallSession callSession;
	// jni处理类
	private ZaldaViaJNI jni;
	
	/**
	 * The handlers are registered before changeState(IDLE), so currentState is non-null before any
	 * event can be dispatched.
	 */
	public CallManager(EventDispatcherThread dispatcher) {
		if (scheduler != null) {
			scheduler.shutdownNow();
		}

		scheduler = Executors.newScheduledThreadPool(1);
		this.dispatcher = dispatcher;
		callSession = new CallSession();
		stateHandlers.put(CallState.IDLE, new IdleStateHandler(this));
		stateHandlers.put(CallState.CALLING_PREPARE, new CallerStateHandler(this));
		stateHandlers.put(CallState.CALLED_PREPARE, new CalleeConnectedHandler(this));
		stateHandlers.put(CallState.CALLED_CONNECTING, new CalleeDialHandler(this));
		stateHandlers.put(CallState.TALKING, new CancelStateHandler(this));
		changeState(CallState.IDLE);
		jni = ZaldaViaJNI.getInstance();
	}
	
	/**
	 * Queues the event on the dispatcher instead of handling it on the calling thread, whereas
	 * dispatchEvent hands it to the current handler at once.
	 */
	public final void postEvent(final MessageBundle event) {
		dispatcher.execute(new Runnable() {
			
			@Override
			public void run() {
				dispatchEvent(event);
			}
		});
	}

	/** Queues a change of state, so that it takes effect in order with the events queued before it. */
	public final void postEvent(final CallState state) {
		dispatcher.execute(new Runnable() {
			
			@Override
			public void run() {
				changeState(state);
			}
		});
	}

	/**
	 * Synchronized on this object, so two handleEvent calls on this manager never overlap; the
	 * handler is whichever one changeState last selected.
	 */
	public synchronized final void dispatchEvent(MessageBundle event) {
		currentState.handleEvent(event);
	}
	
	public final CallState getCallStatus() {
		synchronized (stateLock) {
			return callStatus;
		}
	}

	/**
	 * The state must be one of the five keys added in the constructor; any other makes
	 * currentState null, and the next dispatchEvent then throws NullPointerException. Status and
	 * handler are updated together under stateLock.
	 */
	public final void changeState(CallState state) {
		synchronized (stateLock) {
			callStatus = state;
			currentState = stateHandlers.get(state);
		}
	}
	
	public final CallSession getCallSession() {
		return callSession;
	}
	
	public final ZaldaViaJNI getJni() {
		return jni;
	}

	@Override
	public void onEvent(final int type, final String json) {
		// Every event kind is handled on the dispatcher; types not listed, such as 2, are only
		// logged.
		dispatcher.execute(new Runnable() {
			
			@Override
			public void run() {
				RKCloudLog.i(TAG, String.format("onEvent--type=%s,json=%s", type, json));
				switch (type) {
				case 0: // 注册事件
					processRegisterEvent(json);
					break;
				case 1: // 状态事件
					processStateEvent(json);
					break;
				case 3: // IAX日志
					logIaxEvent(json);
					break;
				case 4: // 控制事件
					processControlEvent(json);
					break;
				case 100: // 服务器信息
					processServerInfoEvent(json);
					break;
				case 101:
					callSession.sendEvent("ice_connected");
					break;
				case 102:
					MessageBundle msg = new MessageBundle();
					// Posted rather than dispatched, so it is queued behind the runnable now
					// running.
					msg.msgType = 14; // ice已连接
					postEvent(msg);
					break;
				}
			}
		});
	}
	
	private static void logIaxEvent(String json) {
		RKCloudLog.i(TAG, "IAX LOG:"+json);
	}
	
	private void processControlEvent(final String json) {
		RKCloudLog.d(TAG, "----------processControlEvent--begin----------");
		// Control events are ignored while idle; otherwise only a payload whose type is 1 acts,
		// and a value of 1, 2 or 4 picks the state message, each sent with 3000 as the second
		// argument.
		if (CallState.IDLE == getCallStatus()) {
			RKCloudLog.d(TAG, "procesStateEvent--current call status has idle.");
		} else {
			RKCloudLog.d(TAG, "processControlEvent--eventStr： " + json);

			try {
				JSONObject jsonObj = new JSONObject(json);
				int reason = jsonObj.getInt("type");
				int control = jsonObj.getInt("value");
				// 类型需要是控制
				if (1 == reason) {
					switch (control) {
					// 对方决定不要视频了
					case 2:
						CallManager2.getInstance().postStateMessage(12, 3000);
						break;
					// 对方有新视频了
					case 1:
						CallManager2.getInstance().postStateMessage(11, 3000);
						break;
					// 切换到语音通道
					case 4:
						// Marks the session's media as off before the state message is posted.
						callSession.mediaEnabled = false;
						CallManager2.getInstance().postStateMessage(13, 3000);
						break;
					}
				}
			} catch (JSONException e) {
				// A malformed payload is only logged; state and session are left unchanged.
				RKCloudLog.e(TAG, "processControlEvent--exception info： " + json, e);
			}
			RKCloudLog.d(TAG, "----------processControlEvent--end----------");
		}
	}

	private void processStateEvent(String json) {
		RKCloudLog.d(TAG, "----------procesStateEvent--begin----------");
		RKCloudLog.d(TAG, "procesStateEvent--eventStr: " + json);
		// Both stay -1 when their key is missing, and an activity of -1 matches no case, so such
		// an event is only logged.
		int activity = -1;
		int callNo = -1;
		// Every square bracket is replaced before parsing, so values read from obj, such as cid,
		// carry ^ and * in place of [ and ].
		String content = json.replace("[", "^").replace("]", "*");
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("activity")) {
				activity = obj.getInt("activity");
			}
			if (obj.has("callNo")) {
				callNo = obj.getInt("callNo");
			}
			RKCloudLog.d(TAG, "procesStateEvent--iaxNo=" + callNo);
			switch (activity) {
			case 0: // 挂断
				// A hangup that arrives while already idle is dropped before anything is
				// dispatched or logged.
				if (getCallStatus() == CallState.IDLE) {
					RKCloudLog.w(TAG, "current call state was idle, so not process callfree");
					return;
				}

				MessageBundle messageBundle = new MessageBundle();
				messageBundle.msgType = 12; // 呼叫结束
				// Dispatched synchronously, so the current handler sees the end event before the
				// log entry is built and before the state returns to IDLE.
				dispatchEvent(messageBundle);
				// 结束原因有效时插入通话记录
				if (callSession.endReason > 0 && callSession.endReason != 3010) {
					// Reached only for a positive end reason other than 3010; the default of 3000
					// from CallSession qualifies.
					RKCloudAVCallLog cl = new RKCloudAVCallLog();
					cl.realCallId = callSession.callId;
					cl.number = callSession.number;
					cl.isVideoCall = callSession.isVideoCall;
					cl.start = callSession.startTime;
					// Reads the state as it stands after the end event was handled; a state not
					// listed, such as IDLE, leaves callType and duration as constructed.
					switch (callStatus) {
					case CALLING_PREPARE:
						cl.callType = 2;
						cl.duration = 0;
						break;
					case CALLED_PREPARE:
					case CALLED_CONNECTING:
					    cl.callType = 1; // 未接
                        cl.duration = 0;
                        break;
                    case TALKING:
                        cl.callType = callSession.callMode == 0 ? 3 : 2;
                        // Rounds elapsed time up to whole seconds: answered at 10,000 ms and hung
                        // up at 22,300 ms gives 12.3, stored as 13; with no answer time recorded
                        // it is 0.
                        cl.duration = (int) (callSession.realStartTime > 0 
                                ? Math.ceil((System.currentTimeMillis() - callSession.realStartTime) / 1000.0) : 0);
                        cl.realStart = callSession.realStartTime;
                        break;
					}
					RKCloudLog.d(TAG, "add log : " + cl);
					boolean result = CallManager2.getInstance().saveCallLog(cl);
					RKCloudLog.i(TAG, "add calllog result : " + result);
				}
				// 发送结束状态
				if (callSession.endReason > 0) {
					// 空闲状态下的被叫视为未接来电
					if (CallManager2.getInstance().callState == 0
							&& !callSession.isOutgoing) {
						// Reached when CallManager2.callState is 0 and the call was incoming; the
						// answer case sets that field to 4, so an answered incoming call takes the
						// else branch unless the field is changed elsewhere.
						RKCloudLog.i(TAG, "callfree report misscall");
						Message message = Message.obtain();
						Bundle b = new Bundle();
						b.putString("name", callSession.number);
						b.putBoolean("isVideoCall", callSession.isVideoCall);
						// The time is sent in whole seconds, not milliseconds.
						b.putLong("time", System.currentTimeMillis() / 1000);
						message.setData(b);
						message.what = 1; // 未接来电
						CallManager2.getInstance().postMessage(message);
					} else {
						RKCloudLog.i(TAG, "callfree report callstate");
						CallManager2.getInstance().postStateMessage(5, callSession.endReason);
					}
				}

				// Runs on every hangup that passed the idle check, whether or not a log entry or
				// report was made; changeState comes last so IDLE is the final state.
				CallManager2.getInstance().resetCallState();
				changeState(CallState.IDLE);
				break;
			case 2: // 振铃
				String val = obj.optString("cid");
				RKCloudLog.d(TAG, String.format("procesStateEvent--curr callid=%s, remote callId=%s", 
						callSession.callId, val));
				// Only a ring for the current call id is answered; any other ring returns early
				// and skips the end-of-method log.
				if (!TextUtils.isEmpty(val) && val.equals(callSession.callId)) {
					callSession.sendEvent("caller_sipring");
					messageBundle = new MessageBundle();
					messageBundle.msgType = 13;
					dispatchEvent(messageBundle);
					// The native call number is kept on the session and also passed to jni.answer.
					callSession.iaxNo = callNo;
					RKCloudLog.d(TAG, String.format("procesStateEvent--answer iaxno=%s", callNo));
					callSession.sendEvent("caller_set_calleesdp");
					callSession.sendEvent("caller_sipanswer");
					jni.answer(callNo);
					break;
				}
				return;
			case 4: // 接听
				callSession.sendEvent("sip_in_answer");
				
				// Set before anything else in this case; the hangup case reads it to choose
				// between the missed-call and state reports.
				CallManager2.getInstance().callState = 4;
				RingtonePlayer.getInstance().stop();
				// 被叫需发送消息告知已接听
				if (!callSession.isOutgoing) {
					CallManager2.getInstance().pushCalledAnswerReceivedMessage(RKCloud.getUserName(), callSession.callId);
				}
				CallManager2.getInstance().setInCallAudioMode(true);
				messageBundle = new MessageBundle();
				messageBundle.msgType = 11;
				dispatchEvent(messageBundle);
				// The answer time recorded here is what the hangup case uses for duration, and the
				// switch to TALKING makes that case take its talking branch.
				callSession.realStartTime = System.currentTimeMillis();
				changeState(CallState.TALKING);
				CallManager2.getInstance().postStateMessage(4, 3000);
				if (callSession.isVideoCall) {
					RKCloudLog.i(TAG, "-------------------------------report video init---------------------------------------------");
					CallManager2.getInstance().postStateMessage(11, 3000);
				}
				break;
			}
		} catch (Exception e) {
			// Any failure in this method, including one thrown by a handler during dispatchEvent,
			// reports end reason 3009 and forces the manager back to IDLE.
			RKCloudLog.d(TAG, "procesStateEvent--exception info=" + e.getMessage());
			CallManager2.getInstance().postStateMessage(5, 3009);
			CallManager2.getInstance().resetCallState();
			changeState(CallState.IDLE);
		}
		RKCloudLog.d(TAG, "----------procesStateEvent--end----------");
	}

	private void processRegisterEvent(String json) {
		RKCloudLog.d(TAG, "----------processRegisterEvent--begin----------");
		// Register results are ignored while idle.
		if (CallState.IDLE == getCallStatus()) {
			RKCloudLog.d(TAG, "processRegisterEvent--current call status has idle.");
		} else {
			RKCloudLog.d(TAG, "processRegisterEvent--eventstring=" + json);
			MessageBundle messageBundle = new MessageBundle();
			messageBundle.msgType = 10; // 注册结果
			try {
				JSONObject obj = new JSONObject(json);
				// optInt yields 0 when id is missing, so such an event passes only if registerId
				// is 0; any other mismatch is dropped without posting a result.
				int id = obj.optInt("id");
				if (id != callSession.registerId) {
					RKCloudLog.w(TAG, "recive register event, but register id not equals, recId : " + id
							+ ", regId : " + callSession.registerId);
					return;
				}
				int result = obj.getInt("reply");
				RKCloudLog.d(TAG, "processRegisterEvent--register result=" + result);
				// A reply of 0 means success; a missing reply throws, and the catch reports it as
				// failure.
				messageBundle.putExtra("key_register_event", result == 0 ? true : false);
				postEvent(messageBundle);
			} catch (Exception e) {
				RKCloudLog.w(TAG, "processRegisterEvent--exception info=" + e.getMessage());
				messageBundle.putExtra("key_register_event", false);
				postEvent(messageBundle);
			}
			RKCloudLog.d(TAG, "----------processRegisterEvent--end----------");
		}
	}
	
	private void processServerInfoEvent(String serverInfo) {
		// Empty or null server info is ignored; otherwise it is stored on the session before
		// msgType 0 is queued, so it is already set when that message is handled. Unlike the other
		// handlers this runs in any state.
		if (!TextUtils.isEmpty(serverInfo)) {
			callSession.serverInfo = serverInfo;
	
			MessageBundle b = new MessageBundle();
			b.msgType = 0;
			postEvent(b);
		}
	}
	
	/**
	 * Runs the task once, 45 seconds from now, on the single-thread scheduler; the returned future
	 * lets the caller cancel it.
	 */
	public final ScheduledFuture<?> scheduleTimeout(Runnable runCheckAddressAlive) {
		return scheduler.schedule(runCheckAddressAlive, 45, TimeUnit.SECONDS);
	}
}
