/*
 * Tests the live lesson screen RKLiveMainActivity. LiveTesting.enter opens the screen for a room
 * and user, and the returned controller is kept in screen so @After can hand it to
 * LiveTesting.leave. Tests wait for LiveTesting.waitJoined and then read views by id. chatShown
 * turns the group chat list into text, one row a line. A LiveTesting.Teacher plays the other side
 * in the room.
 */
package com.calvodor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvodor.live.entity.RoomState;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.manager.RKLiveDocManager;
import com.calvodor.live.ui.RKLiveMainActivity;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Live lessons: entering a room, its chat both ways, watching a past lesson again; against the live stand-in. */
@RunWith(HttpClient45Runner.class)
public class LiveRoomTest {
    /**
     * Stays null in leavingBeforeTheRoomAnswersKeepsThePupilOut, which never opens the screen, so
     * leave may receive null.
     */
    private ActivityController<RKLiveMainActivity> screen;

    @After
    public void leave() {
        LiveTesting.leave(screen);
    }

    private RKLiveMainActivity activity() {
        // Only tests that entered a room call this; with screen null it would throw.
        return screen.get();
    }

    /** The texts the room's chat list shows, one a line (each row rendered as the list renders it). */
    private String chatShown() {
        ListView list = (ListView) activity().findViewById(R.id.rklive_chat_group_list);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without a txt_content view add nothing, so only text rows appear in the result.
            TextView text = (TextView) row.findViewById(R.id.txt_content);
            if (text != null) {
                all.append(text.getText()).append('\n');
            }
        }
        return all.toString();
    }

    private void openChatTab() {
        // Clicking the chat container switches to the chat tab. waitIdle runs the posted work
        // before the list is read.
        activity().findViewById(R.id.rklive_chat_container).performClick();
        LiveTesting.waitIdle();
    }

    @Test
    public void enteringALiveRoomShowsTheLessonAndItsChat() throws Exception {
        screen = LiveTesting.enter(LiveTesting.LIVE_ROOM, LiveTesting.PUPIL, LiveTesting.password(LiveTesting.PUPIL));
        LiveTesting.waitJoined();

        assertEquals("三年级1班 语文直播课", ((TextView) activity().findViewById(R.id.rklive_main_title)).getText().toString());
        // In a live room the play status view stays hidden.
        assertEquals(View.GONE, activity().findViewById(R.id.play_status).getVisibility());
        openChatTab();
        LiveTesting.waitFor("the teacher's greeting in the room chat",
                () -> chatShown().contains("同学们好，欢迎来到三年级1班 语文直播课"));
    }

    @Test
    public void aMessageTypedInTheRoomReachesTheTeacherAndTheTeachersAnswerShows() throws Exception {
        // The teacher is created before the pupil enters, so it is already in the room to hear the
        // pupil's message.
        LiveTesting.Teacher teacher = new LiveTesting.Teacher(LiveTesting.LIVE_ROOM);
        screen = LiveTesting.enter(LiveTesting.LIVE_ROOM, LiveTesting.PUPIL, LiveTesting.password(LiveTesting.PUPIL));
        LiveTesting.waitJoined();
        openChatTab();

        ((EditText) activity().findViewById(R.id.msgcontent)).setText("老师，我听清楚了");
        activity().findViewById(R.id.btn_send).performClick();
        LiveTesting.waitIdle();
        // The pupil's own message appears in the pupil's list right after the send, before
        // anything comes back from the teacher.
        assertTrue(chatShown().contains("老师，我听清楚了"));
        LiveTesting.waitFor("the pupil's message at the teacher", () -> teacher.heard().contains("老师，我听清楚了"));

        teacher.sayToRoom(LiveTesting.LIVE_ROOM, "请大家打开课本第十页");
        LiveTesting.waitFor("the teacher's message in the pupil's chat", () -> chatShown().contains("请大家打开课本第十页"));
    }

    @Test
    public void aPastLessonPlaysAgainWithItsDocuments() throws Exception {
        screen = LiveTesting.enter(LiveTesting.PAST_ROOM, LiveTesting.PUPIL, LiveTesting.password(LiveTesting.PUPIL));
        LiveTesting.waitJoined();

        ImageView play = (ImageView) activity().findViewById(R.id.rklive_iv_play);
        // The play button counts as playing while it is selected.
        LiveTesting.waitFor("the playback playing", () -> play.isSelected());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, ((SeekBar) activity().findViewById(R.id.rklive_player_seek)).getVisibility());
        assertEquals(View.GONE, activity().findViewById(R.id.loading_img).getVisibility());
        // the lesson's first document page opens as the playback starts
        LiveTesting.waitFor("the first document page", () -> String.valueOf(RKLiveDocManager.getInstance().getCurrentPageUrl())
                .endsWith("/lbfile/doc/1002/1.png"));
        assertEquals(View.VISIBLE, activity().findViewById(R.id.doc_red_point).getVisibility());

        SeekBar seek = (SeekBar) activity().findViewById(R.id.rklive_player_seek);
        // Progress is compared as milliseconds: 3000 means three seconds played.
        LiveTesting.waitFor("three seconds played", () -> seek.getProgress() >= 3000);
        // A click while playing pauses, and the button is unselected at once.
        play.performClick();
        assertFalse(play.isSelected());

        // playing again goes on from where it stopped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        int paused = seek.getProgress();
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // After resuming for another 1200 ms, the position must not fall below where it stood when
        // paused.
        assertTrue(seek.getProgress() >= paused);
    }

    @Test
    public void leavingBeforeTheRoomAnswersKeepsThePupilOut() throws Exception {
        RKLivePlayer player = RKLivePlayer.getInstance(RuntimeEnvironment.getApplication());
        player.joinLiveRoom(LiveTesting.APP_KEY, LiveTesting.PUPIL, LiveTesting.password(LiveTesting.PUPIL),
                LiveTesting.LIVE_ROOM, "李小明", "");
        // The room is left right after the join is sent, without waiting for the room's answer.
        player.exitLiveRoom();
        // the room's late answer doesn't take the pupil back in
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            LiveTesting.waitIdle();
            assertEquals(RoomState.IDLE, RKLiveBaseManager.getInstance().getRoomState());
            Thread.sleep(50);
        }
    }

    @Test
    public void aWrongPasswordKeepsThePupilOutOfTheRoom() throws Exception {
        screen = LiveTesting.enter(LiveTesting.LIVE_ROOM, LiveTesting.PUPIL, "wrong");
        LiveTesting.waitFor("the screen closed", () -> activity().isFinishing());
        assertEquals(RoomState.IDLE, RKLiveBaseManager.getInstance().getRoomState());
        // The wrong password ends in a toast with code 1010 and the screen closing itself.
        assertEquals("未知错误(1010)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrivateWordFromTheTeacherLightsTheSwitchToThePrivateChat() throws Exception {
        LiveTesting.Teacher teacher = new LiveTesting.Teacher(LiveTesting.LIVE_ROOM);
        screen = LiveTesting.enter(LiveTesting.LIVE_ROOM, LiveTesting.PUPIL, LiveTesting.password(LiveTesting.PUPIL));
        LiveTesting.waitJoined();
        openChatTab();
        // No private message has arrived yet, so the red point starts hidden.
        assertEquals(View.GONE, activity().findViewById(R.id.red_point).getVisibility());

        teacher.sayTo(LiveTesting.PUPIL, "下课后来办公室");
        LiveTesting.waitFor("the red point", () -> activity().findViewById(R.id.red_point).getVisibility() == View.VISIBLE);
        // A private message lights the red point but does not show in the group chat list.
        assertFalse(chatShown().contains("下课后来办公室"));

        activity().findViewById(R.id.textmodel_switcher).performClick();
        LiveTesting.waitIdle();
        // Switching to the private chat clears the red point.
        assertEquals(View.GONE, activity().findViewById(R.id.red_point).getVisibility());
        ListView single = (ListView) activity().findViewById(R.id.rklive_chat_single_list);
        // The last row of the private list must hold the teacher's message.
        View row = single.getAdapter().getView(single.getAdapter().getCount() - 1, null, single);
        assertEquals("下课后来办公室", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
    }
}
