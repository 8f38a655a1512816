package com.calvodor.sdkbase.interfaces;

/** Gets every line the SDK logs (level as android.util.Log's). */
public interface RKCloudLogCallBack {
    /**
     * Called for every line, even with debug off, on the thread that logged it. msg may be null.
     */
    void onLog(int level, String tag, String msg);
}
