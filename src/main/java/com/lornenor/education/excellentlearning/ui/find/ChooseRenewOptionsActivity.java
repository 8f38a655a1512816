/*
 * Loads the renew options for a module passed in the launching intent, lets the user pick one, and
 * submits an order for the chosen price. SelectPayModelImpl loads the options and
 * ConfrimOrderModelImpl creates the order; both are bound to the UI handler and reply as messages
 * to processingMsg, which fills the header and list or opens OrderDetailActivity. currentPosition
 * holds the chosen row, set by list clicks and read on submit. A receiver registered in onCreate
 * and unregistered in onDestroy lets a broadcast close this screen.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.OrdersBean;
import com.lornenor.education.excellentlearning.entity.RenewOptionsBean;
import com.lornenor.education.excellentlearning.entity.RenewOptionsListBean;
import com.lornenor.education.excellentlearning.entity.httpparams.RenewOptionsParams;
import com.lornenor.education.excellentlearning.ui.find.adapter.RenewOptionsAdapter;
import com.lornenor.education.excellentlearning.ui.mine.OrderDetailActivity;
import com.lornenor.education.excellentlearning.ui.widget.CustomListView;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.mall.model.ConfrimOrderModelImpl;
import com.lornenor.education.mall.model.SelectPayModelImpl;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseRenewOptionsActivity extends ColorStatusBarActivity {

    private CustomListView mCustomListView;
    private SimpleDraweeView mPhotoSdv;
    private TextView mTitleTv;
    private TextView mContentOneTv;
    private TextView mContentTwoTv;
    private TextView mContentThreeTv;
    private TextView mSubmitOrder;
    private ClickControlUtil mClickControlUtil;
    private SelectPayModelImpl mModel;
    /**
     * Starts empty and is replaced by the model's list once options arrive; item clicks and submit
     * do nothing with it while it is empty.
     */
    private List<RenewOptionsListBean> mRenewOptionsList = new ArrayList<>();
    private RenewOptionsAdapter mAdapter;
    /**
     * Index into mRenewOptionsList of the chosen option; defaults to the first row and is not
     * reset when a new list arrives.
     */
    private int currentPosition = 0;
    private AppModuleBean mAppModuleBean;

    /**
     * Listens for the "renewoptionsfinish" broadcast and closes this screen when it arrives.
     */
    private FinishSelfReceiver mReceiver;
    private ConfrimOrderModelImpl mConfrimOrderModelImpl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_renew_options;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "提交订单";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the null check reuses an existing
        // receiver instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("renewoptionsfinish");
        if (mReceiver == null) {
            mReceiver = new FinishSelfReceiver();
        }
        this.registerReceiver(mReceiver, intentFilter);
        mClickControlUtil = new ClickControlUtil();
        // Both models report through getUiHandler, which is how their results reach processingMsg.
        mModel = new SelectPayModelImpl(this, getUiHandler());
        mConfrimOrderModelImpl=new ConfrimOrderModelImpl(getUiHandler());
        initViews();
        initData();
    }

    private void initData() {
        mAppModuleBean = getIntent().getParcelableExtra("moduleBean");
        // Options are requested only for a module whose mModuleType is 3; for a missing bean or
        // any other type nothing loads and the submit button stays disabled.
        if (mAppModuleBean != null && mAppModuleBean.mModuleType == 3) {
            showLoadingDialog();
            mModel.getRenewOptions(new RenewOptionsParams(mAppModuleBean.mWebUrl));
        }
    }

    private void initViews() {
        mCustomListView = (CustomListView) findViewById(R.id.listview);
        mPhotoSdv = (SimpleDraweeView) findViewById(R.id.sdv_photo);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mContentOneTv = (TextView) findViewById(R.id.tv_content_one);
        mContentTwoTv = (TextView) findViewById(R.id.tv_content_two);
        mContentThreeTv = (TextView) findViewById(R.id.tv_content_three);
        mSubmitOrder = (TextView) findViewById(R.id.tv_submit);
        // Stays disabled until the options reply (201726) arrives, so no order can be submitted
        // before there is a price to use.
        mSubmitOrder.setEnabled(false);
        mSubmitOrder.setOnClickListener(this);
        mAdapter = new RenewOptionsAdapter(this);
        mCustomListView.setAdapter(mAdapter);
        mCustomListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mRenewOptionsList != null && mRenewOptionsList.size() > 0) {
                // The position is stored and the adapter marks that row checked;
                // notifyDataSetChanged is needed for the check mark to move on screen.
                this.currentPosition = position;
                mAdapter.setChecked(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When checkClickLock reports a lock the tap is dropped before any network check or
        // request.
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_submit:
                // Without a network the tap ends with a toast and no loading dialog.
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this, getString(R.string.no_network));
                    return;
                }
                showLoadingDialog();
                if (mRenewOptionsList != null && mRenewOptionsList.size() > 0) {
                    // The order is built from the priceid of the row at currentPosition, for
                    // example the first option when the user never tapped a row.
                    mConfrimOrderModelImpl.createRenewOrder(mRenewOptionsList.get(currentPosition).priceid);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed for every reply, success or error, before dispatching on
        // msg.what.
        closeLoadingDialog();
        switch (msg.what) {
            // no renew options available
            case 201727:
                OtherUtilities.showToastText(this, getResources().getString(R.string.serve_error_tip));
                break;
            // renew options loaded
            case 201726:
                mSubmitOrder.setEnabled(true);
                RenewOptionsBean renewOptionsBean = (RenewOptionsBean) msg.obj;
                mTitleTv.setText(renewOptionsBean.mTitle);
                mPhotoSdv.setImageURI(Uri.parse(renewOptionsBean.mIcon));
                // The three content lines are filled only when the list has at least three
                // entries; with fewer, all three keep their layout text.
                if (renewOptionsBean.mContentList != null && renewOptionsBean.mContentList.size() > 2) {
                    mContentOneTv.setText(renewOptionsBean.mContentList.get(0));
                    mContentTwoTv.setText(renewOptionsBean.mContentList.get(1));
                    mContentThreeTv.setText(renewOptionsBean.mContentList.get(2));
                }
                // The model holds the option list; this field and the adapter are pointed at it so
                // clicks and submit index the same data that is shown.
                mRenewOptionsList = mModel.getListData();
                mAdapter.setListData(mRenewOptionsList);
                break;
            // order created
            case 200819:
                Bundle bundle = new Bundle();
                bundle.putParcelable("mAppModuleBean",mAppModuleBean);
                bundle.putParcelable("order_detail_bean", (OrdersBean) msg.obj);
                // The order detail screen gets both the module and the created order, under the
                // keys "mAppModuleBean" and "order_detail_bean".
                ViewUtil.jumpToOtherActivity(ChooseRenewOptionsActivity.this, OrderDetailActivity.class, bundle);
                break;
            default:
                // Any other message code is shown as a server error.
                OtherUtilities.showToastText(this, getString(R.string.serve_error_tip));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registration in onCreate; both models are then torn down along with the
        // activity.
        unregisterReceiver(mReceiver);
        mModel.destroyModel();
        mConfrimOrderModelImpl.destroyModel();
    }


    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    public class FinishSelfReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast closes this screen through the same helper used for going
            // back.
            ViewUtil.backToOtherActivity(ChooseRenewOptionsActivity.this);
        }

    }
}
