/*
 * The teacher signs in and drives RKCloudChatMessageManager through create, remove, invite and
 * quit for one group. Each step passes an Outcome and blocks on await() before checking anything.
 * After each step the test compares the manager's local member list and what the pupil sees,
 * either as a signal found through Peer or through a direct HTTP call. The After method signs the
 * teacher out.
 */
package com.calvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calvodor.ChatTesting;
import com.calvodor.ChatTesting.Outcome;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** A group's life: create it, remove a member and add him again, leave it (RKCloudChatMessageManager). */
@RunWith(HttpClient45Runner.class)
public class ChatGroupTest {
    @After
    public void signOut() {
        ChatTesting.signOut();
    }

    @Test
    public void createRemoveAddAndLeave() throws Exception {
        ChatTesting.signInToChat(ChatTesting.TEACHER);
        RKCloudChatMessageManager chat = RKCloudChatMessageManager.getInstance(RuntimeEnvironment.getApplication());
        ChatTesting.Peer pupil = new ChatTesting.Peer(ChatTesting.PUPIL);

        Outcome created = new Outcome();
        chat.applyGroup(Arrays.asList(ChatTesting.TEACHER, ChatTesting.PUPIL), "兴趣小组", created);
        // await() returns the callback's values: element 1 here is the new group id, while the
        // later steps compare element 0 with 0.
        String gid = (String) created.await()[1];
        // List equality also fixes the order, with the creator first.
        assertEquals(Arrays.asList(ChatTesting.TEACHER, ChatTesting.PUPIL), chat.queryGroupUsers(gid));
        JSONObject joined = pupil.find("JMG", "group", gid);
        assertEquals(ChatTesting.PUPIL, joined.getString("join"));

        Outcome kicked = new Outcome();
        chat.kickUser(gid, ChatTesting.PUPIL, kicked);
        assertEquals(0, kicked.await()[0]);
        assertEquals(Collections.singletonList(ChatTesting.TEACHER), chat.queryGroupUsers(gid));
        // The pupil gets an LMG signal for the group whose ltype must be 2 after this removal.
        assertEquals(2, pupil.find("LMG", "group", gid).getInt("ltype"));

        Outcome invited = new Outcome();
        chat.inviteUsers(gid, Collections.singletonList(ChatTesting.PUPIL), invited);
        assertEquals(0, invited.await()[0]);
        assertEquals(Arrays.asList(ChatTesting.TEACHER, ChatTesting.PUPIL), chat.queryGroupUsers(gid));
        // After the re-invite the server lists the pupil second in the result array, behind the
        // teacher.
        assertEquals(ChatTesting.PUPIL, pupil.call("getGroupMemberInfo.do", "gid", gid).getJSONArray("result").getString(1));

        Outcome left = new Outcome();
        chat.quitGroup(gid, left);
        assertEquals(0, left.await()[0]);
        // Leaving removes the conversation locally, but the server keeps the group: one member
        // left, with the pupil as its owner, and a TRG signal for the pupil.
        assertNull(chat.queryChat(gid));
        JSONObject info = pupil.call("getGroupInfo.do", "gid", gid);
        assertEquals(1, info.getInt("total"));
        assertEquals(ChatTesting.PUPIL, info.getString("owner"));
        assertNotNull(pupil.find("TRG", "gid", gid));
    }
}
