/*
 * Builds, in code, a footer whose inner row (a small spinner beside a hint text) sits inside this
 * LinearLayout, so the row's own layout params can be changed: its bottom margin lifts it and its
 * height collapses it. setState picks the spinner visibility and the hint text from a state
 * number.
 */
package com.mirenor.hqutilslibrary.customwidget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 底部的“加载更多”：状态 0 查看更多，1 松开载入更多，2 正在加载
 */
public class XListViewFooter extends LinearLayout {
    private final LinearLayout mContentView;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mContentView = new LinearLayout(context);
        mContentView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mContentView.setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        mContentView.addView(mProgressBar, new LayoutParams(size, size));
        mHintView = new TextView(context);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = (int) (8 * density);
        mContentView.addView(mHintView, hintParams);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs only after both child views exist, because setState touches them.
        setState(0);
    }

    public void setState(int state) {
        // Only 2 shows the spinner; any value other than 1 or 2 shows the same hint as 0.
        mProgressBar.setVisibility(state == 2 ? VISIBLE : GONE);
        mHintView.setText(state == 2 ? "正在加载..." : state == 1 ? "松开载入更多" : "查看更多");
    }

    void setBottomMargin(int margin) {
        // The cast holds because the row was added with LinearLayout params. A negative margin is
        // stored as 0.
        LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
        params.bottomMargin = Math.max(0, margin);
        mContentView.setLayoutParams(params);
    }

    int getBottomMargin() {
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
        // Height 0 keeps the row in the layout but takes no space; show restores wrap-content.
        params.height = 0;
        mContentView.setLayoutParams(params);
    }

    public void show() {
        LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(params);
    }
}
