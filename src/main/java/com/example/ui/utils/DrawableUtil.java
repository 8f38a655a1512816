/*
 * Builds a rounded rectangle filled with the app's primary color and sets it as a view's
 * background, deriving the corner radius from the view's height when asked.
 */
package com.example.ui.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.example.ui.R;

/**
 * 按钮的皮肤：主题色的圆角背景。
 */
public class DrawableUtil {

    /**
     * Eager singleton with no fields, so callers share no state through it.
     */
    private static final DrawableUtil sInstance = new DrawableUtil();

    private DrawableUtil() {
    }

    public static DrawableUtil getInstance() {
        return sInstance;
    }

    /**
     * 主题色背景，圆角为 radius（px）
     */
    public void setButtonBackground(Context context, View view, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // A new drawable is made on each call, so views never share one background instance.
        drawable.setCornerRadius(radius);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * 主题色背景，圆角为视图高度的一半（两端半圆），高度未知时为 20dp
     */
    public void setBackground(Context context, View view) {
        // Only a positive fixed height counts. MATCH_PARENT and WRAP_CONTENT are negative, so they
        // and missing params fall back to 20 dp, while a height of 88 px gives radius 44.
        int height = view.getLayoutParams() != null ? view.getLayoutParams().height : 0;
        int radius = height > 0 ? height / 2 : DisplayUtil.dip2px(context, 20);
        setButtonBackground(context, view, radius);
    }
}
