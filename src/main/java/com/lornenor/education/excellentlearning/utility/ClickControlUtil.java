/*
 * Debounces clicks: a click within 800 ms of the last accepted one is rejected. A ripple click is
 * armed when tapped and consumed once when its animation ends with a matching tag.
 */
package com.lornenor.education.excellentlearning.utility;

import android.os.SystemClock;

/**
 * 防止重复点击：一次点击后一段时间内的点击被忽略；水波纹点击先登记，动画结束时再确认
 */
public class ClickControlUtil {
    private static final long LOCK_TIME = 800;
    private long mLastClickTime;
    private int mRippleTag;
    private boolean mRippleArmed;

    /**
     * @return true 表示点击被锁住，本次点击应忽略
     */
    public boolean checkClickLock() {
        long now = SystemClock.elapsedRealtime();
        // Rejected clicks do not refresh mLastClickTime, so the window runs from the last accepted
        // click; the zero check lets the very first click through.
        if (mLastClickTime != 0 && now - mLastClickTime < LOCK_TIME) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    /**
     * 登记一次水波纹点击（锁定期内的点击不登记）
     */
    public void checkRippleLock(int tag) {
        if (!checkClickLock()) {
            mRippleTag = tag;
            mRippleArmed = true;
        }
    }

    /**
     * 水波纹结束时：是否为已登记的点击；确认后登记被清除
     */
    public boolean isCompleteEventActive(int tag) {
        if (mRippleArmed && mRippleTag == tag) {
            mRippleArmed = false;
            return true;
        }
        return false;
    }
}
