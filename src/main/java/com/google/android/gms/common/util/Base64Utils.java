package com.google.android.gms.common.util;

import android.util.Base64;

public final class Base64Utils {
    public static String encodeBase64(byte[] input) {
        // Null input gives null rather than an exception.
        return input == null ? null : Base64.encodeToString(input, Base64.DEFAULT);
    }

    public static String encodeBase64Compact(byte[] input) {
        // URL-safe alphabet ('-' and '_' for '+' and '/') and no line breaks; padding is kept.
        return input == null ? null : Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
