package com.calvodor.android.http;

/** Upload progress of a request with files, in percent of the body sent. */
public class Progress {
    private final int progress;

    /**
     * From 0 to 100. It stays 0 throughout when the body length is unknown.
     */
    Progress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
