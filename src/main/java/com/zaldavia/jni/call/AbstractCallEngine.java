/*
 * Implements SIP registration, dialling and hang-up through the ZaldaViaSipJNI singleton, and
 * media through a WebRTC PeerConnectionClient. All call data sits in one CallState that this
 * engine, the PeerObserver callbacks and tasks on nativeThread read and write. The expected order
 * is: initMediaServer sets the ICE server, register or setcallerid starts the native layer, then
 * createOffer or createAnswer builds the peer connection. Only after that do dail or directCall
 * place a native call. dail and directCall run their work on nativeThread and block the caller
 * until it finishes, while hangup and answer are queued there and return at once.
 */
package com.zaldavia.jni.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaldavia.jni.ZaldaViaJNI;
import com.zaldavia.jni.call.CallState.CallMode;
import com.zaldavia.jni.call.CallState.ConnectionState;
import com.zaldavia.sipjni.ZaldaViaSipJNI;
import com.calvodor.foundation.common.util.EventDispatcherThread;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.rtc.client.PeerConnectionClient;
import org.rtc.client.PeerConnectionParameters;
import org.rtc.client.SignalingParameters;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection.IceGatheringState;
import org.webrtc.PeerConnection.IceServer;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

/**
 * Base call engine that drives SIP signalling through ZaldaViaSipJNI and media through a WebRTC
 * PeerConnectionClient, keeping all call data in one shared CallState.
 */
public abstract class AbstractCallEngine extends ZaldaViaJNI implements ZaldaViaSipJNI.StatusListener {
	/**
	 * Holds the application context, never an activity context; the factory in startPeerConnection
	 * receives it.
	 */
	protected Context context;

	protected String tag = getClass().getSimpleName();
	protected ZaldaViaJNI.StatusListener listener;
	protected PeerObserver peerObserver;
	/**
	 * Used both as the run-once flag for rk_initialize and as the lock that guards lazy creation
	 * of sipJni.
	 */
	protected AtomicBoolean initialized = new AtomicBoolean(false);
	protected CallState callState = new CallState();
	protected ZaldaViaSipJNI sipJni;
	/**
	 * Single worker thread that runs dialling, hang-up and every PeerObserver callback in
	 * submission order, so those steps do not interleave.
	 */
	protected EventDispatcherThread nativeThread = new EventDispatcherThread();

	/**
	 * The dispatcher thread starts here, so tasks can be queued as soon as the engine exists.
	 */
	protected AbstractCallEngine() {
		super();
		nativeThread.setName("rk_native_thread");
		nativeThread.startDispatching();
	}

	public final CallState getCallState() {
		return callState;
	}

	/**
	 * Fetches the SIP singleton if needed and calls rk_initialize with this engine as its status
	 * listener only on the first call. register, directCall and setcallerid all call it, and later
	 * calls do nothing.
	 */
	private void ensureInitialized() {
		synchronized (initialized) {
			if (sipJni == null) {
				sipJni = ZaldaViaSipJNI.getInstance();
			}
			if (!initialized.get()) {
				initialized.set(true);
				RKCloudLog.i(tag, "--" + "rk_initialize" + "-");
				sipJni.rk_initialize(this);
			}
		}
	}

	/**
	 * Only makes sure sipJni is set, without running rk_initialize, so unregister and hangup paths
	 * can still reach the native layer.
	 */
	protected final void ensureSip() {
		synchronized (initialized) {
			if (sipJni == null) {
				sipJni = ZaldaViaSipJNI.getInstance();
			}
		}
	}

	/**
	 * A null observer or context keeps the previously stored value instead of clearing it, so this
	 * can be called again to replace just one of them.
	 */
	@Override
	public boolean initialize(ZaldaViaJNI.StatusListener observer, Context context) {
		if (observer != null) {
			this.listener = observer;
		}

		if (context != null) {
			this.context = context.getApplicationContext();
		}
		return true;
	}

