/*
 * Extends WebView to show a progress bar while the first page loads, and to report progress and
 * first-page completion to one registered listener. Every constructor runs init, which inflates
 * the bar as a child view, turns on JavaScript with UTF-8 as the default text encoding, and
 * installs the two inner clients. The chrome client moves the bar and forwards progress. The view
 * client shows the bar when a page starts, removes it and fires the listener once on the first
 * finished page, keeps http and https navigation inside this view, cancels on SSL errors and logs
 * the other callbacks. mIsPageFinished is the state shared between the clients and callers.
 */
package com.ixnevel.corelib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.ui.utils.DisplayUtil;
import com.ixnevel.corelib.R;

public class DynamicWebView extends WebView {

    /**
     * Set by the view client on the first finished page and never cleared here, so bar removal and
     * the finish callback happen once per instance; callers read it through isPageFinished.
     */
    boolean mIsPageFinished = false;
    /**
     * 视图pager完成回调
     */
    public DynamicWebViewCallBack mOnViewPagerPageFinished;
    private static final String TAG = "DynamicWebView";

    private ProgressBar mProgressBar;
    private int mProgressLayoutHeight;
    private RelativeLayout mProgressLayout;


    public DynamicWebView(Context context) {
        super(context);
        init(context);

    }

    public DynamicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor; the bar is created before the clients are installed, so the
     * chrome client's first progress update already has a bar to move.
     */
    private void init(Context context) {
        mProgressLayoutHeight = DisplayUtil.dip2px(context, 44);
        initProgressView(context);

        WebSettings webSetting = getSettings();

        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient());
        setWebChromeClient(new BridgeWebChromeClient());
    }

    private void initProgressView(Context context) {
        // Clears existing children so the freshly inflated bar is the only one; the bar is
        // inflated against this view for its layout params but not attached (false), then added
        // explicitly.
        removeAllViews();
        mProgressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.include_progress_view, this, false);

        addView(mProgressBar);

    }

    /**
     * 初始化WebView
     *
     * @param url
     */
    public void initWebView(String url) {
        // Loading drives the client callbacks in turn: onPageStarted, progress updates, then
        // onPageFinished.
        loadUrl(url);
    }

    public void setDynamicWebViewCallBack(DynamicWebViewCallBack callBack) {
        mOnViewPagerPageFinished = callBack;
    }

    public boolean isPageFinished() {
        return mIsPageFinished;
    }

    public WebView getWebView() {
        return this;
    }


    /**
     * Implemented by the host; onProgressChanged receives the value after the minimum-20 clamp,
     * and onViewPagerPageFinished fires at most once per view.
     */
    public interface DynamicWebViewCallBack {
        void onViewPagerPageFinished(WebView view);

        void onProgressChanged(WebView view, int newProgress);

    }

    class BridgeWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d(TAG, "newProgress: " + newProgress);
            // Values up to 20 are raised to 20 so the bar never looks empty once loading starts: 5
            // becomes 20, 50 stays 50, and the listener sees the same clamped number.
            if (newProgress <= 20) {
                newProgress = 20;
            }
            mProgressBar.setProgress(newProgress);
            if (mOnViewPagerPageFinished != null) {
                mOnViewPagerPageFinished.onProgressChanged(view, newProgress);
            }
        }

    }

    class BridgeWebViewClient extends WebViewClient {


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // After logging, the handler is cancelled, so a resource with a certificate error does
            // not load.
            Log.d(TAG, "onReceivedSslError - handler: " + handler + " error: " + error.getUrl());
            /**
             * Notify the host application that an SSL error occurred while loading a
             * resource. The host application must call either handler.cancel() or
             * handler.proceed(). Note that the decision may be retained for use in
             * response to future SSL errors. The default behavior is to cancel the
             * load.
             * SslErrorHandler cancel the request
             */
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "url: " + url);
            // A URL containing this hard-coded prefix is swallowed: returning true without a load
            // drops the navigation.
            if (url.contains("https://acs.m.taobao.com/")) {
                return true;
            }

            if (url.contains("http://") || url.contains("https://")) {
                view.loadUrl(url);
            }
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "正在加载中....");
            // Makes the bar visible again if it is hidden; after the first finish the bar is no
            // longer a child, so this does not bring it back on screen.
            if (!mProgressBar.isShown()) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //此时只是webview加载成功 不代表html里的图片都加载好了
            Log.d(TAG, "加载完成: " + url);
            // Only the first finished load acts: removeAllViews drops the progress bar child, then
            // the listener is told; later finishes, for redirects or new URLs, only log.
            if (!mIsPageFinished) {
                removeAllViews();
                if (mOnViewPagerPageFinished != null) {
                    mOnViewPagerPageFinished.onViewPagerPageFinished(view);
                }

                mIsPageFinished = true;
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // request.getUrl needs API 21, so the log is guarded; the request always goes on to
            // the default handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e(TAG, "WebResourceResponse WebResourceRequest: " + request.getUrl());
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.d(TAG, "onReceivedError - WebResourceRequest: " + request + " WebResourceError: " + error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Same API 21 guard; it only logs status code and headers and leaves the bar and
            // finish flag untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.d(TAG, "onReceivedHttpError - WebResourceRequest: " + request.getUrl() + "  WebResourceError: " + errorResponse.getStatusCode());
                Log.d(TAG, "onReceivedHttpError - WebResourceRequest: " + request.getRequestHeaders());
            }
        }

        /**
         * Older error callback that reports code, description and URL; it only logs.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "onReceivedError - errorCode: " + errorCode + " description: " + description + " failingUrl: " + failingUrl);
        }

    }
}
