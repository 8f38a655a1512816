/*
 * Builds HTTP requests for the customer and agent profile calls, the message poll and
 * caller-supplied requests, and hands them all to one RequestManager. Ordinary requests go to its
 * sender with a wrapped callback, while pollMessages goes to its message poller. The single
 * instance is created eagerly and holds the API host and the message host; the message host stays
 * null until setMessageHost is called. submitRequest and executeRequest add the current session,
 * and any request lacking an id gets one from nextRequesterId.
 */
package com.calvodor.multimediaservice.sdkbase.http;

import android.text.TextUtils;

import com.calvodor.android.http.HttpUtil;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.multimediaservice.sdkbase.impl.RKServiceImpl;
import com.calvodor.multimediaservice.sdkbase.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpHost;

/**
 * http请求管理
 */
public final class HttpApi {

    private static final HttpApi instance = new HttpApi();

    public static HttpApi getInstance() {
        return instance;
    }

    /**
     * Shared by all requests across threads; nextRequesterId guards it with the class lock.
     */
    private static int requestCounter = 0;

    private HttpHost apiHost = null;
    private HttpHost messageHost;

    private RequestManager requestManager = null;

    private HttpApi() {
        requestManager = new RequestManager();
        apiHost = new HttpHost("api.msgcloud.example", 8080);
    }

    public final void setApiHost(final String ip, final int port) {
        apiHost = new HttpHost(ip, port);
    }

    /**
     * Expects host:port, so name:9000 gives host name and port 9000. A value without a colon, or
     * with a non-numeric port, throws.
     */
    public final void setMessageHost(final String host) {
        String[] role = host.split(":");
        messageHost = new HttpHost(role[0], Integer.parseInt(role[1]));
    }

    /**
     * 获取客户属性
     *
     * @param key      应用平台生产Key
     * @param isAnonym 是否匿名
     * @param userName 用户名 (非匿名必填)
     * @param uid      用户ID
     */
    public final void queryCustomerProfile(String key, boolean isAnonym, String userName, String uid,
                                           HttpCallback callback) {
        Request request = new Request(RequestType.CUSTOMER_PROFILE, apiHost, "/mcs/custGetProfile.do");
        request.params.put("key", key);
        request.params.put("type", "android");
        // Anonymous users are sent isay 0 with the fixed name guest; everyone else is sent isay 1
        // with the given user name.
        if (isAnonym) {// 匿名
            request.params.put("isay", "0");
            request.params.put("uname", "guest");
        } else {
            request.params.put("isay", "1");
            request.params.put("uname", userName);
        }

        request.params.put("uid", uid);
        request.mHttpCallback = callback;
        request.requesterId = nextRequesterId();

        requestManager.submit(request);
    }

    /**
     * 请求坐席信息
     *
     * @param agentAcct 分配部门的唯一坐席账号
     */
    public final void queryAgentProfile(String agentAcct, String token, HttpCallback callback) {
        Request request = new Request(RequestType.AGENT_PROFILE, apiHost, "/mcs/agentGetProfile.do");
        request.params.put("type", "android");
        request.params.put("agentacct", agentAcct);
        request.params.put("", token);
        request.mHttpCallback = callback;
        request.requesterId = nextRequesterId();

        requestManager.submit(request);
    }

    /**
     * 带ss请求坐席信息
     *
     * @param agentAcct 分配部门的唯一坐席账号
     * @param ss        会话标识
     */
    public final void queryAgentProfileWithSs(String agentAcct, String token, String ss, HttpCallback callback) {
        Request request = new Request(RequestType.AGENT_PROFILE_SS, apiHost, "/mcs/agentGetProfile.do");
        request.params.put("type", "android");
        request.params.put("agentacct", agentAcct);
        request.params.put("", token);
        request.params.put("ss", ss);
        request.mHttpCallback = callback;
        request.requesterId = nextRequesterId();

        requestManager.submit(request);
    }

    /**
     * 获取消息(轮询)
     */
    public final void pollMessages() {
        // The stored last message id tells the server where to resume. The row count is 2 to the
        // power of the poller's exponent (0 to 8), so it ranges from 1 to 256.
        long lastMessageId = PreferenceHelper.getInstance().getLong("key_max_message_id", 0);
        int count = requestManager.getMessageRows();
        Request request = new Request(RequestType.MESSAGE, messageHost, "/mcs/getMessage.do");
        request.params = new HashMap<String, String>();
        request.params.put("ss", RKServiceImpl.getSharedInstance().getSession());
        request.params.put("", String.valueOf(lastMessageId));
        request.params.put("", String.valueOf(count));
        request.requesterId = nextRequesterId();

        // This goes to the poller, not the sender, so no CallbackWrapper is applied; the poller
        // reads results itself.
        requestManager.submitPolled(request);
    }

    public final void stop() {
        requestManager.shutdown();
    }

    /**
     * Returns the id under which the request was queued, which cancelRequest accepts.
     */
    public final String submitRequest(Request request) {
        String requesterId = request.requesterId;

        if (TextUtils.isEmpty(requesterId)) {
            requesterId = nextRequesterId();
            request.requesterId = requesterId;
        }
        request.params.put("ss", RKServiceImpl.getSharedInstance().getSession());
        requestManager.submit(request);

        return requesterId;
    }

    /**
     * Runs on the caller's thread and returns the result directly, so the fatal-code check in
     * RequestManager's wrapper does not apply.
     */
    public final static Result executeRequest(final Request request) {
        if (TextUtils.isEmpty(request.requesterId)) {
            request.requesterId = nextRequesterId();
        }
        request.params.put("ss", RKServiceImpl.getSharedInstance().getSession());
        return HttpUtil.processRequest(request);
    }


    /**
     * Counts 1 to 99 and wraps: after 99 the next call resets to 0 and increments to 1.
     */
    private static synchronized String nextRequesterId() {
        if (requestCounter >= 99) {
            requestCounter = 0;
        }
        requestCounter++;
        return String.format(Locale.US, "", System.currentTimeMillis(), requestCounter);
    }

    public final boolean cancelRequest(final String requestId) {
        // Null or empty ids return false without reaching the request manager.
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }
        return requestManager.cancelRequest(requestId);


    }
}
