/*
 * Static helpers for files addressed by path strings or File objects. They check whether a file
 * exists, split names and extensions, format byte counts, copy and save streams, delete files and
 * folders recursively, and rename files. Methods that write create any missing parent folders
 * first. Most failures come back as IOException; saveFileForInputStream and deleteDir instead
 * print the stack trace and go on.
 */
package com.mirenor.hqutilslibrary.common;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 文件是否存在
     */
    public static boolean isHaveOfFile(String path) {
        // Null or empty paths return false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 扩展名（不含"."）："a/b.jpg" -> "jpg"；没有扩展名时为 ""
     */
    public static String getExtensionName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // A dot that comes before the last slash belongs to a folder name, so "a.b/c" gives "". A
        // name that starts with a dot, such as ".bashrc", gives "bashrc".
        if (dot < 0 || dot < fileName.lastIndexOf('/')) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /**
     * 路径或网址中的文件名："http://h/a/b.jpg?x=1" -> "b.jpg"
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // With no slash, the whole string, minus any query, is the name. A trailing slash gives
        // "".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 同名的 webp 文件名："b.jpg" -> "b.webp"
     */
    public static String getWebpFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // A name with no dot gets the suffix appended: "b" becomes "b.webp".
        return (dot >= 0 ? fileName.substring(0, dot) : fileName) + ".webp";
    }

    /**
     * 文件大小的文字：B、KB、MB、GB
     */
    public static String formatFileSizeString(long size) {
        // The "#.00" pattern always shows two decimals: 1536 gives "1.50KB" and 1048576 gives
        // "1.00MB".
        DecimalFormat format = new DecimalFormat("#.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        }
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    public static String formatFileSizeString(Long size) {
        // A null Long is treated as zero and gives "0B".
        return formatFileSizeString(size == null ? 0 : size.longValue());
    }

    /**
     * 文件大小（字节）
     */
    public static long getFileSize(File file) throws IOException {
        // The file is checked first because File.length returns 0 for a missing file, which could
        // not be told apart from an empty one.
        if (!file.exists()) {
            throw new IOException("no such file: " + file);
        }
        return file.length();
    }

    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The streams are nested in try blocks so that the output closes before the input. If
        // opening the output fails, the input is still closed. An existing target is overwritten.
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                // Only the n bytes read on each pass are written, so a short final read does not
                // copy stale buffer contents.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copyFile(String sourcePath, String targetPath) throws IOException {
        copyFile(new File(sourcePath), new File(targetPath));
    }

    /**
     * 把流保存为文件（流随后关闭）；流为空或保存失败时返回 false
     */
    public static boolean saveFileForInputStream(InputStream in, String savePath) {
        // Null input or an empty path returns false at once.
        if (in == null || TextUtils.isEmpty(savePath)) {
            return false;
        }
        File target = new File(savePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed copy, the partial file is deleted, so a false result does not leave a
            // truncated file behind.
            target.delete();
            return false;
        } finally {
            try {
                // The input stream is closed on success and on failure alike; this method takes
                // over the stream once it gets past the first check.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件或目录（含其内容）
     */
    public static void del(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted before their folder, because File.delete fails on a folder that is
        // not empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    del(child);
                }
            }
        }
        // The first file that cannot be deleted ends the whole call with an IOException. Anything
        // not yet visited is left in place.
        if (!file.delete()) {
            throw new IOException("can not delete " + file);
        }
    }

    public static void del(String path) throws IOException {
        if (!TextUtils.isEmpty(path)) {
            del(new File(path));
        }
    }

    /**
     * 删除一个文件
     */
    public static void delFile(String path) throws IOException {
        // This calls del, so a folder path here also removes the folder and everything in it.
        del(path);
    }

    /**
     * 删除目录中的内容（目录本身保留）
     */
    public static void deleteDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        // listFiles returns null for a path that is not a folder or cannot be read, and in that
        // case nothing is deleted.
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                try {
                    del(child);
                } catch (IOException e) {
                    // A child that fails to delete is logged and skipped, so the other children
                    // are still tried.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把 rootPath 下的 oldName 改名为 newName
     */
    public static boolean renameFile(String rootPath, String oldName, String newName) {
        File oldFile = new File(rootPath, oldName);
        // Returns false when the old file is missing or renameTo fails. The new name is resolved
        // against the same rootPath.
        return oldFile.exists() && oldFile.renameTo(new File(rootPath, newName));
    }
}
