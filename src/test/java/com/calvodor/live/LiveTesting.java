package com.calvodor.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calvodor.ChatTesting;
import com.calvodor.live.entity.RoomState;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.ui.RKLiveMainActivity;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The live tests' common steps: entering a room as an outside caller does (RKLivePlayer.joinLiveRoom, which
 * opens the live screen), and the teacher played over the live server's own HTTP API.
 */
public final class LiveTesting {
    /**
     * The teacher, the pupil and the rooms all live under this app key.
     */
    static final String APP_KEY = "lornenor-live-key";
    public static final String PUPIL = ChatTesting.PUPIL;
    static final String TEACHER = ChatTesting.TEACHER;
    static final String LIVE_ROOM = "1001";
    static final String PAST_ROOM = "1002";
    static final String LIVE_URL = "rtmp://live.platform.example/live/1001";
    static final String PLAYBACK_URL = "http://live.platform.example:8080/lbfile/playback/1002.mp4";

    private LiveTesting() {
    }

    public static String password(String account) {
        // Every account's password is "rkpw" followed by the account, e.g. account "t1" gives
        // "rkpwt1".
        return "rkpw" + account;
    }

    /** Enters the room as the pupil; returns the live screen the SDK opened (created, started, resumed). */
    public static ActivityController<RKLiveMainActivity> enter(String room, String account, String password) {
        // the device's player: the stand-in streams play through MediaPlayer, which knows them by name
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE_URL), new ShadowMediaPlayer.MediaInfo(0, 0));
        // MediaInfo takes duration then preparation delay in ms: the playback lasts 90000 ms, 90
        // s, and the live stream has no length; both prepare without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAYBACK_URL), new ShadowMediaPlayer.MediaInfo(90000, 0));
        // joinLiveRoom opens the live screen by starting an activity; the started intent is picked
        // up below and built into a controller.
        RKLivePlayer.getInstance(RuntimeEnvironment.getApplication()).joinLiveRoom(APP_KEY, account, password, room,
                "李小明", "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // No started intent, or one for another screen, fails with that intent in the message.
        if (intent == null || !RKLiveMainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the live screen was not opened: " + intent);
        }
        // setup() carries the screen through create, start and resume.
        return Robolectric.buildActivity(RKLiveMainActivity.class, intent).setup();
    }

    static void waitIdle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Waits up to 15 s for the condition; the main looper's clock moves on meanwhile (players, timers). */
    public static void waitFor(String what, ChatTesting.Condition condition) throws Exception {
        // A wall-clock deadline of 15000 ms; with at least 50 ms of sleep a pass there are at most
        // 300 passes, each moving the looper clock 100 ms, so up to 30 s of looper time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.met()) {
                return;
            }
            // The real sleep gives other threads, such as HTTP calls, time to finish between
            // passes.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static void waitJoined() throws Exception {
        waitFor("the room joined", () -> RKLiveBaseManager.getInstance().getRoomState() == RoomState.JOINED);
        // After JOINED, 300 ms more of looper time lets the screen react to the join.
        waitIdle();
    }

    public static void leave(ActivityController<RKLiveMainActivity> screen) {
        // Only IllegalArgumentException is swallowed; any other failure while leaving still fails
        // the test.
        try {
            RKLiveBaseManager.getInstance().leave();
        } catch (IllegalArgumentException e) {
            // the SDK's log receiver was registered with an earlier test's Application (Robolectric makes a new
            // one per test while the SDK's static state stays); the room and its messaging are left already
        }
        // Null when enter threw before a screen was built.
        if (screen != null) {
            // finish() first, so the activity is already finishing when it is paused, stopped and
            // destroyed.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
    }

    /** The teacher's device, played over the live server's HTTP API: in the room and signed in to its messaging. */
    public static final class Teacher {
        /**
         * Messaging session, used to send and to read messages.
         */
        private final String session;
        /**
         * Room session from the room join, used for the microphone.
         */
        private final String roomSession;

        public Teacher(String room) throws Exception {
            roomSession = ChatTesting.post("https://live.platform.example/lb/room/join", "appkey", APP_KEY, "username", TEACHER,
                    "pwd", password(TEACHER), "room", room, "nick", "王芳").getString("ss");
            session = ChatTesting.post("https://live.platform.example/lb/room/custGetProfile.do", "appkey", APP_KEY,
                    "username", TEACHER, "pwd", password(TEACHER)).getString("ss");
        }

        void sayToRoom(String room, String text) throws Exception {
            ChatTesting.post("https://live.platform.example/lb/message/send", "ss", session,
                    "gid", "room" + room, "mime", "text", "id", "t-" + System.nanoTime(), "text", text,
                    "ext", "{\"na\":\"王芳\"}", "msgsum", "", "srcname", "王芳");
        }

        void sayTo(String account, String text) throws Exception {
            ChatTesting.post("https://live.platform.example/lb/message/send", "ss", session,
                    "dest", account, "mime", "text", "id", "t-" + System.nanoTime(), "text", text,
                    "ext", "{\"na\":\"王芳\"}", "msgsum", "", "srcname", "王芳");
        }

        /** Takes the pupil (uid) on the microphone, as the teacher's console does. */
        public void acceptMic(String uid) throws Exception {
            ChatTesting.post("https://live.platform.example/lb/mic/accept", "ss", roomSession, "uid", uid);
        }

        /** The text of the group messages waiting for the teacher. */
        String heard() throws Exception {
            JSONArray msgs = ChatTesting.post("https://live.platform.example/lb/room/getMessage.do", "ss", session,
                    "sl", "0").getJSONObject("result").getJSONArray("msg");
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < msgs.length(); i++) {
                // A message without text adds an empty line, not an error.
                all.append(msgs.getJSONObject(i).optString("text")).append('\n');
            }
            return all.toString();
        }
    }
}
