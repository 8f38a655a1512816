/*
 * A process-wide holder for the scanning camera. init must be called before get, which otherwise
 * returns null. openDriver opens the default camera onto a surface and records its preview size.
 * startPreview and stopPreview track whether frames are flowing. requestPreviewFrame delivers
 * exactly one frame to a Handler, and the caller must ask again for each new frame.
 */
package com.lornenor.education.excellentlearning.ui.widget.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的摄像头（android.hardware.Camera）：打开、预览、按需取一帧预览图交给解码
 */
public final class CameraManager {
    private static CameraManager sCameraManager;
    private final Context mContext;
    private Camera mCamera;
    private boolean mPreviewing;
    private Camera.Size mPreviewSize;

    private CameraManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (sCameraManager == null) {
            // Holds the application context, not the one passed in. Later init calls are ignored.
            sCameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    /** 打开摄像头并把预览显示到 holder 上 */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opening is skipped when a camera is already held, so repeated calls keep the first
        // surface.
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no camera");
            }
            mCamera.setPreviewDisplay(holder);
            Camera.Parameters parameters = mCamera.getParameters();
            // Read once at open. Every frame message reports this size.
            mPreviewSize = parameters.getPreviewSize();
        }
    }

    public void closeDriver() {
        if (mCamera != null) {
            // Preview is stopped before release so the preview flag and callback are reset.
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            // Clears any pending one-shot request so no frame is posted after stopping.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /** 下一帧预览图（NV21）以 what 消息发给 handler，obj 为数据，arg1/arg2 为宽高 */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera != null && mPreviewing) {
            // A one-shot callback delivers a single frame, so each request yields at most one
            // message.
            mCamera.setOneShotPreviewCallback((data, camera) -> {
                if (handler != null && mPreviewSize != null) {
                    // arg1 is the width, arg2 the height and obj the raw frame bytes.
                    handler.obtainMessage(what, mPreviewSize.width, mPreviewSize.height, data).sendToTarget();
                }
            });
        }
    }

    /** 一帧预览图的亮度数据（整帧） */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop covers the whole frame, from (0,0) to width x height, without mirroring.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
