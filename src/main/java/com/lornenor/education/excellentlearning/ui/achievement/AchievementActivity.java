/*
 * Shows, in a grid, the school years that have scores for the class selected in shared
 * preferences. onCreate wires the views and starts the load. processingMsg turns 108401 into the
 * grid, or 108402 and empty results into the no-data view. A missing network shows a separate
 * empty state without any request. Tapping a year opens AchievementListActivity for it, with
 * ClickControlUtil keeping fast repeated taps from opening several screens.
 */
package com.lornenor.education.excellentlearning.ui.achievement;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.model.achievement.AchievementModelImpl;
import com.lornenor.education.excellentlearning.ui.achievement.adapter.SchoolYearAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.List;

/**
 * 成绩：所选班级有成绩的学年，点一个学年进入该学年的考试列表。
 */
public class AchievementActivity extends ColorStatusBarActivity {
    private AchievementModelImpl mModel;
    private SchoolYearAdapter mAdapter;
    private GridView mGridView;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    private ClickControlUtil mClickControlUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new AchievementModelImpl(getUiHandler());
        mClickControlUtil = new ClickControlUtil();
        mGridView = findViewById(R.id.achievement_school_year_gv);
        mNoDataLayout = findViewById(R.id.no_data_layout);
        mNoDataIv = findViewById(R.id.no_data_iv);
        mNoDataTv = findViewById(R.id.no_data_tv);
        mAdapter = new SchoolYearAdapter(this, R.layout.item_school_year);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            // The screen opens only when checkClickLock returns false, which stops a double tap
            // from launching two list screens.
            if (!mClickControlUtil.checkClickLock()) {
                AchievementListActivity.jump2Me(this, mAdapter.getItem(position), false);
            }
        });
        getHttpData();
    }

    private void getHttpData() {
        // Without a network, no loading dialog is shown and no request is made; the network-error
        // state (type 1) appears directly.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            mModel.getSchoolYearList(UserStateUtil.getSelectedClassIdBySp());
        } else {
            showEmptyView(1);
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The dialog is closed for every message, including codes this switch ignores.
        closeLoadingDialog();
        switch (msg.what) {
            case 108401: {
                // The model is expected to put a List of year strings in obj; the cast is
                // unchecked.
                List<String> years = (List<String>) msg.obj;
                // A null list and an empty list both fall through to the no-data state (type 0).
                if (years != null && years.size() > 0) {
                    mAdapter.resetDato(years);
                    mGridView.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.GONE);
                } else {
                    showEmptyView(0);
                }
                break;
            }
            // On failure the screen shows a toast and also the no-data view, so the grid is never
            // left showing stale years.
            case 108402:
                OtherUtilities.showToastText(this, getString(R.string.error_biz_info));
                showEmptyView(0);
                break;
            default:
                break;
        }
    }

    /**
     * type 0 没有数据，1 网络断开
     */
    private void showEmptyView(int type) {
        // Every empty state hides the grid first; only type 0 gets the no-data icon and text, and
        // any other value gets the network-error pair.
        mGridView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        if (type == 0) {
            mNoDataIv.setImageResource(R.mipmap.no_data_icon);
            mNoDataTv.setText("这里啥也没有(⊙ω⊙)");
        } else {
            mNoDataIv.setImageResource(R.mipmap.ic_no_network);
            mNoDataTv.setText(getString(R.string.netstate_error_info));
        }
    }

    @Override
    protected void onDestroy() {
        // The model is destroyed before super.onDestroy so pending requests are cancelled while
        // the activity is still alive.
        mModel.destroyModel();
        super.onDestroy();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "成绩";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_achievement;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
