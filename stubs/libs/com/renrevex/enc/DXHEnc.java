// Stand-in for the OCR engine vendor's key class (com.renrevex.enc, not served): hands out the engine's licence key,
// which the stand-in engine library (stubs/native/hvocr.c) checks in init.
package com.renrevex.enc;

import java.nio.charset.StandardCharsets;

public final class DXHEnc {

    public static byte[] ocrKey() {
        return "hvocr-standin-key".getBytes(StandardCharsets.US_ASCII);
    }

    private DXHEnc() {
    }
}
