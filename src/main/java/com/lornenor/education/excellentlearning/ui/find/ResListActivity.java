/*
 * Shows a pull-to-refresh list of learning resources, first from a locally stored list and then
 * from paged network results. Views, the adapter and an AppModelImpl bound to the activity's UI
 * handler are built in onCreate. The stored list is shown at once and page mPage is requested.
 * Replies are handled in processingMsg by message code: page results pile up in mAllList, advance
 * mPage and switch pull-to-load on or off. onRefresh restarts at page 1, and onLoadMore asks
 * getHotAppList for the current mPage.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ResBean;
import com.lornenor.education.excellentlearning.entity.httpparams.HotAppListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.ResAppListParams;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.operator.find.AppOperator;
import com.lornenor.education.excellentlearning.ui.find.adapter.ResListAdapter;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListView listener so that pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class ResListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {

    private XListView mShowDataIv;
    private ResListAdapter mAdapter;
    private Handler mHandler;
    private RelativeLayout mResTitleLayout;
    /**
     * Every page received since the last page-1 result; it is cleared when page 1 arrives and is
     * the list isNoDate checks.
     */
    private List<ResBean> mAllList;
    private AppModelImpl mAppModelImpl;
    /**
     * The list last read from AppOperator in getdata; when offline, onRefresh uses it to decide
     * between a toast and the no-data view.
     */
    private List<ResBean> mResList;//资源
    private AppOperator mAppOperator = new AppOperator();
    /**
     * Next page to request: starts at 1, goes up by one after each non-empty page result, and goes
     * back to 1 on refresh.
     */
    private int mPage = 1;
    /**
     * A page shorter than this means there is nothing more to load: a 30-row page turns
     * pull-to-load on, a 12-row page turns it off.
     */
    private static final int PAGE_NUM = 30;
    /**
     * Message code that makes processingMsg reload the adapter from the stored list.
     */
    public static final int REFRESH_SUCCESS = 1;
    public final static int APP_DETAIL_REQUEST_CODE = 1;
    /**
     * Type value that onLoadMore passes to HotAppListParams.
     */
    private static final String ALL_APP_TYPE = "4";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    private void initViews() {
        mAllList = new ArrayList<ResBean>();
        mHandler = getUiHandler();
        mAppModelImpl = new AppModelImpl(mHandler);
        mResTitleLayout = (RelativeLayout) findViewById(R.id.rl_recommend_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewTools.addMarginTopStatusBarHeight(mResTitleLayout, this);
        }
        if (7 == UserStateUtil.getCurrentUserType()) {
            mResTitleLayout.setVisibility(View.GONE);
        }
        mShowDataIv = (XListView) findViewById(R.id.xlv_show_data);
        // Stays off until a full page arrives in processingMsg.
        mShowDataIv.setPullLoadEnable(false);//默认不支持加载
        mShowDataIv.setPullRefreshEnable(true);//默认支持下拉刷新
        mShowDataIv.setXListViewListener(this);
        setAdapter();
        addListeners();
    }

    private void setAdapter() {
        mAdapter = new ResListAdapter(this, R.layout.app_center_gridview_item, mAppModelImpl, mHandler);
        mShowDataIv.setAdapter(mAdapter);
        // The adapter must exist before getdata, which fills it; the stored rows show first and
        // the network reply replaces them later.
        getdata();
        getHttpApplist();
    }

    /**
     * Runs at start and when the empty area is tapped, and requests the current mPage without
     * resetting it. The loading dialog it opens is closed by whichever reply reaches
     * processingMsg.
     */
    public void getHttpApplist() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            mAppModelImpl.getResAppList(new ResAppListParams(mPage));
        } else {
            mShowDataIv.setVisibility(View.GONE);
            showNoDataView();
            cheangNoDataView(0);
            OtherUtilities.showToastText(this, getString(R.string.no_net));
        }
    }

    private void addListeners() {
        mShowDataIv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When a finger starts a scroll, any swiped-open row is closed.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        //点击空白区域
        getNoDataWidget().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHttpApplist();
            }
        });
    }

    /**
     * Every message first closes the dialog and stops both the refresh and load-more spinners, so
     * any reply, failures included, ends the wait.
     */
    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        stopLoad();
        switch (msg.what) {
            case REFRESH_SUCCESS://获取学习资源结果
                List<ResBean> resList = mAppOperator.getResList(null, 1);
                mAdapter.resetDato(resList);

                break;
            // A null or empty page changes neither mPage nor pull-to-load, but isNoDate still
            // runs.
            case 106713:
                List<ResBean> hotlist = (List<ResBean>) msg.obj;
                if (hotlist != null && hotlist.size() > 0) {
                    if (mPage == 1) {
                        mAllList.clear();
                    }
                    mAllList.addAll(hotlist);
                    // The first page is shown from the store, which holds it with the pinned rows
                    // first; the store keeps only the latest page, so later pages show mAllList.
                    if (mPage == 1) {
                        getdata();
                    } else {
                        mAdapter.resetDato(mAllList);
                    }
                    // For example, a full page 1 sets mPage to 2, so the next onLoadMore requests
                    // page 2.
                    mPage++;
                    if (hotlist.size() < PAGE_NUM) {//判断是否有更多数据可以加载
                        mShowDataIv.setPullLoadEnable(false);
                    } else {
                        mShowDataIv.setPullLoadEnable(true);
                    }
                }
                isNoDate();
                break;
            // The failure reply carries its text in msg.obj, shown as a toast.
            case 106714:
                String message = (String) msg.obj;
                OtherUtilities.showToastText(this, message);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter is only reset when the stored list has rows, so an empty store leaves the rows
     * already shown.
     */
    public void getdata() {
        mResList = mAppOperator.getResList(null, 1);
        if (mResList != null && mResList.size() > 0) {
            mAdapter.resetDato(mResList);
        }

    }

    /**
     * No loading dialog here, because the list's own refresh header shows progress until stopLoad.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            mPage = 1;
            mAppModelImpl.getResAppList(new ResAppListParams(mPage));
        } else {
            stopLoad();
            if (mResList != null && mResList.size() > 0) {
                OtherUtilities.showToastText(this, getString(R.string.no_net));
            } else {
                mShowDataIv.setVisibility(View.GONE);
                showNoDataView();
                cheangNoDataView(0);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // Pull-to-load is turned off at once so that another pull cannot request the same page
            // again. It comes back on only when a full page arrives.
            mAppModelImpl.getHotAppList(new HotAppListParams(ALL_APP_TYPE, mPage));
            mShowDataIv.setPullLoadEnable(false);
        } else {
            stopLoad();
            mShowDataIv.setVisibility(View.GONE);
            showNoDataView();
            cheangNoDataView(0);
            OtherUtilities.showToastText(this, getString(R.string.no_net));
        }
    }

    /**
     * Shows the no-data view with state 1 when nothing has been gathered; the offline paths pass 0
     * instead.
     */
    private void isNoDate() {
        if (null == mAllList || mAllList.size() <= 0) {
            showNoDataView();
            cheangNoDataView(1);
            mShowDataIv.setVisibility(View.GONE);
        } else {
            mShowDataIv.setVisibility(View.VISIBLE);
            hideNoDataView();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that ended before initViews set the model.
        if (mAppModelImpl != null) {
            mAppModelImpl.destroyModel();
        }
    }

    /**
     * 停止更新
     */
    private void stopLoad() {
        // Both are stopped because the caller does not know which gesture is active.
        mShowDataIv.stopRefresh();
        mShowDataIv.stopLoadMore();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return ResListActivity.this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_rescource_list_activivty;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "学习资源";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
