package av.demo.ui;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvodor.ChatTesting;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.zaldavia.sipjni.ZaldaViaSipJNI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import chat.demo.ui.RKCloudChatMsgActivity;

/**
 * A call from the pupil's space: the teacher (the app) calls, the pupil answers, both talk, the teacher hangs up. The
 * test plays the pupil's phone: its chat over the chat stand-in's HTTP API and push connection, its SIP endpoint beside
 * the app's (the relay stand-in joins them).
 */
@RunWith(HttpClient45Runner.class)
public class CallJobTest {
    /**
     * Copy-on-write, because the phone's callback may add events while the test polls toString().
     */
    private final List<String> pupilPhone = new CopyOnWriteArrayList<>();

    /** The call screen the app opened (as a new task). */
    static RKCloudAVCallActivity callScreen() {
        // Waits up to 30 s for any started activity. The next one must be the call screen.
        waitFor("the call screen", 30000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Consumes the started intent, so a second callScreen call waits for a new start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RKCloudAVCallActivity.class.getName(), intent.getComponent().getClassName());
        return start(RKCloudAVCallActivity.class, intent);
    }

    static JSONObject waitForSignal(ChatTesting.Peer peer, String type, String field, String value) {
        // A one-element array carries the match out of the lambda, whose captured locals must be
        // effectively final.
        JSONObject[] found = new JSONObject[1];
        waitFor("a " + type + " signal for the pupil", 30000, () -> {
            try {
                return (found[0] = peer.find(type, field, value)) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return found[0];
    }

    @Test
    public void callThePupilFromTheSpaceTalkAndHangUp() throws Exception {
        // The pupil applies and the teacher accepts, so the two are friends before the app opens
        // the space.
        call("applyFriend.do", sessionOf(PUPIL, PUPIL_PASSWORD), "uid", TEACHER_UID, "content", "老师好");
        call("acceptFriend.do", sessionOf(TEACHER, TEACHER_PASSWORD), "uid", PUPIL_UID);
        ChatTesting.Peer pupil = new ChatTesting.Peer(ChatTesting.PUPIL);
        pupil.call("ackMessage.do", "sl", String.valueOf(Long.MAX_VALUE)); // its earlier messages are taken
        ZaldaViaSipJNI phone = new ZaldaViaSipJNI();
        // Keeps only the JSON of each event. The checks below search it for activity values.
        phone.rk_initialize((event, json) -> pupilPhone.add(json));
        phone.rk_register(PUPIL_UID, "", 30, "relay.msgcloud.example", 5062, 1, 35);
        // The pupil's push connection stays open through the whole call.
        try (Socket online = pupil.online()) {
            signIn(TEACHER, TEACHER_PASSWORD);
            Bundle extras = new Bundle();
            extras.putString(UserSpaceActivity.USER_ID, PUPIL_UID);
            UserSpaceActivity space = start(UserSpaceActivity.class, extras);
            waitForText(space, "视频通话");
            tap(space.findViewById(R.id.tv_user_space_bottom_left));
            tap(space, "语音通话");
            RKCloudAVCallActivity screen = callScreen();
            assertShown(screen, PUPIL_NAME);
            waitForText(screen, "等待对方接听");

            // the pupil's phone rings; the pupil answers: its SIP call (its answer and the call's id) reaches the app
            JSONObject ncr = waitForSignal(pupil, "NCR", "srcname", ChatTesting.TEACHER);
            pupil.call("ackMessage.do", "sl", ncr.getString("sl")); // its phone took the call, as the sdk acknowledges
            // Dials the relay at rs:tcp from the NCR and sends back its sdp with the call's id
            // appended as an i= line.
            phone.rk_dial(TEACHER_UID, ncr.getString("rs") + ":" + ncr.getString("tcp"),
                    ncr.getString("sdp") + "i={\"cid\":\"" + ncr.getString("id") + "\"}", 60);
            // 00:0 matches any elapsed time from 00:00 to 00:09.
            waitForText(screen, "通话中 00:0");
            // Activity 4 among the pupil's own events means its SIP call is up.
            waitFor("the pupil in the call", 30000, () -> pupilPhone.toString().contains("\"activity\":4"));

            tap(screen.findViewById(R.id.rkcloud_av_hangup_btn));
            // Hanging up in the app must end the pupil's SIP call too (activity 0).
            waitFor("the pupil's call ended", 30000, () -> pupilPhone.toString().contains("\"activity\":0"));
            waitFor("the call screen closed", 30000, screen::isFinishing);
        }
        Bundle chat = new Bundle();
        chat.putString("type", "single");
        chat.putString("chatid", PUPIL_UID);
        // After the call, the chat shows a duration record under ten seconds.
        waitForText(start(RKCloudChatMsgActivity.class, chat), "通话时长 00:0");
    }
}
