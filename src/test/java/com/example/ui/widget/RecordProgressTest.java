/*
 * Drives a RecordProgress button set to 3000 ms on Robolectric's paused main looper, advancing its
 * clock to see which callbacks fire and when. A full run reports start, then success. A second run
 * stopped after one second reports stop and, even five seconds later, no success.
 */
package com.example.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The play/record button of a dubbing sentence: it runs for the sentence's length and reports start and success;
 * stopped early, it reports the stop instead.
 */
@RunWith(HttpClient45Runner.class)
public class RecordProgressTest {

    @Test
    public void runsForTheSentenceLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordProgress button = new RecordProgress(activity);
        activity.setContentView(button);
        List<String> events = new ArrayList<>();
        button.setRecordProgressCallback(new RecordProgress.RecordProgressCallback() {
            @Override public void recordProgressStart() { events.add("start"); }
            @Override public void recordProgressStop() { events.add("stop"); }
            @Override public void recordProgressSuccess() { events.add("success"); }
        });
        // The value is in milliseconds, as the idle steps below show: success arrives between 2500
        // and 3500 ms.
        button.setContinuedTime(3000);

        button.startRunning();
        // idleFor advances the looper's clock and runs whatever is due, so no real time passes. At
        // 2500 of 3000 ms only start has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("[start]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[start, success]", events.toString());

        button.startRunning();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        button.stopProgress();
        // Waiting well past the 3000 ms length shows the stopped run posts no late success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("[start, success, start, stop]", events.toString());
    }
}
