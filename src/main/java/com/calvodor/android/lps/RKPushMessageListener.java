package com.calvodor.android.lps;

/** Receives what the push connection of one key brings: pushed messages, the sign-in's answer, state changes. */
public interface RKPushMessageListener {
    /**
     * All three methods are called on the connection's thread.
     */
    void onReciveMessage(String pushKey, String message);

    void onReciveAuthResult(String pushKey, boolean result);

    void onConnectionChange(String pushKey, ConnectState state);
}
