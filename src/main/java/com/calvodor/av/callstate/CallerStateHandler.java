/*
 * Drives an outgoing call from fetching the relay server to waiting for the callee. Event 30 calls
 * getRs.do; its reply initialises media and registers with the returned server, and a successful
 * register result (event 10) triggers createOffer. Event 0 then posts newCall.do with the stored
 * server values and serverInfo as SDP; on success a state message is posted and the answer timer
 * started. Both HTTP replies are handled in callbacks and dropped once the call has left
 * CALLING_PREPARE. The timer task posts event 21, which ends the call with 3006; events 2, 11, 12,
 * 21 and 32 cancel the timer.
 */
package com.calvodor.av.callstate;

import android.text.TextUtils;

import com.calvodor.av.core.CallEventType;
import com.calvodor.av.core.CallManager;
import com.calvodor.av.core.CallManager2;
import com.calvodor.av.core.CallState;
import com.calvodor.av.message.CallSession;
import com.calvodor.av.message.MessageBundle;
import com.calvodor.av.message.RjcMessage;
import com.calvodor.sdkbase.HttpCallback;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;

/**
 主叫从获取rs到等待对方接听各阶段的事件处理
*/
public final class CallerStateHandler extends CallStateHandler{
	String logTag = getClass().getSimpleName();

	/** 呼叫计时器; set on the reply thread of newCall, cancelled on the dispatcher thread */
	volatile ScheduledFuture<?> answerTimer;

	/** 主叫注册超时Task */
	private Runnable registerTimerTask = new Runnable() {
		@Override
		public final void run() {
			RKCloudLog.d(logTag,"--registerTimerTask wake up--");
			MessageBundle event = new MessageBundle();
			event.msgType = 20;
			session.postEvent(event);
		}
	};

	/** 主叫等待应答Task  */
	Runnable waitingAnswerTask = new Runnable() {
		@Override
		public final void run() {
			RKCloudLog.d(logTag,"--waitingAnswerTimerTask wake up--");
			MessageBundle event = new MessageBundle();
			event.msgType = 21;
			session.postEvent(event);
		}
	};
	
	/** 
	 * 取消主叫定时器
	 */
	private void cancelTimer() {
		// Clearing the field after cancel(false) makes repeated cancels no-ops.
		if (null != answerTimer) {
			answerTimer.cancel(false);
			answerTimer = null;
		}// end if
	}

	public CallerStateHandler(CallManager session) {
		this.session = session;
	}

