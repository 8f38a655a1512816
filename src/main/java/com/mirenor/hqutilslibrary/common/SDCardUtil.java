/*
 * Reports whether external storage is mounted read-write by comparing the platform storage state
 * with MEDIA_MOUNTED.
 */
package com.mirenor.hqutilslibrary.common;

import android.os.Environment;

/**
 * 存储卡状态
 */
public final class SDCardUtil {

    private SDCardUtil() {
    }

    /**
     * 存储卡是否可读写
     */
    public static boolean isSDCardValid() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
