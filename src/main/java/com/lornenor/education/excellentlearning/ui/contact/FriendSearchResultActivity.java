/*
 * Shows paged results of a friend search, made either by keyword or by school, grade, class and
 * user type, in a list that can load more pages when pulled. onCreate builds a
 * SearchContactModelImpl on the activity's UI handler, reads the launch extras and sends the
 * request for page 0. Results come back as messages to processingMsg. For each page with items,
 * processingMsg appends them to userList, resets the adapter with the whole list and advances the
 * page counter, and it turns pull-to-load on only when a full page of 10 arrived. onLoadMore sends
 * the same request again with the current page, and onDestroy releases the model.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.SearchFriendByConditionParams;
import com.lornenor.education.excellentlearning.model.conversation.SearchContactModelImpl;
import com.lornenor.education.excellentlearning.ui.contact.adapter.SearchFriendResultAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchResultActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {

    private TextView mNoData_tv;
    private ImageView mNoData_iv;
    private LinearLayout mNoData_Layout;

    private XListView mCommon_listview_first_showdata_lv;
    /**
     * processingMsg advances this after handling a non-empty reply, so the next onLoadMore asks
     * for the following page.
     */
    private int page = 0;//代表取的是第几页的数据，从0开始

    private SearchFriendResultAdapter mFriendAdapter;
    /**
     * Holds every item received so far across pages. The adapter is always reset with this whole
     * list, and its size decides whether an empty reply shows the no-data layout.
     */
    private List<ContactBean> userList;
    private SearchContactModelImpl mSearchContactModelImpl;
    private String mKeyWord;
    private String mSchoolCode;
    private String mGradeCode;
    private String mClassCode;
    private int mUserType;
    /**
     * One instance is shared by the adapter and goBackAction, so both check the same click lock.
     */
    private ClickControlUtil clickControlUtil;

    public static final int SEARCHTYPE = 0;
    public static final int SEARCH_TYPE_SCAN = 2;
    /**
     * Read from the "type" extra, this chooses which request initData and onLoadMore send.
     */
    private int mRequestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickControlUtil = new ClickControlUtil();
        userList = new ArrayList<>();
        // The model is built on the UI handler before initData runs, since initData sends the
        // first request through it and the results return as messages to processingMsg.
        mSearchContactModelImpl = new SearchContactModelImpl(getUiHandler());

        initViews();
        initData();
        addListener();
        // processingMsg calls mFriendAdapter.resetDato, so the adapter must exist before any
        // result with items is handled.
        setAdapter();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initViews() {

        mCommon_listview_first_showdata_lv = (XListView) findViewById(R.id.common_listview_first_showdata_lv);
        // Both pull gestures start off. processingMsg turns pull-to-load on once a full page
        // arrives, and pull-to-refresh stays off, which matches the empty onRefresh.
        mCommon_listview_first_showdata_lv.setPullRefreshEnable(false);
        mCommon_listview_first_showdata_lv.setPullLoadEnable(false);

        mNoData_Layout = (LinearLayout) findViewById(R.id.resusserver_null_layout);
        mNoData_tv = (TextView) mNoData_Layout.findViewById(R.id.resusserver_null_tv);
        mNoData_iv = (ImageView) mNoData_Layout.findViewById(R.id.resusserver_null_iv);
        mNoData_iv.setImageResource(R.drawable.no_search_result);
        mNoData_tv.setText(getString(R.string.friend_apply_notdata));
        // This stays hidden until a search comes back empty while nothing is already listed.
        mNoData_Layout.setVisibility(View.GONE);

    }

    public void initData() {
        // Without a network nothing is requested and no loading dialog is shown, so mRequestType
        // stays 0 and the list stays empty.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, this.getResources().getString(R.string.connectnet));
            return;
        }

        Bundle bundle = this.getIntent().getExtras();
        mRequestType = bundle.getInt("type");
        // SEARCH_TYPE_SCAN searches by the keyword stored under "userId". Any other type reads
        // the school, grade and class codes and the user type from the extras.
        if (mRequestType == SEARCHTYPE || mRequestType == SEARCH_TYPE_SCAN) {
            mKeyWord = bundle.getString(mRequestType == SEARCH_TYPE_SCAN ? "userId" : "keyword");
            showLoadingDialog();
            mSearchContactModelImpl.searchContact(mKeyWord, page);
        } else {
            mSchoolCode = bundle.getString("schoolCode");
            mGradeCode = bundle.getString("gradeCode");
            mClassCode = bundle.getString("classCode");
            mUserType = bundle.getInt("userType");
            showLoadingDialog();
            // page is still 0 here, so the first request always asks for the first page.
            mSearchContactModelImpl.searchFriendByCondition(new SearchFriendByConditionParams(mUserType, mSchoolCode, mGradeCode, mClassCode, page));
        }
    }

    private void setAdapter() {
        mFriendAdapter = new SearchFriendResultAdapter(this, R.layout.search_friend_result_item);
        mFriendAdapter.serClickControl(clickControlUtil);
        mCommon_listview_first_showdata_lv.setAdapter(mFriendAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_listview_first_showdata_layout;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.search_result);
    }

    @Override
    public void goBackAction() {
        // Back navigation is skipped while the click lock shared with the adapter reports true.
        if (!clickControlUtil.checkClickLock()) {
            ViewUtil.backToOtherActivity(this);
        }
    }

    private void addListener() {
        mCommon_listview_first_showdata_lv.setXListViewListener(this);
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message first closes the loading dialog and hides the base class's no-data view,
        // whatever the message turns out to be.
        closeLoadingDialog();
        hideNoDataView();
        switch (msg.what) {
            case 106001:
                // 106001 carries a ContactBean list. An empty list ends paging: pull-to-load is
                // turned off, and the list stays visible if earlier pages filled userList,
                // otherwise the no-data layout replaces it. The toast then says there are no
                // matches on the first page, or no more data on later pages.
                if (msg.obj != null && ((List<ContactBean>) msg.obj).size() == 0) {
                    mCommon_listview_first_showdata_lv.setPullLoadEnable(false);
                    if (userList != null && userList.size() > 0) {
                        mNoData_Layout.setVisibility(View.GONE);
                        mCommon_listview_first_showdata_lv.setVisibility(View.VISIBLE);
                    } else {
                        mNoData_Layout.setVisibility(View.VISIBLE);
                        mCommon_listview_first_showdata_lv.setVisibility(View.GONE);
                    }
                    if (page == 0) {
                        OtherUtilities.showToastText(this, "没有符合条件的数据");
                    } else {
                        OtherUtilities.showToastText(this, "没有更多数据了");
                    }
                    return;
                } else {
                    mNoData_Layout.setVisibility(View.GONE);
                    // In this case page advances before the payload is checked, so a null payload
                    // still moves to the next page without adding anything.
                    page = page + 1;
                    List<ContactBean> userBeanList = (List<ContactBean>) msg.obj;
                    if (userBeanList != null && userBeanList.size() > 0) {
                        userList.addAll(userBeanList);
                        mFriendAdapter.resetDato(userList);
                        // Fewer than 10 items is taken as the last page. For example, 10 items on
                        // page 0 move page to 1 and enable pull-to-load; a following reply of 4
                        // items moves page to 2 and disables it.
                        if (userBeanList.size() < 10) {
                            mCommon_listview_first_showdata_lv.setPullLoadEnable(false);
                        } else {
                            mCommon_listview_first_showdata_lv.setPullLoadEnable(true);
                        }
                    }
                }
                break;
            case 106002:
                // 106002 and 106004 each carry a ready message String that is shown as it is.
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 106003:
                // 106003 is handled like 106001, except that page advances only when items were
                // actually received.
                List<ContactBean> tempList = (List<ContactBean>) msg.obj;
                if (tempList.size() == 0) {
                    mCommon_listview_first_showdata_lv.setPullLoadEnable(false);
                    if (userList != null && userList.size() > 0) {
                        mNoData_Layout.setVisibility(View.GONE);
                        mCommon_listview_first_showdata_lv.setVisibility(View.VISIBLE);
                    } else {
                        mNoData_Layout.setVisibility(View.VISIBLE);
                        mCommon_listview_first_showdata_lv.setVisibility(View.GONE);
                    }
                    if (page == 0) {
                        OtherUtilities.showToastText(this, "没有符合条件的数据");
                    } else {
                        OtherUtilities.showToastText(this, "没有更多数据了");
                    }
                    return;
                } else {
                    mNoData_Layout.setVisibility(View.GONE);
                    List<ContactBean> friendList = (List<ContactBean>) msg.obj;
                    if (friendList != null && friendList.size() > 0) {
                        page = page + 1;
                        userList.addAll(friendList);
                        mFriendAdapter.resetDato(userList);
                        if (friendList.size() < 10) {
                            mCommon_listview_first_showdata_lv.setPullLoadEnable(false);
                        } else {
                            mCommon_listview_first_showdata_lv.setPullLoadEnable(true);
                        }
                    }
                }
                break;
            case 106004:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 50002:
                // 50002 shows the generic operation-error string.
                OtherUtilities.showToastText(this, getString(R.string.error_operation));
        }

    }


    @Override
    public void onLoadMore() {
        // This repeats the request chosen in initData with the current page. No loading dialog is
        // shown for these follow-up pages.
        if (mRequestType == SEARCHTYPE || mRequestType == SEARCH_TYPE_SCAN) {
            mSearchContactModelImpl.searchContact(mKeyWord, page);
        } else {
            mSearchContactModelImpl.searchFriendByCondition(new SearchFriendByConditionParams(mUserType, mSchoolCode, mGradeCode, mClassCode, page));

        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is released after the activity is torn down.
        mSearchContactModelImpl.destroyModel();
    }

    /**
     * Always launches in SEARCH_TYPE_SCAN, so keyWord is stored under "userId", which is where
     * initData reads the keyword for that type.
     */
    public static void jump2Me(Activity context, String keyWord, boolean isScan) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", SEARCH_TYPE_SCAN);
        bundle.putString("userId", keyWord);
        bundle.putBoolean("isScan",isScan);
        ViewUtil.jumpToOtherActivity(context, FriendSearchResultActivity.class, bundle);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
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
    public int getNodataType() {
        return 1;
    }
}
