/*
 * Routes ordinary requests to a RequestSender and message polls to a MessagePoller, both created
 * once per instance. Ordinary requests get their callback wrapped, so fatal result codes reach the
 * service's handler before the caller's callback sees the result.
 */
package com.calvodor.multimediaservice.sdkbase.http;

import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.HttpCallback;
import com.calvodor.multimediaservice.sdkbase.impl.RKServiceImpl;

/**
 * 请求管理：普通请求与消息轮询
 *
 */
class RequestManager {
    private static final String tag = "";

    private RequestSender sender;
    private MessagePoller poller;

    public RequestManager() {
        sender = new RequestSender();
        poller = new MessagePoller();
    }

    public final void shutdown() {
        sender.clearQueue();
        poller.stop();
    }

    protected final void submit(Request request) {
        // The wrapper replaces the request's callback. A null callback is allowed, and then only
        // the fatal-code check runs.
        request.mHttpCallback = new CallbackWrapper(request.mHttpCallback);
        sender.submit(request);
    }

    protected final void submitPolled(Request request) {
        poller.submit(request);
    }

    public final int getMessageRows() {
        return poller.getMessageRows();
    }

    /**
     * Looks only in the sender, so polls passed to submitPolled are not reached.
     */
    public final boolean cancelRequest(String requesterId) {
        return sender.cancelRequest(requesterId);
    }

    private static final class CallbackWrapper implements HttpCallback {

        private final HttpCallback delegate;

        public CallbackWrapper(final HttpCallback httpCallback) {
            if (httpCallback == null) {
                delegate = null;
            } else {
                delegate = httpCallback;
            }
        }

        @Override
        public final void onThreadResponse(final Result result) {
            // 致命错误码交由服务统一处理
            if (result.getResultCode() == 1011
                    || result.getResultCode() == 1999) {
                RKServiceImpl.getSharedInstance().handleFatalError(result.getResultCode());
            }

            // The caller's callback still runs after a fatal code, so it receives every result.
            if (delegate != null) {
                delegate.onThreadResponse(result);
            }
        }

        @Override
        public final void onThreadProgress(final Progress progress) {
            if (delegate != null) {
                delegate.onThreadProgress(progress);
            }
        }

    }
}
