/*
 * Builds a frame with a 50dp minimum height holding a centered 26dp dashed gray ring. Callers can
 * turn the ring to an angle with setRotation while pulling, and start or stop an endless 800ms
 * spin. The spin is a view animation, so it draws on top of the set rotation without changing it.
 */
package com.mirenor.hqutilslibrary.customwidget.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * RecyclerViewFreshenLayout 的下拉刷新头部：一个随下拉转动、刷新时持续旋转的圆环
 */
class FreshenHeader {
    private final FrameLayout mRootView;
    private final ImageView mIcon;

    FreshenHeader(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRootView = new FrameLayout(context);
        mRootView.setMinimumHeight((int) (50 * density));
        mIcon = new ImageView(context);
        mIcon.setImageDrawable(ring(density));
        int size = (int) (26 * density);
        mRootView.addView(mIcon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    static GradientDrawable ring(float density) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        // 3dp gray stroke drawn as dashes 10dp long with 4dp gaps.
        ring.setStroke((int) (3 * density), Color.GRAY, 10 * density, 4 * density);
        return ring;
    }

    View getRootView() {
        return mRootView;
    }

    void setRotation(float rotation) {
        mIcon.setRotation(rotation);
    }

    void startAnimation() {
        // A new animation is created on each start; clearAnimation in stopAnimation ends it.
        mIcon.startAnimation(spin());
    }

    void stopAnimation() {
        mIcon.clearAnimation();
    }

    static RotateAnimation spin() {
        // Pivots at 0.5 of the view's own size, so the ring turns about its center.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        // Repeats with no end until cleared.
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        return spin;
    }
}