	/**
	 * Resets every call field to its default and then stores the server and TURN credentials,
	 * which buildIceServers reads later. It must therefore run before createOffer or createAnswer.
	 * The candidate collections are cleared in place rather than replaced.
	 */
	@Override
	public void initMediaServer(String server,String username, String password) {
		callState.regId = -1;
		callState.callNo = -1;

		callState.localSdp = null;
		callState.remoteSdp = null;

		callState.localView = null;
		callState.remoteView = null;

		callState.iceGatheringState = IceGatheringState.NEW;
		
		callState.serverHost = null;
		callState.turnUsername = null;
		callState.turnPassword = null;

		callState.callInProgress = false;
		callState.videoCall = false;
		callState.destUid = null;
		callState.signalServer = null;
		callState.extInfo = null;
		callState.peerClient = null;
		callState.eglBase = null;
		callState.callId = null;
		callState.localName = null;
		callState.localPwd = null;

		callState.reserved = false;
		callState.version = 1;
		callState.mode = CallMode.IDLE;
		
		callState.rtcpEnabled = true;
		
		callState.videoWidth = 640;
		callState.videoHeight = 480;
		callState.frameRate = 15;

		callState.offerCandidates.clear();
		callState.answerCandidates.clear();
		callState.seenCandidates.clear();
		
		callState.serverHost = server;
		callState.turnUsername = username;
		callState.turnPassword = password;
	}

	@Override
	public int setVideoDisplay(SurfaceViewRenderer local,
			SurfaceViewRenderer remote) {
		callState.localView = local;
		callState.remoteView = remote;
		return 0;
	}

	@Override
	public boolean changeListener(ZaldaViaJNI.StatusListener listener, Context context) {
		if (listener != null) {
			this.listener = listener;
		}
		if (context != null) {
			this.context = context.getApplicationContext();
		}
		return true;
	}
	
	/**
	 * Stores the identity and signal address in callState, starts the native layer and registers.
	 * It returns the registration id from rk_register, which is also kept in callState.regId.
	 */
	@Override
	public int register(String callid, String uid, String password,
			String signalAddr) {
		final int timeout = 30;
		RKCloudLog.i(tag, String.format(
				"--" + "register"
				+ "--callId : %s, uid : %s, pwd : %s, host : %s，keepalive : %d--",
				callid, uid, "***", signalAddr, timeout));
		
		callState.callId = callid;
		callState.signalServer = signalAddr;
		callState.localName = uid;
		callState.localPwd = password;
		
		ensureInitialized();
		// signalAddr must have the form host:port: "h:5060" gives host "h" and port 5060. Without
		// a colon the index 1 lookup throws, and a non-numeric port makes parseInt throw.
		String[] host = signalAddr.split(":");
		// The mode is set to REGISTERED before the native call returns, whatever regId comes back.
		callState.mode = CallMode.REGISTERED;
		callState.regId = sipJni.rk_register(uid, password, timeout, host[0], Integer.parseInt(host[1]), 1, 35);
		return callState.regId;
	}
	
	/**
	 * A negative reg skips the native call, but the mode still drops to IDLE.
	 */
	@Override
	public void unregister(int reg) {
		if (reg >= 0) {
			RKCloudLog.i(tag, "--" + "rk_unregister" + "-" + callState.regId);
			sipJni.rk_unregister(reg);

			callState.regId = -1;
		}
		callState.mode = CallMode.IDLE;
	}

	/**
	 * An empty or null server host gives an empty list. Otherwise it gives one STUN and one TURN
	 * entry on the same host, for example "h:3478" becomes "stun:h:3478" and "turn:h:3478", with
	 * the TURN credentials attached only to the second.
	 */
	private List<IceServer> buildIceServers() {
		if (TextUtils.isEmpty(callState.serverHost)) {
			return new ArrayList<IceServer>();
		}

		LinkedList<IceServer> result = new LinkedList<IceServer>();
		result.add(new IceServer("stun:" + callState.serverHost));
		result.add(new IceServer("turn:" + callState.serverHost, callState.turnUsername, callState.turnPassword));
		return result;
	}
	
