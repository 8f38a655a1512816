/*
 * Static Android helpers: a short toast from any thread, full-width to half-width text, holding
 * back a handler message until a minimum time has passed, and starting the camera and the system
 * cropper. The camera and cropper methods build content URIs with FileProvider under the authority
 * package name plus ".fileprovider". The manifest must declare that provider, with paths covering
 * the files passed in. Their results reach the activity's onActivityResult under the given
 * requestCode.
 */
package com.mirenor.hqutilslibrary.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 提示、拍照、裁剪等工具
 */
public final class OtherUtilities {

    private OtherUtilities() {
    }

    /**
     * 显示短提示（可在任意线程调用）
     */
    public static void showToastText(final Context context, final String text) {
        if (context == null) {
            return;
        }
        // Toast needs a thread with a Looper, so calls from other threads are posted to the main
        // looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 全角字符转半角（全角空格转为普通空格）
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Character 12288 becomes a plain space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 让消息在 startTime 之后至少 minTime 毫秒才再次交给 handler（加载提示不至于一闪而过）
     */
    public static void delayedLoad(Handler handler, Message msg, long startTime, long minTime) {
        if (handler == null || msg == null) {
            return;
        }
        // Example: with minTime 1000 and 300 ms already passed, the delay is 700. With 1500
        // passed, Math.max clamps it to 0, so the message is sent at once.
        long passed = System.currentTimeMillis() - startTime;
        // A copy of msg is sent rather than msg itself.
        handler.sendMessageDelayed(Message.obtain(msg), Math.max(0, minTime - passed));
    }

    /**
     * 调用相机拍照，照片保存到 savePath
     */
    public static void getPhotoFromCamera(Activity activity, String savePath, int requestCode) {
        File file = new File(savePath);
        File parent = file.getParentFile();
        // The directory is created first so the camera app can write the photo to savePath.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written to the provider URI for savePath; the grant flags below let the
        // camera app read and write it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 调用系统裁剪，结果保存到 savePath
     */
    public static void startPhotoCutter(Activity activity, File source, String savePath, int outputX, int outputY,
                                        int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", source),
                "image/*");
        // Fixes a 1:1 crop at outputX by outputY pixels.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With "return-data" false, the cropped image goes to the EXTRA_OUTPUT file rather than
        // back inside the result intent.
        intent.putExtra("return-data", false);
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(savePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // the grant flags reach only the data and the ClipData, so the output is put in the ClipData too
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }
}
