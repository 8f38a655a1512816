package com.lornenor.education.excellentlearning.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.testsupport.AppTesting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for the start screens (welcome, login, main, mine, news, accredit): driving screens under
 * Robolectric against the stand-in (the seeded school of stubs/server: teacher wangfang / Teach123, pupil
 * lixiaoming / Pupil123).
 */
public final class Screens {
    /**
     * The same seeded users as AppTesting.
     */
    public static final String TEACHER = "wangfang";
    public static final String TEACHER_PWD = "Teach123";
    public static final String PUPIL = "lixiaoming";
    public static final String PUPIL_PWD = "Pupil123";
    public static final String PUPIL_PHONE = "13800000002";

    private Screens() {
    }

    public static void idle() {
        // Runs only what is due now; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Unlike AppTesting.waitFor, this returns false on timeout instead of throwing, so callers
        // assert on the result.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // the main looper's clock moves on too: models post some answers with a delay
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last idle and check, so an answer that came at the deadline still counts.
        idle();
        return condition.getAsBoolean();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and makes the screen visible. The idle then runs what
        // those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen the given one asked for last, with its intent (or null when it asked for none). */
    public static Activity startNext(Activity from) {
        // Takes the intent off the recorded ones, unlike the peek in nextScreen.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(screen, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the given one started last, without starting it: its class name, or "" when none. */
    public static String nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? "" : next.getComponent().getClassName();
    }

    public static void click(View view) {
        // Unlike AppTesting.tap, the clock does not move afterwards, so click locks and animations
        // do not pass.
        AppTesting.assertTappable(view);
        view.performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first visible view under root showing exactly this text. */
    public static View withText(View root, String text) {
        return AppTesting.viewWithText(root, text);
    }

    /** The toolbar text button of a screen (their right-hand buttons are inflated into the tool bar). */
    public static View button(Activity activity, String text) {
        // Searches the whole decor view, because toolbar buttons lie outside the content view.
        View v = withText(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        return v;
    }

    /** Confirms the picker that popped up last (the wheel pickers keep their first entry selected). */
    public static void confirmLatestPopup(String... confirmTexts) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null) {
            throw new AssertionError("no picker popped up");
        }
        // The texts are tried in order, and the first one found is clicked. Nothing is scrolled,
        // so the first entry stays selected.
        for (String t : confirmTexts) {
            View v = withText(popup.getContentView(), t);
            if (v != null) {
                click(v);
                return;
            }
        }
        throw new AssertionError("the picker has no confirm button");
    }

    /**
     * The program's start: the launcher screen as the system starts it (not the first start of this install, so
     * no guide pages), which loads the district data and moves on to the login screen; returns that screen.
     */
    public static com.lornenor.education.excellentlearning.ui.login.LoginActivity startProgram() {
        // Records this build's version and marks the first launch as done, so the welcome screen
        // shows no guide pages.
        com.lornenor.education.base.utils.UserStateUtil.setAppVersion(
                com.mirenor.hqutilslibrary.common.SystemInfo.getClientVersion(RuntimeEnvironment.getApplication()));
        com.lornenor.education.base.utils.UserStateUtil.setIsFirstLauch();
        // ACTION_MAIN with CATEGORY_LAUNCHER, as the system starts the app.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(
                RuntimeEnvironment.getApplication(), com.lornenor.education.excellentlearning.ui.welcome.WelcomeActivity.class.getName());
        Activity welcome = start(com.lornenor.education.excellentlearning.ui.welcome.WelcomeActivity.class, launcher);
        // Three seconds of looper time for the welcome screen's delays, then up to ten real
        // seconds for the district data.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        if (!waitFor(() -> !nextScreen(welcome).isEmpty(), 10000)) {
            throw new AssertionError("the start screen went nowhere");
        }
        // The cast fails if the next screen is not the login screen.
        return (com.lornenor.education.excellentlearning.ui.login.LoginActivity) startNext(welcome);
    }

    /** Signs in through the app's own login model (the program's sign-in); true when the server accepted. */
    public static boolean signIn(String account, String password) {
        // 100401 is the login model's success answer.
        if (AppTesting.appLogin(account, password) != 100401) {
            return false;
        }
        // as the login screen does on success; the chat SDK keeps static state, which outlives the Application of
        // an earlier test in this JVM: its log receiver counts as registered though this Application has none
        forgetChatReceiver();
        com.lornenor.education.excellentlearning.manager.SDKManager.getInstance().initSDK();
        idle();
        return true;
    }

    private static void forgetChatReceiver() {
        try {
            java.lang.reflect.Field registered = com.calvodor.sdkbase.session.SessionManager2.class
                    .getDeclaredField("receiverRegistered");
            registered.setAccessible(true);
            // A null target, because the field is static. A renamed field fails the test through
            // the AssertionError below.
            registered.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in's "SMS": the last verification code sent to this phone. */
    public static String sms(String phone) throws Exception {
        return get("https://api.example/standin/sms?phone=" + URLEncoder.encode(phone, "UTF-8"));
    }

    /** A plain GET to a stand-in, its body text ("" for an error status). */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A non-2xx status gives "" rather than an exception. A failed connection still
            // throws.
            if (c.getResponseCode() / 100 != 2) {
                return "";
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Trimmed, so a trailing line break is not part of a code.
                return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        } finally {
            // Disconnects on every path, the "" one included.
            c.disconnect();
        }
    }
}
