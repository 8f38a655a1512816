package com.lornenor.appres;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirenor.hqutilslibrary.common.http.config.HttpConfig;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.ParseResultByteArray;
import com.mirenor.hqutilslibrary.common.http.ParseResultJsonString;
import com.mirenor.hqutilslibrary.common.http.httpclient.OkClient;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoaderConfig;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.squareup.okhttp.OkHttpClient;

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
 * Common steps of the resource-centre and whiteboard tests: signing in to the app server's stand-in (its login.do,
 * as the app's login screen does) for a session, waiting for the background requests, the texts on screen.
 */
public final class ResTesting {
    public static final String PUPIL_ACCOUNT = "lixiaoming";
    public static final String PUPIL_PASSWORD = "Pupil123";
    public static final String TEACHER_ACCOUNT = "wangfang";
    public static final String TEACHER_PASSWORD = "Teach123";

    /**
     * The app's HTTP engine and image loader as BaseManager.init sets them up at the app's start (App does it when the manifest names
     * it); done here only when nothing has yet.
     */
    public static void initHttp() {
        try {
            OkHttpUtil.getInstance().getHttpClient();
        } catch (IllegalArgumentException notYet) {
            OkHttpUtil.getInstance().init(new HttpConfig.Builder().addParseResponse("ResultJsonString", new ParseResultJsonString())
                    .addParseResponse("ResultByteArray", new ParseResultByteArray())
                    .setHttpClient(new OkClient()).create());
        }
        try {
            ImageLoader.getInstance().getImageLoaderConfig();
        } catch (RuntimeException notYet) {
            String cache = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
            ImageLoader.getInstance().initImageLoader(RuntimeEnvironment.getApplication(), new ImageLoaderConfig.Builder()
                    .setOkHttpClient((OkHttpClient) OkHttpUtil.getInstance().getHttpClient().getRealClient())
                    .setBaseDirectoryPath(cache)
                    .setHeadPhotoSavePath(cache)
                    .create());
        }
    }

    /** Signs in with the app's encrypted form (login.do); answers the "user" object (uid, ss, rname...). */
    public static JSONObject login(String account, String password) throws Exception {
        String body = field("acc", account) + "&" + field("pwd", password);
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/hq/3.1.6/login.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        JSONObject answer = new JSONObject(BaseApiParams.desEncrypt(bytes.toString("UTF-8")));
        if (answer.getInt("errcode") != 0) {
            throw new AssertionError("login failed: " + answer);
        }
        return answer.getJSONObject("user");
    }

    /** A call to the app server with the app's encrypted form and the session; answers the decrypted JSON. */
    public static JSONObject call(String url, String session, String... nameValues) throws Exception {
        return new JSONObject(BaseApiParams.desEncrypt(new String(post(url, session, nameValues), "UTF-8")));
    }

    /** The same, answering the body as it came (a binary answer). */
    public static byte[] post(String url, String session, String... nameValues) throws Exception {
        StringBuilder body = new StringBuilder(field("ss", session));
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            body.append('&').append(field(nameValues[i], nameValues[i + 1]));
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
        return bytes.toByteArray();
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
