/*
 * Drives the resource centre end to end as a teacher. openResourceApp signs in, opens the main
 * screen's resource tab and taps a named app; each test then works on the AppResMainActivity it
 * returns. Helpers read the list through its adapter (titles), tap rows by position (open), and
 * pick values in the condition popup (choose) or the side filter popup (filter); chooseFirstLesson
 * chains the three conditions down to one lesson. The tests cover chapter browsing and playing a
 * video, releasing the player on leaving, search, downloading a document, opening an article,
 * re-picking a subject, a filter change dropping the chapter, and closing the side filter by an
 * outside touch. Each wait carries a label and a timeout, so a slow reply fails with a readable
 * reason.
 */
package com.lornenor.appres;

import static com.lornenor.education.excellentlearning.testsupport.AppTesting.pause;
import static com.lornenor.education.excellentlearning.testsupport.AppTesting.texts;
import static com.lornenor.education.excellentlearning.testsupport.AppTesting.waitFor;
import static com.lornenor.education.excellentlearning.ui.Screens.TEACHER;
import static com.lornenor.education.excellentlearning.ui.Screens.TEACHER_PWD;
import static com.lornenor.education.excellentlearning.ui.Screens.signIn;
import static com.lornenor.education.excellentlearning.ui.Screens.start;
import static com.lornenor.education.excellentlearning.ui.Screens.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.appres.ui.AppResMainActivity;
import com.lornenor.appres.ui.ArticleResourceActivity;
import com.lornenor.appres.ui.DocumentResDetailsActivity;
import com.lornenor.appres.ui.VideoResourceActivity;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The resource centre's jobs as the app starts them: the teacher signs in, the main screen's 资源 tab lists the
 * school's resource apps (res/getResourcesList.do), a tap opens one in the resource centre (AppRes, set up by the
 * main screen); against the resource-centre stand-in (standin.res): 视频资源 (videos by chapter) and 教研提升
 * (documents and articles).
 */
@RunWith(HttpClient45Runner.class)
public class ResourceCentreTest {

    /** Signs the teacher in, opens the main screen's 资源 tab and taps the resource app; its list has come. */
    private static AppResMainActivity openResourceApp(String name) {
        // Sign-in is asserted first, so a failed login fails here rather than as a timeout further
        // on.
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        TeacherMainActivity main = start(TeacherMainActivity.class);
        main.findViewById(com.lornenor.education.excellentlearning.R.id.id_res_layout).performClick();
        ListView apps = main.findViewById(com.lornenor.education.excellentlearning.R.id.teacher_res_lv);
        // The app list fills in after a remote reply, so the named row is polled for up to 20 s
        // before it is tapped.
        waitFor("the resource apps", 20000, () -> row(apps, name) != null);
        row(apps, name).findViewById(com.lornenor.education.excellentlearning.R.id.root_layout).performClick();
        // The screen the tap started is taken with startNext, and the cast expects it to be the
        // resource centre's main screen.
        AppResMainActivity screen = (AppResMainActivity) startNext(main);
        // The screen is returned only once its list has titles, so tests need not wait for the
        // first load themselves.
        waitFor("the resource list", 20000, () -> titles(screen).size() > 0);
        assertEquals(name, ((TextView) screen.findViewById(R.id.res_common_toolbar_title_tv)).getText().toString());
        return screen;
    }

    private static View row(ListView list, String text) {
        // Only rows currently laid out as children are searched, so a row scrolled out of view is
        // not found and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.res_common_app_res_lv);
    }

