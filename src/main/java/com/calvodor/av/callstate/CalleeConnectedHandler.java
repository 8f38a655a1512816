/*
 * Handles events for an incoming call while it waits for the local user to answer. Event 4
 * registers with the relay server, and a successful result (event 10) leads to createAnswer. The
 * first event 0 turns on the speaker, rings, sets CallManager2.callState to 3, starts the answer
 * timer and announces the new call. The timer task posts event 21 back through the session, which
 * ends the call with 3006; events 1, 3, 5, 11, 12, 31 and 32 cancel the timer first. Event 31
 * switches the state to CALLED_CONNECTING and reposts the same event.
 */
package com.calvodor.av.callstate;

import android.content.Context;
import android.media.AudioManager;

import com.calvodor.av.core.CallManager;
import com.calvodor.av.core.CallManager2;
import com.calvodor.av.core.CallState;
import com.calvodor.av.message.AsrMessage;
import com.calvodor.av.message.CallSession;
import com.calvodor.av.message.MessageBundle;
import com.calvodor.av.message.RjcMessage;
import com.calvodor.av.message.RmcMessage;
import com.calvodor.av.ui.RingtonePlayer;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.concurrent.ScheduledFuture;

/**
 被叫等待接听阶段的事件处理
 */
public class CalleeConnectedHandler  extends CallStateHandler{
	private static final String logTag = "c";
	private ScheduledFuture<?> timer;// 定时器

	/**
	 * The task only posts event 21 to the session, so the hangup itself is done by case 21 of
	 * handleEvent rather than in this task.
	 */
	private Runnable waitingAnswerTask = new Runnable() {
		@Override
		public final void run() {
			RKCloudLog.d(logTag,"--waitingAnswerTimerTask wake up--");
			MessageBundle bundle = new MessageBundle();
			bundle.msgType = 21;
			session.postEvent(bundle);
		}
	};

