/*
 * Robolectric tests of the picture and video pickers. The picture tests fill the gallery with
 * generated images and open PictureSelectorActivity or GetAllImageActivity with extras for the
 * limit, the camera tile and the crop action. They lay out the grid so its cells exist, tap them,
 * and read the chosen paths from the result intent. writtenByAnotherApp answers an intent meant
 * for the camera or crop app by writing bytes into the URI it carries, and answer(...) then
 * returns RESULT_OK. The video tests list a clip, preview it and follow the choice back through
 * VideoSelectorActivity.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.AudioBean;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.PictureSelectorActivity;
import com.lornenor.education.excellentlearning.ui.widget.getallvideo.PreviewVideosActivity;
import com.lornenor.education.excellentlearning.ui.widget.getallvideo.VideoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Job 9: picking pictures (from the gallery, at most so many; a photo taken with the camera) and videos (from the
 * phone's videos, previewed, chosen).
 */
@RunWith(HttpClient45Runner.class)
public class PickerJobTest {

    /**
     * A RecyclerView has no child views until it is measured and laid out, and until then
     * getChildAt(0) answers null. The grid is measured at exactly 1080x1920 and laid out at that
     * size so the visible cells exist.
     */
    private static void layOut(RecyclerView grid) {
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    /** What another app, given an address with the grant to write it, writes there (a photo, a crop); its bytes. */
    private static byte[] writtenByAnotherApp(Intent started, Uri address, File content) throws Exception {
        assertEquals(ContentResolver.SCHEME_CONTENT, address.getScheme());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        byte[] bytes = Files.readAllBytes(content.toPath());
        // Writes through the application's ContentResolver. The bytes are returned so the caller
        // can compare them with the file whose path the activity hands back.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(address)) {
            out.write(bytes);
        }
        return bytes;
    }

    @Test
    public void pickPicturesAtMostTwoAndAPhotoFromTheCamera() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        File a = picture("a", 0xFFE53935);
        File b = picture("b", 0xFF1E88E5);
        File c = picture("c", 0xFF43A047);
        gallery(a, b, c);

        Bundle extras = new Bundle();
        // The limit is 2 with none chosen before (list size 0), so the third tap below must be
        // refused.
        extras.putInt(PictureSelectorActivity.SELECT_IMG_COUNT, 2);
        extras.putInt(PictureSelectorActivity.SELECT_IMG_LIST_SIZE, 0);
        extras.putString("type", GetAllImageActivity.TYPE_NO_CAMERA);
        extras.putString(PictureSelectorActivity.ACTION, GetAllImageActivity.TYPE_CAMERA_NO_CUT);
        PictureSelectorActivity picker = start(PictureSelectorActivity.class, extras);
        RecyclerView grid = picker.findViewById(R.id.toggle_image_grid);
        // With TYPE_NO_CAMERA the grid holds only the three gallery pictures, so the count is 3;
        // with TYPE_CAMERA below, the camera tile adds a fourth cell. The toast in the message is
        // read once, when waitFor is called.
        waitFor("the gallery (" + toast() + ")", 30000, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        layOut(grid);
        tap(grid.getChildAt(0).findViewById(R.id.look_image_item_select_iv));
        tap(grid.getChildAt(1).findViewById(R.id.look_image_item_select_iv));
        // a third is one too many
        tap(grid.getChildAt(2).findViewById(R.id.look_image_item_select_iv));
        // The refusal text is select_images_max formatted with "2".
        assertEquals(picker.getString(R.string.select_images_max, "2"), toast());
        tap(picker.findViewById(R.id.finish));
        assertTrue(picker.isFinishing());
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra(PictureSelectorActivity.SELECT_IMG_RESULT);
        assertEquals(2, chosen.size());
        // Only requires that b or c is among the two chosen, so the order in which the grid shows
        // the three pictures does not matter.
        assertTrue(chosen.contains(c.getAbsolutePath()) || chosen.contains(b.getAbsolutePath()));

        // the camera tile: the camera (a device) takes the photo into the file it is given
        Bundle camera = new Bundle();
        camera.putInt(GetAllImageActivity.SELECT_IMG_COUNT, 1);
        camera.putString("type", GetAllImageActivity.TYPE_CAMERA);
        camera.putString(GetAllImageActivity.ACTION, GetAllImageActivity.TYPE_CAMERA_NO_CUT);
        GetAllImageActivity all = start(GetAllImageActivity.class, camera);
        RecyclerView cells = all.findViewById(R.id.get_all_image_rv);
        waitFor("the gallery with the camera tile", 30000, () -> cells.getAdapter() != null && cells.getAdapter().getItemCount() == 4);
        layOut(cells);
        // Cell 0 is the camera tile; tapping it must start ACTION_IMAGE_CAPTURE with an
        // EXTRA_OUTPUT URI for the photo.
        tap(cells.getChildAt(0).findViewById(R.id.show_all_image_item_camera_ll));
        Intent shot = peekNext(all);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        byte[] photo = writtenByAnotherApp(shot, output, picture("shot", 0xFFFFB300));
        // RESULT_OK with no data, as a camera gives when it wrote to EXTRA_OUTPUT. The activity
        // must then finish with SELECT_IMG_RESULT_CODE and a path whose file holds exactly the
        // photo's bytes.
        answer(all, Activity.RESULT_OK, null);
        assertTrue(all.isFinishing());
        assertEquals(GetAllImageActivity.SELECT_IMG_RESULT_CODE, shadowOf(all).getResultCode());
        assertArrayEquals(photo, Files.readAllBytes(new File(shadowOf(all).getResultIntent()
                .getStringArrayListExtra(GetAllImageActivity.SELECT_IMG_RESULT).get(0)).toPath()));
    }

