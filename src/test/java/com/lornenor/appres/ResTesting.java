package com.lornenor.appres;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;

import org.json.JSONObject;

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
 * Common steps of the resource-centre and whiteboard tests: waiting for the background requests, the texts on screen,
 * and another user's calls to the app server's stand-in (another device: its login.do and the app's encrypted form).
 */
public final class ResTesting {
    public static final String PUPIL_ACCOUNT = "lixiaoming";
    public static final String PUPIL_PASSWORD = "Pupil123";

    /** Signs in with the app's encrypted form (login.do); answers the "user" object (uid, ss, rname...). */
    public static JSONObject login(String account, String password) throws Exception {
        JSONObject answer = call("https://api.example/hq/3.1.6/login.do", null, "acc", account, "pwd", password);
        if (answer.getInt("errcode") != 0) {
            throw new AssertionError("login failed: " + answer);
        }
        return answer.getJSONObject("user");
    }

    /** A call to the app server with the app's encrypted form and the session (if any); answers the decrypted JSON. */
    public static JSONObject call(String url, String session, String... nameValues) throws Exception {
        StringBuilder body = new StringBuilder(session == null ? "" : field("ss", session));
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(field(nameValues[i], nameValues[i + 1]));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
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

    private static String field(String name, String value) throws Exception {
        return URLEncoder.encode(BaseApiParams.encrypt(name), "UTF-8") + "=" + URLEncoder.encode(BaseApiParams.encrypt(value), "UTF-8");
    }

    /** Runs the main looper (a little time on) until the condition holds; fails after the timeout. */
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

    /** Lets the click lock of the screens (500 ms) pass. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The texts of the visible text views under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private ResTesting() {
    }
}
