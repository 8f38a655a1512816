/*
 * Abstract API of a single audio and video call engine. getInstance returns the one CallEngine,
 * and a StatusListener passed to initialize or changeListener receives the engine's events as a
 * type number and a JSON string. The remaining methods drive registration, calling, answering and
 * hanging up, video, and the SDP offer and answer. Most calls are identified by an int call
 * number.
 */
package com.zaldavia.jni;

import android.content.Context;

import com.zaldavia.jni.call.CallEngine;

import org.webrtc.SurfaceViewRenderer;

/**
 * 音视频呼叫引擎：SIP/IAX 信令（注册、呼叫、挂断、文本）与 WebRTC 媒体。引擎的事件经 StatusListener.onEvent
 * 通知：0 注册结果 {"id","reply"}，1 呼叫状态 {"activity","callNo"}（0 挂断、2 振铃、4 接通），4 会议控制，
 * 100 本端 SDP，101 ICE 已连接，102 呼叫失败。
 */
public abstract class ZaldaViaJNI {
    /** 引擎事件的接收者 */
    public interface StatusListener {
        /**
         * type picks the event kind, and json carries its fields as a JSON string.
         */
        void onEvent(int type, String json);
    }

    /**
     * Set once by getInstance and, being private, cleared nowhere, so shutdown leaves the same
     * object in place.
     */
    private static ZaldaViaJNI instance;

    /** 进程内唯一的引擎（音视频呼叫、多人会议与直播连麦共用） */
    public static synchronized ZaldaViaJNI getInstance() {
        // Synchronized, so concurrent first calls still create only one CallEngine and all callers
        // share it.
        if (instance == null) {
            instance = new CallEngine();
        }
        return instance;
    }

    public abstract boolean initialize(StatusListener observer, Context context);

    public abstract void initMediaServer(String server,String username, String password);

    public abstract int setVideoDisplay(SurfaceViewRenderer local, SurfaceViewRenderer remote);

    public abstract boolean changeListener(StatusListener listener, Context context);

    public abstract int register(String callid, String uid, String password, String signalAddr);

    public abstract void unregister(int reg);

    /**
     * dail places an outgoing call through a signal address, while directCall takes the host and
     * port directly.
     */
    public abstract int dail(String called, String signalAddr, String userInfo, String callid, String extInfo, String callerName);

    public abstract int directCall(String cid, String username, String password, String host, int port, String called, String callerName);

    public abstract void updateNetStauts();

    public abstract void hangup(int callNo);

    public abstract int ConfigVideo(int callNo, int videoOutWidth, int videoOutHeight, int fps);

    public abstract int PreviewVideo(boolean open, int remoteView, int localView);

    public abstract int StartVideo(int videoInCaps, int videoOutCaps);

    public abstract int StopVideo(int videoInCaps, int videoOutCaps);

    public abstract int SetCamera(int CameraID, int whichCameraType, int newCameraResolution);

    public abstract int SendText(int callNo, String text);

    public abstract void sendDtmf(int callNo, String key, int duration);

    public abstract int getNetLevel(int callNo);

    public abstract String getNetStat(int callNo);

    public abstract int SetRotation(int angel);

    public abstract void setcallerid(String callerName,String callerUsers);

    public abstract void mute(int callNo, int mute);

    public abstract void hold(int callNo, int hold);

    public abstract void shutdown();

    public abstract int setLayout(int layout);

    public abstract String getCallInfo(int callNo);

    public abstract void setIaxRegInterval(int interval);

    public abstract int setCodecFormat(int configType, int codecId);

    public abstract int getCurrentCallno();

    public abstract void answer(int callNo);

    public abstract void rkcall_media_rtcp(boolean b);

    public abstract void createOffer(boolean video);

    public abstract void createAnswer(String remoteSDP);

    public abstract void createAnswer(String remoteSDP, boolean removePeer);
}
