/*
 * Hosts a web page in a WebView and acts as the native side of a JavaScript bridge. The page calls
 * into this fragment through the object registered as WebNativeBridge, and the fragment answers by
 * loading javascript: URLs that name callback functions the page passed in. setupViews wires the
 * views and creates the evaluation engine, recorder and downloader. initData then picks the URL,
 * and initHomeUI chooses between a no-network view, an add-class prompt and a freshly built
 * WebView. A recording runs startRecordEvent, then stopRecordEvent, then either OnResult/onEnd or
 * the delayed MESSAGE_TASK timeout, and the isError counter allows one re-evaluation before
 * failure is reported.
 */
package com.ixnevel.h5.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.constraint.ResultBody;
import com.example.ui.utils.DensityUtil;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.utils.StringUtil;
import com.example.ui.widget.dialog.LoadingProgressDialog;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.progress.ProgressView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.manager.StateUpdateManager;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.MobileUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.UIThreadUtil;
import com.ixnevel.corelib.utils.XSNetUtils;
import com.ixnevel.corelib.utils.XSSoundErrorUtils;
import com.ixnevel.corelib.widget.XSWebView;
import com.ixnevel.h5.R;
import com.ixnevel.h5.callback.AudioStateCallback;
import com.ixnevel.h5.callback.JsNativeCallBack;
import com.ixnevel.h5.core.AudioRecorder;
import com.ixnevel.h5.core.EngineManager;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.ixnevel.h5.utils.ActivityUtil;
import com.ixnevel.h5.utils.H5PathUtils;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.NativeConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;
import com.xs.utils.AiUtil;
import com.xs.utils.NetWorkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces for downloads, HTTP results, audio playback state, JavaScript
 * bridge events and evaluation engine events, and registers itself with each of those sources in
 * setupViews and initOther; several of the callbacks have empty bodies.
 */
public class H5Fragment extends BaseFragment implements DownLoadeManagerNew.OnDownLoadCallback, RequestUtil.OnHttpCallBack, AudioStateCallback, JsNativeCallBack, EngineManager.OnSwitchEvaluationAddressListener, EngineManager.SingCallBack {
    public static final String BUNDLE_LOAD_URL = "LOADURL";
    public static final String BUNDLE_USE_INNER_TOOL_BAR = "use_inner_toolbar";
    public static final String BUNDLE_HIDE_STATUS = "hide_status";
    /**
     * Tag placed on single-file playback downloads started by playMP3, so that
     * downloadFilesSuccess and downloadCompleted can tell them apart from page-requested
     * downloads, which are tagged with TAG.
     */
    private static final String TAG_INFO_DOWN = "-AC32DS43_00000";
    protected static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";
    private static final String TAG = "HomeWorkFragment";
    private static final String TAG_INFO = "H5Fragment事件";
    /**
     * While a MESSAGE_TASK message is queued, an evaluation result is still awaited: OnResult and
     * onEnd act only if it is pending, and if it fires first the handler treats the evaluation as
     * timed out.
     */
    protected static final int MESSAGE_TASK = 101;
    /**
     * Delay in milliseconds between stopping a recording (or starting a re-evaluation) and the
     * timeout firing.
     */
    protected static final int MESSAGE_DELAY_TIME = 5200;

    /**
     * These static flags are set outside this class; onResume consumes each one by rebuilding the
     * page and resetting it to false.
     */
    public static boolean sFlushHomeWork;
    public static boolean sFlushPractice;
    public static boolean sUpdateClassSuccess;
    public String mRecordDownloadPath;
    View loadView;
    XSWebView mWebView;
    protected String mLoadurl;
    protected ProgressBar mProgressView;
    protected TextView mTextFreshView;
    protected RelativeLayout mNoNetworkView;
    ProgressView progressView;
    protected SToolBar sToolBar;
    /**
     * One counter with two uses: evaluation retries (0 means no retry yet, 1 after one
     * re-evaluation) and main-frame load errors counted in onReceivedError, which decide whether
     * onPageStarted and onPageFinished show the WebView. It is volatile so the page callbacks,
     * which read it directly, see writes made by the synchronized helpers.
     */
    public volatile int isError = 0;
    private WebViewJavascriptBridge bridge;
    /**
     * Page-supplied value that is echoed back to the download callback; onPageStarted clears it on
     * every new page.
     */
    private String h5Param;
    private LinearLayout mWebViewLineView;
    private SToolBar mProviderToolBar;
    private RelativeLayout mAddClassView;
    private TextView mTextAddClassView;
    private RelativeLayout mRefreshView;
    private AudioRecorder mAudioRecorder;
    private EngineManager mEngineManager;
    private DownLoadeManagerNew mDownLoaderManager;
    /**
     * Set in initHomeUI from whether the URL contains "practice"; it stays null until initHomeUI
     * has run.
     */
    private Boolean mIsPractice;
    /**
     * Names of JavaScript functions supplied by the page, one per kind of answer (downloads, audio
     * duration, evaluation result); each is spliced into a javascript: URL, and responseH5Result
     * sends nothing while callBackGetResult is empty.
     */
    private String callBackDownload = "";
    private String callBackUrlDuration = "";
    private String callBackGetResult = "";
    /**
     * This Handler binds to the looper of the thread that constructs the fragment, and it only
     * processes the evaluation timeout.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == MESSAGE_TASK) {

                if (mEngineManager != null) {
                    mEngineManager.cancelRecord();//必须要取消，否则影响下次录音
                    if (XSNetUtils.isNetAvailable()) {
                        // On the first timeout with network available, the handler counts it, asks
                        // the engine to evaluate again and re-arms the timeout. A second timeout
                        // reports failure, resets the counter so the next recording starts fresh,
                        // and shows the error dialog.
                        if (isFirstError()) {
                            updateErrorState();
                            mEngineManager.performReevaluate();//重新评测一次
                            mHandler.sendEmptyMessageDelayed(MESSAGE_TASK, MESSAGE_DELAY_TIME);//设置超时
                        } else {
                            resetErrorState();
                            responseH5Result(1, "");//回调失败
                            showSecondEvalErrorDialog();
                        }
                    } else {
                        resetErrorState();
                        responseH5Result(1, "");//回调失败
                        //不能及时录音响应 正在录音时网断时清除状态。
                        XSDialogHelper.showNoNetDialog(getActivity());
                    }
                }
            }
            // Returning true tells the Handler the message was consumed.
            return true;
        }
    });
    /**
     * Time of the last back press that showed the exit toast; exit() compares against it.
     */
    private long mClickTime = 0;

