/*
 * Shows the parent contact list of the selected class, sorted and indexed by a letter side bar,
 * with live name search and a dialog for calling a parent. The model is given the UI handler, so
 * its progress, success and error codes arrive in processingMsg. On success the model's contacts
 * become mAllContacts and fill the adapter. Searching runs on a lazily started HandlerThread: each
 * text change posts a query carrying a copy of mAllContacts, and the worker filters and highlights
 * matches. The worker posts the result back as message 1 for sorting and display, and the thread
 * is quit in onResume and onDestroy, then rebuilt on the next query.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.model.classes.ClassParentModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.ClassParentAdapter;
import com.lornenor.education.excellentlearning.ui.widget.SideBar;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ClassParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Function:班级家长通讯录界面，支持按名称搜索家长
 */

public class ClassParentActivity extends ColorStatusBarActivity {
    private ClassParentModelImpl mModel;//业务处理

    //emptyview
    private LinearLayout mNoDataLayout;
    private TextView mNoDataTv, mCancleTv;
    private ImageView mNoDataIv;
    private ImageView mBackIv, mSearchIv;

    /**
     * Created on the first query and discarded in onResume and onDestroy, so it is null whenever
     * no query has run since the activity last resumed.
     */
    private QueryHandlerThread mQueryThread;//查询线程
    /**
     * These two what codes are posted to the worker's handler; the worker answers on the UI
     * handler with 0 and 1 respectively, which processingMsg matches.
     */
    private static final int QUERY_TYPE_GET_ALL_CONTACTS = 0;//获得所有群成员
    private static final int QUERY_TYPE_SEARCH = 1;//群成员的查询

    /**
     * Set only by setContactsOrShowNoDataLayout from the model; every search filters a copy of
     * this list, so a search run before the model has delivered it yields an empty result.
     */
    private List<ContactBean> mAllContacts;

    //搜索头部
    private RelativeLayout mTopRelayout;
    //搜索底部
    private LinearLayout mBottomLayout;

    //view
    private ListView mGroupListView;

    private ClassParentAdapter mAdapter;

    private SideBar mSideBar;
    private TextView mSelectedAlphaTv;//移动或按住sideBar时，居中显示的A-Z字母
    private InputMethodManager mInputMetHodManager;//软键盘管理器
    private EditText mInputEt;
    private ClassParentDialog mPupopWindow;

