package com.lornenor.appres.utils;

import android.os.SystemClock;

/**
 * 防止重复点击: a click within 500 ms of the last accepted one is locked out.
 */
public class ClickControlUtil {
    private static final long LOCK_TIME = 500;
    private long mLastClickTime;

    /**
     * @return true when the click comes too soon after the last one and must be ignored
     */
    public boolean checkClickLock() {
        // elapsedRealtime is monotonic, so a change of the wall clock does not affect the lock.
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet, so the first click always passes. Ignored clicks do not restart
        // the 500 ms.
        if (mLastClickTime != 0 && now - mLastClickTime < LOCK_TIME) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
