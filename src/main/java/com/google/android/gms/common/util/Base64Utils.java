package com.google.android.gms.common.util;

import android.util.Base64;

public final class Base64Utils {
    public static String encodeBase64(byte[] input) {
        // Flag 0 is Base64.DEFAULT; null input gives null rather than an exception.
        return input == null ? null : Base64.encodeToString(input, 0);
    }

    public static String encodeBase64Compact(byte[] input) {
        // Flag 10 is NO_PADDING (1) plus NO_WRAP (2), for example no trailing '=' and no line
        // breaks.
        return input == null ? null : Base64.encodeToString(input, 10);
    }
}