	@Override
	public final void handleEvent(MessageBundle event) {
		CallSession currCallSession = session.getCallSession();
		switch (event.msgType) {
		case 30:
			RKCloudLog.d(logTag, "----------getRs--begin----------");
			currCallSession.sendEvent("caller_getrs");
			Request request = new Request(CallEventType.TYPE_SIGNAL, RKCloud.getAPIHost(), "/3.0/getRs.do");
			request.params = new HashMap<String, String>();
			request.params.put("dest", currCallSession.number);
			request.mHttpCallback = new HttpCallback() {
				
				@Override
				public void onThreadResponse(Result result) {
					// A reply that arrives after the call left CALLING_PREPARE is dropped, so it
					// cannot register or hang up a later stage.
					if (CallState.CALLING_PREPARE != session.getCallStatus()) {
						RKCloudLog.i(logTag, "recive get rs result, but current state : " + session.getCallStatus());
						return;
					}
					
					if(result.getResultCode()==0){
						try {
							JSONObject jsonResult = new JSONObject(result.getJsonResult());
							// A missing status counts as 0, which ends the call with 3003 before
							// any server value is stored.
							int status = 0;
							if(jsonResult.has("status")){
								status = Integer.parseInt(jsonResult.getString("status"));
							}
							RKCloudLog.d(logTag, "----------mCallIdmCallIdmCallIdmCallIdmCallId---------->"+session.getCallSession().callId);
							if (status == 0) {
								session.getCallSession().endReason = 3003;
								session.getJni().hangup(-1);
							}else{
								CallSession currCallSession = session.getCallSession();
								// Keys map to fields with other names: rs to wssAddress, tcp to
								// sdpOffer, wss to extra, tls to destination, ice to iceInfo,
								// authnm to tcpAddress and authpwd to tlsAddress; case 0 sends
								// them back under the same keys. A missing rs becomes an empty
								// string, and optString gives empty strings for tcp, wss and tls.
								currCallSession.wssAddress = jsonResult.has("rs") ? jsonResult.getString("rs") : "";
								currCallSession.sdpOffer = jsonResult.optString("tcp");
								currCallSession.extra = jsonResult.optString("wss");
								currCallSession.destination = jsonResult.optString("tls");
								// getString throws when ice, authnm or authpwd is missing; the
								// exception ends the call with 3009.
								currCallSession.iceInfo = jsonResult.getString("ice");
								currCallSession.tcpAddress = jsonResult.getString("authnm");
								currCallSession.tlsAddress = jsonResult.getString("authpwd");
								
								// when receive iceinfo, should initParam the jni
								session.getJni().initMediaServer(currCallSession.iceInfo, currCallSession.tcpAddress, currCallSession.tlsAddress);
								session.getJni().rkcall_media_rtcp(false);
								currCallSession.sendEventWithFlag("caller_getrs", true);
								// recive getrs success, go into calling_sipreg stage. 
								currCallSession.sendEvent("caller_sipreg");
								// register to rs
								currCallSession.registerId = session.getJni().register(currCallSession.callId, 
										RKCloud.getUid(), RKCloud.getPwd(), currCallSession.wssAddress + ":" + currCallSession.sdpOffer);
								// The log prints the password as asterisks.
								RKCloudLog.d(logTag,String.format("getRs--register info: username=%s, useruid=%s, pwd=%s, callId=%s, rs=%s, regid=%s", 
											RKCloud.getUserName(),RKCloud.getUid(),
											"******",currCallSession.callId,currCallSession.wssAddress,currCallSession.registerId));
							}
						} catch (JSONException e) {
							// The call is ended when JSON parsing fails.
							e.printStackTrace();
							session.getCallSession().sendEventWithFlag("caller_getrs", false);
							session.getCallSession().endReason = 3009;
							session.getJni().hangup(-1);
						}
					}else{
						// A non-zero result code ends the call the same way as a JSON failure.
						session.getCallSession().sendEventWithFlag("caller_getrs", false);
						session.getCallSession().endReason = 3009;
						session.getJni().hangup(-1);
					}
					
					
				}

				@Override
				public void onThreadProgress(Progress progress) {
					
				}
			};
			RKCloud.multiVoiceRequest(request);

			RKCloudLog.d(logTag, "----------getRs--end----------");
			break;
		case 32:
			cancelTimer();
			// A local cancel records 3008; the reject notice is pushed only when callState is 2,
			// which case 0 sets just before newCall, so a cancel during getRs or register does not
			// notify the callee.
			currCallSession.endReason = 3008;
			// 充铃音控制
			if (2 == CallManager2.getInstance().callState) {
				CallManager2.getInstance().pushCallerRejectMessage(currCallSession.number, currCallSession.callId);
			}
			session.getJni().hangup(session.getCallSession().iaxNo);
			break;
		case 11:
		case 12:
			cancelTimer();
			break;
		case 2:
			RjcMessage rjcMsg = (RjcMessage) event.getExtra("key_rjc_msg");
			RKCloudLog.d(logTag, "----------onRJC--begin----------");
			// An RJC for another call id is ignored and the timer keeps running.
			if (!rjcMsg.callId.equals(currCallSession.callId)) {
				RKCloudLog.d(logTag, String.format("onRJC -- receive RJC, callId=%s, currCallId=", rjcMsg.callId, currCallSession.callId));
				return;
			}
			cancelTimer();
			// 挂断前保存本地终止原因
			session.getCallSession().endReason = rjcMsg.cause;
			session.getJni().hangup(currCallSession.iaxNo);
			RKCloudLog.d(logTag, "----------onRJC--end----------");
			break;
		case 20:
			// Register timeout from registerTimerTask ends the call with 3009.
			currCallSession.endReason = 3009;
			session.getJni().hangup(-1);
			break;
		case 21:
			cancelTimer();
			// For an unanswered call the callee is sent a reject notice before the hangup with
			// 3006.
			CallManager2.getInstance().pushCallerRejectMessage(currCallSession.number, currCallSession.callId);
			currCallSession.endReason = 3006;
			session.getJni().hangup(currCallSession.iaxNo);
			break;
		case 0:
			currCallSession.sendEventWithFlag("caller_sdp", true);
			// callState 2 marks that newCall is being sent; case 32 checks it to decide whether to
			// notify the callee.
			CallManager2.getInstance().callState = 2;
			 
			// serverInfo is sent as the sdp parameter of newCall.
			String sdpInfo = currCallSession.serverInfo;
			/** 主叫newcall rest */
				currCallSession.sendEvent("caller_newcall");
			    RKCloudLog.d(logTag, "----------newCall--begin----------");
				request = new Request(CallEventType.TYPE_CALL, RKCloud.getAPIHost(), "/3.0/newCall.do" );
				request.params = new HashMap<String, String>();
				request.params.put("rs", currCallSession.wssAddress);
				request.params.put("dest", currCallSession.number);
				request.params.put("id",  currCallSession.callId);
				request.params.put("isvideo", currCallSession.isVideoCall ? "1" : "0");
				request.params.put("ice", currCallSession.iceInfo);
				request.params.put("authnm", currCallSession.tcpAddress);
				String srcname = RKCloud.notificationDisplayName();
				// A null or empty display name is sent as an empty string.
				request.params.put("srcname",TextUtils.isEmpty(srcname) ? "" : srcname);
				request.params.put("wss", currCallSession.extra);
				request.params.put("tcp", currCallSession.sdpOffer);
				request.params.put("tls", currCallSession.destination);
				request.params.put("authpwd", currCallSession.tlsAddress);
				request.params.put("sdp", sdpInfo);
				
				
				request.mHttpCallback = new HttpCallback() {
					
					@Override
					public void onThreadResponse(Result result) {
						// As with getRs, a reply that arrives after the call left CALLING_PREPARE
						// (cancelled or ended) is ignored, so it cannot ring or start the answer timer.
						if (CallState.CALLING_PREPARE != session.getCallStatus()) {
							RKCloudLog.i(logTag, "recive new call result, but current state : " + session.getCallStatus());
							return;
						}

						// The newcall stage flag is true only for result code 0.
						session.getCallSession().sendEventWithFlag("caller_newcall", result.getResultCode() == 0);

						if (result.getResultCode() == 0) {
							RKCloudLog.d(logTag, "newCall--send sucess.");
							
							CallManager2.getInstance().postStateMessage(2, 3000);
							// The timer starts only after the server accepted newCall, so the
							// waiting time counts from that reply.
							answerTimer = session.scheduleTimeout(waitingAnswerTask);
						} else if (1006 == result.getResultCode()) {
							// Code 1006 ends the call with reason 5; every other failure uses
							// 3009.
							session.getCallSession().endReason = 5;
							session.getJni().hangup(-1);
						} else {// 其他错误统一处理
							RKCloudLog.d(logTag, "newCall--send failed, errorcode=" + result.getResultCode());
							session.getCallSession().endReason = 3009;
							session.getJni().hangup(-1);
						}
						
					}
					
					@Override
					public void onThreadProgress(Progress progress) {
						
					}
				};
				RKCloud.avRequest(request);
			RKCloudLog.d(logTag, "----------newCall--end----------");
			break;
		// register events:
		case 10: {
			// The extra is unboxed directly, so a type 10 bundle must carry key_register_event.
			boolean isRegistedOK = (Boolean) event.getExtra("key_register_event");
			currCallSession.sendEventWithFlag("caller_sipreg", isRegistedOK);
			if(isRegistedOK) {
				if(session.getCallSession().isVideoCall) {
					CallManager2.getInstance().createVideoViews();
				}
				
				currCallSession.sendEvent("caller_sdp");
				// The offer's media kind follows isVideoCall, and for a video call the video views
				// are created first.
				session.getJni().createOffer(session.getCallSession().isVideoCall);
			} else {
				// A failed register ends the call with 3009 and hangup(-1).
				session.getCallSession().endReason = 3009;
				session.getJni().hangup(-1);
			}
			break;
		}
		default:
			break;
		}// end switch
	}
}