    public boolean isParamsUrl() {
        return TextUtils.isEmpty(paramUrl);
    }

    protected String paramUrl = "";

    /**
     * The factory stores the URL under BUNDLE_LOAD_URL, where initData and initProviderToolBar
     * read it.
     */
    public static H5Fragment newInstance(String url) {
        H5Fragment fragment = new H5Fragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_LOAD_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home_work;
    }

    @Override
    protected void setupViews() {
        mAddClassView = (RelativeLayout) findViewById(R.id.rv_add_class);
        mNoNetworkView = (RelativeLayout) findViewById(R.id.rv_no_network);
        mTextAddClassView = (TextView) findViewById(R.id.tv_addclass);
        mWebViewLineView = (LinearLayout) findViewById(R.id.id_web_view_line);
        mRefreshView = (RelativeLayout) findViewById(R.id.rv_refresh_layout);
        mProgressView = (ProgressBar) findViewById(R.id.progress_view);
        mTextFreshView = (TextView) findViewById(R.id.text_fresh_homework);
        sToolBar = (SToolBar) findViewById(R.id.id_home_work_tool_bar);
        initProviderToolBar();
        mTextFreshView.setOnClickListener(v -> refreshView());
        bridge = WebViewJavascriptBridge.getInstance();
        // Registering routes bridge events to the JsNativeCallBack methods below; onDestroyView
        // unregisters.
        bridge.regist(this);
        mRecordDownloadPath = NativeConfigs.getRecordDownloadPath(mActivity);
        initOther();
        // The record-audio permission is requested only when BuildConfigs reports isIsModule and
        // the permission is not yet granted; the answer arrives in onRequestPermissionsResult with
        // request code 0x100.
        if (BuildConfigs.getInstance().isIsModule()
                && noAudioPermission()) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0x100);
        }
        // loadingProgressDialog is shown by downLoadUrl and dismissed in downloadCompleted,
        // onHiddenChanged and onDestroyView.
        loadingProgressDialog = new LoadingProgressDialog(mActivity, R.style.CustomDialog, "下载中");
    }

    /**
     * The inner toolbar appears only when the arguments carry a non-empty URL and
     * BUNDLE_USE_INNER_TOOL_BAR is true, and its right button behaves like the back key of the
     * hosting activity.
     */
    private void initProviderToolBar() {
        mProviderToolBar = (SToolBar) findViewById(R.id.id_home_work_provider_tool_bar);
        Bundle arg = getArguments();
        if (arg != null) {
            String url = arg.getString(BUNDLE_LOAD_URL, "");
            boolean useInner = arg.getBoolean(BUNDLE_USE_INNER_TOOL_BAR, false);
            if (!TextUtils.isEmpty(url) && useInner) {
                mProviderToolBar.setVisibility(View.VISIBLE);
                mProviderToolBar.setRightClickListener(new SToolBar.OnRightClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                });
            }
        }
    }

    private boolean noAudioPermission() {
        return ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reloads mLoadurl into the current WebView and does nothing before a WebView has been built.
     */
    private void reLoadUrl() {
        if (mWebView != null) {
            mWebView.loadUrl(mLoadurl);
        }
    }

    private void initOther() {
        // The engine, recorder and download manager are created once per view; onHiddenChanged and
        // onDestroyView detach and reattach the callbacks but keep these objects.
        mEngineManager = new EngineManager(mActivity);
        mEngineManager.addSingCallBack(this);
        mEngineManager.setEvaluationAddressListener(this);
        mEngineManager.initEngine();
        mAudioRecorder = AudioRecorder.GetInstance();
        mAudioRecorder.register(this);
        mDownLoaderManager = new DownLoadeManagerNew(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // -1 is PackageManager.PERMISSION_DENIED; only the first result is checked because a
        // single permission was requested.
        if (requestCode == 0x100 && grantResults.length > 0 && grantResults[0] == -1) {
            XSDialogHelper.showNoPermissionDialog(getActivity(),
                    Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Only swaps the no-network view for the spinner; it does not reload the page.
     */
    protected void refreshView() {
        if (mNoNetworkView != null) {
            mNoNetworkView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    protected void initData() {
        Bundle args = getArguments();
        // The arguments supply the URL only when mLoadurl is still empty, so a value already set
        // takes priority.
        if (TextUtils.isEmpty(mLoadurl) && args != null) {
            mLoadurl = args.getString(BUNDLE_LOAD_URL, "");
        }
        mProgressView.setVisibility(View.GONE);
        initHomeUI();
        initRequest();
    }

    protected void initHomeUI() {

        // mLoadurl must be non-null here because contains is called on it directly.
        mIsPractice = mLoadurl.contains("practice");
        initSkin(mTextAddClassView);
        mTextAddClassView.setOnClickListener(v -> {
            showAddClassDialog();

        });
        // Refresh re-runs the whole decision, so if the page is shown again it gets a brand new
        // WebView.
        mRefreshView.setOnClickListener(v -> {
            initHomeUI();
        });
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {

            mNoNetworkView.setVisibility(View.GONE);
            UserInfoConfigs instance = UserInfoConfigs.getInstance();
            // No class means a non-null class ID that is empty or "0". In that case practice pages
            // still load, while other pages show the add-class prompt. A null class ID counts as
            // having a class, so the page loads.
            if (instance.getClassId() != null && (TextUtils.isEmpty(instance.getClassId()) || "0".equals(instance.getClassId()))) {
                if (mIsPractice) {//作业判断专用 加入班级
                    showViewByClassId(false);
                } else {
                    showViewByClassId(true);
                }
            } else {
                showViewByClassId(false);
            }
        } else {
            operationUINoNet();
        }
    }

    /**
     * With no network, both the prompt and the web container are hidden, and any existing WebView
     * stays in the hidden container.
     */
    protected void operationUINoNet() {
        mAddClassView.setVisibility(View.GONE);
        mWebViewLineView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.VISIBLE);
    }

    protected void initRequest() {
        // Assigns this fragment as the callback on the RequestUtil instance, so HTTP results reach
        // onSuccessful and onFailed.
        RequestUtil.newInstance().mOnHttpCallBack = this;
    }


    private void initSkin(View view) {
        if (view == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // A corner radius of 50 dp is converted to pixels, for example about 100 px on a 2.0
        // density screen.
        int corner = DisplayUtil.dip2px(mActivity, 50);
        DrawableUtil.getInstance().setButtonBackground(mActivity, view, corner);
    }


    private void showAddClassDialog() {
        ActivityUtil.startActivity(getActivity(), AddToClassActivity.class, null);

    }


    /**
     * When isHas is true, the prompt is shown and the web container is hidden without being
     * destroyed. When it is false, the container is emptied first and a new WebView is built;
     * because addWebView only appends, skipping the clear would stack another progress bar,
     * loading view and WebView on every refresh.
     */
    private void showViewByClassId(boolean isHas) {
        if(mActivity == null){
            return;
        }
        mAddClassView.setVisibility(isHas ? View.VISIBLE : View.GONE);
        mWebViewLineView.setVisibility(isHas ? View.GONE : View.VISIBLE);
        if (!isHas) {
            removeAndClearWebView();
            addWebView();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void addWebView() {
        // Each call makes a new XSWebView; the previous one was detached by removeAllViews just
        // before.
        mWebView = null;
        mWebView = new XSWebView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        //添加进度条
        progressView = new ProgressView(mActivity);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(mActivity, 2)));
        progressView.setColor(mActivity.getResources().getColor(R.color.colorPrimary));
        // Starting at 10 keeps the bar visible before the first progress report arrives.
        progressView.setProgress(10);
        loadView = View.inflate(mActivity, R.layout.loading_layout, null);
        loadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Children are stacked in this order: progress bar, loading view, WebView. onPageStarted
        // hides the WebView behind the loading view, and onPageFinished swaps them back.
        mWebViewLineView.addView(progressView);
        mWebViewLineView.addView(loadView);

        mWebViewLineView.addView(mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every resource come from the network on each load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The user agent gets a suffix of the form " ixnevel(<package name>)/<version name>"
        // appended to the system default, so the page can recognise this app.
        String userAgent = settings.getUserAgentString();
        userAgent += " ixnevel(";
        userAgent += MobileUtil.getPackageName();
        userAgent += ")/";
        userAgent += MobileUtil.getAppVersionName();
        settings.setUserAgentString(userAgent);
        //禁止改变字体大小，和系统字体大小无关
        settings.setTextZoom(100);

        // Pages reach the bridge as window.WebNativeBridge; the same object serves every WebView
        // this fragment builds.
        mWebView.addJavascriptInterface(bridge, "WebNativeBridge");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A value of 100 is never drawn because onPageFinished hides the bar instead.
                if (newProgress != 100) {
                    progressView.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output is copied to logcat under TAG, together with its source and
                // line, to help debug the page.
                Log.e(TAG, "onConsoleMessage: msg " + consoleMessage.message()
                        + " sourceId :" + consoleMessage.sourceId()
                        + "  messageLevel :" + consoleMessage.messageLevel()
                        + "  lineNumber :" + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //原生接口只给本页的站点用,别的站点的页面不在这里打开
                Uri page = Uri.parse(mLoadurl), target = Uri.parse(url);
                // Links load in place only when scheme and authority (host, port and user info)
                // both match the page opened by mLoadurl. Returning true in both branches means
                // the WebView never navigates on its own, so links to other sites simply do
                // nothing.
                if (TextUtils.equals(page.getScheme(), target.getScheme())
                        && TextUtils.equals(page.getAuthority(), target.getAuthority())) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                FragmentActivity activity = H5Fragment.this.getActivity();
                if (activity == null) {
                    return;
                }
                // The three-argument onReceivedError and WebResourceError.getDescription exist
                // only from API 23.
                String errorMessage = error.getDescription().toString();
                String errorDes = "";
                int errorCode = error.getErrorCode();
                // These codes are WebViewClient ERROR_* values: -6 CONNECT, -2 HOST_LOOKUP, -13
                // FILE and -12 BAD_URL. errorDes is used only to decide whether the toast gets an
                // error code suffix.
                if (-6 == errorCode) {
                    errorDes = "net_bad";
                } else if (-2 == errorCode) {
                    errorDes = "unknownfi" +
                            "le";
                } else if (-13 == errorCode) {
                    errorDes = "network_error";
                } else if (-12 == errorCode) {
                    errorDes = "unknown";
                }
                String exceptionUrl = "";
                if (request != null) {
                    exceptionUrl = request.getUrl() != null ? request.getUrl().toString() : "";
                }
                String errorToastMessage = "页面加载失败，请重新打开当前页面 errorCode:" + errorCode;
                // -8 (TIMEOUT) and -7 (IO) toast the description alone. The four codes with an
                // errorDes add a suffix, so -6 shows the description followed by " errorCode:-6".
                if (-8 == errorCode || -7 == errorCode || -6 == errorCode
                        || -2 == errorCode || -13 == errorCode || -12 == errorCode) {
                    ToastUtils.showShort(errorMessage + (TextUtils.isEmpty(errorDes) ? "" : (" errorCode:" + errorCode)));
                } else if (-1 == errorCode) {
                    // -1 (UNKNOWN) on the main frame, while the activity is alive, counts as a
                    // load error. onPageFinished then hides the WebView instead of showing a
                    // broken page, and errors for subresources are not counted.
                    if (isCanShow() && request != null && request.isForMainFrame()) {
                        isError++;
                    }
                } else if (!TextUtils.isEmpty(exceptionUrl)) {
                    ToastUtils.showShort(errorToastMessage);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // h5Param is cleared on each new page, so a download that completes after
                // navigation calls back with an empty string.
                h5Param = "";

                if(sToolBar != null){
                    sToolBar.setTitleStr("");
                }

                //  初始化加载状态
                if (isError <= 0) {
                    loadView.setVisibility(View.VISIBLE);
                    progressView.setProgress(10);
                    mWebView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Practice pages are made visible here, but the isError branch below runs next and
                // decides the final state.
                if (mIsPractice) {
                    loadView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
                // With no counted error, the page is shown and the custom error page is hidden;
                // otherwise the loader, the bar and the WebView are all hidden.
                if (isError <= 0) {
                    mWebView.setErrorPageVisible(View.GONE);
                    loadView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    loadView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                }
            }
        });


        // The first load happens only after the clients are set, so the progress, error and link
        // rules apply to it too.
        mWebView.loadUrl(mLoadurl);

    }


    final void resetWebViewMargin() {
        // The cast requires the container's layout params to be MarginLayoutParams, which holds
        // for children of LinearLayout, RelativeLayout and FrameLayout.
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) mWebViewLineView.getLayoutParams());
        layoutParams.topMargin = 0;
        mWebViewLineView.setLayoutParams(layoutParams);
    }

    /**
     * Detaches the progress bar, loading view and WebView; the mWebView field still points at the
     * old instance until addWebView replaces it.
     */
    private void removeAndClearWebView() {
        if (mWebViewLineView != null) {
            mWebViewLineView.removeAllViews();
        }
    }


    @Override
    public void onFailed(String message) {
        // HTTP failures arrive here because initRequest registered this fragment, and they are
        // shown as a toast.
        ToastUtils.showShort(message);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, the callbacks are reattached and onResume is called directly, because hiding
        // and showing a fragment does not run its lifecycle onResume, and the flush flags would
        // otherwise be missed. When hidden, the callbacks are detached so that recorder and engine
        // events do not reach a hidden page.
        if (!hidden) {
            mEngineManager.addSingCallBack(this);
            mAudioRecorder.register(this);
            onResume();
        } else {
            loadingProgressDialog.dismiss();
            mAudioRecorder.unregister(this);
            mEngineManager.removeSingCallBack(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing can be refreshed until a URL is known.
        if (TextUtils.isEmpty(mLoadurl)) {
            return;
        }

        // Each flag is cleared only by a fragment whose URL matches it, so a non-matching fragment
        // leaves it for another one to consume.
        if (sFlushPractice && mLoadurl.contains("practice")) {
            initHomeUI();
            sFlushPractice = false;
        }
        if (sFlushHomeWork && mLoadurl.contains("homework")) {
            initHomeUI();
            sFlushHomeWork = false;
        }
        // This flag is cleared whether or not the page was rebuilt.
        if (sUpdateClassSuccess) {
            if (!mIsPractice) {
                initHomeUI();
            }
            sUpdateClassSuccess = false;
        }
    }

    /**
     * Activity.isDestroyed was added in API 17, so older versions can only check for null.
     */
    protected boolean isCanShow() {
        FragmentActivity activity = getActivity();
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity == null || activity.isDestroyed()) {
                return false;
            }
        } else {
            if (activity == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bridge != null) {
            bridge.unregist();
        }
        removeAndClearWebView();
        loadingProgressDialog.dismiss();
        mAudioRecorder.unregister(this);
        mEngineManager.removeSingCallBack(this);
        mEngineManager.cancelRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void tokenOutTimeEvent() {
        if (BuildConfigs.getInstance().getTimeOutCallBack() != null) {
            BuildConfigs.getInstance().getTimeOutCallBack().timeOutCallback();
        }
    }

    @Override
    public void aliPayActionEvent(String pay) {
    }

    @Override
    public void wxPayActionEvent(String pay) {
    }

    /**
     * nativeFun
     */
    @Override
    public void playRecordEvent(String json) {
        mActivity.runOnUiThread(() -> {
            if (json != null) {
                try {
                    ArrayList<String> audioPathList = new ArrayList<>();
                    JSONObject object = new JSONObject(json);
                    callBackUrlDuration = object.getString("callBack");
                    String recId = object.getString("tokenId");
                    String audioUrl = object.getString("url");
                    String type = object.getString("type");
                    audioPathList.add(audioUrl);
                    playMP3(recId, type, audioPathList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Playback lookup order: a local evaluation recording, then a cached download, then a fresh
     * download that is played in downloadFilesSuccess.
     */
    private void playMP3(String taskId, String type, ArrayList<String> audioPathList) {

        if (audioPathList == null || audioPathList.size() == 0) {
            ToastUtils.showShort("音频地址有误");
            return;
        }
        //是否考评播放录音
        if ("2".equals(type)
                && !StringUtil.isEmpty(taskId)
                && !taskId.equals("0")
                && !taskId.equals("-1")) {
            //需要判读是否试多任务合成的文件 是否存在
            String standEvalAudio = AiUtil.externalFilesDir(mActivity) + "/record/" + taskId + ".wav";
            if (fileIsExists(standEvalAudio)) {
                mAudioRecorder.onPlay(true, standEvalAudio);
                return;
            }
        }

        // A single URL plays from mRecordDownloadPath when its file name is already there;
        // otherwise a download tagged TAG_INFO_DOWN is started.
        if (audioPathList.size() == 1) {
            String fileName = getDownLoadFileName(audioPathList.get(0));
            String absolutePath = mRecordDownloadPath + "/" + fileName;
            if (fileIsExists(absolutePath)) {
                mAudioRecorder.onPlay(true, absolutePath);
                return;
            }
            FileDownloadEntity fileDownloadEntity = new FileDownloadEntity();
            fileDownloadEntity.setFileDownloadInfo(mActivity, H5Fragment.TAG_INFO_DOWN,
                    audioPathList.get(0), mRecordDownloadPath);
            // Clearing the flag stops downloadCompleted from firing the page's download callback
            // for this playback download.
            isH5DownLoad = false;
            mDownLoaderManager.startDownloadTask(fileDownloadEntity);
        } else {
            // Several URLs are mapped to local paths and played as a list with no download step;
            // playRecordEvent, the only caller here, always passes exactly one URL.
            ArrayList<String> absolutePathList = new ArrayList<>();
            for (int i = 0; i < audioPathList.size(); i++) {
                String fileName = getDownLoadFileName(audioPathList.get(i));
                String absolutePath = mRecordDownloadPath + "/" + fileName;
                absolutePathList.add(absolutePath);
            }
            isH5DownLoad = false;
            mAudioRecorder.onPlayList(true, absolutePathList);
        }

    }

    /**
     * Returns false for a missing file or for any exception while checking; for example, a null
     * path makes new File throw NullPointerException, which yields false.
     */
    public boolean fileIsExists(String filePath) {
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the text after the last slash: "x/y/a.mp3" gives "a.mp3", and a string without a slash
     * is returned whole. Cached files are keyed only by this name, so two URLs ending in the same
     * name share one local file.
     */
    public String getDownLoadFileName(String path) {
        String[] split = path.split("/");
        return split[split.length - 1];

    }

    @Override
    public void pauseRecordEvent() {
        // onPlayList(false, null) is the call used to stop playback.
        mActivity.runOnUiThread(() -> {
            try {
                mAudioRecorder.onPlayList(false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void cancelRecordEvent() {
        Log.e(TAG, "cancelRecordEvent: ");
        // The pending timeout is removed first, so that it cannot fire a retry or report a failure
        // for a recording that was cancelled.
        UIThreadUtil.ensureRunOnMainThread(() -> {
            mHandler.removeMessages(MESSAGE_TASK);
            mEngineManager.cancelRecord();
        });
    }

    /**
     * True for bulk downloads started by downLoadUrl and false for playback downloads;
     * downloadCompleted calls the page back only when it is true.
     */
    private boolean isH5DownLoad = false;

    @Override
    public void downloadUrlsEvent(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // getString throws if h5Param or callBack is missing, and the whole event is then
            // dropped in the catch.
            h5Param = object.getString("h5Param");
            callBackDownload = object.get("callBack").toString();
            LogUtils.error("h5Param:" + h5Param);
            mActivity.runOnUiThread(() -> {
                // checkIsDownload returns true when at least one file is missing.
                boolean checkDown = checkIsDownload(json);
                if (!checkDown) {
                    // When every file is already cached, the page is called back at once with
                    // h5Param as a single-quoted string argument, for example cb('abc').
                    mWebView.loadUrl("javascript:" + callBackDownload + "('" + h5Param + "')");
                } else {
                    // The checks run in this order: network, at least 100 MB of free internal
                    // storage, then Wi-Fi. On mobile data the user must confirm before downLoadUrl
                    // runs.
                    if (!NetWorkUtil.getInstance().isConnected(mActivity)) {
                        ToastUtils.showCenterToast(getResources().getString(R.string.no_net));
                        return;
                    }
                    boolean heapSize = getRamSize();
                    if (!heapSize) {
                        XSDialogHelper.createSuccessDialog(mActivity).setCancelable(false)
                                .setNegativeButtonText(R.string.txt_add_to_class_cancel)
                                .setNegativeButtonClickListener((dialog1, which) -> dialog1.dismiss())
                                .setPositiveButtonText(R.string.txt_clear_cache)
                                .setPositiveButtonClickListener((dialog1, which) -> {
                                    dialog1.dismiss();
                                    BuildConfigs.getInstance().clearAppCache(mActivity);
                                })
                                .setMsgTitle("内存空间不足100M！")
                                .setMsgDesc("需清除缓存才能作答")
                                .create()
                                .show();
                        return;
                    }
                    boolean wifiState = getWifiState();
                    if (!wifiState) {
                        XSDialogHelper.createDownloadDialog(mActivity).setCancelable(false)
                                .setNegativeButtonText(R.string.txt_add_to_class_cancel)
                                .setNegativeButtonClickListener((dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .setPositiveButtonText(R.string.txt_download_continue)
                                .setPositiveButtonClickListener((dialog, which) -> {
                                    dialog.dismiss();
                                    downLoadUrl(json);
                                })
                                .setMsgTitle("当前是非WiFi网络！")
                                .setMsgDesc("是否使用流量继续下载？")
                                .create()
                                .show();
                    } else {
                        downLoadUrl(json);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each URL becomes an entity tagged TAG, and the whole list goes into one task; the loading
     * dialog shown here is dismissed in downloadCompleted. Parse errors are logged, and no dialog
     * is shown for them.
     */
    public void downLoadUrl(String json) {
        if (json != null) {
            try {
                ArrayList<FileDownloadEntity> entities = new ArrayList<>();
                JSONObject object = new JSONObject(json);
                JSONArray recordUrl = object.getJSONArray("url");
                for (int u = 0; u < recordUrl.length(); u++) {
                    String url = recordUrl.getString(u);
                    FileDownloadEntity fileDownloadEntity = new FileDownloadEntity();
                    fileDownloadEntity.setFileDownloadInfo(mActivity, TAG,
                            url, mRecordDownloadPath);
                    entities.add(fileDownloadEntity);
                }
                isH5DownLoad = true;
                mDownLoaderManager.startDownloadTask(entities);
                loadingProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception is treated as Wi-Fi, so the mobile-data prompt is skipped.
     */
    public boolean getWifiState() {
        boolean result = true;
        try {
            result = NetWorkUtil.getInstance().isWifi(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The threshold is 100 * 1024 * 1024 = 104,857,600 bytes, and exactly that amount already
     * counts as too little. Exceptions count as enough space.
     */
    public boolean getRamSize() {
        boolean result = true;
        try {
            long ramSize = FileUtil.getAvailableInternalMemorySize();
            if (ramSize <= 100 * 1024 * 1024) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true at the first missing file. When all files are present, or when the JSON is null
     * or malformed, it returns false, which makes the caller call the page back without
     * downloading.
     */
    public boolean checkIsDownload(String json) {
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                JSONArray recordUrl = object.getJSONArray("url");
                for (int u = 0; u < recordUrl.length(); u++) {
                    String url = recordUrl.getString(u);
                    String fileName = getDownLoadFileName(url);
                    String absolutePath = mRecordDownloadPath + "/" + fileName;
                    File file = new File(absolutePath);
                    if (!file.exists()) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void homeToExamEvent(String json) {
        Log.w("HomeWorkFragment", "homeToExamEvent loadUrl: " + mLoadurl);
        try {
            JSONObject object = new JSONObject(json);
            String paperId = object.getString("id");
            String taskId = object.getString("taskId");
            String homeworkName = object.getString("taskName");
            // Only pages whose URL contains "homework" or "homerecord" open the answer screen; on
            // other pages the event is ignored.
            if (mLoadurl.contains("homework") || mLoadurl.contains("homerecord")) {
                startActivityAnswerHome(paperId, taskId, homeworkName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void homeToExamDetailsEvent(String json) {
        Log.w("HomeWorkFragment", "homeToExamDetailsEvent loadUrl: " + mLoadurl);
        try {
            JSONObject object = new JSONObject(json);
            String paperId = object.getString("resultId");
            // Opens the report for resultId, again only from homework or homerecord pages.
            if (mLoadurl.contains("homework")
                    || mLoadurl.contains("homerecord")
            ) {
                mockExamActivitySchoolReport(paperId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nativeFunChangeColorEvent(String json) {
    }

    @Override
    public void nativeFunControlBarEvent(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // getBoolean throws if isShow is missing or not boolean, and nothing is then passed
            // on.
            boolean isShow = object.getBoolean("isShow");
            StateUpdateManager.getInstance().notifyStateUpdate(isShow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void h5EnterVipCenterEvent(String json) {
        // onLost runs when the route cannot be resolved; it falls back to the pay callback
        // configured in BuildConfigs, or shows a toast when none is set.
        CoreRouter.getInstance().payActivityVipCenter(mActivity, new RouterNavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                super.onLost(postcard);
                if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                    BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                } else {
                    ToastUtils.showShort("未添加支付页面");
                }
            }
        });
    }

    @Override
    public void backToNativeEvent(String json) {
        // The page closes the whole hosting activity, not just this fragment.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void startRecordEvent(String json) {
        // A new recording resets the retry counter and clears any pending timeout left from the
        // previous one.
        resetErrorState();
        mHandler.removeMessages(MESSAGE_TASK);
        //必须要先停止录音,防止走多次，下计时走多次
        if (mEngineManager.isStarted()) {
            mEngineManager.cancelRecord();
        }
        try {
            JSONObject object = new JSONObject(json);
            // optString yields "" for missing keys, so recording starts even with an incomplete
            // request.
            String refText = object.optString("refText");
            String coreType = object.optString("coreType");
            callBackGetResult = object.optString("callBack");
            mEngineManager.startRecord(refText, coreType);
            LogUtils.warn("nativeFun_complete:=: " + Thread.currentThread().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void stopRecordEvent() {
        // A stop without a running recording is ignored, so no timeout is armed.
        if (!mEngineManager.isStarted()) {
            LogUtils.warn("nativeFun not start complete");
            return;
        }
        mEngineManager.stopRecord();
        // With the permission granted, the timeout is armed to wait for the evaluation. Without
        // it, failure is reported to the page after 200 ms instead of waiting.
        if (!noAudioPermission()) {
            mHandler.removeMessages(MESSAGE_TASK);
            mHandler.sendEmptyMessageDelayed(MESSAGE_TASK, MESSAGE_DELAY_TIME);                         //开始评测记录时间
        } else {
            mHandler.postDelayed(() -> responseH5Result(1, ""), 200);
        }
        LogUtils.error("performPlayDiSound  stopRecordEvent");
    }


    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        int eventType = event.eventType;
        // Types 3 and 50000100 reload the current URL. Type 60000100 replaces the URL with
        // H5PathUtils.h5Complete(0) and loads it, but only on homework or homerecord pages.
        switch (eventType) {
            case 3:
                reLoadUrl();
                break;
            case 60000100:
                if (mWebView != null) {
                    if (mLoadurl.contains("homework") || mLoadurl.contains("homerecord")) {
                        mLoadurl = H5PathUtils.h5Complete(0);
                        mWebView.loadUrl(mLoadurl);
                    }
                }
                break;
            case 50000100:
                LogUtils.error("支付成功：重新加載 " + mLoadurl);
                reLoadUrl();
                break;
        }
    }


    private void startActivityAnswerHome(String id, String taskId, String name) {
        // onLost runs when the route cannot be resolved and shows a toast.
        CoreRouter.getInstance().mockExamActivityAnswerHome(getActivity(), id, taskId,
                name, true, new RouterNavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        ToastUtils.showShort("未安装模考模块");
                    }
                });
    }

    private void mockExamActivitySchoolReport(String paperId) {
        CoreRouter.getInstance().mockExamActivitySchoolReport(getActivity(), paperId,
                true, new RouterNavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        ToastUtils.showShort("未安装模考模块");
                    }
                });
    }

    @Override
    public void downloadFilesFailed(int errorCode, String message, FileDownloadEntity fileDownloadEntity) {
        // Failures are only logged; for page downloads the loading dialog stays up until
        // downloadCompleted dismisses it.
        LogUtils.debug("downloadFilesFailed code: " + errorCode + "  message: " + message + "  entity: " + fileDownloadEntity);
    }

    @Override
    public void downloadFilesSuccess(FileDownloadEntity fileDownloadEntity) {
        LogUtils.debug("downloadFilesSuccess entity: " + fileDownloadEntity);
        // Only playback downloads are played as they arrive, and only while the activity is alive.
        if (isCanShow()) {
            if (TAG_INFO_DOWN.equals(fileDownloadEntity.fileTag)) {
                mActivity.runOnUiThread(() -> {
                    try {
                        mAudioRecorder.onPlay(true, fileDownloadEntity.filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public void downloadCompleted(ArrayList<FileDownloadEntity> arrayList) {
        // The dialog is dismissed for both kinds of batch, and the first entity's tag decides
        // which kind this is. Page downloads call back with the current h5Param, and only when
        // isH5DownLoad is set.
        if (isCanShow()) {
            loadingProgressDialog.dismiss();
            LogUtils.debug("downloadCompleted entities: " + arrayList);
            if (arrayList != null && arrayList.size() > 0) {
                if (TAG_INFO_DOWN.equals(arrayList.get(0).fileTag)) {
                    return;
                }
                mActivity.runOnUiThread(() -> {
                    try {
                        if (isH5DownLoad) {
                            mWebView.loadUrl("javascript:" + callBackDownload + "('" + h5Param + "')");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public void audioPlayError() {
    }

    @Override
    public void audioPlayComplete() {
        mActivity.runOnUiThread(() -> {

        });
    }

    @Override
    public void audioUrlDuration(long duration) {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            try {
                String s = "{\"duration\":" + duration + "}";
                mWebView.loadUrl("javascript:" + callBackUrlDuration + "(" + s + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onRecordStop() {
    }


    @Override
    public void onSwitchStartChangeUrl() {

    }

    @Override
    public void onSwitchEndChangeUrl() {

    }


    public void onSwitchEndNoNet() {

    }

    @Override
    public void onSuccessful(RequestTypeEnum requestType, Object responseInfo) {
    }

    @Override
    public void OnReadyComplete() {
    }

    @Override
    public void OnResult(JSONObject json) {
        resetErrorState();
        boolean hasSaasError = mHandler.hasMessages(MESSAGE_TASK);
        LogUtils.error("callBackGetResult:" + callBackGetResult + "   " + hasSaasError);
        if (hasSaasError) {
            responseH5EvaluationResult(json);
        }
    }

    private void responseH5EvaluationResult(JSONObject json) {
        if(mActivity == null){
            return;
        }
        // The timeout is removed on the main thread before the callback, so it cannot fire after
        // the page has its answer.
        UIThreadUtil.ensureRunOnMainThread(() -> {
            try {
                boolean hasSaasError = mHandler.hasMessages(MESSAGE_TASK);
                LogUtils.error("callBackGetResult:" + callBackGetResult + "   " + hasSaasError);
                mHandler.removeMessages(MESSAGE_TASK);
                LogUtils.error("callBackGetResult:" + callBackGetResult);
                responseH5Result(1, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * These three helpers synchronize on the fragment, so the handler, engine callbacks and bridge
     * calls update the counter one at a time.
     */
    public synchronized void resetErrorState() {
        isError = 0;
    }

    public synchronized boolean isFirstError() {
        return isError == 0;
    }

    public synchronized void updateErrorState() {
        isError = isError + 1;
    }

    @Override
    public void OnError(String recID, String error) {
    }

    @Override
    public void onEnd(ResultBody resultBody) {
        if(mActivity == null){
            return;
        }
        // Results that arrive after the timeout has fired or has been cleared are ignored, and the
        // timeout is removed here so it cannot also fire.
        boolean hasMessages = mHandler.hasMessages(MESSAGE_TASK);
        if (!hasMessages) {
            return;
        }
        mHandler.removeMessages(MESSAGE_TASK);
        UIThreadUtil.ensureRunOnMainThread(() -> {
            try {
                int code = resultBody.getCode();
                // A zero code does nothing more here.
                if (code != 0) {
                    //权限
                    if (XSSoundErrorUtils.dealSSoundError(code, XSSoundErrorUtils.RecordPermissionErrorAction.create(getActivity()))) {
                        responseH5Result(1, "");//回调失败
                        return;
                    }
                    // A first failure with network triggers one re-evaluation and re-arms the
                    // timeout. A first failure without network reports failure and resets the
                    // counter. A second failure reports failure and shows the error dialog.
                    if (isFirstError()) {
                        if (!XSNetUtils.isNetAvailable()) {
                            responseH5Result(1, "");//回调失败
                            resetErrorState();          //重置错误计数
                            //不能及时录音响应 正在录音时网断时清除状态。
                            XSDialogHelper.showNoNetDialog(getActivity());
                        } else {
                            updateErrorState();
                            if (mEngineManager != null) {
                                mEngineManager.performReevaluate();//重新评测一次
                                mHandler.sendEmptyMessageDelayed(MESSAGE_TASK, MESSAGE_DELAY_TIME);//设置超时
                            }
                        }
                    } else {
                        responseH5Result(1, "");//回调失败
                        resetErrorState();//重置评测次数
                        showSecondEvalErrorDialog();//评测失败二次弹框 确定关闭流程
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The dialog is skipped when the fragment is no longer attached to an activity.
     */
    private void showSecondEvalErrorDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        XSDialogHelper.createErrorDialog(activity)
                .setMsgTitle("评测失败,请稍后重试")
                .setPositiveButtonText(R.string.txt_common_ok)
                .setPositiveButtonClickListener((dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * 测评结束回调
     */
    private void responseH5Result(int isSuccess, String result) {
        // The result is inserted as raw JSON, so an empty result becomes 0 to keep the object
        // valid. For example, (1, "") produces {"isSuccess":1,"result":0}, and the page receives
        // javascript:cb({"isSuccess":1,"result":0}).
        if (TextUtils.isEmpty(result)) {
            result = "0";
        }
        String s = String.format(Locale.getDefault(), "{\"isSuccess\":%d,\"result\":%s}", isSuccess, result);
        if (!TextUtils.isEmpty(callBackGetResult) && mWebView != null) {
            mWebView.loadUrl("javascript:" + callBackGetResult + "(" + s + ")");
            LogUtils.error("onResultjavascript:" + callBackGetResult + "(" + s + ")");
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Without history, the first press (repeat count 0)
        // goes to exit(). Every branch returns true, so the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            Log.d(TAG_INFO, "OK");
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return true;
    }

    protected void exit() {
        // Two presses within 2000 ms are needed to quit. For example, a press at t shows the
        // toast, a press at t+1500 finishes the app, and a press at t+2500 shows the toast again
        // and restarts the window.
        if ((System.currentTimeMillis() - mClickTime) > 2000) {
            Toast.makeText(mActivity, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            mClickTime = System.currentTimeMillis();
        } else {
            mActivity.finish();
            // finishAffinity closes the activities in this task, and System.exit then ends the
            // process.
            ActivityCompat.finishAffinity(mActivity);
            System.exit(0);
        }
    }

}
