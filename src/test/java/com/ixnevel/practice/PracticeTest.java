package com.ixnevel.practice;

import static com.ixnevel.XsTesting.texts;
import static com.ixnevel.XsTesting.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galnerex.mrouter.core.BuildConfigs;
import com.ixnevel.XsTesting;
import com.ixnevel.h5.R;
import com.ixnevel.practice.ui.PracticeFragment;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** English practice (the student screen's "s_yylx" module): the practice web page with the pupil's token. */
@RunWith(HttpClient45Runner.class)
public class PracticeTest {

    @Before
    public void setUp() throws Exception {
        XsTesting.start();
    }

    @Test
    public void thePracticePageOpens() throws Exception {
        // SSoundStudentActivity.openPage("s_yylx")
        FragmentActivity home = XsTesting.host(PracticeFragment.newInstance(true));
        LinearLayout line = home.findViewById(R.id.id_web_view_line);
        waitFor(() -> line.getChildCount() > 0);
        WebView page = (WebView) line.getChildAt(line.getChildCount() - 1);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.english.example/#/practice?access_token="
                + BuildConfigs.getInstance().getAccessToken() + "&appid=YOUR_APP_ID&showBack=1"));
        assertTrue(texts(home.findViewById(android.R.id.content)).contains("英语练习"));
    }
}
