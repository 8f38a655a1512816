/*
 * Drives CountdownView under Robolectric by advancing the main looper's clock instead of waiting
 * in real time. A started count shows the first second's label and turns taps off. After the full
 * time, or after setReStart mid-count, the ask-again label returns and taps work again. A number
 * with no count running stays tappable.
 */
package com.example.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.ui.widget.countview.CountdownView;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The verification-code button: after a code is sent it counts down and can't be tapped, then offers to ask again.
 */
@RunWith(HttpClient45Runner.class)
public class CountdownViewTest {

    /** The button shown on a screen, tappable, for this phone number. */
    private static CountdownView buttonFor(String mobile) {
        // setup() takes the activity through create, start and resume, so the view is attached to
        // a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownView view = new CountdownView(activity);
        activity.setContentView(view);
        // Clickable is set on first, so each test can see startCount turn it off.
        view.setClickable(true);
        view.setMobile(mobile);
        return view;
    }

    @Test
    public void countsDownThenOffersAgain() {
        CountdownView view = buttonFor("13800000002");

        view.startCount();
        // idle() runs only the tasks already due without moving the clock, so the first tick's 59
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59秒后重新获取", view.getText().toString());
        assertFalse(view.isClickable());

        // 70 s on the looper clock is well past the 59 seconds first shown, so the count has
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals("重新获取", view.getText().toString());
        assertTrue(view.isClickable());
    }

    @Test
    public void restartWhileCountingStopsTheCount() {
        CountdownView view = buttonFor("13800000003");

        view.startCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(view.isClickable());

        // setReStart comes 3 s into the count, and 5 s later the label and tapping are back, long
        // before the count would have run out.
        view.setReStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("重新获取", view.getText().toString());
        assertTrue(view.isClickable());
    }

    @Test
    public void aNumberWithNoCountdownStaysTappable() {
        CountdownView view = buttonFor("13800000004");

        view.setCurrentCount("13800000004");
        assertTrue(view.isClickable());
    }
}
