/*
 * A null-or-blank string check.
 */
package com.example.ui.utils;

/**
 * 字符串工具。
 */
public class StringUtil {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        // trim removes leading and trailing characters at or below space, so a string of spaces
        // counts as empty.
        return str == null || str.trim().length() == 0;
    }
}