    /** The titles in the resource list (its first row is the list's header). */
    private static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list(screen).getAdapter();
        // Reading the adapter instead of the child views sees every item, laid out or not; with a
        // null adapter the list stays empty, which the waits treat as not loaded yet.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Items that are not ResourcesBean, such as the header row, are skipped, so the
            // indexes here count titles only.
            if (adapter.getItem(i) instanceof ResourcesBean) {
                titles.add(((ResourcesBean) adapter.getItem(i)).mResTitle);
            }
        }
        return titles;
    }

    /** Taps the resource with this title in the list; answers the screen it opens. */
    private static Activity open(AppResMainActivity screen, String title) {
        pause();
        // The +1 turns a title index into a list position past the header: the second title, index
        // 1, is at position 2. A title that is not listed gives indexOf -1 and so position 0, the
        // header.
        int position = titles(screen).indexOf(title) + 1;
        // getChildAt counts from the first visible row, so the view it returns matches the
        // position only while the list is scrolled to the top.
        list(screen).performItemClick(list(screen).getChildAt(position), position, position);
        return startNext(screen);
    }

    /** Picks a value in the condition popup that is open. */
    private static void choose(String name) {
        // The condition popup is its own PopupWindow, so it is taken from the application shadow
        // as the latest one, and it must be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView values = popup.getContentView().findViewById(R.id.res_chapter_popup_lv);
        for (int i = 0; i < values.getAdapter().getCount(); i++) {
            // Rows are built from the adapter, so values that are not laid out can still be
            // matched; each row is a TextView whose text is the value.
            View row = values.getAdapter().getView(i, null, values);
            if (name.equals(((TextView) row).getText().toString())) {
                // performItemClick with the built row and its index fires the list's item listener
                // as a tap would, and the first matching value wins.
                values.performItemClick(row, i, i);
                return;
            }
        }
        // A value the popup does not offer fails the test by name, instead of leaving a later wait
        // to time out.
        throw new AssertionError(name + " is not offered");
    }

    /**
     * 学科 -> 语文, 年级 -> 三年级 (the grade's chapters come with its videos), then 目录章节 -> 第一单元 ->
     * 第1课: the chapter's one video.
     */
    private static void chooseFirstLesson(AppResMainActivity screen) {
        pause();
        screen.findViewById(R.id.res_aty_app_condition_one_layout).performClick();
        choose("语文");
        // Picking 语文 narrows the list to three videos, and that count is the sign the reload has
        // finished.
        waitFor("the 语文 videos", 20000, () -> titles(screen).size() == 3);
        pause();
        screen.findViewById(R.id.res_aty_app_condition_two_layout).performClick();
        choose("三年级");
        // The chapter condition appears only after a grade is picked, so it is clicked only once
        // it is visible.
        waitFor("the chapter tab", 20000, () -> screen.findViewById(R.id.res_aty_app_condition_three_layout).getVisibility() == View.VISIBLE);
        pause();
        screen.findViewById(R.id.res_aty_app_condition_three_layout).performClick();
        choose("第一单元");
        // The unit is picked first and then a lesson under it, each from the latest popup.
        choose("第1课 春天来了");
        // The list must be exactly that lesson's single video.
        waitFor("the chapter's videos", 20000, () -> titles(screen).equals(Arrays.asList("《春天来了》朗读")));
    }

    /** Picks these values, one for each row of the side filter that is open, and confirms. */
    private static void filter(String... names) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = popup.getContentView().findViewById(R.id.selection_list);
        for (int i = 0; i < names.length; i++) {
            // names[i] is looked for only in row i, so the arguments must follow the order of the
            // filter's rows.
            GridView values = rows.getAdapter().getView(i, null, rows).findViewById(R.id.res_attr_list_grid);
            View value = null;
            // The inner loop stops at the first label that matches, and the click goes to that
            // label view itself.
            for (int j = 0; value == null && j < values.getAdapter().getCount(); j++) {
                View row = values.getAdapter().getView(j, null, values);
                if (names[i].equals(((TextView) row.findViewById(R.id.res_aty_app_filter_tx)).getText().toString())) {
                    value = row.findViewById(R.id.res_aty_app_filter_tx);
                }
            }
            if (value == null) {
                throw new AssertionError(names[i] + " is not offered");
            }
            value.performClick();
        }
        // The choices apply only when filter_sure is clicked, after every row has been given a
        // value.
        popup.getContentView().findViewById(R.id.filter_sure).performClick();
    }

    @Test
    public void browseAChapterAndPlayAVideo() {
        AppResMainActivity screen = openResourceApp("视频资源");
        // Four titles show before any condition is picked; the later waits look for smaller counts
        // to see the list reload.
        assertEquals(4, titles(screen).size());

        chooseFirstLesson(screen);
        assertEquals("第1课 春天来了", ((TextView) screen.findViewById(R.id.res_aty_app_condition_three_tx)).getText().toString());

        // the video: its details, and it plays
        Activity video = open(screen, "《春天来了》朗读");
        assertTrue(video instanceof VideoResourceActivity);
        waitFor("the video's details", 20000, () -> texts(video.getWindow().getDecorView()).contains("授课老师：王芳"));
        assertTrue(texts(video.getWindow().getDecorView()).contains("《春天来了》朗读"));
        play(video);
    }

    /** Taps the player's start on the screen of 《春天来了》朗读 (v1.mp4); answers the player once it plays. */
    private static StandardGSYVideoPlayer play(Activity video) {
        StandardGSYVideoPlayer player = video.findViewById(R.id.video_res_player);
        // Registering media info for the video's address lets Robolectric's ShadowMediaPlayer
        // accept that data source, with a 300000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://mapi.school-portal.example/res/files/v1.mp4"),
                new ShadowMediaPlayer.MediaInfo(300000, 0));
        // The start button is found by its content description, and every child described that way
        // is clicked.
        for (int i = 0; i < player.getChildCount(); i++) {
            if ("start".contentEquals(String.valueOf(player.getChildAt(i).getContentDescription()))) {
                player.getChildAt(i).performClick();
            }
        }
        // The player must reach the playing state within 5 s, or the wait fails.
        waitFor("the video playing", 5000, () -> player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        return player;
    }

    @Test
    public void leavingAPlayingVideoLetsItsPlayerGo() {
        AppResMainActivity screen = openResourceApp("视频资源");
        pause();
        int position = titles(screen).indexOf("《春天来了》朗读") + 1;
        list(screen).performItemClick(list(screen).getChildAt(position), position, position);
        // The video screen is built through an ActivityController from the intent the item click
        // started, so the test can drive its lifecycle by hand below.
        ActivityController<VideoResourceActivity> video = Robolectric.buildActivity(VideoResourceActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        waitFor("the video's details", 20000, () -> texts(video.get().getWindow().getDecorView()).contains("授课老师：王芳"));
        StandardGSYVideoPlayer player = play(video.get());

        // the user leaves the screen: its player lets the video go
        video.pause().stop().destroy();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
    }

    @Test
    public void searchVideos() {
        AppResMainActivity screen = openResourceApp("视频资源");
        pause();
        screen.findViewById(R.id.res_app_search_entry_btn).performClick();
        pause();
        ((EditText) screen.findViewById(R.id.res_app_search_et)).setText("朗读");
        screen.findViewById(R.id.res_app_search_confirm).performClick();
        // The keyword matches just one video title, so the list must hold only that title.
        waitFor("the search result", 20000, () -> titles(screen).equals(Arrays.asList("《春天来了》朗读")));
        // The count label must read one result found out of one.
        assertEquals("搜索到：1/1条", ((TextView) screen.findViewById(R.id.res_study_fgt_resource_key_textview)).getText().toString());
    }

    @Test
    public void openADocumentAndDownloadIt() throws Exception {
        AppResMainActivity screen = openResourceApp("教研提升");
        Activity doc = open(screen, "三年级语文第一单元教案");
        assertTrue(doc instanceof DocumentResDetailsActivity);
        waitFor("the document's details", 20000, () -> texts(doc.getWindow().getDecorView()).contains("三年级语文第一单元教案.doc"));

        doc.findViewById(R.id.res_aty_duc_res_details_download_layout).performClick();
        // The download is expected under SystemConfig.downLoadPath, named after the document.
        File file = new File(SystemConfig.downLoadPath, "三年级语文第一单元教案.doc");
        waitFor("the download", 20000, () -> {
            try { // whole, not just begun
                return new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("三年级语文第一单元教案");
            } catch (java.io.IOException e) {
                // Until the file exists, reading it throws, and the wait keeps polling.
                return false;
            }
        });
    }

    @Test
    public void openAnArticle() {
        AppResMainActivity screen = openResourceApp("教研提升");
        Activity article = open(screen, "如何培养孩子的阅读习惯");
        assertTrue(article instanceof ArticleResourceActivity);
        waitFor("the article", 20000, () -> texts(article.getWindow().getDecorView()).contains("如何培养孩子的阅读习惯"));
        assertTrue(texts(article.getWindow().getDecorView()).contains("朗读的小技巧"));
    }

    @Test
    public void pickingTheChosenSubjectAgainKeepsItsVideos() {
        AppResMainActivity screen = openResourceApp("视频资源");
        pause();
        screen.findViewById(R.id.res_aty_app_condition_one_layout).performClick();
        choose("语文");
        waitFor("the 语文 videos", 20000, () -> titles(screen).size() == 3);
        pause();
        screen.findViewById(R.id.res_aty_app_condition_one_layout).performClick();
        // The subject already chosen is picked a second time; the list must keep its subject
        // filter.
        choose("语文");
        pause();

        // sorted by stars: still the 语文 videos alone
        screen.findViewById(R.id.res_aty_star).performClick();
        waitFor("the videos by stars", 20000, () -> titles(screen).size() > 0 && titles(screen).get(0).equals("《春天来了》朗读"));
        assertEquals(Arrays.asList("《春天来了》朗读", "古诗《咏柳》", "《小蝌蚪找妈妈》讲解"), titles(screen));
    }

    @Test
    public void anotherSubjectInTheFilterDropsTheChapter() {
        AppResMainActivity screen = openResourceApp("视频资源");
        chooseFirstLesson(screen);
        pause();

        // the side filter: 数学, 三年级 - its videos, whatever the 语文 chapter was
        screen.findViewById(R.id.res_resource_sort_screen_liear).performClick();
        // The subject and grade change in the side filter while a 语文 chapter is still chosen.
        filter("数学", "三年级");
        waitFor("the 数学 videos", 20000, () -> titles(screen).equals(Arrays.asList("两位数乘法")));
        pause();

        // back to 语文, 三年级: all its videos, and no chapter chosen
        screen.findViewById(R.id.res_resource_sort_screen_liear).performClick();
        filter("语文", "三年级");
        // The chapter condition must be visible again along with the three videos, so the wait
        // covers both.
        waitFor("the 语文 videos", 20000, () -> titles(screen).size() == 3
                && screen.findViewById(R.id.res_aty_app_condition_three_layout).getVisibility() == View.VISIBLE);
        // The chapter condition's default label shows that the earlier chapter choice was dropped.
        assertEquals("目录章节", ((TextView) screen.findViewById(R.id.res_aty_app_condition_three_tx)).getText().toString());
    }

    @Test
    public void aTouchOutsideTheSideFilterClosesItAndUndimsTheScreen() {
        AppResMainActivity screen = openResourceApp("视频资源");
        pause();
        screen.findViewById(R.id.res_resource_sort_screen_liear).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Opening the side filter dims the screen to alpha 0.7.
        assertEquals(0.7f, screen.getWindow().getAttributes().alpha, 0.001f);

        // a touch outside the panel's window (the notification shade pulled down) closes it: the screen is lit again
        long t = SystemClock.uptimeMillis();
        // An ACTION_OUTSIDE event sent to the popup's root view stands for a touch outside its
        // window; the popup must close and the screen's alpha return to 1.
        popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(popup.isShowing());
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0.001f);
    }
}
