package com.calvodor.live;

import com.calvodor.ChatTesting;
import com.calvodor.live.ui.RKLiveMainActivity;

import org.robolectric.android.controller.ActivityController;

/** LiveTesting's steps for tests outside the live package (the inbound call manager's). */
public final class LiveCalls {
    private LiveCalls() {
    }

    public static ActivityController<RKLiveMainActivity> enterAsPupil(String room) throws Exception {
        ActivityController<RKLiveMainActivity> screen = LiveTesting.enter(room, LiveTesting.PUPIL,
                LiveTesting.password(LiveTesting.PUPIL));
        LiveTesting.waitJoined();
        return screen;
    }

    public static void waitFor(String what, ChatTesting.Condition condition) throws Exception {
        LiveTesting.waitFor(what, condition);
    }

    public static void leave(ActivityController<RKLiveMainActivity> screen) {
        LiveTesting.leave(screen);
    }

    /** The teacher at the live server (see LiveTesting.Teacher). */
    public static final class Teacher {
        private final LiveTesting.Teacher teacher;

        public Teacher(String room) throws Exception {
            teacher = new LiveTesting.Teacher(room);
        }

        public void acceptMic(String uid) throws Exception {
            teacher.acceptMic(uid);
        }
    }
}
