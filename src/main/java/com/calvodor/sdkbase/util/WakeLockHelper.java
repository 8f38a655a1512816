/*
 * Holds one partial wake lock per helper and acquires or releases it under the instance monitor.
 * The lock is created on the first acquire with a tag made of the class name and a process-wide
 * counter, then reused. Calling acquire while the lock is held only logs a warning.
 */
package com.calvodor.sdkbase.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class WakeLockHelper {
    /**
     * Starts at 1, so the first lock created in the process is tagged "WakeLockHelper1", the next
     * "WakeLockHelper2".
     */
    private static final AtomicInteger wakeLockCounter = new AtomicInteger(1);

    private PowerManager.WakeLock wakeLock;

    private String tag = WakeLockHelper.class.getSimpleName();
    private int flags = PowerManager.PARTIAL_WAKE_LOCK;
    private Context context;

    public WakeLockHelper(Context context) {
        this.context = context;
    }

    public final void acquire() {
        synchronized (this) {
            if (null == wakeLock) {
                PowerManager powerManager = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(flags, tag + wakeLockCounter.getAndIncrement());
            }

            // Android wake locks are reference-counted by default; acquiring only when not held
            // means one release frees the lock.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            } else {// 无效
                Log.w(tag, "WakeLock was locked, so wake do nothing.");
            }
        }
    }

    public final void release() {
        synchronized (this) {
            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