	/**
	 * Blocks the calling thread until the queued task has run, so the callNo it returns is the one
	 * written on nativeThread. If interrupted, it returns whatever callNo holds at that moment.
	 */
	@Override
	public int dail(final String called, 
					final String signalAddr, 
					final String userInfo, 
					final String callid, 
					final String extInfo, 
					final String callerName) {
		final CountDownLatch latch = new CountDownLatch(1);
		nativeThread.execute(new Runnable() {
			
			@Override
			public void run() {
				// Dialling happens only once createOffer or createAnswer has set a peer client.
				// Otherwise nothing is sent and the call number from initMediaServer (-1) is
				// returned.
				if(callState.peerClient != null) {
					RKCloudLog.i(tag, String.format(
									"--" + "dail"
									+ "--destUid : %s, registerUserinfo : %s, cid : %s, host : %s, ext : %s--",
									called, userInfo, callid, signalAddr, extInfo));
					
					callState.callInProgress = true;
					callState.destUid = called;
					callState.extInfo = extInfo;
					callState.callId = callid;
					callState.callNo = sipJni.rk_dial(callState.destUid, callState.signalServer, callerName, 60);
				}
				latch.countDown();
			}
		});
		try {
			latch.await();
		} 
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		return callState.callNo;
	}
	
	/**
	 * Same blocking pattern as dail, but it connects straight to host:port with the given
	 * credentials instead of using the address stored by register.
	 */
	@Override
	public int directCall(final String cid, 
						final String username, 
						final String password, 
						final String host, 
						final int port,
						final String called, 
						final String callerName) {
		final CountDownLatch latch = new CountDownLatch(1);
		nativeThread.execute(new Runnable() {
			
			@Override
			public void run() {
				if(callState.peerClient != null) {
					RKCloudLog.i(tag, String.format(
															"--" + "direct--dail"
															+ "--localName : %s, localPwd : %s "
															+ " destUid : %s, signalServer : %s, signalPort : %d, cid : %s",
															username, "***", called, host, port, cid));
					
					ensureInitialized();
					callState.callInProgress = true;
					callState.localName = username;
					callState.localPwd = password;
					callState.signalServer = host + ":" + port;
					callState.destUid = called;
					callState.callId = cid;
					// Applies the caller id stored by setcallerid, so setcallerid has to run first
					// for it to take effect.
					sipJni.rk_set_callerid(callState.callerUsers, callState.callerName);
					callState.callNo = sipJni.rk_dial_direct(username, password, host, port, 1, called, callerName, 35);
				}
				latch.countDown();
			}
		});
		try {
			latch.await();
		} 
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		return callState.callNo;
	}
	
