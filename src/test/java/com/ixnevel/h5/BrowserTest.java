package com.ixnevel.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.ixnevel.XsTesting;
import com.ixnevel.h5.ui.BrowserActivity;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.main.student.SSoundStudentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * A web page in the browser screen: the mock exam report's "查看详情" page. Only a VIP's report opens it (the unpaid
 * pupil is offered the upgrade, see MockExamTest), so after the pupil opens 模拟考场 from the find tab the page is
 * opened by the report's own call, the route CoreRouter.h5ActivityBrowser.
 */
@RunWith(HttpClient45Runner.class)
public class BrowserTest {

    @Test
    public void theBrowserScreenLoadsThePageWithTheBridge() throws Exception {
        SSoundStudentActivity exams = XsTesting.openModule(XsTesting.signInPupil(), "模拟考场");
        String url = PagerVersionHelper.getPagerDetailInfoCompat("30001001", "r5001");
        CoreRouter.getInstance().h5ActivityBrowser(exams, url, new RouterNavCallback() {
        });
        BrowserActivity browser = XsTesting.next(exams, BrowserActivity.class);
        XsTesting.idle();

        LinearLayout line = browser.findViewById(R.id.line_browser);
        WebView page = (WebView) line.getChildAt(line.getChildCount() - 1);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(url, url.startsWith("https://m.english.example/#/newexamdetails?result_id=r5001&access_token="
                + BuildConfigs.getInstance().getAccessToken() + "&"));
        assertNotNull(shadowOf(page).getJavascriptInterface("WebNativeBridge"));
        // the bridge stays with the platform's pages: a link to another site is not opened in the screen
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(page, "https://m.english.example/#/examdetails?result_id=r5001"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.com/"));
        assertTrue(page.getSettings().getUserAgentString().contains(" galnerex(com.lornenor.education.excellentlearning)/"));

        // the page the web view asks for is served by the platform's H5 host
        HttpURLConnection c = (HttpURLConnection) new URL(url.substring(0, url.indexOf('#'))).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("英语听说"));
        }
    }
}
