/*
 * Lists the user's saved addresses and, when opened for a result, lets the caller pick one. Data
 * is requested twice, first from local storage and then from the server; each reply reaches
 * processingMsg through the UI handler, and setListData rebuilds mShownList from the model's list,
 * showing either the list or the empty layout. The add button opens AddressCreateUpdateActivity
 * for up to 20 entries, and a successful save there triggers a local reload. Ids reported as
 * deleted are collected and returned to the caller on exit in for-result mode.
 */
package com.lornenor.education.mall.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.photo.adapter.AlbumCommonAdapter;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.mall.entity.AddressData;
import com.lornenor.education.mall.model.AddressManagerModelImpl;
import com.lornenor.education.mall.model.IMall;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

import java.util.ArrayList;

public class AddressManagerActivity extends ColorStatusBarActivity {

    public static final int ADDRESS_MANAGER_REQUEST_CODE = 1001;
    /**
     * Result code for a tapped address, which is returned under ADDRESS_MANAGER_RESULT_KEY.
     */
    public static final int ADDRESS_MANAGER_CHOICE_RESULT_CODE = 1002;
    /**
     * Result code for leaving in for-result mode; the same key then carries the deleted ids.
     */
    public static final int ADDRESS_MANAGER_BACK_RESULT_CODE = 1003;
    public static final String ADDRESS_MANAGER_RESULT_KEY = "resultData";

    private IMall.IAddressMangaer mListModel;
    private AlbumCommonAdapter mAdapter;
    /**
     * Copy of the model's list that backs the adapter; item taps index into it, so it must match
     * what the adapter shows.
     */
    private ArrayList<BaseListData> mShownList = new ArrayList<BaseListData>();
    /**
     * Ids from delete messages joined with commas, and null until the first delete.
     */
    private String mDeletedIds;
    private ListView mAddrListXlv;
    private TextView mAddBtnTv;
    private LinearLayout mNoDataLayout;

    public static void jumpToAddressManagerActivity(Activity activity) {
        Bundle bundle = new Bundle();
        // With isForResult false, taps on list items do nothing and going back returns no data.
        bundle.putBoolean("isForResult", false);
        ViewUtil.jumpToOtherActivity(activity, AddressManagerActivity.class, bundle);
    }

    public static void jumpToAddressMngActivityForResult(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForResult", true);
        ViewUtil.jumpToOherActivityForResult(activity, AddressManagerActivity.class, bundle, ADDRESS_MANAGER_REQUEST_CODE);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 2131427831;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initViews();
        getData();
    }

