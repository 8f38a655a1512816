package com.lornenor.education.excellentlearning.testsupport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;

/** Draws an activity's decor view into a Bitmap and writes it as PNG (needs @GraphicsMode(NATIVE)). */
public final class Screenshots {
    private Screenshots() {}

    /** The picture a view shows on a white screen: pictures (Fresco's fade-in) start to show at their first draw. */
    public static Bitmap draw(View view) {
        // createBitmap throws for a width or height of 0, so the view must be laid out first;
        // write makes sure of that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // One second of looper time between the draws lets the fade-ins the first draw started
        // finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clears the first draw; transparent parts come out white.
        bitmap.eraseColor(android.graphics.Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File write(Activity activity, File png) throws IOException {
        // Runs pending work, a layout among it, before the size is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth();
        int h = root.getHeight();
        if (w == 0 || h == 0) { // not laid out yet: use the display size
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = draw(root);
        // getAbsoluteFile gives a bare file name a parent. mkdirs returning false for an existing
        // directory is harmless.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
