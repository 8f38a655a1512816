package com.calvodor.sdkbase;

/** Upload progress of a request: its type, its requester id and the percent of the body sent. */
public final class Progress {
    public final int type;
    public final String requesterId;
    /**
     * Percent of the body sent, 0 to 100. type and requesterId match the Request's.
     */
    public final int value;

    public Progress(int type, String requesterId, int value) {
        this.type = type;
        this.requesterId = requesterId;
        this.value = value;
    }
}
