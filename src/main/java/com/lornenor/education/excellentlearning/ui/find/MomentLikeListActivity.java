/*
 * Shows the users who liked a moment. onCreate reads their ids from the USERIDLIST intent extra,
 * then finds the ListView, attaches a MomentLikeAdapter and resolves the ids to contacts through
 * FriendManager for the adapter. The order matters: setAdapter needs the ListView, and initData
 * needs the adapter.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.os.Bundle;
import android.widget.ListView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.ui.find.adapter.MomentLikeAdapter;

import java.util.List;

public class MomentLikeListActivity extends ColorStatusBarActivity {
    private List<String> mUserIdList;
    private MomentLikeAdapter mAdapter;
    private ListView mMomentLikeListView;

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_momentlikelist;
    }

    /**
     * Intent extra key for the ArrayList of user ids whose contacts are listed.
     */
    public static final String USERIDLIST = "userid_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be started with extras; getExtras() returns null otherwise and this
        // line throws.
        mUserIdList = getIntent().getExtras().getStringArrayList(USERIDLIST);
        initViews();
        setAdapter();
        initData();
    }

    private void initViews() {
        mMomentLikeListView = (ListView) findViewById(R.id.lv_moment_like);
    }

    private void initData() {
        List<ContactBean> momentLikeBeenList = FriendManager.getInstance().getFriendListBySet(mUserIdList);
        mAdapter.resetDato(momentLikeBeenList);
    }

    private void setAdapter() {
        mAdapter = new MomentLikeAdapter(MomentLikeListActivity.this, R.layout.item_moment_like);
        mMomentLikeListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getToolBarTitle() {
        return "点赞列表";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
