/*
 * Receives PeerConnectionClient callbacks for an owning engine and re-queues most of them on its
 * nativeThread, so they run in order with the engine's own tasks. It splices each local ICE
 * candidate into the stored local SDP. It hands that SDP to the listener as event 100 when
 * gathering completes, or 3 seconds after gathering starts, whichever comes first. Closing has two
 * paths: if waitForClose is blocked, it is woken directly. Otherwise the native call is hung up
 * and a disconnect is reported.
 */
package com.zaldavia.jni.call;

import android.text.TextUtils;

import com.zaldavia.jni.call.CallState.CallMode;
import com.zaldavia.jni.call.CallState.ConnectionState;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.rtc.client.PeerConnectionEvents;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection.IceGatheringState;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public final class PeerObserver implements PeerConnectionEvents {
	protected String tag = getClass().getSimpleName();
	protected final CallEngine owner;

	/**
	 * Fallback timer, armed when gathering starts, that delivers the SDP if COMPLETE never
	 * arrives.
	 */
	private Timer iceTimer;
	/**
	 * Makes sure the local SDP is delivered at most once per gathering round, whether by the
	 * COMPLETE event or by the timer.
	 */
	private AtomicBoolean iceCompleted = new AtomicBoolean(false);
	/**
	 * true means no one is waiting for a close; false means waitForClose is blocked and the next
	 * close callback belongs to it.
	 */
	private AtomicBoolean closeSignal = new AtomicBoolean(true);

	public PeerObserver(final CallEngine owner) {
		this.owner = owner;
	}
	
	/**
	 * Returns at once with no peer client. Otherwise it closes the client and blocks until
	 * onPeerConnectionClosed sets the flag back to true.
	 */
	public final void waitForClose() {
		if(owner.callState.peerClient == null) {
			return;
		}
		
		// The flag is set before close is called, so a callback that fires before wait is entered
		// still finds a waiter, and the loop below does not wait once it has run.
		synchronized (closeSignal) {
			closeSignal.set(false);
		}
		owner.callState.peerClient.close();
		RKCloudLog.i(tag, "--wait peerconnection closeed end.");
		synchronized (closeSignal) {
			try {
				while (!closeSignal.get()) {
					closeSignal.wait();
				}
			} 
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		RKCloudLog.i(tag, "--wait peerconnection closeed end.");
	}
	
	/**
	 * Reports registration on every ICE connect. It moves to CONNECTED and reports the answered
	 * call only once, and only while a call number and peer client exist.
	 */
	@Override
	public final void onIceConnected() {
		owner.nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				RKCloudLog.i(tag, "--" + "onIceConnected" + "-");
				// ice 服务可以连接上，通知注册成功
				owner.notifyRegistered();
				if (owner.callState.peerClient != null && owner.callState.callNo >= 0) {
					owner.callState.connectionState = ConnectionState.STATE_CONNECTED;
					if (owner.callState.mode != CallMode.CONNECTED) {
						owner.callState.mode = CallMode.CONNECTED;
						owner.notifyConnected();
					}
				}
			}
		});
	}
	
	/**
	 * Inserts the candidate into the matching media section of callState.localSdp. If no local SDP
	 * has been stored yet, the candidate is dropped with a warning.
	 */
	@Override
	public final void onIceCandidate(final IceCandidate candidate) {
		owner.nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				RKCloudLog.i(tag, "--" + "onIceCandidate" + "--"+"mid = " + 
				        candidate.sdpMid + ",  sdp = " + candidate.sdp);
				// 只重新本地sdp
				String cand = owner.callState.localSdp;
				if (TextUtils.isEmpty(cand)) {
					RKCloudLog.w(tag, "--" + "Local SDP was null" + "--");
					return;
				}

				// Only mids "audio" and "video" are placed; any other mid, or a section found at
				// index 0, leaves the SDP unchanged.
				int pos = -1;
				if (candidate.sdpMid.compareTo("audio") == 0) {
					pos = cand.indexOf("m=audio");
				}
				if (candidate.sdpMid.compareTo("video") == 0) {
					pos = cand.indexOf("m=video");
				}
				// The m= line and the two lines after it are always kept ahead of the new line,
				// and then any existing a=candidate lines are skipped. Example: for m=, L1, L2,
				// then a non-candidate L3, the new line goes between L2 and L3.
				if (pos > 0) {
					pos = cand.indexOf("\r\n", pos);
					pos = cand.indexOf("\r\n", pos + 2) + 2;
					do {
						pos = cand.indexOf("\r\n", pos) + 2;
						// 跳过已有的candidate行
					} while (cand.substring(pos, pos + 11).compareTo(
							"a=candidate") == 0);
                    // candidate.sdp has no "a=" prefix, so it is added here to form a proper
                    // attribute line ending in CRLF.
                    StringBuilder builder = new StringBuilder();
                    builder.append(cand.substring(0, pos));
                    builder.append("a=")
                           .append(candidate.sdp)
                           .append("\r\n")
                           .append(cand.substring(pos, cand.length()));
                    cand = builder.toString();
                    builder = null;
				}
				owner.callState.localSdp = cand;
			}
		});
	}
	
	/**
	 * When waitForClose is waiting, it only marks the state CLOSED and wakes the waiter. It skips
	 * the hang-up and disconnect report, so replacing a peer in createAnswer is not shown as a
	 * hang-up.
	 */
	@Override
	public final void onPeerConnectionClosed() {
		synchronized (closeSignal) {
			if(!closeSignal.get()) {
				closeSignal.set(true);
				owner.callState.connectionState = ConnectionState.STATE_CLOSED;
				RKCloudLog.i(tag, "onPeerConnectionClosed was called notifyAll.");
				closeSignal.notifyAll();
				return;
			}
		}
		
		// The normal close path: on nativeThread it hangs up any call still numbered and then
		// reports disconnection. After hangup, callNo is already -1, so only the report is sent.
		owner.nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				RKCloudLog.i(tag, "--" + "onPeerConnectionClosed" + "--");
				owner.callState.connectionState = ConnectionState.STATE_CLOSED;
				if (owner.callState.callNo >= 0) {
					RKCloudLog.i(tag, "--"+ "rk_hangup" + "--" + owner.callState.callNo);
					owner.sipJni.rk_hangup(owner.callState.callNo);
					owner.callState.callNo = -1;
				}
				owner.notifyDisconnected();
			}
		});
	}
	
	/**
	 * Forwards stats to the owner's statsListener on nativeThread, and drops them if none is set.
	 */
	@Override
	public final void onPeerConnectionStatsReady(final StatsReport[] reports) {
		owner.nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				if (owner.statsListener != null) {
					owner.statsListener.onStatisticalDataReciver(reports);
				}
			}
		});
	}
	
	@Override
	public final void onPeerConnectionError(final String error) {
		owner.nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				RKCloudLog.i(tag, "--" + "onPeerConnectionError" + "--" + error);

				int veCallNo = 0;
				synchronized (owner.callState) {
					veCallNo = owner.callState.callNo;
				}

				// With a live call number, the error is handled as a full hangup; without one, the
				// failure is reported to the app.
				if (veCallNo >= 0) {
					owner.hangup(owner.callState.callNo);
				} else {
					RKCloudLog.i(tag, "--"+ "recive ice error, report app level");
					owner.notifyCallFailed();
				}
			}
		});
	}
	
	/**
	 * Runs on nativeThread in callback order, so candidates that arrive after it find the SDP
	 * stored.
	 */
	@Override
	public final void onLocalDescription(final SessionDescription sdp) {
		owner.nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				owner.callState.localSdp = sdp.description;
				RKCloudLog.i(tag, "--onLocalDescription sdp : " + owner.callState.localSdp);
			}
		});
	}
	
	/**
	 * Called by hangup so a pending fallback does not deliver an SDP after the call ends.
	 */
	public final void cancelTimer(){
		if (iceTimer != null) {
			iceTimer.cancel();
			iceTimer = null;
		}
	}

	@Override
	public final void onIceGatheringStateChange(final IceGatheringState state) {
		owner.nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				RKCloudLog.i(tag, "--onIceGatheringStateChange--state--" + state);
				owner.callState.iceGatheringState = state;

				// Delivers the SDP once, and only while a peer client exists; a repeated COMPLETE
				// in the same round does nothing.
				if (state == IceGatheringState.COMPLETE) {
					if(iceCompleted.get()) {
						return;
					}
					iceCompleted.set(true);
					if (iceTimer != null) {
						iceTimer.cancel();
						iceTimer = null;
					}

					String sdp = owner.callState.localSdp;
					if (owner.listener != null && owner.callState.peerClient != null) {
						// 通知服给自己的sdp
						owner.listener.onEvent(100, sdp);
					}
				} 
				else if (IceGatheringState.GATHERING == state) {
					// A new gathering round re-arms delivery and replaces any running timer.
					iceCompleted.set(false);
					if (iceTimer != null) {
						iceTimer.cancel();
					}
					// 启用新的定时器
					iceTimer = new Timer();
					iceTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (iceCompleted.get())
								return;
							iceCompleted.set(true);
							String sdp = owner.callState.localSdp;
							if (owner.listener != null && owner.callState.peerClient != null) {
								// 通知服给自己的sdp
								owner.listener.onEvent(100, sdp);
							}
						}
					}, 3000);
				}
			}
		});
	}
}
