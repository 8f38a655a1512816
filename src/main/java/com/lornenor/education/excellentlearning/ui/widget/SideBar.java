/*
 * An alphabet index bar: "#" followed by A to Z, drawn in equal vertical slots. Touches are mapped
 * from their y position to a slot. choose holds the selected slot and is shared by the touch
 * handler and onDraw: touching updates it and redraws, and lifting the finger clears it. Each
 * change of slot is sent to the listener, and also to the optional dialog TextView, which shows
 * the letter in large type.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;

/**
 * Describe :通讯录字母导航
 */
public class SideBar extends View {
    // 主流界面需要导航的字母
    private static final String[] SHOW_CHARS = {"#", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint paint = new Paint();
    /**
     * Index into SHOW_CHARS of the highlighted slot, or -1 when nothing is touched; onDraw colours
     * this slot differently.
     */
    private int choose = -1;// 选中
    /**
     * Optional label that shows the current letter while the bar is pressed and is hidden on
     * release.
     */
    private TextView mDialogText;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private float mFontSize;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mFontSize = getResources().getDimension(R.dimen.sp_12);
    }

    public void setTextView(TextView mDialogText) {
        this.mDialogText = mDialogText;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // The y position as a share of the height, times 27 slots, truncated. For example, at
        // height 540 and y = 100 this gives 100/540*27 = 5, which is "E". Values from 27 up, below
        // the view, are ignored further down. A y slightly above the view, such as -10, truncates
        // toward zero to 0 and selects "#".
        final int place = (int) (y / getHeight() * SHOW_CHARS.length);// 点击y坐标所占总高度的比例*SHOW_CHARS数组的长度就等于点击SHOW_CHARS容器的第几个项
        // Only ACTION_UP clears the selection and the background. Every other action, including
        // CANCEL, is handled as a press.
        if (action == MotionEvent.ACTION_UP) {
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            choose = -1;
            invalidate();
            if (mDialogText != null) {
                mDialogText.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundResource(R.color.trans_bg_10);
            // The listener and dialog are updated only when the finger enters a new slot, so
            // dragging within one letter reports it once.
            if (oldChoose != place) {
                if (place >= 0 && place < SHOW_CHARS.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(SHOW_CHARS[place]);
                    }
                    if (mDialogText != null) {
                        mDialogText.setText(SHOW_CHARS[place]);
                        mDialogText.setVisibility(View.VISIBLE);
                    }
                    choose = place;
                    invalidate();
                }
            }
        }
        // Returning true for every event keeps the whole gesture coming to this view and stops it
        // from reaching anything else.
        return true;
    }

    /**
     * 向外公开的方法
     * 同时设置一个监听器
     * 用来监听我们手在触摸屏幕时是在哪个字母的区域
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 控件高度
        int width = getWidth();// 获取控件宽度
        // Integer division gives each letter the same slot height. At a height of 540 each slot is
        // 20 px; any remainder is left blank at the bottom.
        int singleHeight = height / SHOW_CHARS.length;
        for (int i = 0; i < SHOW_CHARS.length; i++) {
            paint.setColor(Color.parseColor("#007AFF"));
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            // 设置绘制的字体样式大小
            paint.setTextSize(mFontSize);
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
           }
            // Centres each letter horizontally using its measured width. width/2 is integer
            // division before the subtraction.
            float xPos = (width / 2) - (paint.measureText(SHOW_CHARS[i]) / 2);
            // The text baseline sits at the bottom of slot i: for 20 px slots, "#" at 20 and "Z"
            // at 540.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(SHOW_CHARS[i], xPos, yPos, paint);
            // The reset clears colour, bold and size, so the settings above are applied again for
            // every letter and the highlight never carries over to the next one.
            paint.reset();
        }
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
