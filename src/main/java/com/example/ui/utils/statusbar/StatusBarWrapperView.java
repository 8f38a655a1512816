/*
 * Wraps a page's content in a vertical layout whose first child is a colored bar as tall as the
 * status bar, unless noControlStatusBar is set or the content is null.
 */
package com.example.ui.utils.statusbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 在页面内容上方加一块状态栏高度的占位（用于透明状态栏下的 Fragment）。
 */
public class StatusBarWrapperView extends LinearLayout {

    public StatusBarWrapperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * 返回包好占位的视图；宿主自己管理状态栏（StatusBarUtils.noControlStatusBar）时原样返回 contentView
     */
    public static View getWrapperView(Context context, View contentView) {
        if (StatusBarUtils.noControlStatusBar || contentView == null) {
            return contentView;
        }
        StatusBarWrapperView wrapper = new StatusBarWrapperView(context);
        View statusBar = new View(context);
        // White or gray according to the same sCanLight switch that setStatusBarColorDefault
        // reads.
        statusBar.setBackgroundColor(StatusBarUtils.sCanLight ? Color.WHITE : Color.GRAY);
        wrapper.addView(statusBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                StatusBarCompat.getStatusBarHeight(context)));
        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        wrapper.addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return wrapper;
    }
}
