/*
 * Prepares and drives the OCR engine through a single enum instance. init copies three database
 * assets into a db folder under the given root, then initializes Engine with that folder and a key
 * from DXHEnc. dxhOcr analyzes a bitmap and returns the recognized text, or an empty string.
 * load_file does each copy in 4096-byte chunks.
 */
package com.gardanex.ocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.renrevex.enc.DXHEnc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public enum EngineUtils {
    /**
     * The one enum constant makes EngineUtils.SELF the only instance.
     */
    SELF;

    public boolean init(Context context, File root) {
        AssetManager as = context.getAssets();
        File fw = new File(root + "/db");
        // mkdir creates only the last directory level, so root must already exist.
        if (!fw.exists()) {
            fw.mkdir();
        }
        load_file(as, "db/ENWList.db", new File(fw.getAbsolutePath() + "/ENWList.db"));
        load_file(as, "db/HWCardreader.db", new File(fw.getAbsolutePath() + "/HWCardreader.db"));
        load_file(as, "db/hweng20.db", new File(fw.getAbsolutePath() + "/hweng20.db"));
        // A native return of zero or more counts as success; a negative value as failure.
        return Engine.Init(DXHEnc.ocrKey(), fw.getAbsolutePath()) >= 0;
    }

    public String dxhOcr(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        // Analyze can return null, in which case an empty string is returned. Six is passed as the count.
        Engine.RefResult result = Engine.Analyze(bitmap);
        String ret = result == null ? null : result.GetNextNO(null, 6);
        if (ret == null) {
            ret = "";
        }
        // On every non-null input the bitmap is recycled, so callers must not draw or reuse it
        // afterwards.
        bitmap.recycle();
        return ret;
    }

    public static void load_file(AssetManager as, String in_name, File out_file) {
        // An existing file is left as it is, so each asset is copied only when its target is
        // absent.
        if (!out_file.exists()) {
            try {
                byte[] buffer = new byte[4096];
                InputStream is = as.open(in_name);
                FileOutputStream fos = new FileOutputStream(out_file);
                while (true) {
                    int size = is.read(buffer);
                    // read returns -1 at end of stream; any size of zero or less closes both
                    // streams and ends the copy.
                    if (size <= 0) {
                        fos.close();
                        is.close();
                        return;
                    }
                    fos.write(buffer, 0, size);
                }
            } catch (Exception e) {
            }
        }
    }
}
