package com.ixnevel.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixnevel.XsTesting;
import com.ixnevel.h5.ui.BrowserActivity;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * A web page in the browser screen: the mock exam report's "查看详情" page, opened with the intent
 * CoreRouter.h5ActivityBrowser builds (extra "URL"; the ARouter route itself is not resolvable under Robolectric).
 */
@RunWith(HttpClient45Runner.class)
public class BrowserTest {

    @Before
    public void setUp() throws Exception {
        XsTesting.start();
    }

    @Test
    public void theBrowserScreenLoadsThePageWithTheBridge() throws Exception {
        String url = PagerVersionHelper.getPagerDetailInfoCompat("30001001", "r5001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("URL", url);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        XsTesting.idle();

        LinearLayout line = browser.findViewById(R.id.line_browser);
        WebView page = (WebView) line.getChildAt(line.getChildCount() - 1);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(url.startsWith("https://m.english.example/#/newexamdetails?result_id=r5001&access_token="));
        assertNotNull(shadowOf(page).getJavascriptInterface("WebNativeBridge"));
        assertTrue(page.getSettings().getUserAgentString().contains(" galnerex(com.lornenor.education.excellentlearning)/"));

        // the page the web view asks for is served by the platform's H5 host
        HttpURLConnection c = (HttpURLConnection) new URL(url.substring(0, url.indexOf('#'))).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("英语听说"));
        }
    }
}
