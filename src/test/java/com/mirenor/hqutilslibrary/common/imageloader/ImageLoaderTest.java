/*
 * Writes a PNG into the cache directory and initialises the ImageLoader with that directory. It
 * shows the file in a SimpleDraweeView, then polls the view's Fresco drawable tree until a bitmap
 * appears. The 40x30 size is checked to confirm the decoded file, not some other image, was shown.
 */
package com.mirenor.hqutilslibrary.common.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A picture shown through the app's image loader (Fresco): a file URL ends up as the view's bitmap. Fresco decodes into
 * reused bitmaps (BitmapFactory inBitmap), which only Robolectric's native graphics honours.
 */
@RunWith(HttpClient45Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void fileImageIsShownInDraweeView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getCacheDir();
        File picture = new File(dir, "picture.png");
        // Width and height differ, so a swapped decode would fail the size checks.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The loader must be initialised before displayImage; both paths point into the activity's
        // cache directory.
        ImageLoader.getInstance().initImageLoader(activity.getApplicationContext(), new ImageLoaderConfig.Builder()
                .setBaseDirectoryPath(dir.getAbsolutePath()).setHeadPhotoSavePath(dir.getAbsolutePath() + "/head/").create());

        SimpleDraweeView view = new SimpleDraweeView(activity);
        // The view is 200x200, so the checked 40x30 is the decoded picture's size, not the view's.
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        // getUrlByType with type 1 turns the absolute path into the URL displayImage loads.
        ImageLoader.getInstance().displayImage(view, ImageLoader.getInstance().getUrlByType(picture.getAbsolutePath(), 1));

        Bitmap shown = null;
        // Each pass idles the main looper so Fresco's results are delivered, then searches the
        // drawables and sleeps 20 ms, for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; shown == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = findBitmap(view.getTopLevelDrawable());
            Thread.sleep(20);
        }
        assertNotNull("no picture shown", shown);
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    /**
     * Searches depth first for the first BitmapDrawable. It follows a ForwardingDrawable's current
     * drawable and an ArrayDrawable's layers in index order. Any other drawable type, or a tree
     * with no bitmap yet, gives null.
     */
    private static Bitmap findBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof ForwardingDrawable) {
            return findBitmap(((ForwardingDrawable) drawable).getCurrent());
        }
        if (drawable instanceof ArrayDrawable) {
            for (int i = 0; i < ((ArrayDrawable) drawable).getNumberOfLayers(); i++) {
                Bitmap found = findBitmap(((ArrayDrawable) drawable).getDrawable(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
