/*
 * Converts Chinese text to plain ASCII pinyin with one lazily created ICU transliterator, shared
 * by all calls; the synchronized method guards its creation and use.
 */
package com.mirenor.hqutilslibrary.common;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 文字工具
 */
public final class StringUtils {

    private static Transliterator sToPinYin;

    private StringUtils() {
    }

    /**
     * 汉字转拼音（无声调、无空格），其他字符不变；"张三" -> "zhangsan"
     */
    public static synchronized String getPinYin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (sToPinYin == null) {
            // Built on first use only; the compound ID chains Han-to-Latin with Latin-to-ASCII,
            // which strips the tone marks.
            sToPinYin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Spaces added between syllables are removed, and so are any spaces already present in the
        // input.
        return sToPinYin.transliterate(text).replace(" ", "");
    }
}
