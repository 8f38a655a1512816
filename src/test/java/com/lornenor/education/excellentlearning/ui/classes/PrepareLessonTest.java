package com.lornenor.education.excellentlearning.ui.classes;

import static com.lornenor.education.excellentlearning.ui.classes.ClassesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.testsupport.Screenshots;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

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
        View thirdSectionOnThursday = classTime.findViewById(R.id.mSelectClassesRv).findViewWithTag("2,3");
        tap(thirdSectionOnThursday);
        tap(classTime.findViewById(R.id.mOverTv));
        waitFor("the new time is saved", 30000, () -> {
            try {
                JSONArray l = call("getLessonChapter.do", session(), "nclass", SEEDED_CLASS).getJSONArray("lesson");
                return l.toString().contains("\"section\":3") && l.toString().contains("\"week\":4");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor("the class time screen closes", 30000, classTime::isFinishing);
    }

    /**
     * On the class time screen the teacher turns to the week before, then picks July two years on in the title's
     * picker: the title names the month picked, as the weeks shown then do.
     */
    @Test
    public void monthPickedAfterTurningAWeekStaysInTheTitle() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        Bundle extras = new Bundle();
        extras.putString("prepare_id", "no-class-time-yet");
        UpdateClassTimeActivity classTime = start(UpdateClassTimeActivity.class, extras);
        ViewPager weeks = classTime.findViewById(R.id.mViewPager);
        // the page switches at once: the pager's sliding moves on only as frames are drawn, and none are drawn here
        weeks.setCurrentItem(0, false);
        pause();
        TextView title = classTime.findViewById(R.id.mTitleTv);
        // "yyyy年MM月": the picker opens on the title's year and month
        int year = Integer.parseInt(title.getText().toString().substring(0, 4));
        int month = Integer.parseInt(title.getText().toString().substring(5, 7));
        tap(classTime.findViewById(R.id.mTitleLayout));
        View picker = popup().getContentView();
        dragWheel(picker.findViewById(R.id.select_date_year_wheelView), 2);
        dragWheel(picker.findViewById(R.id.select_date_month_wheelView), 7 - month);
        tap(picker.findViewById(R.id.select_date_submit_tv));
        // the title names the month of the first week's Wednesday: July, or June when July starts late in a week
        assertTrue(title.getText().toString(), title.getText().toString().startsWith((year + 2) + "年0"));
    }

    /**
     * A finger drags a picker's wheel up by rows (down when negative) and lets go; the wheel comes to rest on the row in
     * the frames drawn after it (drawn here, as none are drawn otherwise).
     */
    private static void dragWheel(View wheel, int rows) {
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - rows * row, 0));
        pause();
        Screenshots.draw(wheel.getRootView());
    }

    /** The lessons screen made again (as on turning the phone) still shows the lessons being prepared on its second page. */
    @Test
    public void recreatedLessonListShowsItsSecondPage() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        PrepareAssistantActivity assistant = start(PrepareAssistantActivity.class, null);
        waitForText(assistant, "三年级1班 语文");
        tap(row(assistant.findViewById(R.id.local_listview), 0).findViewById(R.id.rv_unit));
        ActivityController<PrepareListActivity> controller = Robolectric.buildActivity(PrepareListActivity.class,
                shadowOf(assistant).getNextStartedActivity()).setup();
        try {
            waitForText(controller.get(), "1 古诗三首");
            PrepareListActivity lessons = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            tap(lessons.findViewById(R.id.tv_preparing_prepare));
            waitForText(lessons, "5 守株待兔");
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A lesson meets on today's weekday of this week and the next: the class's lesson list shows today's class first. */
    @Test
    public void lessonOnTheSameWeekdayOfTwoWeeksShowsTodaysClassFirst() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        String lid = lessonId("1 古诗三首");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar nextWeek = (Calendar) today.clone();
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);
        // the app's week ids: 0 Sunday, 1 Monday ... 6 Saturday
        int week = today.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(0, call("modifyLessonTime.do", session(), "lid", lid, "les",
                "[{\"week\":\"" + week + "\",\"sectionid\":\"1\",\"date\":\"" + today.getTimeInMillis() / 1000 + "\"},"
                        + "{\"week\":\"" + week + "\",\"sectionid\":\"1\",\"date\":\"" + nextWeek.getTimeInMillis() / 1000 + "\"}]")
                .getInt("errcode"));

        PrepareAssistantActivity assistant = start(PrepareAssistantActivity.class, null);
        waitForText(assistant, "三年级1班 语文");
        tap(row(assistant.findViewById(R.id.local_listview), 0).findViewById(R.id.rv_unit));
        PrepareListActivity lessons = next(assistant, PrepareListActivity.class);
        waitForText(lessons, "1 古诗三首");
        ListView prepared = lessons.findViewById(R.id.xListview_prepare_fragment);
        // its first class time shown is today's, with its one section
        View first = rowWithText(prepared, "1 古诗三首").findViewById(R.id.tv_prepare_first_class);
        SimpleDateFormat day = new SimpleDateFormat("MM-dd", Locale.getDefault());
        assertEquals(day.format(today.getTime()) + "  星期" + "日一二三四五六".charAt(week) + "  第1节",
                ((TextView) first).getText().toString());
    }

    /** A lesson's class times are all taken away elsewhere: opened again, the class's lesson list shows it with none. */
    @Test
    public void lessonWhoseClassTimesAreTakenAwayShowsNoneWhenOpenedAgain() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        String lid = lessonId("2 燕子");
        PrepareAssistantActivity assistant = start(PrepareAssistantActivity.class, null);
        waitForText(assistant, "三年级1班 语文");
        tap(row(assistant.findViewById(R.id.local_listview), 0).findViewById(R.id.rv_unit));
        PrepareListActivity lessons = next(assistant, PrepareListActivity.class);
        waitForText(lessons, "2 燕子");
        ListView prepared = lessons.findViewById(R.id.xListview_prepare_fragment);
        assertEquals("its seeded class time", View.VISIBLE,
                rowWithText(prepared, "2 燕子").findViewById(R.id.tv_prepare_first_class).getVisibility());

        assertEquals(0, call("modifyLessonTime.do", session(), "lid", lid, "les", "[]").getInt("errcode"));
        tap(row(assistant.findViewById(R.id.local_listview), 0).findViewById(R.id.rv_unit));
        PrepareListActivity again = next(assistant, PrepareListActivity.class);
        waitForText(again, "2 燕子");
        ListView shown = again.findViewById(R.id.xListview_prepare_fragment);
        waitFor("the lesson without a class time", 30000, () -> rowWithText(shown, "2 燕子")
                .findViewById(R.id.tv_prepare_first_class).getVisibility() == View.GONE);
    }

    /** The id of the seeded class's lesson of that chapter name, as the server lists them. */
    private static String lessonId(String chapterName) throws Exception {
        JSONArray chapters = call("getLessonChapter.do", session(), "nclass", SEEDED_CLASS).getJSONArray("lesson");
        String lid = null;
        for (int i = 0; i < chapters.length(); i++) {
            if (chapterName.equals(chapters.getJSONObject(i).getString("chname"))) {
                lid = chapters.getJSONObject(i).getString("id");
            }
        }
        return lid;
    }
}
