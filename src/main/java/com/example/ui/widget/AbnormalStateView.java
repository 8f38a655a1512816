/*
 * Overlays a white panel holding a progress bar and a retry text, and setState switches between
 * them. For any other state value the panel hides itself entirely. It starts in the loading state,
 * and taps on the retry text go to whatever listener was last set.
 */
package com.example.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在页面内容上的状态层。setState：1 正常（隐藏自己，露出内容），2 加载中，3 加载失败（点击重试）。
 */
public class AbnormalStateView extends FrameLayout {

    public static final int STATE_NORMAL = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_ERROR = 3;

    private final ProgressBar mLoadingView;
    private final TextView mErrorView;
    private View.OnClickListener mErrorOnClickListener;

    public AbnormalStateView(Context context) {
        this(context, null);
    }

    public AbnormalStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Because the panel is clickable, it consumes touches, so the content underneath can't be
        // tapped while it is shown.
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mLoadingView = new ProgressBar(context);
        content.addView(mLoadingView);
        mErrorView = new TextView(context);
        mErrorView.setText("加载失败，点击重试");
        mErrorView.setGravity(Gravity.CENTER);
        // The lambda reads the field at click time, so the listener can be set or replaced after
        // construction; with null the tap is ignored.
        mErrorView.setOnClickListener(v -> {
            if (mErrorOnClickListener != null) {
                mErrorOnClickListener.onClick(v);
            }
        });
        content.addView(mErrorView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                setVisibility(VISIBLE);
                mLoadingView.setVisibility(VISIBLE);
                mErrorView.setVisibility(GONE);
                break;
            case STATE_ERROR:
                setVisibility(VISIBLE);
                mLoadingView.setVisibility(GONE);
                mErrorView.setVisibility(VISIBLE);
                break;
            // STATE_NORMAL and any unknown value land here; child visibility is left as it was.
            default:
                setVisibility(GONE);
                break;
        }
    }

    public void setErrorOnClickListener(View.OnClickListener listener) {
        mErrorOnClickListener = listener;
    }
}
