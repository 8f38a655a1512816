/*
 * Displays a web page whose URL and toolbar title arrive as intent extras written by jump2Me.
 * onCreate sets up the WebView with JavaScript and zoom, hands each download link to an external
 * app through ACTION_VIEW, and ties the progress bar to page load progress before loading the URL.
 * The back key walks back through page history before the activity's default handling runs. The
 * WebView is destroyed when the activity is detached from its window.
 */
package com.lornenor.appres.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lornenor.appres.R;
import com.lornenor.appres.base.ResBaseActivity;
import com.mirenor.hqutilslibrary.common.ViewUtil;

public class PreviewActivity extends ResBaseActivity {

    /**
     * Extra key for the URL to load, not a title, whatever its name says. jump2Me writes it and
     * onCreate reads it; it is private, so only jump2Me can fill it.
     */
    private static final String KEY_GET_CONTENT_TITLE = "get_content_title";
    /**
     * Public key for the toolbar title extra, read back by getToolBarTitle.
     */
    public static final String KEY_GET_ACTIVITY_TITLE = "get_introduction_activity";
    private WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.res_html_preview_layout;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.res_find_preview_wv);
        final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar_preview);

        mWebView.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Passing true also drops cached disk files, so each preview is fetched again rather than
        // served from an earlier visit.
        mWebView.clearCache(true);
        // The WebView never saves downloads itself; each download URL is handed to whatever app
        // handles ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Without the catch, a link that no installed app can open would crash the
                // activity.
                try {
                    PreviewActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can view this link, so the download is skipped.
                }
            }
        });

        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_GET_CONTENT_TITLE);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar leaves the layout with GONE. At 40 it is set to 40, and it is
                // made visible again only if it was INVISIBLE.
                if (progress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guards the case where mWebView was never assigned; removing child views before destroy()
        // detaches them first.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public ResBaseActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseCustomToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getIntent().getStringExtra(PreviewActivity.KEY_GET_ACTIVITY_TITLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has one; only on the first page does
        // the key reach the default activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Static entry point: stores the title and URL under the two keys and starts this activity
     * through ViewUtil.
     */
    public static void jump2Me(Activity activity, String title, String fileUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GET_ACTIVITY_TITLE, title);
        bundle.putString(KEY_GET_CONTENT_TITLE, fileUrl);
        ViewUtil.jumpToOtherActivity(activity, PreviewActivity.class, bundle);
    }
}
