/*
 * Runs the attendance screens with the ClassesTesting helpers. Each test signs a user into the
 * seeded class, starts a screen with its extras and waits for its text to appear. The pupil test
 * follows the weekly, monthly and abnormal entries of the user attendance screen with tap and
 * next, and the teacher test opens the class's abnormal list by class id. The gate test posts a
 * check-in over HTTP and waits for the message to land in AttendanceMessageDao before opening the
 * message screen. signOutFirst runs before each test, so a session left by an earlier test does
 * not carry over.
 */
package com.lornenor.education.excellentlearning.ui.attendance;

import static com.lornenor.education.excellentlearning.ui.classes.ClassesTesting.*;

import android.os.Bundle;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.ui.classes.ClassesTesting;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Attendance: a pupil's latest check-ins and the weekly, monthly and abnormal views from there; a class's abnormal
 * check-ins for its teacher; the attendance messages the school gate sends. (The seeded pupil is late on Wednesdays
 * and leaves early on Fridays.)
 */
@RunWith(HttpClient45Runner.class)
public class AttendanceTest {

    /** The app of the test before (same JVM) is signed out first. */
    @org.junit.Before
    public void signOutFirst() {
        ClassesTesting.signOut();
    }

    @Test
    public void pupilSeesCheckInsAndTheWeeklyMonthlyAndAbnormalViews() {
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        Bundle extras = new Bundle();
        // The attendance screen takes the pupil from the "uid" extra.
        extras.putString("uid", PUPIL_UID);
        UserAttendanceActivity attendance = start(UserAttendanceActivity.class, extras);
        // The latest check-ins include an after-school entry, and its text shows that the list has
        // loaded.
        waitForText(attendance, "放学");

        // Each entry is tapped on the attendance screen itself, so next looks for the activity
        // started from that screen.
        tap(attendance.findViewById(R.id.weekly_layout));
        AttendanceWeeklyActivity weekly = next(attendance, AttendanceWeeklyActivity.class);
        waitForText(weekly, "迟到1次");
        waitForText(weekly, "早退1次");
        waitForText(weekly, "15:40"); // Friday's early leave, on the 24-hour clock

        tap(attendance.findViewById(R.id.monthly_layout));
        AttendanceMonthlyActivity monthly = next(attendance, AttendanceMonthlyActivity.class);
        waitForText(monthly, "正常");

        tap(attendance.findViewById(R.id.abnormal_layout));
        AttendanceAbnormalActivity abnormal = next(attendance, AttendanceAbnormalActivity.class);
        waitForText(abnormal, "迟到");
        waitForText(abnormal, "早退");
    }

    @Test
    public void teacherSeesTheClassesAbnormalCheckIns() {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        Bundle extras = new Bundle();
        extras.putString("cid", SEEDED_CLASS);
        // The abnormal list takes the class from the "cid" extra.
        ClassAttendanceAbnormalActivity abnormal = start(ClassAttendanceAbnormalActivity.class, extras);
        waitForText(abnormal, "李小明");
        waitForText(abnormal, "迟到");
    }

    /** The school gate records a check-in: the pupil gets the attendance message and reads it in the messages. */
    @Test
    public void gateCheckInArrivesAsAnAttendanceMessage() throws Exception {
        signIn(PUPIL, PUPIL_PASSWORD, SEEDED_CLASS);
        HttpURLConnection gate = (HttpURLConnection) new URL("https://api.example/standin/checkin").openConnection();
        gate.setRequestMethod("POST");
        gate.setDoOutput(true);
        gate.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = gate.getOutputStream()) {
            // The body is form-urlencoded, so the period value is sent percent-encoded next to the
            // pupil's uid and the code.
            out.write(("uid=" + PUPIL_UID + "&period=%E4%B8%8A%E5%AD%A6&code=2").getBytes("UTF-8"));
        }
        // A 200 only means the check-in was accepted; the message reaches the app asynchronously,
        // hence the wait below.
        org.junit.Assert.assertEquals(200, gate.getResponseCode());
        waitFor("the message", 30000, () -> !new com.lornenor.education.excellentlearning.db.dao.AttendanceMessageDao()
                .getDataList().isEmpty());
        // mMessageTime is in seconds, so it is multiplied by 1000 below: 1700000000 s becomes
        // 1700000000000 ms for the formatter.
        long sent = new com.lornenor.education.excellentlearning.db.dao.AttendanceMessageDao().getDataList().get(0).mMessageTime;
        Thread.sleep(1100); // read a second later: a message of the last hours shows its time, not its date
        AttendanceMessageActivity messages = start(AttendanceMessageActivity.class, null);
        waitForText(messages, "上学迟到");
        // The time is formatted with the JVM's default time zone, in the same HH:mm:ss shape the
        // screen is expected to show.
        waitForText(messages, new java.text.SimpleDateFormat("HH:mm:ss").format(sent * 1000L));
    }
}
