/*
 * Robolectric tests of class homework and notices that run the app against a live server. Each
 * test first sets up server state through ClassesTesting's API helpers: call and sessionOf for the
 * teacher's subjects, tasks, sign-offs and urges. It then signs one seeded account into the app,
 * starts a screen and taps through it. Results are checked by polling either the server (call
 * inside waitFor) or the screen (waitForText), each with a 30000 ms limit. The tests share the
 * seeded TEACHER, PUPIL and SEEDED_CLASS, and the notification centre singleton that the @Before
 * method resets.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import static com.lornenor.education.excellentlearning.ui.classes.ClassesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.manager.NotificationManagerCenter;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmHomeWorkInfoActivity;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmSignInActivity;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Class homework and notices: the teacher publishes homework (text and a picture) and a notice; the pupil reads the
 * homework in the class's list and signs it off with a picture; the teacher sees who finished and comments.
 */
@RunWith(HttpClient45Runner.class)
public class HomeworkTest {

    /**
     * The app of the test before (same JVM) is signed out first. The app's notification centre is made once (a static)
     * with the application of the test that first needed it; made again, it posts to this test's notification bar.
     */
    @org.junit.Before
    public void signOutFirst() throws Exception {
        // Runs before the reset below, so that anything the sign-out does through the notification
        // centre still uses the previous instance.
        ClassesTesting.signOut();
        // The field is looked up by name. If it is renamed, every test in this class fails in
        // setup with NoSuchFieldException.
        java.lang.reflect.Field center = NotificationManagerCenter.class.getDeclaredField("mInstance");
        center.setAccessible(true);
        // The field is static, so the receiver argument is null. The second null empties the slot,
        // and the next use of the centre builds it against the current application.
        center.set(null, null);
    }

    /** The teacher's own subject 语文/三年级 (the app names a subject "subject/grade"), her default (the homework screen takes the default subject). */
    private static void teacherHasADefaultSubject() throws Exception {
        // The name must be exactly "语文/三年级", because waitForSubject waits for that text on the
        // homework screen.
        teacherHasADefaultSubject("3", "语文/三年级");
    }

