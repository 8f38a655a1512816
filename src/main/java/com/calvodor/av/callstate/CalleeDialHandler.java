/*
 * Handles events after the local user has answered an incoming call: it dials the caller through
 * the native layer and ends the call on an RMC or ASR for this call, an RJC, an ICE failure (event
 * 14) or event 32. Events 0 and 31 build the same dial request and store its handle in iaxNo,
 * which the later hangups use. An RMC for some other call id in this phase is saved as a call log
 * and may notify the app.
 */
package com.calvodor.av.callstate;

import android.os.Bundle;
import android.os.Message;

import com.calvodor.av.RKCloudAVCallLog;
import com.calvodor.av.core.CallManager;
import com.calvodor.av.core.CallManager2;
import com.calvodor.av.message.AsrMessage;
import com.calvodor.av.message.CallSession;
import com.calvodor.av.message.MessageBundle;
import com.calvodor.av.message.RjcMessage;
import com.calvodor.av.message.RmcMessage;
import com.calvodor.av.ui.RingtonePlayer;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.Locale;

/**
 被叫接听后发起连接阶段的事件处理
*/
public final class CalleeDialHandler extends CallStateHandler {

	/**
	 * Set from the runtime class's simple name in the constructor.
	 */
	private String logTag;
	
	public CalleeDialHandler(CallManager session) {
		this.logTag = getClass().getSimpleName();
		this.session = session;
	}

	@Override
	public final void handleEvent(MessageBundle bundle) {
		CallSession currCallSession = session.getCallSession();
		switch (bundle.msgType) {
		case 1:
			RmcMessage rmcMsg = (RmcMessage) bundle.getExtra("key_rmc_msg");
			RKCloudLog.d(logTag, "----------onRMC--begin----------");
			// Only an RMC whose callId matches the current call hangs up; any other id is treated
			// as a separate incoming call.
			if (rmcMsg.callId.equals(session.getCallSession().callId)) {
				// hangup current call
				session.getCallSession().endReason = 3008;
				session.getJni().hangup(session.getCallSession().iaxNo);
			} else { // save the missing calls
				// 保存记录，并更新来电计数
				RKCloudAVCallLog callLog = new RKCloudAVCallLog();
				// The other call is logged with duration 0 and realStart 0; start scales
				// rmcMsg.time by 1000, e.g. 12 becomes 12000, while the message below carries the
				// unscaled value.
				callLog.realCallId = rmcMsg.callId;
				callLog.callType = 1;
				callLog.number = rmcMsg.srcName;
				callLog.duration = 0;
				callLog.start = rmcMsg.time * 1000L;
				callLog.realStart = 0L;
				callLog.isVideoCall = rmcMsg.isVideo;
				
				//被叫来电，更新未接来电计数
				if(CallManager2.getInstance().saveCallLog(callLog) && CallManager2.getInstance().newCallCallBack != null) {
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					data.putString("name", rmcMsg.srcName);
					data.putBoolean("isVideoCall", rmcMsg.isVideo);
					data.putLong("time", rmcMsg.time);
					msg.setData(data);
					msg.what = 1;
					CallManager2.getInstance().postMessage(msg);
				}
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
			// Unlike the ringing phase, an ASR for the current call here always ends with 3010.
			session.getCallSession().endReason = 3010;
			session.getJni().hangup(session.getCallSession().iaxNo);
			RKCloudLog.d(logTag, "----------onASR--end----------");
			break;
		}
		case 3:
			RjcMessage rjcMsg = (RjcMessage) bundle.getExtra("key_rjc_msg");
			RKCloudLog.d(logTag, "----------onRJC--begin----------");
			if (!rjcMsg.callId.equals(session.getCallSession().callId)) {
				RKCloudLog.d(logTag, String.format("onRJC -- receive RJC, callId=%s, currCallId=", rjcMsg.callId, session.getCallSession().callId));
				return;
			}
			// 挂断前保存本地终止原因
			session.getCallSession().endReason = rjcMsg.cause;
			session.getJni().hangup(session.getCallSession().iaxNo);
			RKCloudLog.d(logTag, "----------onRJC--end----------");
			break;
		case 12:
			// Event 12 only records 3007; unlike event 14 it does not hang up here.
			currCallSession.endReason = 3007;
			break;
		case 32:
			currCallSession.endReason = 3004;
			CallManager2.getInstance().pushCalleeRejectMessage(currCallSession.number, currCallSession.callId, 3004);
			session.getJni().hangup(session.getCallSession().iaxNo);
			break;
		case 0:
			RKCloudLog.i(logTag, "recive sdp gather complete.");
			currCallSession.sendEvent("callee_dial");
			// did adds one line to serverInfo with cid and uid as backslash-escaped JSON text
			// ending in CRLF, e.g. callId a1 and uid u9 give i={\"cid\":\"a1\",\"uid\":\"u9\"}
			// followed by \r\n; Locale.US keeps the formatting independent of the device locale.
			String did = currCallSession.serverInfo + String.format(Locale.US,"i={\\\"cid\\\":\\\"%s\\\",\\\"uid\\\":\\\"%s\\\"}\r\n", session.getCallSession().callId, RKCloud.getUid());
			// The server address is wssAddress:sdpOffer and the credentials are uid:pwd; the
			// returned handle is what later hangups use, and the log below masks the password.
			currCallSession.iaxNo = session.getJni().dail(currCallSession.peerInfo, (currCallSession.wssAddress + ":" + currCallSession.sdpOffer), (RKCloud.getUid() + ":"+ RKCloud.getPwd()), currCallSession.callId, "", did);
			RKCloudLog.d(logTag, String.format("answer--callerUid=%s,rs=%s,userinfo=%s,cid=%s, iaxno=%s", 
					currCallSession.peerInfo,currCallSession.wssAddress, RKCloud.getUid() 
					+ ":******",currCallSession.callId,currCallSession.iaxNo));
			break;
		case 14:
			RKCloudLog.i(logTag, "recive ice connect failed.");
			currCallSession.endReason = 3007;
			session.getJni().hangup(session.getCallSession().iaxNo);
			break;
		case 31:
			// If ICE failed during ringing, the ringtone stops and a new answer is created with
			// the extra true flag instead of dialing, and the method returns.
			if(currCallSession.isMuted) {
				RKCloudLog.i(logTag, "CalledConnectingProcess ui answer, but ice connectedFailed.");
				RingtonePlayer.getInstance().stop();
				session.getJni().createAnswer(currCallSession.localInfo, true);
				return;
			}
			// Same dial sequence as case 0, so the same did format and iaxNo handling apply.
			currCallSession.sendEvent("callee_dial");
			String did1 = currCallSession.serverInfo + String.format(Locale.US, "i={\\\"cid\\\":\\\"%s\\\",\\\"uid\\\":\\\"%s\\\"}\r\n", 
					session.getCallSession().callId, RKCloud.getUid());
			currCallSession.iaxNo = session.getJni().dail(currCallSession.peerInfo, 
					(currCallSession.wssAddress + ":" + currCallSession.sdpOffer), (RKCloud.getUid()+ ":" + RKCloud.getPwd()), currCallSession.callId, "", did1);
			RKCloudLog.d(logTag, String.format("answer--callerUid=%s,rs=%s,userinfo=%s,cid=%s, iaxno=%s", 
					currCallSession.peerInfo, currCallSession.wssAddress, 
					RKCloud.getUid() + ":******", currCallSession.callId, currCallSession.iaxNo));
			break;
		default:
			break;
		}

	}

	
}
