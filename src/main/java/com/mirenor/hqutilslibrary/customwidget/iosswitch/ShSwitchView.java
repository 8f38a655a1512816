/*
 * Draws a pill-shaped track and a white knob from one boolean, mIsOn, and flips that boolean on
 * click. The view registers itself as its own click listener, so clicks go through onClick.
 * onClick ignores disabled views, toggles the state and then reports the new value. setOn changes
 * the state and redraws without calling the listener, so only user clicks notify.
 */
package com.mirenor.hqutilslibrary.customwidget.iosswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS 风格的开关：点击切换开/关，并回调 OnSwitchStateChangeListener
 */
public class ShSwitchView extends View implements View.OnClickListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mIsOn;
    private OnSwitchStateChangeListener mListener;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This registration is what makes a click toggle the switch; replacing the click listener
        // later would stop that.
        super.setOnClickListener(this);
    }

    public boolean isOn() {
        return mIsOn;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    /**
     * @param animated 是否以动画切换（此处直接重绘）
     */
    public void setOn(boolean on, boolean animated) {
        mIsOn = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        setOn(!mIsOn, true);
        if (mListener != null) {
            mListener.onSwitchStateChange(mIsOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50x30dp, 100x60px at density 2. resolveSize keeps it unless the spec
        // is exact or smaller.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mIsOn ? Color.rgb(76, 217, 100) : Color.rgb(220, 220, 220));
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob is 2px smaller than the track's half-height, leaving a thin ring of track color
        // around it.
        float radius = h / 2 - 2;
        // On a 100x60 view the knob center is x=70 when on and x=30 when off.
        canvas.drawCircle(mIsOn ? w - h / 2 : h / 2, h / 2, radius, mPaint);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }
}
