/*
 * Lists mall information entries fetched from the server. onCreate builds the adapter and the
 * model, then checks the network. When offline it hides the list and shows the no-data view; when
 * online it shows a loading dialog and starts the fetch. The model posts its result to the UI
 * handler, and processingMsg closes the dialog and then fills the adapter or reports the failure.
 * onDestroy releases the model.
 */
package com.lornenor.education.mall.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.ui.photo.adapter.AlbumCommonAdapter;
import com.lornenor.education.mall.model.IMall;
import com.lornenor.education.mall.model.MallAboutModelImpl;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

public class MallAboutActivity extends ColorStatusBarActivity {
	private ListView mDataListLv;
	private AlbumCommonAdapter mAdapter;
	private IMall.IMallAbout mMallAboutModel;
	public MallAboutActivity() {
	}
	public static void jumpToMallAboutActivity(Activity activity) {
		ViewUtil.jumpToOtherActivity(activity, MallAboutActivity.class);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
		// The views and the model must exist before the network check, because both branches use
		// either mDataListLv or mMallAboutModel.
		initDataView();
		if (!NetworkUtil.isNetworkAvaliable(this)) {
			OtherUtilities.showToastText(this,getString(R.string.shop_nonetwork));
			mDataListLv.setVisibility(View.GONE);
			showNoDataView();
		} else {
			showLoadingDialog();
			mMallAboutModel.getDataFromServer();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMallAboutModel.destoryModel();
	}
	private void initDataView() {
		mAdapter = new AlbumCommonAdapter();
		// The model receives this activity's UI handler so that its results arrive as messages in
		// processingMsg.
		mMallAboutModel = new MallAboutModelImpl(getUiHandler());
		mDataListLv = (ListView) findViewById(R.id.lv_mall_about_data_list);
		mDataListLv.setAdapter(mAdapter);
	}
	private void setData(){
		// The adapter takes the list the model holds once the fetch has reported success.
		mAdapter.setListData(mMallAboutModel.getListData());
	}
	@Override
	public void processingMsg(Message msg) {
		// The dialog is closed for every message, even unrecognised codes, so it cannot stay on
		// screen after the model answers.
		closeLoadingDialog();
		switch (msg.what) {
			// Code 201101 fills the list from the model. Code 201102 shows a load-failure toast
			// and the no-data view.
			case 201101:
				setData();
				break;
			case 201102:
				OtherUtilities.showToastText(this,getString(R.string.describe_load_data_failed));
				showNoDataView();
				break;
			default:
				break;
		}
	}

	@Override
	public String getToolBarTitle() {
		return getString(R.string.mall_about);
	}

	@Override
	public ColorStatusBarActivity getChildActivity() {
		return null;
	}

	@Override
	public boolean isUseUnifiedToolBar() {
		return true;
	}

	@Override
	public boolean isUseNoDataView() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mall_about;
	}

	@Override
	public int getNodataType() {
		return 1;
	}
}
