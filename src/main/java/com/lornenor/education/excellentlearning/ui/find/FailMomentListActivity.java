/*
 * Shows the current user's failed posts, either personal or for one class depending on the
 * "classid" extra, and opens a detail screen when one is tapped. initData reloads the list on each
 * onResume and on every moment event, and closes the screen once the list is empty. One
 * ClickControlUtil is shared with the adapter and checked before item taps and back navigation.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.ui.find.adapter.FailMomentListAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class FailMomentListActivity extends ColorStatusBarActivity{
    private List<MonentBaseBean> mFailMomentList;
    private XListView mFailMomentListView;
    private FailMomentListAdapter mAdapter;
    private ClickControlUtil mClickControlUtil;
    /**
     * 1 when no class id was passed (personal posts), 2 otherwise (class posts). These match the
     * mType values CreateMomentActivity writes.
     */
    private int mType=0;
    private String mClassId;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClassId=getIntent().getStringExtra("classid");
        if(TextUtils.isEmpty(mClassId)){
            mType=1;
        }else{
            mType=2;
        }
        mClickControlUtil=new ClickControlUtil();
        initViews();
        setAdapter();

    }

    private void initViews(){
        mFailMomentListView=(XListView)findViewById(R.id.fail_moment_listview);
        mEmpty = (TextView) findViewById(R.id.find_list_empty_tv);
        mFailMomentListView.setPullLoadEnable(false);
        mFailMomentListView.setPullRefreshEnable(false);
        mFailMomentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mClickControlUtil.checkClickLock()) {
                    // List positions are one ahead of mFailMomentList, so position 1 maps to index
                    // 0.
                    MonentBaseBean mMonentBaseBean = mFailMomentList.get(position-1);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("enter_with_monent_bean",
                            mMonentBaseBean);
                    ViewUtil.jumpToOtherActivity(FailMomentListActivity.this, MonentDetailActivity.class,
                            mBundle);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    /**
     * For class posts the id is wrapped as a one-element JSON array string, such as ["id"], the
     * same form CreateMomentActivity stores. For personal posts the empty or null id is passed as
     * it is. A null or empty result closes the screen instead of showing the empty view.
     */
    private void initData(){
        if(TextUtils.isEmpty(mClassId)){
            mFailMomentList = FindManager.getInstance().getFialMomentList(mType,mClassId);
        }else{
            JSONArray array=new JSONArray();
            array.put(mClassId);
            mFailMomentList = FindManager.getInstance().getFialMomentList(mType,array.toString());
        }
        if (null != mFailMomentList && mFailMomentList.size() > 0) {
            mEmpty.setVisibility(View.GONE);
            mFailMomentListView.setVisibility(View.VISIBLE);
            mAdapter.resetDato(mFailMomentList);
        } else {
            ViewUtil.backToOtherActivity(this);
        }
    }

    private void setAdapter(){
        mAdapter=new FailMomentListAdapter(this,R.layout.moment_detail_main_item);
        mAdapter.setClickControl(mClickControlUtil);
        mFailMomentListView.setAdapter(mAdapter);
    }

    /**
     * When the adapter has no items, this shows the empty view and then closes the screen anyway.
     */
    public void refreshEmpty() {
        if (mAdapter.getSourceList().size() > 0) {
            mEmpty.setVisibility(View.GONE);
            mFailMomentListView.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
            mFailMomentListView.setVisibility(View.GONE);
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> actionSet = new HashSet<String>();
        actionSet.add("--action.moment.action--");
        return actionSet;
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle bundle) {
        super.notifyInterestedEvent(eventId, bundle);
        // Both the failure pair and the success pair show a toast and reload. The reload closes
        // the screen once no failed posts remain.
        switch (eventId){
            case 10010003:
            case 10010009:
                OtherUtilities.showToastText(this, "发送失败");
                initData();
                break;
            case 10010002:
            case 10010008:
                OtherUtilities.showToastText(this, "发送成功");
                initData();
                break;
        }
    }

    @Override
    public void goBackAction() {
        // Back is ignored while the click lock is held.
        if (!mClickControlUtil.checkClickLock()) {
            super.goBackAction();
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_fail_list_layout;
    }

    @Override
    public String getToolBarTitle() {
        return "失败列表";
    }
    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
