/*
 * Shows the user's contacts as a sorted, letter-indexed list with swipeable rows and a live
 * search. It lets the user confirm one action on a contact, chosen by the "type" intent extra:
 * delete the friend, forward a message to them, or send them a text. Loading and filtering run on
 * a background HandlerThread. A request code goes to the worker, which reads contacts from
 * FriendManager or filters them by the search key, then posts the result to the UI handler.
 * processingMsg stores that result and refreshes the adapter. Each finished reload queues a
 * search, so the shown list is filtered by the current search text.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DeleteFriendParams;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.model.conversation.FriendModelImpl;
import com.lornenor.education.excellentlearning.ui.contact.adapter.FriendAdapter;
import com.lornenor.education.excellentlearning.ui.widget.SideBar;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.calvodor.chat.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Receives the confirm dialog's callbacks; what confirming does depends on mOperateType, mUserId
 * and mMsgSerialNum together.
 */
public class FriendListActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {

    private ListView mFriendListView;
    /**
     * Full contact list behind the search; it is refilled on each reload and copied whenever a
     * search is queued, so the worker never iterates it directly.
     */
    private List<ContactBean> mAllContactList;                     //联系人列表
    private EmptyView mNoDataLayout;
    private ImageView mClearConditionIv;
    private EditText mSearchConditionEdt;
    private RelativeLayout mTitleLayout;
    private LinearLayout mSearchLayout;
    private FriendAdapter mAdapter;
    /**
     * Holds the filtered rows the adapter shows after a search; it must be non-null before a
     * search result arrives, because processingMsg clears it.
     */
    private List<ContactBean> mSearchDataList;                     //查询列表
    /**
     * Both query codes double as msg.what on the worker handler and on the UI handler, so
     * processingMsg must not handle any other code 0 or 1.
     */
    private static final int QUERY_TYPE_GET_ALL_CONTACTS = 0;       //所有通讯录查询
    private static final int QUERY_TYPE_SEARCH = 1;
    /**
     * Created and started on the first query, then quit and released in onDestroy.
     */
    private QueryHandlerThread mQueryThread;                        //后台线程
    /**
     * Passed to matchName to highlight the matched text; it is rebuilt in initData and read on the
     * worker thread.
     */
    private BackgroundColorSpan backgroundColorSpan;
    private InputMethodManager mInputMethodManager;
    public static final String INTENT_RETURN_KEY_CARD = "chatID";
    /**
     * Comes from the "chatnum" extra; it is forwarded in type 2, passed to buildMsg in type 3, and
     * handed on to the group list.
     */
    private String mMsgSerialNum;
    private RKCloudChatMmsManager mMmsManager;
    private PhotoDialog mDeleteDialog;
    private FriendModelImpl mModel;
    private Handler mUiHandler;
    /**
     * Comes from the "type" extra and defaults to 0; it selects the header buttons, the contact
     * filter and the action taken on confirm.
     */
    private int mOperateType;
    /**
     * Set by showdeletedialog and read when the dialog is confirmed.
     */
    private String mUserId;

    private ClickControlUtil mClickControlUtil;
    private CheckUserPermission mCheckPermission;
    private List<String> permissionsList;
    /**
     * Reset to 0 when either permission dialog is cancelled; onResume re-checks permissions only
     * while it is 1.
     */
    private int mClickCount;

    /**
     * Cleared the first time event 10030008 arrives, so later events with that ID do not reload
     * the list during this activity's life.
     */
    private boolean isFriendDelete = true;

