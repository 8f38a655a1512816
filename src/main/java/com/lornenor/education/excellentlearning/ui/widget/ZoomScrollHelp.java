/*
 * Joins an ObservableScrollView and its TouchInterceptionFrameLayout parent to zoom a header
 * background when the user pulls past the top. The root layout takes over downward drags only
 * while the scroll view is at the top. Each move turns the drag distance into a background scale
 * and a content offset, and lifting or cancelling resets both. Scroll positions pass unchanged to
 * the optional listener.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;

/**
 * 顶部背景的下拉放大：滚动视图在顶部时继续下拉，背景图和斜边按拉动距离放大、内容随之下移，松手复原；
 * 滚动位置交给 setScrollChangedListener 的监听（做背景的视差移动）
 */
public class ZoomScrollHelp implements ObservableScrollViewCallbacks, TouchInterceptionFrameLayout.TouchInterceptionListener {
    /** 下拉距离折算成放大的比例：拉动 1000 像素放大一倍 */
    private static final float ZOOM_PER_PIXEL = 1f / 1000f;
    /**
     * Upper bound on the pull in pixels, which limits the background to 1.4 times its size.
     */
    private static final float MAX_PULL = 400f;
    private final ObservableScrollView mScrollView;
    private final View mBgView;
    private final View mBevelView;
    private final ViewGroup mContentLayout;
    private ScrollChangedListener mListener;
    private float mPull;

    public interface ScrollChangedListener {
        void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);
    }

    public ZoomScrollHelp(TouchInterceptionFrameLayout rootLayout, ObservableScrollView scrollView, View bgView,
                          View bevelView, ViewGroup contentLayout) {
        mScrollView = scrollView;
        mBgView = bgView;
        mBevelView = bevelView;
        mContentLayout = contentLayout;
        scrollView.setScrollViewCallbacks(this);
        rootLayout.setScrollInterceptionListener(this);
    }

    public void setScrollChangedListener(ScrollChangedListener listener) {
        mListener = listener;
    }

    private void applyPull(float pull) {
        // Clamps the pull to 0..400. For example, a 200 pixel pull gives scale 1.2 and moves the
        // bevel and content down 100 pixels.
        mPull = Math.max(0, Math.min(MAX_PULL, pull));
        float scale = 1 + mPull * ZOOM_PER_PIXEL;
        // A pivot on the top edge makes the background grow downward and sideways while its top
        // stays fixed.
        mBgView.setPivotY(0);
        mBgView.setScaleX(scale);
        mBgView.setScaleY(scale);
        mBevelView.setTranslationY(mPull / 2);
        mContentLayout.setTranslationY(mPull / 2);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (mListener != null) {
            mListener.onScrollChanged(scrollY, firstScroll, dragging);
        }
    }

    /**
     * Callbacks that the zoom does not need are left empty.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
        // 只在滚动视图已到顶、向下拉时接管
        return moving && diffY > 0 && mScrollView.getCurrentScrollY() == 0;
    }

    @Override
    public void onDownMotionEvent(MotionEvent ev) {
    }

    @Override
    public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
        // Each move sets the pull from diffY instead of adding to it, so the zoom tracks the drag
        // value directly.
        applyPull(diffY);
    }

    @Override
    public void onUpOrCancelMotionEvent(MotionEvent ev) {
        applyPull(0);
    }
}
