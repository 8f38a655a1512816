/*
 * Drives the whiteboard screens under Robolectric as a signed-in teacher, while a second board
 * client for the pupil, built from a board-open API call, takes part through the broker. The
 * helpers log in and start that client, walk the teacher's screens to the class screen, send
 * synthesized touch strokes and count the curve messages a client holds. The class-board test
 * depends on order: the pupil client is started before the teacher draws, so its curve count is a
 * baseline, and tearDown exits and stops it after every test that set it.
 */
package com.lornenor.whiteboard;

import static com.lornenor.education.excellentlearning.testsupport.AppTesting.pause;
import static com.lornenor.education.excellentlearning.testsupport.AppTesting.texts;
import static com.lornenor.education.excellentlearning.testsupport.AppTesting.waitFor;
import static com.lornenor.education.excellentlearning.ui.Screens.TEACHER;
import static com.lornenor.education.excellentlearning.ui.Screens.TEACHER_PWD;
import static com.lornenor.education.excellentlearning.ui.Screens.click;
import static com.lornenor.education.excellentlearning.ui.Screens.signIn;
import static com.lornenor.education.excellentlearning.ui.Screens.start;
import static com.lornenor.education.excellentlearning.ui.Screens.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.testsupport.AppTesting;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.main.AppMainActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.MsgEntity;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.msg.WhiteBoardManager;
import com.lornenor.whiteboard.msg.Whiteboardmsg;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.ui.ActivityDraw;
import com.lornenor.whiteboard.ui.BoardListActivity;
import com.lornenor.whiteboard.ui.MemberListActivity;
import com.lornenor.whiteboard.ui.PlaybackActivity;
import com.rm.freedrawsample.R;
import com.rm.freedrawview.MsgUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The whiteboard's jobs as the app starts them, against the board stand-in (standin.board) and the broker
 * (rabbitmq-server): the find tab's 画板 opens the board list, where a board is created; the class screen's 画板 opens
 * the class's board, whose strokes reach another member's board client through the broker, with its member list and
 * its playback.
 */
@RunWith(HttpClient45Runner.class)
public class WhiteboardTest {
    private static final String CLASS_ID = "9d8e7f60-1a2b-4c3d-8e4f-5a6b7c8d9e01";
    /**
     * Set only by the class-board test and kept in a field, so tearDown can close it even when an
     * assertion fails midway.
     */
    private WhiteBoardManager pupilBoard;

    @After
    public void tearDown() {
        // Still null after boardListAndCreateABoard, which never builds the pupil client.
        if (pupilBoard != null) {
            pupilBoard.exit();
            pupilBoard.stop();
        }
    }

    /**
     * The pupil's board client on another device: the pupil opens the class board (getDrawBoard.do) and connects to
     * the broker as the drawing screen does.
     */
    private static WhiteBoardManager pupilsBoardClient() throws Exception {
        // Logs the pupil in directly through the API, apart from the teacher's app session, and
        // the answer's ss token, uid and rname are used below.
        JSONObject pupil = AppTesting.login(AppTesting.PUPIL, AppTesting.PUPIL_PASSWORD);
        // Opening the class board with type 4 answers with both mqconfig and drawboard, which
        // together fill the board bean.
        JSONObject opened = AppTesting.call("https://mapi.example/api/3.1.6/drawboard/getDrawBoard.do", pupil.getString("ss"),
                "id", CLASS_ID, "type", "4");
        WhiteBoardBean board = new WhiteBoardBean();
        board.parseConfig(opened.getJSONObject("mqconfig"));
        board.parseInfo(opened.getJSONObject("drawboard"));
        MemberBean member = new MemberBean();
        member.mUserID = pupil.getString("uid");
        member.mNickName = pupil.getString("rname");
        // The second argument is an empty callback, since this client is only read for the
        // messages it has received.
        WhiteBoardManager manager = new WhiteBoardManager(RuntimeEnvironment.getApplication(), () -> {
        });
        manager.setWhiteBoardBean(board);
        manager.setMemberBean(member);
        manager.setHandler(new Handler(Looper.getMainLooper()));
        manager.resetPaintBoardSize(720, 1280);
        manager.start();
        return manager;
    }

