/*
 * Opens the practice module as a signed-in pupil and inspects the WebView the screen adds to its
 * layout. The first test checks that the loaded URL carries the current access token. It also
 * checks that the WebViewClient loads a link on the platform's host but leaves a link to another
 * site unloaded. The second test feeds the client a failed subresource and then a finished page,
 * to check that a missing picture does not hide the page. The request built by subresource is a
 * GET for a resource outside the main frame, with no headers.
 */
package com.ixnevel.practice;

import static com.ixnevel.XsTesting.texts;
import static com.ixnevel.XsTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galnerex.mrouter.core.BuildConfigs;
import com.ixnevel.XsTesting;
import com.ixnevel.h5.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.main.student.SSoundStudentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.Map;

/** English practice: the pupil opens 英语练习 from the find tab; the practice page opens with the platform's token. */
@RunWith(HttpClient45Runner.class)
public class PracticeTest {

    @Test
    public void thePracticePageOpens() throws Exception {
        SSoundStudentActivity home = XsTesting.openModule(XsTesting.signInPupil(), "英语练习");
        String token = BuildConfigs.getInstance().getAccessToken();
        // With an empty token, the prefix check below would also match a URL carrying no token at
        // all.
        assertFalse(token.isEmpty());
        LinearLayout line = home.findViewById(R.id.id_web_view_line);
        // The WebView is added to the layout after the screen starts, so the test waits for a
        // child before taking one.
        waitFor(() -> line.getChildCount() > 0);
        // The last child of the layout is taken as the page.
        WebView page = (WebView) line.getChildAt(line.getChildCount() - 1);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.english.example/#/practice?access_token=" + token
                + "&appid=YOUR_APP_ID&showBack=1"));
        assertTrue(texts(home.findViewById(android.R.id.content)).contains("英语练习"));

        // the bridge stays with the platform's pages: a link to another site is not opened in the page
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The return value is ignored; the check is that the last loaded URL did not change, so
        // the other site's link was not loaded into the page.
        client.shouldOverrideUrlLoading(page, "https://www.example.com/");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // A link on the platform's host, by contrast, is loaded into the page and becomes the last
        // loaded URL.
        client.shouldOverrideUrlLoading(page, "https://m.english.example/#/homerecord");
        assertEquals("https://m.english.example/#/homerecord", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aFailedPictureOfThePageLeavesThePageShown() throws Exception {
        SSoundStudentActivity home = XsTesting.openModule(XsTesting.signInPupil(), "英语练习");
        LinearLayout line = home.findViewById(R.id.id_web_view_line);
        waitFor(() -> line.getChildCount() > 0);
        WebView page = (WebView) line.getChildAt(line.getChildCount() - 1);
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // one picture of the page fails (-1), the page itself loads
        client.onReceivedError(page, subresource("https://static.english.example/missing.png"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -1;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_FAILED";
            }
        });
        // The page's own load then finishes after the subresource error, and the page must still
        // be VISIBLE.
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /**
     * Builds a minimal request for url; apart from the URL and the main-frame flag, every member
     * returns a fixed value.
     */
    private static WebResourceRequest subresource(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                // false marks the failure as belonging to a subresource, not to the page's main
                // document, which is the case this test covers.
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
