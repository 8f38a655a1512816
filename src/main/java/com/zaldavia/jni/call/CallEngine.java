package com.zaldavia.jni.call;

import android.text.TextUtils;

import com.zaldavia.jni.call.CallState.CallMode;
import com.zaldavia.jni.call.CallState.ConnectionState;
import com.calvodor.sdkbase.RKCloudLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * The call engine: SIP events of the native library go to the engine's listener as ZaldaViaJNI events
 * (0 registration, 1 call state, 4 conference), after the engine has done its part: a call answered by the
 * far end gets the far end's SDP as the remote description (media then connects), a call ended by the far
 * end is hung up here.
 */
public final class CallEngine extends AbstractCallEngine {
	/** Receives the media statistics of a call. */
	public interface StatisticsListener {
		void onStatisticalDataReciver(StatsReport[] reports);
	}

	protected StatisticsListener statsListener;

	public CallEngine() {
		super();
		peerObserver = new PeerObserver(this);
	}

	@Override
	public void onSipEvent(final int event, final String json) {
		// Moved onto nativeThread so the native callback returns without waiting for this
		// handling.
		nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				RKCloudLog.i(tag, "--onSipEvent--" + event + "--" + json);
				// Only call-state events are inspected here. All others go straight to the
				// listener.
				if (event != 1) {
					if (listener != null) {
						listener.onEvent(event, json);
					}
					return;
				}
				try {
					JSONObject state = new JSONObject(json);
					// Missing fields read as -1 or empty. A callNo of -1 never triggers the hangup
					// branch.
					int activity = state.optInt("activity", -1);
					int callNo = state.optInt("callNo", -1);
					String sdp = state.optString("sdp");
					// After storing, this falls through, so the listener still sees the ringing
					// event. Ringing without sdp is only forwarded.
					if (activity == 2 && !TextUtils.isEmpty(sdp)) {
						// ringing: the far end's call is this call; its answer is applied when the call is answered
						callState.callNo = callNo;
						callState.remoteSdp = sdp;
					} else if (activity == 4 && callNo == callState.callNo && callState.peerClient != null) {
						// An empty remoteSdp means we made the offer and this is its answer. A
						// repeated 4 then takes the next branch.
						if (TextUtils.isEmpty(callState.remoteSdp)) {
							// our offer was answered: connect the media; onIceConnected reports the call connected
							callState.remoteSdp = sdp;
							callState.peerClient.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
						} else if (callState.mode != CallMode.CONNECTED) {
							// we answered an offer: the media is up, the call is now connected
							callState.connectionState = ConnectionState.STATE_CONNECTED;
							callState.mode = CallMode.CONNECTED;
							notifyConnected();
						}
						return;
					} else if (activity == 0 && callNo == callState.callNo && callNo >= 0) {
						// A far-end hangup of the current call is handled here and not forwarded.
						hangup(callNo);
						return;
					}
				} catch (JSONException e) {
					// A malformed event is logged and still forwarded unchanged.
					RKCloudLog.w(tag, "--onSipEvent--bad state " + json);
				}
				if (listener != null) {
					listener.onEvent(event, json);
				}
			}
		});
	}
}
