/*
 * Tracks an H5Fragment's WebView. Page starts, page finishes and every requested URL are logged at
 * error level. One second after each finished page, the fragment's progress, loading and toolbar
 * views are hidden and the WebView margins are reset.
 */
package com.ixnevel.h5.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnevel.corelib.utils.LogUtils;

/**
 * WebView client that logs page loads and requests, and hides the loading chrome after a page
 * finishes.
 */
class H5FragmentWebViewClient extends WebViewClient {
	final H5Fragment fragment;

	H5FragmentWebViewClient(H5Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtils.error("onPageStarted");
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		LogUtils.error(url);
		// Returning the default response lets the WebView load every resource normally; this
		// override only logs.
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtils.error("onPageFinished");
		// Waits one second after the page finishes before hiding the progress, loading and toolbar
		// views. The delayed task runs on the WebView's handler, so it touches the views on the UI
		// thread.
		fragment.mWebView.postDelayed(() -> {
			fragment.progressView.setVisibility(View.GONE);
			fragment.loadView.setVisibility(View.GONE);
			fragment.sToolBar.setVisibility(View.GONE);
			// Run after the toolbar is hidden, because resetting the margin here is meant to match
			// the new layout.
			fragment.resetWebViewMargin();
		}, 1000L);
		// Because the hiding is posted, this runs before the views are hidden, and a new delayed
		// task is posted for every finished page.
		super.onPageFinished(view, url);
	}
}
