/*
 * Runs the scan loop between the main thread and a decode thread. Construction builds ZXing hints,
 * starts the decode thread and the preview, and requests the first frame. Each frame is decoded
 * off the main thread. A failure posts a request for the next frame, and a success stops the loop
 * and hands the result to the activity until restartPreviewAndDecode runs again. quitSynchronously
 * stops the preview and the thread.
 */
package com.lornenor.education.excellentlearning.ui.widget.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lornenor.education.excellentlearning.ui.widget.zxing.activity.CaptureActivity;
import com.lornenor.education.excellentlearning.ui.widget.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码的流程：预览中一帧一帧地交给解码线程（ZXing），识别出二维码后交给 CaptureActivity.handleDecode；
 * 之后停下，直到 restartPreviewAndDecode
 */
public final class CaptureActivityHandler extends Handler {
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_QUIT = 4;

    private final CaptureActivity mActivity;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * True while frames are being requested. It is cleared only on success, and
     * restartPreviewAndDecode checks it.
     */
    private boolean mDecoding;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so results and activity calls always happen on the UI thread.
        super(Looper.getMainLooper());
        mActivity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Empty or null format lists add no hint, so the reader tries its default formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        mReader.setHints(hints);
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    // Decoding runs here, on the decode thread.
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == MSG_QUIT) {
                    getLooper().quit();
                }
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(CameraManager.get().buildLuminanceSource(data, width, height)));
            result = mReader.decodeWithState(bitmap);
        } catch (ReaderException | RuntimeException e) {
            result = null;
        } finally {
            // The reader is reset after every attempt, whether it succeeded or failed.
            mReader.reset();
        }
        if (result != null) {
            // Results are posted back to this main-thread handler, not handled on the decode
            // thread.
            obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_DECODE_SUCCEEDED:
                mDecoding = false;
                mActivity.handleDecode((Result) message.obj, null);
                break;
            case MSG_DECODE_FAILED:
                // A failed frame immediately requests the next one. This is what keeps scanning
                // going.
                CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
                break;
            default:
                break;
        }
    }

    /** 重新开始预览和识别 */
    public void restartPreviewAndDecode() {
        // The guard stops a second request chain from starting while one is already running.
        if (!mDecoding) {
            mDecoding = true;
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
            mActivity.drawViewFinder();
        }
    }

    /** 停止预览和解码线程（离开界面时） */
    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        // The decode looper quits through a message, so a decode already in progress finishes
        // first.
        mDecodeHandler.sendEmptyMessage(MSG_QUIT);
        try {
            // Waits at most 500 ms for the decode thread to end.
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results that are already queued so nothing reaches the activity after leaving.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
