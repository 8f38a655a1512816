// Stand-in for the speech scoring SDK's file helper (vendor SDK, not served): the app's external files folder.
package com.xs.utils;

import android.content.Context;

import java.io.File;

public class AiUtil {
    public static String externalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
