/*
 * Shows the URL given as the launching intent's data in an embedded WebView, with a title bar, a
 * load progress bar and a popup menu to open the page in a browser, copy the link or reload.
 * onCreate binds the views and then initData configures the WebView, loads the page and attaches
 * its clients. Link clicks stay in this view and update m_currentUrl, downloads go to the system
 * DownloadManager, and page upload requests store a callback that onActivityResult fills once from
 * a content picker. The lifecycle methods pause, resume, stop and finally detach and destroy the
 * WebView.
 */
package com.calvodor.live.ui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.calvodor.live.R;
import com.calvodor.live.util.RKLiveLog;
import com.calvodor.live.util.SystemIntent;

import java.lang.reflect.Field;

/** webview显示页面类 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "WebViewActivity";
	
    /**
     * MIME type set on the picker intent when a page asks to upload a file.
     */
    public static final String UPLOAD_FILE_MIME = "audio/mp3;audio/3gp;audio/wav;*/*";
    
	/**
	 * Request code that ties the picker result in onActivityResult back to mUploadMessage.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	
	/**
	 * Compared against adapter.getItemId(position) in the menu click listener inside showMenu.
	 */
	private static final int MOREMENU_BROWSER =0;
	private static final int MOREMENU_COPY_URL=1;
	private static final int MOREMENU_REFRESH=2;
	
	WebView mWebView;
    ProgressBar mLoadPercent;
	Context mContext;
	/**
	 * Starting URL from the intent, used by the open-in-browser menu item; m_currentUrl tracks
	 * later link clicks for copy link.
	 */
	String mShowURL;
	String requestId= "";
	PopupWindow mPopupWindow;

	/**
	 * Pending page upload callback, set by chooseFileUpload and cleared after onActivityResult
	 * delivers one value.
	 */
	private ValueCallback<Uri> mUploadMessage;// 接受上传的返回结果
	
	private String m_currentUrl;
	
	private TextView mTitle;
	
	private LinearLayout container; 

	@Override
	public  void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.rklive_chat_webview);
	    bindView();
	    initData();
	}
    
    private void initData() {
    	
	    // 初始化webview
        Uri data = getIntent().getData();
        // Absent intent data yields null, which TextUtils.isEmpty treats the same as an empty
        // string.
        mShowURL = data == null ? null : data.toString();
        if (TextUtils.isEmpty(mShowURL)) {
			RKLiveLog.e(TAG, "Can not get the url, please setData by intent");
			// Returning here leaves the WebView unconfigured and nothing loaded, but the activity
			// stays open.
			return;
        }
        m_currentUrl = mShowURL;
        mContext = WebViewActivity.this;
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 支持缩放
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        
        // 不显示放大缩小按钮
        if (Build.VERSION.SDK_INT >= 11) {
			mWebView.getSettings().setDisplayZoomControls(false);
		} else {
			disableShowZoom(mWebView);
		}
        // 隐藏放大缩小按钮
        setZoomControlGone(mWebView);
        
        // Wide viewport plus overview mode opens pages zoomed out to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 开启 Application Caches 功能
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setAlwaysDrawnWithCacheEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.loadUrl(mShowURL);
        mWebView.setWebViewClient(new WebViewClient() {
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
        		// Loading the URL here and returning true keeps navigation inside this WebView;
        		// only loads routed through this method update m_currentUrl, so back navigation
        		// leaves it unchanged.
        		view.loadUrl(url);
                m_currentUrl = url;
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            	// Any SSL error cancels the load, so pages with certificate problems are not
            	// shown.
            	handler.cancel();
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
					RKLiveLog.i(TAG, "url = " + url);
					RKLiveLog.i(TAG, "userAgent = " + userAgent);
					RKLiveLog.i(TAG, "contentDisposition = " + contentDisposition);
					RKLiveLog.i(TAG, "mimetype = " + mimetype);
					RKLiveLog.i(TAG, "contentLength = " + contentLength);
					// DownloadManager exists from API 9, hence the sdkInt > 8 check; the file goes
					// to the public Downloads directory under a name guessed from the URL,
					// Content-Disposition and MIME type, and any exception is only logged.
					final int sdkInt = Build.VERSION.SDK_INT;
					if (sdkInt > 8) {
						try {
							String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
							DownloadManager dlManager = (DownloadManager) mContext.getSystemService(DOWNLOAD_SERVICE);
							DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
							request.setMimeType(mimetype);
							request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
							// Media scanning and the completion notification are only requested on
							// API 11 and later.
							if (sdkInt >= 11) {
								request.allowScanningByMediaScanner();
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							}

							dlManager.enqueue(request);
						} catch (Exception e) {
							RKLiveLog.e(TAG, "download file failed!");
						}
					} else {
						RKLiveLog.w(TAG, "current sdk is " + sdkInt +", can not download file");
					}

					// With no back history, for example when the start URL itself is a download,
					// the activity finishes after queuing it.
					if (!mWebView.canGoBack()) {
						finish();
					}
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitle.setText(title);
			}

			@Override
            public void onProgressChanged(WebView view, int newProgress) {
				RKLiveLog.d(TAG, "current progress is " + newProgress);
                // Progress below 100 shows the bar at that value, e.g. 40 shows it at 40; exactly
                // 100 hides it.
                if (newProgress != 100) {
                    if (mLoadPercent.getVisibility() != View.VISIBLE) {
                    	mLoadPercent.setVisibility(View.VISIBLE);
                    }
                    mLoadPercent.setProgress(newProgress);
                } else {
                    if(mLoadPercent.getVisibility() != View.GONE) {
                    	mLoadPercent.setVisibility(View.GONE);
                    }
                }
            }
            
			// 扩展浏览器上传文件
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			    chooseFileUpload(uploadMsg);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			    chooseFileUpload(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			    chooseFileUpload(uploadMsg);
			}
        });
	}
	
	/**
	 * 隐藏webview的Zoom按钮
	 * @param view
	 */
	public void setZoomControlGone(View view)
	{
	    // Finds the private mZoomButtonsController field on WebView and stores a controller with
	    // hidden zoom controls in it; if the field is absent or inaccessible, the exception is
	    // printed and nothing changes.
	    Class<?> classType;
	    Field field;
	    try
	    {
	        classType = WebView.class;
	        field = classType.getDeclaredField("mZoomButtonsController");
	        field.setAccessible(true);
	        // The controls are hidden before the controller is stored, so the WebView picks up an
	        // already hidden instance.
	        ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
	        mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
	        try
	        {
	            field.set(view,mZoomButtonsController);
	        } catch (IllegalArgumentException e)
	        {
	            e.printStackTrace();
	        } catch (IllegalAccessException e)
	        {
	            e.printStackTrace();
	        }  
	    } catch (SecurityException e)
	    {
	        e.printStackTrace();
	    } catch (NoSuchFieldException e)
	    {
	        e.printStackTrace();
	    }
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // WebView.onResume and onPause are public from API 11, hence the version guard here and in
	    // onPause.
	    if (Build.VERSION.SDK_INT >= 11) {
			mWebView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The WebView is removed from its container before destroy so it is no longer attached to
	    // the window when destroyed.
	    container.removeView(mWebView);
	    mWebView.removeAllViews();  
	    mWebView.destroy();
	}

	@Override
	protected void onPause() {
	    super.onPause();
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.onPause();
		}
	}

	/** Called when leaving the activity */
	@Override
	protected void onStop() {
	    super.onStop();
	    // Halts any page load still in progress once the activity is no longer visible.
	    mWebView.stopLoading();
	}

	private void chooseFileUpload(ValueCallback<Uri> valueCallback) {
		// A new request replaces any earlier pending callback; if no activity can handle the
		// chooser, the exception is ignored and the callback stays stored.
		mUploadMessage = valueCallback;
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    i.addCategory(Intent.CATEGORY_OPENABLE);
	    i.setType(UPLOAD_FILE_MIME);
	    try {
	    	// A null chooser title leaves the system default title.
	    	startActivityForResult(Intent.createChooser(i, null), FILECHOOSER_RESULTCODE);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is always consumed: it steps back in WebView history or, when there is
	    // none, finishes.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView.canGoBack() ) {
				mWebView.goBack();
			} else {
				finish();
			}
		    return true;
	    }
	    return false;
	}

	private void bindView() {
		mWebView = (WebView) findViewById(R.id.wv_main);
		mLoadPercent = (ProgressBar) findViewById(R.id.progressBar);
		mTitle = get(R.id.title);
		container = get(R.id.container);
		
		get(R.id.back).setOnClickListener(this);
		get(R.id.btn_menu).setOnClickListener(this);
	}
	
	private void showMenu(){
		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View mView = inflate.inflate(R.layout.rklive_chat_popup_menu, null);
		// The popup wraps its content and sits at the top right just below the navigation bar,
		// e.g. a bar at screen y 75 with height 96 places it at y 171.
		mPopupWindow = new PopupWindow(mView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.update();
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		View parent = findViewById(R.id.navigationBar);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0,
				location[1]+parent.getHeight());
		
		ListView menuList = (ListView)mView.findViewById(R.id.menulist);
		final MenuAdapter adapter = new MenuAdapter(this);
		// Each call creates a new popup and adapter, and mPopupWindow refers to the newest one.
		menuList.setAdapter(adapter);
		adapter.setMenus(new String[]{
				this.getString(R.string.rklive_chat_str_open_browser),
				this.getString(R.string.rklive_chat_str_copy_link),
				this.getString(R.string.rklive_chat_str_refresh)
		});
		adapter.notifyDataSetChanged();
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    switch ((int)adapter.getItemId(position)) {
				case MOREMENU_BROWSER:
					// Open in browser uses the start URL, copy uses m_currentUrl, refresh reloads
					// what is shown; the popup is dismissed after any item.
					SystemIntent.openSystemBrowser(mContext, mShowURL);
					break;
				case MOREMENU_COPY_URL:
					SystemIntent.copyClipboard(mContext, m_currentUrl);
					break;
				case MOREMENU_REFRESH:
					mWebView.reload();
					break;
				}
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.btn_menu) {
			showMenu();
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or empty results still deliver null so the page's chooser completes; the
		// callback is then cleared so it is not reused.
		if(requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage) {
				return;
			}

			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
    }
	
	private void disableShowZoom(WebView webView){
	}
}
