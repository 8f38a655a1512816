/*
 * Places an AbnormalStateView in an activity and steps it through states 3, 2 and 1. It checks
 * which parts are visible and that tapping the error text reaches the registered listener. The
 * listener itself switches to state 2, as a retry would. findText searches the view tree depth
 * first for the error text by its words.
 */
package com.example.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The state layer over a screen's content: loading, then failed with a retry tap, then out of the way.
 */
@RunWith(HttpClient45Runner.class)
public class AbnormalStateViewTest {

    @Test
    public void loadingFailedRetryThenContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbnormalStateView view = new AbnormalStateView(activity, null);
        activity.setContentView(view);
        boolean[] retried = {false};
        // The one-element array lets the lambda record that the tap arrived.
        view.setErrorOnClickListener(v -> {
            retried[0] = true;
            view.setState(2);
        });

        view.setState(3);
        TextView error = findText(view, "加载失败，点击重试");
        assertEquals(View.VISIBLE, error.getVisibility());
        // performClick runs the listener synchronously, so the flag and the new state can be
        // checked right after.
        error.performClick();
        assertTrue(retried[0]);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());

        // State 1 sets the whole view to GONE, not just its children.
        view.setState(1);
        assertEquals(View.GONE, view.getVisibility());
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares against whatever CharSequence the TextView holds, which need not
        // be a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
