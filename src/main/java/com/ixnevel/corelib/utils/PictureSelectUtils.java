/*
 * Opens the system camera or gallery for a result through one shared instance. The result arrives
 * in the calling activity's onActivityResult, tagged with REQUEST_CAMERA or REQUEST_GALLERY. Both
 * methods only start the activity; handling the returned image is left to that activity.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 拍照或从相册选图（打开系统的相机、相册页面）
 */
public class PictureSelectUtils {
    private static final PictureSelectUtils sInstance = new PictureSelectUtils();
    /**
     * Distinct request codes let onActivityResult tell camera results from gallery results.
     */
    public static final int REQUEST_CAMERA = 0x201;
    public static final int REQUEST_GALLERY = 0x202;

    public interface EpzPictureSelectedCallback {
    }

    public static class Options {
    }

    public static PictureSelectUtils getInstance() {
        return sInstance;
    }

    public void startCameraPick(Activity activity, EpzPictureSelectedCallback callback, Options options) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void startGalleryPick(Activity activity, EpzPictureSelectedCallback callback, Options options) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }
}
