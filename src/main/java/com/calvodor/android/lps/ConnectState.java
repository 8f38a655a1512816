package com.calvodor.android.lps;

/** State of the push connection (LPS). */
public enum ConnectState {
    /**
     * Starts as DISCONNECTED. CONNECTED comes only after the server accepts the sign-in.
     */
    CONNECTING, CONNECTED, DISCONNECTED
}
