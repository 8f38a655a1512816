/*
 * Shows HTML in a WebView, loaded from one of four sources chosen by the "type" extra: a URL
 * loaded directly, an announcement fetched by id, mall-about content, or integral content. The
 * models post their results to the UI handler, and processingMsg then either loads the returned
 * HTML string into the WebView or shows the empty or no-network view. For types 2 to 4,
 * MyWebViewClient runs scripts after each page finishes that cap image width and route image taps
 * through a Java bridge to a zoom viewer. The static jump2Me builds the extras, starts the
 * activity and records the request code used when a result is sent back.
 */
package com.lornenor.education.mall.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.model.mine.IMine;
import com.lornenor.education.excellentlearning.model.mine.IntegralModelImpl;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.mall.dao.MallAnnouncementDao;
import com.lornenor.education.mall.entity.MallAnnouncementData;
import com.lornenor.education.mall.model.IMall;
import com.lornenor.education.mall.model.MallAboutModelImpl;
import com.lornenor.education.mall.model.MallAnnouncementModelImpl;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.ixnevel.h5.R;
import com.socks.library.KLog;

import java.util.ArrayList;

/**
 * 描述：根据传递的url 或 html代源码 或者 服务器返回数据加载。
 */
public class LoadPreviewActivity extends ColorStatusBarActivity {
    private WebView mWebView;
    private Context mCt;
    /**
     * Meaning depends on the type: a URL for type 1, an announcement server id for type 2 (also
     * used to delete the local record and returned in the result), and the request argument for
     * type 3; type 4 does not read it.
     */
    private String mIntroductionData;
    /**
     * Result extra set to true when a deleted announcement is confirmed and the screen returns to
     * its caller.
     */
    public static final String KEY_SOURCE = "source";
    //用户显示通知公告 _title
    private static final String KEY_GET_TITLE = "get_title";
    public static final String KEY_GET_INTRODUCTION_DATA = "get_introduction_data";
    /**
     * Extra key for the type; a missing value gives -1, which matches no case in initViews, so
     * nothing is loaded.
     */
    private static final String JUMP_2_ME_TYPE_KEY = "type";
    public static final int ANNOUNCEMENT_ACTIVITY_FLAG = 101;
    /**
     * Type constants select the branch in initViews.
     */
    public static final int URL_PATH_TYPE = 1;
    public static final int LOCAL_HTML_CODE_TYPE = 2;
    //关于商城
    public static final int MALL_ABOUT_TYPE = 3;
    public static final int INTEGRAL_CONTENT_TYPE = 4;
    private int mType;
    private ProgressBar mBar;
    /**
     * Static, so it holds the request code from the most recent jump2Me call; it stays -1 until
     * jump2Me runs, and is read only when returning the deleted-announcement result.
     */
    private static int SOURCE = -1;

