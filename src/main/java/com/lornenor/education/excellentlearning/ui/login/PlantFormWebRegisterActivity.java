/*
 * Shows a web registration page in a WebView and keeps navigation on that page's host. The start
 * URL comes from the webrul intent extra, and JavaScript is enabled. A bridge named clientApp lets
 * the page report a finished registration, which stores the phone number and returns to
 * LoginActivity. A progress bar tracks page loading.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.ViewUtil;

public class PlantFormWebRegisterActivity extends ColorStatusBarActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mWebUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.wv_plantform_register);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_plantform_web_horizontal);
        Intent intent = getIntent();
        mWebUrl = intent.getStringExtra("webrul");
        if (!mWebUrl.startsWith("http://") && !mWebUrl.startsWith("https://")) {
            mWebUrl = "http://" + mWebUrl;
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.loadUrl(mWebUrl);
        // Always returns true, so the WebView never navigates on its own. Only http or https links
        // on the start URL's host are loaded explicitly, and every other link is dropped.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://")) && isSameHost(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        mWebView.addJavascriptInterface(new AndroidJavaScript(this), "clientApp");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar when loading reaches 100. Below 100 it shows the bar if it is
                // invisible and updates its value.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before the WebView is destroyed.
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    private boolean isSameHost(String url) {
        // Hosts are compared ignoring case. If the start URL has no host, every link counts as
        // foreign and is dropped.
        String host = Uri.parse(mWebUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plantform_register_web;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.web_name_login);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    private class AndroidJavaScript {
        Context mContext;

        public AndroidJavaScript(Context context) {
            mContext = context;
        }

        /**
         * Callable from page JavaScript as clientApp.registOk. The phone is stored as the last
         * login user name, the same value LoginBindActivity reads to prefill its account field.
         */
        @JavascriptInterface
        public void registOk(String phone) {
            UserStateUtil.setLastLoginUserName(phone);
            ViewUtil.backToOtherActivity(PlantFormWebRegisterActivity.this, LoginActivity.class);
        }
    }

}
