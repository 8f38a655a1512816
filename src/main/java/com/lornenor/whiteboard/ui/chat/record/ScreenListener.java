/*
 * Passes the system's screen-on, screen-off and user-present broadcasts to one
 * ScreenStateListener. begin registers a single receiver on the application context and sets the
 * listener. unregisterListener removes the receiver and clears the listener, so broadcasts that
 * arrive later do nothing. begin may be called again to swap the listener without registering a
 * second time.
 */
package com.lornenor.whiteboard.ui.chat.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕状态监听: screen on, screen off and unlock, for a recording that must end when the screen
 * goes dark.
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context mContext;
    private ScreenStateListener mListener;
    private boolean mRegistered;

    /**
     * One receiver instance is created per ScreenListener, so register and unregister always refer
     * to the same object.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The field is read once, so the null check and the call below both use the same
            // value.
            ScreenStateListener listener = mListener;
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        // The application context is kept so that a long-lived registration does not hold on to
        // the Activity or Service passed in.
        mContext = context.getApplicationContext();
    }

    /** 开始监听; a later call only replaces the listener */
    public void begin(ScreenStateListener listener) {
        mListener = listener;
        // mRegistered keeps a second begin from registering the same receiver twice. It also keeps
        // unregisterListener from unregistering a receiver that is not registered, which
        // Context.unregisterReceiver rejects with an IllegalArgumentException.
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            mContext.registerReceiver(mReceiver, filter);
            mRegistered = true;
        }
    }

    public void unregisterListener() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
        // The listener is cleared even when nothing was registered, so an unregister-then-begin
        // sequence always starts fresh.
        mListener = null;
    }
}
