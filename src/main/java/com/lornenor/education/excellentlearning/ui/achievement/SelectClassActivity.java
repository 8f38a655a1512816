/*
 * Lists the classes for one exam in a grid and opens that exam's detail page when a cell is
 * tapped. onCreate sets up the views and calls getHttpData, which asks the model for the class
 * list of the exam id taken from the intent. The reply arrives in processingMsg, and setData
 * either fills the grid or shows the empty view. The exam title travels in the intent only so that
 * it can be forwarded on a tap.
 */
package com.lornenor.education.excellentlearning.ui.achievement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SelectClassBean;
import com.lornenor.education.excellentlearning.model.achievement.AchievementModelImpl;
import com.lornenor.education.excellentlearning.ui.achievement.adapter.SelectClassAdapter;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.List;

public class SelectClassActivity extends ColorStatusBarActivity {
    /**
     * Intent extra key for the exam id; jump2Me writes it and getHttpData reads it into mGId.
     */
    public static final String ID = "id";
    private AchievementModelImpl mAchievementModelImpl;
    private ClickControlUtil mClickControlUtil;
    private StationaryGridView mSelectClassGridView;
    private SelectClassAdapter mSelectClassAdapter;
    /**
     * Exam id read from the intent in getHttpData; the grid's click listener reuses it, and it is
     * set during onCreate, before any cell can be tapped.
     */
    private String mGId;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClickControlUtil = new ClickControlUtil();
        initTabView();
        initViews();
        getHttpData();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "选择班级";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_class_layout;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    private void getHttpData() {
        // The model is created here with the UI handler rather than in onCreate, so getHttpData
        // must run before any other use of the model.
        mAchievementModelImpl = new AchievementModelImpl(getUiHandler());
        mGId = getIntent().getStringExtra(ID);
        // The id is checked before the network, so a missing id shows the no-data view even when
        // offline.
        if (!TextUtils.isEmpty(mGId)){
            if (NetworkUtil.isNetworkAvaliable(this)){
                showLoadingDialog();
                mAchievementModelImpl.getClassList(mGId);
            }else {
                showEmptyView(1);
            }
        }else {
            showEmptyView(0);
        }
    }

    /**
     * Callers pass the exam id and title; the title is stored under cjxq_title and is read back
     * only when a cell is tapped.
     */
    public static void jump2Me(Activity activity,String id,String title) {
        Bundle bundle = new Bundle();
        bundle.putString(ID,id);
        bundle.putString("cjxq_title",title);
        ViewUtil.jumpToOtherActivity(activity, SelectClassActivity.class, bundle);
    }

    private void initTabView() {
        mSelectClassGridView = (StationaryGridView)findViewById(R.id.select_class_grid_view);

        mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        mNoDataIv = (ImageView) findViewById(R.id.no_data_iv);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);

        // The tapped position i is not read: each cell opens AchievementInfoActivity with the same
        // exam id and the title from the intent.
        mSelectClassGridView.setOnItemClickListener((adapterView, view, i, l) -> {
            if (!mClickControlUtil.checkClickLock()) {
                AchievementInfoActivity.jump2Me(SelectClassActivity.this,mGId,getIntent().getStringExtra("cjxq_title"));
            }
        });
    }

    private void initViews() {
        mSelectClassAdapter = new SelectClassAdapter(this,R.layout.item_select_class_layout);
        mSelectClassGridView.setAdapter(mSelectClassAdapter);
    }

    private void setData(List<SelectClassBean> listData) {
        // The adapter's data is replaced with this list rather than appended, as this screen has
        // no paging.
        if (listData != null && listData.size()>0){
            mSelectClassAdapter.resetDato(listData);
            mSelectClassGridView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
        }else {
            showEmptyView(0);
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Closes the loading dialog for every message, then handles only the class-list and error
        // codes.
        closeLoadingDialog();
        switch (msg.what){
            // 班级列表数据返回
            case 108407:
                // The cast is unchecked, so a message with this code must carry a list of
                // SelectClassBean.
                List<SelectClassBean> listData = (List<SelectClassBean>) msg.obj;
                setData(listData);
                break;
            // 业务数据出错
            case 108408:
                OtherUtilities.showToastText(this,getString(R.string.error_biz_info));
                break;
        }
    }


    /**
     * function：显示空数据，type 0代表网络正常没数据，1代表网络断开
     */
    public void showEmptyView(int type) {
        // As in the exam list, any type hides the grid, and types other than 0 or 1 leave the icon
        // and text unchanged.
        mSelectClassGridView.setVisibility(View.GONE);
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