    /**
     * The class screen of 三年级1班 from the teacher's main screen: its classes tab shows a teacher's only class itself,
     * else lists the classes, where a tap opens the class.
     */
    private static Activity classScreen() {
        TeacherMainActivity main = start(TeacherMainActivity.class);
        click(main, com.lornenor.education.excellentlearning.R.id.id_class_layout);
        ListView classes = main.findViewById(com.lornenor.education.excellentlearning.R.id.id_class_show_lv);
        // Waits for either outcome: the board entry already shown on the main screen, or the class
        // list showing 三年级1班.
        waitFor("the classes", 20000, () -> shown(main) || classes.isShown() && texts(classes).contains("三年级1班"));
        if (shown(main)) {
            return main;
        }
        // Taps every row whose texts include the class name, so with one such row exactly one
        // class screen is started.
        for (int i = 0; i < classes.getChildCount(); i++) {
            if (texts(classes.getChildAt(i)).contains("三年级1班")) {
                classes.performItemClick(classes.getChildAt(i), i, i);
            }
        }
        // The class screen is the next activity started by the main screen after the item click.
        Activity single = startNext(main);
        waitFor("the class screen", 20000, () -> shown(single));
        return single;
    }

    /**
     * A screen counts as the class screen when its board entry exists and is shown, and the same
     * check separates the two outcomes above.
     */
    private static boolean shown(Activity screen) {
        View entry = screen.findViewById(com.lornenor.education.excellentlearning.R.id.class_board_rl);
        return entry != null && entry.isShown();
    }

    /**
     * xy holds x,y pairs: the first pair is ACTION_DOWN at t, the last ACTION_UP at t+500 ms, and
     * each pair between is ACTION_MOVE at t+i*10 ms; for 10,10,40,30,80,60,120,100 that gives DOWN
     * (10,10), MOVE (40,30) at +20, MOVE (80,60) at +40, UP (120,100). One pair gives DOWN and UP
     * at the same point, and fewer than two values throws.
     */
    private static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length - 2; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /**
     * Counts only curve commands among all of the client's messages, so messages of other kinds do
     * not move the stroke count.
     */
    private static long curves(WhiteBoardManager manager) {
        return manager.getAllMsgList().stream().filter(m -> m.getType() == Whiteboardmsg.TypeCommand.Curve).count();
    }

    @Test
    public void boardListAndCreateABoard() {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        AppMainActivity main = start(AppMainActivity.class);
        click(main, com.lornenor.education.excellentlearning.R.id.app_main_find_layout);
        pause();
        click(main, com.lornenor.education.excellentlearning.R.id.frg_find_func_subApp_four_layout);
        // The board list is the next activity started by the main screen.
        BoardListActivity list = (BoardListActivity) startNext(main);
        waitFor("the class's board in the list", 20000, () -> texts(list.getWindow().getDecorView()).contains("三年级1班"));

        // 创建: the board's name, then the new board is listed and its creation told
        pause();
        click(list, R.id.aty_board_list_create_iv);
        // The name dialog is the latest one shown after tapping create.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(com.lornenor.education.excellentlearning.R.id.input_et)).setText("兴趣小组画板");
        click(name.findViewById(com.lornenor.education.excellentlearning.R.id.input_submit_tv));
        waitFor("the new board in the list", 20000, () -> texts(list.getWindow().getDecorView()).contains("兴趣小组画板"));
        // The creation notice is checked only after the list shows the board, in the dialog that
        // is latest at that point.
        waitFor("创建画板成功", 20000, () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("创建画板成功"));
    }

