/*
 * Shows a list of strings one line at a time in a TextSwitcher and rolls to the next one on a
 * timer. mNextRunnable moves the index forward, swaps the text and reposts itself every stayTime
 * milliseconds while looping is on and not paused. setLoop, pause, goON and detaching from the
 * window all remove the pending callback first, so at most one is queued. A click reports the
 * current index to SelectedListener.
 */
package com.lornenor.education.mall.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行竖向滚动的文字条（新闻、兑换播报）：循环时每条停留 stayTime 毫秒后从下往上换成下一条；点击告诉
 * SelectedListener 当前是第几条
 */
public class AutoVerticalScrollTextLayout extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final List<String> mTextList = new ArrayList<>();
    private int mTextSize = 14;
    private String mDefaultShowText = "";
    private int mStayTime = 3000;
    private boolean mIsLoop;
    private boolean mIsPause;
    /**
     * Index into mTextList of the line on screen, set to 0 by setTextList and moved forward only
     * by mNextRunnable.
     */
    private int mPosition;
    private SelectedListener mSelectedListener;

    public interface SelectedListener {
        void onSelected(int position);
    }

    private final Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable checks its own flags as well, so a copy that is already queued stops
            // quietly after a pause or setLoop(false).
            if (!mIsLoop || mIsPause || mTextList.size() == 0) {
                return;
            }
            // Wraps around: with three lines, index 2 moves back to 0.
            mPosition = (mPosition + 1) % mTextList.size();
            setText(mTextList.get(mPosition));
            postDelayed(this, mStayTime);
        }
    };

    public AutoVerticalScrollTextLayout(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The new line slides in from one height below, and the old line moves one height up, both
        // over 300 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        // Clicks are ignored while the list is empty, so the default text never reports an index.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedListener != null && mTextList.size() > 0) {
                    mSelectedListener.onSelected(mPosition);
                }
            }
        });
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        textView.setTextColor(0xFF333333);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Updates views already created and the stored size used for any created later.
     */
    public void setTextSize(int sp) {
        mTextSize = sp;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /**
     * Shown only while no list is set; setTextList also falls back to it when given an empty or
     * null list.
     */
    public void setDefaultShowText(String text) {
        mDefaultShowText = text;
        if (mTextList.size() == 0) {
            setCurrentText(text);
        }
    }

    public void setStayTime(int stayTime) {
        mStayTime = stayTime;
    }

    public void setTextList(List<String> textList) {
        mTextList.clear();
        if (textList != null) {
            mTextList.addAll(textList);
        }
        mPosition = 0;
        // setCurrentText swaps without animation, so a new list appears at once starting at its
        // first line.
        setCurrentText(mTextList.size() > 0 ? mTextList.get(0) : mDefaultShowText);
    }

    public boolean isLoop() {
        return mIsLoop;
    }

    public void setLoop(boolean loop) {
        mIsLoop = loop;
        // Removing first means repeated calls never queue two timers.
        removeCallbacks(mNextRunnable);
        if (loop && !mIsPause) {
            postDelayed(mNextRunnable, mStayTime);
        }
    }

    public void setSelectedListener(SelectedListener listener) {
        mSelectedListener = listener;
    }

    /** 页面不可见时停住 */
    public void pause() {
        mIsPause = true;
        removeCallbacks(mNextRunnable);
    }

    /** 页面重新可见时继续滚动 */
    public void goON() {
        mIsPause = false;
        // Reapplies the stored loop flag, which restarts the timer only when looping was on.
        setLoop(mIsLoop);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting timer once the view leaves the window.
        removeCallbacks(mNextRunnable);
    }
}
