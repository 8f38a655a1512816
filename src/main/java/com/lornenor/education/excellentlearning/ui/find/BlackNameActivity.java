/*
 * Shows the contacts returned by FindManager in a vertical RecyclerView and lets the user pick
 * among them, then hands the choice back to the caller. onCreate reads a comma-separated id
 * string, builds the views, then setAdapter fills BlackNameAdapter and preselects those ids. The
 * toolbar's finish button returns the adapter's selected names and ids with RESULT_OK. The toolbar
 * back action leaves without a result.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.ui.find.adapter.BlackNameAdapter;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlackNameActivity extends ColorStatusBarActivity {

    private RecyclerView mShowViewRv;
    private LinearLayoutManager mLinearManager;
    /**
     * Comma-separated ids from the "userids" extra, used only to preselect rows; when null or
     * empty nothing is preselected.
     */
    private String mBlackIds;
    private BlackNameAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBlackIds = getIntent().getStringExtra("userids");
        initViews();
        setAdapter();
    }

    /**
     * Must run after initViews, since it attaches the adapter to mShowViewRv.
     */
    private void setAdapter() {
        List<ContactBean> contactBeans=FindManager.getInstance().getToLetHimSeeList();
        if (null==contactBeans){
            contactBeans=new ArrayList<>(5);
        }else {
            // A null entry is placed at position 0 ahead of the contacts, so the adapter receives
            // one more item than the manager returned.
            contactBeans.add(0,null);
        }
        mAdapter=new BlackNameAdapter(contactBeans);
        mShowViewRv.setAdapter(mAdapter);
        // Because of the inserted null, a non-null but empty list from the manager reaches here
        // with size 1, so the no-friends toast appears only when the manager returned null.
        if (contactBeans.size()==0){
            OtherUtilities.showToastText(this,"您还没有好友，快去添加好友吧！");
        }else {
            if (!TextUtils.isEmpty(mBlackIds)) {
                // For example "12,34" becomes the selected ids "12" and "34"; parts are not
                // trimmed, so "12, 34" keeps the leading space in the second id.
                String[] strings = mBlackIds.split(",");
                mAdapter.setmSelectedIdList(Arrays.asList(strings));
            }
        }
    }

    private void initViews() {
        mShowViewRv = (RecyclerView) findViewById(R.id.rv_show_view);
        mLinearManager=new LinearLayoutManager(this);
        mLinearManager.setOrientation(LinearLayoutManager.VERTICAL);
        mShowViewRv.setLayoutManager(mLinearManager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_list;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "不给谁看";
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingWrap) {
        settingWrap.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View inflaterView = inflater.inflate(R.layout.item_setting_toolbar_finish, null);
        settingWrap.addView(inflaterView, layoutParams);
        TextView titleSubTv = (TextView) settingWrap.findViewById(R.id.tv_finish_title);
        titleSubTv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams titleParams = titleSubTv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        titleSubTv.setGravity(Gravity.CENTER);
        titleSubTv.setLayoutParams(titleParams);
        titleSubTv.setText("完成");
        ViewUtil.setTextSizeForViewBySizeId(titleSubTv, this, R.dimen.h5_sp);
        titleSubTv.setTextColor(getResources().getColorStateList(R.color.toolbar_setting_title_selector));
        // Finish returns the current selection to the caller instead of discarding it.
        titleSubTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(false);
            }
        });
    }

    /**
     * flag true leaves without setting a result; false writes the selection into this activity's
     * own launching intent and returns it with RESULT_OK.
     */
    private void goBack(boolean flag) {
        if (flag) {
            ViewUtil.backToOtherActivity(this);
        } else {
            final Intent intent = getIntent();
            // Result keys are "userNames" and "userIds" with a capital I, unlike the "userids" key
            // read in onCreate, so callers must read these exact names.
            intent.putExtra("userNames", mAdapter.getSelectedNameString());
            intent.putExtra("userIds", mAdapter.getSelectedIdString());
            ViewUtil.backToActivityForResult(BlackNameActivity.this, RESULT_OK, intent);
        }
    }

    /**
     * The toolbar back action takes the no-result path of goBack.
     */
    @Override
    public void goBackAction() {
        goBack(true);
    }


    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

}
