package com.rm.freedrawview;

import android.content.res.Resources;

/**
 * Unit helpers of the drawing views.
 */
public final class FreeDrawHelper {

    public static float convertDpToPixels(float dp) {
        // Uses the whole system's density: at 2.0, 12 dp gives 24 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    private FreeDrawHelper() {
    }
}
