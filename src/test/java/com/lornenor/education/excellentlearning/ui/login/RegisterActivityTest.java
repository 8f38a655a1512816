/*
 * Walks a teacher through registration and then through the profile. From the program's start it
 * picks a district, fills in the account, the identity and the phone, reads the SMS code with
 * sms(), and expects the teacher's main screen with user state 0. It then fills in the profile,
 * choosing a school through the result of SelectSchoolActivity, and expects state 2, and state 1
 * after a new sign-in. The second test submits a code that differs from the one sent, and expects
 * a toast, no next screen and no account. Phone numbers are random, so each run registers a
 * different one.
 */
package com.lornenor.education.excellentlearning.ui.login;

import static com.lornenor.education.excellentlearning.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** A teacher registers (district, identity, phone with its code) and completes the profile (school choice). */
@RunWith(HttpClient45Runner.class)
public class RegisterActivityTest {
    private static final String PASSWORD = "Newpass123";

    @Test
    public void registerWithTheCodeThenCompleteTheProfile() throws Exception {
        // This is 139 followed by eight digits. nextInt(89999999) gives 0 to 89999998, so the tail
        // runs from 10000000 to 99999998; for example, 5 gives 13910000005. The account name is
        // the letter t followed by the phone.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        String account = "t" + phone;

        // from the program's start: the login screen's register link opens the district choice
        LoginActivity login = startProgram();
        // The district choice needs the districts loaded at the start, so the test waits until the
        // region DAO lists at least one name.
        assertTrue("the start loaded the districts", waitFor(
                () -> !new com.lornenor.education.excellentlearning.db.dao.RegionDao().getRegionNameList(null).isEmpty(), 20000));
        click(login, R.id.registe_tv);
        RegisterChoiseCityActivity city = (RegisterChoiseCityActivity) startNext(login);
        click(city, R.id.choicecity_tv);
        // Accepts the popup's selection as it stands. The test checks only that the district field
        // is no longer empty.
        confirmLatestPopup("确定", "完成");
        assertFalse(text(city, R.id.choicecity_tv).isEmpty());
        click(button(city, "下一步"));
        // Next moves on only after a server round trip, so the test waits for a started screen
        // instead of calling startNext at once.
        assertTrue("the district registers in the app", waitFor(() -> !nextScreen(city).isEmpty(), 20000));
        RegisterActivity register = (RegisterActivity) startNext(city);

        type(register, R.id.et_register_account_name, account);
        type(register, R.id.et_register_account_password, PASSWORD);
        type(register, R.id.et_register_account_password_confirm, PASSWORD);
        click(register, R.id.rl_register_select_type);
        confirmLatestPopup("确定", "完成"); // the first identity: teacher
        type(register, R.id.et_register_phone_num, phone);
        // With a phone number typed, the button that sends the code must be enabled.
        assertTrue(register.findViewById(R.id.tv_register_verification).isEnabled());
        click(register, R.id.tv_register_verification);
        // A one-element array lets the lambda keep the code it read. A failing sms() call counts
        // as not yet sent, and the wait polls again.
        String[] code = new String[1];
        assertTrue("the code is sent", waitFor(() -> {
            try {
                code[0] = sms(phone);
            } catch (Exception e) {
                return false;
            }
            return !code[0].isEmpty();
        }, 20000));
        type(register, R.id.et_register_verification, code[0]);
        click(button(register, "下一步"));
        assertTrue("registered and signed in", waitFor(
                () -> TeacherMainActivity.class.getName().equals(nextScreen(register)), 30000));
        assertEquals("a new account is not active yet", 0, UserStateUtil.getCurrentUserState());

        // complete the profile
        PerfectUserInfoActivity profile = start(PerfectUserInfoActivity.class);
        assertEquals(phone, text(profile, R.id.perfect_phone_tv));
        type(profile, R.id.perfect_name_edit, "张明");
        click(profile, R.id.perfect_sex_tv);
        confirmLatestPopup("确定", "完成");
        type(profile, R.id.perfect_email_edit, "zhangming@example.com");
        type(profile, R.id.perfect_card_edit, "110101198001010012");
        click(profile, R.id.perfect_address_tv);
        confirmLatestPopup("确定", "完成");
        assertTrue(waitFor(() -> !text(profile, R.id.perfect_address_tv).isEmpty(), 20000));

        click(profile, R.id.perfect_school_tv);
        // The school field starts SelectSchoolActivity for a result. The test starts that intent
        // itself, reads the result the school screen set on the tap, and hands it back with
        // receiveResult. It then idles, so the profile shows the chosen school.
        ShadowActivity.IntentForResult forSchool = shadowOf(profile).getNextStartedActivityForResult();
        assertNotNull(forSchool);
        SelectSchoolActivity schools = start(SelectSchoolActivity.class, forSchool.intent);
        assertTrue("the district's schools", waitFor(
                () -> withText(schools.getWindow().getDecorView(), "示范小学") != null, 20000));
        click(withText(schools.getWindow().getDecorView(), "示范小学"));
        Intent chosen = shadowOf(schools).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(schools).getResultCode());
        shadowOf(profile).receiveResult(forSchool.intent, Activity.RESULT_OK, chosen);
        idle();
        assertEquals("示范小学", text(profile, R.id.perfect_school_tv));

        click(profile, R.id.perfect_source_tv);
        confirmLatestPopup("确定", "完成");
        click(button(profile, "完成"));
        // State 2 marks a profile that has been sent. Right after registering the state was 0.
        assertTrue("the profile is sent", waitFor(() -> UserStateUtil.getCurrentUserState() == 2, 20000));

        // the server keeps it: signing in again, the account is active
        assertTrue(signIn(account, PASSWORD));
        // signIn returned true, and the state read at this sign-in is 1, where it was 2 before.
        assertEquals(1, UserStateUtil.getCurrentUserState());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String phone = "137" + (10000000 + new Random().nextInt(89999999));
        // Starts the register screen directly with an addCode extra, without going through the
        // login and district screens.
        RegisterActivity register = start(RegisterActivity.class,
                new Intent().setClassName("com.lornenor.education.excellentlearning", RegisterActivity.class.getName())
                        .putExtra("addCode", "110101"));
        type(register, R.id.et_register_account_name, "s" + phone);
        type(register, R.id.et_register_account_password, PASSWORD);
        type(register, R.id.et_register_account_password_confirm, PASSWORD);
        click(register, R.id.rl_register_select_type);
        confirmLatestPopup("确定", "完成");
        type(register, R.id.et_register_phone_num, phone);
        click(register, R.id.tv_register_verification);
        assertTrue(waitFor(() -> {
            try {
                return !sms(phone).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 20000));
        // Picks a code that differs from the one sent: 000000, or 111111 when 000000 is the real
        // code.
        String wrong = sms(phone).equals("000000") ? "111111" : "000000";
        type(register, R.id.et_register_verification, wrong);
        // Clears the toasts from sending the code, so the toast waited for below can only come
        // from the refused submit.
        ShadowToast.reset();
        click(button(register, "下一步"));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
        assertEquals("", nextScreen(register));
        // Signing in with the would-be account must fail, so no account was made.
        assertFalse("the account was not made", signIn("s" + phone, PASSWORD));
    }
}
