package com.lornenor.education.excellentlearning.ui.classes;

import static com.lornenor.education.excellentlearning.ui.classes.ClassesTesting.*;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Lesson preparation (the teacher): the classes and subjects being prepared, a class's lessons, a lesson's
 * resources and changing its class time.
 */
@RunWith(HttpClient45Runner.class)
public class PrepareLessonTest {

    /** The app of the test before (same JVM) is signed out first. */
    @org.junit.Before
    public void signOutFirst() {
        ClassesTesting.signOut();
    }

    @Test
    public void teacherOpensALessonAndMovesItsClassTime() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        PrepareAssistantActivity assistant = start(PrepareAssistantActivity.class, null);
        waitForText(assistant, "三年级1班 语文");
        ListView subjects = assistant.findViewById(R.id.local_listview);
        tap(row(subjects, 0).findViewById(R.id.rv_unit));

        PrepareListActivity lessons = next(assistant, PrepareListActivity.class);
        waitForText(lessons, "1 古诗三首");
        ListView prepared = lessons.findViewById(R.id.xListview_prepare_fragment);
        tap(row(prepared, 0).findViewById(R.id.item_prepare_lessons_root_layout));

        PrepareDetailsActivity details = next(lessons, PrepareDetailsActivity.class);
        waitForText(details, "1 古诗三首教案");
        tap(details.findViewById(R.id.rl_upDate_class_time));

        UpdateClassTimeActivity classTime = next(details, UpdateClassTimeActivity.class);
        // The cell tagged "2,3" is expected to be saved as section 3 and week 4, the values the
        // server check below looks for.
        View thirdSectionOnThursday = classTime.findViewById(R.id.mSelectClassesRv).findViewWithTag("2,3");
        tap(thirdSectionOnThursday);
        tap(classTime.findViewById(R.id.mOverTv));
        waitFor("the new time is saved", 30000, () -> {
            try {
                JSONArray l = call("getLessonChapter.do", session(), "nclass", SEEDED_CLASS).getJSONArray("lesson");
                // The new time is matched in the serialized lesson list of the class.
                return l.toString().contains("\"section\":3") && l.toString().contains("\"week\":4");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // After saving, the class time screen finishes itself; its closing is part of what this
        // test checks.
        waitFor("the class time screen closes", 30000, classTime::isFinishing);
    }
}
