/*
 * Shows one news item in a WebView. The item arrives as a Parcelable extra; if it or its id is
 * missing, the no-content state is shown and no request is made, otherwise CurrentAffairsModel is
 * asked for the full item through the UI handler. processingMsg turns each reply into a state in
 * mNoDateType and always finishes with showNoDataLayout, which renders that state. When content
 * arrives, the title, a formatted creation time and the HTML body are joined and loaded into the
 * WebView.
 */
package com.lornenor.appres.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lornenor.appres.R;
import com.lornenor.appres.base.ResBaseActivity;
import com.lornenor.appres.entity.ResNewsBean;
import com.lornenor.appres.model.CurrentAffairsModel;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;

import java.text.SimpleDateFormat;

public class NewsInfoActivity extends ResBaseActivity {

    private EmptyView mNoDataLayout;
    private ResNewsBean mNews;
    private CurrentAffairsModel mModel;
    // -1: hidden, 0: no content, 1: click to refresh, 2: no network
    private int mNoDateType = -1;
    private ProgressBar mBar;
    private WebView mWebView;
    public static final String KEY_NEWS_INFO="key_news_info";

    /**
     * Starts this screen with the bean parcelled under KEY_NEWS_INFO, which onCreate reads back.
     */
    public static void Jump2Me(Activity activity,ResNewsBean newsBean){
        Bundle bundle=new Bundle();
        bundle.putParcelable(KEY_NEWS_INFO,newsBean);
        ViewUtil.jumpToOtherActivity(activity, NewsInfoActivity.class,bundle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNews= (ResNewsBean) getIntent().getParcelableExtra(KEY_NEWS_INFO);
        // Created before any request so refreshData can use it; onDestroy releases it.
        mModel=new CurrentAffairsModel(getUiHandler());
        init();
        if((null == mNews) || (TextUtils.isEmpty(mNews.mNewsId))){
            mNoDateType = 0;
            showNoDataLayout();
        }else{
            refreshData();
        }
    }

    private void init() {
        mBar= (ProgressBar) findViewById(R.id.res_news_info_progress_bar);
        mWebView= (WebView) findViewById(R.id.res_news_info_preview_web_view);
        mNoDataLayout= (EmptyView) findViewById(R.id.res_news_info_no_data_layout);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setTextColor(getResources().getColor(R.color.res_add_no_date_text_b8c8e0));

        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Passing true also clears disk-cached files, so each page is loaded fresh.
        mWebView.clearCache(true);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDefaultFontSize(15);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        addListener();
    }

    private void addListener(){
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar becomes GONE, and later loads only re-show it from INVISIBLE, so
                // after the first finished load it stays hidden while progress values are still
                // written to it.
                if(100 == newProgress){
                    mBar.setVisibility(View.GONE);
                }else{
                    if(View.INVISIBLE == mBar.getVisibility()){
                        mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to another app through ACTION_VIEW; a URL no app handles
                // is skipped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.res_news_info_layout;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null != mWebView){
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * Only state 1 installs a click listener, which retries through refreshData; states 0 and 2
     * clear it so taps do nothing, and any other value just hides the view.
     */
    private void showNoDataLayout(){
        switch (mNoDateType){
            case 0:
                mNoDataLayout.setImageResource(R.mipmap.res_no_data_icon_no_content);
                mNoDataLayout.setText("当前时段无新闻");
                mNoDataLayout.setOnClickListener(null);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                mNoDataLayout.setImageResource(R.mipmap.res_no_data_refresh_icon);
                mNoDataLayout.setText("点击刷新");
                mNoDataLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshData();
                    }
                });
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                mNoDataLayout.setImageResource(R.mipmap.res_no_data_icon_no_net);
                mNoDataLayout.setText(getString(R.string.network_off));
                mNoDataLayout.setOnClickListener(null);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            default:
                mNoDataLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Without network it switches to state 2 and returns without sending a request; otherwise the
     * loading dialog opens until processingMsg closes it. mNews must be non-null here.
     */
    private void refreshData(){
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mNoDateType = 2;
            showNoDataLayout();
            return;
        }
        showLoadingDialog();
        mModel.getNewsInfo(mNews.mNewsId);
    }



    /**
     * Treats the value as seconds since the epoch, e.g. "90" becomes 90000 ms before formatting in
     * the device's default time zone; a non-numeric value makes parseLong throw.
     */
    private String dateTimeToString(String dateTime){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return (String) sdf.format(Long.parseLong(dateTime) * 1000L);
    }
    @Override
    public void processingMsg(Message message) {
        closeLoadingDialog();
        switch (message.what){
            // 604 carries a Bundle whose KEY_NEWS_INFO entry replaces mNews; empty content counts
            // as no content, otherwise the page is rendered and state -1 hides the empty view.
            case 604:
                mNews = ((Bundle)message.obj).getParcelable(KEY_NEWS_INFO);
                if((null==mNews) || (TextUtils.isEmpty(mNews.mNewsContent))){
                    mNoDateType = 0;
                }else{
                    mNoDateType = -1;
                    // No base URL and about:blank as the history URL; the spliced HTML is given as
                    // UTF-8 text.
                    mWebView.loadDataWithBaseURL(null, splicingH5Str(), "text/html", "UTF-8",  "about:blank");
                }
                break;
            case 603:
                mNoDateType = 0;
                break;
            case 605:
                // 605 selects the tap-to-refresh state.
                mNoDateType = 1;
                break;
            default:
                // Other messages go to the base class, but showNoDataLayout still runs afterwards
                // with the current state.
                super.processingMsg(message);
                break;
        }
        showNoDataLayout();
    }

    /**
     * The title is HTML-escaped and the creation time is formatted, but mNewsContent is appended
     * as raw HTML; an empty title or time is left out. Requires a non-null mNews.
     */
    private String splicingH5Str(){
        String html = "";
        if(!TextUtils.isEmpty(mNews.mNewsTitle)){
            html+="<p><h3>"+TextUtils.htmlEncode(mNews.mNewsTitle)+"</p></h3>";
        }
        if(!TextUtils.isEmpty(mNews.mNewsCreateTime)){
            html+="<p><h5>"+dateTimeToString(mNews.mNewsCreateTime)+"</p></h5>";
        }
        return html+=mNews.mNewsContent;
    }

    @Override
    public ResBaseActivity getChildActivity() {
        return this;
    }

    @Override
    public String getToolBarTitle() {
        return "";
    }

    @Override
    public boolean isUseCustomToolBar() {
        return true;
    }
}
