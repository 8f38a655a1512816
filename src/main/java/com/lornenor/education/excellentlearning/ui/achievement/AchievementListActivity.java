/*
 * Shows a paged list of exam titles for the school year passed in the launching intent, and opens
 * the next screen when a title is tapped. onCreate builds the model with the activity's UI
 * handler, sets up the views, then requests page one. The model's reply comes back through
 * processingMsg, which hands the list to setData. Pulling past the end calls onLoadMore, which
 * requests the following page; setData appends it and decides whether another pull may load more.
 * The cjgl_from_more extra decides both which class id goes with the request and where a tap
 * leads.
 */
package com.lornenor.education.excellentlearning.ui.achievement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AchievementBean;
import com.lornenor.education.excellentlearning.model.achievement.AchievementModelImpl;
import com.lornenor.education.excellentlearning.ui.achievement.adapter.AchievementListAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:成绩管理模块的考试分析项目title界面
 */

public class AchievementListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
    /**
     * Intent extra key for the school year; jump2Me writes it and getHttpData reads it, so both
     * sides must keep using this constant.
     */
    public static final String SCHOOL_YEAR = "school_year";
    /**
     * Page size is kept as a string because the request takes it that way; setData parses it back
     * to compare with the size of a returned page.
     */
    private static final String PAGE_SIZE = "15";
    /**
     * Number of the page last requested, starting at 1; getHttpData resets or advances it before
     * each request.
     */
    private int PAGE_NUM = 1;
    private XListView mAchievementListView;
    private List<AchievementBean> mListData;
    /**
     * True when the next request should start over from page one, false when it should fetch the
     * following page; onCreate sets it true and onLoadMore sets it false.
     */
    private boolean mPagingGetData;
    private AchievementListAdapter mAchievementListAdapter;
    private AchievementModelImpl mAchievementModelImp;
    private ClickControlUtil mClickControlUtil;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    //做判断，是否来自更多页面进入
    private boolean isFromMore = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isFromMore = intent.getBooleanExtra("cjgl_from_more", false);

        // The model reports back through the UI handler, so its results arrive later as messages
        // in processingMsg rather than as return values.
        mAchievementModelImp = new AchievementModelImpl(getUiHandler());
        mClickControlUtil = new ClickControlUtil();
        // initTabView must run before initViews, since it finds the list view that initViews
        // attaches the adapter to and creates mListData that getHttpData clears.
        initTabView();
        initViews();

        mPagingGetData = true;
        getHttpData();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "选择考试";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_achievement_list;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    public static void jump2Me(Activity activity, String schoolTime, boolean isFromMore) {
        Bundle bundle = new Bundle();
        bundle.putString(SCHOOL_YEAR, schoolTime);
        bundle.putBoolean("cjgl_from_more", isFromMore);
        ViewUtil.jumpToOtherActivity(activity, AchievementListActivity.class, bundle);
    }

    /**
     * function：获取网络数据
     */
    private void getHttpData() {
        Intent intent = getIntent();
        String schoolTime = intent.getStringExtra(SCHOOL_YEAR);
        // Network is checked before the school year, so with no connection the offline view shows
        // even when the year is missing.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            if (!TextUtils.isEmpty(schoolTime)) {
                // Example: the first load clears the list and asks for page 1, and each later
                // onLoadMore keeps the list and asks for page 2, then 3, with the results appended
                // in setData.
                if (mPagingGetData) {
                    mListData.clear();
                    PAGE_NUM = 1;
                } else {
                    PAGE_NUM += 1;
                }
                showLoadingDialog();
                // From the more page the request sends an empty class id; otherwise it sends the
                // id returned by UserStateUtil.getSelectedClassIdBySp.
                if (isFromMore) {
                    mAchievementModelImp.getTitleListBySchoolYear(schoolTime, String.valueOf(PAGE_NUM), PAGE_SIZE, "");
                } else {
                    mAchievementModelImp.getTitleListBySchoolYear(schoolTime, String.valueOf(PAGE_NUM), PAGE_SIZE,
                            UserStateUtil.getSelectedClassIdBySp());
                }
            } else {
                showEmptyView(0);
            }
        } else {
            showEmptyView(1);
        }
    }

    /**
     * function：初始化视图
     */
    private void initTabView() {
        mListData = new ArrayList<>();
        mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        mNoDataIv = (ImageView) findViewById(R.id.no_data_iv);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);

        mAchievementListView = (XListView) findViewById(R.id.achievement_list_view);
        // Both pull gestures start disabled; setData turns load-more on once a full page arrives,
        // and refresh stays off.
        mAchievementListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAchievementListView.setPullLoadEnable(false);
        mAchievementListView.setPullRefreshEnable(false);
        mAchievementListView.setXListViewListener(this);
        // 列表带头部视图，数据下标为 i - 1
        mAchievementListView.setOnItemClickListener((adapterView, view, i, l) -> {
            if (!mClickControlUtil.checkClickLock()) {
                // Only a user of type 1 who came from the more page goes on to choose a class;
                // every other tap opens the exam detail directly with the tapped item's id and
                // title.
                if (1 == UserStateUtil.getCurrentUserType()) {
                    if (getIntent().getBooleanExtra("cjgl_from_more", false)) {
                        SelectClassActivity.jump2Me(AchievementListActivity.this, mListData.get(i - 1).mGId, mListData.get(i - 1).mTitle);
                    }else {
                        AchievementInfoActivity.jump2Me(AchievementListActivity.this, mListData.get(i - 1).mGId, mListData.get(i - 1).mTitle);
                    }
                } else {
                    AchievementInfoActivity.jump2Me(AchievementListActivity.this, mListData.get(i - 1).mGId, mListData.get(i - 1).mTitle);
                }
            }
        });
    }

    /**
     * function：初始化view的方法
     */
    private void initViews() {
        mAchievementListAdapter = new AchievementListAdapter(this, R.layout.item_achievement_layout);
        mAchievementListView.setAdapter(mAchievementListAdapter);
    }

    private void setData(List<AchievementBean> listData) {
        // New results are appended to what earlier pages loaded; the list was already cleared in
        // getHttpData when starting over.
        mListData.addAll(listData);

        if (listData != null && listData.size() > 0) {
            // A page holding at least PAGE_SIZE items may have more behind it, so load-more is
            // enabled: 15 items turn it on, while 9 items mark the last page and turn it off.
            if (listData.size() >= Integer.valueOf(PAGE_SIZE)) {
                mAchievementListView.setPullLoadEnable(true);
            } else {
                mAchievementListView.setPullLoadEnable(false);
            }
        } else {
            mAchievementListView.setPullLoadEnable(false);
        }

        // The adapter is given the whole accumulated list, not only the new page; if nothing has
        // loaded at all, the empty view replaces the list.
        if (mListData != null && mListData.size() > 0) {
            mAchievementListAdapter.resetDato(mListData);
            mAchievementListView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
        } else {
            showEmptyView(0);
            mAchievementListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed for every message, including codes not handled below.
        closeLoadingDialog();
        switch (msg.what) {
            // 考试列表数据返回
            case 108403:
                // msg.obj is cast without a check, so the model must put a list of AchievementBean
                // here for this code.
                List<AchievementBean> listData = (List<AchievementBean>) msg.obj;
                setData(listData);
                break;
            // 业务数据出错
            case 108404:
                OtherUtilities.showToastText(this, getString(R.string.error_biz_info));
                break;
        }
    }

    /**
     * Left empty since pull-to-refresh is disabled in initTabView.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Clearing the flag makes getHttpData keep the current items and request the next page.
        mPagingGetData = false;
        getHttpData();
    }


    /**
     * function：显示空数据，type 0代表网络正常没数据，1代表网络断开
     */
    public void showEmptyView(int type) {
        // Any type hides the list and shows the empty layout; a type other than 0 or 1 leaves the
        // icon and text as they were.
        mAchievementListView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataIv.setImageResource(R.mipmap.no_data_icon);
                mNoDataTv.setText("这里啥也没有(⊙ω⊙)");
                break;
            case 1:
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataIv.setImageResource(R.mipmap.ic_no_network);
                mNoDataTv.setText(getString(R.string.netstate_error_info));
                break;
        }
    }
}