    /**
     * Highlight span passed to ContactBean.matchName on the worker thread; it has to exist before
     * the first search runs.
     */
    private BackgroundColorSpan mBackgroundColorSpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model gets the UI handler, so its load results come back through processingMsg.
        mModel = new ClassParentModelImpl(getUiHandler());
        mInputMetHodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        addListeners();
        // setAdapter has to run before loading starts, because load results are pushed straight
        // into mAdapter.
        setAdapter();
        loadDataFromServerAndLocal();
    }

    /**
     * Function:获得家长数据，本地家长信息不完整时从服务器获取，否则从本地加载
     */

    private void loadDataFromServerAndLocal() {
        // The model decides for the selected class whether local parent info has gaps; if it does,
        // the list is requested from the server with the class id as cid, otherwise it is read
        // locally.
        if (mModel.isHaveEmptyParentInfo(UserStateUtil.getSelectedClassIdBySp())) {
            mModel.getParentAddressListFromServer(new CommonParams().put("cid", UserStateUtil.getSelectedClassIdBySp())
                    .setApiType(HttpType.GET_PARENT_INFO_CLASS).setUrl("/3.1.6/achieveGenearchList.do"));
        } else {
            mModel.getParentAddressListFromLocal();
        }
    }

    /**
     * Function:设置搜索高亮的颜色并创建adapter
     */

    private void setAdapter() {
        mBackgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.home_group_table));
        mAdapter = new ClassParentAdapter(this, R.layout.layout_class_parent_contact_item);
        mGroupListView.setAdapter(mAdapter);
    }


    private void addListeners() {
        mBackIv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        // Every edit, including the clearing done by the cancel button, queues a search; a search
        // already waiting in the worker is not queued twice.
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //当搜索框中的内容发生改变时启动异步查询
                startQuery(QUERY_TYPE_SEARCH);
            }

        });
    }

    /**
     * 显示拨打家长电话的dialog
     */

    public void onRippleComplite(int pos) {
        // The dialog is built once and reused, and only its phone number is replaced per tap,
        // taken from the adapter item at pos, so pos must be a valid adapter position.
        if (mPupopWindow == null) mPupopWindow = (ClassParentDialog) DialogFactory.createDialog(ClassParentActivity.this, DialogFactory.CLASS_PARENT_DIALOG);
        mPupopWindow.setTelNumber(((ContactBean) mAdapter.getItem(pos)).mParentsMobile);//设置手机号
        mPupopWindow.showDialog();
    }

    /**
     * Function:界面初始化
     */

    private void initViews() {
        //搜索时底部布局
        mBottomLayout = (LinearLayout) findViewById(R.id.class_parent_layout_bottom);
        mTopRelayout = (RelativeLayout) findViewById(R.id.class_parent_relayout_top);
        mCancleTv = (TextView) findViewById(R.id.group_tv_cancel);
        mInputEt = (EditText) findViewById(R.id.group_search_name);
        mBackIv = (ImageView) findViewById(R.id.group_iv_back);
        mSearchIv = (ImageView) findViewById(R.id.group_iv_serarch);

        mGroupListView = (ListView) findViewById(R.id.class_join_tree_contact_list);

        mSideBar = (SideBar) findViewById(R.id.tree_sidebar);
        mSelectedAlphaTv = (TextView) findViewById(R.id.tree_alpha);
        mSideBar.setTextView(mSelectedAlphaTv);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no contact falls under the touched letter;
                // the list is scrolled only otherwise, so touching a letter with no names leaves
                // it where it is.
                if (mAdapter.getPositionForSection(s.charAt(0)) != -1) {
                    mGroupListView.setSelection(mAdapter.getPositionForSection(s.charAt(0)));
                }
            }

        });

        mNoDataLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mNoDataTv = (TextView) mNoDataLayout.findViewById(R.id.net_error_no_data_tv_title);
        mNoDataIv = (ImageView) mNoDataLayout.findViewById(R.id.load_data_empty);
        mNoDataIv.setImageResource(R.mipmap.ic_class_noparent);
        mNoDataTv.setText(getString(R.string.no_tree_list));
        // The empty view starts hidden; showNoDataLayout reveals it later with a different title.
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * 开启异步子线程进行群成员的查询
     */
    private void startQuery(int what) {
        // The thread is created and started here on first use, and again after onResume or
        // onDestroy has quit it.
        if (mQueryThread == null) {
            mQueryThread = new QueryHandlerThread("QueryAddressListActivityThread");
            mQueryThread.start();
        }
        mQueryThread.startQuery(what);
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // Full reload from the worker: a null or empty list leaves the adapter as it was. In
            // both cases a search is queued next, which applies the current search text to
            // mAllContacts, not to this list.
            case 0:
                //当查询结束/查询群成员家长返回通讯录列表
                List<ContactBean> resultList = (List<ContactBean>) msg.obj;
                if (resultList != null && resultList.size() > 0) {
                    Collections.sort(resultList, new ClassParentModelImpl.ComparatorValues());
                    mAdapter.resetDato(resultList);
                    mAdapter.updateSectionMap();
                }
                startQuery(QUERY_TYPE_SEARCH);
                break;
            case 1://当查询结束时返回搜索结果列表
                List<ContactBean> result = (List<ContactBean>) msg.obj;
                if (result != null && result.size() > 0) {
                    Collections.sort(result, new ClassParentModelImpl.ComparatorValues());
                }
                // The worker never sends null here; an empty list is still pushed to the adapter,
                // so a search with no matches clears the list.
                mAdapter.resetDato(result);
                mAdapter.updateSectionMap();
                break;
            // Codes 104004, 104001, 104002 and 104003 are handled as load start, load success,
            // load failure with a message text in obj, and data change.
            case 104004:
                showProgressDialog();
                break;
            case 104001:
                closeProgressDialog();
                //加载本地查询的数据
                setContactsOrShowNoDataLayout();
                break;
            case 104002:
                closeProgressDialog();
                OtherUtilities.showToastText(this, (String) msg.obj);
                //当班级被解散掉,进行提示的跳到主界面
                if (msg.arg1 == 6203) {
                    ViewTools.back2MainActivity(this, null);
                } else {
                    showNoDataLayout();
                }
                break;
            case 104003:
                //当家长数据发生改变时重新加载数据
                setContactsOrShowNoDataLayout();
                break;
            // Any code not listed above shows a network-status toast.
            default:
                OtherUtilities.showToastText(this, getString(R.string.network_status_is_not_good));
                break;
        }
    }

    /**
     * Makes the model's contacts the new search base; an empty or null list shows the empty view,
     * otherwise the adapter and its letter section map are rebuilt. Unlike query results, this
     * list is not sorted here.
     */
    private void setContactsOrShowNoDataLayout() {
        mAllContacts = mModel.getmContacts();
        if (mAllContacts == null || mAllContacts.size() == 0) {
            showNoDataLayout();
        } else {
            mAdapter.resetDato(mAllContacts);
            mAdapter.updateSectionMap();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_iv_back://返回到上一层
                ViewUtil.backToOtherActivity(this);
                break;
            case R.id.group_iv_serarch://显示搜索栏
                // Swaps the title bar for the search bar and forces focus onto the input so the
                // keyboard opens on it.
                mTopRelayout.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                //弹出软键盘
                mInputEt.setFocusable(true);
                mInputEt.setFocusableInTouchMode(true);
                mInputEt.requestFocus();
                ViewTools.showKeyboard(this, mInputEt, mInputMetHodManager);
                break;
            case R.id.group_tv_cancel://当搜索进行完时点击此键收起底部软键盘，并显示出搜索之前的界面
                mTopRelayout.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);
                //点击取消的时候设置输入框中的数据为空
                mInputEt.setText("");
                startQuery(0);//如果取消搜索就再次是家庭列表的显示
                ViewTools.hideKeyboard(this, mInputEt, mInputMetHodManager);
                break;
            default:
                break;
        }
    }


    /**
     * 查询群成员的Handler线程
     */
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
        /**
         * Built lazily because getLooper needs the thread to be started; messages sent to this
         * handler are handled on the worker thread by handleMessage.
         */
        private Handler mQueryHandler;

        QueryHandlerThread(String threadName) {
            super(threadName);
        }

        /**
         * 发送查询消息，搜索时附带全部联系人的副本
         */
        void startQuery(int what) {
            if (mQueryHandler == null) {
                mQueryHandler = new Handler(getLooper(), this);
            }
            // A query of the same type already waiting is not queued again. For example, three
            // quick keystrokes while one search is pending add no message, and the pending search
            // reads the newest text when it runs.
            if (!mQueryHandler.hasMessages(what)) {
                Message msg = mQueryHandler.obtainMessage();
                msg.what = what;
                if (QUERY_TYPE_SEARCH == what) {//获得所有的联系人数据
                    // The worker iterates a separate list, so replacing mAllContacts on the UI
                    // thread does not change it; the ContactBean objects are the same ones, and
                    // the worker changes their highlight fields.
                    List<ContactBean> list = new ArrayList<>();
                    if (mAllContacts != null && mAllContacts.size() > 0) {
                        list.addAll(mAllContacts);
                    }
                    msg.obj = list;
                }
                mQueryHandler.sendMessage(msg);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_TYPE_GET_ALL_CONTACTS://查询所有群成员
                    Message resultMsg = getUiHandler().obtainMessage();
                    resultMsg.what = 0;
                    // Reads the full contact list for the selected class from ClassManager on the
                    // worker thread and hands it to the UI as message 0.
                    List<ContactBean> contactBeen = ClassManager.getmInstance().getClassContactList(7, UserStateUtil.getSelectedClassIdBySp(), false);
                    resultMsg.obj = contactBeen;
                    resultMsg.sendToTarget();
                    break;
                case QUERY_TYPE_SEARCH://查询符合关键字的群成员
                    List<ContactBean> groupNotes = (List<ContactBean>) msg.obj;
                    //获取搜索框中的关键字，空格被过滤
                    String searchKey = mInputEt.getText().toString().trim();
                    List<ContactBean> searchResults = new ArrayList<>();
                    if (groupNotes != null && groupNotes.size() > 0) {
                        if (!TextUtils.isEmpty(searchKey)) {//关键字搜索
                            for (ContactBean groupNote : groupNotes) {
                                //进行字符串的匹配并变色
                                groupNote.matchName(groupNote.mName + "的家长", searchKey, mBackgroundColorSpan);
                                if (null != groupNote.highLightName) {
                                    searchResults.add(groupNote);
                                }
                            }
                        } else {//没有关键字搜索
                            for (ContactBean groupNote : groupNotes) {
                                //没有搜索关键字时必须将highLightName重新赋值为null
                                groupNote.highLightName = null;
                                searchResults.add(groupNote);
                            }
                        }
                    }
                    Message queryMsg = getUiHandler().obtainMessage();
                    queryMsg.what = 1;
                    queryMsg.obj = searchResults;
                    queryMsg.sendToTarget();
                    break;
                default:
                    break;
            }
            // Returning true tells Handler the message was handled here.
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Quitting drops any query still queued; the next startQuery builds a fresh thread.
        if (mQueryThread != null) {
            mQueryThread.quit();
            mQueryThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The worker is stopped before the base class tears down, so no further query runs after
        // the activity is gone.
        if (mQueryThread != null) {
            mQueryThread.quit();
            mQueryThread = null;
        }
        super.onDestroy();
    }

    @Override
    protected void notifyInterestedEvent(int event, Bundle params) {
        super.notifyInterestedEvent(event, params);
        // The key.flag array carries the class id first, or for 10030003 the user id and then the
        // class id; each case acts only when the class id equals YouXue.delClassId.
        String[] strings = params.getStringArray("key.flag");
        switch (event) {
            case 10030019://班级被解散了
                if (strings != null && strings[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.class_parent_jump_split_class));
                }
                break;
            case 10030020://你被迫离开班级
                if (strings != null && strings[0].equals(YouXue.delClassId)) {//被动离开班级
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.class_parent_jump_cancel_class_rights));
                }
                break;
            case 10030003://当前用户在该班级的权限被取消
                if (strings != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), strings[0]) && strings[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(R.string.class_parent_jump_your_cancel_rights));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // The returned set names the one action this screen registers interest in.
        Set<String> set = new HashSet<>();
        set.add("--action.convarcation.action--");
        return set;
    }

    //emptyview展示没有数据
    private void showNoDataLayout() {
        mNoDataLayout.setVisibility(View.VISIBLE);
        // Replaces the empty-view title that initViews set.
        mNoDataTv.setText(getString(R.string.class_parent_recycleview_main_null_title));
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_class_join_circle_group;
    }
}
