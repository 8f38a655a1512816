/*
 * Closes the given activity after five minutes without a call to onActivity. shutdown cancels the
 * pending close.
 */
package com.lornenor.education.excellentlearning.ui.widget.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面无操作5分钟后自动关闭
 */
public final class InactivityTimer {
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinish;

    public InactivityTimer(Activity activity) {
        mActivity = activity;
        mFinish = mActivity::finish;
        onActivity();
    }

    public void onActivity() {
        // The old callback is removed first, so only one delayed finish is ever pending and each
        // call restarts the full five minutes.
        mHandler.removeCallbacks(mFinish);
        mHandler.postDelayed(mFinish, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        mHandler.removeCallbacks(mFinish);
    }
}
