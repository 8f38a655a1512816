/*
 * Covers the sign-in task flow for a teacher and a pupil of the seeded class, mixing UI steps with
 * direct server calls that set up or verify state. publish creates a task for today for the whole
 * class and recovers its id from today's task list by title. Tests can then open a task's detail
 * page without going through the creation screens. Each test signs the previous app out first,
 * signs in the role it drives, and checks results on the server. Every date sent is TODAY, so a
 * task's start, end and sign-in dates are the same day.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import static com.lornenor.education.excellentlearning.ui.classes.ClassesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.ui.classes.ClassesTesting;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sign-in tasks: the teacher publishes one to the class, the pupil signs in with a picture, the teacher reads the
 * day's sign-ins (comments one) and the task's figures.
 */
@RunWith(HttpClient45Runner.class)
public class SignInTaskTest {

    /** The app of the test before (same JVM) is signed out first. */
    @org.junit.Before
    public void signOutFirst() {
        // Runs before every test, so a session left by the earlier test in the same JVM does not
        // carry over.
        ClassesTesting.signOut();
    }
    /**
     * Computed once, when the class loads, in the default time zone and as year-month-day; every
     * test in the run uses that one date.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Publishes a task of today to the seeded class on the server; answers its id. */
    private static String publish(String teacher, String title) throws Exception {
        // Uses a fixed one-line remark when a test does not care about it.
        return publish(teacher, title, "每天读二十分钟");
    }

    /**
     * The receiver list names the seeded class with receiverType "0" and no user ids. The task
     * repeats on all seven weekdays, and both its start and end dates are TODAY.
     */
    private static String publish(String teacher, String title, String remark) throws Exception {
        call("cardTask/publish.do", teacher, "cardTaskReceiver",
                "[{\"classId\":\"" + SEEDED_CLASS + "\",\"receiverType\":\"0\",\"userIds\":\"\"}]",
                "cardTaskTitle", title, "cardTaskRemark", remark, "cardTaskStartDate", TODAY,
                "cardTaskEndDate", TODAY, "cardTaskRepetitionRate", "1,2,3,4,5,6,7", "cardTaskWay", "0",
                "isStudentPublic", "1", "isSupportPunchTask", "0");
        // Only the first page of 20 of today's tasks is searched; with duplicate titles the first
        // match wins.
        JSONArray tasks = call("cardTask/getTodayCardTaskList.do", teacher, "status", "0", "pageSize", "20", "pageNum", "1")
                .getJSONArray("data");
        for (int i = 0; i < tasks.length(); i++) {
            if (title.equals(tasks.getJSONObject(i).getString("cardtasktitle"))) {
                return tasks.getJSONObject(i).getString("cardtaskid");
            }
        }
        // Reached when the title is not on that page, so a failed publish stops the test here
        // rather than later.
        throw new AssertionError("not published: " + title);
    }

    @Test
    public void teacherPublishesATaskToTheClass() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        CardTaskListActivity list = start(CardTaskListActivity.class, null);
        tap(list.findViewById(R.id.card_task_list_create_tv));
        CardTaskCreationActivity create = next(list, CardTaskCreationActivity.class);
        ((EditText) create.findViewById(R.id.id_input_cardtask_ex)).setText("晨读打卡");
        ((EditText) create.findViewById(R.id.id_create_homework_text_content)).setText("每天早上读课文");

        tap(create.findViewById(R.id.id_select_class_layout));
        CardTaskReceiverActivity receivers = next(create, CardTaskReceiverActivity.class);
        // The select-all box takes every receiver of the class before the choice is confirmed.
        tap(receivers.findViewById(R.id.card_task_receiver_all_cb));
        tap(receivers.getToolBarSettingLayout().findViewById(R.id.card_task_receiver_confirm_tv));
        returnResult(create, receivers);

