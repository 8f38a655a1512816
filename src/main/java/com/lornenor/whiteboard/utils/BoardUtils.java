/*
 * Static helpers for the board screens: closing a screen after raising a shared close flag,
 * reading the system status bar height, building an input filter that caps length and can reject
 * characters matched by a fixed pattern, and checking a file name for forbidden characters. The
 * methods share no state with each other; only the close helper writes to the SystemConfig
 * singleton.
 */
package com.lornenor.whiteboard.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.lornenor.whiteboard.system.SystemConfig;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BoardUtils {

    /**
     * 设置关闭标志，并关闭界面
     */
    public static void setCloseFlagAndBack(Activity mActivity) {
        // The flag is set before leaving the activity, so code that reads SystemConfig's close
        // flag after the switch already sees true.
        SystemConfig.getInstance().setClose(true);
        ViewUtil.backToOtherActivity(mActivity);
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimension resource by name; getIdentifier returns 0 when it
        // is absent, so the method then returns 0.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * 输入长度限制
     *
     * @param maxlength 最大长度
     * @param isEmoji   是否支持Emoji
     */
    public static InputFilter[] getFilters(final Context mContext, final int maxlength, final boolean isEmoji) {

        // A one-element array, ready for setFilters; the pattern is compiled once per filter
        // instance, not on every keystroke.
        return new InputFilter[]{new InputFilter() {
            Pattern emoji = Pattern.compile(
                    "[\ud800\udc00-\udbff\udfff\ud800-\udfff]|[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|" +
                            "[\u2600-\u27ff]|[\u2194-\u2199]|[\u23e9-\u23fa]|[\u25fb-\u25fe]|[\u203c]|[\u2049]|[\u2122]|[\u21a9]|" +
                            "[\u21aa]|[\u231a]|[\u231b]|[\u2328]|[\u23cf]|[\u24c2]|[\u25aa]|[\u25ab]|[\u25c0]|[\u2934]|[\u2935]|" +
                            "[\u2b05-\u2b07]|[\u2b1b]|[\u2b1c]|[\u2b55]|[\u3030]|[\u3297]|[\u3299]|[\u00a9]|[\u20e3]|[\u2139]|[\u00ae]|[\u25b6]|[\u303d]|" +
                            "[\u25b6]|[\u2b50]",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern test runs on the whole source before the length test, so a rejected
                // insert shows only the character toast and inserts nothing.
                if (!isEmoji) {
                    if ((emoji.matcher(source).find())) {
                        OtherUtilities.showToastText(mContext, "不支持输入表情及特殊字符");
                        return "";
                    }
                }
                // The length counts the whole source, not start..end, and subtracts the
                // replaced range dend - dstart. With maxlength 10, dest length 8 and a 5-char
                // paste with nothing selected, only the first 2 chars are kept.
                if (dest.length() - (dend - dstart) + source.length() > maxlength) {
                    OtherUtilities.showToastText(mContext, "您输入的字数已经超过了限制");
                    return source.subSequence(0, maxlength - (dest.length() - (dend - dstart)));
                }
                // Returning null tells the framework to accept the source unchanged.
                return null;
            }
        }};
    }

    /**
     * 验证文件名称 ^[^\\\\/:*?'<>|]+$ ----正则为不能包含 \, /,:, *, ?, ', <, >, |
     */
    public static boolean checkFileName(String fileName)
    {
        Pattern pattern;
        // With ^, + and $, find succeeds only when the whole name is non-empty and free of the
        // excluded characters, so "a.txt" passes while "a/b" and "" fail.
        pattern = Pattern.compile("^[^\\\\/:*?'<>|]+$");
        Matcher matcher = pattern.matcher(fileName);
        return matcher.find();
    }
}
