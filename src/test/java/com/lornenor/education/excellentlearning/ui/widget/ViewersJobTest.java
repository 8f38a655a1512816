/*
 * Robolectric tests of the image viewers. They cover ZoomLookImagesActivity paging through
 * generated pictures and saving one, LookImagesActivity given no paths, and the chat's
 * full-picture activity, opened either from a received message or from a built ImageMessage. Two
 * recursive helpers, pager and findById, search the whole decor view instead of asking the
 * activity for a view by id. Touch events are built with MotionEvent.obtain and sent straight to
 * the image view, to tell a double tap from a single tap.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import chat.demo.ui.RKCloudChatMsgActivity;
import chat.demo.ui.RKCloudChatViewImagesActivity;
import chat.demo.ui.widget.RKCloudChatTouchImageView;

import com.calvodor.ChatTesting;
import com.calvodor.chat.ImageMessage;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.widget.touchview.LookImagesActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Job 10: the image viewers — pictures looked at one by one (paged, saved to the phone), a picture received in a
 * conversation opened in full (fetched from the chat cloud first).
 */
@RunWith(HttpClient45Runner.class)
public class ViewersJobTest {

    /**
     * Depth-first search that checks children in index order and answers the first ViewPager
     * found, or null when the tree has none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void pageThroughPicturesAndSaveOne() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"one", "two", "three"}) {
            // ORing with 0xFF000000 keeps each picture fully opaque while its name's hashCode
            // gives it its own colour.
            paths.add(picture(name, 0xFF000000 | name.hashCode()).getAbsolutePath());
        }
        Bundle extras = new Bundle();
        extras.putString(ZoomLookImagesActivity.KEY_TYPE, ZoomLookImagesActivity.LOOK_TPYE_SEE);
        extras.putStringArrayList(ZoomLookImagesActivity.KEY_PATH, paths);
        // Position 1 opens the second of three pictures, so the counter must read 2/3: the
        // position plus one, over the list size.
        extras.putInt(ZoomLookImagesActivity.KEY_POSITION, 1);
        ZoomLookImagesActivity viewer = start(ZoomLookImagesActivity.class, extras);
        assertShown(viewer, "2/3");
        ViewPager pages = pager(viewer.getWindow().getDecorView());
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(2);
        pause();
        assertShown(viewer, "3/3");
        // a long press offers "保存": the picture goes to the phone's saved files
        File saved = new File(ViewTools.getSavePath(), "three.png");
        // The target is deleted first so the wait can only pass on a fresh save. File.length() is
        // 0 for a missing file, and the wait ends when the saved file's length equals the
        // source's.
        saved.delete();
        // The menu choice is made by calling disposeEvent(0) on the viewer directly, not through a
        // long press.
        viewer.disposeEvent(0);
        long size = new File(paths.get(2)).length();
        waitFor("the picture saved", 30000, () -> saved.length() == size);
        tap(viewer.findViewById(R.id.back_iv));
        assertTrue(viewer.isFinishing());
    }

    /** A moment's pictures opened with none to show (a moment of text only): the viewer closes itself. */
    @Test
    public void aViewerWithNoPicturesClosesItself() {
        // Only the storage read permission is granted, with no sign-in and no paths; the activity
        // must already be finishing when start returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Bundle extras = new Bundle();
        extras.putString(LookImagesActivity.KEY_TYPE, LookImagesActivity.LOOK_TPYE_SEE);
        assertTrue(start(LookImagesActivity.class, extras).isFinishing());
    }

    @Test
    public void aPictureReceivedInAConversationOpenedInFull() throws Exception {
        ChatTesting.Peer pupil = new ChatTesting.Peer(ChatTesting.PUPIL);
        signIn(TEACHER, TEACHER_PASSWORD);
        Bundle extras = new Bundle();
        extras.putString("type", "single");
        extras.putString("chatid", PUPIL_UID);
        RKCloudChatMsgActivity chat = start(RKCloudChatMsgActivity.class, extras);
        File photo = picture("homework_photo", 0xFF8E24AA);
        // The peer sends the PNG's bytes as an "image" file message to the teacher, and the open
        // conversation must then show a visible msg_image view.
        pupil.sendFile(ChatTesting.TEACHER, "image", photo.getName(), "image/png", Files.readAllBytes(photo.toPath()));
        waitFor("the picture in the conversation", 30000, () -> findById(chat.getWindow().getDecorView(), R.id.msg_image) != null);
        View image = findById(chat.getWindow().getDecorView(), R.id.msg_image);
        View clickable = image;
        // The image view may have no click listener of its own, so the loop climbs to the nearest
        // parent that has one. It ends at null if none does, and the assert catches that.
        while (clickable != null && !clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        assertNotNull("a tappable picture", clickable);
        tap(clickable);
        RKCloudChatViewImagesActivity full = next(chat, RKCloudChatViewImagesActivity.class);
        ImageView shown = full.findViewById(R.id.chat_view_image_iv);
        // Shown means a drawable is set and the chat_view_image_pb progress view is no longer
        // visible, which is how the finished fetch is detected.
        waitFor("the picture fetched and shown", 30000, () -> shown.getDrawable() != null
                && full.findViewById(R.id.chat_view_image_pb).getVisibility() != View.VISIBLE);
        // A single tap on the shown picture must close the full view.
        tap(shown);
        assertTrue(full.isFinishing());
    }

    /** A picture sent in a conversation opened in full: a double tap zooms it and leaves it open, a single tap closes it. */
    @Test
    public void aDoubleTapZoomsTheFullPictureAndATapClosesIt() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        Bundle extras = new Bundle();
        // Built through ImageMessage.buildMsg from a local file path, so no conversation is needed
        // to open the viewer.
        extras.putParcelable("key_msgobj", ImageMessage.buildMsg(PUPIL_UID, picture("blackboard", 0xFF2E7D32).getAbsolutePath()));
        RKCloudChatViewImagesActivity full = start(RKCloudChatViewImagesActivity.class, extras);
        RKCloudChatTouchImageView shown = full.findViewById(R.id.chat_view_image_iv);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs at the same point, the second down 100 ms after the first and each up
        // 50 ms after its down, fall well inside the platform's double-tap timeout.
        for (long down : new long[]{t, t + 100}) {
            shown.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
            shown.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        pause();
        assertFalse(full.isFinishing());
        assertTrue(shown.isZoomed());
        // A fresh time base keeps this tap from pairing with the earlier ones; after pause() this
        // single tap must finish the activity.
        t = SystemClock.uptimeMillis();
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        pause();
        assertTrue(full.isFinishing());
    }

    /**
     * Depth-first search for the first view with the id that isShown() also accepts (the view and
     * all its ancestors visible and attached), so hidden views with the same id are skipped.
     */
    private static View findById(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findById(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

}