        tap(scrolledTo(create.findViewById(R.id.id_create_down_picture_tv)));
        tap(create.findViewById(R.id.titlr_save_tv));
        // contains checks the whole response text, so the title may appear anywhere in it.
        waitFor("the task is published", 30000, () -> {
            try {
                return call("cardTask/getTodayCardTaskList.do", session(), "status", "0", "pageSize", "20", "pageNum", "1")
                        .toString().contains("晨读打卡");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject task = call("cardTask/getTodayCardTaskList.do", session(), "status", "0", "pageSize", "20", "pageNum", "1")
                .getJSONArray("data").getJSONObject(0);
        // The first entry of today's list must report a studentcount of "1".
        assertEquals("1", task.getString("studentcount"));
    }

    @Test
    public void pupilSignsInWithAPicture() throws Exception {
        // Sessions got without the UI: the teacher's session publishes the task and later reads
        // the results.
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        String taskId = publish(teacher, "朗读打卡");
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        Bundle extras = new Bundle();
        extras.putString("cardTaskId", taskId);
        extras.putInt("type", 1);
        TaskDetailActivity detail = start(TaskDetailActivity.class, extras);
        waitForText(detail, "朗读打卡");
        tap(detail.findViewById(R.id.fab_card_task_create));

        StudentSignInActivity signIn = next(detail, StudentSignInActivity.class);
        ((EditText) signIn.findViewById(R.id.clock_input)).setText("读完了第一课");
        tap(signIn.findViewById(R.id.clock_pic));
        pickPictureFromAlbum(signIn);
        // back with a picture not sent asks first, and the screen stays
        signIn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        signIn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs the queued work, so the dialog is up before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the screen stays", signIn.isFinishing());
        // The latest dialog is the one the back press raised; its buttons are found by their text.
        android.view.View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTappable(viewWithText(asked, "内容未保存，确定退出吗？"));
        // Cancel closes the question and keeps the text and picture for the submit that follows.
        tap(viewWithText(asked, "取消"));
        tap(signIn.findViewById(R.id.clock_submit));
        // Read with the teacher's session, for this task and TODAY, until the sign-in text
        // appears.
        waitFor("the sign-in reaches the server", 30000, () -> {
            try {
                return call("cardTask/getCardTaskDetailResult.do", teacher, "cardTaskId", taskId, "punchCardDate", TODAY,
                        "resultType", "0", "orderBy", "0").toString().contains("读完了第一课");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The first completed entry is the pupil's, since only one sign-in was made.
        JSONObject signedIn = call("cardTask/getCardTaskDetailResult.do", teacher, "cardTaskId", taskId, "punchCardDate",
                TODAY, "resultType", "0", "orderBy", "0").getJSONArray("completeList").getJSONObject(0);
        // the picture went up first: its address is in the sign-in
        assertEquals(true, signedIn.getString("stucardtaskimage").startsWith("https://dev.files.example/"));
    }

    /** A remark of five short lines can be read whole: all its lines are shown, or the row that opens them. */
    @Test
    public void aRemarkOfFiveShortLinesCanBeReadWhole() throws Exception {
        // The remark is five short lines joined by \n.
        String taskId = publish(sessionOf(TEACHER, TEACHER_PASSWORD), "背诗打卡", "静夜思\n春晓\n咏鹅\n悯农\n江雪");
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        Bundle extras = new Bundle();
        extras.putString("cardTaskId", taskId);
        extras.putInt("type", 1);
        TaskDetailActivity detail = start(TaskDetailActivity.class, extras);
        waitForText(detail, "背诗打卡");
        pause();
        TextView remark = detail.findViewById(R.id.tv_task_content);
        // Passes when all five lines are laid out or when the expand row is visible. A clipped
        // remark with no way to open it fails, and the message shows the line count.
        assertTrue("lines shown: " + remark.getLineCount(),
                remark.getLineCount() == 5 || detail.findViewById(R.id.ll_detail_expand).isShown());
    }

    @Test
    public void teacherReadsTheSignInsCommentsOneAndSeesTheFigures() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        String taskId = publish(teacher, "练字打卡");
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        // The pupil signs in by a direct call with isPunch "0", so the teacher's page has one
        // result to show.
        call("cardTask/completingPunchCard.do", pupil, "classId", SEEDED_CLASS, "cardTaskId", taskId,
                "cardTaskContent", "写了一页字", "isPunch", "0", "punchCardDate", TODAY);
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        Bundle extras = new Bundle();
        extras.putString("cardTaskId", taskId);
        extras.putInt("type", 1);
        TaskDetailActivity detail = start(TaskDetailActivity.class, extras);
        waitForText(detail, "写了一页字");

        LinearLayout results = detail.findViewById(R.id.sign_in_result_list_ll);
        // The comment area of the first result row opens that sign-in's detail screen.
        tap(scrolledTo(results.getChildAt(0).findViewById(R.id.ll_sign_in_comment_bg)));
        SignInResultDetailActivity one = next(detail, SignInResultDetailActivity.class);
        ((EditText) one.findViewById(R.id.sign_in_detail_comment_et)).setText("写得很工整");
        tap(one.findViewById(R.id.sign_in_detail_send_tv));
        waitForText(one, "写得很工整");
        // session() is now the teacher's; the sign-in must show exactly one comment.
        assertEquals("1", call("cardTask/getCardTaskDetailResult.do", session(), "cardTaskId", taskId, "punchCardDate",
                TODAY, "resultType", "0", "orderBy", "0").getJSONArray("completeList").getJSONObject(0)
                .getString("commentcount"));

        tap(detail.findViewById(R.id.iv_statistics));
        TeacherTaskStatisticsActivity figures = next(detail, TeacherTaskStatisticsActivity.class);
        // With the only pupil signed in on the only day, the figures show 100% and one signed day.
        waitForText(figures, "100%");
        waitForText(figures, "已打卡1天");
    }
}