    @Test
    public void classBoardStrokesMembersAndPlayback() throws Exception {
        // The pupil client is started before the teacher opens the board, so the count taken below
        // already includes whatever it received on connecting.
        pupilBoard = pupilsBoardClient();
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        Activity classScreen = classScreen();
        classScreen.findViewById(com.lornenor.education.excellentlearning.R.id.class_board_rl).performClick();
        pause();
        ActivityDraw draw = (ActivityDraw) startNext(classScreen);
        View pen = draw.findViewById(R.id.free_draw_online_view);
        // Drawing starts only once the pen view is enabled.
        waitFor("the board open, the head teacher drawing", 20000, pen::isEnabled);

        long before = curves(pupilBoard);
        stroke(pen, 10, 10, 40, 30, 80, 60, 120, 100);
        // The one stroke must add exactly one curve to the pupil's messages within 30 seconds, and
        // a second curve would fail the equality as well.
        waitFor("the stroke on the pupil's board", 30000, () -> curves(pupilBoard) == before + 1);

        // 拖动: the navigator shows while the paper is moved, and 确认 closes it
        click(draw, R.id.white_board_move_p);
        // isShown also checks the parents, so the navigator has to be visible right after the move
        // click and gone right after 确认.
        assertTrue(draw.findViewById(R.id.paper_root_view).isShown());
        click(draw, R.id.ib_move_confirm);
        assertFalse(draw.findViewById(R.id.paper_root_view).isShown());

        // 成员: the head teacher, and the pupil among the others
        draw.findViewById(R.id.white_board_contact_iv).performClick();
        pause();
        MemberListActivity members = (MemberListActivity) startNext(draw);
        // The member list must show the class name together with the teacher's and the pupil's
        // names.
        assertTrue(texts(members.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("三年级1班", "王芳", "李小明")));
        // a removal notice naming no one ("boardId#") leaves the board and its member list open
        String boardId = members.getIntent().<WhiteBoardBean>getParcelableExtra("board_bean").mBoardId;
        // The notice's content is the board id followed by # and nothing after it, so it names no
        // member.
        BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", boardId + "#", "delete.member"));
        pause();
        // Neither the member list nor the drawing screen may finish in response to it.
        assertFalse(members.isFinishing() || draw.isFinishing());

        // 回放: the board's strokes play back, each with who drew it
        draw.findViewById(R.id.white_board_playback).performClick();
        pause();
        PlaybackActivity playback = (PlaybackActivity) startNext(draw);
        TextView progress = playback.findViewById(R.id.tvPlaybackProText);
        // The progress must read n/n with n at least 1, such as 12/12, because the backreference
        // forces both numbers to be equal, so 0/0 and 3/12 keep waiting.
        waitFor("the playback to its end", 20000, () -> progress.getText().toString().matches("([1-9][0-9]*)/\\1"));
        // At the end the name shown is the teacher's, the only member who drew.
        assertEquals("王芳", ((TextView) playback.findViewById(R.id.layout_show_name_name_tv)).getText().toString());

        // a saved board's playback opens on its last frame and keeps its strokes over a pause and resume
        byte[] saved = MsgUtils.newMsgList(pupilBoard.getAllMsgList()).toByteArray();
        // The record is the pupil client's message list serialized through MsgUtils and passed as
        // bytes, with JUMP_WITH_BYTE saying how to read it.
        ActivityController<PlaybackActivity> record = Robolectric.buildActivity(PlaybackActivity.class, new Intent(draw, PlaybackActivity.class)
                .putExtra("list", saved).putExtra("jumpWith", PlaybackActivity.JUMP_WITH_BYTE)).setup();
        // A pause and resume must not drop the loaded strokes.
        record.pause().resume();
        pause();
        // The seek bar's maximum must equal the number of messages in the record, so none were
        // lost on loading or over the resume.
        assertEquals(pupilBoard.getAllMsgList().size(), ((SeekBar) record.get().findViewById(R.id.sbPlaybackProgress)).getMax());
    }
}
