/*
 * Builds, in code and with no layout file, a vertically centered column with an image above a text
 * label. The setters pass values straight to the two child views.
 */
package com.mirenor.hqutilslibrary.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无数据、无网络时显示的图片与文字
 */
public class EmptyView extends LinearLayout {
    private final ImageView mImageView;
    private final TextView mTextView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The image has no drawable until setImageResource is called.
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        // Sized in sp, so the label follows the user's font scale.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setText("暂无数据");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 10dp gap is converted to pixels: density 2.0 gives 20px, and the int cast truncates,
        // so density 1.5 gives 15.
        textParams.topMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        addView(mTextView, textParams);
    }

    public void setShowOrHideImg(boolean show) {
        // GONE rather than INVISIBLE, so the text moves up into the freed space.
        mImageView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setText(int resId) {
        mTextView.setText(resId);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }
}
