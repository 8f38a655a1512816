/*
 * Signs in as the seeded teacher or pupil and checks each main screen's bottom tabs: a tap must
 * move the ViewPager and mark that tab's icon selected. Three entry points are checked as well:
 * the index "more" tile, the class card's message icon, and a launch intent carrying a type extra.
 * showsTab checks page and icon state together. showsUser polls until the mine fragment, filled
 * from server data, shows the expected name. Waits poll for up to 20 seconds because the content
 * comes from the server asynchronously.
 */
package com.lornenor.education.excellentlearning.ui.main;

import static com.lornenor.education.excellentlearning.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.AppTesting;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.ui.find.ApplicationMoreActivity;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The main screens after signing in: the teacher's, the pupil's, and the classes/conversation/find/mine one. */
@RunWith(HttpClient45Runner.class)
public class MainScreensTest {

    /**
     * Callers pass the pager and icon ids because they differ between the three main screens; one
     * call asserts both the pager page and the icon's selected state.
     */
    private static void showsTab(Activity screen, int pagerId, int tabId, int iconId, int page) {
        click(screen, tabId);
        assertEquals(page, ((ViewPager) screen.findViewById(pagerId)).getCurrentItem());
        assertTrue(screen.findViewById(iconId).isSelected());
    }

    /** The mine tab shows the signed-in user once the user's data came from the server. */
    private static void showsUser(Activity screen, String name) {
        assertTrue("the mine tab shows " + name, waitFor(() -> {
            // The view is missing until the mine fragment is inflated, so a null view counts as
            // not shown yet rather than as a failure.
            View v = screen.findViewById(R.id.frag_mine_user_name_tv);
            return v != null && name.equals(((android.widget.TextView) v).getText().toString());
        }, 20000));
    }

    @Test
    public void teacherMainScreenTabs() {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        TeacherMainActivity screen = start(TeacherMainActivity.class);
        // The index tab is selected as soon as the screen opens, before any tap.
        assertTrue(screen.findViewById(R.id.tv_main_bottom_index_bg).isSelected());
        showsTab(screen, R.id.main_viewpager, R.id.id_res_layout, R.id.tv_main_bottom_res_bg, TeacherMainActivity.RES_POS);
        showsTab(screen, R.id.main_viewpager, R.id.id_class_layout, R.id.tv_main_bottom_class_bg, TeacherMainActivity.CLASS_POS);
        showsTab(screen, R.id.main_viewpager, R.id.id_mine_layout, R.id.tv_main_bottom_mine_bg, TeacherMainActivity.MINE_POS);
        showsUser(screen, "王芳");
        // Choosing another tab clears the index icon's selection.
        assertFalse(screen.findViewById(R.id.tv_main_bottom_index_bg).isSelected());
    }

    @Test
    public void teacherIndexMoreTileOpensTheApps() {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        TeacherMainActivity screen = start(TeacherMainActivity.class);
        RecyclerView index = screen.findViewById(R.id.element_container);
        View more = null;
        // Scans the laid-out tiles and stops at the first whose module view carries the "更多" text;
        // if none matches, more stays null and the click below fails the test.
        for (int i = 0; i < index.getChildCount() && more == null; i++) {
            View tile = index.getChildAt(i).findViewById(R.id.rl_index_module);
            // Children without an rl_index_module view give null and are skipped.
            more = tile != null && withText(tile, "更多") != null ? tile : null;
        }
        click(more);
        Activity apps = startNext(screen);
        assertTrue(apps instanceof ApplicationMoreActivity);
        // The app list loads asynchronously, so the test polls the decor view's texts until all
        // three names are present.
        assertTrue(waitFor(() -> AppTesting.texts(apps.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("口语作业", "英语练习", "模拟考场")), 20000));
    }

    @Test
    public void classCardMessageIconOpensTheConversations() {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        TeacherMainActivity screen = start(TeacherMainActivity.class);
        click(screen, R.id.id_class_layout);
        // the message icon of the class card (one class) or of the class list (earlier tests may have made more)
        View[] icon = new View[1];
        assertTrue("the class card", waitFor(() -> {
            // Both ids are checked on every poll. When both are shown, the later id wins, and an
            // earlier hit is kept if a view has gone.
            for (int id : new int[]{R.id.iv_class_message, R.id.id_main_class_message_iv}) {
                View v = screen.findViewById(id);
                icon[0] = v != null && v.isShown() ? v : icon[0];
            }
            return icon[0] != null;
        }, 20000));
        click(icon[0]);
        assertTrue(startNext(screen) instanceof ConversationActivity);
    }

    @Test
    public void classNoticeOpensTheClassesTab() {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        // a class notice opens the teacher's main screen with "type" 2
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class).putExtra("type", 2);
        TeacherMainActivity screen = start(TeacherMainActivity.class, intent);
        assertEquals(TeacherMainActivity.CLASS_POS, ((ViewPager) screen.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void classesConversationFindMineTabs() {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        AppMainActivity screen = start(AppMainActivity.class);
        // This screen starts on the classes tab.
        assertTrue(screen.findViewById(R.id.app_main_class_iv).isSelected());
        showsTab(screen, R.id.app_main_viewpager, R.id.app_main_conversation_layout, R.id.app_main_conversation_iv,
                AppMainActivity.CONVERSATION_POS);
        showsTab(screen, R.id.app_main_viewpager, R.id.app_main_find_layout, R.id.app_main_find_iv, AppMainActivity.FIND_POS);
        showsTab(screen, R.id.app_main_viewpager, R.id.app_main_mine_layout, R.id.app_main_mine_iv, AppMainActivity.MINE_POS);
        showsUser(screen, "王芳");
        // Coming back to the classes tab last checks that a tab can be chosen again after the
        // others.
        showsTab(screen, R.id.app_main_viewpager, R.id.app_main_class_layout, R.id.app_main_class_iv, AppMainActivity.CLASS_POS);
    }

    @Test
    public void pupilMainScreenTabs() {
        assertTrue(signIn(PUPIL, PUPIL_PWD));
        StudentMainActivity screen = start(StudentMainActivity.class);
        // The pupil's screen starts on its index tab.
        assertTrue(screen.findViewById(R.id.student_main_index_iv).isSelected());
        showsTab(screen, R.id.student_main_viewpager, R.id.id_find_layout, R.id.student_main_find_iv, StudentMainActivity.FIND_POS);
        showsTab(screen, R.id.student_main_viewpager, R.id.id_mine_layout, R.id.student_main_mine_iv, StudentMainActivity.MINE_POS);
        showsUser(screen, "李小明");
    }
}
