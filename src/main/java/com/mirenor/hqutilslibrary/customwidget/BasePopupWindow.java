/*
 * Builds a popup in the constructor. It inflates getLayoutId() and sets wrap-content size, focus,
 * outside touch and a transparent background. It applies getAnimationStyleId() only if that is
 * nonzero, then hands the inflated root to initWidgetByRootView.
 */
package com.mirenor.hqutilslibrary.customwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类：加载 getLayoutId() 的布局后交给 initWidgetByRootView；点外部或返回键关闭
 */
public abstract class BasePopupWindow extends PopupWindow {
    private final Context mContext;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        // getLayoutId and initWidgetByRootView run during this base constructor, before subclass
        // field initializers, so subclass fields are not yet set when these methods are called.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Color 0 is fully transparent, so the popup shows no frame of its own.
        setBackgroundDrawable(new ColorDrawable(0));
        if (getAnimationStyleId() != 0) {
            setAnimationStyle(getAnimationStyleId());
        }
        initWidgetByRootView(rootView);
    }

    public abstract int getLayoutId();

    public abstract void initWidgetByRootView(View rootView);

    public Context getContext() {
        return mContext;
    }

    public void setPopWindowWidth(int width) {
        setWidth(width);
    }

    /**
     * 在 anchor 下方弹出，偏移 x、y
     */
    public void showPopupWindow(View anchor, int x, int y) {
        // The offsets are in pixels, relative to the anchor's bottom-left corner.
        showAsDropDown(anchor, x, y);
    }

    /**
     * 弹出与关闭的动画样式，0 为默认
     */
    protected int getAnimationStyleId() {
        return 0;
    }
}
