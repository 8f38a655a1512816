/*
 * Hosts a web page in a WebView and connects it to native recording, scoring, audio playback and
 * file download services. onCreate sets up the window, then initOther creates the scoring engine,
 * audio recorder and download manager, and initWebView builds the views and exposes the JavaScript
 * bridge as "WebNativeBridge". Page requests arrive through the JsNativeCallBack methods; most
 * post their work to the UI thread, and results go back to the page by loading "javascript:" URLs
 * on the same WebView. The activity registers itself as a callback with the bridge, engine and
 * recorder, and onDestroy removes those registrations.
 */
package com.ixnevel.h5.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.constraint.ResultBody;
import com.example.ui.utils.DensityUtil;
import com.example.ui.utils.StringUtil;
import com.example.ui.utils.statusbar.StatusBarCompat;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.progress.ProgressView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.MobileUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.h5.R;
import com.ixnevel.h5.callback.AudioStateCallback;
import com.ixnevel.h5.callback.JsNativeCallBack;
import com.ixnevel.h5.core.AudioRecorder;
import com.ixnevel.h5.core.EngineManager;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.NativeConfigs;
import com.xs.utils.AiUtil;
import com.xs.utils.NetWorkUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5页面
 */
@Route(path = "/h5/activity_browser")
public class BrowserActivity extends BaseActivity implements DownLoadeManagerNew.OnDownLoadCallback,
        AudioStateCallback, JsNativeCallBack, EngineManager.SingCallBack {

    private static final String TAG = "BrowserActivity";
    /**
     * Tag placed on audio downloads started by playMP3, so downloadFilesSuccess plays only the
     * files this screen asked for.
     */
    private static final String TAG_INFO_DOWN = "-AC32DS43_00000";

    //录音引擎
    private EngineManager mEngineManager;
    /**
     * Shared recorder instance from AudioRecorder.GetInstance; this activity is registered on it
     * between initOther and onDestroy.
     */
    private AudioRecorder mAudioRecorder;
    private DownLoadeManagerNew mDownLoadeManager;
    private LinearLayout mRootWebViewLayout;
    private WebView mBrowserWebView;
    private WebViewJavascriptBridge mJavaBridge;
    /**
     * Folder for downloaded audio; playMP3 and checkIsDownloadEvent look up files as this folder
     * plus "/" plus the last segment of the URL.
     */
    public String mRecordDownloadPath;
    /**
     * Name of the JavaScript function saved by playRecordEvent; audioUrlDuration later calls it
     * with the clip duration.
     */
    private String callBackUrlDuration = "";
    private ProgressView progressView;
    private View loadView;
    private SToolBar sToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page to open comes from the "URL" intent extra, and this same value sets the allowed
        // origin in shouldOverrideUrlLoading.
        String url = getIntent().getStringExtra("URL");
        StatusBarCompat.setTranslucent(getWindow(), true);
        // If the light status bar cannot be applied, the shared sCanLight flag is cleared.
        if (!StatusBarUtils.setLightBar(this, true)) {
            StatusBarUtils.sCanLight = false;
        }
        setContentView(R.layout.activity_browser);
        // Keeps the screen on while recording or playback may run; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRecordDownloadPath = NativeConfigs.getRecordDownloadPath(this);
        // Engine, recorder and downloader are created before the WebView so they exist before the
        // page can reach them.
        initOther();
        initWebView(url);
        //申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the code that doNext checks when the result comes back.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    /**
     * 初始化操作
     */
    private void initOther() {
        mEngineManager = new EngineManager(this);
        // With this activity as the engine's callback, scoring results come back through OnResult
        // and onEnd.
        mEngineManager.addSingCallBack(this);
        mEngineManager.initEngine();
        mAudioRecorder = AudioRecorder.GetInstance();
        mAudioRecorder.register(this);
        mDownLoadeManager = new DownLoadeManagerNew(this);
    }

    /**
     * 初始化webView
     *
     * @param url url
     */
    private void initWebView(String url) {
        mJavaBridge = WebViewJavascriptBridge.getInstance();
        mJavaBridge.regist(this);
        // The page fills the layout; it is added after the progress bar and loading view, so it
        // sits below them in the vertical LinearLayout.
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sToolBar = (SToolBar) findViewById(R.id.id_browser_bar);
        mRootWebViewLayout = (LinearLayout) findViewById(R.id.line_browser);
        // The layout starts empty, so the children are exactly progress bar, loading view, then
        // WebView, in that order.
        mRootWebViewLayout.removeAllViews();
        progressView = new ProgressView(this);
        ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(BrowserActivity.this, 2));
        progressView.setLayoutParams(progressParams);
        progressView.setColor(getResources().getColor(R.color.colorPrimary));
        progressView.setProgress(10);
        loadView = View.inflate(BrowserActivity.this, com.example.ui.R.layout.loading_layout, null);
        ViewGroup.LayoutParams loadViewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadView.setLayoutParams(loadViewParams);
        mRootWebViewLayout.addView(progressView);
        mRootWebViewLayout.addView(loadView);
        mBrowserWebView = new WebView(BrowserActivity.this);
        mBrowserWebView.setLayoutParams(webViewParams);
        WebSettings settings = mBrowserWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Content is always fetched from the network, so audio URLs and page changes are never
        // served stale from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = settings.getUserAgentString();
        // Adds the package name and app version to the default user agent, for example "...
        // galnerex(pkg)/1.0".
        settings.setUserAgentString(userAgent + " galnerex(" + MobileUtil.getPackageName() + ")/" + MobileUtil.getAppVersionName());
        // A fixed 100 percent text zoom stops the system font size setting from scaling the page
        // text.
        settings.setTextZoom(100);
        mBrowserWebView.addJavascriptInterface(mJavaBridge, "WebNativeBridge");
        mBrowserWebView.loadUrl(url);
        mBrowserWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The value 100 is skipped, so the bar never shows full; onPageFinished hides it
                // instead.
                if (newProgress != 100) {
                    progressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mBrowserWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                //原生接口只给打开的站点用,别的站点的页面不在这里打开
                Uri page = Uri.parse(url), target = Uri.parse(link);
                return !TextUtils.equals(page.getScheme(), target.getScheme())
                        || !TextUtils.equals(page.getAuthority(), target.getAuthority());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.error("onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.error(url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.error("onPageFinished");
                // Progress bar, loading view and toolbar are hidden one second after the page
                // reports it has finished, which keeps the page from flashing in partly drawn.
                mBrowserWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        loadView.setVisibility(View.GONE);
                        sToolBar.setVisibility(View.GONE);
                    }
                }, 1000);
                super.onPageFinished(view, url);
            }
        });
        mRootWebViewLayout.addView(mBrowserWebView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // Only the RECORD_AUDIO request from onCreate is handled; an empty result array, as after
        // a cancelled dialog, shows nothing.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                 ToastUtils.showLong("禁止'录音权限'将影响您的使用,请开启");
            }
        }
    }

    private void closeActivity() {
        // The WebView is torn down before finish, and this happens only on the Back key path.
        clearWebview();
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 清除Webview,防止内存泄漏
     */
    private void clearWebview() {
        try {
            if (mRootWebViewLayout != null) {
                if (mBrowserWebView != null) {
                    // The WebView is taken out of its parent before destroy; removeAllViews then
                    // also drops the progress bar and loading view.
                    mRootWebViewLayout.removeView(mBrowserWebView);
                }
                mRootWebViewLayout.removeAllViews();
            }
            if (mBrowserWebView != null) {
                mBrowserWebView.removeAllViews();
                mBrowserWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (mAudioRecorder != null) {
                    // Playback stops before the screen closes; the same call pauses playback in
                    // pauseRecordEvent.
                    mAudioRecorder.onPlayList(false, null);
                }
                closeActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Back is always consumed, so it closes the activity instead of going back in the
            // WebView history.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mJavaBridge != null) {
            // Undoes the registrations made in initOther and initWebView, so the shared bridge and
            // recorder no longer point at this finished activity.
            mJavaBridge.unregist();
        }
        mAudioRecorder.unregister(this);
        mEngineManager.removeSingCallBack(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 开始录音引擎
     */
    @Override
    public void startRecordEvent(String data) {
        // The bridge may call from another thread, so engine calls are posted to the UI thread.
        // Missing keys give empty strings through optString, but malformed JSON is only logged.
        BrowserActivity.this.runOnUiThread(() -> {
            try {
                JSONObject obj = new JSONObject(data);
                String refText = obj.optString("refText");
                String coreType = obj.optString("coreType");
                mEngineManager.startRecord(refText, coreType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void downloadUrlsEvent(String filedata) {

    }

    /**
     * 停止录音引擎
     */
    @Override
    public void stopRecordEvent() {
        BrowserActivity.this.runOnUiThread(() -> mEngineManager.stopRecord());
    }

    /**
     * 取消录音引擎
     */
    @Override
    public void cancelRecordEvent() {
        BrowserActivity.this.runOnUiThread(() -> mEngineManager.cancelRecord());
    }

    /**
     * 授权token失效
     */
    @Override
    public void tokenOutTimeEvent() {
        // Forwards to the app-wide timeout handler if one is set, and does nothing otherwise; this
        // runs on the caller's thread.
        if (BuildConfigs.getInstance().getTimeOutCallBack() != null) {
            BuildConfigs.getInstance().getTimeOutCallBack().timeOutCallback();
        }
    }

    /**
     * 录音文件播放js自定义数据格式
     */
    @Override
    public void playRecordEvent(String json) {
        BrowserActivity.this.runOnUiThread(() -> {
            if (json != null) {
                try {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws when any of callBack, tokenId, url or type is missing, and
                    // then nothing plays. The callback name is saved before the check on the other
                    // keys, so it changes even if a later key is missing.
                    callBackUrlDuration = jsonObject.getString("callBack");
                    String tokenId = jsonObject.getString("tokenId");
                    String url = jsonObject.getString("url");
                    String type = jsonObject.getString("type");
                    arrayList.add(url);
                    playMP3(tokenId, type, arrayList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void playMP3(String tokenId, String type, ArrayList<String> arrayList) {
        // A null or empty list gives a toast and no playback; from playRecordEvent the list always
        // holds one URL.
        if (arrayList == null || arrayList.size() == 0) {
            ToastUtils.showShort("音频地址有误");
            return;
        }
        if ("2".equals(type)) {//原声
            // For type "2", a real tokenId means a local recording may exist at <external
            // files>/record/<tokenId>.wav; empty, "0" and "-1" skip this lookup.
            if (!StringUtil.isEmpty(tokenId) && !tokenId.equals("0") && !tokenId.equals("-1")) {
                String tokenIdPath = AiUtil.externalFilesDir(BrowserActivity.this) + "/record/" + tokenId + ".wav";
                if (fileIsExists(tokenIdPath)) {//如果本地文件存在,优先播放本地文件
                    mAudioRecorder.onPlay(true, tokenIdPath);
                    return;
                }
            }
        }
        if (arrayList.size() == 1) {
            // For a single URL, a file already in the download folder plays at once. Otherwise it
            // is downloaded with TAG_INFO_DOWN, and downloadFilesSuccess plays it when the
            // download finishes.
            String downLoadFileNameOne = getDownLoadFileName(arrayList.get(0));
            String localDownloadPath = mRecordDownloadPath + "/" + downLoadFileNameOne;
            boolean isExists = fileIsExists(localDownloadPath);
            if (isExists) { //本地文件存在
                mAudioRecorder.onPlay(true, localDownloadPath);
                return;
            }
            FileDownloadEntity entity = new FileDownloadEntity();
            entity.setFileDownloadInfo(BrowserActivity.this, TAG_INFO_DOWN, arrayList.get(0), mRecordDownloadPath);
            mDownLoadeManager.startDownloadTask(entity);
        } else {
            // Several URLs are mapped to their local paths and passed as a list, without checking
            // that the files exist or starting downloads.
            ArrayList<String> lists = new ArrayList<String>();
            for (int i = 0; i < arrayList.size(); i++) {
                String downLoadFileName = getDownLoadFileName(arrayList.get(i));
                String localDownloadPathList = mRecordDownloadPath + "/" + downLoadFileName;
                lists.add(localDownloadPathList);
            }
            mAudioRecorder.onPlayList(true, lists);
        }
    }

    /**
     * 判斷文件是否存在
     *
     * @return true = 存在; false = 不存在
     */
    public boolean fileIsExists(String strFile) {
        // Any exception, including the one from a null path, counts as the file not existing.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * url 路径得到文件名称
     */
    public String getDownLoadFileName(String downloadUrl) {
        String[] split = downloadUrl.split("/");
        return split[split.length - 1];
    }


    /**
     * 暂停播放
     */
    @Override
    public void pauseRecordEvent() {
        // Stops list playback through the same onPlayList(false, null) call that the Back key
        // uses.
        BrowserActivity.this.runOnUiThread(() -> {
            try {
                mAudioRecorder.onPlayList(false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //====== js口返回结果集
    @Override
    public void OnReadyComplete() {

    }

    @Override
    public void OnResult(JSONObject result) {
        BrowserActivity.this.runOnUiThread(() -> {
            try {
                // The result object is written into the script as a JavaScript object literal
                // passed to commentFun.getResultFromNative.
                mBrowserWebView.loadUrl("javascript:commentFun.getResultFromNative(" + result.toString() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void OnError(String errId, String errMsg) {

    }

    @Override
    public void onEnd(ResultBody resultBody) {
        BrowserActivity.this.runOnUiThread(() -> {
            try {
                // Only a non-zero code is reported, as the string 'error'; success is delivered
                // through OnResult.
                if (resultBody.getCode() != 0) {
                    mBrowserWebView.loadUrl("javascript:commentFun.getResultFromNative("+"'error'"+")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //=========录音播放监听==========
    @Override
    public void onRecordStop() {
    }

    @Override
    public void audioPlayComplete() {
        BrowserActivity.this.runOnUiThread(() -> {
        });
    }

    @Override
    public void audioPlayError() {
        BrowserActivity.this.runOnUiThread(() -> {
        });
    }

    /**
     * 返回音频长度
     */
    @Override
    public void audioUrlDuration(long duration) {
        BrowserActivity.this.runOnUiThread(() -> {
            try {
                // With the saved callback "onDur" and duration 3200, the page runs
                // onDur({"duration":3200}).
                String jsonString = "{\"duration\":" + duration + "}";
                mBrowserWebView.loadUrl("javascript:" + callBackUrlDuration + "(" + jsonString + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 是否为是wifi状态
     */
    public void wifiConnectEvent() {
        BrowserActivity.this.runOnUiThread(() -> {
            try {
                boolean wifi = NetWorkUtil.getInstance().isWifi(BrowserActivity.this);
                // The page gets '1' for Wi-Fi and '0' otherwise through
                // nativeFun.getIsWifiFromNative.
                if (wifi) {
                    //是wifi
                    mBrowserWebView.loadUrl("javascript:nativeFun.getIsWifiFromNative('1')");
                } else {
                    //不是wifi
                    mBrowserWebView.loadUrl("javascript:nativeFun.getIsWifiFromNative('0')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 手机内存是否低于50M
     */
    public void ramSizeEvent() {
        BrowserActivity.this.runOnUiThread(() -> {
            try {
                long availableInternalMemorySize = FileUtil.getAvailableInternalMemorySize();
                // The limit is 50 * 1024 * 1024 = 52,428,800 bytes, and this fits in an int. Free
                // space at or below it reports '1'.
                if (availableInternalMemorySize <= (50 * 1024 * 1024)) {//小于
                    mBrowserWebView.loadUrl("javascript:nativeFun.getIsRamFullFromNative('1')");
                } else {//大于
                    mBrowserWebView.loadUrl("javascript:nativeFun.getIsRamFullFromNative('0')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 是否存在文件下载
     * status     1 = 全部存在   0 = 有文件不存在
     * type       原样返回传入的 type
     */
    public void checkIsDownloadEvent(String data) {
        BrowserActivity.this.runOnUiThread(() -> {
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String type = jsonObject.getString("type");
                    JSONArray urLs = jsonObject.getJSONArray("URLs");
                    // Set when any URL lacks a local copy. An empty URLs array leaves it false, so
                    // status "1" is reported.
                    boolean checkState = false;
                    for (int i = 0; i < urLs.length(); i++) {
                        String downloadUrl = urLs.getString(i);
                        String downLoadFileName = getDownLoadFileName(downloadUrl);
                        String localDownloadPath = mRecordDownloadPath + "/" + downLoadFileName;
                        File file = new File(localDownloadPath);
                        if (!file.exists()) {
                            checkState = true;
                        }
                    }
                    if (checkState) {//多个的话,有一个不存在。则返回true
                        String jsonString = "{\"type\":\"" + type + "\",\"status\":\"0\"}";
                        // The JSON text is passed to the page as a single-quoted string and not as
                        // an object, and type is put in unescaped.
                        mBrowserWebView.loadUrl("javascript:nativeFun.getIsDownLoadFromNative('" + jsonString + "')");
                    } else {
                        String jsonString = "{\"type\":\"" + type + "\",\"status\":\"1\"}";
                        mBrowserWebView.loadUrl("javascript:nativeFun.getIsDownLoadFromNative('" + jsonString + "')");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断数据是否为json格式
     */
    public boolean isJson(String dataString) {
        try {
            // Only text that parses as a JSON object returns true; an array or a bare value
            // returns false.
            new JSONObject(dataString);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    //=========js口回调方法监听=========
    @Override
    public void wxPayActionEvent(String data) {

    }

    @Override
    public void aliPayActionEvent(String data) {

    }

    @Override
    public void downloadCompleted(ArrayList<FileDownloadEntity> downloadCompleted) {

    }

    @Override
    public void h5EnterVipCenterEvent(String data) {

    }

    @Override
    public void homeToExamEvent(String data) {

    }

    @Override
    public void homeToExamDetailsEvent(String data) {

    }

    @Override
    public void nativeFunControlBarEvent(String controlBarType) {

    }

    /**
     * 设置状态栏颜色
     */
    @Override
    public void nativeFunChangeColorEvent(String controlBarType) {
        // The "color" value is read with fastjson and must be a numeric string; "1" restores the
        // default bar color, and any other number uses colorPrimary.
        String colorType = (String) JSON.parseObject(controlBarType).get("color");
        int i = Integer.parseInt(colorType);
        if (i == 1){
            StatusBarUtils.setStatusBarColorDefault(BrowserActivity.this);
        }else {
            StatusBarUtils.setStatusBarColor(BrowserActivity.this, getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void backToNativeEvent(String data) {
        // Ends the activity without the WebView teardown or the playback stop that the Back key
        // performs.
        finish();
    }


    @Override
    protected View initSkinView() {
        return null;
    }

    @Override
    public void downloadFilesFailed(int errorCode, String msg, FileDownloadEntity downloadEntity) {
        LogUtils.debug("downloadFilesFailed code: " + errorCode + "  message: " + msg + "  entity: " + downloadEntity);
    }

    @Override
    public void downloadFilesSuccess(FileDownloadEntity downloadEntity) {
        LogUtils.debug("downloadFilesSuccess entity: " + downloadEntity);
        // Downloads with another tag are only logged; the callback may arrive off the UI thread,
        // so playback is posted there.
        if (TAG_INFO_DOWN.equals(downloadEntity.fileTag)) {
            BrowserActivity.this.runOnUiThread(() -> {
                try {
                    mAudioRecorder.onPlay(true, downloadEntity.filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
