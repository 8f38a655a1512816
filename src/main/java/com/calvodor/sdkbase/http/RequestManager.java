/*
 * A lazily created singleton that owns a RequestDispatcher2 and the root host, which it takes from
 * SessionManager2's proxy settings. login and resumeSession build sign-in requests on that root
 * host, and their answers go to UserMessageDispatcher. getMessage hands its pull request to
 * MessageFetcher instead of the dispatcher. ackMessage and module requests pass through
 * sendRequest, which stamps the session "ss" before queuing. release clears the queue and drops
 * the instance, so the next getInstance reads the proxy settings again.
 */
package com.calvodor.sdkbase.http;

import android.text.TextUtils;

import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.session.MessageFetcher;
import com.calvodor.sdkbase.session.MessageManager;
import com.calvodor.sdkbase.session.MessageType;
import com.calvodor.sdkbase.session.SessionManager2;

import java.util.HashMap;

import org.apache.http.HttpHost;

/**
 * The chat SDK's calls to its server: sign-in (login, resume) on the root host, message pull and ack on the
 * API host, and every module's requests (with the session "ss" added) through the request queue.
 */
public final class RequestManager {
    /**
     * getInstance and release both guard this field with the class lock.
     */
    private static RequestManager instance;

    /**
     * Stays null until setProxy accepts a host name and port. If it never does, login and resume
     * requests carry a null host.
     */
    private HttpHost host;
    private final RequestDispatcher2 dispatcher;

    private RequestManager() {
        dispatcher = RequestDispatcher2.getInstance(SessionManager2.appContext);
        // The proxy settings are read only here. A later change to SessionManager2's proxy fields
        // takes effect only after release and a new getInstance, or through an explicit setProxy
        // call.
        setProxy(SessionManager2.proxyHost, SessionManager2.proxyPort);
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            // Pending requests are cleared before the instance is dropped.
            instance.dispatcher.clearQueue();
            instance = null;
        }
    }

    /** The root host: where the SDK signs in. */
    public HttpHost getHost() {
        return host;
    }

    public void setProxy(String hostName, int port) {
        // Empty names and ports of zero or less are ignored, so the earlier host is kept instead
        // of being cleared.
        if (!TextUtils.isEmpty(hostName) && port > 0) {
            host = toHttpHost(hostName, port);
        }
    }

    /** "host:port" to an HttpHost; port 443 is https. */
    public static HttpHost toHttpHost(String hostName, int port) {
        // Only port 443 selects https. For example, ("h", 443) is https, while ("h", 8443) stays
        // http.
        return new HttpHost(hostName, port, port == 443 ? "https" : "http");
    }

    public void login(String clientKey, String userName, String pwd, String packageName, String osName, String osVersion,
            String sdkVersion, String manufacturer, String model, String types) {
        Request request = new Request(MessageType.FIRST, host, "/3.0/login.do");
        putDeviceParams(request, clientKey, userName, pwd, packageName, osName, osVersion, sdkVersion, manufacturer, model, types);
        // The env map puts the name and password on the request's obj, next to the form fields.
        HashMap<String, Object> env = new HashMap<String, Object>();
        env.put("userName", userName);
        env.put("pwd", pwd);
        request.obj = env;
        // Sign-in answers go to UserMessageDispatcher, not to a callback supplied by the caller.
        request.mHttpCallback = UserMessageDispatcher.getInstance();
        // login goes straight to the dispatcher and bypasses sendRequest, so no "ss" field is
        // added.
        dispatcher.executeRequest(request);
    }

    public void resumeSession(String session, String clientKey, String userName, String pwd, String packageName, String osName,
            String osVersion, String sdkVersion, String manufacturer, String model, String types, String pushId) {
        Request request = new Request(MessageType.SECOND, host, "/3.0/resumeSession.do");
        putDeviceParams(request, clientKey, userName, pwd, packageName, osName, osVersion, sdkVersion, manufacturer, model, types);
        // resumeSession also bypasses sendRequest, so it sets the stored session itself.
        request.params.put("ss", session);
        // A null push id is sent as "", while the env map keeps the raw null.
        request.params.put("mid", pushId == null ? "" : pushId);
        HashMap<String, Object> env = new HashMap<String, Object>();
        env.put("userName", userName);
        env.put("pwd", pwd);
        env.put("mid", pushId);
        request.obj = env;
        request.mHttpCallback = UserMessageDispatcher.getInstance();
        dispatcher.executeRequest(request);
    }

    /**
     * Fills the ten device and credential form fields that login and resumeSession share.
     */
    private static void putDeviceParams(Request request, String clientKey, String userName, String pwd, String packageName,
            String osName, String osVersion, String sdkVersion, String manufacturer, String model, String types) {
        request.params.put("key", clientKey);
        request.params.put("name", userName);
        request.params.put("pwd", pwd);
        request.params.put("pkg", packageName);
        request.params.put("os", osName);
        request.params.put("osv", osVersion);
        request.params.put("sdkv", sdkVersion);
        request.params.put("mf", manufacturer);
        request.params.put("md", model);
        request.params.put("types", types);
    }

    /** Pulls the messages waiting on the server (one pull runs at a time; see MessageFetcher). */
    public void getMessage() {
        // getAPIHost returns null before the first sign-in, and a pull made then carries a null
        // host.
        HttpHost apiHost = RKCloud.getAPIHost();
        Request request = new Request(MessageType.THIRD, apiHost, "/3.0/getMessage.do");
        request.requestType = Request.RequestType.MESSAGE;
        request.params.put("ss", SessionManager2.getSession());
        // The page size comes from the same MessageFetcher that then runs the pull.
        request.params.put("limit", String.valueOf(MessageFetcher.getInstance(SessionManager2.appContext).getMessageLimit()));
        // The pull is not queued here, and no callback is set on it; MessageFetcher receives it
        // instead.
        MessageFetcher.getInstance(SessionManager2.appContext).fetchMessage(request);
    }

    /**
     * Same as getMessage.
     */
    public void fetchMessages() {
        getMessage();
    }

    /** Tells the server that every message up to that serial has arrived. */
    public void ackMessage(long maxSerial) {
        Request request = new Request(MessageType.FOURTH, RKCloud.getAPIHost(), "/3.0/ackMessage.do");
        // The serial is sent as decimal text, for example 120 becomes "120".
        request.params.put("sl", String.valueOf(maxSerial));
        request.mHttpCallback = MessageManager.getInstance();
        // Going through sendRequest adds the "ss" field to the ack.
        sendRequest(request);
    }

    /** Queues a module's request with the session added. */
    public void sendRequest(Request request) {
        // put replaces any "ss" the caller already set, so each queued request carries the session
        // current at send time.
        request.params.put("ss", SessionManager2.getSession());
        dispatcher.executeRequest(request);
    }
}
