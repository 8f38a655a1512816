package com.calvodor.android.http.listener;

import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Result;

/** Receives a request's upload progress and its result, on the thread that ran the request. */
public interface HttpCallback {
    /**
     * Not called for a cancelled request.
     */
    void onThreadResponse(Result result);

    /**
     * Called only for multipart uploads, and only when the percent changes.
     */
    void onThreadProgress(Progress progress);
}
