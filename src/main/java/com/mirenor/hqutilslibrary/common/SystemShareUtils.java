/*
 * Opens a file in another installed app: the MIME type is guessed from the file's extension, and
 * the file is shared through a FileProvider URI with temporary read permission.
 */
package com.mirenor.hqutilslibrary.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 交给系统中的其他应用处理文件
 */
public final class SystemShareUtils {

    private SystemShareUtils() {
    }

    /**
     * 用能打开该类型文件的应用打开；没有这样的应用时抛出 ActivityNotFoundException
     */
    public static void openFile(Context context, File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileUtil.getExtensionName(file.getName()).toLowerCase(Locale.getDefault()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                TextUtils.isEmpty(mime) ? "*/*" : mime);
        context.startActivity(intent);
    }
}
