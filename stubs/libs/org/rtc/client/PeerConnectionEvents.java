// Stand-in for the WebRTC peer-connection wrapper org.rtc.client (not served by any registry): the events a
// peer connection reports to the call engine.
package org.rtc.client;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public interface PeerConnectionEvents {
    void onLocalDescription(SessionDescription sdp);

    void onIceCandidate(IceCandidate candidate);

    void onIceGatheringStateChange(PeerConnection.IceGatheringState state);

    void onIceConnected();

    void onPeerConnectionClosed();

    void onPeerConnectionStatsReady(StatsReport[] reports);

    void onPeerConnectionError(String description);
}
