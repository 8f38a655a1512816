/*
 * Before each test the teacher signs in to chat, and RKCloudAV.init registers a callback that
 * writes new and missed calls into the shared states list. Each test then adds "state/reason"
 * strings from its own callback to the same list. It polls with ChatTesting.waitFor until an
 * expected entry shows up, then checks the order of entries and the info the manager reports
 * afterwards. After each test the teacher signs out.
 */
package com.calvodor.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvodor.ChatTesting;
import com.calvodor.av.interfaces.RKCloudAVNewCallCallBack;
import com.calvodor.av.interfaces.RKCloudAVStateCallBack;
import com.calvodor.multiVoice.RKCloudMeetingManager;
import com.calvodor.multiVoice.interfaces.RKCloudMeetingStateCallBack;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A call and a meeting started through the SDK's public calls (RKCloudAV.init as SDKManager does, then
 * RKCloudAV.rkCloudAVManager and RKCloudMeetingManager), run until the stand-in ends them or the user hangs up.
 */
@RunWith(HttpClient45Runner.class)
public class CallAndMeetingTest {
    /**
     * A copy-on-write list lets callback entries be added while the test thread's waitFor
     * conditions read it.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws Exception {
        ChatTesting.signInToChat(ChatTesting.TEACHER);
        RKCloudAV.init(new RKCloudAVNewCallCallBack() {
            @Override
            public void onNewCall(String callerAccount, boolean isVideoCall) {
                states.add("new call " + callerAccount);
            }

            @Override
            public void onMissedCall(String callerAccount, boolean isVideoCall, long time) {
                states.add("missed " + callerAccount);
            }
        });
    }

    @After
    public void signOut() {
        ChatTesting.signOut();
    }

    @Test
    public void callToAnUnreachableUserEndsWithNoAnswer() throws Exception {
        RKCloudAV.rkCloudAVManager.dial(ChatTesting.PUPIL, false, new RKCloudAVStateCallBack() {
            @Override
            public void onStateCallBack(int state, int reason) {
                states.add(state + "/" + reason);
            }
        });

        // The wait ends only when the exact pair 5/3006 is recorded, since the pupil never
        // answers; the checks below then look at the entries recorded before it.
        ChatTesting.waitFor("the end of the call", () -> states.contains("5/3006"));
        assertEquals("1/3000", states.get(0));
        // indexOf gives -1 for a missing entry, so "> 0" requires 2/3000 to exist and not be
        // first; the second comparison puts it before the end entry.
        assertTrue(states.toString(), states.indexOf("2/3000") > 0 && states.indexOf("2/3000") < states.indexOf("5/3006"));
        // nothing waits for the pupil's next sign-in: the call is over
        assertNull(new ChatTesting.Peer(ChatTesting.PUPIL).find("NCR", "srcname", ChatTesting.TEACHER));
        // After the end callback the manager's call info is expected back at state 0.
        assertEquals(0, RKCloudAV.rkCloudAVManager.getAVCallInfo().callState);
    }

    @Test
    public void meetingRunsUntilHangup() throws Exception {
        final RKCloudMeetingManager meeting = RKCloudMeetingManager.getInstance();
        // Meeting "1001" is dialled; state changes go into states as callState/resultCode, member
        // changes are ignored, and the sync callback adds "synced".
        meeting.dial("1001", new RKCloudMeetingStateCallBack() {
            @Override
            public void onCallStateCallback(int callState, int resultCode) {
                states.add(callState + "/" + resultCode);
            }

            @Override
            public void onConfMemberStateChangeCallBack(String account, int state) {
            }

            @Override
            public void onConfStateSYNCallBack() {
                states.add("synced");
            }
        });

        // The meeting is awaited first, then the attendee sync; the attendee map is checked only
        // after "synced" arrives.
        ChatTesting.waitFor("the meeting", () -> states.contains("3/4000"));
        ChatTesting.waitFor("the attendees", () -> states.contains("synced"));
        assertTrue(meeting.getAttendeeInfos().containsKey(ChatTesting.TEACHER));
        // The stored meeting state must agree with the 3 the callback reported.
        assertEquals(3, meeting.getMeetingInfo().callState);

        // Hanging up should produce 4/0, after which the manager holds no meeting info.
        meeting.hangup();
        ChatTesting.waitFor("the end of the meeting", () -> states.contains("4/0"));
        assertEquals(null, meeting.getMeetingInfo());
    }
}
