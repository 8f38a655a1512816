/*
 * Wraps a native OCR library that is loaded when the class is first used. Init passes a key and a
 * directory path to native init. Analyze runs native analysis over the whole bitmap and wraps any
 * nonzero native handle in a RefResult. GetNextNO reads text through that handle, and the
 * finalizer releases it.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;

public class Engine {
    private static native long analyzeBlk(Bitmap bitmap, int left, int top, int width, int height);

    private static native void freeResult(long handle);

    private static native String getNextNO(long handle, String content, int count);

    private static native String getString(long handle);

    private static native int init(byte[] key, String path);

    private static native void uninit();

    static {
        System.loadLibrary("hvocr");
    }

    public static int Init(byte[] key, String wordlistOfficialPath) {
        return init(key, wordlistOfficialPath);
    }

    public static RefResult Analyze(Bitmap bitmap) {
        // The region is always the full bitmap; a 640x480 bitmap passes 0, 0, 640, 480.
        long handle = analyzeBlk(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RefResult res = null;
        // A zero handle means native analysis gave no result, so Analyze returns null and callers
        // must check for it.
        if (handle != 0) {
            res = new RefResult(handle);
        }
        return res;
    }

    public static class RefResult {
        /**
         * Native handle owned by this object; finalize frees it and then zeroes it.
         */
        private long handle;

        private RefResult(long handle) {
            this.handle = handle;
        }

        public String GetNextNO(String content, int count) {
            return Engine.getNextNO(this.handle, content, count);
        }

        /**
         * Runs when the garbage collector reclaims the result, so native memory lives until then.
         */
        protected void finalize() {
            Engine.freeResult(this.handle);
            this.handle = 0;
            try {
                super.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
