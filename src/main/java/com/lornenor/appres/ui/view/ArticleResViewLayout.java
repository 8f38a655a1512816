/*
 * Screen view for one article resource. The first bean passed to setData is shown as a title, a
 * publish-info line and an HTML body in a WebView, and the remaining beans fill a recommendation
 * list below it. User actions go to the presenter as sendAction strings: tapping a recommendation,
 * or tapping a refresh-style empty view. Link taps and downloads are handed to an outside VIEW
 * intent instead of being loaded in the WebView. After each page load, injected JavaScript fits
 * images to the screen width and routes image taps through a bridge object to
 * SystemConfig.resCallback.
 */
package com.lornenor.appres.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.appres.ui.adapter.ResourceAdapter;
import com.lornenor.appres.ui.widget.CustomListView;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ArticleResViewLayout extends ViewLayoutBase implements IView.IArticleResource {

    private ScrollView mScrollView;
    private LinearLayout mTitleLayout;
    private TextView mContentTitleTv;
    private TextView mCreateTimeTv;
    private WebView mWebView;
    private EmptyView mEmptyView;
    private LinearLayout mRecommendLayout;
    private CustomListView mRecommendLv;
    private ResourceAdapter mAdapter;
    /**
     * Recommendation beans. The item click handler indexes into this list, so it must hold the
     * same rows the adapter shows.
     */
    private List<ResourcesBean> mList = new ArrayList<>();

    public ArticleResViewLayout(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void initViews(View rootView) {
        mScrollView = (ScrollView) rootView.findViewById(R.id.res_aty_online_preview_scroll_view);
        mTitleLayout = (LinearLayout) rootView.findViewById(R.id.res_aty_online_preview_title_layout);
        mContentTitleTv = (TextView) rootView.findViewById(R.id.res_aty_online_preview_details_title_tv);
        mCreateTimeTv = (TextView) rootView.findViewById(R.id.res_aty_online_preview_details_create_time_tv);
        mWebView = (WebView) rootView.findViewById(R.id.res_aty_online_preview_web_view);
        mEmptyView = (EmptyView) rootView.findViewById(R.id.res_aty_online_preview_no_data_layout);
        mEmptyView.setShowOrHideImg(true);
        mEmptyView.setTextColor(getContext().getResources().getColor(R.color.res_add_no_date_text_b8c8e0));
        mRecommendLayout = (LinearLayout) rootView.findViewById(R.id.res_aty_online_preview_recommend_layout);
        mRecommendLv = (CustomListView) rootView.findViewById(R.id.res_aty_online_preview_recommend_lv);
        mRecommendLv.setShowDivider(false);
        // Created here but attached to the list only once setData has recommendations to show.
        mAdapter = new ResourceAdapter(getContext(), 0, "jyts");
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Passing true also removes cached disk files, so each screen starts without content
        // cached from earlier pages.
        mWebView.clearCache(true);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must stay on for the scripts injected by imgReset and addImageClickListner to
        // run.
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(false);  //不支持缩放
        webSettings.setBuiltInZoomControls(false);//不支持缩放
        webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
        webSettings.setDefaultFontSize(15);

        //点击网页上的链接，跳转到浏览器打开
        mWebView.setWebViewClient(new MyWebViewClient());

        //设置点击网页里面的图片，查看大图
        mWebView.addJavascriptInterface(new JavaScriptInterface(getContext()), "imagelistner");

        mTitleLayout.setVisibility(View.VISIBLE);
        addListener();
    }

    @Override
    public boolean isWebViewCanBack() {
        return mWebView.canGoBack();
    }

    private void addListener() {
        // Any download the page triggers goes through jump2BrowserActivity, so file URLs are
        // dropped and other URLs open in an outside app.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                jump2BrowserActivity(url);
            }
        });

        mRecommendLv.setOnItemClickListener(new CustomListView.CustomOnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, Object object) {
                // position indexes mList, which setData set to the list minus its first item,
                // matching the adapter's rows.
                sendAction("action.video.click.recommend.video", mList.get(position));
            }
        });
    }


    @Override
    public void setData(List<ResourcesBean> mData) {
        // Null or empty input shows the no-content state (flag 2) and leaves the recommendation
        // section as it was.
        if (mData == null || mData.size() <= 0) {
            showEmptyView(2);
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        // Scrolls back to the top so a new article does not open at the previous scroll offset.
        mScrollView.scrollTo(0, 0);
        ResourcesBean resourcesBean = mData.get(0);
        if (resourcesBean != null) {
            if (!TextUtils.isEmpty(resourcesBean.mResTitle)) {
                mTitleLayout.setVisibility(View.VISIBLE);
                mContentTitleTv.setText(resourcesBean.mResTitle);
            } else {
                mTitleLayout.setVisibility(View.GONE);
            }
            StringBuilder stringBuilder = new StringBuilder();
            // mResTime is in seconds; multiplying by 1000 gives the milliseconds getCHNDate
            // expects. A non-numeric value makes Long.parseLong throw.
            stringBuilder.append(TextUtils.isEmpty(resourcesBean.mResTime) ? "" : "发布时间：" + getCHNDate(Long.parseLong(resourcesBean.mResTime) * 1000) + "  ");
            stringBuilder.append(TextUtils.isEmpty(resourcesBean.mResPromulgator) ? "" : "发布者：" + resourcesBean.mResPromulgator + "  ");
            // The source goes on its own line only when something comes before it. Promulgator "A"
            // with source "B" gives "发布者：A  \n来源：B", while a source alone gives just "来源：B".
            stringBuilder.append(TextUtils.isEmpty(resourcesBean.mResSource) ? "" : (TextUtils.isEmpty(resourcesBean.mResTime) && TextUtils.isEmpty(resourcesBean.mResPromulgator) ? "" : "\n") + "来源：" + resourcesBean.mResSource);
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                mCreateTimeTv.setVisibility(View.VISIBLE);
                mCreateTimeTv.setText(stringBuilder.toString());
            } else {
                mCreateTimeTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(resourcesBean.mResContent)) {
                mWebView.loadDataWithBaseURL("file://", resourcesBean.mResContent, "text/html", "UTF-8", "about:blank");
            } else {
                showEmptyView(2);
            }
        } else {
            showEmptyView(2);
        }
        // Removes the shown article from the caller's own list, so what remains are the
        // recommendations. A one-item list leaves nothing and hides the section.
        mData.remove(0);
        if (mData != null && mData.size() > 0) {
            mRecommendLayout.setVisibility(View.VISIBLE);
            // mList and the caller's list are now the same object, and that list is what the
            // adapter receives.
            mList = mData;
            mAdapter.resetDato(mList);
            mRecommendLv.setAdapter(mAdapter);
        } else {
            mRecommendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView(int EmptyImageFlag) {
        // Flags 1 (no network) and 3 (plain refresh) both install a tap that sends the refresh
        // action. Flag 2 (no content) has no tap. Any other value only makes the view visible,
        // keeping whatever image, text and listener it already had.
        mEmptyView.setVisibility(View.VISIBLE);
        switch (EmptyImageFlag) {
            case 1:
                mEmptyView.setImageResource(R.mipmap.res_no_data_icon_no_net);
                mEmptyView.setText(R.string.no_network_click_refresh_info);
                mEmptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAction("action.video.click.refresh", null);
                    }
                });
                break;
            case 2:
                mEmptyView.setImageResource(R.mipmap.res_no_data_icon_no_content);
                mEmptyView.setText(R.string.res_aty_res_preview_no_content);
                // The listener must be cleared because an earlier flag 1 or 3 call may have left a
                // refresh handler on this same view.
                mEmptyView.setOnClickListener(null);
                break;
            case 3:
                mEmptyView.setImageResource(R.mipmap.res_no_data_refresh_icon);
                mEmptyView.setText("点击刷新");
                mEmptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAction("action.video.click.refresh", null);
                    }
                });
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.res_aty_article_res_layout;
    }

    /**
     * Static, so the bridge keeps no reference to the view layout, only the Context it was given.
     */
    private static class JavaScriptInterface {

        private Context mContext;

        private JavaScriptInterface(Context context) {
            this.mContext = context;
        }

        /**
         * Called from page script with the tapped image's src. WebView runs bridge calls like this
         * off the UI thread, and nothing happens when no resCallback is registered.
         */
        @JavascriptInterface
        public void openImage(String img) {
            if (SystemConfig.resCallback != null) {
                SystemConfig.resCallback.lookImages(mContext, img);
            }
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Scripts are injected only after the page finishes loading, when its img elements
            // exist. Images added later get neither the sizing nor the click handler.
            super.onPageFinished(view, url);
            //处理图片自适应屏幕大小
            imgReset();
            //设置点击网页里面的图片，查看大图
            addImageClickListner();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link itself; the URL is sent out,
            // or dropped if it is a file URL.
            jump2BrowserActivity(url);
            return true;
        }
    }

    private void jump2BrowserActivity(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        if ("file".equalsIgnoreCase(content_url.getScheme())) {
            return;
        }
        intent.setData(content_url);
        intent.addCategory("android.intent.category.BROWSABLE");
        try {
            // If no app can handle the URL, the exception is logged and the tap does nothing.
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void imgReset() {
        // Caps each image at the container width and uses auto height so the aspect ratio is kept.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }


    private void addImageClickListner() {
        // Gives every img an onclick that passes its src to the bridge registered as imagelistner.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    private String getCHNDate(long timeLong) {
        // Takes milliseconds; SimpleDateFormat formats a Number as epoch milliseconds in the
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(timeLong);
    }
}
