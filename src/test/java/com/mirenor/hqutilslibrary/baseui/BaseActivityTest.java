/*
 * Checks two paths of BaseActivity with a screen that is its own IPresenter. A tap in its
 * ViewLayoutBase layout reaches doSomething through sendAction. A message sent to the UI handler
 * from a TaskUtil worker thread is handled by processingMsg on the main thread. The screen records
 * both in lists that the tests read afterwards.
 */
package com.mirenor.hqutilslibrary.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.mirenor.hqutilslibrary.R;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen built on BaseActivity: its ViewLayoutBase layout is shown and a tap reaches the screen as the presenter;
 * work handed to TaskUtil runs off the main thread and its result comes back through the screen's UI handler.
 */
@RunWith(HttpClient45Runner.class)
public class BaseActivityTest {

    /**
     * A minimal screen that records presenter actions and handled messages so tests can check
     * them.
     */
    public static class ScreenActivity extends BaseActivity implements IPresenter {
        final List<String> actions = new ArrayList<>();
        final List<Object> processed = new ArrayList<>();
        /**
         * The thread that last ran processingMsg, written there and read on the test thread.
         */
        Thread processedOn;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reuses a library dialog layout. initViews fills its text and wires the confirm view
            // to sendAction.
            ViewLayoutBase layout = new ViewLayoutBase(this) {
                @Override
                protected int getLayoutId() {
                    return R.layout.common_permissions_dialog_layout;
                }

                @Override
                protected void initViews(View rootView) {
                    ((TextView) rootView.findViewById(R.id.common_permissions_text_tv)).setText("提示");
                    rootView.findViewById(R.id.common_permissions_confim_tv).setOnClickListener(v -> sendAction("confirm", "ok"));
                }
            };
            // Links the layout to this screen, so sendAction lands in doSomething.
            layout.setPresenter(this);
            setContentView(layout.getRootView());
        }

        @Override
        public void doSomething(String action, Object object) {
            // Stored as "action:object" so the whole list compares as one string.
            actions.add(action + ":" + object);
        }

        @Override
        public void processingMsg(Message msg) {
            processed.add(msg.obj);
            processedOn = Thread.currentThread();
        }
    }

    private static ScreenActivity start() {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class);
        // The theme is set on the built but not yet created activity, before setup() runs onCreate
        // and inflates the layout.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void layoutIsShownAndTapReachesPresenter() {
        ScreenActivity activity = start();
        assertEquals("提示", ((TextView) activity.findViewById(R.id.common_permissions_text_tv)).getText().toString());
        activity.findViewById(R.id.common_permissions_confim_tv).performClick();
        assertEquals("[confirm:ok]", activity.actions.toString());
    }

    @Test
    public void taskResultArrivesThroughUiHandler() throws Exception {
        ScreenActivity activity = start();
        TaskUtil.getInstance().addCallable(() -> {
            // Runs on TaskUtil's worker. It sends what 1 with the worker's own thread as obj, so
            // the test can tell where the message came from and where it was handled.
            activity.getUiHandler().sendMessage(MessageUtils.getMessage(1, Thread.currentThread()));
            return null;
        });
        // Polls for up to 10 s and idles the main looper each time, because Robolectric runs
        // queued main-thread messages only when the looper is idled.
        for (long end = System.currentTimeMillis() + 10000; activity.processed.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, activity.processed.size());
        // The message carried the worker thread, so the task did not run on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), activity.processed.get(0));
        // processingMsg itself ran on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), activity.processedOn);
    }
}
