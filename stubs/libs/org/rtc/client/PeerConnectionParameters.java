// Stand-in for the WebRTC peer-connection wrapper org.rtc.client (not served by any registry): the media a
// peer connection is made for.
package org.rtc.client;

public class PeerConnectionParameters {
    public final boolean videoCallEnabled;
    public final int videoWidth;
    public final int videoHeight;
    public final int videoFps;
    public final String videoCodec;
    public final String audioCodec;
    public final boolean rtcpEnabled;

    public PeerConnectionParameters(boolean videoCallEnabled, int videoWidth, int videoHeight, int videoFps,
            String videoCodec, String audioCodec, boolean rtcpEnabled) {
        this.videoCallEnabled = videoCallEnabled;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.rtcpEnabled = rtcpEnabled;
    }
}
