/*
 * Walks a pupil through the mock exam with Robolectric. The test filters papers by area in a
 * popup, opens a paper, answers its three questions, confirms the submit dialog, then opens the
 * record and the report and checks the scores shown. A second test closes the exam home by its
 * toolbar back arrow, drives the closed screen to destroy by hand, and opens the module again to
 * see the new screen show its list. Each step polls the UI with XsTesting.waitFor, so remote
 * replies and timers settle before any assert.
 */
package com.ixnevel.mockexam;

import static com.ixnevel.XsTesting.idle;
import static com.ixnevel.XsTesting.item;
import static com.ixnevel.XsTesting.next;
import static com.ixnevel.XsTesting.texts;
import static com.ixnevel.XsTesting.waitFor;
import static com.ixnevel.XsTesting.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.XsTesting;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.SchoolReportActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.main.student.SSoundStudentActivity;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pupil's mock exam (模拟考场 on the find tab): a paper chosen by area, answered and handed in, then its record
 * and its report, against the platform's stand-in.
 */
@RunWith(HttpClient45Runner.class)
public class MockExamTest {

    @Test
    public void choosePaperByAreaAnswerItHandItInAndSeeRecordAndReport() throws Exception {
        SSoundStudentActivity home = XsTesting.openModule(XsTesting.signInPupil(), "模拟考场");
        View root = home.findViewById(android.R.id.content);
        // Both areas' papers must be listed before filtering; otherwise the later check that the
        // Beijing paper is gone would pass without a reload.
        waitFor(() -> texts(root).contains("北京中考英语听说模拟（一）") && texts(root).contains("上海中考英语听说模拟（一）"));

        // area filter: 上海
        home.findViewById(R.id.id_filter_area).performClick();
        // The area picker is a PopupWindow outside the activity's views, so it is taken from the
        // application shadow as the latest popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popView = pop.getContentView();
        waitFor(() -> viewWithText(popView, "上海") != null);
        item(viewWithText(popView, "上海")).performClick();
        popView.findViewById(R.id.id_filter_ok).performClick();
        // The Beijing paper disappearing shows the list reloaded with the filter; the Shanghai
        // paper must still be there.
        waitFor(() -> !texts(root).contains("北京中考英语听说模拟（一）"));
        assertTrue(texts(root).contains("上海中考英语听说模拟（一）"));
        assertEquals("上海", ((android.widget.TextView) home.findViewById(R.id.id_filter_area)).getText().toString());

        // the paper's page, then the exam
        item(viewWithText(root, "上海中考英语听说模拟（一）")).performClick();
        AnswerHomeActivity answerHome = next(home, AnswerHomeActivity.class);
        waitFor(() -> texts(answerHome.getWindow().getDecorView()).contains("共3题"));
        answerHome.findViewById(R.id.enter_start).performClick();
        // Waiting until some activity has been started keeps next() from running before the tap's
        // work has launched the exam screen.
        waitFor(() -> shadowOf(answerHome).peekNextStartedActivity() != null);
        TestPaperV1Activity exam = next(answerHome, TestPaperV1Activity.class);
        View examView = exam.getWindow().getDecorView();

        // listen and choose C (To school), fill in the gap, then read aloud (recorded)
        waitFor(() -> viewWithText(examView, "To school") != null);
        ((View) viewWithText(examView, "To school").getParent()).performClick();
        // The fill-in field is looked up only once it exists, since findViewById would return null
        // before then.
        waitFor(() -> examView.findViewById(R.id.id_et_tp_answer_text) != null);
        ((EditText) examView.findViewById(R.id.id_et_tp_answer_text)).setText("eight");
        // The read-aloud sentence showing marks the recorded item; the 60 s limit leaves room for
        // the exam to get there.
        waitFor(() -> texts(examView).contains("Reading every day makes us better learners."), 60_000);
        // The dialog counts as ready only once it has its 确定 button, so a dialog still being built
        // is not used.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null, 60_000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("提交成功，评分需要几分钟时间，"));
        viewWithText(done.getWindow().getDecorView(), "确定").performClick();

        // the record, then the report
        MockExamRecordsActivity records = next(exam, MockExamRecordsActivity.class);
        View recordsView = records.getWindow().getDecorView();
        // The record is found by its score text 20.0, and the same value is checked again in the
        // report.
        waitFor(() -> texts(recordsView).contains("20.0"));
        item(viewWithText(recordsView, "20.0")).performClick();
        SchoolReportActivity report = next(records, SchoolReportActivity.class);
        View reportView = report.getWindow().getDecorView();
        // The report has loaded once the total of 30.0 shows; the lines after it expect one item
        // at full marks and one at zero.
        waitFor(() -> texts(reportView).contains("总分：30.0"));
        assertTrue(texts(reportView).contains("20.0"));
        assertTrue(texts(reportView).contains("10.00/10.0"));
        assertTrue(texts(reportView).contains("0.00/10.0"));
        // the paper's detail page (the browser screen) is for VIPs: the unpaid pupil is offered the upgrade
        assertTrue(texts(reportView).contains("VIP查看详情"));
        // A final idle runs the main-looper work still pending before the test ends.
        idle();
    }

    @Test
    public void leaveTheMockExamByItsBackArrowAndOpenItAgain() throws Exception {
        StudentMainActivity main = XsTesting.signInPupil();
        SSoundStudentActivity home = XsTesting.openModule(main, "模拟考场");
        waitFor(() -> texts(home.findViewById(android.R.id.content)).contains("上海中考英语听说模拟（一）"));
        ((SToolBar) home.findViewById(R.id.id_mock_exam_tool_bar)).getLeftView().performClick();
        // The back arrow only finishes the screen; Robolectric does not run the rest of the
        // lifecycle, hence the calls below.
        assertTrue(home.isFinishing());
        // the system then ends the closed screen
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy, in the order the system uses for a finished screen, so the
        // closed screen's teardown code runs before the module opens again.
        system.callActivityOnPause(home);
        system.callActivityOnStop(home);
        system.callActivityOnDestroy(home);
        XsTesting.pause();

        // the module again (a new platform token): the closed screen's list is not refreshed, the new one opens
        SSoundStudentActivity again = XsTesting.openModule(main, "模拟考场");
        // The new screen must show its own list, which checks that reopening works after the old
        // screen was destroyed.
        waitFor(() -> texts(again.findViewById(android.R.id.content)).contains("上海中考英语听说模拟（一）"));
    }
}