	/**
	 * Builds the media side: it creates an EGL context, binds both renderers to it, then creates
	 * the factory and peer connection. As initiator it creates an offer; otherwise it applies the
	 * remote offer and creates an answer.
	 */
	private void startPeerConnection(SignalingParameters roomConnectionParameters) {
		callState.eglBase = EglBase.create();
		// SurfaceViewRenderer.init runs on the main thread only; this thread waits for it there.
		final CountDownLatch viewsReady = new CountDownLatch(1);
		Runnable initViews = new Runnable() {
			@Override
			public void run() {
				if (callState.localView != null) {
					callState.localView.init(callState.eglBase.getEglBaseContext(), null);
				}
				if (callState.remoteView != null) {
					callState.remoteView.init(callState.eglBase.getEglBaseContext(), null);
				}
				viewsReady.countDown();
			}
		};
		// Runs inline when already on the main thread, since posting there and waiting would never
		// finish, or when there are no views to bind.
		if (Looper.myLooper() == Looper.getMainLooper() || callState.localView == null && callState.remoteView == null) {
			initViews.run();
		} else {
			new Handler(Looper.getMainLooper()).post(initViews);
			try {
				viewsReady.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The client is assigned only after the views are ready, so dail and directCall, which
		// test for it, never dial before the renderers exist.
		callState.peerClient = PeerConnectionClient.getInstance();

		PeerConnectionParameters peerConnectionParameters = new PeerConnectionParameters(callState.videoCall, 
													callState.videoWidth, callState.videoHeight, 
													callState.frameRate, "VP8", "OPUS",
									                callState.rtcpEnabled);

		callState.peerClient.createPeerConnectionFactory(context,peerConnectionParameters, peerObserver);
		callState.peerClient.createPeerConnection(callState.eglBase.getEglBaseContext(),callState.localView, callState.remoteView, roomConnectionParameters);
		// The offering side clears both candidate lists; the answering side clears only
		// answerCandidates.
		if (roomConnectionParameters.initiator) {
			callState.offerCandidates.clear();
			callState.answerCandidates.clear();
			RKCloudLog.i(tag, "--" + "createOffer()" + "-");
			callState.peerClient.createOffer();
		} else {
			callState.answerCandidates.clear();
			RKCloudLog.i(tag, "--" + "createAnswer()" + "-");
			callState.peerClient.setRemoteDescription(roomConnectionParameters.offerSdp);
			callState.peerClient.createAnswer();
		}
	}

	@Override
	public void updateNetStauts() {
	};

	/**
	 * Queued on nativeThread and returns at once. With no peer client and no call number, it only
	 * unregisters and reports disconnection. Otherwise it hangs up the native call, unregisters
	 * and closes the peer client. The disconnect report then comes from
	 * PeerObserver.onPeerConnectionClosed.
	 */
	@Override
	public void hangup(final int callNo) {
		nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				if (peerObserver != null) {
					peerObserver.cancelTimer();
				}
				// The check is done under the callState lock so it sees a consistent pair of
				// peerClient and callNo.
				synchronized (callState) {
					if (callState.peerClient == null && callState.callNo < 0) {
						unregister(callState.regId);
						ensureSip();
						notifyDisconnected();
						RKCloudLog.i(tag, "--" + "rk_hangup, not any "
								+ "call so just free anything" + "-");
						return;
					}
				}
				

				RKCloudLog.d(tag, "--" + "rk_hangup" + "---"
						+ callState.callNo);
				
				// callNo is reset to -1 before close, so the later onPeerConnectionClosed task
				// skips its own rk_hangup.
				int lastVECallNo = callState.callNo;
				if (lastVECallNo >= 0) {
					sipJni.rk_hangup(lastVECallNo);
				}
				callState.callNo = -1;
				unregister(callState.regId);
				PeerConnectionClient tmp;
				// peerClient is cleared under the lock before close, so answer and
				// getCurrentCallno, which take the same lock, never use a client that is being
				// closed.
				synchronized (callState) {
					tmp = callState.peerClient;
					callState.peerClient = null;
					RKCloudLog.d(tag, "--"
							+ "peerConnectionClient.close()" + "-");

					// While the state is CLOSING, getCurrentCallno keeps returning 1 until the
					// close callback sets it to CLOSED.
					if (tmp != null) {
						RKCloudLog.d(tag, "--"
								+ "peerConnectionClient.close()-step two");
						// peerConnectionClient.close() will work asynch
						callState.connectionState = ConnectionState.STATE_CLOSING;
						tmp.close();
					} else {
						notifyDisconnected();
					}
				}
				// Leaves sipJni set so later calls still reach the native layer after a full
				// teardown.
				ensureSip();
			}
		});
	}

	/**
	 * The new size and rate apply only to the next startPeerConnection; a connection that already
	 * exists keeps its parameters.
	 */
	@Override
	public int ConfigVideo(int callNo, int videoOutWidth, int videoOutHeight,
			int fps) {
		callState.videoWidth = videoOutWidth;
		callState.videoHeight = videoOutHeight;
		callState.frameRate = fps;
		
		RKCloudLog.i(tag,
				String.format("--ConfigVideo--width : %d, height : %d, rate : %d", 
						videoOutWidth, videoOutHeight, fps));
		return 0;
	}

	@Override
	public int PreviewVideo(boolean open, int remoteView, int localView) {
		return 0;
	}

	/**
	 * Acts only while the call is live and in CONNECTED mode; it restarts the camera source and
	 * tells the peer with a timestamped text message.
	 */
	@Override
	public int StartVideo(int videoInCaps, int videoOutCaps) {
		if (callState.peerClient != null && callState.callNo >= 0 && callState.mode == CallState.CallMode.CONNECTED) {
			callState.peerClient.startVideoSource();
			
			// The current time in milliseconds fills the time field; Locale.US keeps the digits
			// ASCII.
			String notify = String.format(Locale.US,
					"{\\\"type\\\":1,\\\"value\\\":2,\\\"time\\\":%d}", System.currentTimeMillis());
			SendText(callState.callNo, notify);
		}
		return 0;
	}

	@Override
	public int StopVideo(int videoInCaps, int videoOutCaps) {
		if (callState.peerClient != null && callState.callNo >= 0 && callState.mode == CallState.CallMode.CONNECTED) {
			callState.peerClient.stopVideoSource();
			String notify = String.format(Locale.US,
					"{\\\"type\\\":1,\\\"value\\\":4,\\\"time\\\":%d}", System.currentTimeMillis());
			SendText(callState.callNo, notify);
		}
		return 0;
	}

	/**
	 * whichCameraType is handed to switchCamera; CameraID and the resolution are not used.
	 */
	@Override
	public int SetCamera(int CameraID, int whichCameraType, int newCameraResolution) {
		if (callState.peerClient != null) {
			callState.peerClient.switchCamera(whichCameraType);
		}
		
		return 0;
	}
	
	 /**
	  * The payload is JSON holding an activity code and the current callNo, sent under event id 1.
	  * With no listener set, nothing is reported.
	  */
	 protected final void notifyConnected() {
			JSONObject result = new JSONObject();
			try {
				result.put("activity",4);
				result.put("callNo",callState.callNo);
				if(listener != null) {
					// 通知已被应答
					listener.onEvent(1, result.toString());
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
	 }
	 
	 protected final void notifyDisconnected() {
		JSONObject result = new JSONObject();
		try {
			result.put("activity",0);
			result.put("callNo",callState.callNo);
			if(listener != null) {
				// 通知对方已挂断
				listener.onEvent(1, result.toString());
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same payload shape as the disconnect notice but event id 101. onIceConnected calls
	 * it every time ICE connects.
	 */
	protected final void notifyRegistered() {
		JSONObject result = new JSONObject();
		try {
			result.put("activity",0);
			result.put("callNo",callState.callNo);
			if(listener != null) {
				// 通知已经注册成功
				listener.onEvent(101, result.toString());
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected final void notifyCallFailed() {
		JSONObject result = new JSONObject();
		try {
			result.put("activity",0);
			result.put("callNo",callState.callNo);
			if(listener != null) {
				// 通知呼叫失败
				listener.onEvent(102, result.toString());
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always uses the stored call number, destination and signal server rather than the callNo
	 * argument. With no active call it sends nothing but still returns 0.
	 */
	@Override
	public int SendText(int callNo, String text) {
		if (callState.callNo >= 0) {
			RKCloudLog.i(tag, "--real_send_text-" + text + ", veCallNo : " 
					+ callState.callNo + ", called : "+ callState.destUid +", signalServer : "+callState.signalServer);
			sipJni.rk_send_text(callState.callNo, callState.destUid == null? "":callState.destUid, callState.signalServer, text);
		}
		return 0;
	}
	

	@Override
	public void sendDtmf(int callNo, String key, int duration) {
	};

	@Override
	public int getNetLevel(int callNo) {
		return 0;
	}

	@Override
	public String getNetStat(int callNo) {
		return null;
	}
	@Override
	public int SetRotation(int angel) {
		return 0;
	}
	
	/**
	 * Runs rk_initialize if needed, then stores the values. directCall is the only place here that
	 * applies them.
	 */
	@Override
	public void setcallerid(String callerName,String callerUsers) {
		RKCloudLog.i(tag, "--setcallerid name : " + callerName + ", users : "+callerUsers);
		ensureInitialized();
		callState.callerName = callerName;
		callState.callerUsers = callerUsers;
	}
	
	@Override
	public void mute(int callNo, int mute) {
	}

	@Override
	public void hold(int callNo, int hold) {
	}

	@Override
	public void shutdown() {
	};

	@Override
	public int setLayout(int layout) {
		return 0;
	}

	@Override
	public String getCallInfo(int callNo) {
		return null;
	}

	@Override
	public void setIaxRegInterval(int interval) {
	}

	@Override
	public int setCodecFormat(int configType, int codecId) {
		return 0;
	}


	/**
	 * Returns 1 whenever the peer connection is not CLOSED, which includes CLOSING. Otherwise it
	 * returns regId when registered, else callNo, which is -1 after a full teardown.
	 */
	@Override
	public int getCurrentCallno() {
		synchronized (callState) {
			RKCloudLog.i(tag, "--" + "getCurrentCallno" + "-" + "WebRTC"
					+ "Clost" + "State-" + callState.connectionState);
			if (ConnectionState.STATE_CLOSED != callState.connectionState) {
				return 1;
			}
		}

		RKCloudLog.d(tag, "--" + "getCurrentCallno" + "-" + "callVE" + " = "
				+ callState.callNo + ", " + "regId" + " = " + callState.regId);
		if (callState.regId >= 0)
			return callState.regId;
		else
			return callState.callNo;
	}
	
//WebRTC////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void answer(int callNo) {
		// Queued on nativeThread. It applies the stored remoteSdp as an ANSWER description, then
		// sends rk_answer for the stored call number. With no peer client it does nothing.
		nativeThread.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (callState) {
					PeerConnectionClient peer = callState.peerClient;
					if (peer != null) {
						peer.setRemoteDescription(new SessionDescription(
								SessionDescription.Type.fromCanonicalForm(SessionDescription.Type.ANSWER.name()),callState.remoteSdp));
						sipJni.rk_answer(callState.callNo, " ", 20);
					}
				}
			}
		});
	}

	/**
	 * Read only when startPeerConnection builds its parameters, so it must be set before
	 * createOffer or createAnswer.
	 */
	@Override
	public void rkcall_media_rtcp(boolean b) {
		callState.rtcpEnabled = b;
	}

	/**
	 * Runs startPeerConnection on the calling thread as initiator, with no remote SDP.
	 */
	@Override
	public void createOffer(boolean video) {
		callState.videoCall = video;
		SignalingParameters params = new SignalingParameters(buildIceServers(),true, null);
		startPeerConnection(params);
	}

	/**
	 * Keeps any existing peer client, without waiting for it to close.
	 */
	@Override
	public void createAnswer(String remoteSDP) {
		createAnswer(remoteSDP, false);
	}

	@Override
	public void createAnswer(String remoteSDP, boolean removePeer) {
		// When asked, it first closes the current peer client and blocks until its close callback
		// fires, so the new connection does not overlap the old one.
		if (removePeer && peerObserver != null) {
			peerObserver.waitForClose();
		}
		// Video is enabled exactly when the offer contains an "m=video" line.
		callState.videoCall = remoteSDP.contains("m=video");
		callState.remoteSdp = remoteSDP;
		final SessionDescription sdp = new SessionDescription(
				SessionDescription.Type.fromCanonicalForm(SessionDescription.Type.OFFER.name()), callState.remoteSdp);
		SignalingParameters params = new SignalingParameters(buildIceServers(), false, sdp);
		startPeerConnection(params);
	}
	
}
