package com.lornenor.education.excellentlearning.ui.classes;

import static com.lornenor.education.excellentlearning.ui.classes.ClassesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.ContactVerificationDao;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.conversation.ValidateActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating a class (the teacher), finding it and applying to join (the pupil), and the head teacher letting the
 * pupil in.
 */
@RunWith(HttpClient45Runner.class)
public class ClassJoinTest {

    /** The app of the test before (same JVM) is signed out first. */
    @org.junit.Before
    public void signOutFirst() {
        ClassesTesting.signOut();
    }

    /** The teacher picks grade, class, nickname and subject and creates the class: the server has it, with her as head. */
    @Test
    public void teacherCreatesAClass() throws Exception {
        // The seeded class is selected only so that sign-in completes. The class created below is
        // a new one.
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        CreateClassActivity screen = start(CreateClassActivity.class, null);
        // Each row opens a popup. Its submit keeps the popup's preselected value, so no value is
        // chosen here.
        for (int row : new int[]{R.id.rl_Select_grade, R.id.rl_Select_class, R.id.rl_select_subject}) {
            tap(screen.findViewById(row));
            tap(popup().getContentView().findViewById(R.id.sumbit_tv));
        }
        tap(screen.findViewById(R.id.rl_nickName));
        // The nickname row's input dialog is the latest dialog.
        Dialog nickName = ShadowDialog.getLatestDialog();
        ((EditText) nickName.findViewById(R.id.input_et)).setText("快乐一班");
        tap(nickName.findViewById(R.id.input_submit_tv));
        TextView create = screen.findViewById(R.id.tv_create_class);
        // On failure the message lists the screen's texts, to show which field stayed empty.
        assertTrue("every field is filled: " + texts(screen.getWindow().getDecorView()), create.isEnabled());
        tap(create);
        // Creation is taken as done once a dialog other than the nickname dialog is the latest
        // one.
        waitFor("the class is created", 30000, () -> ShadowDialog.getLatestDialog() != nickName);

        // Exactly one match is expected, so no other test in this JVM may create a class with this
        // name.
        JSONArray found = call("selectClass.do", session(), "st", "1", "sm", "快乐一班").getJSONArray("classInfo");
        assertEquals(1, found.length());
        assertEquals("王芳", found.getJSONObject(0).getString("cteacher"));
    }

    /** The pupil searches the class by its name, opens it and sends the application with her name. */
    @Test
    public void pupilFindsAClassAndApplies() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        // The class is created through the server, not the screen, so the pupil can search for it.
        String cid = call("createClass.do", teacher, "stay", "2026", "gcid", "105", "ccid", "203", "cname", "阳光五三班")
                .getJSONObject("classInfo").getString("cid");
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);

        AddClassActivity add = start(AddClassActivity.class, null);
        ((EditText) add.findViewById(R.id.add_class_search_et)).setText("阳光");
        tap(add.findViewById(R.id.add_class_search_tv));
        SearchClassResultActivity results = next(add, SearchClassResultActivity.class);
        waitForText(results, "王芳");
        android.widget.ListView list = results.findViewById(R.id.activity_search_result_listview);
        // Row 0 must be the class created above.
        tapRow(list, 0);
        ClassIndexActivity index = next(results, ClassIndexActivity.class);
        waitForText(index, "五年级3班");
        waitForText(index, "阳光五三班");
        tap(index.findViewById(R.id.tv_add_class));
        ValidateInfoActivity validate = next(index, ValidateInfoActivity.class);
        ((EditText) validate.findViewById(R.id.name_input_et)).setText("李小明");
        tap(validate.getToolBarSettingLayout().findViewById(R.id.tool_bar_finish_tv));
        // Waits for any toast, then checks that it is the application's toast.
        waitFor("the application is sent", 30000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("申请已发送，请等待审核", ShadowToast.getTextOfLatestToast());

        // the head teacher can now let the pupil in: the server kept the application
        assertEquals(0, call("addClass.do", teacher, "rt", "2", "cid", cid, "uid", PUPIL_UID).getInt("errcode"));
    }

    /** Searching finds nothing: the screen says so instead of showing a list. */
    @Test
    public void searchWithoutMatchShowsNoData() {
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        Bundle extras = new Bundle();
        extras.putString(SearchClassResultActivity.ENTERY_TYPE, SearchClassResultActivity.ENTERY_FROM_ADD_CLASS);
        extras.putString(SearchClassResultActivity.ENTERY_WITH_SEARCH_DATA, "没有这个班");
        SearchClassResultActivity results = start(SearchClassResultActivity.class, extras);
        // The request runs in the background, so the no-data layout is awaited first. Only then is
        // the list expected to be GONE.
        waitFor("the answer", 30000, () -> results.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.findViewById(R.id.activity_search_result_listview).getVisibility());
    }

    /** A pupil's application reaches the head teacher's verification list; agreeing there makes the pupil a member. */
    @Test
    public void headTeacherLetsThePupilIn() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        String cid = call("createClass.do", teacher, "stay", "2026", "gcid", "106", "ccid", "204", "cname", "六四班")
                .getJSONObject("classInfo").getString("cid");
        // The teacher signs in with the new class selected, so the application's notice finds its
        // class locally.
        signIn(TEACHER, TEACHER_PASSWORD, cid);
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        // The pupil applies through the server, not a screen. errcode 0 is the only answer
        // accepted.
        assertEquals(0, call("addClass.do", pupil, "rt", "1", "cid", cid, "content", "李小明").getInt("errcode"));

        // the application reaches the head teacher's app as a notice (msgtype 1), kept with the verifications
        waitFor("the application's notice", 30000, () -> new ContactVerificationDao().searchExist(PUPIL_UID, "3", cid));
        ValidateActivity requests = start(ValidateActivity.class, null);
        waitForText(requests, "李小明");
        // Agrees to the first request shown, the pupil's.
        tap(requests.findViewById(R.id.YesTextView));
        // Membership is checked on the server with the pupil's session. Checked exceptions inside
        // the lambda become AssertionError.
        waitFor("the pupil is a member", 30000, () -> {
            try {
                return call("achieveMyClassList.do", pupil).getJSONArray("classInfo").toString().contains(cid);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
