/*
 * Calls CoreRouter.mockExamActivityAnswerHome from a plain activity, then checks the arrival
 * callback and the intent Robolectric recorded. The intent must name AnswerHomeActivity and carry
 * the paper id, task id, exam name and H5 flag under the answer_home_a keys. ARouter is
 * initialised with the test Application first so navigation can find its route table.
 */
package com.galnerex.mrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening the mock exam's answer page from another module: the route (ARouter's table, made at build time)
 * reaches the answer page with the paper, task, name and H5 flag under the keys the answer page reads.
 */
@RunWith(HttpClient45Runner.class)
public class CoreRouterTest {

    @Test
    public void answerHomeRouteOpensTheAnswerPageWithItsExtras() {
        ARouter.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback hand back the postcard. It stays null if
        // arrival is never reported.
        Postcard[] arrived = {null};

        CoreRouter.getInstance().mockExamActivityAnswerHome(activity, "paper-7", "task-3", "期中模考", true,
                new RouterNavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        arrived[0] = postcard;
                    }
                });

        // The arrival has already been reported when the call returns, so no waiting is needed.
        assertNotNull(arrived[0]);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnswerHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("paper-7", started.getStringExtra("answer_home_a.pager_id"));
        assertEquals("task-3", started.getStringExtra("answer_home_a.task_id"));
        assertEquals("期中模考", started.getStringExtra("answer_home_a.exam_name"));
        // A default of false makes a missing extra fail this check.
        assertTrue(started.getBooleanExtra("answer_home_a.is_h5", false));
    }
}
