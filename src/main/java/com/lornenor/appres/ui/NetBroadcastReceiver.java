/*
 * Broadcast receiver that stores a NetEvevt listener set through setNetEvevtListener, while its
 * onReceive does nothing with the broadcast.
 */
package com.lornenor.appres.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetEvevt mNetEvevt;

    public void setNetEvevtListener(NetEvevt netEvevt) {
        mNetEvevt = netEvevt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }


    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the ones it
     * needs.
     */
    public interface NetEvevt {
        default void netChange(boolean netWorkState) {
        }

        default void onNetChange(String netMobile) {
        }
    }


}
