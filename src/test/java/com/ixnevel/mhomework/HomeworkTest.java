/*
 * Drives a signed-in pupil through the oral homework module in one ordered test: the empty-class
 * banner leads to the join screen, three class numbers are tried in turn, then the homework
 * screen's web view is inspected. Server answers arrive asynchronously, so most checks wait on a
 * condition instead of asserting at once. The dialog captured after the first refused number is
 * the reference that later steps compare against. findWebView locates the page inside its
 * container whatever wrapping layouts sit between.
 */
package com.ixnevel.mhomework;

import static com.ixnevel.XsTesting.next;
import static com.ixnevel.XsTesting.texts;
import static com.ixnevel.XsTesting.waitFor;
import static com.ixnevel.XsTesting.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;
import com.ixnevel.XsTesting;
import com.ixnevel.h5.R;
import com.ixnevel.h5.ui.AddToClassActivity;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.main.student.SSoundStudentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pupil's oral homework (口语作业 on the find tab): a pupil with no class on the platform is asked to join one
 * (the add-to-class screen: a number must have 6 digits, an unknown one is refused, a known one is confirmed), then
 * the interactive homework page opens in the page's web view with the platform's token.
 */
@RunWith(HttpClient45Runner.class)
public class HomeworkTest {

    @Test
    public void joinAClassThenTheHomeworkPageOpens() throws Exception {
        SSoundStudentActivity home = XsTesting.openModule(XsTesting.signInPupil(), "口语作业");
        View root = home.findViewById(android.R.id.content);
        // The banner is only shown once the pupil is known to have no class; tapping before it is
        // visible would hit a hidden view.
        waitFor(() -> home.findViewById(R.id.rv_add_class) != null
                && home.findViewById(R.id.rv_add_class).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.tv_addclass).performClick();

        AddToClassActivity join = next(home, AddToClassActivity.class);
        EditText number = join.findViewById(R.id.id_add_to_class_class_num);
        number.setText("1234");
        join.findViewById(R.id.id_add_to_class_input_ok).performClick();
        // A 4-digit number is refused without waiting, so the length check happens before any
        // request.
        assertEquals("请输入6位班级编号", ShadowToast.getTextOfLatestToast());
        // Remembered so that the refusal of 999999 can be shown to open no new dialog, and so that
        // the confirm dialog of 100001 can be told apart from it.
        Dialog shown = ShadowDialog.getLatestDialog();
        number.setText("999999");
        join.findViewById(R.id.id_add_to_class_input_ok).performClick();
        // An unknown number is refused only after the server answers, so this waits instead of
        // asserting.
        waitFor(() -> "班级不存在，请核对班级编号".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(shown, ShadowDialog.getLatestDialog());

        number.setText("100001");
        join.findViewById(R.id.id_add_to_class_input_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog identifies the class by its head teacher's name before the pupil
        // commits.
        assertTrue(String.join("|", texts(confirm.getWindow().getDecorView())).contains("王芳"));
        viewWithText(confirm.getWindow().getDecorView(), "加入班级").performClick();
        waitFor(join::isFinishing);
        // Joining stores the class name in the shared user info as well as closing the join
        // screen.
        assertEquals("三年级1班", UserInfoConfigs.getInstance().getClassName());

        // back on the homework page: the web page of the unfinished homework, with the platform's token
        waitFor(() -> ((LinearLayout) home.findViewById(R.id.id_web_view_line)).getChildCount() > 0
                && home.findViewById(R.id.rv_add_class).getVisibility() == View.GONE);
        WebView page = findWebView(home.findViewById(R.id.id_web_view_line));
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is passed as the failure message so a mismatch shows what was actually loaded.
        assertTrue(url, url.startsWith("https://m.english.example/#/homework?access_token="
                + BuildConfigs.getInstance().getAccessToken()));
        assertNotNull(shadowOf(page).getJavascriptInterface("WebNativeBridge"));
        assertTrue(texts(root).contains("口语作业"));
    }

    /**
     * Depth-first in child order: returns the first WebView found, the view itself if it is one,
     * or null when none is under it.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
