package com.calvodor.android.http;

/** Upload progress of a request with files, in percent of the body sent. */
public class Progress {
    private final String requesterId;
    private final int progress;

    Progress(String requesterId, int progress) {
        this.requesterId = requesterId;
        this.progress = progress;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public int getProgress() {
        return progress;
    }
}
