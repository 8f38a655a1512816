/*
 * Drives password retrieval end to end through Robolectric against the test server. retrieve opens
 * the screen from the login link, fills in the pupil's name and phone, asks for a code, polls the
 * server's SMS record until a code arrives, then submits the new password and waits for the
 * answering toast. One test changes the pupil's password and restores it so that later tests still
 * sign in with PUPIL_PWD. The other test checks that a password containing the user name is
 * refused before anything is sent.
 */
package com.lornenor.education.excellentlearning.ui.login;

import static com.lornenor.education.excellentlearning.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Retrieving a password with a code sent to the account's phone (from the login screen's link). */
@RunWith(HttpClient45Runner.class)
public class RetrievePwdActivityTest {

    private RetrievePwdActivity retrieve(String newPassword) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgot_pwd_tv);
        RetrievePwdActivity screen = (RetrievePwdActivity) startNext(login);
        type(screen, R.id.find_pwd_username_et, PUPIL);
        type(screen, R.id.find_pwd_phonenumber_et, PUPIL_PHONE);
        // The code button must already be enabled once name and phone are filled in; otherwise the
        // click below does nothing and the wait times out.
        assertTrue(screen.findViewById(R.id.find_pwd_get_verification_tv).isEnabled());
        click(screen, R.id.find_pwd_get_verification_tv);
        // A one-element array lets the lambda store the code, because a lambda can only capture
        // effectively final locals.
        String[] code = new String[1];
        assertTrue(waitFor(() -> {
            try {
                // sms may throw before a code exists, and the catch turns that into another poll
                // instead of a failure.
                code[0] = sms(PUPIL_PHONE);
            } catch (Exception e) {
                return false;
            }
            return !code[0].isEmpty();
        }, 20000));
        type(screen, R.id.find_pwd_verification_et, code[0]);
        type(screen, R.id.find_pwd_newpwd_et, newPassword);
        type(screen, R.id.find_pwd_confirm_newpwd_et, newPassword);
        // Clearing the toasts first means the wait below sees only the toast from this submission.
        ShadowToast.reset();
        click(button(screen, "提交"));
        // the answer is shown (then the screen closes, or signs a signed-in user out)
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
        return screen;
    }

    @Test
    public void theNewPasswordSignsIn() throws Exception {
        try {
            retrieve("Pupil456x");
            assertTrue(signIn(PUPIL, "Pupil456x"));
            assertFalse(signIn(PUPIL, PUPIL_PWD));
        } finally {
            // This restore runs even when an assertion above fails, so the shared pupil account
            // gets its usual password back.
            retrieve(PUPIL_PWD);
        }
        assertTrue(signIn(PUPIL, PUPIL_PWD));
    }

    @Test
    public void aPasswordHoldingTheUserNameIsRefused() {
        RetrievePwdActivity screen = start(RetrievePwdActivity.class);
        type(screen, R.id.find_pwd_username_et, PUPIL);
        type(screen, R.id.find_pwd_phonenumber_et, PUPIL_PHONE);
        // No code was requested, yet the password rule still rejects the input and the screen
        // stays open.
        type(screen, R.id.find_pwd_verification_et, "123456");
        type(screen, R.id.find_pwd_newpwd_et, PUPIL + "1");
        type(screen, R.id.find_pwd_confirm_newpwd_et, PUPIL + "1");
        ShadowToast.reset();
        click(button(screen, "提交"));
        assertEquals(screen.getString(R.string.pwd_rule_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
