/*
 * Implements all four Animator listener callbacks as empty methods, so a subclass overrides only
 * the ones it needs.
 */
package com.ixnevel.dubbing.callback;

import android.animation.Animator;

/**
 * 动画监听的空实现，使用时只重写需要的回调
 */
public class IAnimatorListenerAdapter implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
