package com.calvodor.android.http.listener;

import com.calvodor.android.http.Progress;
import com.calvodor.android.http.Result;

/** An {@link HttpCallback} whose methods do nothing; callers override what they need. */
public class SimpleHttpCallback implements HttpCallback {
    @Override
    public void onThreadResponse(Result result) {
    }

    @Override
    public void onThreadProgress(Progress progress) {
    }
}
