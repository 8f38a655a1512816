/*
 * Places the call through manager.jni.dail with the captured room, relay server, user and SDP,
 * plus the fixed "/nortp" argument, and stores the returned number in manager.mIaxNo. sessionId is
 * not captured: it is read from the manager when run executes.
 */
package com.calvodor.multiVoice.meeting;

import com.calvodor.sdkbase.RKCloudLog;

/**
 * Field values are captured at construction, so later changes on the manager do not reach this
 * dial.
 */
final class RealDialTask implements Runnable {

    final MeetingManagerImpl manager;
	private final String roomId;
    private final String relayServer;
    private final String user;
    private final String localSdp;

    RealDialTask(MeetingManagerImpl manager, String roomId, String relayServer, String user, String localSdp) {
        this.manager = manager;
        this.roomId = roomId;
        this.relayServer = relayServer;
        this.user = user;
        this.localSdp = localSdp;
    }

    @Override
	public void run() {
        // 发起通话
        manager.mIaxNo = manager.jni.dail(roomId, relayServer, user, manager.sessionId, "/nortp", localSdp);

        RKCloudLog.d(MeetingManagerImpl.TAG, String.format("dial--roomid=%s,rsHost=%s,user=%s,cid=%s, iaxno=%s", roomId, relayServer,  user, "/nortp", manager.mIaxNo));
    }
}
