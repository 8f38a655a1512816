package com.ixnevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galnerex.mrouter.core.BuildConfigs;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ixnevel modules' tests' common steps: what App does for the modules (BuildConfigs.init, Fresco), the pupil's
 * sign-in to the app server and the exchange of its session for the platform's token (what the app's student
 * screens do before opening a module: RequestUtil.requestTokenByZjh, then BuildConfigs.setAccessToken), a
 * device that can play the sound files it has (the media player learns a file's length from its WAV header),
 * and waiting for background work.
 */
public final class XsTesting {
    public static final String PUPIL = "13800000002";
    public static final String PUPIL_PASSWORD = "Pupil123";

    /** App.onCreate's module setup, then the pupil signed in to the platform. */
    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (BuildConfigs.getInstance().getApplication() != app) {
            // the app's App does this when it is in the build (BuildConfigs.init; Fresco in the base library)
            BuildConfigs.init(app);
        }
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        ShadowMediaPlayer.setMediaInfoProvider(XsTesting::mediaInfo);
        String session = appLogin(PUPIL, PUPIL_PASSWORD);
        final String[] token = new String[1];
        RequestUtil request = RequestUtil.newInstance();
        request.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<String>() {
            @Override
            public void onSuccessful(RequestTypeEnum type, String loginToken) {
                token[0] = loginToken;
            }

            @Override
            public void onFailed(String error) {
                token[0] = "failed: " + error;
            }
        };
        request.requestTokenByZjh(PUPIL, session);
        waitFor(() -> token[0] != null);
        if (token[0].startsWith("failed")) {
            throw new AssertionError(token[0]);
        }
        BuildConfigs.getInstance().setAccessToken(token[0]);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int duration = 1000;
        String path = source.toString();
        File file = new File(path);
        if (file.isFile() && file.length() > 44) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] header = new byte[44];
                in.readFully(header);
                int rate = (header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16;
                long bytes = file.length() - 44;
                if (rate > 0) {
                    duration = (int) (bytes * 1000 / (rate * 2L));
                }
            } catch (Exception ignored) {
            }
        }
        return new ShadowMediaPlayer.MediaInfo(duration, 0);
    }

    /** The app server's login.do, as the app's login screen sends it: fields and answer in the app's cipher. */
    public static String appLogin(String account, String password) throws Exception {
        String form = URLEncoder.encode(encrypt("acc"), "UTF-8") + "=" + URLEncoder.encode(encrypt(account), "UTF-8")
                + "&" + URLEncoder.encode(encrypt("pwd"), "UTF-8") + "=" + URLEncoder.encode(encrypt(password), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/hq/3.1.6/login.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        JSONObject answer = new JSONObject(decrypt(new String(body.toByteArray(), StandardCharsets.UTF_8)));
        if (answer.optInt("errcode", -1) != 0) {
            throw new AssertionError("app login: " + answer);
        }
        return answer.getJSONObject("user").getString("ss");
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec("LornenorYxApiKey".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("0102030405060708".getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String encrypt(String s) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String s) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(s.trim())), StandardCharsets.UTF_8);
    }

    /** A screen holding one fragment, as the app's SSoundStudentActivity holds the module's home fragment. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    /** Starts the screen the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock, for timers and the media player) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 30_000);
    }

    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is exactly the given one. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private XsTesting() {
    }
}
