/*
 * Signs in as the seeded teacher before every test and waits until the user record derived from
 * the sign-in is cached locally. The tests then exercise the mine screens: details, password
 * change, the security switch, settings rows, the QR code and the rank title. Several tests change
 * state on the server (the password, a switch, the rank title) and poll until the result shows
 * locally or on screen. The password test restores the original password so that the others, which
 * sign in with TEACHER_PWD, keep working.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import static com.lornenor.education.excellentlearning.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The mine screens of a signed-in teacher: details, password, security centre, settings, QR code, rank. */
@RunWith(HttpClient45Runner.class)
public class MineScreensTest {
    /**
     * The local user record captured in setup; the QR test takes its name, school and id from it.
     */
    private UserInfoBean mUser;

    @Before
    public void signInTheTeacher() {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        // the user's details arrive after the sign-in (getUserInfo.do)
        assertTrue(waitFor(() -> user() != null, 20000));
        // user() looks up the local record by the signed-in user's id, so it is read again once
        // the wait has proved it exists.
        mUser = user();
    }

    private static UserInfoBean user() {
        return AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
    }

    /** A settings row acts once its ripple has finished. */
    private static void tapRow(android.app.Activity screen, int id) {
        click(screen, id);
        // Advancing the main looper by a second lets the delayed row action run; without it the
        // next screen is not started yet.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void detailsShowTheUser() {
        PersonDetailsActivity screen = start(PersonDetailsActivity.class);
        assertTrue(waitFor(() -> "王芳".equals(text(screen, R.id.text_name_tv)), 20000));
        // the phone is shown masked
        assertEquals("138****0001", text(screen, R.id.test_mobile_tv));
    }

    private boolean changePassword(String from, String to) {
        PasswordActivity screen = start(PasswordActivity.class);
        type(screen, R.id.password_old_pwd_edt, from);
        type(screen, R.id.password_new_pwd_edt, to);
        type(screen, R.id.password_new_again_edt, to);
        click(screen, R.id.password_submit_btn);
        // changed: the user signs in again
        return waitFor(() -> android.text.TextUtils.isEmpty(UserStateUtil.getCurrentUserId()) || screen.isFinishing(), 20000);
    }

    @Test
    public void passwordChangeSignsOutAndTheNewOneSignsIn() {
        try {
            assertTrue(changePassword(TEACHER_PWD, "Teach456x"));
            assertTrue(signIn(TEACHER, "Teach456x"));
        } finally {
            // The first sign-in works if the change went through and the second if it did not, so
            // the restore below starts from a signed-in account either way.
            assertTrue(signIn(TEACHER, "Teach456x") || signIn(TEACHER, TEACHER_PWD));
            // Its result is not checked here; the assertion after the block proves the original
            // password works again.
            changePassword("Teach456x", TEACHER_PWD);
        }
        assertTrue(signIn(TEACHER, TEACHER_PWD));
    }

    @Test
    public void securityCentreSavesAChangedSwitch() {
        // The stored value before the tap. The test passes once the stored value differs from it,
        // which shows that the reply to the change was saved.
        int before = new UserInfoModelImpl().getUserSpForLocal();
        SecurityCenterActivity screen = start(SecurityCenterActivity.class);
        click(screen, R.id.ssv_addfriends);
        // the change is sent two seconds after the last tap
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(waitFor(() -> new UserInfoModelImpl().getUserSpForLocal() != before, 20000));
    }

    @Test
    public void settingsOpenTheirScreens() {
        SettingActivity settings = start(SettingActivity.class);
        tapRow(settings, R.id.setting_password);
        assertEquals(PasswordActivity.class.getName(), nextScreen(settings));
        // Starting the password screen consumes its pending intent, so the next startNext gets the
        // news screen.
        startNext(settings);
        tapRow(settings, R.id.setting_news);
        NewsActivity news = (NewsActivity) startNext(settings);
        CompoundButton vibration = news.findViewById(R.id.news_vibration_sw);
        boolean was = UserStateUtil.getVibrationPromptNotification();
        click(vibration);
        // The switch writes the vibration preference at once, so no wait is needed.
        assertNotEquals(was, UserStateUtil.getVibrationPromptNotification());
        tapRow(settings, R.id.setting_about);
        AboutActivity about = (AboutActivity) startNext(settings);
        assertEquals("版本 3.0.2", text(about, R.id.about_version_tv));
    }

    @Test
    public void qrCodeIsMadeForTheUser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeActivity.class)
                .putExtra("name", mUser.mName).putExtra("intor", mUser.mSchoolName).putExtra("type", 3)
                .putExtra("id", mUser.mUserID).putExtra("qrcode", "");
        QrCodeActivity screen = start(QrCodeActivity.class, intent);
        assertEquals("王芳", text(screen, R.id.qrcode_name_tv));
        // the server made the user's code picture
        assertTrue(waitFor(() -> {
            try {
                return !get("https://dev.files.example/qrcode/3/" + mUser.mUserID + ".png").isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 20000));
    }

    @Test
    public void rankTitleIsChosen() {
        RankActivity screen = start(RankActivity.class);
        assertTrue("the titles came", waitFor(() -> !text(screen, R.id.tv_current_title).isEmpty(), 20000));
        click(screen, R.id.ly_rank_settings);
        android.widget.PopupWindow titles = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow();
        android.widget.ListView list = titles.getContentView().findViewById(R.id.rank_title_lv);
        // Chooses entry 3 when the current title is 孩子王 and entry 2 otherwise, so the click aims
        // at a title other than the one shown.
        int other = "孩子王".equals(text(screen, R.id.tv_current_title)) ? 3 : 2;
        String name = getResources(screen).getStringArray(R.array.arr_common_rank)[other];
        list.performItemClick(list.getChildAt(other), other, other);
        // Lets work posted to the main looper by the item click run before the test polls for the
        // new title.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(waitFor(() -> name.equals(text(screen, R.id.tv_current_title)), 20000));
        // Choosing a title leaves the rank screen open.
        assertFalse(screen.isFinishing());
    }

    private static android.content.res.Resources getResources(android.app.Activity a) {
        return a.getResources();
    }
}
