/*
 * Shows a web page inside the app. jumpToMe puts the address under KEY_URL into a bundle and
 * starts this screen, and onCreate reads it back from the intent and loads it into a WebView set
 * up for JavaScript, wide pages and pinch zoom. Back first steps through the WebView's own history
 * and leaves the screen only when there is no page to go back to. onDestroy releases the WebView
 * before the base teardown.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * 网页预览（备课文档、横幅、应用的网页）：打开 "url" 给的网址
 */
public class PreviewActivity extends ColorStatusBarActivity {
    public static final String KEY_URL = "url";
    private WebView mWebView;

    /**
     * Starting the screen through this method keeps the extra's key the same as the one onCreate
     * reads.
     */
    public static void jumpToMe(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        ViewUtil.jumpToOtherActivity(activity, PreviewActivity.class, bundle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.preview_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode make a page laid out for a desktop width fit the screen
        // when it first loads, instead of opening zoomed in.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_URL);
        // A missing or empty address leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void goBackAction() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_web;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.preview_title);
    }
}
