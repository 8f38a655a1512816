/*
 * Passes touch events to the standard pager, with one exception. While a child has asked it not to
 * intercept, an event with more than one pointer is dispatched with that request lifted and then
 * restored. This way the pager's own intercept handling still runs for multi-finger gestures.
 */
package com.mirenor.hqutilslibrary.customwidget.touch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MultiTouchViewPager extends ViewPager {
    // 是否屏蔽了触摸
    private boolean mIsDisallowIntercept = false;

    /**
     * 设置是否允许触摸
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before passing on, so the field follows every request, including the ones
        // dispatchTouchEvent makes itself.
        this.mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 && this.mIsDisallowIntercept == true) {
            // 多点触摸时临时允许拦截，分发后恢复
            this.requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            this.requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

}
