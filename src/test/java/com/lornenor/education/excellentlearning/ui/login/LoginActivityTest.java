/*
 * Tests the login screen. Each test opens LoginActivity, types an account and a password with the
 * Screens helpers and taps submit. A wrong password must raise a toast, start no next screen and
 * leave the screen open. The right password must lead to the teacher's or the pupil's main screen.
 * A five-character password must keep submit disabled. Every wait polls for up to 20000 ms while
 * the server's answer arrives.
 */
package com.lornenor.education.excellentlearning.ui.login;

import static com.lornenor.education.excellentlearning.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in on the login screen: a wrong password, then the right one, as a teacher and as a pupil. */
@RunWith(HttpClient45Runner.class)
public class LoginActivityTest {

    /**
     * Runs before each test, so every sign-in starts with these permissions already held.
     */
    @Before
    public void grantPermissions() {
        // the login asks for these before it signs in
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens a new login screen on every call, so a second attempt in one test checks the next
     * screen of that new activity and not of the failed one.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.accounts_edt, account);
        type(screen, R.id.pwd_edt, password);
        // Submit has to be enabled before the tap; with a five-character password it stays off, as
        // the last test shows.
        assertTrue("submit is enabled once both are typed", screen.findViewById(R.id.login_submit_tv).isEnabled());
        click(screen, R.id.login_submit_tv);
        return screen;
    }

    @Test
    public void teacherSignsInAfterAWrongPassword() {
        LoginActivity screen = login(TEACHER, "Wrong1234");
        // A toast within 20 seconds is taken as the refusal. The empty next screen and the
        // unfinished activity show that the user stays on the login screen.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
        assertEquals("", nextScreen(screen));
        assertFalse(screen.isFinishing());

        screen = login(TEACHER, TEACHER_PWD);
        // The lambda below cannot capture screen, because screen is reassigned, so it gets this
        // copy, which is assigned once and so effectively final.
        LoginActivity teacherScreen = screen;
        assertTrue(waitFor(() -> !nextScreen(teacherScreen).isEmpty(), 20000));
        assertEquals(TeacherMainActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void pupilSignsInToThePupilsMainScreen() {
        LoginActivity screen = login(PUPIL, "Wrong1234");
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
        assertEquals("", nextScreen(screen));

        LoginActivity pupilScreen = login(PUPIL, PUPIL_PWD);
        assertTrue(waitFor(() -> !nextScreen(pupilScreen).isEmpty(), 20000));
        assertEquals(StudentMainActivity.class.getName(), nextScreen(pupilScreen));
    }

    @Test
    public void aShortPasswordKeepsSubmitDisabled() {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.accounts_edt, TEACHER);
        // Five characters: with both fields filled, submit still stays disabled, so the screen
        // wants a longer password.
        type(screen, R.id.pwd_edt, "12345");
        assertFalse(screen.findViewById(R.id.login_submit_tv).isEnabled());
    }
}
