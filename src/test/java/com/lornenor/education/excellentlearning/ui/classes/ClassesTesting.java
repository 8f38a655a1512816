/*
 * Static helpers for the screen tests. signIn and signOut drive the app's own login and logout.
 * start and next build activities through Robolectric and record their controllers in SCREENS.
 * closeScreens tears those down before the next sign-in or sign-out. Each step that starts or ends
 * work idles the main looper, so posted callbacks run before a test reads the screen. signIn ends
 * in settle, which watches the HTTP helper's running tags and the message-pulling thread until
 * both stay quiet. The list, text and album helpers read or feed the screens that start and next
 * returned.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.model.loginregister.LoginModelImpl;
import com.lornenor.education.excellentlearning.testsupport.AppTesting;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Common steps of the class, homework, attendance, achievement and sign-in task screens' tests: signing the app in as
 * a seeded user (the app's own login model, then the app's start-of-session data load), starting a screen with its
 * extras, waiting for the background requests, the texts on screen, calls to the app server's stand-in.
 */
public final class ClassesTesting extends AppTesting {
    /**
     * Signs the app in as the welcome and login screens do (login.do through the app's LoginModelImpl, then the chat SDK), loads
     * the user's classes as the main screen does and selects the class.
     */
    public static void signIn(String account, String password, String classId) {
        // Controllers left in SCREENS by an earlier test are destroyed first, so their pending
        // answers cannot land in this sign-in.
        closeScreens();
        // the chat SDK of an earlier test in this JVM (its state is static) signs out, as the app's sign-out does
        if (SDKManager.getInstance().getSDKInitStatus()) {
            // getSDKInitStatus is static state that outlives a test, so a second initSDK would
            // otherwise run on an SDK that is still signed in.
            SDKManager.getInstance().logout();
        }
        // the welcome screen's start: the bundled subject data (assets/SubData.json) into the local tables
        new SubjectBaseDataModelImpl().getSubjectDataForce();
        // appLogin must return exactly 100401; any other answer fails the test here, before the
        // chat SDK is started.
        assertEquals("login answer", 100401, appLogin(account, password));
        SDKManager.getInstance().initSDK();
        // initSDK only starts the sign-in, so this polls for up to 30000 ms until the SDK reports
        // it is initialised.
        waitFor("the chat SDK's sign-in", 30000, () -> SDKManager.getInstance().getSDKInitStatus());
        // This starts the loads the main screen makes, including the class list that the waits
        // below poll for.
        AccountManager.getInstance().getAppCommonData();
        // With a null classId the class and member waits are skipped, and no class is selected.
        if (classId != null) {
            waitFor("the class list", 30000, () -> ClassManager.getmInstance().getClassEntityByClassId(classId) != null);
            // the class's members come after the class (its head teacher among them)
            waitFor("the class's members", 30000, () -> new ContactDao().getHeadMasterInfo(classId) != null);
            // setCurrentClassIdInSp runs only after the class and its head teacher are stored, so
            // screens that read the current class find both.
            UserStateUtil.setCurrentClassIdInSp(classId);
        }
        // settle runs even when classId is null, because the chat pull started by initSDK reloads
        // the class list either way.
        settle();
    }

