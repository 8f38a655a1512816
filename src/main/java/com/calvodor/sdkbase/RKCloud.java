/*
 * Static front over SessionManager2 and RequestManager. setRootHost, setDebugMode, init and unInit
 * forward to the session, and the getters read session state or the limits it stores. getAPIHost
 * parses the API host saved in the session's preferences under "key_api_host". The chat,
 * audio/video and multi-voice request methods all go through send. send hands a request to the
 * request manager only while the session is initialized; otherwise it answers the request's
 * callback at once with result code 1.
 */
package com.calvodor.sdkbase;

import android.content.Context;
import android.text.TextUtils;

import com.calvodor.sdkbase.http.RequestManager;
import com.calvodor.sdkbase.interfaces.InitCallBack;
import com.calvodor.sdkbase.interfaces.RKCloudFatalExceptionCallBack;
import com.calvodor.sdkbase.interfaces.RKCloudReceivedUserDefinedMsgCallBack;
import com.calvodor.sdkbase.session.SessionManager2;

import java.util.ArrayList;

import org.apache.http.HttpHost;

/**
 * 云通讯基础SDK的入口：初始化（登录）、会话信息、服务器下发的限制，以及各模块（聊天、音视频、多人语音）的请求。
 */
public final class RKCloud {
    /** Receives the messages of one type (0 user-defined, 1 chat, 2 calls, 3 meetings), as JSON texts. */
    public interface MessageCallBack {
        void onMessageReceive(ArrayList<String> messages);
    }

    /**
     * No instances are made, because every member is static.
     */
    private RKCloud() {
    }

    /** The server the SDK signs in to. */
    public static void setRootHost(String host, int port) {
        SessionManager2.setPushServer(host, port);
    }

    public static void setDebugMode(boolean open) {
        SessionManager2.setDebug(open);
    }

    public static void init(Context context, String userName, String pwd, InitCallBack callBack) {
        SessionManager2.init(context, userName, pwd, callBack);
    }

    public static void unInit() {
        SessionManager2.unInit();
    }

    public static boolean isSDKInitSuccess() {
        return SessionManager2.isInitialized();
    }

    public static void setOnRKCloudFatalExceptionCallBack(RKCloudFatalExceptionCallBack callBack) {
        SessionManager2.setFatalExceptionCallBack(callBack);
    }

    public static void setOnRKCloudReceivedUserDefinedMsgCallBack(RKCloudReceivedUserDefinedMsgCallBack callBack) {
        SessionManager2.setUserDefinedMsgCallBack(callBack);
    }

    public static void setMessageCallBack(int type, MessageCallBack callBack) {
        SessionManager2.setMessageCallBack(type, callBack);
    }

    public static Context getContext() {
        return SessionManager2.appContext;
    }

    public static String getUserName() {
        return SessionManager2.getUserName();
    }

    public static String getPwd() {
        return SessionManager2.getPassword();
    }

    public static String getUid() {
        return SessionManager2.getUid();
    }

    /** The API server the sign-in named ("api", kept as host:port); null before the first sign-in. */
    public static HttpHost getAPIHost() {
        // With no session preferences there is no stored host to read, so null is returned.
        if (SessionManager2.preferences == null) {
            return null;
        }
        // An empty string is the default when no API host has been stored.
        String api = SessionManager2.preferences.getString("key_api_host", "");
        // The last colon splits host from port. For example, "h:8080" gives host "h" and port
        // 8080.
        int colon = api.lastIndexOf(':');
        // Empty text, text with no colon (index -1) and text starting with a colon (index 0, so no
        // host) all give null.
        if (TextUtils.isEmpty(api) || colon <= 0) {
            return null;
        }
        // toHttpHost turns port 443 into https. Text after the colon that is not a number makes
        // parseInt throw NumberFormatException.
        return RequestManager.toHttpHost(api.substring(0, colon), Integer.parseInt(api.substring(colon + 1)));
    }

    public static long getMediaMmsMaxSize() {
        return SessionManager2.getMediaFileSizeMax();
    }

    public static int getAudioMmsMaxDuration() {
        return SessionManager2.getAudioDurationMax();
    }

    public static int getVideoMmsMaxDuration() {
        return SessionManager2.getVideoDurationMax();
    }

    public static int getMaxNumOfCreateGroups() {
        return SessionManager2.getGroupMax();
    }

    public static int getMaxNumOfGroupUsers() {
        return SessionManager2.getAttendeeMax();
    }

    public static boolean isSupportHistoryMessage() {
        return SessionManager2.isSupportHistoryMessage();
    }

    /** The name shown in others' notifications of this user's messages ("" when none was set). */
    public static String notificationDisplayName() {
        return SessionManager2.getNotificationName();
    }

    /**
     * chatRequest, avRequest and multiVoiceRequest behave the same way: each one passes its
     * request to send.
     */
    public static void chatRequest(Request request) {
        send(request);
    }

    public static void avRequest(Request request) {
        send(request);
    }

    public static void multiVoiceRequest(Request request) {
        send(request);
    }

    private static void send(Request request) {
        RequestManager requestManager = SessionManager2.requestManager;
        // With no request manager, or with the session not initialized, the request is answered
        // locally and is never queued.
        if (requestManager == null || !SessionManager2.isInitialized()) {
            // The local answer copies requesterId, arg0, arg1 and obj from the request so the
            // caller can match it to its request. It uses code 1, the network-error code in
            // Result's list.
            Result result = new Result(request.type);
            result.setResultCode(1);
            result.requesterId = request.requesterId;
            result.arg0 = request.arg0;
            result.arg1 = request.arg1;
            result.obj = request.obj;
            // Here the callback runs on the caller's own thread. A request with no callback is
            // dropped without any notice.
            if (request.mHttpCallback != null) {
                request.mHttpCallback.onThreadResponse(result);
            }
            return;
        }
        requestManager.sendRequest(request);
    }
}
