/*
 * Stores and reads one string under the key STUDY in the private SharedPreferences file named by
 * APP_RES_SP. Both methods open the file from the given context on each call.
 */
package com.lornenor.appres.db.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp 本地持久化存储
 *
 */

public final class SpStorageUtils {
    private SpStorageUtils() {
    }

    private static final String APP_RES_SP = "AppRes";

    public static final String STUDY = "StudySection";

    /**
     * commit writes synchronously, so a getStudyDate call right after sees the new value.
     */
    public static void setStudyDate(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(APP_RES_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(STUDY, key);
        editor.commit();
    }

    public static String getStudyDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_RES_SP,
                Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored.
        return sp.getString(STUDY, "");
    }
}
