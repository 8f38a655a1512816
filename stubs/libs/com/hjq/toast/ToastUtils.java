// Stand-in for the ToastUtils library (com.hjq.toast), not the real one: only init, which the app calls;
// the app shows its toasts itself.
package com.hjq.toast;

import android.app.Application;

public final class ToastUtils {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    private ToastUtils() {
    }
}
