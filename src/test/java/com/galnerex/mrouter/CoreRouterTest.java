package com.galnerex.mrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening the mock exam's answer page from another module: the route carries the paper, task, name and H5 flag
 * under the keys the answer page reads; with the mock exam module not in the app, the caller's onLost runs
 * (the callers then show 未安装模考模块) and nothing is started.
 */
@RunWith(HttpClient45Runner.class)
public class CoreRouterTest {

    @Test
    public void answerHomeRouteCarriesItsExtrasAndReportsAMissingModule() {
        ARouter.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Postcard[] lost = {null};

        CoreRouter.getInstance().mockExamActivityAnswerHome(activity, "paper-7", "task-3", "期中模考", true,
                new RouterNavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        lost[0] = postcard;
                    }
                });

        assertNotNull(lost[0]);
        assertEquals("/mock_exam/activity_answer_home", lost[0].getPath());
        Bundle extras = lost[0].getExtras();
        assertEquals("paper-7", extras.getString("answer_home_a.pager_id"));
        assertEquals("task-3", extras.getString("answer_home_a.task_id"));
        assertEquals("期中模考", extras.getString("answer_home_a.exam_name"));
        assertTrue(extras.getBoolean("answer_home_a.is_h5"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
