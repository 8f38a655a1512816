/*
 * Opens an app's web page in a WebView after first asking the server for that app's state.
 * onCreate sends getAppState for the "appid" extra, and processingMsg hands the first reply to
 * delayedLoad with the request time. On state "1" it loads the "url" extra; any other state shows
 * a no-data screen, which for "3" offers removal through PhotoDialog and appDelete. Page scripts
 * call JsInterface as "LornenorWebView" to preview images, queue downloads saved under the
 * download folder with a counter suffix, and request the encrypted user ID. mMainUrl, set while
 * navigating, makes the back key leave the activity rather than go further back in history.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AppDeleteParams;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.security.aes.AESHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JstoAndroid extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {

    /**
     * URL of the current history entry, read when the back key is pressed.
     */
    private String mBackUrl;
    /**
     * Page treated as the app's home; pressing back while on it leaves the activity instead of
     * going back.
     */
    private String mMainUrl;
    /**
     * Set by the page's getinfo call; the next URL containing "Befriend/webNewsA10?province"
     * becomes mMainUrl and clears it.
     */
    private boolean mIsLogin;

    private WebView mWebView;
    private RelativeLayout mWebView_title;
    private TextView mToolBarTitle_tv;
    private ImageView mToolBarBack_iv;

    private Handler mHandler;
    /**
     * Pending downloads, keyed by counter with the saved file name as value; the completion reply
     * removes its entry, and the map's size is added to new counters.
     */
    private Map<Integer, String> mSavaPath = new HashMap<Integer, String>();
    /**
     * Counter of the latest download, used in its name suffix and passed to downloadFile as its
     * tag.
     */
    private int mCount;

    private AppModelImpl mAppModelImpl;
    private LinearLayout mNoDataLayout;
    private TextView mNoDataTv;
    private ImageView mNoDataIv;
    private String mAppName;
    private String mFilename;
    private String mFilepath;
    private PhotoDialog mPhotoDialog;
    /**
     * Second argument to AppDeleteParams for the removal request.
     */
    private static final String DOWN_DETELE_START="2";

    /**
     * Message code that JsInterface.downloadFile posts to mHandler; it does not collide with the
     * model's reply codes.
     */
    private static final int DOWNLOAD_START = 0x01;
    /**
     * Stays true until the first URL ending in exactly "Befriend/webNewsA10" is captured as
     * mMainUrl.
     */
    private boolean mIsFirstEnter = true;

    /**
     * Time the state request was sent, passed to delayedLoad with the first reply.
     */
    private long mRequestTime;
    /**
     * True only for the first message processingMsg receives.
     */
    private boolean mIsHandleDelay = true;
    private TextView mNoDataDeleteIv;
    private String mAppid;
    private String mMsg;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "url" is not read here; initWebView's caller and isTrustedUrl read it from the intent
        // when needed.
        mAppid = getIntent().getStringExtra("appid");
        mAppName = getIntent().getStringExtra("appname");

        mHandler = getUiHandler();
        // Stays up until processingMsg handles a message in its non-delayed branch.
        showProgressDialog();
        mRequestTime = System.currentTimeMillis();
        mAppModelImpl = new AppModelImpl(mHandler);
        mAppModelImpl.getAppState(mAppid);
    }

    /**
     * Called only for state "1"; on the no-data screen mWebView stays null, which onKeyDown
     * checks.
     */
    private void initWebView(String mainUrl) {
        mWebView = (WebView) findViewById(R.id.httphtml_webView);
        mWebView.setVisibility(View.VISIBLE);
        final ProgressBar bar = (ProgressBar) findViewById(R.id.httphtml_progerss);
        bar.setVisibility(View.VISIBLE);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.clearCache(true);
        // Downloads started by the page are handed to an external app with ACTION_VIEW; if none
        // can open them, the exception is only logged.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that isTrustedUrl rejects go to an external viewer and are never loaded
                // here; returning true tells WebView the load is handled.
                if (!isTrustedUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                    return true;
                }
                // Login, open-API and token-carrying URLs are left out of home-page tracking, so
                // they never become mMainUrl.
                if (!(url.contains("http://api.vendor.example/openApi/") ||
                        url.contains("http://www.vendor.example/mlogin") || (url.contains("accessToken") && url.contains("accessSecret")))) {
                    if (mIsLogin) {
                        if (url.contains("Befriend/webNewsA10?province")) {
                            mMainUrl = url;
                            mIsLogin = false;
                        }
                    } else if (mIsFirstEnter) {
                        if (url.contains("Befriend/webNewsA10")) {
                            // Takes the text from the last "Befriend/webNewsA10"; it equals that
                            // path only when the URL ends there, so ".../Befriend/webNewsA10"
                            // qualifies and ".../Befriend/webNewsA10?province=x" does not.
                            String adr = url.substring(url.lastIndexOf("Befriend/webNewsA10"));
                            if (!TextUtils.isEmpty(adr) && adr.equals("Befriend/webNewsA10")) {
                                mIsFirstEnter = false;
                                mMainUrl = url;
                            }
                        }
                    }
                }
                // Loading the URL in this view keeps navigation inside the activity and its back
                // history.
                view.loadUrl(url);
                return true;
            }

        });

        mWebView.loadUrl(mainUrl);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView web, int percent) {
                // At 100 percent the bar is hidden; below that its progress is updated.
                if (percent == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(percent);
                }
                super.onProgressChanged(web, percent);
            }
        });
        // Page scripts reach JsInterface's annotated methods through this name.
        mWebView.addJavascriptInterface(new JsInterface(), "LornenorWebView");
    }

    /**
     * True when the URL's host equals the host of the "url" extra, or when it starts with one of
     * the two fixed prefixes; a URL without a host, or a missing extra, can pass only by prefix.
     */
    private boolean isTrustedUrl(String url) {
        String host = Uri.parse(url).getHost();
        String mainUrl = getIntent().getStringExtra("url");
        String mainHost = mainUrl == null ? null : Uri.parse(mainUrl).getHost();
        return (host != null && host.equals(mainHost))
                || url.startsWith("http://api.vendor.example/openApi/")
                || url.startsWith("http://www.vendor.example/mlogin");
    }

    /**
     * Builds its own title bar, whose back icon calls goBackAction, and a no-data panel for any
     * state other than "1".
     */
    private void intiNoDate(String type) {
        mWebView_title = (RelativeLayout) findViewById(R.id.webView_title);
        mWebView_title.setVisibility(View.VISIBLE);
        mToolBarTitle_tv = (TextView) mWebView_title.findViewById(R.id.toolbar_text);
        mToolBarTitle_tv.setText(mAppName);
        mToolBarBack_iv = (ImageView) mWebView_title.findViewById(R.id.adapter_collection_icon_down_btn);
        mToolBarBack_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackAction();
            }
        });
        mNoDataLayout = (LinearLayout) findViewById(R.id.no_datalayout);
        mNoDataTv = (TextView) mNoDataLayout.findViewById(R.id.no_data_title);
        mNoDataIv = (ImageView) mNoDataLayout.findViewById(R.id.no_data_iv);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNoDataDeleteIv = (TextView) mNoDataLayout.findViewById(R.id.no_data_one_delete);
        mNoDataDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });
        // State "3" shows the removed-app text with a tappable delete label; any other state shows
        // a maintenance message and hides that label.
        if (type.equals("3")) {
            mNoDataTv.setText("应用已下架,点击");
            mNoDataIv.setImageResource(2131559097);
            mNoDataDeleteIv.setVisibility(View.VISIBLE);
        } else {
            mNoDataIv.setImageResource(2131559139);
            mNoDataTv.setText("正在维护中,暂时不能访问");
            mNoDataDeleteIv.setVisibility(View.GONE);
        }

    }

    /**
     * Puts in the three extras that onCreate, isTrustedUrl and the state handling read.
     */
    public static void  jumpToJstoAndroid(Activity activity,String appName,String url,String appId){
        Bundle bundle = new Bundle();
        bundle.putString("appname", appName);
        bundle.putString("url", url);
        bundle.putString("appid", appId);
        ViewUtil.jumpToOtherActivity(activity, JstoAndroid.class, bundle);
    }

    public void createDialog(){
        // The dialog is built once and reused; only its group name is set again on each show.
        if (null == mPhotoDialog) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setTextForConfirmTv(getString(2131690948));
        }

        mPhotoDialog.setGroupName(getString(2131690511));
        mPhotoDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        mPhotoDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        // Asks the server to remove mAppid; a 106705 reply then shows a toast and leaves the
        // activity.
        mAppModelImpl.appDelete(new AppDeleteParams(mAppid,DOWN_DETELE_START));
        mPhotoDialog.closeDialog();
    }
    

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return 2131427872;
    }

    private class JsInterface {
        /**
         * 接收js传过来的地址，并打开预览页面
         */
        @JavascriptInterface
        public void showInfoFromJs(String headImag) {

            Bundle bundle = new Bundle();
            bundle.putString("url", headImag);
            ViewUtil.jumpToOtherActivity(JstoAndroid.this, PreviewActivity.class, bundle);
        }

        @JavascriptInterface
        public void downloadFile(String file, String filename) {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_START;
            msg.obj = file + "," + filename;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getinfo() {
            // Marks that the next province page should be taken as the new mMainUrl.
            mIsLogin = true;
            sendInfoToJs();
        }
    }

    //把用户信息传给js
    public void sendInfoToJs() {
        // Posted to the view's thread because WebView calls must run there, while getinfo arrives
        // on the script thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The user ID is AES-encrypted and passed as a quoted string argument to the
                // page's getuser function.
                String aesId = AESHelper.encrypt(BaseManager.getInstance().getLoginInfo().getUserId(), "YOUR_AES_KEY_16B", true);
                mWebView.loadUrl("javascript:getuser(" + "'" + aesId + "'" + ")");
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            // The WebView is torn down when the window detaches, and mWebView is not cleared.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView != null) {
            // With history available, back on mMainUrl leaves the activity; on any other page, or
            // when mMainUrl is unset, it goes back one entry.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {

                WebBackForwardList backForwardList = mWebView.copyBackForwardList();
                if (backForwardList != null) {
                    mBackUrl = (backForwardList.getCurrentItem()).getUrl();
                    if (!TextUtils.isEmpty(mMainUrl) && !TextUtils.isEmpty(mBackUrl)) {
                        if (mMainUrl.equals(mBackUrl)) {
                            ViewUtil.backToOtherActivity(this);
                        } else {
                            mWebView.goBack();
                        }
                    } else {
                        mWebView.goBack();
                    }
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            // No WebView means the no-data screen is showing, so back simply leaves.
            ViewUtil.backToOtherActivity(this);
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mAppModelImpl) {
            mAppModelImpl.destroyModel();
        }
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test; the trailing separator stops
     * "/sd/dl" from matching "/sd/dl2/x". A name like "../a.pdf" resolves outside the folder and
     * returns false, as does any IOException.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The first message goes to delayedLoad with mRequestTime and a 1000 ms value, and the
        // flag is cleared so every later message takes the else branch.
        if (mIsHandleDelay) {
            OtherUtilities.delayedLoad(getUiHandler(), msg, mRequestTime, 1000L);
            mIsHandleDelay = false;
        } else {
            closeProgressDialog();
            switch (msg.what) {
                // Only "1" opens the page; every other state, "3" included, goes to intiNoDate,
                // which branches on "3" itself.
                case 106707:
                    String appState = (String) msg.obj;
                    if (appState.equals("1")) {
                        initWebView(getIntent().getStringExtra("url"));
                    } else if (appState.equals("3")) {
                        intiNoDate(appState);
                    } else {
                        intiNoDate(appState);
                    }
                    break;
                case 106705:
                    OtherUtilities.showToastText(this, getString(2131689508));
                    ViewUtil.backToOtherActivity(this);
                    break;
                case 106706:
                case 106708:
                    OtherUtilities.showToastText(this, (String) msg.obj);
                    break;
                case DOWNLOAD_START:
                    String str = (String) msg.obj;
                    if (!TextUtils.isEmpty(str)) {
                        if (str.contains(",")) {
                            // The URL is field 0 and the name is field 1; the extension comes from
                            // the URL's file name, so ".../report.pdf" with name "Report" gives
                            // ".pdf", and no dot gives "".
                            String[] strs = str.split(",");
                            String url = strs[0];
                            String fileName = strs[1];
                            String fileType = StringUtil.getFileName(url);
                            int dotIndex = fileType.lastIndexOf(".");
                            String fileNameType = dotIndex >= 0 ? fileType.substring(dotIndex) : "";
                            showLoadingDialog();
                            // Counter is getNewFileName's result plus the number of pending
                            // downloads: 1 with one pending gives "Report(2).pdf", and 0 with none
                            // pending gives "Report.pdf".
                            mCount = FileMappingManager.getInstance().getNewFileName(fileName + fileNameType) + mSavaPath.size();
                            if (mCount > 0) {
                                mFilename = fileName + "(" + mCount + ")" + fileNameType;
                            } else {
                                mFilename = fileName + fileNameType;
                            }
                            String downloadDir = ViewTools.getDownload();
                            String filePath = downloadDir + mFilename;
                            // A name that would leave the download folder is dropped: the loading
                            // dialog closes and no download starts.
                            if (!isInsideFolder(downloadDir, filePath)) {
                                closeLoadingDialog();
                                break;
                            }
                            mFilepath = filePath;
                            mSavaPath.put(mCount, mFilename);
                            // The counter string is the download's tag; the completion reply
                            // carries it back as its second comma-separated field.
                            OtherManager.getInstance().downloadFile(url, mFilepath, String.valueOf(mCount), mHandler, false);
                        }
                    }
                    break;
                // Completion: the counter in field 1 looks up and removes the pending name, and a
                // mapping with the file's size and a time-based ID is stored.
                case 50001:
                    closeLoadingDialog();

                    String value = msg.obj.toString();
                    OtherUtilities.showToastText(this, getString(2131690651));

                    FileMappingBean fileMappingBean = new FileMappingBean();
                    fileMappingBean.mClientpath = mFilepath;
                    String[] values = value.split(",");
                    fileMappingBean.mFilename = mSavaPath.get(Integer.parseInt(values[1]));
                    fileMappingBean.mCount = Integer.parseInt(values[1]);
                    mSavaPath.remove(Integer.parseInt(values[1]));
                    fileMappingBean.mSize = String.valueOf(new File(mFilepath).length());
                    fileMappingBean.mFileId = String.valueOf(System.currentTimeMillis());
                    FileMappingManager.getInstance().insertData(fileMappingBean);
                    break;
                // Failure shows a fixed message followed by the reply's own text.
                case 50002:
                    closeLoadingDialog();
                    OtherUtilities.showToastText(this, getString(2131690650));
                    OtherUtilities.showToastText(this, (String) msg.obj);
                    break;
            }
        }
    }
}
