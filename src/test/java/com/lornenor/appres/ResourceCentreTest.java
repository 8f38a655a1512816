package com.lornenor.appres;

import static com.lornenor.appres.ResTesting.pause;
import static com.lornenor.appres.ResTesting.texts;
import static com.lornenor.appres.ResTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.system.AppResConfig;
import com.lornenor.appres.ui.AppResMainActivity;
import com.lornenor.appres.ui.ArticleResourceActivity;
import com.lornenor.appres.ui.DocumentResDetailsActivity;
import com.lornenor.appres.ui.VideoResourceActivity;
import com.lornenor.appres.utils.ResUtils;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The resource centre's jobs, started as the app starts them (the app builds AppResConfig with the resource host
 * at start, looks a resource app's type up by its id, then opens it; chat cards and scanned codes open a resource
 * through AppRes), against the resource-centre stand-in (standin.res).
 */
@RunWith(HttpClient45Runner.class)
public class ResourceCentreTest {
    private static final String VIDEO_APP_ID = "appres11";
    private Activity host;
    private File downloads;

    @Before
    public void setUp() throws Exception {
        ResTesting.initHttp();
        String session = ResTesting.login(ResTesting.PUPIL_ACCOUNT, ResTesting.PUPIL_PASSWORD).getString("ss");
        downloads = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
        downloads.mkdirs();
        // as StudentMainActivity does
        AppRes.getInstance().init(new AppResConfig.Builder(RuntimeEnvironment.getApplication(), session)
                .setRootHost("https://mapi.school-portal.example/hq/3.1.6/")
                .setDownLoadPath(downloads.getAbsolutePath())
                .create());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AppResMainActivity openVideoApp() {
        int type = AppRes.getInstance().getResAppType(VIDEO_APP_ID);
        assertEquals(11, type);
        AppRes.getInstance().openResApp(host, type, "视频资源");
        Intent intent = shadowOf(host).getNextStartedActivity();
        AppResMainActivity screen = Robolectric.buildActivity(AppResMainActivity.class, intent).setup().get();
        waitFor("the video list", 20000, () -> titles(screen).size() > 0);
        return screen;
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.res_common_app_res_lv);
    }

    /** The titles in the resource list (its first row is the list's header). */
    private static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list(screen).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ResourcesBean) {
                titles.add(((ResourcesBean) adapter.getItem(i)).mResTitle);
            }
        }
        return titles;
    }

    /** Picks a value in the condition popup that is open. */
    private static void choose(String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView values = popup.getContentView().findViewById(R.id.res_chapter_popup_lv);
        for (int i = 0; i < values.getAdapter().getCount(); i++) {
            View row = values.getAdapter().getView(i, null, values);
            if (name.equals(((TextView) row).getText().toString())) {
                values.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    @Test
    public void browseAChapterAndPlayAVideo() throws Exception {
        AppResMainActivity screen = openVideoApp();
        assertEquals(4, titles(screen).size());

        // 学科 -> 语文, 年级 -> 三年级: the grade's chapters come with its videos
        screen.findViewById(R.id.res_aty_app_condition_one_layout).performClick();
        choose("语文");
        waitFor("the 语文 videos", 20000, () -> titles(screen).size() == 3);
        pause();
        screen.findViewById(R.id.res_aty_app_condition_two_layout).performClick();
        choose("三年级");
        waitFor("the chapter tab", 20000, () -> screen.findViewById(R.id.res_aty_app_condition_three_layout).getVisibility() == View.VISIBLE);
        pause();

        // 目录章节 -> 第一单元 -> 第1课
        screen.findViewById(R.id.res_aty_app_condition_three_layout).performClick();
        choose("第一单元");
        choose("第1课 春天来了");
        waitFor("the chapter's videos", 20000, () -> titles(screen).equals(java.util.Arrays.asList("《春天来了》朗读")));
        assertEquals("第1课 春天来了", ((TextView) screen.findViewById(R.id.res_aty_app_condition_three_tx)).getText().toString());
        pause();

        // the video: its details, and it plays
        ListView list = list(screen);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoResourceActivity.class.getName(), intent.getComponent().getClassName());
        VideoResourceActivity video = Robolectric.buildActivity(VideoResourceActivity.class, intent).setup().get();
        waitFor("the video's details", 20000, () -> texts(video.getWindow().getDecorView()).contains("授课老师：王芳"));
        assertTrue(texts(video.getWindow().getDecorView()).contains("《春天来了》朗读"));

        StandardGSYVideoPlayer player = video.findViewById(R.id.video_res_player);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://mapi.school-portal.example/res/files/v1.mp4"),
                new ShadowMediaPlayer.MediaInfo(300000, 0));
        for (int i = 0; i < player.getChildCount(); i++) {
            if ("start".contentEquals(String.valueOf(player.getChildAt(i).getContentDescription()))) {
                player.getChildAt(i).performClick();
            }
        }
        waitFor("the video playing", 5000, () -> player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
    }

    @Test
    public void searchVideos() {
        AppResMainActivity screen = openVideoApp();
        screen.findViewById(R.id.res_app_search_entry_btn).performClick();
        pause();
        ((EditText) screen.findViewById(R.id.res_app_search_et)).setText("朗读");
        screen.findViewById(R.id.res_app_search_confirm).performClick();
        waitFor("the search result", 20000, () -> titles(screen).equals(java.util.Arrays.asList("《春天来了》朗读")));
        assertEquals("搜索到：1/1条", ((TextView) screen.findViewById(R.id.res_study_fgt_resource_key_textview)).getText().toString());
    }

    @Test
    public void openADocumentAndDownloadIt() throws Exception {
        AppRes.getInstance().enterResInfo(host, "d1", "1", ResUtils.getSrc(1));
        Intent intent = shadowOf(host).getNextStartedActivity();
        DocumentResDetailsActivity doc = Robolectric.buildActivity(DocumentResDetailsActivity.class, intent).setup().get();
        waitFor("the document's details", 20000, () -> texts(doc.getWindow().getDecorView()).contains("三年级语文第一单元教案.doc"));

        doc.findViewById(R.id.res_aty_duc_res_details_download_layout).performClick();
        File file = new File(downloads, "三年级语文第一单元教案.doc");
        waitFor("the download", 20000, () -> {
            try { // whole, not just begun
                return new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("三年级语文第一单元教案");
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @Test
    public void openAnArticle() {
        AppRes.getInstance().enterArticleResInfo(host, "a1", "1", ResUtils.getSrc(16));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleResourceActivity.class.getName(), intent.getComponent().getClassName());
        ArticleResourceActivity article = Robolectric.buildActivity(ArticleResourceActivity.class, intent).setup().get();
        waitFor("the article", 20000, () -> texts(article.getWindow().getDecorView()).contains("如何培养孩子的阅读习惯"));
        assertTrue(texts(article.getWindow().getDecorView()).contains("朗读的小技巧"));
    }
}
