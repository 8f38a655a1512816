package com.lornenor.education.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.testsupport.AppTesting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps of the mall's tests: signing in as the program does (its login model, against the app server's stand-in:
 * pupil lixiaoming / Pupil123 of the seeded school), starting screens with their own intents, waiting for the
 * answers (which arrive on worker threads and, for some models, after a minimum delay), and what a screen shows.
 */
final class MallTesting {
    /**
     * The pupil account that signIn uses; the mall screens are tested as this pupil.
     */
    static final String PUPIL = "lixiaoming";
    static final String PUPIL_PWD = "Pupil123";

    private MallTesting() {
    }

    /** Runs the main looper's due work and a little of its future (delayed answers, frames). */
    static void idle() {
        // Moves the paused main looper's clock forward 100 ms, so messages posted with a delay of
        // up to that long run too, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls until the condition holds or millis of real time pass. Returns false on timeout or
     * interruption rather than throwing, so each caller words its own failure.
     */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idles before each check, so work already posted is seen on the first pass.
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A real sleep: answers come from worker threads, which the looper clock does not
                // move.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last idle and check after the deadline, so an answer that landed during the final
        // sleep still counts.
        idle();
        return condition.getAsBoolean();
    }

    /** Signs in through the app's login model, as its login screen does. */
    static void signIn() {
        int answer = AppTesting.appLogin(PUPIL, PUPIL_PWD);
        // Only 100401 counts as signed in. Any other answer fails the test and carries the number.
        if (answer != 100401) {
            throw new AssertionError("sign-in failed: " + answer);
        }
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible before the posted
        // work is run.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen the given one asked for last, with that intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares exact class names, so a subclass of expected does not match. The message names
        // what did start, to tell a wrong screen from none.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got "
                    + (next == null ? "nothing" : next.getComponent().getClassName()));
        }
        return start(expected, next);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void deliverResult(Activity from, Activity finished) {
        Intent started = new Intent(from, finished.getClass());
        // Result code and data are read as the finished screen set them.
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Taps the view, then lets a second go by (the app ignores a tap that follows another too closely). */
    static void click(View view) {
        AppTesting.assertTappable(view);
        view.performClick();
        // A full second of looper time takes the next tap past the app's minimum gap, so it is not
        // dropped. Delayed work from this tap runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lays the view out again at its size (a list after it scrolled or changed). */
    static void relayout(View view) {
        // Measures at exactly the current size, so the list rebinds rows for its new scroll
        // position without resizing. A view never laid out stays 0×0 and binds nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The texts of the visible views under root, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view hides its whole subtree, so none of its texts are taken.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Lists are read by scrolling, not by their current children, so off-screen rows are
        // included and reused row views are not read twice. Returning skips the plain child walk.
        if (v instanceof RecyclerView) {
            out.addAll(recyclerTexts((RecyclerView) v));
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The texts of every row of a list, scrolling it row by row as a user would. */
    static List<String> recyclerTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter reads as empty.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            relayout(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A row the list did not bind after scrolling is left out without notice.
            if (holder != null) {
                collect(holder.itemView, out);
            }
        }
        // Back to the top, so later lookups start where a fresh screen would.
        list.scrollToPosition(0);
        relayout(list);
        return out;
    }

    /** The first visible view under root showing exactly this text (null when none). */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled text matches its plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Unlike recyclerTexts, this leaves the list scrolled to the found row, so the returned
        // view is still the one bound to it.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                list.scrollToPosition(i);
                relayout(list);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                View found = holder == null ? null : withText(holder.itemView, text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(Activity activity, String text) {
        // Lays the window out first, so views shown since the last frame have a size.
        relayout(activity.getWindow().getDecorView());
        return withText(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(Activity activity, String text) {
        return withText(activity, text) != null;
    }

    /** The row of a list (ListView) that holds this text. */
    static View row(AbsListView list, String text) {
        // Only rows the list has laid out are searched, so a row scrolled out of view gives null.
        // The row itself is returned, not the text view.
        relayout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The dialog shown last (the app's dialogs: PhotoDialog, ModifyCountDialog...). */
    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog dismissed since it was shown counts as none.
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        return dialog;
    }

    /** Taps the button with this text in the dialog shown last. */
    static void tapInDialog(String text) {
        View button = withText(latestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        // Goes through click, so the tap is spaced from the one before it.
        click(button);
    }
}