    private void init() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mAdapter = new AlbumCommonAdapter();
        mListModel = new AddressManagerModelImpl(getUiHandler());
    }

    private void initViews() {
        mAddrListXlv = (ListView) findViewById(R.id.addr_mng_listview);
        mAddBtnTv = (TextView) findViewById(R.id.addr_mng_add_btn);
        mNoDataLayout = (LinearLayout) findViewById(R.id.address_manager_nodata_layout);

        TextView tvNoMessage = (TextView) mNoDataLayout.findViewById(R.id.common_no_data_tv);
        tvNoMessage.setText("这里啥也没有(⊙ω⊙)");
        ImageView tvMessageIcon = (ImageView) mNoDataLayout.findViewById(R.id.common_no_data_iv);
        tvMessageIcon.setImageResource(2131559160);
        mNoDataLayout.setVisibility(View.GONE);

        mAddrListXlv.setAdapter(mAdapter);

        mAddBtnTv.setOnClickListener(this);
        mAddBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Caps the list at 20 addresses, using the same string resource the create screen
                // shows for message 200215.
                if (mAdapter.getCount() >= 20) {
                    OtherUtilities.showToastText(AddressManagerActivity.this, getString(2131690686));
                } else {
                    // Passes the current count, so that with an empty list the new address is
                    // forced to be the default.
                    AddressCreateUpdateActivity.jumpToCreateUpdateAddrForResult(AddressManagerActivity.this, mAdapter.getCount(), true, null);
                }
            }
        });
        // Item selection is wired up only when the caller expects a result.
        if (getIntent().getExtras().getBoolean("isForResult")) {
            mAddrListXlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent result = new Intent();
                    // Each row is a BaseListData whose first mList element is the AddressData that
                    // goes back to the caller.
                    Object object = mShownList.get(i).mList.get(0);
                    result.putExtra(ADDRESS_MANAGER_RESULT_KEY, (AddressData) object);
                    ViewUtil.backToActivityForResult(AddressManagerActivity.this, ADDRESS_MANAGER_CHOICE_RESULT_CODE, result);
                }
            });
        }
    }

    /**
     * Local data is requested first, so stored addresses can show before the server replies.
     */
    private void getData() {
        mListModel.getAddressDataFromLocal();
        mListModel.getAddressDataFromeServer();
    }

    public IMall.IAddressMangaer getModel() {
        return mListModel;
    }

    /**
     * A non-empty list replaces the shown rows with a copy. An empty list clears the rows and
     * shows the empty layout only when from is 0 or there is no network. For example, an empty
     * reply with from 1 and the network up leaves the current rows in place.
     */
    private void setListData(int from) {
        ArrayList<BaseListData> list = mListModel.getListData();
        if (null != list && list.size() > 0) {
            mAddrListXlv.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            mShownList = new ArrayList<BaseListData>(list);
            mAdapter.setListData(mShownList);
        } else {
            if (from == 0 || !NetworkUtil.isNetworkAvaliable(this)) {
                mShownList = new ArrayList<BaseListData>();
                mAdapter.setListData(new ArrayList<BaseListData>());
                mAddrListXlv.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message closes the loading dialog; 200214 then opens it again.
        closeLoadingDialog();
        switch (msg.what) {
            case 200201:
                setListData(msg.arg1);
                break;
            case 200202:
                // The toast text is chosen from the count before setListData runs, so it reflects
                // the rows shown before this reply.
                String str = mAdapter.getCount() == 0 ? getString(2131690683) : getString(2131690696);
                setListData(msg.arg1);
                OtherUtilities.showToastText(this, str);
                break;
            case 200203:
                OtherUtilities.showToastText(this, getString(2131690679));
                // Example: deletes of "12" and then "15" give "12,15".
                if (CheckUtils.stringIsEmpty(mDeletedIds)) {
                    mDeletedIds = (String) msg.obj;
                } else {
                    mDeletedIds = mDeletedIds + "," + (String) msg.obj;
                }
                // After a delete, both sources are reloaded so the list reflects the removal.
                mListModel.getAddressDataFromLocal();
                mListModel.getAddressDataFromeServer();
                break;
            case 200204:
                OtherUtilities.showToastText(this, getString(2131690678));
                break;
            case 200205:
                OtherUtilities.showToastText(this, getString(2131690694));
                // Called with 1, so an empty list with the network up leaves the shown rows
                // untouched.
                setListData(1);
                break;
            case 200206:
                OtherUtilities.showToastText(this, getString(2131690693));
                break;
            case 200209:
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            case 200210:
                OtherUtilities.showToastText(this, getString(2131689700));
                break;
            case 200214:
                showLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful save in the create/update screen triggers the reload, and only from
        // local data.
        if (requestCode == AddressCreateUpdateActivity.ADDRESS_MANAGER_REQUEST_CODE
                && resultCode == AddressCreateUpdateActivity.ADDRESS_MANAGER_RESULT_CODE) {
            mListModel.getAddressDataFromLocal();
        }
    }

    @Override
    public String getToolBarTitle() {
        return getString(2131690684);
    }

    @Override
    public void goBackAction() {
        // In for-result mode, leaving always returns ADDRESS_MANAGER_BACK_RESULT_CODE with the
        // collected ids, which are null if nothing was deleted.
        if (getIntent().getExtras().getBoolean("isForResult")) {
            Intent delete = new Intent();
            delete.putExtra(ADDRESS_MANAGER_RESULT_KEY, mDeletedIds);
            ViewUtil.backToActivityForResult(AddressManagerActivity.this, ADDRESS_MANAGER_BACK_RESULT_CODE, delete);
        } else {
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both the hardware back key and the toolbar back action go through goBackAction.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The model was built with this activity's UI handler in init, so it is released here.
        mListModel.destoryModel();
        super.onDestroy();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
