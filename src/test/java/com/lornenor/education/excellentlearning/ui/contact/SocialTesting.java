package com.lornenor.education.excellentlearning.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.model.loginregister.LoginModelImpl;
import com.lornenor.education.excellentlearning.testsupport.AppTesting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps shared by the tests of the social screens (contacts, groups, conversations, albums, moments, find, files,
 * pickers, viewers, QR scanning): the program's sign-in as a seeded user (the app's login model, then the chat SDK
 * and the start-of-session data), starting a screen with its own intent, taps that let ripples and click locks pass,
 * waiting on the main looper while answers arrive, and the other side of a job (a second seeded user) as plain calls
 * to the app server's stand-in with the app's encrypted form.
 */
public final class SocialTesting extends AppTesting {
    /**
     * Display names the screens show for TEACHER and PUPIL. The job tests look for them in screen
     * texts, so they must match those accounts' names exactly.
     */
    public static final String TEACHER_NAME = "王芳";
    public static final String PUPIL_NAME = "李小明";
    /**
     * Holds only static steps and is never instantiated.
     */
    private SocialTesting() {
    }

    /** Signs in as the login screen does (login.do through LoginModelImpl), then the chat SDK and the session's data. */
    public static void signIn(String account, String password) {
        signIn(account, password, true);
    }

    /** The same, without the chat SDK when chat is false (a second sign-in within a test: another user). */
    public static void signIn(String account, String password, boolean chat) {
        // the user has let the app use the camera, the microphone and the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // the phone has its storage mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // appLogin must answer 100401. Any other answer fails the test here, before the chat SDK
        // or the session's data are touched.
        assertEquals("login answer", 100401, appLogin(account, password));
        if (chat) {
            SDKManager.getInstance().initSDK();
            // The status is polled rather than assumed after initSDK, so the SDK may still be
            // starting when initSDK returns. If it is not up within 30 s, the sign-in fails.
            waitFor("the chat SDK", 30000, () -> SDKManager.getInstance().getSDKInitStatus());
        }
        // Loaded after the login, and after the chat SDK when chat is on. pause() then lets the
        // answers reach the app before the test goes on.
        AccountManager.getInstance().getAppCommonData();
        pause();
    }

    public static String myUid() {
        return BaseManager.getInstance().getLoginInfo().getUserId();
    }

