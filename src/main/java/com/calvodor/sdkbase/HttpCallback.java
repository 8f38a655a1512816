package com.calvodor.sdkbase;

/** Gets a request's upload progress and its result, on the thread that ran the request. */
public interface HttpCallback {
    /**
     * Runs on the thread that ran the request, not the main thread, so UI work must be posted.
     */
    void onThreadResponse(Result result);

    void onThreadProgress(Progress progress);
}