    /** A head picture: the camera takes it, then the crop tool reads it and writes the crop (both other apps). */
    @Test
    public void aHeadPictureIsTakenAndCroppedByOtherApps() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        // An empty gallery, so the grid holds only the camera tile and the count is 1.
        gallery();
        Bundle head = new Bundle();
        head.putInt(GetAllImageActivity.SELECT_IMG_COUNT, 1);
        head.putInt(GetAllImageActivity.SELECT_IMG_LIST_SIZE, 0);
        head.putString("type", GetAllImageActivity.TYPE_CAMERA);
        // With ACTION_CAMERA_CUT, the camera result must lead to a second intent, the crop, before
        // any result is returned.
        head.putString(GetAllImageActivity.ACTION, GetAllImageActivity.ACTION_CAMERA_CUT);
        GetAllImageActivity all = start(GetAllImageActivity.class, head);
        RecyclerView cells = all.findViewById(R.id.get_all_image_rv);
        waitFor("the camera tile", 30000, () -> cells.getAdapter() != null && cells.getAdapter().getItemCount() == 1);
        layOut(cells);
        tap(cells.getChildAt(0).findViewById(R.id.show_all_image_item_camera_ll));
        Intent shot = peekNext(all);
        byte[] photo = writtenByAnotherApp(shot, shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture("face", 0xFFFFB300));
        answer(all, Activity.RESULT_OK, null);

        Intent crop = peekNext(all);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(ContentResolver.SCHEME_CONTENT, crop.getData().getScheme());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = all.getContentResolver().openInputStream(crop.getData())) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        // the grant reaches the output only through the ClipData
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output must equal ClipData item 0, so the write grant checked in writtenByAnotherApp
        // covers the crop output too.
        assertEquals(cropped, crop.getClipData().getItemAt(0).getUri());
        byte[] face = writtenByAnotherApp(crop, cropped, picture("cropped", 0xFF6D4C41));
        // The second RESULT_OK finishes the picker, and the returned path must hold the cropped
        // bytes, not the photo's.
        answer(all, Activity.RESULT_OK, null);
        assertTrue(all.isFinishing());
        assertArrayEquals(face, Files.readAllBytes(new File(shadowOf(all).getResultIntent()
                .getStringArrayListExtra(GetAllImageActivity.SELECT_IMG_RESULT).get(0)).toPath()));
    }

    @Test
    public void pickAVideoAfterPreviewingIt() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        // 2048 zero bytes are enough, because the frame the selector needs comes from
        // ShadowMediaMetadataRetriever, not from decoding the file.
        File clip = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "sports_day.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        gallery();
        videos(clip);
        // the platform's video decoder (a device) reads a first frame from it
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(32, 18, android.graphics.Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF00897B);
        // The frame is registered under a data source built from the clip's absolute path, the
        // same path given to videos(clip).
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(
                org.robolectric.shadows.util.DataSource.toDataSource(clip.getAbsolutePath()), -1, frame);
        VideoSelectorActivity videos = start(VideoSelectorActivity.class, (Bundle) null);
        RecyclerView grid = videos.findViewById(R.id.recyclerview);
        // The grid is filled by the time start returns, so the count is checked at once without a
        // wait.
        assertEquals(1, grid.getAdapter().getItemCount());
        layOut(grid);
        assertShown(videos, "00:15");
        tap(grid.getChildAt(0).findViewById(R.id.select_img_content));
        PreviewVideosActivity preview = next(videos, PreviewVideosActivity.class);
        tap(preview.findViewById(R.id.finish));
        assertTrue(preview.isFinishing());
        // The preview's result carries an AudioBean under "video" whose mPath is the clip's path.
        AudioBean picked = shadowOf(preview).getResultIntent().getParcelableExtra("video");
        assertEquals(clip.getAbsolutePath(), picked.mPath);
        // the choice goes back to whoever opened the videos
        shadowOf(videos).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        pause();
        // The selector must then finish and pass the same AudioBean on, so the choice goes through
        // both screens.
        assertTrue(videos.isFinishing());
        assertEquals(clip.getAbsolutePath(), ((AudioBean) shadowOf(videos).getResultIntent().getParcelableExtra("video")).mPath);
    }

    /** A video the phone cannot make a picture of (no thumbnail, no frame) is still listed and previewed. */
    @Test
    public void aVideoWithoutAPictureIsStillListedAndPreviewed() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        // Unlike the clip above, no frame is registered for this file, and 16 bytes give nothing
        // to decode.
        File broken = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "unreadable.mp4");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[16]);
        }
        gallery();
        videos(broken);
        VideoSelectorActivity videos = start(VideoSelectorActivity.class, (Bundle) null);
        RecyclerView grid = videos.findViewById(R.id.recyclerview);
        // No count wait here: cell 0 must exist right after layout and still open the preview.
        layOut(grid);
        tap(grid.getChildAt(0).findViewById(R.id.select_img_content));
        PreviewVideosActivity preview = next(videos, PreviewVideosActivity.class);
        tap(preview.findViewById(R.id.finish));
        assertEquals(broken.getAbsolutePath(), ((AudioBean) shadowOf(preview).getResultIntent().getParcelableExtra("video")).mPath);
    }
}