    /**
     * Waits until the sign-in's work has ended: no request of the app and no chat pull running for a second. The
     * messages pulled at sign-in make the app load its class list again, and that load empties the class table before
     * it fills it: a notice that arrives meanwhile finds no class and is lost (MessageManager needs the class).
     */
    public static void settle() {
        // A one-element array lets the lambda keep the count across polls, since a captured local
        // must be effectively final.
        final int[] quiet = {0};
        waitFor("the sign-in's requests", 30000, () -> {
            // runningRequests holds the tags of requests OkHttpUtil has in flight; an empty set
            // means none is running.
            boolean busy = !runningRequests().isEmpty();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Only a live thread named fetch_message_thread counts as busy; threads with any
                // other name are ignored.
                busy |= "fetch_message_thread".equals(t.getName()) && t.isAlive();
            }
            // Any busy poll resets the count to zero. For example, quiet for 7 polls, busy on the
            // 8th, then quiet again means 10 more quiet polls are needed.
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] >= 10;
        });
    }

    /**
     * Reads OkHttpUtil's private mRunningTags field through reflection on the singleton. The set
     * itself is returned, so each call sees its current contents.
     */
    private static java.util.Set<?> runningRequests() {
        try {
            java.lang.reflect.Field tags = OkHttpUtil.class.getDeclaredField("mRunningTags");
            tags.setAccessible(true);
            return (java.util.Set<?>) tags.get(OkHttpUtil.getInstance());
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test at once, rather than letting settle
            // poll an unknown state until it times out.
            throw new AssertionError(e);
        }
    }

    /**
     * Signs the app out as its sign-out does (requests cancelled, chat SDK signed out, data cleared) and closes the
     * screens an earlier test left open. Tests run in one JVM: call it before a test takes sessions of its own
     * (sessionOf), or the app still signed in from the test before would be told it was signed in elsewhere and sign
     * itself out in the middle of this test's sign-in.
     */
    public static void signOut() {
        closeScreens();
        // logout is skipped when neither the app nor the chat SDK holds a sign-in, so a first test
        // in a fresh JVM does nothing here.
        if (BaseManager.getInstance().getLoginInfo() != null || SDKManager.getInstance().getSDKInitStatus()) {
            AccountManager.getInstance().logout(null, false, false);
        }
        // Runs the main-thread work that logout posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in user's session ("ss"). */
    public static String session() {
        // getLoginInfo is null while no one is signed in, so this throws a NullPointerException
        // before signIn or after signOut.
        return BaseManager.getInstance().getLoginInfo().getSession();
    }

    /** Starts a screen as the app does (its own intent and extras), then lets its first requests run. */
    public static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The intent is built against the application context, as the app's own startActivity
        // would build it, so the screen reads its extras from getIntent.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // The controller is recorded before setup, so closeScreens destroys it even when setup
        // throws partway.
        SCREENS.add(controller);
        // setup takes the activity through create, start and resume, so its layout exists when the
        // test looks up views.
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screens the tests started in this JVM, closed when the next test signs in. */
    private static final List<org.robolectric.android.controller.ActivityController<?>> SCREENS = new ArrayList<>();

    /**
     * Closes the screens an earlier test left open (Robolectric keeps them, and their late answers would run in the
     * next test, with another user signed in).
     */
    public static void closeScreens() {
        // Screens are closed newest first, the reverse of the order they were started.
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            try {
                // pause, stop and destroy run the screen's own callbacks, which can cancel
                // listeners that would otherwise fire in a later test.
                SCREENS.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app itself
            }
        }
        // Cleared even when some teardowns threw, so no controller is torn down twice.
        SCREENS.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the last one started (its intent), started the same way. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue. Each call takes the
        // next screen started, and null when none was started, which makes the next line throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals("the screen started", expected.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the earlier screen started, so its extras and
        // flags are the app's own.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        SCREENS.add(controller);
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        org.junit.Assert.assertTrue(finished.getClass().getSimpleName() + " finished", finished.isFinishing());
        // The finished screen's own intent matches the caller's start-for-result, so the caller
        // gets the request code it used, with the result code and data the finished screen set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user picks a picture from the album: taps the dialog's "从手机相册选择", then picks one there. */
    public static void pickPictureFromAlbum(Activity screen) throws Exception {
        // The dialog is the latest one Robolectric saw, so the tap that opened it must come just
        // before this call.
        tap(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择"));
        answerAlbum(screen);
    }

    /** The album screen the screen started for a result answers with one picture file ("select_img_result"). */
    public static void answerAlbum(Activity screen) throws Exception {
        answerAlbum(screen, Activity.RESULT_OK);
    }

    /** The album screen answers with one picture and this result code (GetAllImageActivity's pick answers 2). */
    public static void answerAlbum(Activity screen, int resultCode) throws Exception {
        // This takes the album intent the screen started, so the album must be the screen's last
        // unconsumed start.
        Intent album = shadowOf(screen).getNextStartedActivity();
        // nanoTime in the name gives each picked picture its own file in the app's files
        // directory.
        java.io.File picture = new java.io.File(screen.getFilesDir(), "picked_" + System.nanoTime() + ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        // An 8×8 picture in one colour is enough to produce a real PNG file that the screen can
        // read or upload.
        bitmap.eraseColor(0xFF2EA7E0);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // The answer carries the file path in a string list under select_img_result, matched to
        // the album request through the album intent.
        shadowOf(screen).receiveResult(album, resultCode, new Intent().putStringArrayListExtra("select_img_result", paths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list's item (0: the first item, after the list's header rows such as XListView's pull header). */
    public static View row(android.widget.AbsListView list, int item) {
        int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        // Child views cover only the laid-out rows, so the item is offset by the headers and the
        // first visible position. For example, with 1 header and position 0 first visible, item 2
        // is child 3.
        View row = list.getChildAt(item + headers - list.getFirstVisiblePosition());
        if (row == null) {
            // A row scrolled off screen or past the end has no child view, and the failure shows
            // the adapter's count and the header count.
            throw new AssertionError("no row " + item + " in a list of " + list.getCount() + " (headers " + headers + ")");
        }
        return row;
    }

    /** The row of a list showing this text (the rows laid out on screen). */
    public static View rowWithText(android.widget.AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row's texts are joined with line breaks, so a search text without one can only
            // match inside a single view's text.
            if (String.join("\n", texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row showing \"" + text + "\" in a list of " + list.getCount());
    }

    /** The user taps a list's item (0: the first item after the header rows). */
    public static void tapRow(android.widget.AbsListView list, int item) {
        int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        // The adapter position includes the headers, as the click listener sees it from a real
        // tap; the id comes from that same position.
        list.performItemClick(row(list, item), item + headers, list.getItemIdAtPosition(item + headers));
        pause();
    }

    /** Waits until the screen shows the text (a visible text view holding it). */
    public static void waitForText(Activity activity, String text) {
        try {
            waitFor("\"" + text + "\"", 30000,
                    () -> String.join("\n", texts(activity.getWindow().getDecorView())).contains(text));
        } catch (AssertionError e) {
            // The timeout message gains the screen's class and all of its texts, to show what was
            // shown in place of the expected text.
            throw new AssertionError(e.getMessage() + " on " + activity.getClass().getSimpleName() + ", which shows "
                    + texts(activity.getWindow().getDecorView()));
        }
    }

    /**
     * The class is never instantiated; all of its helpers are static.
     */
    private ClassesTesting() {
    }
}
