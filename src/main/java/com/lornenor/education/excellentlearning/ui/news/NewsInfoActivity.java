/*
 * Shows one school news article in a web view, with the article id taken from the launching
 * intent. onCreate reads the id, builds views and the model, then requests the detail. If the
 * device is offline, it shows a no-network panel instead. The model's reply reaches processingMsg
 * through the UI handler. processingMsg loads the returned HTML and sets the toolbar title from
 * the model. The panel's "刷新" text retries the request.
 */
package com.lornenor.education.excellentlearning.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.model.schoolnews.SchoolNewsModelImpl;
import com.lornenor.education.excellentlearning.ui.widget.CommonWebView;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * @Description:学校新闻详情
 */

public class NewsInfoActivity extends ColorStatusBarActivity {
    /**
     * Extra key shared by jumpToNewsInfoActivity, which writes the id, and onCreate, which reads
     * it.
     */
    private static final String KEY_NEWS_ID = "key_news_id";
    private CommonWebView mWebView;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIcon;
    private TextView mNoDataTextView;
    private TextView mNoDataContent;
    private SchoolNewsModelImpl mSchoolNewsModelImpl;
    private String mNid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity is started without this extra; it is still passed to the model as
        // is.
        mNid = getIntent().getStringExtra(KEY_NEWS_ID);
        // initViews must run first because refresh uses the model and views it creates.
        initViews();
        refresh();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_info_layout;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    /**
     * 页面刷新
     */
    private void refresh() {
        if (NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            showLoadingDialog();
            // The loading dialog opened here is closed in processingMsg when the model's reply
            // arrives.
            mSchoolNewsModelImpl.getNewsInfo(mNid);
        } else {
            OtherUtilities.showToastText(this, getString(R.string.hq_exception_for_network));
            // Offline, the web view is hidden and the panel shows the no-internet icon and text,
            // replacing the no-data icon set in initViews.
            mWebView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataTextView.setText("网络不稳定,请下拉刷新");
            mNoDataIcon.setImageResource(R.mipmap.hq_common_no_internet_img);
            setToolBarTitleText("详情");
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        mNoDataIcon = (ImageView) findViewById(R.id.no_data_icon);
        mNoDataTextView = (TextView) findViewById(R.id.no_data_textview);
        mNoDataIcon.setImageResource(R.mipmap.pisces_no_data_img);
        mNoDataContent = (TextView) mNoDataLayout.findViewById(R.id.content_text);
        mNoDataContent.setText("刷新");
        mNoDataContent.setVisibility(View.VISIBLE);

        mWebView = (CommonWebView) findViewById(R.id.school_info_webview);
        // Built with the UI handler so the model's results are delivered to processingMsg on the
        // main thread.
        mSchoolNewsModelImpl = new SchoolNewsModelImpl(getUiHandler());

        // Tapping "刷新" repeats the whole network check and request.
        mNoDataContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }

    @Override
    public void processingMsg(Message msg) {
        // The dialog is closed for every message, including codes with no case below.
        closeLoadingDialog();
        switch (msg.what) {
            // news detail loaded
            case 108505: {
                mWebView.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
                mWebView.setHtml((String) msg.obj);
                // An empty title from the model falls back to "详情".
                if (TextUtils.isEmpty(mSchoolNewsModelImpl.getTitleName())) {
                    setToolBarTitleText("详情");
                } else {
                    setToolBarTitleText(mSchoolNewsModelImpl.getTitleName());
                }
                break;
            }
        }
    }

    /**
     * Static launcher: puts nid under KEY_NEWS_ID in a bundle and starts this activity with it.
     */
    public static void jumpToNewsInfoActivity(Activity activity, String nid) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NEWS_ID, nid);
        ViewUtil.jumpToOtherActivity(activity, NewsInfoActivity.class, bundle);
    }

}
