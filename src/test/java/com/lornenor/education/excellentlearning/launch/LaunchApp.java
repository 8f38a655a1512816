package com.lornenor.education.excellentlearning.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.testsupport.Screenshots;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Not a unit test (surefire's default includes skip this name): the body of {@link RunApp}. */
@RunWith(HttpClient45Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String qualifiers = System.getProperty("app.qualifiers");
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
            intent = main.setClassName(context, activityName);
        } else {
            intent = new Intent().setClassName(context, activityName);
        }

        // the user accepts the permissions the app asks for
        String[] permissions = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);

        long start = System.nanoTime();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activityName);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.printf("Started %s in %d ms%n", activityName, (System.nanoTime() - start) / 1_000_000);
        activity = follow(activity);

        // -Dapp.steps="tap:立即进入;type:accounts_edt=13800000001;tap:login_submit_tv": what a user does, in order
        for (String step : System.getProperty("app.steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] kv = step.trim().split(":", 2);
            if (kv[0].equals("type")) {
                String[] field = kv[1].split("=", 2);
                ((TextView) find(activity.getWindow().getDecorView(), field[0])).setText(field[1]);
                System.out.println("Typed into " + field[0]);
            } else if (kv[0].equals("tap")) {
                // on the screen, else on the dialog or the pop-up it shows
                View target = find(activity.getWindow().getDecorView(), kv[1], true);
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (target == null && dialog != null && dialog.isShowing()) {
                    target = find(dialog.getWindow().getDecorView(), kv[1], true);
                }
                if (target == null && popup != null && popup.isShowing()) {
                    target = find(popup.getContentView(), kv[1], true);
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
                if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else {
                    target.performClick();
                }
                System.out.println("Tapped " + kv[1]);
                activity = follow(activity);
            } else {
                throw new IllegalArgumentException("a step is tap:<text or id> or type:<id>=<text>: " + step);
            }
        }

        dumpTexts(activity.getWindow().getDecorView(), "");
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) { // a toast isn't in the screenshot
            System.out.println("Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        Screenshots.write(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Runs the screen's work (timers, network) for a while; a screen it starts is started and followed in turn. */
    private static Activity follow(Activity activity) throws Exception {
        for (int hop = 0; hop < 8; hop++) {
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) { // up to 20 s of the screen's time and of real time
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
            }
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            System.out.println("Screen " + activity.getClass().getName() + " showed:");
            dumpTexts(activity.getWindow().getDecorView(), "    ");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("Started " + cls.getName());
        }
        return activity;
    }

    /** The view with that id name, else the shown view with that text. */
    private static View find(View root, String name) {
        return find(root, name, false);
    }

    private static View find(View root, String name, boolean orNull) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View v = id == 0 ? null : root.findViewById(id);
        if (v == null) {
            v = withText(root, name);
        }
        if (v == null && !orNull) {
            throw new IllegalStateException("no view " + name + " on the screen");
        }
        return v;
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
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
