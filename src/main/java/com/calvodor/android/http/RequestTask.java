package com.calvodor.android.http;

/** Runs one request and hands its result to the request's callback, unless the request was canceled. */
public final class RequestTask implements Runnable {
    private final Request request;

    public RequestTask(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    @Override
    public void run() {
        // A request cancelled while queued makes no call and gets no callback.
        if (request.isCanceled()) {
            return;
        }
        Result result = HttpUtil.processRequest(request);
        // Checked again: a cancel during the call drops the result, so the callback gets nothing.
        if (!request.isCanceled() && request.mHttpCallback != null) {
            request.mHttpCallback.onThreadResponse(result);
        }
    }
}
