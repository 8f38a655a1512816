/*
 * Handles the room-allocation response for MeetingManagerImpl and starts call setup. On success it
 * copies the relay server, room and media settings onto the manager, builds a JSON copy of them
 * and stores it encrypted with AesCrypto in meetingFullInfo. It then initialises media, starts the
 * DialTimer and registers with the relay server. A failed result code or a JSON error reports the
 * failure through notifyCallFailed and resets the call state, so registration never starts with
 * partial room info.
 */
package com.calvodor.multiVoice.meeting;

import com.calvodor.multiVoice.c.AesCrypto;
import com.calvodor.sdkbase.HttpCallback;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Result;

import org.json.JSONException;
import org.json.JSONObject;

final class RoomRequestCallback implements HttpCallback {
	final MeetingManagerImpl manager;

    RoomRequestCallback(MeetingManagerImpl manager) {
        this.manager = manager;
    }

    /**
     * Result code 0 means the room request succeeded; anything else resets the call state.
     */
    @Override
    public void onThreadResponse(Result result) {
        if (result.getResultCode() == 0) {
            // Built in parallel with the manager fields, so the encrypted copy holds the same
            // values the manager uses.
            JSONObject roomInfo = new JSONObject();
            try {
                JSONObject jsonObject = new JSONObject(result.getJsonResult());

                // tls and the values below use opt* with defaults, but rs, prefix and room use
                // getString, so a missing one throws and skips the rest of the map.
                manager.tlsPort = jsonObject.optInt("tls");
                
                manager.relayServer = jsonObject.getString("rs");
                manager.roomPrefix = jsonObject.getString("prefix");
                manager.roomId = jsonObject.getString("room");
                // The full room id is the prefix joined directly to the room, e.g. "p" + "123"
                // gives "p123".
                manager.fullRoomId = manager.roomPrefix + manager.roomId;

                // The opt* defaults fill only missing keys; these values feed initMediaServer and
                // register below.
                manager.tcpPort = jsonObject.optInt("tcp", 5062);
                manager.iceServer = jsonObject.optString("ice", "203.0.113.10:3567");
                manager.authAccount = jsonObject.optString("authnm", "sample_user");
                manager.authPassword = jsonObject.optString("authpwd", "AUTH_PASSWORD_PLACEHOLDER");

                roomInfo.put("rs", manager.relayServer);
                roomInfo.put("ice", manager.iceServer);
                roomInfo.put("authnm", manager.authAccount);
                roomInfo.put("authpwd", manager.authPassword);
                roomInfo.put("prefix", manager.roomPrefix);
                roomInfo.put("room", manager.roomId);
                roomInfo.put("tls", manager.tlsPort);
                roomInfo.put("tcp", manager.tcpPort);
                // wss goes only into the encrypted info, not onto the manager.
                roomInfo.put("wss", jsonObject.optInt("wss", 4443));
            } catch (JSONException e) {
                e.printStackTrace();
                RKCloudLog.w(MeetingManagerImpl.TAG,  "dial--get room error, invalid room info");
                MeetingManagerImpl.notifyCallFailed(manager);
                manager.resetCallState();
                return;
            }

            // credentials are left out of the log
            RKCloudLog.w(MeetingManagerImpl.TAG,  "roomInfo : rs=" + manager.relayServer + ", room=" + manager.fullRoomId);

            // A JSON error resets the call state above, so only complete room info is encrypted and used.
            manager.meetingFullInfo = AesCrypto.encrypt(roomInfo.toString());

            // The media server is set up before registering, and the dial timer starts before
            // register is sent.
            manager.jni.initMediaServer(manager.iceServer, manager.authAccount, manager.authPassword);
            // Enables RTCP on the media path and sets the caller id from the logged-in user before
            // registration starts.
            manager.jni.rkcall_media_rtcp(true);
            manager.jni.setcallerid(RKCloud.getUserName(), RKCloud.getUid());

            // Replaces any previous DialTimer reference on the manager; it is created as the
            // manager's inner class so it can reach the manager's state.
            manager.dialTimer = manager.new DialTimer();
            manager.dialTimer.start();

            // The relay address is host:tcpPort, e.g. port 5062 when the response has no tcp
            // field.
            manager.regId = manager.jni.register(manager.sessionId, RKCloud.getUid(), RKCloud.getPwd(), manager.relayServer + ":" + manager.tcpPort);

        } else {
            RKCloudLog.w(MeetingManagerImpl.TAG,  "dial--get room error, errorcode:" + result.getResultCode());
            // Same failure path as the JSON-error branch: listeners are notified first, then the
            // call state is reset.
            MeetingManagerImpl.notifyCallFailed(manager);
            manager.resetCallState();
        }
    }

    @Override
    public void onThreadProgress(Progress progress) {
    }
}
