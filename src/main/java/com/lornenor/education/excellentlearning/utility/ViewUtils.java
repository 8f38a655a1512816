package com.lornenor.education.excellentlearning.utility;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入限制、键盘、提示后返回（见 ViewTools）
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static InputFilter[] getLengthFilters(int maxLength, boolean noEmoji) {
        return ViewTools.getFilters(maxLength, noEmoji);
    }

    public static void hideKeyboard(Context context, EditText editText, InputMethodManager imm) {
        ViewTools.hideKeyboard(context, editText, imm);
    }

    public static void backWithTip(Activity activity, Class<?> cls, String tip) {
        ViewTools.showDialogForJumpActivity(activity, cls, tip);
    }
}
