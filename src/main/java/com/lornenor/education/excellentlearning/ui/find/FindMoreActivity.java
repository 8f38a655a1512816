/*
 * Shows a paged list of apps of type "4" from the server, first filled from locally stored
 * resources. getHttpApplist and onLoadMore ask AppModelImpl for page mPage, and the replies arrive
 * on the UI handler in processingMsg. A non-empty reply is appended to mAllList and advances
 * mPage, and pull-up loading is enabled only when a full page came back. Tapping a row opens
 * AppInfoActivity for a result, and the app IDs it returns mark matching rows as added. onCreate
 * must run initViews before setAdapter, because the adapter and the first request use the model
 * and list view created there.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.entity.httpparams.HotAppListParams;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.operator.find.AppOperator;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.find.adapter.FindMoreAdapter;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FindMoreActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {

    /**
     * Request code used when opening AppInfoActivity; onActivityResult handles only results that
     * carry this code.
     */
    public static final int APP_DETAIL_REQUEST_CODE = 1;

    private XListView mShowDataIv;

    private LinearLayout mNoDataLayout;

    private TextView mNoDataTv;

    private ImageView mNoDataIv;

    /**
     * App type string sent with every list request, including load-more requests.
     */
    private static final String ALL_APP_TYPE = "4";

    private FindMoreAdapter mAdapter;

    /**
     * Network results gathered across pages; cleared when page 0 arrives, bound to the adapter and
     * checked by isNoDate.
     */
    private List<ResourcesBean> mAllList;

    private AppOperator mAppOperator = new AppOperator();

    private Handler mHandler;

    /**
     * Server page size; a reply shorter than this is taken as the last page, so pull-up loading is
     * switched off.
     */
    private static final int PAGE_NUM = 15;

    /**
     * Zero-based index of the next page to request, raised only after a non-empty reply; after two
     * full replies of 15 it is 2.
     */
    private int mPage = 0;

    /**
     * Row last tapped; until it is set, onActivityResult ignores detail results.
     */
    private ResourcesBean mListRb;

    private AppModelImpl mAppModelImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setAdapter sends the first request, so processingMsg always has a list to
        // append to.
        mAllList = new ArrayList<ResourcesBean>();
        initViews();
        setAdapter();
        addListeners();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return 2131427929;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(2131690654);
    }

    private void setAdapter() {
        // mAppModelImpl is built in initViews, which is why initViews must run first.
        mAdapter = new FindMoreAdapter(this, 2131428079, mAppModelImpl);
        mShowDataIv.setAdapter(mAdapter);
        // Stored data is shown at once, then replaced when network page 0 arrives and resetDato
        // binds mAllList.
        getdata();
        getHttpApplist();
    }

    private void initViews() {
        // The model posts its replies to this handler, which delivers them to processingMsg.
        mHandler = getUiHandler();
        mAppModelImpl = new AppModelImpl(mHandler);
        mShowDataIv = (XListView) findViewById(R.id.search_list_dataIv);
        mNoDataLayout = (LinearLayout) findViewById(R.id.no_datalayout);
        mNoDataTv = (TextView) mNoDataLayout.findViewById(R.id.no_data_title);
        mNoDataIv = (ImageView) mNoDataLayout.findViewById(R.id.no_data_iv);
        mNoDataIv.setImageResource(2131559160);
        mNoDataTv.setText(getString(2131690438));
        // The empty view stays hidden until the first reply; pull-up loading stays off until a
        // full page proves more may exist, and pull-to-refresh is off because onRefresh does
        // nothing.
        mNoDataLayout.setVisibility(View.GONE);
        mShowDataIv.setPullLoadEnable(false);
        mShowDataIv.setPullRefreshEnable(false);
        mShowDataIv.setXListViewListener(this);
    }

    private void addListeners() {
        mShowDataIv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
                    // List positions run one ahead of the adapter's source list, so the tapped
                    // bean is read at position - 1.
                    mListRb = mAdapter.getSourceList().get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("appid", mListRb.mID);
                    bundle.putString("apptype", AppInfoActivity.APP_RESPONCE_TYPE_MORE);
                    ViewUtil.jumpToOherActivityForResult(FindMoreActivity.this, AppInfoActivity.class, bundle, APP_DETAIL_REQUEST_CODE);
                } else {
                    OtherUtilities.showToastText(YouXue.context, getString(2131689700));
                }
            }
        });
    }

    public void getHttpApplist() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showProgressDialog();
            mAppModelImpl.getHotAppList(new HotAppListParams(ALL_APP_TYPE, mPage));
        } else {
            OtherUtilities.showToastText(this, getString(2131689700));
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply closes both dialogs, whichever of them was shown.
        closeLoadingDialog();
        closeProgressDialog();
        switch (msg.what) {
            // List reply whose obj is a List of ResourcesBean; a null or empty list leaves
            // mAllList and mPage unchanged but still refreshes the empty view.
            case 106709:
                List<ResourcesBean> resourceBeenList = (List<ResourcesBean>) msg.obj;
                if (resourceBeenList != null) {
                    if (resourceBeenList.size() > 0) {

                        // Page 0 replaces everything held, while later pages append.
                        if (mPage == 0) {
                            mAllList.clear();
                        }
                        mAllList.addAll(resourceBeenList);
                        mAdapter.resetDato(mAllList);
                        mPage++;
                        // A reply of 15 items enables the next pull-up; a reply of 9 disables it.
                        if (resourceBeenList.size() < PAGE_NUM) {
                            mShowDataIv.setPullLoadEnable(false);
                        } else {
                            mShowDataIv.setPullLoadEnable(true);
                        }
                    }
                }
                isNoDate();
                break;
            case 106710:
                OtherUtilities.showToastText(FindMoreActivity.this, (String) msg.obj);
                break;
            // Reply carrying one added app: it is flagged mIsadd = 1, stored through AppOperator,
            // and put in place of any mAllList entry with the same mAppname before the list is
            // redrawn.
            case 106703:
                ResourcesBean obj = (ResourcesBean) msg.obj;
                List<ResourcesBean> list = new ArrayList<ResourcesBean>();
                obj.mIsadd = 1;
                list.add(obj);
                mAppOperator.insertResourceList(list);
                for (int i = 0; i < mAllList.size(); i++) {
                    if (mAllList.get(i).mAppname.equals(obj.mAppname)) {
                        mAllList.remove(i);
                        mAllList.add(i, obj);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 106704:
                OtherUtilities.showToastText(FindMoreActivity.this, (String) msg.obj);
                break;
        }
    }

    public void getdata() {
        // Stored resources are shown only when the list is non-empty, and they are never copied
        // into mAllList.
        List<ResourcesBean> resourcesBeenlist = mAppOperator.getResourceList(null, 1);
        if (resourcesBeenlist != null) {
            if (resourcesBeenlist.size() > 0) {
                mAdapter.resetDato(resourcesBeenlist);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            mAppModelImpl.getHotAppList(new HotAppListParams(ALL_APP_TYPE, mPage));
            // Pull-up stays off while this request is pending; processingMsg turns it back on only
            // for a full page, so repeated pulls can't send the same page twice.
            mShowDataIv.setPullLoadEnable(false);
        } else {
            OtherUtilities.showToastText(this, getString(2131689700));
        }
    }

    /**
     * Shows the empty layout instead of the list when mAllList is null or has no items.
     */
    private void isNoDate() {
        if (mAllList != null) {
            if (mAllList.size() > 0) {
                mNoDataLayout.setVisibility(View.GONE);
                mShowDataIv.setVisibility(View.VISIBLE);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mShowDataIv.setVisibility(View.GONE);
            }
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mShowDataIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FindMoreActivity.APP_DETAIL_REQUEST_CODE && mListRb != null) {
            // App IDs returned by AppInfoActivity; for example, ["12"] sets mIsadd = 1 on the row
            // whose mID is "12", and then the list is rebound.
            List<String> appids = data.getStringArrayListExtra(AppInfoActivity.APP_RESPONCE_CODE);
            if (appids != null) {
                if (appids.size() > 0) {
                    for (int j = 0; j < appids.size(); j++) {
                        for (int i = 0; i < mAllList.size(); i++) {
                            if (mAllList.get(i).mID.equals(appids.get(j))) {
                                mAllList.get(i).mIsadd = 1;
                            }
                        }
                    }
                    mAdapter.resetDato(mAllList);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the model created in initViews once the screen is destroyed.
        if (null != mAppModelImpl) {
            mAppModelImpl.destroyModel();
        }
    }
}
