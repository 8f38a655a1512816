/*
 * Lists lesson subjects by showing the locally stored list first, then replacing it with the
 * server's list when a network is available. onCreate shows a progress dialog and asks
 * PreAssistantModelImpl for local data; the model's replies arrive as messages in processingMsg,
 * where the local reply may start the server request. refreshDatas switches between the list and
 * the empty view according to the current mSubjectNames.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.PrepareAssistantBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.prepareclass.PreAssistantModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.adapter.PrepareAssistantAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.List;

/**
 * 备课助手
 */

public class PrepareAssistantActivity extends ColorStatusBarActivity {

    /**
     * Pull to refresh and load more are both turned off, so the list is only filled from
     * processingMsg.
     */
    private XListView mListView;
    private PrepareAssistantAdapter mAdapter;
    private List<PrepareAssistantBean> mSubjectNames;
    private EmptyView mNoDataLy;
    private LinearLayout mMainLayout;
    private PreAssistantModelImpl mModel;
    private ClickControlUtil mClickControlUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setAdapter();
        //先读取本地的内容
        showProgressDialog();
        mModel.getDataFromLocal(null);
    }

    /**
     * Asks the model for the subject list using api type GET_LESSON_SUBJECT; the result arrives as
     * 102702 or 102703.
     */
    private void LoadServerData() {
        CommonParams params = new CommonParams();
        params.setApiType(HttpType.GET_LESSON_SUBJECT);
        params.setUrl("/3.1.6/getLessonSubject.do");
        mModel.getDataFromServer(params);
    }

    private void refreshDatas() {
        // With no subjects, the empty view replaces the whole main layout and the adapter keeps
        // its previous rows.
        if (mSubjectNames != null && mSubjectNames.size() > 0) {
            mMainLayout.setVisibility(View.VISIBLE);
            mNoDataLy.setVisibility(View.GONE);
            mAdapter.resetDato(mSubjectNames);
        } else {
            mMainLayout.setVisibility(View.GONE);
            mNoDataLy.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        mClickControlUtil = new ClickControlUtil();
        // The model is built with the UI handler, so its replies reach processingMsg.
        mModel = new PreAssistantModelImpl(getUiHandler());
        mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mNoDataLy = (EmptyView) findViewById(R.id.no_data_lay);
        mNoDataLy.setShowOrHideImg(true);
        mNoDataLy.setImageResource(R.drawable.icon_no_data_default);
        mNoDataLy.setText(getString(R.string.pre_subject_no_data_text));
        mNoDataLy.setTextColor(getResources().getColor(R.color.color_808080));
        mListView = (XListView) findViewById(R.id.local_listview);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setFooterDividersEnabled(false);
    }


    private void setAdapter() {
        mAdapter = new PrepareAssistantAdapter(this, R.layout.item_pre_subject);
        mAdapter.setmClickControlUtil(mClickControlUtil);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // The model is released before the base activity is torn down.
        mModel.destroyModel();
        super.onDestroy();
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // Local data has loaded. Cached subjects are shown at once; the server is then asked
            // for a fresh list whenever a network exists.
            case 102701:
                mSubjectNames = mModel.getList();
                if (mSubjectNames.size() > 0) {
                    closeProgressDialog();
                    refreshDatas();
                }
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    LoadServerData();
                } else {
                    // Offline with nothing cached: the dialog closes, the empty view shows and the
                    // user is told the network is out.
                    if (mSubjectNames.size() == 0) {
                        closeProgressDialog();
                        refreshDatas();
                        OtherUtilities.showToastText(this, getString(R.string.network_out));
                    }
                }
                break;
            // Server data replaces the list whether it is empty or not.
            case 102702:
                closeProgressDialog();
                mSubjectNames = mModel.getList();
                refreshDatas();
                break;
            case 102703:
                closeProgressDialog();
                // The error text is shown and the view refreshed only when the model supplied a
                // message; otherwise only the dialog closes.
                if (msg.obj != null) {
                    OtherUtilities.showToastText(this, (String) msg.obj);
                    refreshDatas();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ui_prepare_assistant_activity;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "备课助手";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
