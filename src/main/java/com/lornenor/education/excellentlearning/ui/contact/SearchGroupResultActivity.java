/*
 * Shows the groups that match a search key passed in the intent, loading them page by page.
 * requestList sends the key and resultPage to SearchGroupListModelImpl along with the UI handler.
 * Answers come back through processingMsg, which appends them to dataList and hands the whole list
 * to the adapter. Paging state lives in resultPage, isFrist and the list's pull-load flag, and
 * onLoadMore just repeats the request with the current page.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.os.Bundle;
import android.os.Message;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.GroupInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.SearchGroupListParams;
import com.lornenor.education.excellentlearning.model.conversation.SearchGroupListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.adapter.GroupSearchResultAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupResultActivity extends ColorStatusBarActivity implements
        XListView.IXListViewListener {

    private XListView mResultList_lv;
    private List<GroupInfoBean> dataList;
    private GroupSearchResultAdapter mAdapter;
    /**
     * Zero-based page sent with each request. It advances after the first non-empty batch and
     * after each later batch of exactly 10.
     */
    private int resultPage;
    private String mKey;
    /**
     * Stays true until the first non-empty batch arrives. While it is true, an empty answer shows
     * the no-data view.
     */
    boolean isFrist = true;
    private ClickControlUtil clickControlUtil;
    public static final String SEARCH_KEY = "search_key";
    /**
     * Time the last request went out, passed to delayedLoad together with 1000.
     */
    private long requestTime;
    /**
     * While true, the next message goes to delayedLoad instead of being handled. It is cleared
     * after the first message and never set back.
     */
    boolean isHandleDelay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickControlUtil = new ClickControlUtil();
        init();
        initViews();
        setAdapter();
        // Runs after initViews and setAdapter, so the first answer finds the list and adapter
        // already in place.
        getListData();
    }


    private void init() {
        resultPage = 0;
        mKey = getIntent().getStringExtra(SEARCH_KEY);
        dataList = new ArrayList<>();
    }

    private void initViews() {
        mResultList_lv = (XListView) this.findViewById(R.id.result_list_lv);
        mResultList_lv.setXListViewListener(this);
        // Both pull gestures start off. Load-more is turned on only in processingMsg, when a batch
        // of 10 arrives.
        mResultList_lv.setPullRefreshEnable(false);
        mResultList_lv.setPullLoadEnable(false);
    }

    private void setAdapter() {
        mAdapter = new GroupSearchResultAdapter(this, R.layout.group_list_item);
        mAdapter.setClickControl(clickControlUtil);
        mResultList_lv.setAdapter(mAdapter);
    }

    private void getListData() {
        requestList();
    }

    private void requestList() {
        // When offline, only a toast is shown. No request or progress dialog starts, and the list
        // keeps what it had.
        if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            showProgressDialog();
            requestTime = System.currentTimeMillis();
            new SearchGroupListModelImpl(getUiHandler()).searchGroupList(new SearchGroupListParams(mKey, resultPage, false));
        } else {
            OtherUtilities.showToastText(YouXue.context, getString(R.string.is_sure_network_have_open));
        }
    }


    @Override
    public String getToolBarTitle() {
        return getResources().getString(R.string.group_add_result);
    }

    @Override
    public void goBackAction() {
        if (!clickControlUtil.checkClickLock()) {
            ViewUtil.backToOtherActivity(SearchGroupResultActivity.this);
        }
    }


    @Override
    public int getNodataType() {
        return 1;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void processingMsg(Message msg) {
        //做延时加载
        if (isHandleDelay) {
            // The first message is passed to delayedLoad with requestTime and 1000 and is not
            // handled in this call. Later messages fall through to the code below.
            OtherUtilities.delayedLoad(getUiHandler(), msg, requestTime, 1000);
            isHandleDelay = false;
            return;
        }
        // Runs for every handled message, whatever its what value.
        closeProgressDialog();
        mResultList_lv.stopLoadMore();
        switch (msg.what) {
            case 105901:
                // Example: if the first answer has 10 items, resultPage goes from 0 to 1 and
                // load-more is enabled; with 3 items it still goes to 1, but load-more stays off.
                // On later answers, 10 items advance the page again, while 4 items show the
                // all-loaded toast and disable load-more without advancing. In every non-empty
                // case the items are appended before resetDato.
                List<GroupInfoBean> groupInfoList = (List<GroupInfoBean>) msg.obj;
                if (groupInfoList != null && groupInfoList.size() > 0) {
                    if (isFrist) {
                        resultPage++;
                        isFrist = false;
                        if (groupInfoList.size() == 10) {
                            mResultList_lv.setPullLoadEnable(true);
                        }
                    } else {
                        if (groupInfoList.size() < 10) {
                            OtherUtilities.showToastText(SearchGroupResultActivity.this, "已经加载全部群");
                            mResultList_lv.setPullLoadEnable(false);
                        } else {
                            resultPage++;
                            mResultList_lv.setPullLoadEnable(true);
                        }
                    }
                    hideNoDataView();
                    dataList.addAll(groupInfoList);
                    mAdapter.resetDato(dataList);
                } else {
                    //显示空数据页面
                    if (isFrist) {
                        showNoDataView();
                    }
                }
                break;
            case 105902:
                // This branch carries a String in msg.obj, which is shown directly as a toast.
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 50002:
                // Shows a fixed string resource and leaves the list and paging state untouched.
                OtherUtilities.showToastText(this, getString(R.string.is_network_failure_to_check));
                break;
        }

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // resultPage already points at the next page, because processingMsg advanced it after the
        // last full batch.
        requestList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new model bound to the same UI handler is created only to call destroyModel.
        new SearchGroupListModelImpl(getUiHandler()).destroyModel();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