	/** 取消定时器  */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel(false);
			timer = null;
		}
	}

	public CalleeConnectedHandler(CallManager session) {
		this.session = session;
	}

	@Override
	public final void handleEvent(MessageBundle bundle) {
		CallSession currCallSession = session.getCallSession();
		switch (bundle.msgType) {
		case 1:
			RmcMessage rmcMsg = (RmcMessage) bundle.getExtra("key_rmc_msg");
			RKCloudLog.d(logTag, "----------onRMC--begin----------");
			// An RMC for another call id is only logged; for the current call the timer is
			// cancelled before the hangup so it does not post event 21 afterwards.
			if (rmcMsg.callId.equals(session.getCallSession().callId)) {
				cancelTimer();
				// hangup current call
				session.getCallSession().endReason = 3008;
				session.getJni().hangup(session.getCallSession().iaxNo);
			}
			RKCloudLog.d(logTag, "----------onRMC--end----------");
			break;
		case 5: {
			AsrMessage asrMessage = (AsrMessage) bundle.getExtra("key_rmc_asr");
			RKCloudLog.d(logTag, "----------onASR--begin----------");
			if (!asrMessage.callId.equals(session.getCallSession().callId)) {
				RKCloudLog.d(logTag, String.format("onASR -- receive RJC, callId=%s, currCallId=", asrMessage.callId, session.getCallSession().callId));
				return;
			}
			cancelTimer();
			// If case 0 has already set callState to 3, the end reason is 3010, otherwise -10000.
			if(CallManager2.getInstance().callState == 3) {
				session.getCallSession().endReason = 3010;
			} else {
				session.getCallSession().endReason = -10000;
			}
			session.getJni().hangup(session.getCallSession().iaxNo);
			RKCloudLog.d(logTag, "----------onASR--end----------");
			break;
		}
		case 3:
			RjcMessage rjcMsg = (RjcMessage) bundle.getExtra("key_rjc_msg");
			RKCloudLog.d(logTag, "----------onRJC--begin----------");
			if (!rjcMsg.callId.equals(session.getCallSession().callId)) {
				RKCloudLog.d(logTag,String.format("onRJC -- receive RJC, callId=%s, currCallId=",rjcMsg.callId,session.getCallSession().callId));
				return;
			}
			cancelTimer();
			// 挂断前保存本地终止原因
			session.getCallSession().endReason = rjcMsg.cause;
			session.getJni().hangup(session.getCallSession().iaxNo);
			RKCloudLog.d(logTag, "----------onRJC--end----------");
			break;
		// Events 11 and 12 only stop the answer timer; the call stays in this state.
		case 11:
			cancelTimer();
			break;
		case 12:
			cancelTimer();
			break;
		case 21:
			// Reached when waitingAnswerTask fires because nobody answered in time.
			currCallSession.endReason = 3006;
			session.getJni().hangup(session.getCallSession().iaxNo);
			break;
		case 32:
			cancelTimer();
			currCallSession.endReason = 3004;
			// The peer gets a reject notice with reason 3004 before the local hangup.
			CallManager2.getInstance().pushCalleeRejectMessage(currCallSession.number, currCallSession.callId, 3004);
			session.getJni().hangup(session.getCallSession().iaxNo);
			break;
		case 14:
			 RKCloudLog.d(logTag, "recive ice connect failed");
			 // isMuted is reused here as an ICE-failure flag: CalleeDialHandler case 31 reads it
			 // and answers again instead of dialing, and the second pass of case 0 below clears
			 // it.
			 currCallSession.isMuted = true;
			break;
		case 31:
			cancelTimer();
			// The same bundle is reposted after the state change so that it is handled again under
			// the new state.
			session.changeState(CallState.CALLED_CONNECTING);
			session.postEvent(bundle);
			break;
		case 4:
			currCallSession.sendEvent("callee_sipreg");
			// The register address is wssAddress and sdpOffer joined by a colon, and the returned
			// id is kept in registerId.
			currCallSession.registerId = session.getJni().register(currCallSession.callId, RKCloud.getUid(), 
					RKCloud.getPwd(), currCallSession.wssAddress + ":" + currCallSession.sdpOffer);
			break;
		case 10:
			// The extra is unboxed directly, so a type 10 bundle must carry key_register_event.
			boolean isRegistedOK = (Boolean) bundle.getExtra("key_register_event");
			currCallSession.sendEventWithFlag("callee_sipreg", isRegistedOK);
			if(isRegistedOK) {
				if(currCallSession.isVideoCall) {
					CallManager2.getInstance().createVideoViews();
				}
				currCallSession.sendEvent("callee_set_callersdp");
				currCallSession.sendEvent("callee_sdp");
				// On success the answer is built from localInfo; on failure the call ends with
				// -10000.
				session.getJni().createAnswer(currCallSession.localInfo);
			} else {
				currCallSession.endReason = -10000;
				session.getJni().hangup(currCallSession.iaxNo);
			}
			break;
		case 20:
			currCallSession.endReason = -10000;
			session.getJni().hangup(currCallSession.iaxNo);
			break;
		case 0:
			currCallSession.sendEventWithFlag("callee_sdp", true);
			// 打开免提
			AudioManager audioManager=(AudioManager) RKCloud.getContext().getSystemService(Context.AUDIO_SERVICE);
			audioManager.setSpeakerphoneOn(true);
			// 并进入被叫呼叫进度 
			if (CallManager2.getInstance().callState == 3) {
				currCallSession.isMuted = false;
			} else {
				CallManager2.getInstance().callState = 3;
				RingtonePlayer.getInstance().playCallTone(2);
				// 配置媒体流路由
				CallManager2.getInstance().setInCallAudioMode(currCallSession.isVideoCall);
				// 开始被叫计时，超时无应答则自动挂断
				timer = session.scheduleTimeout(waitingAnswerTask);
				// 通知上层有新的来电
				CallManager2.getInstance().postNewCallMessage(null);
			}
			break;
		default:
			break;
		}
	}
}
