/*
 * Lists the members of a group, apart from the logged-in user, for choosing a new admin, and
 * reloads them from SessionManager on each onResume. The adapter receives the group id. This
 * activity only creates a MakeGroupMemberModelImpl on the UI handler and toasts its replies in
 * processingMsg, closing the screen on code 105201. Typing in the search box copies the text into
 * a label and empties the adapter's list, which is refilled only on the next onResume. The
 * toolbar's submit text view only navigates back.
 */
package com.lornenor.education.excellentlearning.ui.conversation;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.MakeGroupMemberModelImpl;
import com.lornenor.education.excellentlearning.ui.conversation.adapter.GroupadminAdapter;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设置新管理员界面
 */

public class GroupChangeAdminActivity extends ColorStatusBarActivity {
    private XListView mShowXListView;
    private GroupadminAdapter mAdapter;
    public MakeGroupMemberModelImpl mMakeGroupMemberModelImpl;
    private LinearLayout mTopLinearlayout;
    private EditText mInputEdt;
    private TextView mShowTxt;
    private final static int NOT_DATA_TYPE = 0x0001;
    private String mGid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mGid is set before any setup method uses it.
        mGid = getIntent().getStringExtra("groupid");
        super.onCreate(savedInstanceState);
        initViews();
        addListeners();
        setAdapter();
    }

    @Override
    protected void onResume() {
        // Runs each time the screen becomes visible, so the list reflects SessionManager's current
        // members for the group.
        getDataFromLoaclAndSetAdapter();
        super.onResume();
    }

    private void getDataFromLoaclAndSetAdapter() {
        List<SessionMemberBean> mList = new ArrayList<>();
        List<SessionMemberBean> mSearchSourceList = SessionManager.getInstance().getMemberBySessionID(mGid);
        if (mSearchSourceList != null && mSearchSourceList.size() > 0) {
            for (SessionMemberBean sessionMemberBean : mSearchSourceList) {
                /**将自己排除**/
                if (StringUtil.equlsUserId(sessionMemberBean.mUserID, BaseManager.getInstance().getLoginInfo().getUserId())) {
                    continue;
                }
                mList.add(sessionMemberBean);
            }
        }
        mAdapter.resetDato(mList);
        // The no-data decision uses the raw member count, not mList. Exactly one member, such as a
        // group holding only the logged-in user, shows the no-data view. A null or empty source
        // falls through to hideNoDataView.
        if (mSearchSourceList != null && mSearchSourceList.size() == 1) {
            showNoDataView();
        } else {
            hideNoDataView();
        }
    }

    private void setAdapter() {
        mAdapter = new GroupadminAdapter(GroupChangeAdminActivity.this, 2131428035);
        // The adapter gets the group id before it is attached to the list.
        mAdapter.setGid(mGid);
        mShowXListView.setAdapter(mAdapter);
    }

    private void addListeners() {
        mInputEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mShowTxt.setText(s.toString());
                    // Clears the adapter's own source list in place and redraws. Nothing is
                    // filtered, and deleting the text does not bring the rows back before the next
                    // onResume.
                    mAdapter.getSourceList().clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mShowTxt.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews() {
        mTopLinearlayout = (LinearLayout) findViewById(R.id.top_linearlayout);
        mTopLinearlayout.setVisibility(View.GONE);
        mInputEdt = (EditText) findViewById(R.id.searchgroup_an_edt);
        mShowTxt = (TextView) findViewById(R.id.all_no_show_edt);
        mShowXListView = (XListView) findViewById(R.id.XListView_show_show);
        // Pull-to-refresh and load-more are both off, so rows come only from the local
        // SessionManager data.
        mShowXListView.setPullRefreshEnable(false);
        mShowXListView.setPullLoadEnable(false);
        mMakeGroupMemberModelImpl = new MakeGroupMemberModelImpl(getUiHandler());

    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.selectgroup_admain_title_string);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout linearLayout_more) {
        linearLayout_more.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent; the layout params are supplied through addView instead.
        linearLayout_more.addView(inflater.inflate(R.layout.activity_textlayoutmore, null),
                linearParams);
        TextView textview = (TextView) linearLayout_more.findViewById(R.id.user_information_more_img);
        textview.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lpMore = textview
                .getLayoutParams();
        linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        textview.setGravity(Gravity.CENTER);
        textview.setLayoutParams(lpMore);
        // The submit label's size is set from a dimension resource by the helper on the next line.
        textview.setText(getString(R.string.submit_string));
        ViewUtil.setTextSizeForViewBySizeId(textview, GroupChangeAdminActivity.this, R.dimen.title_txt_more_size_string);
        textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit only navigates back. No model request is made from this listener.
                ViewUtil.backToOtherActivity(GroupChangeAdminActivity.this);
            }
        });
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            // 105201 shows the reply text and finishes the screen; 105202 only shows the text and
            // stays.
            case 105201:
                OtherUtilities.showToastText(GroupChangeAdminActivity.this, String.valueOf(msg.obj));
                finish();
                break;
            case 105202:
                OtherUtilities.showToastText(GroupChangeAdminActivity.this, String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Tears the model down before super.onDestroy.
        mMakeGroupMemberModelImpl.destroyModel();
        super.onDestroy();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_groupchangadmin_main;
    }


    /**
     * These overrides configure the base activity's no-data view, which showNoDataView and
     * hideNoDataView toggle, using type NOT_DATA_TYPE.
     */
    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getNodataType() {
        return NOT_DATA_TYPE;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        // The shared toolbar is used, with the back button kept visible, and
        // setToolBarSettingLayout adds the submit text to it.
        return true;
    }

    @Override
    public boolean getIsHideBack() {
        return false;
    }
}
