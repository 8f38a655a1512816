/*
 * WebView for showing an HTML body. Both constructors enable JavaScript and a wide viewport with
 * overview mode. setHtml wraps a fragment in a page whose viewport and image style keep pictures
 * within the screen width.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示一段HTML正文（如新闻详情）的WebView：图片按屏宽缩放，链接在本页打开
 */
public class CommonWebView extends WebView {

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient makes links load inside this view instead of being handed to an
        // external browser.
        setWebViewClient(new WebViewClient());
    }

    /** 显示一段HTML（正文片段或整页） */
    public void setHtml(String html) {
        String body = html == null ? "" : html;
        String page = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + " initial-scale=1\"><style>img{max-width:100%;height:auto}</style></head><body>" + body + "</body></html>";
        // Input that already contains "<html" is loaded unchanged, so a full page keeps its own
        // head. A null html shows an empty page.
        loadDataWithBaseURL(null, body.contains("<html") ? body : page, "text/html", "utf-8", null);
    }
}
