/*
 * Starts an activity of the given class from the caller, copying the bundle into the Intent's
 * extras only when one is passed.
 */
package com.ixnevel.h5.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开页面，可带参数
 */
public class ActivityUtil {
    public static void startActivity(Activity activity, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
