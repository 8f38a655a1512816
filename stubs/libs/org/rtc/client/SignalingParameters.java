// Stand-in for the WebRTC peer-connection wrapper org.rtc.client (not served by any registry): the ICE
// servers of a call, whether this side makes the offer, and the offer it answers.
package org.rtc.client;

import java.util.List;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class SignalingParameters {
    public final List<PeerConnection.IceServer> iceServers;
    public final boolean initiator;
    public final SessionDescription offerSdp;

    public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator, SessionDescription offerSdp) {
        this.iceServers = iceServers;
        this.initiator = initiator;
        this.offerSdp = offerSdp;
    }
}
