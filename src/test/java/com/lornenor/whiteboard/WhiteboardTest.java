package com.lornenor.whiteboard;

import static com.lornenor.appres.ResTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lornenor.appres.ResTesting;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.msg.WhiteBoardManager;
import com.lornenor.whiteboard.msg.Whiteboardmsg;
import com.lornenor.whiteboard.ui.PlaybackActivity;
import com.rm.freedrawsample.R;
import com.rm.freedrawview.FreeDrawView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The board's drawing path, as the drawing screen sets it up (a board opened on the server, its "mqconfig" and
 * "drawboard" read into a WhiteBoardBean, one WhiteBoardManager per screen, the pen view handing it the strokes):
 * strokes reach a second client through the broker (rabbitmq-server), the board's history comes back from the
 * server and plays back.
 */
@RunWith(HttpClient45Runner.class)
public class WhiteboardTest {
    private static final String BOARD_API = "https://mapi.example/api/3.1.6/drawboard/";
    private final List<WhiteBoardManager> managers = new ArrayList<>();

    @After
    public void tearDown() {
        for (WhiteBoardManager m : managers) {
            m.exit();
            m.stop();
        }
    }

    private WhiteBoardManager client(JSONObject opened, JSONObject user) throws Exception {
        WhiteBoardBean board = new WhiteBoardBean();
        board.parseConfig(opened.getJSONObject("mqconfig"));
        board.parseInfo(opened.getJSONObject("drawboard"));
        MemberBean member = new MemberBean();
        member.mUserID = user.getString("uid");
        member.mNickName = user.optString("rname");
        WhiteBoardManager manager = new WhiteBoardManager(RuntimeEnvironment.getApplication(), () -> {
        });
        manager.setWhiteBoardBean(board);
        manager.setMemberBean(member);
        manager.setHandler(new Handler(Looper.getMainLooper()));
        manager.resetPaintBoardSize(720, 1280);
        manager.start();
        managers.add(manager);
        return manager;
    }

    private static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i + 1 < xy.length - 2; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private static List<Whiteboardmsg.WhiteBoardMsg> strokesOf(WhiteBoardManager manager, String uid) {
        List<Whiteboardmsg.WhiteBoardMsg> out = new ArrayList<>();
        for (Whiteboardmsg.WhiteBoardMsg m : manager.getAllMsgList()) {
            if (m.getType() == Whiteboardmsg.TypeCommand.Curve && m.getUid().equals(uid)) {
                out.add(m);
            }
        }
        return out;
    }

    @Test
    public void strokesReachTheOtherClientAndPlayBack() throws Exception {
        JSONObject teacher = ResTesting.login(ResTesting.TEACHER_ACCOUNT, ResTesting.TEACHER_PASSWORD);
        JSONObject pupil = ResTesting.login(ResTesting.PUPIL_ACCOUNT, ResTesting.PUPIL_PASSWORD);
        // the teacher makes a free board with the pupil in it; the pupil opens it
        JSONObject created = ResTesting.call(BOARD_API + "createDrawBoard.do", teacher.getString("ss"),
                "uids", pupil.getString("uid") + "," + teacher.getString("uid"), "boardname", "画板一");
        assertEquals(0, created.getInt("errcode"));
        String did = created.getJSONObject("drawboard").getString("did");
        JSONObject opened = ResTesting.call(BOARD_API + "getDrawBoard.do", pupil.getString("ss"), "id", did, "type", "3");
        assertEquals(2, opened.getJSONObject("drawboard").getJSONArray("members").length());

        WhiteBoardManager teacherBoard = client(created, teacher);
        WhiteBoardManager pupilBoard = client(opened, pupil);
        Thread.sleep(2000); // both clients bound to the board's exchange

        FreeDrawView pen = new FreeDrawView(RuntimeEnvironment.getApplication());
        pen.setWBManager(teacherBoard);
        pen.setOnWBMsgListener(teacherBoard::addMessage);
        pen.setEnabled(true);
        stroke(pen, 10, 10, 40, 30, 80, 60, 120, 100);

        waitFor("the stroke on the pupil's board", 30000, () -> strokesOf(pupilBoard, teacher.optString("uid")).size() == 1);
        Whiteboardmsg.WhiteBoardMsg received = strokesOf(pupilBoard, teacher.getString("uid")).get(0);
        assertTrue(received.getDrawPoint().getPointCount() >= 3);

        // the server keeps the finished stroke as the board's history, which plays back
        byte[][] history = new byte[1][];
        waitFor("the board's history", 30000, () -> {
            try {
                history[0] = ResTesting.post(BOARD_API + "getDrawBoardMsgs.do", pupil.getString("ss"), "did", did);
                Whiteboardmsg.WhiteBoardMsgList list = Whiteboardmsg.WhiteBoardMsgList.parseFrom(history[0]);
                return list.getMessagesCount() == 1 && list.getMessages(0).getMsgId() == received.getMsgId();
            } catch (Exception notYet) {
                return false;
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackActivity.jumpToMeWithByte(host, history[0]);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        playback.findViewById(R.id.ivPlaybackPlay).performClick();
        waitFor("the playback", 20000, () -> playback.findViewById(R.id.rlPlayBackNoData).getVisibility() != View.VISIBLE
                && ResTesting.texts(playback.getWindow().getDecorView()).contains(teacher.optString("rname")));
    }
}