    /** Starts a screen with its own intent (extras as its callers put them) and lets its first requests go. */
    public static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(screen, intent);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible. pause() then lets
        // the requests made there answer before the screen is handed back.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        pause();
        return activity;
    }

    /** Starts the screen the given one started last (its intent), checking its class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This takes the intent out of the queue, so a second next() for the same start fails with
        // "started no screen".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        assertEquals("the screen started", expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** The intent of the screen the given one started last, left in the queue ("" class name when none). */
    public static Intent peekNext(Activity from) {
        // This leaves the intent queued, so a later next() or answer() still finds it.
        return shadowOf(from).peekNextStartedActivity();
    }

    public static void tap(Activity a, String text) {
        tap(viewWithText(a, text));
    }

    /** Taps a list row as the user does (the list's item click). */
    public static void tapRow(AdapterView<?> list, int position) {
        // getChildAt counts only the views on screen, hence the offset from the first visible
        // position. A row scrolled out of view gives a null row view.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        pause();
    }

    /** The adapter's rows of a list (without the list's headers and footers). */
    public static int rows(android.widget.ListView list) {
        // For example, 7 items with 1 header and 1 footer gives 5 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of the list's row i (counting from its first data row); the list is laid out first, at its size. */
    public static View row(android.widget.AbsListView list, int i) {
        // The list creates its row views only during layout, and no frames are drawn here.
        // Measuring and laying out at its own bounds brings them in without resizing it. A list of
        // zero size gets no rows, and the assertion below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // A GridView has no headers. With one header, first visible 0 and i = 2, the row is child
        // 3.
        int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        View v = list.getChildAt(headers + i - list.getFirstVisiblePosition());
        assertNotNull("row " + i, v);
        return v;
    }

    public static void type(View edit, String text) {
        // The view must be an EditText, or the cast throws.
        edit.requestFocus();
        ((EditText) edit).setText(text);
        pause();
    }

    /** Waits until the screen (or a dialog over it) shows a text holding this one. */
    public static void waitForText(Activity activity, String text) {
        try {
            waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), 30000,
                    () -> String.join("\n", screenTexts(activity)).contains(text));
        } catch (AssertionError e) {
            // Rethrown with the screen's texts and the latest toast at the time of failure, so the
            // message shows what was there instead.
            throw new AssertionError(e.getMessage() + "; it shows " + screenTexts(activity) + "; toast " + toast());
        }
    }

    /** The texts the screen shows, then those of its latest dialog when one is up. */
    public static List<String> screenTexts(Activity activity) {
        // Only the latest dialog is read, and only while it is showing.
        List<String> out = texts(activity.getWindow().getDecorView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.addAll(texts(d.getWindow().getDecorView()));
        }
        return out;
    }

    /** On the screen, else on its latest dialog, else on the latest popup. */
    public static View viewWithText(Activity a, String text) {
        // The screen wins over a dialog, and a dialog over a popup. A text found on the screen
        // hides the same text in a dialog above it.
        View v = viewWithText(a.getWindow().getDecorView(), text);
        Dialog d = ShadowDialog.getLatestDialog();
        if (v == null && d != null && d.isShowing()) {
            v = viewWithText(d.getWindow().getDecorView(), text);
        }
        PopupWindow p = popup();
        if (v == null && p != null && p.isShowing()) {
            v = viewWithText(p.getContentView(), text);
        }
        assertNotNull("no \"" + text + "\" on " + a.getClass().getSimpleName() + ": " + screenTexts(a), v);
        return v;
    }

    /** The view with this id inside the list row (of a ListView on the screen) that shows the text. */
    public static View inRow(Activity a, String text, int id) {
        View found = inRow(a.getWindow().getDecorView(), text, id);
        assertNotNull("no row showing \"" + text + "\" with that view: " + screenTexts(a), found);
        return found;
    }

    private static View inRow(View v, String text, int id) {
        // A row is a direct child of an AdapterView. A matching row whose view is hidden returns
        // null, so the search goes on to the later rows.
        if (v.getParent() instanceof android.widget.AdapterView && String.join("\n", texts(v)).contains(text)) {
            View part = v.findViewById(id);
            return part != null && part.isShown() ? part : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = inRow(((ViewGroup) v).getChildAt(i), text, id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The app keeps this user among the group's members (its local copy, which the group screens show). */
    public static boolean hasMember(String gid, String uid) {
        java.util.List<com.lornenor.education.excellentlearning.entity.SessionMemberBean> members =
                com.lornenor.education.excellentlearning.manager.SessionManager.getInstance().getMemberBySessionID(gid);
        if (members != null) {
            for (com.lornenor.education.excellentlearning.entity.SessionMemberBean m : members) {
                // User ids are compared without regard to case. No member list means false.
                if (uid.equalsIgnoreCase(m.mUserID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The latest dialog's view with this id. */
    public static View dialogView(int id) {
        // The latest dialog is used even when dismissed. The result is null when it has no view
        // with this id.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView().findViewById(id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast showing exactly this text (toasts since the test's start). */
    public static void waitForToast(String text) {
        // The latest toast in the failure message is read when the wait starts, not when it ends.
        waitFor("the toast \"" + text + "\" (latest: " + toast() + ")", 30000, () -> ShadowToast.showedToast(text));
    }

    /** A picture file (PNG) of the given colour in the app's files, as the camera or the album would hand one. */
    public static File picture(String name, int color) throws Exception {
        // The same name overwrites the earlier file. The 16×16 picture is a single colour.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Hands a result to the screen that started the last one for a result (the picked pictures, a scanned code). */
    public static void answer(Activity caller, int resultCode, Intent data) {
        // This takes the last started intent out of the queue, so it is called once for each
        // screen started for a result.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(caller.getClass().getSimpleName() + " started no screen", started);
        shadowOf(caller).receiveResult(started, resultCode, data);
        pause();
    }

    /** Taps the cell (album, photo, user tile: a view whose tag is its data) that shows this text. */
    public static void tapCell(Activity a, String text) {
        View v = viewWithText(a, text);
        // Walks up from the view with the text, which itself counts, to the first view whose tag
        // is a BaseData.
        while (v != null && !(v.getTag() instanceof com.lornenor.education.excellentlearning.entity.BaseData)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("no cell showing \"" + text + "\"", v);
        tap(v);
    }

    /** The views under the screen whose tag is data of this class (the cells of the album and photo lists). */
    public static List<View> cells(Activity a, Class<?> data) {
        List<View> out = new ArrayList<>();
        collectCells(a.getWindow().getDecorView(), data, out);
        return out;
    }

    private static void collectCells(View v, Class<?> data, List<View> out) {
        // An invisible or gone view is skipped together with everything under it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (data.isInstance(v.getTag())) {
            for (View seen : out) {
                // Tags are compared by identity. Parents are visited before children, so each cell
                // is kept once, as its outermost view.
                if (seen.getTag() == v.getTag()) {
                    return; // the cell's own parts carry its data too
                }
            }
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectCells(((ViewGroup) v).getChildAt(i), data, out);
            }
        }
    }

    /**
     * The phone's gallery (a device): the media provider the pickers query, listing these picture files (JPEG or PNG
     * rows with their paths) and nothing else.
     */
    public static void gallery(File... pictures) {
        // The videos are cleared too, so call videos() after gallery(), not before.
        GalleryStandIn.PICTURES.clear();
        GalleryStandIn.VIDEOS.clear();
        for (File f : pictures) {
            GalleryStandIn.PICTURES.add(f.getAbsolutePath());
        }
        Robolectric.setupContentProvider(GalleryStandIn.class, "media");
    }

    /** The phone's videos (files, each a number of milliseconds long), with the pictures already listed. */
    public static void videos(File... videos) {
        GalleryStandIn.VIDEOS.clear();
        for (File f : videos) {
            GalleryStandIn.VIDEOS.add(f.getAbsolutePath());
        }
        Robolectric.setupContentProvider(GalleryStandIn.class, "media");
    }

    public static final class GalleryStandIn extends android.content.ContentProvider {
        static final List<String> PICTURES = new ArrayList<>();
        static final List<String> VIDEOS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                                             String order) {
            // Pictures and videos share these columns. A picture's duration is 0 and each video's
            // is 15000 ms.
            String[] columns = {"_id", "_data", "mime_type", "date_added", "date_modified", "_size", "duration",
                    "bucket_display_name"};
            android.database.MatrixCursor all = new android.database.MatrixCursor(columns);
            android.database.MatrixCursor c = all;
            // Any other URI answers an empty cursor with these columns.
            if (uri.toString().contains("/images/")) {
                // Pictures take ids from 1 and videos from 101, so the two don't clash below 100
                // pictures. date_added and date_modified equal the id, so ordering by date keeps
                // the order the files were given.
                int id = 1;
                for (String path : PICTURES) {
                    File f = new File(path);
                    c.addRow(new Object[]{id, path, path.endsWith(".png") ? "image/png" : "image/jpeg", id, id, f.length(),
                            0, "Camera"});
                    id++;
                }
            } else if (uri.toString().contains("/video/")) {
                int id = 101;
                for (String path : VIDEOS) {
                    c.addRow(new Object[]{id, path, "video/mp4", id, id, new File(path).length(), 15000, "Camera"});
                    id++;
                }
            }
            // No projection means every column.
            if (projection == null) {
                return all;
            }
            // the columns asked for, in their order
            android.database.MatrixCursor asked = new android.database.MatrixCursor(projection);
            for (all.moveToPosition(-1); all.moveToNext(); ) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // An unknown column gives null. Strings stay strings and everything else is
                    // read as a long. For example, {"_data", "width"} gives {path, null}.
                    int index = all.getColumnIndex(projection[i]);
                    row[i] = index < 0 ? null : (all.getType(index) == android.database.Cursor.FIELD_TYPE_STRING
                            ? all.getString(index) : (Object) all.getLong(index));
                }
                asked.addRow(row);
            }
            return asked;
        }

        /** The media scanner: a file handed to the camera is "scanned" as itself. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // The extras' stream is handed back as it came. Otherwise a file URI is made of arg.
            // With neither, the bundle is empty.
            if (extras != null && extras.getParcelable(android.content.Intent.EXTRA_STREAM) != null) {
                out.putParcelable(android.content.Intent.EXTRA_STREAM, extras.getParcelable(android.content.Intent.EXTRA_STREAM));
            } else if (arg != null) {
                out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            }
            return out;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Nothing is stored: there is no type, insert gives null, and delete and update change
            // 0 rows.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static void assertShown(Activity a, String text) {
        // Checked once with no waiting, unlike waitForText.
        assertTrue("\"" + text + "\" on " + a.getClass().getSimpleName() + ": " + screenTexts(a),
                String.join("\n", screenTexts(a)).contains(text));
    }
}