    /**
     * Adds the subject for the teacher on the server, then makes it her default. The order is
     * required because setDefaultSubject.do needs the eid that addSubject.do returns. If the add
     * fails, getJSONObject throws instead of asserting.
     */
    private static void teacherHasADefaultSubject(String grade, String name) throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        JSONObject added = call("addSubject.do", teacher, "subid", "1", "gcid", grade, "vid", "", "name", name);
        String eid = added.getJSONObject("subjectInfo").getString("eid");
        assertEquals(0, call("setDefaultSubject.do", teacher, "eid", eid).getInt("errcode"));
    }

    /** The class's tasks the signed-in user sees (ty 1 homework, 2 notices) that were handed out. */
    private static JSONArray published(String type) throws Exception {
        // "isdraft" "1" selects handed-out tasks here, while draftIsListedWithTheDrafts asks with
        // "0" for drafts. Callers inside waitFor lambdas wrap the checked exception in
        // AssertionError.
        return call("achieveTaskList.do", session(), "cid", SEEDED_CLASS, "ty", type, "isdraft", "1").getJSONArray("taskList");
    }

    /**
     * The type is passed through unchanged. The tests use 8590 for the homework list and 8600 for
     * the notice list.
     */
    private static Bundle list(int type) {
        Bundle b = new Bundle();
        b.putString("classId", SEEDED_CLASS);
        b.putInt("type", type);
        return b;
    }

    /** From the class's homework list the teacher writes homework with a picture and hands it out. */
    @Test
    public void teacherPublishesHomeworkWithAPicture() throws Exception {
        // The default subject has to exist on the server before the create screen opens, since the
        // screen shows it and waitForSubject waits for it.
        teacherHasADefaultSubject();
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        HomeworkListActivity homework = start(HomeworkListActivity.class, list(8590));
        tap(homework.findViewById(R.id.create_fab_btn));

        HomeworkCreateActivity create = next(homework, HomeworkCreateActivity.class);
        // Typing before the subject arrives could race with the screen's own loading, so the test
        // waits first.
        waitForSubject(create);
        ((EditText) create.findViewById(R.id.homework_create_content_edt)).setText("背诵古诗三首");
        tap(create.findViewById(R.id.homework_create_pic_iv));
        answerAlbum(create);
        tap(create.findViewById(R.id.homework_create_submit_btn));

        // The whole array is turned into text and searched, so the check passes whichever position
        // the new task takes in the list.
        waitFor("the homework on the server", 30000, () -> {
            try {
                return published("1").toString().contains("背诵古诗三首");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Takes the first task of the list. The assertions below presume it is the one just
        // submitted.
        JSONObject task = published("1").getJSONObject(0);
        assertEquals("背诵古诗三首", task.getString("content"));
        assertEquals("the picture went with it: " + task, "1", task.getString("isimage"));
        // The title expected from subject "语文/三年级" is the part before "/" with 作业 appended.
        // homeworkOfASubjectWithoutAGradeIsHandedOut expects the same title from plain "语文".
        assertEquals("语文作业", task.getString("title"));
    }

    /** From the class's notice list the teacher writes a notice with a title and hands it out; the list says it was published. */
    @Test
    public void teacherPublishesANotice() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        ClassNoticeListActivity notices = start(ClassNoticeListActivity.class, list(8600));
        tap(notices.findViewById(R.id.common_class_notice_fab));

        NoticeCreateActivity create = next(notices, NoticeCreateActivity.class);
        ((EditText) create.findViewById(R.id.class_notice_create_title_et)).setText("家长会");
        ((EditText) create.findViewById(R.id.class_notice_create_content_et)).setText("周五下午三点开家长会");
        // The title bar's right text is the submit action for a notice.
        tap(create.findViewById(R.id.title_bar_right_tv));

        waitFor("the notice on the server", 30000, () -> {
            try {
                return published("2").toString().contains("周五下午三点开家长会");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("家长会", published("2").getJSONObject(0).getString("title"));
        // Checked after the server poll, because the toast comes when the app handles the server's
        // answer.
        waitFor("the toast", 30000, () -> "班级通知发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The pupil finds the teacher's homework in the class's list, opens it and signs it off with a picture. */
    @Test
    public void pupilSignsOffHomeworkWithAPicture() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        // The task is created through the API before the pupil signs in, so the pupil's first list
        // load already contains it. Only tid is kept, for the server checks later.
        String tid = call("createTask.do", teacher, "cid", SEEDED_CLASS, "ty", "1", "isdraft", "1", "title", "语文",
                "content", "抄写生字两遍", "taskway", "0,1,2").getJSONArray("taskInfo").getJSONObject(0).getString("tid");
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        HomeworkListActivity homework = start(HomeworkListActivity.class, list(8590));
        waitForText(homework, "抄写生字两遍");
        ListView rows = homework.findViewById(R.id.common_list_lv);
        // The row is found by its text, not by position, so other tasks in the seeded class don't
        // change which row is tapped.
        tap(rowWithText(rows, "抄写生字两遍").findViewById(R.id.rippleview_notice));

        HomeworkContentActivity content = next(homework, HomeworkContentActivity.class);
        waitForText(content, "抄写生字两遍");
        tap(content.findViewById(R.id.yx_hmcd_sign_in_tv));

        HmSignInActivity signIn = next(content, HmSignInActivity.class);
        tap(signIn.findViewById(R.id.rl_hm_add_pic));
        // With a picture picked, the screen has unsent content, which is what makes the back key
        // ask first.
        pickPictureFromAlbum(signIn);
        // back with a picture not sent asks first, and the screen stays
        signIn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        signIn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets posted main-thread work, such as showing the dialog, run before the screen's state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen stays", !signIn.isFinishing());
        android.view.View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTappable(viewWithText(asked, "内容未保存，确定退出吗？"));
        // Cancelling keeps the screen and the picture, so the sign-off can continue with
        // tv_hm_end.
        tap(viewWithText(asked, "取消"));
        tap(signIn.findViewById(R.id.tv_hm_end));

        FeedbackActivity feedback = next(signIn, FeedbackActivity.class);
        tap(feedback.findViewById(R.id.oneth_feedback_iv));
        // The first feedback icon is chosen before the toolbar's right action sends, so the
        // sign-off goes out with that choice.
        tap(feedback.getToolBarSettingLayout().findViewById(R.id.tv_toolbar_right));
        waitFor("the homework is finished on the server", 30000, () -> {
            try {
                JSONArray states = call("getTaskCount.do", session(), "tid", tid, "cid", SEEDED_CLASS).getJSONArray("data");
                // Reads the status of the first entry of getTaskCount.do and waits until it is 2,
                // the state this test treats as finished.
                return states.getJSONObject(0).getInt("status") == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // checkimg is non-empty only if the sign-off picture reached the server.
        JSONObject sent = call("getTaskFulFilInfo.do", session(), "tid", tid, "uid", PUPIL_UID);
        assertTrue("the picture went with it: " + sent, !sent.getString("checkimg").isEmpty());
    }

    /**
     * A pupil has signed the homework off: the teacher opens it from the class's list, sees the pupil's sign-off, the
     * finished pupils (完成情况), and comments on the sign-off.
     */
    @Test
    public void teacherSeesTheSignOffAndComments() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        String tid = call("createTask.do", teacher, "cid", SEEDED_CLASS, "ty", "1", "isdraft", "1", "title", "语文作业",
                "content", "朗读课文三遍", "taskway", "0,1,2").getJSONArray("taskInfo").getJSONObject(0).getString("tid");
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        // The pupil signs off through the API with her own session while the app stays signed in
        // as the teacher. "describe" is the text the teacher's screen must show.
        assertEquals(0, call("receiveOrFulfilTask.do", pupil, "tid", tid, "type", "2", "timetype", "1",
                "describe", "读完了").getInt("errcode"));
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        HomeworkListActivity homework = start(HomeworkListActivity.class, list(8590));
        waitForText(homework, "朗读课文三遍");
        tap(rowWithText(homework.findViewById(R.id.common_list_lv), "朗读课文三遍").findViewById(R.id.rippleview_notice));

        HomeworkContentActivity content = next(homework, HomeworkContentActivity.class);
        // "读完了" on the screen means the sign-off list has loaded, which the tap on row 0 below
        // relies on.
        waitForText(content, "读完了");
        tap(content.getToolBarSettingLayout().findViewById(R.id.yx_right_image_tv));
        com.lornenor.education.excellentlearning.ui.classes.homework.HmFinishActivity finished =
                next(content, com.lornenor.education.excellentlearning.ui.classes.homework.HmFinishActivity.class);
        waitForText(finished, "李小明");

        // The list is read from the content screen, which is still alive under HmFinishActivity.
        // Row 0 is taken because this task has exactly one sign-off.
        ListView signOffs = content.findViewById(R.id.yx_hm_signin_list_lv);
        tap(row(signOffs, 0).findViewById(R.id.comment_layout));
        // The comment screen is started from the content screen, so next() looks there and not at
        // HmFinishActivity.
        TeacherCommentActivity comment = next(content, TeacherCommentActivity.class);
        ((EditText) comment.findViewById(R.id.acc_comment_text_et)).setText("读得很流利");
        tap(comment.findViewById(R.id.acc_comment_send_tv));
        waitFor("the comment on the server", 30000, () -> {
            try {
                // The comment is checked by searching the whole task detail text for it.
                return call("workcard/getTaskDetail.do", session(), "tid", tid, "uid", PUPIL_UID).toString().contains("读得很流利");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The teacher's own homework and notices of all her classes are listed in her records (我的作业, 我的通知). */
    @Test
    public void teacherFindsHerHomeworkAndNoticesInHerRecords() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        // Neither seeded task's errcode is checked here. A failed create shows up as a waitForText
        // timeout instead.
        call("createTask.do", teacher, "cid", SEEDED_CLASS, "ty", "1", "isdraft", "1", "title", "数学作业", "content", "口算二十道");
        call("createTask.do", teacher, "cid", SEEDED_CLASS, "ty", "2", "isdraft", "1", "title", "春游", "content", "下周三春游");
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        Bundle homeworkRecords = new Bundle();
        homeworkRecords.putInt("type", 8730);
        // A null classId is what lets the record screens list the teacher's tasks of all classes,
        // not one.
        homeworkRecords.putString("classId", null);
        HomeworkRecordListActivity homework = start(HomeworkRecordListActivity.class, homeworkRecords);
        waitForText(homework, "口算二十道");
        Bundle noticeRecords = new Bundle();
        noticeRecords.putInt("type", 8740);
        noticeRecords.putString("classId", null);
        ClassNoticeRecordListActivity notices = start(ClassNoticeRecordListActivity.class, noticeRecords);
        waitForText(notices, "下周三春游");
    }

    /** A homework saved as a draft is kept apart from the handed-out ones and listed with the drafts. */
    @Test
    public void draftIsListedWithTheDrafts() throws Exception {
        teacherHasADefaultSubject();
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        Bundle extras = list(8550);
        extras.putInt("jumpFrom", 8780);
        HomeworkCreateActivity create = start(HomeworkCreateActivity.class, extras);
        waitForSubject(create);
        ((EditText) create.findViewById(R.id.homework_create_content_edt)).setText("预习第二课");
        // The back image with unsaved text opens a dialog, and "保存" stores the homework as a
        // draft.
        tap(create.findViewById(R.id.homework_back_img));
        tap(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存"));

        waitFor("the draft on the server", 30000, () -> {
            try {
                // Drafts are asked for without a cid, with "isdraft" "0".
                return call("achieveTaskList.do", session(), "ty", "1", "isdraft", "0").toString().contains("预习第二课");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The draft must not appear among the tasks that published("1") returns.
        assertTrue("not handed out", !published("1").toString().contains("预习第二课"));
        ClassCommonDraftsActivity drafts = start(ClassCommonDraftsActivity.class, draftsOf(8570));
        waitForText(drafts, "预习第二课");
    }

    /** The back key on homework with edits asks whether to save it as a draft; the screen stays open for the answer. */
    @Test
    public void backKeyAsksToSaveTheHomework() throws Exception {
        teacherHasADefaultSubject();
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        HomeworkCreateActivity create = start(HomeworkCreateActivity.class, newHomework());
        waitForSubject(create);
        ((EditText) create.findViewById(R.id.homework_create_content_edt)).setText("预习第三课");
        // Down and up are both sent, because back handling in the app may act on either event.
        create.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        create.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Without idling the main looper, the dialog may not have been shown yet when it is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the homework screen stays open", !create.isFinishing());
        assertTrue("the save dialog", ShadowDialog.getLatestDialog().isShowing());
    }

    /** Homework of a subject named without a grade ("语文", as the subject wheel names a subject with no grades) is handed out, titled after it. */
    @Test
    public void homeworkOfASubjectWithoutAGradeIsHandedOut() throws Exception {
        // An empty grade gives a subject named just "语文", so this test waits for that text itself
        // rather than using waitForSubject.
        teacherHasADefaultSubject("", "语文");
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        HomeworkCreateActivity create = start(HomeworkCreateActivity.class, newHomework());
        waitFor("the default subject", 30000, () -> "语文".equals(
                ((android.widget.TextView) create.findViewById(R.id.homework_create_course_tv)).getText().toString()));
        ((EditText) create.findViewById(R.id.homework_create_content_edt)).setText("默写生字");
        tap(create.findViewById(R.id.homework_create_submit_btn));
        waitFor("the homework on the server", 30000, () -> {
            try {
                return published("1").toString().contains("默写生字");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONArray tasks = published("1");
        // Only the task with this content is checked. If none matched, the loop would assert
        // nothing, but the waitFor above has already shown that one exists.
        for (int i = 0; i < tasks.length(); i++) {
            if ("默写生字".equals(tasks.getJSONObject(i).getString("content"))) {
                assertEquals("语文作业", tasks.getJSONObject(i).getString("title"));
            }
        }
    }

    /** On a pupil's sign-off the teacher taps the homework's picture: the picture opens at full size, its thumbnail apart. */
    @Test
    public void homeworkPictureOpensAtFullSize() throws Exception {
        // The thumbnail address is the same address with "_t" appended. The asserts at the end
        // tell the two apart by that suffix.
        String picture = "https://dev.files.example/group1/M00/00/00/homework.png";
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        String tid = call("createTask.do", teacher, "cid", SEEDED_CLASS, "ty", "1", "isdraft", "1", "title", "语文作业",
                "content", "看图写话", "imagesInfo", "[{\"iaddr\":\"" + picture + "\",\"taddr\":\"" + picture + "_t\"}]")
                .getJSONArray("taskInfo").getJSONObject(0).getString("tid");
        // The pupil must have signed off before HmHomeWorkInfoActivity can show her work. The
        // errcode is not checked.
        call("receiveOrFulfilTask.do", sessionOf(PUPIL, PUPIL_PASSWORD), "tid", tid, "type", "2", "timetype", "1", "describe", "写好了");
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        Bundle extras = new Bundle();
        extras.putString("user_id", PUPIL_UID);
        extras.putString("classId", SEEDED_CLASS);
        extras.putString("homeworkId", tid);
        HmHomeWorkInfoActivity info = start(HmHomeWorkInfoActivity.class, extras);
        GridView pictures = info.findViewById(R.id.work_content_home_work_pic_gview);
        // The picture grid fills after the detail load, so its children are awaited before
        // tapping.
        waitFor("the homework's picture", 30000, () -> pictures.getChildCount() > 0);
        tap(scrolledTo(pictures.getChildAt(0).findViewById(R.id.iv_photo)));
        // The started activity is taken from the shadow, not run. Only its intent's PathEntry list
        // is checked.
        Intent zoom = shadowOf(info).getNextStartedActivity();
        PathEntry shown = zoom.<PathEntry>getParcelableArrayListExtra(ZoomLookImagesActivity.KEY_PATH_ENTRY).get(0);
        assertEquals(picture, shown.mUrl);
        assertEquals(picture + "_t", shown.mThumbUrl);
    }

    /**
     * On the sign-off screen the pupil plays the homework's voice, then taps the homework's picture: the voice stops
     * and the picture opens at full size.
     */
    @Test
    public void homeworkPictureTappedWhileItsVoicePlaysOnTheSignOffScreen() throws Exception {
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        String picture = "https://dev.files.example/group1/M00/00/00/homework.png";
        // The homework is built in the test, not fetched, and handed to the sign-in screen as the
        // "data" parcelable.
        ClassNoticeData homework = new ClassNoticeData();
        homework.mTitle = "语文作业";
        homework.mContent = "听录音看图写话";
        homework.mCreator = "王芳";
        // Set in seconds, not milliseconds, by dividing the current time in milliseconds by 1000.
        homework.mCreatTime = System.currentTimeMillis() / 1000;
        homework.mTaskWay = "0,1,2";
        homework.mAudioServerPath = "https://dev.files.example/group1/M00/00/00/homework.amr";
        homework.mAudioLength = 5;
        // Full and thumbnail addresses are joined by "|", in that order. The final assert expects
        // the full address in mUrl.
        homework.mPicServerPath = picture + "|" + picture + "_t";
        // the voice was downloaded before (the app's cache), and the platform's decoder reads it as 5 s of sound
        java.io.File voice = new java.io.File(ViewTools.getResCachePath() + "homework.amr");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(voice)) {
            // Only a short AMR header is written. Playback in the test depends on the media info
            // registered next, not on the file's content.
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }
        // ShadowMediaPlayer plays only data sources it has media info for. MediaInfo(5000, 0)
        // gives a 5000 ms duration, matching mAudioLength 5, and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Bundle extras = new Bundle();
        extras.putParcelable("data", homework);
        HmSignInActivity signIn = start(HmSignInActivity.class, extras);

        tap(scrolledTo(signIn.findViewById(R.id.hm_details_voice_tv)));
        // Playing is checked right after the tap, so starting the voice does not wait on anything
        // asynchronous here.
        assertTrue("the voice plays", signIn.isPlaying());
        GridView pictures = signIn.findViewById(R.id.hm_details_img_gv);
        tap(scrolledTo(pictures.getChildAt(0).findViewById(R.id.iv_item_search_classmate)));
        // The tap on the picture must stop the voice before the zoom screen is started.
        assertTrue("the voice stops", !signIn.isPlaying());
        Intent zoom = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ZoomLookImagesActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(picture, zoom.<PathEntry>getParcelableArrayListExtra(ZoomLookImagesActivity.KEY_PATH_ENTRY).get(0).mUrl);
    }

    /**
     * The pupil opens the new homework from its notice in the notification bar; the teacher then urges it, and the
     * pupil's tap on that notice opens the class's homework list.
     */
    @Test
    public void pupilTapsTheUrgeNoticeOfHomework() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        String tid = call("createTask.do", teacher, "cid", SEEDED_CLASS, "ty", "1", "isdraft", "1", "title", "语文",
                "content", "背诵第三课", "taskway", "0,1,2").getJSONArray("taskInfo").getJSONObject(0).getString("tid");
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        NotificationManager bar = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls the notification with id 3 until the new homework's notice is posted.
        waitFor("the new homework's notice", 30000, () -> shadowOf(bar).getNotification(3) != null);
        tapNotice(shadowOf(bar).getNotification(3));

        call("urgeTask.do", teacher, "tid", tid, "uid", PUPIL_UID);
        // The urge notice uses the same id 3, so the ticker text is what tells it apart from the
        // earlier notice.
        waitFor("the urge notice", 30000, () -> shadowOf(bar).getNotification(3) != null
                && String.valueOf(shadowOf(bar).getNotification(3).tickerText).contains("催您完成"));
        Intent opened = tapNotice(shadowOf(bar).getNotification(3));
        // 8590 is the same type the tests pass to list() to open HomeworkListActivity.
        assertEquals(8590, opened.getIntExtra("type", 0));
    }

    /**
     * The teacher hands a notice out to two classes of the pupil's; the pupil's tap on their notice in the notification
     * bar opens the pupil's main screen.
     */
    @Test
    public void pupilTapsTheNoticeOfNoticesFromTwoClasses() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        String cid = call("createClass.do", teacher, "stay", "2026", "gcid", "104", "ccid", "206", "cname", "四六班")
                .getJSONObject("classInfo").getString("cid");
        // Applying (rt 1) as the pupil and then accepting (rt 2) as the teacher puts the pupil
        // into the new class.
        assertEquals(0, call("addClass.do", sessionOf(PUPIL, PUPIL_PASSWORD), "rt", "1", "cid", cid, "content", "李小明").getInt("errcode"));
        assertEquals(0, call("addClass.do", teacher, "rt", "2", "cid", cid, "uid", PUPIL_UID).getInt("errcode"));
        // The sign-in comes after the pupil joins, so the app knows both classes.
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        // A comma-joined cid hands one notice out to both classes at once.
        call("createTask.do", teacher, "cid", SEEDED_CLASS + "," + cid, "ty", "2", "isdraft", "1", "title", "运动会",
                "content", "周四开运动会");
        NotificationManager bar = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the class notices' notice", 30000, () -> shadowOf(bar).getNotification(4) != null
                && String.valueOf(shadowOf(bar).getNotification(4).tickerText).contains("条新班级公告"));
        settle();
        // The intent is sent directly rather than through tapNotice, because tapNotice asserts
        // that HomeworkListActivity opens.
        shadowOf(bar).getNotification(4).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudentMainActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** The pupil taps the homework's video attachment: once it is downloaded, that video opens. */
    @Test
    public void pupilOpensTheVideoAttachedToHomework() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        // The bytes begin like an MP4 "ftyp" box. The server returns the stored file's address as
        // furl.
        String video = uploaded(teacher, "朗读示范.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        call("createTask.do", teacher, "cid", SEEDED_CLASS, "ty", "1", "isdraft", "1", "title", "语文", "content", "跟读课文",
                "filesInfo", "[{\"ftype\":\"2\",\"faddr\":\"" + video + "\",\"fname\":\"朗读示范.mp4\"}]");
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        // Granted so the app can save the download to external storage before it opens the video.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeworkListActivity homework = start(HomeworkListActivity.class, list(8590));
        waitForText(homework, "跟读课文");
        tap(rowWithText(homework.findViewById(R.id.common_list_lv), "跟读课文").findViewById(R.id.rippleview_notice));

        HomeworkContentActivity content = next(homework, HomeworkContentActivity.class);
        waitForText(content, "朗读示范.mp4");
        tap(scrolledTo(viewWithText(content.getWindow().getDecorView(), "朗读示范.mp4")));
        // peek leaves the intent in place, so the following getNextStartedActivity still returns
        // it.
        waitFor("the video opened", 30000, () -> shadowOf(content).peekNextStartedActivity() != null);
        Intent opened = shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened URI's last segment must be the attachment's file name.
        assertEquals("朗读示范.mp4", opened.getData().getLastPathSegment());
    }

    /** Uploads a file as the teacher's app does (uploadClassTaskFile.do, multipart); its address. */
    private static String uploaded(String session, String fileName, byte[] data) throws Exception {
        // nanoTime makes a boundary that won't occur in the small payloads used here.
        String boundary = "----teacher" + System.nanoTime();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(API + "uploadClassTaskFile.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // The first part is the session field "ss". The file part then follows with a fixed
        // video/mp4 type, whatever the file name.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"ss\"\r\n\r\n" + session + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        // Closes the multipart body with the final boundary, followed by "--".
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (java.io.InputStream in = c.getInputStream()) {
            // The response text goes through BaseApiParams.desEncrypt before it is parsed as JSON,
            // and furl is read from the result.
            JSONObject answer = new JSONObject(com.mirenor.hqutilslibrary.mvp.model.BaseApiParams.desEncrypt(
                    new String(in.readAllBytes(), "UTF-8")));
            return answer.getString("furl");
        }
    }

    /** Taps a notice in the notification bar; the screen it opens (its intent). */
    private static Intent tapNotice(Notification notice) throws Exception {
        notice.contentIntent.send();
        // Idling runs the activity start the PendingIntent posts, so the shadow application has
        // recorded it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Every notice tapped through this helper must open the homework list. Notices that open
        // other screens are sent directly instead.
        assertEquals(HomeworkListActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    private static void waitForSubject(HomeworkCreateActivity create) {
        // Matches only the exact text "语文/三年级", so it fits only after the no-argument
        // teacherHasADefaultSubject.
        waitFor("the default subject", 30000, () -> "语文/三年级".equals(
                ((android.widget.TextView) create.findViewById(R.id.homework_create_course_tv)).getText().toString()));
    }

    /** The homework screen's extras as the class's homework list's create button gives them. */
    private static Bundle newHomework() {
        // These are the same extras that draftIsListedWithTheDrafts builds by hand.
        Bundle extras = list(8550);
        extras.putInt("jumpFrom", 8780);
        return extras;
    }

    private static Bundle draftsOf(int type) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        return b;
    }
}
