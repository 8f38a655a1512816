/*
 * Lists card tasks in two tabs, ongoing and ended, loaded page by page through CardTaskModelImpl.
 * mStatus selects the tab and mPageNum the page: a refresh resets to page 1 and load-more
 * increments it. The model answers through the UI handler into processingMsg, which shows the
 * model's current list or rolls the page back on failure. onResume refreshes every time, so
 * returning from task creation or detail reloads the list.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.CardTaskBean;
import com.lornenor.education.excellentlearning.model.signintask.CardTaskModelImpl;
import com.lornenor.education.excellentlearning.ui.signintask.adapter.CardTaskAdapter;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

/**
 * 打卡任务列表：“进行中”（status 0）和“已结束”（status 1）两栏，分页加载；
 * 老师可以发布新的打卡任务，点一行进入任务详情。
 */
public class CardTaskListActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
    /**
     * Page size sent with every list request.
     */
    private static final int PAGE_SIZE = 20;
    private CardTaskModelImpl mModel;
    private CardTaskAdapter mAdapter;
    private XListView mListView;
    private TextView mDoingTv, mEndTv;
    private LinearLayout mNoDataLayout;
    /**
     * 0 for ongoing and 1 for ended; it is passed straight through as the request status.
     */
    private int mStatus = 0;
    /**
     * 1-based page number. It is incremented before a load-more request and decremented again if
     * that request fails.
     */
    private int mPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new CardTaskModelImpl(getUiHandler());
        mDoingTv = findViewById(R.id.card_task_list_doing_tv);
        mEndTv = findViewById(R.id.card_task_list_end_tv);
        mNoDataLayout = findViewById(R.id.card_task_list_no_data_layout);
        mListView = findViewById(R.id.card_task_list_xlv);
        mListView.setPullRefreshEnable(true);
        // Load-more starts disabled and is turned on only when a successful reply says more data
        // exists.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mAdapter = new CardTaskAdapter(this, R.layout.item_card_task);
        mListView.setAdapter(mAdapter);
        // XListView 带头部，数据下标为 position - 1
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // For example, a tap at position 1 opens the first task; the header at position 0 and
            // anything past the adapter count are ignored.
            int index = position - 1;
            if (index >= 0 && index < mAdapter.getCount()) {
                // The detail screen receives 1 for an ongoing task and 2 for an ended one.
                TaskDetailActivity.jump2Me(this, mAdapter.getItem(index).mId, mStatus == 0 ? 1 : 2);
            }
        });
        mDoingTv.setOnClickListener(this);
        mEndTv.setOnClickListener(this);
        View createView = findViewById(R.id.card_task_list_create_tv);
        // Only user type 1 sees the create entry.
        createView.setVisibility(1 == UserStateUtil.getCurrentUserType() ? View.VISIBLE : View.GONE);
        createView.setOnClickListener(this);
        // Sets the initial tab highlight only; the first request comes from onResume, which runs
        // after onCreate.
        showTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The mStatus checks make a tap on the already selected tab do nothing.
        if (v.getId() == R.id.card_task_list_doing_tv && mStatus != 0) {
            mStatus = 0;
            showTab();
            onRefresh();
        } else if (v.getId() == R.id.card_task_list_end_tv && mStatus != 1) {
            mStatus = 1;
            showTab();
            onRefresh();
        } else if (v.getId() == R.id.card_task_list_create_tv) {
            ViewUtil.jumpToOtherActivity(this, CardTaskCreationActivity.class);
        }
    }

    private void showTab() {
        mDoingTv.setSelected(mStatus == 0);
        mEndTv.setSelected(mStatus == 1);
    }

    private void load() {
        // Without a network no reply will arrive, so both pull indicators are stopped here instead
        // of in processingMsg.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        mModel.getCardTaskList(mStatus, PAGE_SIZE, mPageNum);
    }

    @Override
    public void onRefresh() {
        mPageNum = 1;
        load();
    }

    @Override
    public void onLoadMore() {
        mPageNum++;
        load();
    }

    @Override
    public void processingMsg(Message msg) {
        // Both indicators are stopped on every reply, success or failure.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        switch (msg.what) {
            case 109301:
                // The adapter's contents are replaced with the model's current list rather than
                // appended to.
                mAdapter.resetDato(mModel.getCardTaskListData());
                // Load-more follows the model's flag for whether another page exists.
                mListView.setPullLoadEnable(mModel.getIsLoadMore());
                mNoDataLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                break;
            case 109302:
                // A failed load-more undoes the page increment so the next try asks for the same
                // page; a failed refresh stays at page 1.
                if (mPageNum > 1) {
                    mPageNum--;
                }
                OtherUtilities.showToastText(this, getString(R.string.request_failed));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the model before the activity is torn down.
        mModel.destroyModel();
        super.onDestroy();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "打卡任务";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_task_list;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
