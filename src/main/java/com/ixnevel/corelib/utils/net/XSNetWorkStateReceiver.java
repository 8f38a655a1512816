/*
 * Broadcast receiver that watches connectivity changes. initNetStateReceiver also installs
 * lifecycle callbacks that keep XSActivityManager's activity stack in step with activity creation
 * and destruction. One static instance is registered with the application context, and
 * unRegisterNetObserver unregisters it later. On each connectivity broadcast after the first, it
 * refreshes the availability cached in XSNetUtils. It then forwards selected changes to the
 * OnNetObserverListener.
 */
package com.ixnevel.corelib.utils.net;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.XSActivityManager;
import com.ixnevel.corelib.utils.XSNetUtils;
import com.galnerex.mrouter.core.BuildConfigs;

public class XSNetWorkStateReceiver extends BroadcastReceiver {

  private static XSNetWorkStateReceiver instance;
  private OnNetObserverListener mObserver;
  /**
   * Static flags shared by every instance: whether the first broadcast has been seen, and the
   * availability recorded at the previous counted broadcast.
   */
  private static boolean sLastStateInit = false;
  private static boolean sLastState = false;

  public static void unRegisterNetObserver() {
    // Unregistering a receiver that is not registered makes unregisterReceiver throw
    // IllegalArgumentException, so this must follow initNetStateReceiver.
    BuildConfigs.getInstance().getApplication().unregisterReceiver(instance);
  }

  static {
    instance = new XSNetWorkStateReceiver();
  }

  public XSNetWorkStateReceiver() {
    mObserver = new DefaultNetStateWay();
  }

  public static void initNetStateReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    Application cxt = BuildConfigs.getInstance().getApplication();
    // Each call adds another set of callbacks, and each set pushes every created activity once
    // more.
    cxt.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        XSActivityManager.singleInstance().push(activity);
      }

      @Override
      public void onActivityStarted(Activity activity) {

      }

      @Override
      public void onActivityResumed(Activity activity) {

      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        XSActivityManager.singleInstance().pop(activity);
      }
    });
    // Only CONNECTIVITY_ACTION is in the filter, so through this registration the screen and
    // battery cases in onReceive are not reached.
    cxt.registerReceiver(instance, filter);
  }

  private void notifyNetStateChange(boolean currentNet) {
    if (null != mObserver) {
      mObserver.onNetStateChanged(currentNet);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // 忽略注册后收到的第一次广播
    if (!sLastStateInit) {
      sLastStateInit = true;
      return;
    }
    try {
      String action = intent.getAction();
      if (action != null) {

        switch (action) {
          case ConnectivityManager.CONNECTIVITY_ACTION:
            // This call also refreshes the cached flag that isNetAvailableFast returns.
            boolean currentNet = XSNetUtils.isNetAvailable();
            // Notifies on any loss of network and on every broadcast that follows an offline
            // state. Only online-after-online is suppressed. Previous true and current true skips;
            // true then false notifies false; false then true notifies true. Because sLastState
            // starts false, the first counted broadcast always notifies.
            if (!sLastState || !currentNet) {
              notifyNetStateChange(currentNet);
            }
            LogUtils.warn("  no filter  ===" + currentNet);
            // Records this result as the previous state for the next broadcast.
            sLastState = currentNet;
            break;
          case Intent.ACTION_SCREEN_ON:
            LogUtils.warn("screen on");
            break;
          case Intent.ACTION_SCREEN_OFF:
            LogUtils.warn("screen off");
            break;
          case Intent.ACTION_BATTERY_CHANGED:
            LogUtils.warn("BATTERY_CHANGED");
            break;

        }
      } else {
        Log.wtf("WTF", "wtf ");
      }
    } catch (Exception e) {
      // Any exception during handling is logged and swallowed, so onReceive returns normally.
      LogUtils.warn("onReceive error ");
    }
  }

  public interface OnNetObserverListener {
    void onNetStateChanged(boolean isConnected);
  }

  public class DefaultNetStateWay implements OnNetObserverListener {

    @Override
    public void onNetStateChanged(boolean isConnected) {
      XSActivityManager.singleInstance().currentActivity();
    }

    View getRootView(Activity activity) {
      return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

  }
}
