/*
 * Measures and deletes the app's cache directories and formats byte counts for display.
 * getTotalCacheSize sums three ViewTools directories with the recursive getFolderSize and passes
 * the total to getFormatSize. clearAllCache removes those same directories plus the internal and
 * external cache dirs, then clears the ImageLoader cache.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.content.Context;
import android.os.Environment;

import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.io.File;
import java.math.BigDecimal;

/**
 * 功能：缓存
 */
public final class SettingClearCache {
    /**
     * 获取应用所有缓存大小
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = 0;
        //只统计sd卡里的缓存，手机内存里的缓存不统计
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(new File(ViewTools.getTempCachePath()));
            cacheSize += getFolderSize(new File(ViewTools.getHeadPhotoCachePath()));
            cacheSize += getFolderSize(new File(ViewTools.getResCachePath()));
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除所有缓存
     *
     * @param context
     */
    public static void clearAllCache(Context context) {
        // The internal cache dir is cleared whatever the external storage state is.
        FileUtil.deleteDir(context.getCacheDir().getAbsolutePath());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FileUtil.deleteDir(context.getExternalCacheDir().getAbsolutePath());
            FileUtil.deleteDir(ViewTools.getTempCachePath());
            FileUtil.deleteDir(ViewTools.getHeadPhotoCachePath());
            FileUtil.deleteDir(ViewTools.getResCachePath());

        }

        // The image loader cache is cleared last, in every case.
        ImageLoader.getInstance().clearAllCache();
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file
     * @return
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing path or a plain file, which then adds 0.
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        // Subdirectories are summed recursively. On an exception the trace is
                        // printed and the partial sum reached so far is returned.
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and returns at the first unit whose value is below 1024,
        // rounded half-up to two places. For example, 1536 bytes gives 1.5 KB, shown as "1.50KB",
        // and 5242880 bytes gives "5.00MB".
        double kiloByte = size / 1024;
        double megaByte = 0, gigaByte = 0, teraBytes = 0;

        // Anything under 1024 bytes, including 0, shows as "0KB".
        if (kiloByte < 1) {
            return "0KB";
        }

        megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString hands BigDecimal the short decimal form of the value before
            // rounding.
            BigDecimal bd = new BigDecimal(Double.toString(kiloByte));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toPlainString() + "KB";
        }

        gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(megaByte));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toPlainString() + "MB";
        }

        teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gigaByte));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toPlainString() + "GB";
        }

        // Reached only at 1024 GB and above.
        BigDecimal bd = new BigDecimal(teraBytes);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.toPlainString() + "TB";
    }
}
