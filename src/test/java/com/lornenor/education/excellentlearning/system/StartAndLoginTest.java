package com.lornenor.education.excellentlearning.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.YouXueDb;
import com.lornenor.education.excellentlearning.db.dao.AdvertDao;
import com.lornenor.education.excellentlearning.entity.AdvertData;
import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.classes.ClassesTesting;
import com.lornenor.education.excellentlearning.ui.login.LoginActivity;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.lornenor.education.excellentlearning.ui.welcome.LoadDataActivity;
import com.lornenor.education.excellentlearning.ui.welcome.WelcomeActivity;
import com.mirenor.hqutilslibrary.common.SystemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Supplier;

/**
 * The program's start (App, then the launcher WelcomeActivity) and logging in, against the app server's
 * stand-in (seeded school: teacher wangfang / Teach123, pupil lixiaoming / Pupil123).
 */
@RunWith(HttpClient45Runner.class)
public class StartAndLoginTest {

    /** Runs the main looper until the condition holds (network answers arrive on worker threads). */
    private static <T> T await(Supplier<T> value, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        return value.get();
    }

    /**
     * The chat SDK of an earlier test in this JVM (its state is static) signs out, as the app's sign-out does, and
     * the messages it pulled are let through first: each one that asks the server with no one signed in is
     * refused as a lost session, and the app then cancels every request, this test's login too.
     */
    @Before
    public void endAnEarlierTestsChat() {
        if (SDKManager.getInstance().getSDKInitStatus()) {
            SDKManager.getInstance().logout();
        }
        ClassesTesting.settle();
    }

    /** The launcher as the system starts it; returns the screen it moves on to. */
    private static Intent startFromLauncher() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return await(() -> shadowOf(welcome).getNextStartedActivity(), 5000);
    }

    /** Not the first start of this install: the guide pages were seen before. */
    private static void seenBefore() {
        UserStateUtil.setAppVersion(SystemInfo.getClientVersion(RuntimeEnvironment.getApplication()));
        UserStateUtil.setIsFirstLauch();
    }

    private static LoginActivity openLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the account and password and taps 登录. */
    private static void typeAndSubmit(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.accounts_edt)).setText(account);
        ((EditText) activity.findViewById(R.id.pwd_edt)).setText(password);
        activity.findViewById(R.id.login_submit_tv).performClick();
    }

    /** Logs in; returns the next screen started. */
    private static Intent login(LoginActivity activity, String account, String password) throws InterruptedException {
        typeAndSubmit(activity, account, password);
        return await(() -> shadowOf(activity).getNextStartedActivity(), 15000);
    }

    @Test
    public void startReachesLoginWhenNoOneIsSignedIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        seenBefore();
        Intent next = startFromLauncher();
        assertNotNull("the welcome screen moved on", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An advert kept from an earlier start shows with its countdown; the user leaves before it ends. */
    @Test
    public void leavingTheAdvertBeforeItsCountdownEndsOpensNoScreen() throws Exception {
        seenBefore();
        AdvertData advert = new AdvertData();
        advert.mAdvertId = "1";
        advert.mEndTime = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        MomentAttachBean picture = new MomentAttachBean();
        picture.mServerPath = "https://dev.files.example/group1/M00/advert1.png";
        advert.mAttarchList.add(picture);
        new AdvertDao().insertAdvBean(advert);
        File file = new File(Constants.ROOT_PATH + "advert/advert1.png");
        file.getParentFile().mkdirs();
        file.createNewFile();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
            ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(View.VISIBLE, welcome.get().findViewById(R.id.jump_tv).getVisibility());

            welcome.pause().stop().destroy();
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        } finally {
            file.delete(); // an advert without its picture is not shown
        }
    }

    @Test
    public void teacherLogsInToTheTeachersMainScreenAndTheSavedSessionStartsThere() throws Exception {
        seenBefore();
        Intent next = login(openLogin(), "wangfang", "Teach123");
        assertNotNull(next);
        assertEquals(TeacherMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, BaseManager.getInstance().getLoginInfo().getUserType());

        // opened again from the launcher, the saved session leads straight to the main screen
        Intent again = startFromLauncher();
        assertNotNull(again);
        assertEquals(TeacherMainActivity.class.getName(), again.getComponent().getClassName());
    }

    /** After the app is updated, the saved session loads its data again and goes on to the main screen. */
    @Test
    public void afterAnUpdateTheSavedSessionGoesOnToTheMainScreen() throws Exception {
        seenBefore();
        YouXueDb.destroy(); // the database a test before (same JVM) left open: the login opens the teacher's
        assertNotNull(login(openLogin(), "wangfang", "Teach123"));
        UserStateUtil.setAppVersion("3.0.1");
        Intent next = startFromLauncher();
        assertEquals(LoadDataActivity.class.getName(), next.getComponent().getClassName());
        LoadDataActivity load = Robolectric.buildActivity(LoadDataActivity.class, next).setup().get();
        Intent after = await(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return shadowOf(load).getNextStartedActivity();
        }, 30000);
        assertNotNull(after);
        assertEquals(TeacherMainActivity.class.getName(), after.getComponent().getClassName());
    }

    @Test
    public void pupilLogsInToThePupilsMainScreen() throws Exception {
        seenBefore();
        Intent next = login(openLogin(), "lixiaoming", "Pupil123");
        assertNotNull(next);
        assertEquals(StudentMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, BaseManager.getInstance().getLoginInfo().getUserType());
    }

    @Test
    public void wrongPasswordShowsItsMessage() throws Exception {
        seenBefore();
        LoginActivity activity = openLogin();
        typeAndSubmit(activity, "wangfang", "Wrong1234");
        String expected = activity.getString(R.string.login_account_pwd_error);
        String toast = await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null, 10000);
        assertEquals(expected, toast);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
