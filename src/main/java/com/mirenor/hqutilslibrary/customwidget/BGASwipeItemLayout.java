/*
 * Wraps a ViewDragHelper so the upper child slides left over the lower child, by at most the lower
 * child's measured width. Touches pass through onInterceptTouchEvent and onTouchEvent into the
 * helper. The helper's callback clamps the drag, chooses open or closed on release and starts a
 * settle, which computeScroll keeps running frame by frame. mIsOpen is the shared state: onLayout
 * places the top view from it, and setOpen updates it and tells the delegate only when it changes.
 * The two children are picked up in onFinishInflate, so without exactly two children the layout
 * behaves as a plain FrameLayout.
 */
package com.mirenor.hqutilslibrary.customwidget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左滑露出操作按钮的列表项：第一个子 View 为底部的操作按钮（靠右），第二个为上层内容
 */
public class BGASwipeItemLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private View mBottomView;
    private View mTopView;
    private boolean mSwipeAble = true;
    private boolean mIsOpen;
    private BGASwipeItemLayoutDelegate mDelegate;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return mSwipeAble && child == mTopView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left between -range() and 0. With a 120px button, a drag to left=-200
                // stops at -120 and a drag to +30 stops at 0.
                return Math.max(-range(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // With no bottom view this is 0, which reports the child to the helper as not
                // horizontally draggable.
                return range();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // The start-open callback fires only when a drag begins from the closed state.
                if (!mIsOpen && mDelegate != null) {
                    mDelegate.onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout.this);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens and any rightward fling closes. With no fling the
                // position decides: with range 120, left -70 is past -60 and opens, while left -50
                // closes.
                boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -range() / 2);
                // settleCapturedViewAt only starts the animation; the invalidate that follows gets
                // computeScroll called to continue it.
                mDragHelper.settleCapturedViewAt(open ? -range() : 0, 0);
                ViewCompat.postInvalidateOnAnimation(BGASwipeItemLayout.this);
                // The state changes at release, before the settle animation finishes.
                setOpen(open);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 2) {
            mBottomView = getChildAt(0);
            mTopView = getChildAt(1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mBottomView == null || mTopView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        int height = bottom - top;
        // The bottom view is pinned to the right edge at its measured width and full height.
        mBottomView.layout(width - mBottomView.getMeasuredWidth(), 0, width, height);
        // Laying out from mIsOpen keeps an open item open across relayouts instead of snapping it
        // back to 0.
        int offset = mIsOpen ? -range() : 0;
        mTopView.layout(offset, 0, offset + width, height);
    }

    private int range() {
        return mBottomView == null ? 0 : mBottomView.getMeasuredWidth();
    }

    private void setOpen(boolean open) {
        // The delegate is told only on a real change, so repeated closes send a single closed
        // callback.
        if (open != mIsOpen) {
            mIsOpen = open;
            if (mDelegate != null) {
                if (open) {
                    mDelegate.onBGASwipeItemLayoutOpened(this);
                } else {
                    mDelegate.onBGASwipeItemLayoutClosed(this);
                }
            }
        }
    }

    public void setSwipeAble(boolean swipeAble) {
        mSwipeAble = swipeAble;
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 以动画收起操作按钮
     */
    public void closeWithAnim() {
        // smoothSlideViewTo returns true while movement remains. mIsOpen is cleared right away,
        // not after the animation.
        if (mTopView != null && mDragHelper.smoothSlideViewTo(mTopView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        setOpen(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeAble && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeAble) {
            // When swiping is off, touches get normal FrameLayout handling.
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the whole
        // drag.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle one step and asks for another frame while the view is still moving.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }
}
