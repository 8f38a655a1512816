/*
 * Records a short video with the system camera app and returns its path and a thumbnail path.
 * onCreate picks a new file path under the temp cache directory and hands it to the camera as a
 * FileProvider URI. The path survives recreation through the saved state. onActivityResult checks
 * that the file exists before grabbing a thumbnail and finishing.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lornenor.education.excellentlearning.utility.ViewTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录一段小视频（打卡、作业）：交给系统相机录像，录好后截一张缩略图，
 * 以 RESULT_OK 和 "video_uri"（视频路径）、"video_screenshot"（缩略图路径）返回给调用者（请求码 320）
 */
public class VideoSetActivity extends Activity {
    public static final int REQUEST_CODE = 320;
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_VIDEO_PATH = "video_path";
    private String mVideoPath;

    public static void goSmallVideoRecorder(Activity activity) {
        activity.startActivityForResult(new Intent(activity, VideoSetActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mVideoPath = savedInstanceState.getString(KEY_VIDEO_PATH);
            // When the activity is recreated, the camera is already running for the saved path, so
            // it must not be launched again.
            return;
        }
        File dir = new File(ViewTools.getTempCachePath());
        dir.mkdirs();
        mVideoPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mVideoPath)));
        // The camera writes through the content URI, so it needs both the read and the write
        // grant.
        capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The extra counts seconds, so recording stops at 10 s.
        capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_VIDEO_PATH, mVideoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File video = new File(mVideoPath);
        // A RESULT_OK without a file at the path also counts as cancelled.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && video.exists()) {
            Intent result = new Intent();
            result.putExtra("video_uri", mVideoPath);
            result.putExtra("video_screenshot", saveScreenshot(mVideoPath));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** 视频的缩略图存成 jpg，返回路径（截不到时为 ""） */
    private static String saveScreenshot(String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        // The thumbnail sits next to the video, with .jpg in place of .mp4 in the path.
        File pic = new File(videoPath.replace(".mp4", ".jpg"));
        try (FileOutputStream out = new FileOutputStream(pic)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return pic.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
