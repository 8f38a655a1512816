/*
 * Tests the accredit screen through which another app asks to sign in with this app's user. Before
 * each test the teacher is signed in. Each test then opens the screen with an intent holding the
 * asking app's id, logo and name, each encrypted as that app would send them. The screen's answer
 * is read once it finishes itself: the result code must be RESULT_OK, and the "loginstate" extra
 * is decrypted into JSON. One test grants with the signed-in user. The other switches to a second
 * account, first with a wrong password and then with the right one.
 */
package com.lornenor.education.excellentlearning.ui.accredit;

import static com.lornenor.education.excellentlearning.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.mirenor.hqutilslibrary.common.security.Encryption;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Another app asks to sign in with a user of this app (accredit): the user grants it and that app gets the result. */
@RunWith(HttpClient45Runner.class)
public class AccreditActivityTest {

    @Before
    public void signInTheTeacher() {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        // The screen shows the signed-in user's name, so the test waits up to 20 s until the local
        // user record for the logged-in id exists; until then it would show no name.
        assertTrue(waitFor(() -> AccountManager.getInstance()
                .getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId()) != null, 20000));
    }

    private static AccreditActivity accredit() {
        // the asking app sends its key, logo and name encrypted
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccreditActivity.class)
                .putExtra("appId", Encryption.aesEncrypt("demoapp", null, false))
                .putExtra("appMig", Encryption.aesEncrypt("", null, false))
                .putExtra("appName", Encryption.aesEncrypt("示范应用", null, false));
        // start runs setup and idles the main looper, so the screen's views are filled before the
        // tests read them.
        return start(AccreditActivity.class, intent);
    }

    private static JSONObject granted(AccreditActivity screen) throws Exception {
        // The screen finishes itself once it has set its result, so the test waits up to 30 s for
        // that. Without the wait, the result would still be unset.
        assertTrue(waitFor(screen::isFinishing, 30000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        return new JSONObject(Encryption.aesDecrypt(result.getStringExtra("loginstate"), false));
    }

    @Test
    public void theSignedInUserGrantsTheAskingApp() throws Exception {
        AccreditActivity screen = accredit();
        // The signed-in layout shows because @Before signed the teacher in.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_id_login).getVisibility());
        assertEquals("王芳", text(screen, R.id.id_qude_require_have_user));
        assertEquals("示范应用", text(screen, R.id.id_qude_require_other_name));
        click(screen, R.id.id_qude_require_sure);
        JSONObject state = granted(screen);
        // The answer must carry errcode 0, echo the decrypted appId "demoapp" as appkey and give
        // the signed-in user's id as uid.
        assertEquals(0, state.getInt("errcode"));
        assertEquals("demoapp", state.getString("appkey"));
        assertEquals(BaseManager.getInstance().getLoginInfo().getUserId(), state.getString("uid"));
    }

    @Test
    public void anotherAccountSignsInForTheAskingApp() throws Exception {
        AccreditActivity screen = accredit();
        // The button is looked up by its text because it sits in the toolbar rather than under a
        // layout id.
        click(button(screen, screen.getString(R.string.str_accredit_use_other_account)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_id_not_login).getVisibility());
        type(screen, R.id.edit_id_input_account, PUPIL);
        type(screen, R.id.edit_id_input_password, "Wrong1234");
        // Clears earlier toasts, so only a toast shown after this tap can satisfy the wait below.
        ShadowToast.reset();
        click(screen, R.id.id_qude_require_to_login);
        assertTrue("a wrong password is told", waitFor(() -> ShadowToast.getLatestToast() != null, 30000));
        // A refused sign-in must leave the screen open and set no result.
        assertFalse(screen.isFinishing());

        // Only the password is typed again; the account field still holds the pupil's name.
        type(screen, R.id.edit_id_input_password, PUPIL_PWD);
        click(screen, R.id.id_qude_require_to_login);
        JSONObject state = granted(screen);
        assertFalse("the user's own data stays in this app", state.has("user"));
        assertEquals("demoapp", state.getString("appkey"));
    }
}
