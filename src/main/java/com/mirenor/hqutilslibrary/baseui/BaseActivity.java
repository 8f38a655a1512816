/*
 * Base activity that lazily owns one main-thread UiHandler and receives its messages in
 * processingMsg. It also gives subclasses an empty click listener to override. getUiHandler builds
 * the handler on first use and registers this activity as its listener. onDestroy removes pending
 * messages and the listener before super.onDestroy, so nothing queued is delivered to a destroyed
 * activity.
 */
package com.mirenor.hqutilslibrary.baseui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mirenor.hqutilslibrary.baseui.handler.UiHandler;

/**
 * 目前：
 * 1、All in one UiHandler；
 * 2、所有OnCLickListener实现；
 * 3、屏蔽冗余属性；
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener
        , UiHandler.HandlerProcessListener {

    private UiHandler mUiHandler;
    private byte[] mLock = new byte[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own background drawable, so any background must come from the
        // activity's layout.
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * 获取主线程Handler
     */
    public Handler getUiHandler() {
        // Creation is synchronized on mLock, so concurrent first calls share one handler. After
        // onDestroy the field is null again, and a later call builds a fresh handler.
        synchronized (mLock) {
            if (mUiHandler == null) {
                mUiHandler = new UiHandler(this);
                mUiHandler.setHandlerProcessListener(this);
            }
        }
        return mUiHandler;
    }

    @Override
    protected void onDestroy() {
        // 销毁所有消息
        destroyAllHandler();
        super.onDestroy();
    }

    /**
     * 销毁所有Handler信息
     */
    private void destroyAllHandler() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null); // 清空所有消息
            mUiHandler.setHandlerProcessListener(null); // 清除监听
            mUiHandler = null;
        }
    }

    @Override
    public void processingMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }
}
