/*
 * Shows a verification-code button text driven by CountCache: the ask text initially, the running
 * text with the remaining count while counting, and the re-ask text once stopped. The view
 * registers itself as the listener of the cache entry for its mobile. Because the count lives in
 * CountCache, a recreated view can rejoin it through setMobile and setCurrentCount.
 */
package com.example.ui.widget.countview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.example.ui.R;

public class CountdownView extends AppCompatTextView implements CountCache.OnCountStateListener {

    private String mobile;

    private String mAskCode;

    private String mReAskCode;

    private String mRunCode;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mRunCode is a format string that later receives the remaining count.
     */
    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        mAskCode = getResources().getString(R.string.txt_str_ask_verify_code);
        mReAskCode = getResources().getString(R.string.txt_str_re_ask_verify_code);
        mRunCode = getResources().getString(R.string.txt_str_run_code);
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setText(mAskCode);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        // Rejoins a countdown already running for this number; no cache entry is created here.
        register(mobile);
    }

    /**
     * Registers only when a countdown entry already exists for this mobile.
     */
    private void register(String mobile) {
        CountCache cacheInstance = CountCache.getCacheInstance(mobile);
        if (cacheInstance != null) {
            cacheInstance.register(this);
        }
    }

    /**
     * Detaches this view from the cache so callbacks stop; the countdown itself keeps running.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (TextUtils.isEmpty(mobile)) {
            return;
        }

        CountCache cacheInstance = CountCache.getCacheInstance(mobile);
        if (cacheInstance != null) {
            cacheInstance.unRegister();
        }
    }

    // 发送验证码成功后启动倒计时，要调用
    public void startCount() {
        // Requires setMobile first, since the map rejects a null key; this view becomes the
        // listener before the start message is posted.
        CountCache cacheInstance = CountCache.getInstance(mobile);
        cacheInstance.mListener = this;
        cacheInstance.startCount();
    }

    /**
     * getInstance creates an entry if none exists; the restart message then resets the count,
     * calls onStop on the registered listener and removes the entry.
     */
    public void setReStart() {
        CountCache.getInstance(mobile).restartCount();
    }

    @Override
    public void onCount(int count) {
        // Clicks stay disabled while counting; onStop re-enables them.
        if (isClickable()) {
            setClickable(false);
        }
        // For example, count 42 is inserted into mRunCode.
        setText(String.format(mRunCode, count));
        setTextColor(getResources().getColor(R.color.colorCommonHint));
    }

    @Override
    public void onStop() {
        if (!isClickable()) {
            setClickable(true);
        }
        setText(mReAskCode);
        setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Restores the current count after recreation, when a countdown for the number is running.
     */
    public void setCurrentCount(String mobile) {
        // Shows the stored count at once instead of waiting up to 1.1 s for the next tick.
        if (CountCache.isCounting(mobile)) {
            onCount(CountCache.getInstance(mobile).mCurrentCount);
        }
    }
}
