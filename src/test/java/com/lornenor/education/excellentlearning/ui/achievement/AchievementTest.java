package com.lornenor.education.excellentlearning.ui.achievement;

import static com.lornenor.education.excellentlearning.ui.classes.ClassesTesting.*;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;
import android.widget.ListView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.ui.classes.ClassesTesting;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Achievements of the selected class: its school years, the exams of a year, an exam's results (a teacher sees
 * every pupil's row).
 */
@RunWith(HttpClient45Runner.class)
public class AchievementTest {

    /** The app of the test before (same JVM) is signed out first. */
    @org.junit.Before
    public void signOutFirst() {
        // The app still signed in from the test before would otherwise be told it was signed in
        // elsewhere in the middle of this test's sign-in.
        ClassesTesting.signOut();
    }

    @Test
    public void teacherReadsTheClassesResultsOfAnExam() {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        AchievementActivity years = start(AchievementActivity.class, null);
        waitForText(years, "2026-2027");
        GridView yearGrid = years.findViewById(R.id.achievement_school_year_gv);
        // Row 0 is the first school year in the grid, the one waited for above.
        tapRow(yearGrid, 0);
        pause();

        // next() takes the screen the years screen started and fails if it is another one.
        AchievementListActivity exams = next(years, AchievementListActivity.class);
        waitForText(exams, "期中考试");
        ListView examList = exams.findViewById(R.id.achievement_list_view);
        tapRow(examList, 0);
        pause();

        AchievementInfoActivity results = next(exams, AchievementInfoActivity.class);
        waitForText(results, "李小明");
        waitForText(results, "语文");
        waitForText(results, "92");
    }

    /** A school year without exams of this class shows no exam. */
    @Test
    public void anotherYearHasNoExams() {
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        // Starts the exam list directly with the year its caller would pass under SCHOOL_YEAR. The
        // pupil's class has no exams in that year.
        AchievementListActivity exams = start(AchievementListActivity.class, bundleOf("2020-2021"));
        // The no-data layout appears only after the answer arrives, so the list's visibility is
        // checked after it.
        waitFor("the answer", 30000, () -> exams.findViewById(R.id.no_data_layout).isShown());
        assertFalse(exams.findViewById(R.id.achievement_list_view).isShown());
    }

    /**
     * The extras the years screen hands the exam list: only the school year.
     */
    private static android.os.Bundle bundleOf(String year) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString(AchievementListActivity.SCHOOL_YEAR, year);
        return b;
    }
}
