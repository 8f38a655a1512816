// Stand-in for the GSY video player's logger (com.shuyu.gsyvideoplayer 2.x, not served): writes to logcat.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public final class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    public static void printfError(String text) {
        Log.e(TAG, text);
    }

    private Debuger() {
    }
}
