// Stand-in for the WebRTC peer-connection wrapper org.rtc.client (not served by any registry; WebRTC's
// native media engine is not rebuilt): a plain peer connection without media. It describes the media it was
// made for in an SDP (audio, and video for a video call), finishes ICE gathering at once (no candidates) and
// reports ICE connected when both descriptions are set; close() reports closed. Events arrive on its own thread.
package org.rtc.client;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

/**
 * Every public call is queued on one single-thread executor, so calls run in the order made and
 * the fields are touched only on that thread. createPeerConnectionFactory and createPeerConnection
 * must come first. An offer or answer made without them, or after close() cleared the listener, is
 * dropped silently. On the side that is not the initiator, the answer alone connects when the
 * signaling carries an offer, because that offer becomes the remote description.
 */
public class PeerConnectionClient {
    private static final PeerConnectionClient INSTANCE = new PeerConnectionClient();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private PeerConnectionEvents events;
    private PeerConnectionParameters parameters;
    private SignalingParameters signaling;
    private SessionDescription localSdp;
    private SessionDescription remoteSdp;
    private boolean connected;
    private boolean videoSourceOn = true;

    public static PeerConnectionClient getInstance() {
        return INSTANCE;
    }

    public void createPeerConnectionFactory(Context context, final PeerConnectionParameters parameters,
            final PeerConnectionEvents events) {
        executor.execute(() -> {
            this.parameters = parameters;
            this.events = events;
        });
    }

    public void createPeerConnection(EglBase.Context renderEglContext, SurfaceViewRenderer localRender,
            SurfaceViewRenderer remoteRender, final SignalingParameters signalingParameters) {
        executor.execute(() -> {
            signaling = signalingParameters;
            localSdp = null;
            remoteSdp = null;
            connected = false;
        });
    }

    public void createOffer() {
        executor.execute(() -> describe(SessionDescription.Type.OFFER));
    }

    public void createAnswer() {
        executor.execute(() -> describe(SessionDescription.Type.ANSWER));
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(() -> {
            remoteSdp = sdp;
            connectIfReady();
        });
    }

    public void startVideoSource() {
        executor.execute(() -> videoSourceOn = true);
    }

    public void stopVideoSource() {
        executor.execute(() -> videoSourceOn = false);
    }

    public void switchCamera(int camera) {
    }

    public void close() {
        executor.execute(() -> {
            PeerConnectionEvents listener = events;
            events = null;
            localSdp = null;
            remoteSdp = null;
            connected = false;
            if (listener != null) {
                listener.onPeerConnectionClosed();
            }
        });
    }

    private void describe(SessionDescription.Type type) {
        if (events == null || signaling == null) {
            return;
        }
        boolean video = parameters != null && parameters.videoCallEnabled;
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
                .append("o=- ").append(System.currentTimeMillis()).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=rtpmap:111 ").append(parameters == null ? "opus" : parameters.audioCodec.toLowerCase()).append("/48000/2\r\n");
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=rtpmap:96 ").append(parameters.videoCodec).append("/90000\r\n");
        }
        localSdp = new SessionDescription(type, sdp.toString());
        events.onLocalDescription(localSdp);
        events.onIceGatheringStateChange(PeerConnection.IceGatheringState.GATHERING);
        events.onIceGatheringStateChange(PeerConnection.IceGatheringState.COMPLETE);
        if (!signaling.initiator) {
            remoteSdp = signaling.offerSdp;
        }
        connectIfReady();
    }

    private void connectIfReady() {
        if (!connected && localSdp != null && remoteSdp != null && events != null) {
            connected = true;
            events.onIceConnected();
        }
    }
}
