/*
 * Helpers for writing bitmaps to files and for adding files to the media library. Every writer
 * ends in saveAndCompressBitmapToFile, which creates parent folders and fails with an IOException
 * when the bitmap is null or cannot be compressed. saveCommonImage downsizes a picture to fit a
 * bounding box before saving it as JPEG. The imgConverWebp overloads re-encode a picture as WEBP.
 * Bitmaps decoded inside these methods are recycled before they return.
 */
package com.mirenor.hqutilslibrary.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片保存、压缩、转换
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * 按路径的扩展名（png、webp，其余为 jpg）保存图片
     */
    public static void saveBitmap(String savePath, Bitmap bitmap) throws IOException {
        // Extensions are compared in lowercase, so "A.PNG" is saved as PNG. Any extension other
        // than png and webp, including none, falls back to JPEG.
        String ext = FileUtil.getExtensionName(savePath).toLowerCase();
        Bitmap.CompressFormat format = "png".equals(ext) ? Bitmap.CompressFormat.PNG
                : "webp".equals(ext) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        saveAndCompressBitmapToFile(bitmap, format, 100, savePath);
    }

    /**
     * 以指定格式与质量保存图片
     */
    public static void saveAndCompressBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality,
                                                   String savePath) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap");
        }
        File file = new File(savePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // compress returns false rather than throwing, so a false result is turned into an
            // IOException. The stream is still closed in the finally block.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("can not compress to " + savePath);
            }
        } finally {
            out.close();
        }
    }

    /**
     * 把图片缩小到 reqWidth×reqHeight 以内，以 jpg 保存到 savePath
     */
    public static File saveCommonImage(String savePath, String imagePath, int reqWidth, int reqHeight)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the size and decodes no pixels. A file that is not an image
        // leaves outWidth and outHeight at -1.
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + imagePath);
        }
        int sample = 1;
        // The sample size doubles until halving it once more would bring both sides below the
        // request. Example: 4000x3000 with a request of 800x600 gives sample 4, so the decode is
        // about 1000x750.
        while (options.outWidth / (sample * 2) >= reqWidth || options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            throw new IOException("can not decode " + imagePath);
        }
        // The exact scale fits the decoded bitmap inside the box. In the example above,
        // min(800/1000, 600/750) = 0.8 gives 800x600. A scale of 1 means no further resize and
        // never an upscale.
        float scale = Math.min(1f, Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight()));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true) : bitmap;
        try {
            saveAndCompressBitmapToFile(scaled, Bitmap.CompressFormat.JPEG, 80, savePath);
        } finally {
            // When no scaling happened, scaled and bitmap are the same object, so this check keeps
            // it from being recycled twice.
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
        return new File(savePath);
    }

    /**
     * 把图片转为 webp 保存（流随后关闭）
     */
    public static void imgConverWebp(InputStream in, String savePath) throws IOException {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            // The stream is closed right after decoding, even when decoding throws, so the caller
            // must not use it afterwards.
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        try {
            saveAndCompressBitmapToFile(bitmap, Bitmap.CompressFormat.WEBP, 100, savePath);
        } finally {
            bitmap.recycle();
        }
    }

    public static void imgConverWebp(String imagePath, String savePath) throws IOException {
        // A missing file fails with FileNotFoundException before any decoding.
        imgConverWebp(new FileInputStream(imagePath), savePath);
    }

    /**
     * 通知媒体库收录该图片，使其出现在相册中
     */
    public static void scanPictureForCustomDirectory(Context context, String path) {
        // A null MIME type array lets the scanner infer the type from the file extension. With no
        // callback, the call returns without waiting for the scan to finish.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
