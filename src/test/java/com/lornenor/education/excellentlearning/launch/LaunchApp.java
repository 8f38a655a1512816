package com.lornenor.education.excellentlearning.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.testsupport.Screenshots;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Not a unit test (surefire's default includes skip this name): the body of {@link RunApp}. */
@RunWith(HttpClient45Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /** The screens started and not finished, the shown one first, each with the start that opened it. */
    private final Deque<Screen> screens = new ArrayDeque<>();

    /**
     * A started screen with the IntentForResult that opened it. Its requestCode decides whether
     * finishing sends a result back.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult start;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult start) {
            this.controller = controller;
            this.start = start;
        }
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String qualifiers = System.getProperty("app.qualifiers");
        // Qualifiers given on the command line replace the ones in @Config.
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }

        Intent intent;
        String activityName = System.getProperty("app.activity", "");
        if (activityName.isEmpty()) { // the MAIN/LAUNCHER activity declared in the manifest
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
            if (info == null) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            }
            activityName = info.activityInfo.name;
            // An explicit component lets buildActivity create the resolved class.
            intent = main.setClassName(context, activityName);
        } else {
            intent = new Intent().setClassName(context, activityName);
        }

        // the user accepts the permissions the app asks for
        String[] permissions = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Every permission the manifest requests is granted up front, so no permission prompt
        // interrupts the run.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // the phone's audio decoder reads each sound the app plays (the scan's beep...) as a short one
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

        long start = System.nanoTime();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activityName);
        // The first screen gets requestCode -1, so when it finishes no result is delivered (see
        // the check in follow).
        screens.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), new ShadowActivity.IntentForResult(intent, -1)));
        // Work posted while the screen was set up runs before the first follow.
        ShadowLooper.idleMainLooper();
        System.out.printf("Started %s in %d ms%n", activityName, (System.nanoTime() - start) / 1_000_000);
        Activity activity = follow();

        // -Dapp.steps="tap:立即进入;type:accounts_edt=13800000001;tap:login_submit_tv": what a user does, in order
        for (String step : System.getProperty("app.steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            // The limit of 2 keeps any ':' after the first inside the argument. tap and type need
            // that argument; swipe and back don't.
            String[] kv = step.trim().split(":", 2);
            if (kv[0].equals("type")) {
                // The limit of 2 lets the text contain '='. The part before it is looked up like a
                // tap target: an id name, else a text.
                String[] field = kv[1].split("=", 2);
                ((TextView) find(activity.getWindow().getDecorView(), field[0])).setText(field[1]);
                System.out.println("Typed into " + field[0]);
                // Typing starts no screen, so follow is not called here.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the screen shows and lays out what typing changed
            } else if (kv[0].equals("swipe")) {
                swipe(activity.getWindow().getDecorView());
                System.out.println("Swiped");
                activity = follow();
            } else if (kv[0].equals("back")) {
                pressBack(activity);
                System.out.println("Pressed back");
                activity = follow();
            } else if (kv[0].equals("tap")) {
                // on the screen, else on the dialog or the pop-up it shows
                View target = find(activity.getWindow().getDecorView(), kv[1], true);
                if (target == null && dialog(activity) != null) {
                    target = find(dialog(activity), kv[1], true);
                }
                if (target == null && popup(activity) != null) {
                    target = find(popup(activity), kv[1], true);
                }
                if (target == null) {
                    throw new IllegalStateException("no view " + kv[1] + " on the screen");
                }
                // a finger on a label taps the row or button that holds it, or the list's item
                while (!target.isClickable() && target.getParent() instanceof View
                        && !(target.getParent() instanceof android.widget.AdapterView)) {
                    target = (View) target.getParent();
                }
                com.lornenor.education.excellentlearning.testsupport.AppTesting.assertTappable(target);
                // Climbing stopped at a list's child that is not clickable. An item click is sent
                // so the list's item listener fires.
                if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else {
                    target.performClick();
                }
                System.out.println("Tapped " + kv[1]);
                activity = follow();
            } else {
                throw new IllegalArgumentException("a step is tap:<text or id>, type:<id>=<text>, swipe or back: " + step);
            }
        }

        // The final screen's texts are printed flat, one line per view.
        dumpTexts(activity.getWindow().getDecorView(), "");
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) { // a toast isn't in the screenshot
            System.out.println("Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // Without app.screenshot, the image goes to target/screenshots/app.png.
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        Screenshots.write(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Runs the shown screen's work (timers, network) for a while; a screen it starts is started and followed in turn,
     * and when it finishes, the screen under it comes back (with the result it asked for) and is followed.
     */
    private Activity follow() throws Exception {
        // At most 8 screen changes per call, so screens starting one another can't loop forever.
        // After that, the top screen is returned undrawn.
        for (int hop = 0; hop < 8; hop++) {
            Screen shown = screens.peek();
            Activity activity = shown.controller.get();
            ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            // The wait ends early when a screen was started, or when the shown one finishes and
            // there is a screen under it. The last screen is never popped.
            for (int i = 0; i < 200 && next == null && !(activity.isFinishing() && screens.size() > 1); i++) { // up to 20 s of the screen's time and of real time
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            }
            // Reading the next start consumes it. A start with no component class, such as an
            // implicit intent, is not followed and ends here undrawn.
            if (next != null && next.intent.getComponent() != null) {
                System.out.println("Screen " + activity.getClass().getName() + " showed:");
                dumpTexts(activity.getWindow().getDecorView(), "    ");
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
                // Same order as on a device: the old screen pauses, the new one is created and
                // resumed, then the old one stops.
                shown.controller.pause();
                screens.push(new Screen(Robolectric.buildActivity(cls, next.intent).setup(), next));
                shown.controller.stop();
                // A screen that finished as it started the next is dropped, so back never returns
                // to it.
                if (activity.isFinishing()) {
                    screens.remove(shown);
                    shown.controller.destroy();
                }
                System.out.println("Started " + cls.getName());
            } else if (activity.isFinishing() && screens.size() > 1) {
                screens.pop();
                Screen under = screens.peek();
                shown.controller.pause();
                // A result goes back only for a start made with a request code of 0 or more.
                if (shown.start.requestCode >= 0) {
                    Shadows.shadowOf(under.controller.get()).receiveResult(shown.start.intent,
                            Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
                }
                // The screen under comes back before the closed one is stopped and destroyed, as
                // on a device.
                under.controller.restart().resume();
                shown.controller.stop().destroy();
                System.out.println("Closed " + activity.getClass().getName() + ", back on " + under.controller.get().getClass().getName());
            } else {
                // drawn, as a phone draws its frames: a pager's or a list's sliding moves on as it is drawn
                View root = activity.getWindow().getDecorView();
                // Bitmap.createBitmap rejects a width or height of 0, as before the first layout,
                // hence the minimum of 1.
                root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
                return activity;
            }
        }
        return screens.peek().controller.get();
    }

    /** A finger drags from right to left across the middle of the screen (the pages beside turn to the next). */
    private static void swipe(View window) {
        long t = android.os.SystemClock.uptimeMillis();
        float w = window.getWidth();
        float y = window.getHeight() / 2f;
        // The finger goes down at 90% of the width. Ten moves, 10 ms apart, each step 8% further
        // left, reach 0.9 − 0.08 × 10 = 10%. It is lifted there at 110 ms.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
    }

    /** The back key, to the dialog or pop-up the screen shows, else to the screen. */
    private static void pressBack(Activity activity) {
        View window = dialog(activity) != null ? dialog(activity)
                : popup(activity) != null ? popup(activity).getRootView() : activity.getWindow().getDecorView();
        // A full key press, down then up, since a handler may act on either.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The window of the dialog the screen shows (the last one shown), or null. */
    private static View dialog(Activity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog may belong to a screen left behind or be closed already, so both are
        // checked.
        return dialog != null && dialog.isShowing() && of(activity, dialog.getContext()) ? dialog.getWindow().getDecorView() : null;
    }

    /** The content of the pop-up the screen shows (the last one shown), or null. */
    private static View popup(Activity activity) {
        android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && of(activity, popup.getContentView().getContext()) ? popup.getContentView() : null;
    }

    /** Whether the context is the screen's (a dialog's or pop-up's of a screen left behind isn't on the screen). */
    private static boolean of(Activity activity, Context context) {
        // Dialog and pop-up contexts may wrap the screen. Unwrapping stops at the screen or at a
        // context that wraps nothing.
        while (context != activity && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    /** The view on the screen with that id name, else the one with that text. */
    private static View find(View root, String name) {
        return find(root, name, false);
    }

    private static View find(View root, String name, boolean orNull) {
        // 0 means the app has no id of that name, so only the text search is done.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View v = id == 0 ? null : onScreen(root, id, null);
        if (v == null) {
            v = onScreen(root, 0, name);
        }
        // The two-argument find throws here; tap passes orNull to try the dialog and pop-up first.
        if (v == null && !orNull) {
            throw new IllegalStateException("no view " + name + " on the screen");
        }
        return v;
    }

    /** The first view under v with that id (or, for 0, that text) that shows a part of itself on the screen. */
    private static View onScreen(View v, int id, String text) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is searched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text must match exactly. getGlobalVisibleRect rejects views scrolled off or clipped
        // away. The first match in depth-first child order wins.
        if ((id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dumpTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": "
                    + ((TextView) v).getText().toString().replace("\n", " | "));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dumpTexts(g.getChildAt(i), indent);
            }
        }
    }
}
