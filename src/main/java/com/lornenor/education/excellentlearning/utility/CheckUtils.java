/*
 * Static string checks: emptiness through TextUtils, and whether one string equals any of several
 * candidates.
 */
package com.lornenor.education.excellentlearning.utility;

import android.text.TextUtils;

/**
 * 字符串检查
 */
public final class CheckUtils {

    private CheckUtils() {
    }

    /**
     * 判断字符串是否为空
     *
     * @return 为空返回true，否则返回false
     */
    public static boolean stringIsEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 判断字符串是否等于其中之一
     */
    public static boolean stringIsEquals(String str, String... values) {
        // A null str matches nothing, even a null candidate; otherwise candidates are compared
        // case-sensitively, in argument order, stopping at the first hit.
        if (str == null) {
            return false;
        }
        for (String value : values) {
            if (str.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
