/*
 * Shows a remote English-training web page inside a WebView under the toolbar titled by
 * getToolBarTitle. onCreate reads two tokens from the launching intent and builds the start URL
 * only when both are present. It then configures the WebView settings and client and calls
 * loadUrl. The client opens the base activity's loading dialog when a page starts and closes it
 * when the page finishes. On finish it also reloads the start URL, with history cleared first, if
 * the view has ended on about:blank and has more than one history entry.
 */
package com.lornenor.education.excellentlearning.ui.main.teacher;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;

public class SSoundTeacherActivity extends ColorStatusBarActivity{

    private WebView mWebView;
    /**
     * Stays null when either token is missing; loadUrl and the about:blank recovery in
     * onPageFinished then do nothing, so the WebView stays empty.
     */
    private String mUrl;
    private String mAccessToken;
    private String mLoginToken;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.activity_webview);
        mAccessToken = getIntent().getStringExtra("accessToken");
        mLoginToken = getIntent().getStringExtra("loginToken");
        // TextUtils.isEmpty is true for both a null token (extra absent) and an empty one, so
        // either case leaves mUrl unset.
        if(!TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mLoginToken)){
            mUrl = "https://api2.english.example/business/OAuth2/jumpTo?appId=YOUR_APP_ID&accessToken=" + mAccessToken +
                    "&jumpUri=home&loginToken=" + mLoginToken + "&pid=2";
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);//支持放大，缩小
        webSettings.setUseWideViewPort(true); //调整到适合WebView大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);//设置可使用js
        webSettings.setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置优先使用缓存
        //设置h5缓存
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeLoadingDialog();
                // The back/forward list size counts every entry, including the current one. For
                // example, start page then about:blank gives size 2, so the start URL is loaded
                // again. A view whose only entry is about:blank has size 1 and is left alone.
                // clearHistory runs first so that back cannot return to the blank page.
                WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
                int historySize = webBackForwardList.getSize();
                String currentUrl = mWebView.getUrl();
                if("about:blank".equals(currentUrl) && historySize > 1 && !TextUtils.isEmpty(mUrl)){
                    mWebView.clearHistory();
                    mWebView.loadUrl(mUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        //加载链接
        loadUrl();
    }

    /**
     * Skips loading when the tokens were missing and mUrl is still null.
     */
    private void loadUrl(){
        if(!TextUtils.isEmpty(mUrl)){
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "英语训练";
    }
}
