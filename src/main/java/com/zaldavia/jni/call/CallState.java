/*
 * Plain mutable holder for one call. The engine, its nativeThread tasks and PeerObserver share it.
 * Only peerClient is volatile, and only some paths lock on this instance. -1 in regId or callNo
 * means none.
 */
package com.zaldavia.jni.call;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.rtc.client.PeerConnectionClient;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection.IceGatheringState;
import org.webrtc.SurfaceViewRenderer;

/*
 *content: 保存call的状态
 */
public final class CallState {
	/**
	 * Mode values are plain ints compared with == and !=, not an enum.
	 */
	public static final class CallMode {
		public static final int REGISTERED = 1;
		public static final int IDLE = 2;
		public static final int CONNECTED = 3;
	}

	public enum ConnectionState {
		STATE_CONNECTED, STATE_CLOSING, STATE_CLOSED
	}

	public int mode = CallMode.IDLE;
	public int regId = -1;
	public int callNo = -1;

	public String localSdp;
	public String remoteSdp;

	public SurfaceViewRenderer localView;
	public SurfaceViewRenderer remoteView;

	public IceGatheringState iceGatheringState = IceGatheringState.NEW;

	public String serverHost;
	public String turnUsername;
	public String turnPassword;

	public boolean callInProgress = false;
	public boolean videoCall = false;
	public String destUid;
	public String signalServer;
	public String extInfo;

	// webrtc
	public volatile PeerConnectionClient peerClient;
	public EglBase eglBase;
	public String callId;
	public String localName;
	public String localPwd;

	public boolean reserved = false;
	public int version = 1;

	/**
	 * Starts CLOSED, so getCurrentCallno falls through to regId or callNo until ICE connects.
	 */
	public ConnectionState connectionState = ConnectionState.STATE_CLOSED;
	
	public int videoWidth = 640;
	public int videoHeight = 480;
	public int frameRate = 15;

	public List<IceCandidate> offerCandidates = new ArrayList<IceCandidate>();
	public List<IceCandidate> answerCandidates = new ArrayList<IceCandidate>();
	/**
	 * initMediaServer clears it; nothing in these files adds to it.
	 */
	public Set<String> seenCandidates = new HashSet<String>();
	
	public String callerName = "";
	public String callerUsers = "";
	public List<IceCandidate> pendingCandidates = new ArrayList<IceCandidate>();
	

	public boolean rtcpEnabled = true;
}