    /**
     * The model and the intent extras are read before the UI is built, because initUIAndListeners
     * picks header content from mOperateType. setAdapter runs after initUIAndListeners, since it
     * needs the mFriendListView found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mClickControlUtil = new ClickControlUtil();
        permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.CAMERA);
        permissionsList.add(Manifest.permission.RECORD_AUDIO);
        mModel = new FriendModelImpl(FriendListActivity.this.getUiHandler());
        mOperateType = getIntent().getIntExtra("type", 0);
        mMsgSerialNum = getIntent().getStringExtra("chatnum");
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initUIAndListeners();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission request code 206 is the same one handled in onRequestPermissionsResult.
        if (mClickCount == 1 && mCheckPermission.requestUserPermissionForVersionForMore(permissionsList, 206) && mCheckPermission.isChecked()) {
            mCheckPermission.setIsCheck(false);
            mCheckPermission.resetCheckUserPermission();
        }
        // Each resume closes the search bar, clears the text and reloads. Clearing the text also
        // fires afterTextChanged and queues a search; a search request still pending is not queued
        // twice.
        mSearchLayout.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.VISIBLE);
        mSearchConditionEdt.setText("");
        ViewTools.hideKeyboard(FriendListActivity.this, mSearchConditionEdt, mInputMethodManager);
        initData();
    }

    /**
     * Finds the views and wires their listeners; mCheckPermission and mUiHandler created here are
     * used later by the adapter, the worker thread and onResume.
     */
    private void initUIAndListeners() {
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        mMmsManager = RKCloudChatMmsManager.getInstance(FriendListActivity.this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//获取输入法管理器
        mUiHandler = getUiHandler();
        mFriendListView = (ListView) findViewById(R.id.address_list_lv);
        mFriendListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a finger scroll closes any swipe row left open.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mSearchLayout = (LinearLayout) findViewById(R.id.contact_search_ll);
        mTitleLayout = (RelativeLayout) findViewById(R.id.normal_header_rl);
        TextView centerTitleTv = (TextView) findViewById(R.id.center_title_tv);
        ImageView leftImageIv = (ImageView) findViewById(R.id.left_btn_iv);
        ImageView searchIv = (ImageView) findViewById(R.id.search_btn_iv);
        ImageView addIv = (ImageView) findViewById(R.id.add_img_btn_iv);
        mSearchConditionEdt = (EditText) findViewById(R.id.contact_search_edt);
        TextView cancelTv = (TextView) findViewById(R.id.search_cancel_tv);
        mClearConditionIv = (ImageView) findViewById(R.id.search_clear_iv);
        SideBar letterBar = (SideBar) findViewById(R.id.address_sra);
        RippleView rippleView = (RippleView) findViewById(R.id.right_ripple_rv);
        // Type 3 hides the ripple button that leads to the group list. Only type 0 shows the
        // search and add buttons with the contacts title; every other type shows the
        // pick-a-contact title.
        if (mOperateType == 3) {
            rippleView.setVisibility(View.GONE);
        } else {
            rippleView.setVisibility(View.VISIBLE);
        }
        if (mOperateType == 0) {
            searchIv.setVisibility(View.VISIBLE);
            addIv.setVisibility(View.VISIBLE);
            centerTitleTv.setText("通讯录");
        } else {
            searchIv.setVisibility(View.GONE);
            addIv.setVisibility(View.GONE);
            centerTitleTv.setText("选择联系人");
        }

        letterBar.setTextView((TextView) findViewById(R.id.address_sideline_dialog));
        letterBar.setOnTouchingLetterChangedListener((letter) -> {
            mAdapter.closeOpenedSwipeItemLayoutWithAnim();
            // getPositionForSection returns -1 when no row starts with the touched letter; in that
            // case the list does not move.
            int position = mAdapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {// 有此字母，则移动到对应的position
                mFriendListView.setSelection(position);
            }
        });
        rippleView.setOnClickListener((v) -> {
            // The click only records a lock for this view; the jump happens in the ripple-complete
            // listener, which first asks whether that lock is still active.
            mClickControlUtil.checkRippleLock(v.getId());
        });
        rippleView.setOnRippleCompleteListener((v) -> {
            if (mClickControlUtil.isCompleteEventActive(v.getId())) {
                // In type 2 the type and message number go on to the group list and this screen
                // finishes. Other types just open the group list. In both cases the jump is posted
                // 500 ms after the swipe row starts closing.
                if (mOperateType == 2) {
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                    mUiHandler.postDelayed(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", mOperateType);
                        bundle.putString("chatnum", mMsgSerialNum);
                        ViewUtil.jumpToOtherActivity(FriendListActivity.this, GroupListActivity.class, bundle);
                        FriendListActivity.this.finish();
                    }, 500);
                } else {
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                    mUiHandler.postDelayed(() -> ViewUtil.jumpToOtherActivity(FriendListActivity.this, GroupListActivity.class), 500);
                }
            }
        });
        mNoDataLayout = (EmptyView) findViewById(R.id.address_nodata_layout);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setTextColor(getResources().getColor(R.color.font_dark));
        mNoDataLayout.setImageResource(R.mipmap.blank_no_friend);
        mNoDataLayout.setText("这里啥也没有(⊙ω⊙)");
        // The empty view starts hidden; setDataForView and search results show it when there is
        // nothing to list.
        mNoDataLayout.setVisibility(View.GONE);
        // All five header and search buttons are routed to onClick.
        addIv.setOnClickListener(FriendListActivity.this);
        leftImageIv.setOnClickListener(FriendListActivity.this);
        searchIv.setOnClickListener(FriendListActivity.this);
        cancelTv.setOnClickListener(FriendListActivity.this);
        mClearConditionIv.setOnClickListener(FriendListActivity.this);
        mSearchConditionEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds text.
                if (s.length() > 0) {
                    mClearConditionIv.setVisibility(View.VISIBLE);
                } else {
                    mClearConditionIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit queues a search. The worker reads the field's text when the message
                // runs, not when it is queued.
                startQuery(QUERY_TYPE_SEARCH);
            }
        });
        // Cancelling either permission dialog resets mClickCount, so onResume skips the permission
        // re-check.
        mCheckPermission.setDialogCancleListener(() -> mClickCount = 0);
        mCheckPermission.setMessageDialogCancleListener(() -> mClickCount = 0);
    }

    @Override
    public void onClick(View v) {
        // A click is ignored while checkClickLock reports a lock, which blocks rapid repeat taps.
        if (!mClickControlUtil.checkClickLock()) {
            switch (v.getId()) {
                case R.id.left_btn_iv:
                    ViewUtil.backToOtherActivity(FriendListActivity.this);
                    break;
                case R.id.search_clear_iv:
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                    mSearchConditionEdt.setText("");
                    break;
                case R.id.search_btn_iv:
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mTitleLayout.setVisibility(View.GONE);

                    mSearchConditionEdt.requestFocus();
                    ViewTools.showKeyboard(FriendListActivity.this, mSearchConditionEdt, mInputMethodManager);
                    break;
                case R.id.search_cancel_tv:
                    // Cancel restores the header, clears the text and reloads the full list.
                    // Clearing the text also queues a search, which then shows every contact
                    // unfiltered.
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                    ViewTools.hideKeyboard(FriendListActivity.this, mSearchConditionEdt, mInputMethodManager);
                    mSearchLayout.setVisibility(View.GONE);
                    mTitleLayout.setVisibility(View.VISIBLE);
                    mSearchConditionEdt.setText("");
                    startQuery(QUERY_TYPE_GET_ALL_CONTACTS);
                    ViewTools.hideKeyboard(FriendListActivity.this, mSearchConditionEdt, mInputMethodManager);
                    break;
                case R.id.add_img_btn_iv:
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                    ViewUtil.jumpToOtherActivity(FriendListActivity.this, AddFriendActivity.class);
                    break;
            }
        }
    }

    /**
     * Resets the search state and the adapter mode, then loads contacts twice. setDataForView
     * loads them synchronously so rows appear at once, and the worker refreshes them when its
     * answer arrives.
     */
    private void initData() {
        backgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.hq_yellow));
        mSearchDataList = new ArrayList<>();
        mAdapter.setData(mOperateType, mCheckPermission);
        mAdapter.setIsShow(false);
        startQuery(QUERY_TYPE_GET_ALL_CONTACTS);
        setDataForView();
    }

    /**
     * Passes the shared click controller to the adapter so row taps share the same repeat-click
     * lock.
     */
    private void setAdapter() {
        mAdapter = new FriendAdapter(FriendListActivity.this, R.layout.address_item);
        mAdapter.serClickControl(mClickControlUtil);
        mFriendListView.setAdapter(mAdapter);
    }

    private void setDataForView() {
        // Binds the chat manager to this activity's UI handler; photoDialogConfirm rebinds it
        // before forwarding.
        mMmsManager.bindUiHandler(mUiHandler);
        //联系人列表
        mAllContactList = FriendManager.getInstance().findAllContacts();
        if (mAllContactList != null && mAllContactList.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
            // updateSectionMap follows each resetDato so letter lookups match the rows just set.
            Collections.sort(mAllContactList, new ComparatorValues());
            mAdapter.resetDato(mAllContactList);
            mAdapter.updateSectionMap();
        } else {
            //无数据展示
            mAllContactList = new ArrayList<>();
            mSearchDataList = new ArrayList<>();
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setText("没有好友");
        }
    }

    /**
     * Starts the thread lazily before queuing. The thread must be started first, because the inner
     * startQuery builds its handler from getLooper().
     */
    private void startQuery(int flag) {
        if (null == mQueryThread) {
            mQueryThread = new QueryHandlerThread("QueryAddressListActivityThread");
            mQueryThread.start();
        }
        mQueryThread.startQuery(flag);
    }

    @Override
    public void photoDialogCancel() {
        mDeleteDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        mDeleteDialog.closeDialog();
        // When offline the dialog is already closed and no loading dialog is shown, so nothing
        // waits for a result.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.no_net_work_toast));
            return;
        }
        showLoadingDialog();
        switch (mOperateType) {
            // Type 0 asks the model to delete mUserId. Type 2 forwards message mMsgSerialNum to
            // mUserId. Type 3 sends a text built from mUserId and mMsgSerialNum, then closes and
            // finishes at once without waiting for a reply.
            case 0:
                mDeleteDialog.closeDialog();
                mModel.deleteFriend(new DeleteFriendParams(mUserId));
                break;
            case 2:
                //转发
                mMmsManager.bindUiHandler(getUiHandler());
                mMmsManager.forwardMms(mMsgSerialNum, mUserId, 0);
                break;
            case 3:
                TextMessage message = TextMessage.buildMsg(mUserId, mMsgSerialNum);
                mMmsManager.sendMms(message, 0);
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(R.string.message_has_send));
                finish();
                break;
        }
    }

    @Override
    public void disMissLoadingDialog() {
        mModel.cancelDelFriend();
    }

    @Override
    public void processingMsg(Message msg) {
        // Handles the two query results the worker posts and three other message codes.
        switch (msg.what) {
            case QUERY_TYPE_GET_ALL_CONTACTS:
                // Example: if the worker finds no contacts, mAllContactList is cleared and the
                // adapter keeps its old rows for now. The queued search then copies an empty list,
                // and the search result below empties the adapter and shows the empty view.
                if (mAllContactList != null) {
                    mAllContactList.clear();
                }
                List<ContactBean> threadContactList = (List<ContactBean>) msg.obj;
                // In type 3, contacts with mType 7 are dropped before they are stored. This
                // removal is skipped when the result is null.
                if (mOperateType == 3 && threadContactList != null) {
                    Iterator iterator = threadContactList.iterator();
                    while (iterator.hasNext()) {
                        ContactBean contactBean = (ContactBean) iterator.next();
                        if (contactBean.mType == 7) {
                            iterator.remove();
                        }
                    }
                }
                if (threadContactList != null && threadContactList.size() > 0) {
                    mAllContactList.addAll(threadContactList);
                    Collections.sort(mAllContactList, new FriendListActivity.ComparatorValues());
                    mAdapter.resetDato(mAllContactList);
                    mAdapter.updateSectionMap();
                }
                // Always re-applies the current search text after a reload, so an active filter
                // survives it.
                startQuery(QUERY_TYPE_SEARCH);
                break;
            case QUERY_TYPE_SEARCH:
                // Example: with key "li" and three contacts of which one matches, only that
                // contact is shown, highlighted. If none match, the adapter is emptied and the
                // empty view appears.
                mSearchDataList.clear();
                List<ContactBean> threadResultContactList = (List<ContactBean>) msg.obj;
                if (threadResultContactList != null && threadResultContactList.size() > 0) {
                    mNoDataLayout.setVisibility(View.GONE);
                    mSearchDataList.addAll(threadResultContactList);
                    Collections.sort(mSearchDataList, new FriendListActivity.ComparatorValues());
                    mAdapter.resetDato(mSearchDataList);
                    mAdapter.updateSectionMap();
                } else {
                    mAdapter.resetDato(new ArrayList<>());
                    mAdapter.updateSectionMap();
                    //无数据展示
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setText("没有好友");
                }
                break;
            case 100202:
                // Only arg1 0 shows the toast and finishes; any other arg1 leaves the screen open.
                if (msg.arg1 == 0) {
                    //处理好友转发
                    OtherUtilities.showToastText(this, "已转发");
                    finish();
                }
                break;
            case 103705:
                // Closes the loading dialog, shows msg.obj as a toast, then reloads the list
                // through initData.
                closeLoadingDialog();
                OtherUtilities.showToastText(this, (String) msg.obj);
                initData();
                break;
            case 103706:
                // Closes the loading dialog and shows msg.obj as a toast without reloading.
                closeLoadingDialog();
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper discards any query still queued; setting the field to null lets
        // startQuery create a new thread if it is called again.
        mModel.destroyModel();
        if (mQueryThread != null) {
            mQueryThread.quit();
            mQueryThread = null;
        }
    }

    /**
     * 针对排序的自定义比较器
     */
    public static final class ComparatorValues implements Comparator<ContactBean> {
        /**
         * Orders contacts only by the first pinyin character of their names; an empty name counts
         * as 'z'. Names with the same first character compare equal, and because Collections.sort
         * is stable they keep their current order.
         */
        @Override
        public int compare(ContactBean o1, ContactBean o2) {
            char pre = TextUtils.isEmpty(o1.mName) ? 'z' : ViewTools.getPinYin(o1.mName).charAt(0);
            char next = TextUtils.isEmpty(o2.mName) ? 'z' : ViewTools.getPinYin(o2.mName).charAt(0);
            // Characters compare by their char values, so for example 'A' (65) sorts before 'z'
            // (122).
            return pre < next ? -1 : (pre > next ? 1 : 0);
        }
    }

    //弹框 删除好友
    public void showdeletedialog(String uid, int type) {
        // The chosen uid is kept so the confirm callback knows which contact to act on.
        mUserId = uid;
        // The dialog is built once and reused; its confirm text is the delete string for every
        // type, and only the title changes per type.
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.setPhotoDialogListener(this);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getString(R.string.delete));
        }
        // Types 2 and 3 ask the user to confirm sending; every other type asks to confirm
        // deletion.
        if (type == 2 || type == 3) {
            mDeleteDialog.setGroupName("确定发送？");
        } else {
            mDeleteDialog.setGroupName(getString(R.string.delete_friend));
        }
        mDeleteDialog.showDialog();
    }

    @Override
    protected Set<String> interestedAction() {
        // Registers a single action string, the one this screen listens for.
        Set<String> actionSet = new HashSet<>();
        actionSet.add("--action.convarcation.action--");
        return actionSet;
    }

    @Override
    protected void notifyInterestedEvent(int eventID, Bundle bundle) {
        super.notifyInterestedEvent(eventID, bundle);
        switch (eventID) {
            // Event 10030008 reloads the list once, guarded by isFriendDelete.
            case 10030008:
                if (isFriendDelete) {
                    isFriendDelete = false;
                    initData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Worker thread that runs the two query codes off the UI thread and posts each result to
     * mUiHandler with the same what.
     */
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
        private Handler mQueryHandler;

        QueryHandlerThread(String name) {
            super(name);
        }

        /**
         * Called on the UI thread. The handler is created on first use, after the thread has been
         * started by the outer startQuery.
         */
        void startQuery(int flag) {
            if (mQueryHandler == null) {
                mQueryHandler = new Handler(getLooper(), this);
            }

            // A request of the same code that is still pending already covers this one, so the new
            // request is dropped.
            if (mQueryHandler.hasMessages(flag)) {
                return;
            }
            Message msg = mQueryHandler.obtainMessage();
            msg.what = flag;
            // The search gets its own copy of mAllContactList, taken now on the UI thread, so a
            // later reload that clears the list does not change what the worker iterates.
            if (QUERY_TYPE_SEARCH == flag) {
                List<ContactBean> contactList = new ArrayList<>();
                if (mAllContactList != null && mAllContactList.size() > 0) {
                    contactList.addAll(mAllContactList);
                }
                msg.obj = contactList;
            }
            msg.sendToTarget();
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == QUERY_TYPE_GET_ALL_CONTACTS) {
                Message message = mUiHandler.obtainMessage();
                message.what = QUERY_TYPE_GET_ALL_CONTACTS;
                // Posts whatever findAllContacts returns, possibly null; processingMsg checks for
                // null.
                message.obj = FriendManager.getInstance().findAllContacts();
                message.sendToTarget();
            } else if (QUERY_TYPE_SEARCH == msg.what) {
                List<ContactBean> contactList = (List<ContactBean>) msg.obj;
                // The key is read here on the worker thread and trimmed, so a key of only spaces
                // counts as empty.
                String key = mSearchConditionEdt.getText().toString().trim();
                //记录搜索到的好友集合
                List<ContactBean> searchResultList = new ArrayList<>();
                if (contactList != null && contactList.size() > 0) {
                    // A contact is kept when matchName leaves a non-null highLightName. An empty
                    // key clears every highlight and keeps all contacts.
                    if (!TextUtils.isEmpty(key)) {
                        for (ContactBean bean : contactList) {
                            bean.matchName(bean.mName, key, backgroundColorSpan);
                            //存在该对象
                            if (null != bean.highLightName) {
                                searchResultList.add(bean);
                            }
                        }
                    } else {
                        for (ContactBean bean : contactList) {
                            bean.highLightName = null;
                            searchResultList.add(bean);
                        }
                    }
                }
                // 将结果通知给UI线程
                Message messages = mUiHandler.obtainMessage();
                messages.what = QUERY_TYPE_SEARCH;
                messages.obj = searchResultList;
                messages.sendToTarget();
            }
            return true;
        }
    }

    @Override
    public int getNodataType() {
        return 0;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.address_list;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    /**
     * Each granted permission is passed to rushPermissionsList, pairing permissions and results by
     * index. For code 204, once all are allowed, the adapter's stored uid is opened in chat;
     * otherwise the message dialog is shown. Code 206 only shows that dialog when something is
     * still denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 204:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mCheckPermission.rushPermissionsList(permissions[i]);
                    }
                }
                if (!mCheckPermission.isAllowAll()) {
                    mCheckPermission.showMessageDialog();
                } else {
                    mAdapter.jump2ChatActivity(mAdapter.getUid());
                }
                break;
            case 206:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mCheckPermission.rushPermissionsList(permissions[i]);
                    }
                }
                if (!mCheckPermission.isAllowAll()) {
                    mCheckPermission.showMessageDialog();
                }
                break;
        }
    }
}
