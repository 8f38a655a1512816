package com.lornenor.education.excellentlearning.utility;

import android.app.Activity;

/**
 * 提示后跳转（见 ViewTools.showDialogForJumpActivity）
 */
public final class JumpUtils {
    private JumpUtils() {
    }

    public static void showTipAndJump(Activity activity, Class<?> cls, String tip) {
        ViewTools.showDialogForJumpActivity(activity, cls, tip);
    }
}
