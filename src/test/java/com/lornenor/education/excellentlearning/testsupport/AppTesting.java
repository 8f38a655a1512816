package com.lornenor.education.excellentlearning.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.entity.httpparams.LoginApiParams;
import com.lornenor.education.excellentlearning.model.loginregister.LoginModelImpl;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps the screens' tests share: the seeded users, waiting on the main looper while answers arrive, the texts on
 * screen, and the other side of a job (another device) as plain calls to the app server's stand-in with the app's
 * encrypted form.
 */
public class AppTesting {
    public static final String TEACHER = "wangfang";
    public static final String TEACHER_PASSWORD = "Teach123";
    public static final String TEACHER_UID = "7c1e0a52-3f4b-4d6e-8a9b-1c2d3e4f5a01";
    public static final String PUPIL = "lixiaoming";
    public static final String PUPIL_PASSWORD = "Pupil123";
    public static final String PUPIL_UID = "7c1e0a52-3f4b-4d6e-8a9b-1c2d3e4f5a02";
    /** The seeded class 三年级1班 (head teacher 王芳, pupil 李小明). */
    public static final String SEEDED_CLASS = "9d8e7f60-1a2b-4c3d-8e4f-5a6b7c8d9e01";
    public static final String API = "https://api.example/hq/3.1.6/";

    /** Lets the screens' click locks (500 ms), ripple animations and short delays pass. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** Runs the main looper (the clock a little on each round) until the condition holds; fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs the app in as its login screen does (login.do through LoginModelImpl); the model's answer (100401: signed in). */
    public static int appLogin(String account, String password) {
        // the phone's storage stays where the app first found it: Robolectric gives each test new storage, but the
        // app's folders (Constants.ROOT_PATH) and the file provider's roots are kept in statics for the whole JVM
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new java.io.File(com.lornenor.education.excellentlearning.entity.Constants.ROOT_PATH).getParentFile().toPath());
        final Message[] answer = new Message[1];
        new LoginModelImpl().login(new LoginApiParams(account, password), msg -> answer[0] = Message.obtain(msg));
        waitFor("login", 30000, () -> answer[0] != null);
        return answer[0].what;
    }

    /** Taps a view, then lets the click lock and a ripple's animation (which acts at its end) pass. */
    public static void tap(View view) {
        assertTappable(view);
        view.performClick();
        pause();
    }

    /** Fails, as a finger would, on a view that is missing, not shown, or shows no part of itself on the screen. */
    public static void assertTappable(View view) {
        assertNotNull("nothing to tap", view);
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError(name + " can't be tapped: shown " + view.isShown() + ", " + view.getWidth() + " x " + view.getHeight()
                    + (view.getWidth() > 0 && view.getHeight() > 0 ? ", off the screen" : ""));
        }
    }

    /** The view, after a finger scrolled what holds it (a scroll view, a list) until it is on the screen. */
    public static View scrolledTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        return view;
    }

    /** The popup a screen showed last (the wheel pickers, the record window). */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts of the visible text views under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The visible view under root showing exactly this text (null when none). */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = viewWithText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A call with the app's encrypted form and a session (if any) to a path of the app server (or a whole address);
     * the decrypted JSON answer.
     */
    public static JSONObject call(String path, String session, String... nameValues) throws Exception {
        StringBuilder body = new StringBuilder(session == null ? "" : field("ss", session));
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(field(nameValues[i], nameValues[i + 1]));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(API), path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(BaseApiParams.desEncrypt(bytes.toString("UTF-8")));
    }

    /** Signs a seeded user in on another device (login.do); answers the "user" object (uid, ss, rname...). */
    public static JSONObject login(String account, String password) throws Exception {
        JSONObject answer = call("login.do", null, "acc", account, "pwd", password);
        assertEquals(answer.toString(), 0, answer.getInt("errcode"));
        return answer.getJSONObject("user");
    }

    /**
     * A session of a seeded user for the other side of a job. A sign-in ends that user's earlier session: take the
     * other user's session, never the app's own user's, or take it before the app signs in.
     */
    public static String sessionOf(String account, String password) throws Exception {
        return login(account, password).getString("ss");
    }

    private static String field(String name, String value) throws Exception {
        return URLEncoder.encode(BaseApiParams.encrypt(name), "UTF-8") + "=" + URLEncoder.encode(BaseApiParams.encrypt(value), "UTF-8");
    }

    protected AppTesting() {
    }
}
