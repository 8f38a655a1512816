/*
 * Singleton preferences store built on SPUtils with the application context. Its logout sequence
 * clears a stored key, resets the build and user configs, closes all activities and then routes to
 * login.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;

import com.ixnevel.corelib.core.ActivityManager;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;

public class XSSpUtil extends SPUtils {

  /**
   * Built when the class loads, so BuildConfigs must already hold the application by then.
   */
  private static XSSpUtil instance = new XSSpUtil(BuildConfigs.getInstance().getApplication());

  private XSSpUtil(Context context) {
    super(context);
  }

  public static XSSpUtil getSingleInstance() {
    return instance;
  }

  public static void logout() {
    getSingleInstance().putString("mock_filter_key", "");
    BuildConfigs.getInstance().cleaner();
    UserInfoConfigs.getInstance().cleaner();
    ActivityManager.getInstance().exitAllActivity();
    CoreRouter.getInstance().loginActivityLogin();
  }
}
