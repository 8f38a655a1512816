/*
 * Shows the mall announcement list. The locally stored first page is shown as soon as the model
 * delivers it; when the network is up, page 1 is then fetched from the server and further pages
 * are appended on pull-up. Requests go through MallAnnouncementModelImpl, and its results arrive
 * as handler messages in processingMsg. From there showList decides whether to replace or append,
 * and whether pull-up stays available. mPage and mRequestPage are shared by the request methods
 * and the message handler, and the empty view follows the adapter count after every change.
 */
package com.lornenor.education.mall.ui.cartannoucement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.mall.entity.MallAnnouncementData;
import com.lornenor.education.mall.model.MallAnnouncementModelImpl;
import com.lornenor.education.mall.ui.LoadPreviewActivity;
import com.lornenor.education.mall.ui.cartannoucement.adapter.MallAnnouncementAdapter;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.List;

/**
 * 商城公告列表：先显示本地保存的第一页，再从服务器分页加载（下拉刷新、上拉加载更多）；点击按公告的链接类型打开
 */
public class MallAnnouncementListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
    /**
     * Kept as a string because the model takes it as a request parameter; showList parses it back
     * to 20 to tell a full page from the last one.
     */
    private static final String PAGE_SIZE = "20";
    private XListView mListView;
    private EmptyView mEmptyView;
    private MallAnnouncementAdapter mAdapter;
    private MallAnnouncementModelImpl mModel;
    /**
     * mPage is the last page the server actually delivered, and mRequestPage is the page currently
     * asked for. Keeping both lets a failed load leave mPage unchanged.
     */
    private int mPage = 1;
    private int mRequestPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mModel = new MallAnnouncementModelImpl(getUiHandler());
        mListView = (XListView) findViewById(R.id.announcement_list_lv);
        mEmptyView = (EmptyView) findViewById(R.id.announcement_list_empty_view);
        mEmptyView.setShowOrHideImg(true);
        mEmptyView.setImageResource(R.drawable.none_at_the_moment);
        mEmptyView.setText("暂无公告");
        mAdapter = new MallAnnouncementAdapter(this, R.layout.mall_item_announcement);
        mAdapter.setClickControlUtil(new ClickControlUtil());
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // Pull-up stays off until showList sees a full page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        // The local copy is requested first whatever the network state, so without network the
        // list still shows what was saved, followed by the toast below.
        mModel.getDataFromLocal();
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            onRefresh();
        } else {
            OtherUtilities.showToastText(this, getString(R.string.shop_nonetwork));
        }
    }

    @Override
    public void onRefresh() {
        mRequestPage = 1;
        mModel.getMallAncmentListFromServer(PAGE_SIZE, mRequestPage);
    }

    @Override
    public void onLoadMore() {
        // Example: with mPage 2 this asks for page 3. If that request fails, mPage stays 2 and the
        // next pull-up asks for page 3 again.
        mRequestPage = mPage + 1;
        mModel.getMallAncmentListFromServer(PAGE_SIZE, mRequestPage);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case 200401://本地缓存
                showList((List<MallAnnouncementData>) msg.obj, true);
                break;
            case 200402://服务器的一页
                closeLoadingDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The requested page is committed only on success. A page 1 result replaces the
                // list; any later page is appended.
                mPage = mRequestPage;
                showList((List<MallAnnouncementData>) msg.obj, mRequestPage == 1);
                break;
            case 200403:
                closeLoadingDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                OtherUtilities.showToastText(this, getString(R.string.describe_load_data_failed));
                break;
        }
    }

    /**
     * replace true drops what the adapter holds, whether the local copy or the list before a
     * pull-down refresh; false appends a further page.
     */
    private void showList(List<MallAnnouncementData> list, boolean replace) {
        if (replace) {
            mAdapter.resetDato(list);
        } else {
            mAdapter.addData(list);
        }
        // A full page may have a successor, so pull-up stays on. For example, 20 rows enable it,
        // while 13 rows or a null list disable it.
        mListView.setPullLoadEnable(list != null && list.size() >= Integer.parseInt(PAGE_SIZE));
        mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 打开的公告已被删除：从列表中去掉
        if (requestCode == LoadPreviewActivity.ANNOUNCEMENT_ACTIVITY_FLAG && data != null
                && data.getBooleanExtra(LoadPreviewActivity.KEY_SOURCE, false)) {
            String id = data.getStringExtra(LoadPreviewActivity.KEY_GET_INTRODUCTION_DATA);
            List<MallAnnouncementData> list = mAdapter.getSourceList();
            // Walks backwards so that removing an entry does not shift the indices still to be
            // visited. Every entry with the matching id is removed, and a null id removes none.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (id != null && id.equals(list.get(i).mId)) {
                    list.remove(i);
                }
            }
            // The entries were removed from the adapter's own source list, so it only has to be
            // told to redraw.
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_announcement_list;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "商城公告";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