    private LinearLayout mMainLayout;
    private EmptyView mNoDataLayout;
    private MallAnnouncementModelImpl mModel;
    private IMall.IMallAbout mAboutModel;
    private IMine.IIntegralModel mIntegralModel;


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        // Type and payload are read from the launching intent and kept in fields for initViews and
        // the retry handler.
        mType = getIntent().getIntExtra(JUMP_2_ME_TYPE_KEY, -1);
        mIntroductionData = getIntent().getStringExtra(KEY_GET_INTRODUCTION_DATA);
        super.onCreate(savedInstanceState);
        mCt = LoadPreviewActivity.this;
        // jump2Me stores null for an empty title, so this check skips setToolBarTitleText in that
        // case.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_GET_TITLE))) {
            setToolBarTitleText(getIntent().getStringExtra(KEY_GET_TITLE));
        }
        // Built before initViews because the type 2 branch calls this model immediately.
        mModel = new MallAnnouncementModelImpl(getUiHandler());
        initViews();
        addListener();
    }

    /**
     * @param type               1代表是url路径加载，2本地网页代码加载
     * @param introductionData   单据id或者是网页文件路径
     * @param announcementTitle  本单据的标题名称
     * @param activitySourceName 请求码，-1 表示不需要返回结果
     */
    public static void jump2Me(Activity activity, int type, String introductionData, String announcementTitle, int activitySourceName) {
        // Example: jump2Me(a, 2, "id", "t", 5) puts type 2, "id" and "t" in the bundle, starts the
        // activity for result with request code 5 and sets SOURCE to 5.
        Bundle bundle = new Bundle();
        bundle.putInt(LoadPreviewActivity.JUMP_2_ME_TYPE_KEY, type);
        bundle.putString(LoadPreviewActivity.KEY_GET_INTRODUCTION_DATA, introductionData);
        if (!TextUtils.isEmpty(announcementTitle)) {
            bundle.putString(KEY_GET_TITLE, announcementTitle);
        } else {
            bundle.putString(KEY_GET_TITLE, null);
        }
        // -1 means a plain start with no result expected; any other value is passed as the request
        // code.
        if (-1 == activitySourceName) {
            ViewUtil.jumpToOtherActivity(activity, LoadPreviewActivity.class, bundle);
        } else {
            ViewUtil.jumpToOherActivityForResult(activity, LoadPreviewActivity.class, bundle, activitySourceName);
        }
        // Written after the launch call, so the value is already in place by the time any result
        // is returned.
        SOURCE = activitySourceName;
    }

    /**
     * Convenience overload that always uses -1, so no result is requested.
     */
    public static void jump2Me(Activity activity, int type, String introductionData, String announcementTitle) {
        jump2Me(activity, type, introductionData, announcementTitle, -1);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_webview_layout;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getNodataType() {
        return 1;
    }

    /**
     * Used by types 2 to 4 only; type 1 uses a plain WebViewClient and gets no image scripts.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The image scripts run only after the page has finished, when the img nodes exist in
            // the DOM; each new page that finishes runs them again.
            super.onPageFinished(view, url);
            // html加载完成之后，添加监听图片的点击js函数
            imgReset();
            addImageClickListner();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
            String scheme = Uri.parse(url).getScheme();
            // Only http and https links are loaded in this WebView, and because true is returned
            // in every case, other schemes are dropped. Example: "mailto:x" has the scheme
            // "mailto", so nothing is loaded.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                view.loadUrl(url);
            }
            return true;
        }

    }

    @SuppressLint("AddJavascriptInterface")
    private void initViews() {
        mWebView = (WebView) findViewById(R.id.mall_announcement_webview);
        mBar = (ProgressBar) findViewById(R.id.mall_webview_progress_bar);
        mMainLayout = (LinearLayout) findViewById(R.id.mall_webview_layout);
        mNoDataLayout = (EmptyView) findViewById(R.id.mall_nodata);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setTextColor(getResources().getColor(R.color.prompt_color));
        mWebView.setVerticalScrollbarOverlay(true);
        //设置水平和竖直滚动条不可见
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // JavaScript must be on for the imgReset and addImageClickListner scripts and for the
        // bridge calls.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //设置支持点击默认缩放
        mWebView.getSettings().setSupportZoom(true);
        //设置支持双击缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        //不显示界面上显示缩放按钮（+ / -）
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.clearCache(true);
        switch (mType) {
            case URL_PATH_TYPE:
                // A default WebViewClient keeps link navigation inside the WebView without running
                // the image scripts.
                mWebView.setWebViewClient(new WebViewClient());
                mWebView.loadUrl(mIntroductionData);
                break;
            case LOCAL_HTML_CODE_TYPE:
                mWebView.setWebViewClient(new MyWebViewClient());
                // The name must match window.imagelistner in the addImageClickListner script;
                // renaming one without the other breaks image taps.
                mWebView.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");
                // The view with this id is shown only for announcements; types 3 and 4 hide it.
                findViewById(2131298867).setVisibility(View.VISIBLE);
                // Without a network no request is sent and the no-network view replaces the main
                // layout.
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    mModel.getMallAncmentDetailsFromServer(mIntroductionData);
                } else {
                    showNoNetLayout();
                }
                break;
            case MALL_ABOUT_TYPE:
                mWebView.setWebViewClient(new MyWebViewClient());
                findViewById(2131298867).setVisibility(View.GONE);
                mAboutModel = new MallAboutModelImpl(getUiHandler());
                mWebView.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    mAboutModel.getContentFromServer(getIntent().getExtras().getString(KEY_GET_INTRODUCTION_DATA));
                } else {
                    showNoNetLayout();
                }
                break;
            case INTEGRAL_CONTENT_TYPE:
                mWebView.setWebViewClient(new MyWebViewClient());
                findViewById(2131298867).setVisibility(View.GONE);
                // Type 4 also creates mAboutModel, which makes onDestroy release it, while the
                // content request goes to the integral model.
                mAboutModel = new MallAboutModelImpl(getUiHandler());
                mIntegralModel = new IntegralModelImpl(getUiHandler());
                mWebView.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    mIntegralModel.getIntergraInfoContent();
                } else {
                    showNoNetLayout();
                }
                break;

        }

    }

    /**
     * The click listener is cleared, so tapping the no-network view does nothing, unlike the retry
     * view set in processingMsg.
     */
    private void showNoNetLayout() {
        showMainLayout(false);
        mNoDataLayout.setImageResource(R.drawable.nonetwork);
        mNoDataLayout.setText(getString(R.string.prompt_net_error_2));
        mNoDataLayout.setOnClickListener(null);
    }

    /**
     * Keeps exactly one of the main layout and the no-data view visible.
     */
    private void showMainLayout(boolean ifFlag) {
        mMainLayout.setVisibility(ifFlag ? View.VISIBLE : View.GONE);
        mNoDataLayout.setVisibility(ifFlag ? View.GONE : View.VISIBLE);
    }

    private void addListener() {
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL. If no app
                // can handle it, the download is skipped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; a later load reporting less than 100 shows it again.
                if (newProgress == 100) {
                    mBar.setVisibility(View.GONE);
                } else {
                    KLog.e("info", "webview load progress bar count is : ----- " + newProgress);
                    if (View.GONE == (mBar.getVisibility())) {
                        mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each optional model is released only if its branch created it; mModel is always built in
        // onCreate, so it needs no null check.
        super.onDestroy();
        if (null != mAboutModel) {
            mAboutModel.destoryModel();
        }
        if (null != mIntegralModel) {
            mIntegralModel.destroy();
        }
        mModel.destroyModel();
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.announcement_details);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Child views are removed before destroy, and the null check covers a detach before
        // initViews has set the field.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void processingMsg(Message paramMessage) {
        // Every message closes the loading dialog first, including codes that match no case.
        closeLoadingDialog();
        switch (paramMessage.what) {
            case 104103:
                showMainLayout(true);
                mWebView.loadDataWithBaseURL("file://", (String) paramMessage.obj, "text/html", "UTF-8", "about:blank");
                break;
            case 104104:
                OtherUtilities.showToastText(this, getString(R.string.prompt_netdata_error));
                showNoDataView();
                break;
            case 200404:
                // Example path: the object is a MallAnnouncementData whose title, formatted
                // release time and HTML content fill the title view, the time view and the
                // WebView.
                showMainLayout(true);
                ((TextView) findViewById(R.id.id_title))
                        .setText(((MallAnnouncementData) paramMessage.obj).mTitle);
                ((TextView) findViewById(R.id.mall_webview_announcement_time))
                        .setText(SwitchTimeDate.getSpecificTime(((MallAnnouncementData) paramMessage.obj).mReleaseTime, false, false));
                mWebView.loadDataWithBaseURL("file://", ((MallAnnouncementData) paramMessage.obj).mContent, "text/html", "UTF-8", "about:blank");
                break;
            case 200405:
                showMainLayout(false);
                // 公告已被删除
                if (7300 == paramMessage.arg1) {
                    // The dialog cannot be dismissed by touching outside it, so the confirm path
                    // below is the way out of this state.
                    final ConfirmDialog dialog = (ConfirmDialog) DialogFactory.createDialog(mCt, DialogFactory.CONFIRM_DIALOG);
                    dialog.getDialog().setCanceledOnTouchOutside(false);
                    dialog.setTipText(mCt.getString(R.string.announcement_already_deleted));
                    dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void confirmDialogSubmit() {
                            dialog.closeDialog();
                            //删除本地id数据。返回Announcement界面。
                            MallAnnouncementDao dao = new MallAnnouncementDao();
                            // The local record is removed first, then the result carries
                            // KEY_SOURCE true and the id back to the caller under the request code
                            // in SOURCE.
                            dao.deleteAnnouncementByServerId(mIntroductionData);
                            Intent intent = new Intent();
                            intent.putExtra(KEY_SOURCE, true);
                            intent.putExtra(KEY_GET_INTRODUCTION_DATA, mIntroductionData);
                            ViewUtil.backToActivityForResult(LoadPreviewActivity.this, SOURCE, intent);
                        }
                    });
                    dialog.showDialog();
                    // Returns so the retry view below is not set up for a deleted announcement.
                    return;
                }
                // Other failures turn the no-data view into a retry button that requests the same
                // announcement id again.
                mNoDataLayout.setImageResource(R.drawable.none_at_the_moment);
                mNoDataLayout.setText(getString(R.string.load_again));
                mNoDataLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoadingDialog();
                        // With a network the request is repeated and the dialog closes when
                        // processingMsg receives the next message; without one the dialog is
                        // closed after 1000 ms so it does not stay open.
                        if (NetworkUtil.isNetworkAvaliable(LoadPreviewActivity.this)) {
                            mModel.getMallAncmentDetailsFromServer(mIntroductionData);
                        } else {
                            getUiHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoadingDialog();
                                }
                            }, 1000);
                        }
                    }
                });
                break;
            case 201103:
                showMainLayout(true);
                // The HTML comes from mAboutModel.getContent() rather than from the message
                // object.
                mWebView.loadDataWithBaseURL("file://", mAboutModel.getContent(), "text/html", "UTF-8", "about:blank");
                break;
            case 201104:
                OtherUtilities.showToastText(this, getString(R.string.prompt_netdata_error));
                showNoDataView();
                break;
            default:
                break;
        }
    }

    /**
     * Exposed to page scripts; the context is cast to Activity in openImage, so it must be
     * constructed with an Activity, as every use here passes this.
     */
    private static class JavaScriptInterface {
        private Context mContext;

        private JavaScriptInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void openImage(String img) {
            // The zoom viewer receives a one-element list holding the tapped image's src, opened
            // at index 0.
            ArrayList<String> pathLists = new ArrayList<>();
            pathLists.add(img);
            ZoomLookImagesActivity.jumpToZoomLookAtyForLocalPaths((Activity) mContext, 0, pathLists);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and leaves the screen only when there is no page to
        // return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // 对图片进行重置大小，最大宽度为100%
    private void imgReset() {
        // A max-width of 100% keeps wide images inside the view, and height auto keeps their
        // aspect ratio while scaling.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    // 监听图片的点击js函数
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                " " +
                "   { " +
                "         window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }
}
