/*
 * A ViewPager that asks its listener for the current page's image view. It stops taking over
 * touches while that image is zoomed, so drags pan the image instead of changing pages.
 */
package com.lornenor.education.excellentlearning.ui.widget.touchview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import chat.demo.ui.widget.RKCloudChatTouchImageView;

/**
 * 看大图的ViewPager：当前页的图片放大后，滑动交给图片平移，不翻页
 */
public class HQTouchImageViewPager extends ViewPager {
    private HQTouchImageViewListener mListener;

    public interface HQTouchImageViewListener {
        /** 当前页中可缩放的图片（没有时为null） */
        View onGetCurrTouchImageView(int currposition);
    }

    public HQTouchImageViewPager(Context context) {
        super(context);
    }

    public HQTouchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHQTouchImageViewListener(HQTouchImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No listener, no adapter or no pages means there is no image to check, and the normal
        // pager behaviour applies.
        View current = mListener == null || getAdapter() == null || getAdapter().getCount() == 0
                ? null : mListener.onGetCurrTouchImageView(getCurrentItem());
        // Returning false leaves the gesture with the zoomed child view, so the pager never steals
        // the move.
        if (current instanceof RKCloudChatTouchImageView && ((RKCloudChatTouchImageView) current).isZoomed()) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指缩放时系统ViewPager可能丢失触点
            return false;
        }
    }
}
