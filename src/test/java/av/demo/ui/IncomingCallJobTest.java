/*
 * The test plays the pupil's device through the chat server's HTTP API. It asks for a relay, posts
 * a voice call carrying that relay's details and a minimal audio SDP to the signed-in teacher, and
 * checks the incoming-call screen the app opens. It then taps hang-up without answering and
 * expects a rejection signal for that call id.
 */
package av.demo.ui;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;

import com.calvodor.ChatTesting;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** An incoming call: the pupil's phone (played over the chat stand-in's HTTP API) calls the teacher, who declines. */
@RunWith(HttpClient45Runner.class)
public class IncomingCallJobTest {
    @Test
    public void anIncomingCallShowsAnswerAndHangUpAndHangingUpDeclinesIt() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        ChatTesting.Peer pupil = new ChatTesting.Peer(ChatTesting.PUPIL);
        JSONObject relay = pupil.call("getRs.do", "dest", ChatTesting.TEACHER);
        // nanoTime makes the id unique per run, so the RJC wait below matches this call's
        // rejection and not one left by an earlier run.
        String id = "call-" + System.nanoTime();
        // The rs, tcp, ice, authnm and authpwd values are passed through unchanged from the
        // getRs.do reply; isvideo "0" asks for a voice call, matching the invitation text checked
        // below.
        pupil.call("newCall.do", "dest", ChatTesting.TEACHER, "id", id, "isvideo", "0", "rs", relay.getString("rs"),
                "tcp", relay.getString("tcp"), "ice", relay.getString("ice"), "authnm", relay.getString("authnm"),
                "authpwd", relay.getString("authpwd"), "sdp", "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");

        // callScreen waits up to 30 s for a started activity and fails unless it is
        // RKCloudAVCallActivity.
        RKCloudAVCallActivity screen = CallJobTest.callScreen();
        assertShown(screen, PUPIL_NAME);
        assertShown(screen, "邀请你语音通话");
        // The answer button is only checked, never tapped, so the hang-up below acts on an
        // unanswered call.
        assertTappable(screen.findViewById(R.id.rkcloud_av_answer_btn));
        tap(screen.findViewById(R.id.rkcloud_av_hangup_btn));
        // the pupil's phone is told the call was declined (3004: its app says 对方已拒绝)
        assertEquals(3004, CallJobTest.waitForSignal(pupil, "RJC", "id", id).getInt("cause"));
        waitFor("the call screen closed", 30000, screen::isFinishing);
    }
}
