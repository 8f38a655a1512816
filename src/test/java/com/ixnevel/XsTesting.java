package com.ixnevel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.galnerex.mrouter.core.BuildConfigs;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.AppTesting;
import com.lornenor.education.excellentlearning.ui.Screens;
import com.lornenor.education.excellentlearning.ui.login.LoginActivity;
import com.lornenor.education.excellentlearning.ui.main.student.SSoundStudentActivity;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

/**
 * The ixnevel modules' tests' common steps: the device (microphone allowed, on Wi-Fi, a media player that learns a
 * sound file's length from its WAV header), the program's start with the pupil signing in on the login screen, a
 * module opened from the pupil's find tab as the app opens it, and waiting for background work.
 */
public final class XsTesting extends AppTesting {
    /** The program's start (launcher, then the login screen) and the pupil's sign-in: the pupil's main screen. */
    public static StudentMainActivity signInPupil() throws Exception {
        // Recording and the camera are granted up front, so the modules never stop on a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection is Wi-Fi and connected, so screens that check the network go ahead
        // instead of showing the no-network prompt.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every media player created from here on learns its length from the sound file's header
        // (see mediaInfo).
        ShadowMediaPlayer.setMediaInfoProvider(XsTesting::mediaInfo);
        // a new process holds no platform token (the sandbox keeps the modules' statics from earlier tests)
        BuildConfigs.getInstance().cleaner();

        // The token is cleared before the program starts, so the token checked later is the one
        // this sign-in fetched.
        LoginActivity login = Screens.startProgram();
        ((EditText) login.findViewById(R.id.accounts_edt)).setText(PUPIL);
        ((EditText) login.findViewById(R.id.pwd_edt)).setText(PUPIL_PASSWORD);
        login.findViewById(R.id.login_submit_tv).performClick();
        // peek leaves the intent in place for next() to take.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, StudentMainActivity.class);
    }

    /**
     * The pupil taps a module among the find tab's apps (口语作业, 英语练习, 模拟考场): the app exchanges its user token
     * for the platform's and opens the module's screen.
     */
    public static SSoundStudentActivity openModule(StudentMainActivity main, String name) throws Exception {
        main.findViewById(R.id.id_find_layout).performClick();
        waitFor(() -> main.findViewById(R.id.student_find_all_dgv) != null
                && viewWithText(main.findViewById(R.id.student_find_all_dgv), name) != null);
        // The click goes to the grid cell holding the name, not to the label, because the grid
        // reacts to its cells.
        item(viewWithText(main.findViewById(R.id.student_find_all_dgv), name)).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, SSoundStudentActivity.class);
    }

    /**
     * Length in ms from a WAV file: the sample rate is little-endian at bytes 24 to 26, and the
     * data is taken as 2 bytes per sample after the 44-byte header. For example, 80,044 bytes at
     * 16,000 Hz gives 80,000 × 1000 / 32,000 = 2,500 ms.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int duration = 1000;
        String path = source.toString();
        File file = new File(path);
        // A missing file, a file of 44 bytes or less, a read error or a zero rate all keep the
        // 1000 ms default.
        if (file.isFile() && file.length() > 44) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] header = new byte[44];
                in.readFully(header);
                int rate = (header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16;
                long bytes = file.length() - 44;
                if (rate > 0) {
                    // rate × 2L keeps the product in long arithmetic.
                    duration = (int) (bytes * 1000 / (rate * 2L));
                }
            } catch (Exception ignored) {
            }
        }
        return new ShadowMediaPlayer.MediaInfo(duration, 0);
    }

    /** The row or cell of a list or grid that holds the given view. */
    public static View item(View view) {
        // The view must lie inside an AdapterView or a RecyclerView. The loop climbs to the child
        // directly under the list, which is the row or cell.
        while (!(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Starts the screen the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent, so each started screen can be taken only
        // once. Checks made while waiting use peek.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The screen is built from the very intent that was sent, so it sees the extras the caller
        // put in.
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
        // The timeout counts real time, while each round moves the looper's clock on by 50 ms.
        // Timers can therefore run far ahead of the wall clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause gives network and other background threads real time to post their results
            // to the main looper.
            Thread.sleep(20);
        }
    }

    private XsTesting() {
    }
}
