/*
 * Lists school news categories as scrollable tabs, one TabLayoutFragment per category. On start it
 * asks SchoolNewsModelImpl for the category list, or shows a no-network view when offline. The
 * model's reply arrives in processingMsg, which builds the tabs. An empty or missing list switches
 * to the no-data view. Tapping the no-data view retries. A search icon in the toolbar opens
 * NewsSearchActivity.
 */
package com.lornenor.education.excellentlearning.ui.news;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.lornenor.appres.R;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.SchoolNewsBaseBean;
import com.lornenor.education.excellentlearning.model.schoolnews.SchoolNewsModelImpl;
import com.lornenor.education.excellentlearning.ui.news.adapter.TabAdapter;
import com.lornenor.education.excellentlearning.ui.search.NewsSearchActivity;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:学校新闻
 */
public class SchoolNewsActivity extends ColorStatusBarActivity {
    private LinearLayout mDataLayout;
    private XTabLayout tab;
    private ViewPager viewpager;
    private TabAdapter adapter;
    private SchoolNewsModelImpl mSchoolNewsModelImpl;
    private List<SchoolNewsBaseBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the model is created, and refresh runs last because it calls the
        // model.
        initViews();
        mSchoolNewsModelImpl = new SchoolNewsModelImpl(getUiHandler());
        refresh();
    }

    @Override
    public String getToolBarTitle() {
        return "校园新闻";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tablayout_main;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }
    /**
     * 页面刷新
     */
    private void refresh() {
        if (NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            showLoadingDialog();
            // The result arrives in processingMsg as 108501 or 108502.
            mSchoolNewsModelImpl.getBaseNewsQueryList();
        } else {
            OtherUtilities.showToastText(this, getString(R.string.hq_exception_for_network));
            mDataLayout.setVisibility(View.GONE);
            showNoDataView();
            // no-network state of the no-data view
            cheangNoDataView(0);
        }
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // category list loaded
            case 108501: {
                // The loading dialog is not closed here for a non-empty list; TabLayoutFragment's
                // handler calls closeLoadingDialog on this activity after its own request.
                initTabViews();
                break;
            }
            // category list failed
            case 108502: {
                // Only the dialog is closed on failure; the data layout and no-data view keep
                // their current state.
                closeLoadingDialog();
            }
            default:
                break;
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
        // Tapping the no-data widget retries the category request.
        getNoDataWidget().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }

    /**
     * 初始化TabView
     */
    private void initTabViews() {
        // The category list is read from the model after its success message.
        mList = mSchoolNewsModelImpl.getDataList();
        if (mList != null && mList.size() > 0) {
            mDataLayout.setVisibility(View.VISIBLE);
            hideNoDataView();
        } else {
            closeLoadingDialog();
            mDataLayout.setVisibility(View.GONE);
            showNoDataView();
            // empty-data state of the no-data view
            cheangNoDataView(5);
            // A null list is replaced with an empty one, so the loop and adapter below still run
            // and produce zero tabs.
            if (mList == null) {
                mList = new ArrayList<>();
            }
        }
        tab = (XTabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> list = new ArrayList<>();
        // mList is never null here; the else branch replaces a null list with an empty one.
        for (int i = 0; i < mList.size(); i++) {
            // Positions are 1-based because the fragment indexes the category list with position -
            // 1; tab i therefore loads category i. Each fragment receives the whole category list.
            list.add(TabLayoutFragment.newInstance(i + 1, mList));
        }
        // A new adapter is built on each successful load, replacing any earlier tabs.
        adapter = new TabAdapter(getSupportFragmentManager(), list, mList);
        viewpager.setAdapter(adapter);
        tab.setupWithViewPager(viewpager);
        // Scrollable mode lets many categories fit without squeezing the tab widths.
        tab.setTabMode(XTabLayout.MODE_SCROLLABLE);

    }

    @Override
    public void setToolBarSettingLayout(LinearLayout mTitleRightLayout) {
        mTitleRightLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTitleRightLayout.addView(inflater.inflate(R.layout.title_right_widget, null),
                layoutParams);
        TextView titleSettingTextView = (TextView) mTitleRightLayout
                .findViewById(R.id.title_right_textview);
        titleSettingTextView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams titleSettingLayLayoutParams = titleSettingTextView
                .getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        titleSettingTextView.setGravity(Gravity.CENTER);
        titleSettingTextView.setLayoutParams(titleSettingLayLayoutParams);
        titleSettingTextView.setBackgroundResource(R.mipmap.yx_news_search);
        ViewUtil.setTextSizeForViewBySizeId(titleSettingTextView, SchoolNewsActivity.this,
                R.dimen.sp_16);
        // The search icon opens NewsSearchActivity.
        titleSettingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.jumpToOtherActivity(SchoolNewsActivity.this, NewsSearchActivity.class);
            }
        });
    }
}
