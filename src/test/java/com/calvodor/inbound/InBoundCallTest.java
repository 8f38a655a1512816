package com.calvodor.inbound;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.calvodor.ChatTesting;
import com.calvodor.live.LiveTesting;
import com.calvodor.live.R;
import com.calvodor.live.ui.RKLiveMainActivity;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/**
 * The inbound call manager's cycle as the live screen drives it: the pupil asks to speak, the teacher takes the
 * pupil, the call is set up with the address the live server gives and connected, and the pupil hangs up.
 */
@RunWith(HttpClient45Runner.class)
public class InBoundCallTest {
    /**
     * Created by enter in each test and torn down in leave, which runs even when the test fails.
     */
    private ActivityController<RKLiveMainActivity> screen;

    @After
    public void leave() {
        LiveTesting.leave(screen);
    }

    @Test
    public void askingToSpeakSetsUpTheCallAndHangingUpEndsIt() throws Exception {
        // The teacher joins room 1001 over HTTP before the pupil enters; acceptMic later uses that
        // join's room session.
        LiveTesting.Teacher teacher = new LiveTesting.Teacher("1001");
        screen = LiveTesting.enter("1001", LiveTesting.PUPIL, LiveTesting.password(LiveTesting.PUPIL));
        LiveTesting.waitJoined();
        RKLiveMainActivity activity = screen.get();
        View call = activity.findViewById(R.id.rklive_video_call);
        TextView info = (TextView) activity.findViewById(R.id.rklive_video_call_info);

        // The same call view both asks to speak and, clicked again below, hangs up.
        call.performClick();
        // Only the prefix is compared, so whatever follows it in the text can vary.
        LiveTesting.waitFor("the request counting down", () -> info.getText().toString().startsWith("申请连麦中"));

        // The teacher takes the pupil by chat uid, not by account name.
        teacher.acceptMic(ChatTesting.PUPIL_UID);
        View tools = activity.findViewById(R.id.video_tools);
        // The visible video tools are the sign that the call is connected; the call view must show
        // with them.
        LiveTesting.waitFor("the call connected", () -> tools.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_call_view).getVisibility());

        call.performClick();
        LiveTesting.waitFor("the call ended", () -> tools.getVisibility() == View.GONE);
        // After hanging up, the call info text is empty again.
        assertEquals("", info.getText().toString());
    }
}
