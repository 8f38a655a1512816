/*
 * Lists a group's members, minus the logged-in user, sorted by the first pinyin letter of each
 * name. The user can filter the list with search text, jump to a letter from the side bar, and
 * send the chosen users' ids to a delete request after a confirm dialog. initData loads the
 * members from SessionManager. Searches run on a lazily started HandlerThread, which filters a
 * copy of mAllContacts and posts the result back to the UI handler, where processingMsg sorts it
 * and resets the adapter. The delete model is built on that same UI handler, and processingMsg
 * handles codes 105401 and 105402. onCreate must call setAdapter before initData, because initData
 * fills mAdapter.
 */
package com.lornenor.education.excellentlearning.ui.conversation;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.DeleteGroupMemberModelImpl;
import com.lornenor.education.excellentlearning.ui.conversation.adapter.GroupAdapter;
import com.lornenor.education.excellentlearning.ui.widget.SideBar;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the click listener for the back, clear-search and confirm views, and as the listener for
 * the confirm dialog's buttons.
 */
public class DelGroupMemberActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {

    private ImageView mBackImg; //retrun

    private EmptyView mNoDataLayout;
    private DeleteGroupMemberModelImpl mDeleteGroupMemberModelImpl;
    private ListView mFriendListView; //all member

    private EditText mSearchGroupMemberEdt;
    private SideBar mLetterOrderSideBar;
    private TextView mLetterBigShow;

    private ImageView mSearchGroupMemberCleanImg;

    private TextView mMemberTitleTxt;
    private TextView mInvitFriendConfirmTv;
    private ListView mListMember;
    private LinearLayout mFriendSearch;

    /**
     * The member list as loaded, without the logged-in user. Search copies it rather than
     * filtering it in place.
     */
    private List<SessionMemberBean> mAllContacts;
    private GroupAdapter mAdapter;
    private String mGroupId;
    private PhotoDialog mDeleteDialog;
    private static final int QUERY_TYPE_GET_ALL_CONTACTS = 0;
    private static final int QUERY_TYPE_SEARCH = 1;
    private DelGroupMemberActivity.QueryHandlerThread mQuerThread;
    private BackgroundColorSpan mBackgroundColorSpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. getExtras() expects the starting intent to carry extras,
        // with the group id under "groupid".
        mGroupId = getIntent().getExtras().getString("groupid");
        super.onCreate(savedInstanceState);
        // Views are looked up first, the adapter is created next, and data is loaded last, because
        // initData writes into mAdapter.
        initUIAndListeners();
        setAdapter();
        initData();
    }

    private void initUIAndListeners() {
        mNoDataLayout = (EmptyView) findViewById(R.id.no_data_layout);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setText(R.string.user_no_all_friends_tips);
        mNoDataLayout.setTextColor(getResources().getColor(R.color.theme_default_color));
        mNoDataLayout.setImageResource(R.drawable.no_friend_default_icon);

        // The model is handed the UI handler, the same handler whose messages processingMsg
        // receives.
        mDeleteGroupMemberModelImpl = new DeleteGroupMemberModelImpl(getUiHandler());

        mFriendListView = (ListView) findViewById(R.id.all_friend_list);
        mSearchGroupMemberEdt = (EditText) findViewById(R.id.search_all_friend_edt);
        mSearchGroupMemberCleanImg = (ImageView) findViewById(R.id.clean_search_edit_img);
        mLetterOrderSideBar = (SideBar) findViewById(R.id.friend_contact_letter_order);
        mLetterBigShow = (TextView) findViewById(R.id.add_friend_search_letter_dialog);
        mBackImg = (ImageView) findViewById(R.id.title_back_img);

        /*设置标题标题*/
        mMemberTitleTxt = (TextView) findViewById(R.id.comm_toolbar_title_txt);
        mMemberTitleTxt.setText(getString(R.string.delete_group_member_string));
        mInvitFriendConfirmTv = (TextView) findViewById(R.id.select_group_member_confirm_tv);
        // Uses the same view id as mFriendListView, so the visibility toggles in initData act on
        // the list the adapter fills.
        mListMember = (ListView) findViewById(R.id.all_friend_list);
        mFriendSearch = (LinearLayout) findViewById(R.id.search_layout);


        mLetterOrderSideBar.setTextView(mLetterBigShow);
        mLetterOrderSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up the first adapter row for the touched letter. A result of -1 means no
                // member falls under it, so the list does not scroll.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mFriendListView.setSelection(position);
                }
            }
        });
        // All three views route to onClick, which switches on the view id.
        mBackImg.setOnClickListener(this);
        mInvitFriendConfirmTv.setOnClickListener(this);
        mSearchGroupMemberCleanImg.setOnClickListener(this);

        mSearchGroupMemberEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mSearchGroupMemberCleanImg.setVisibility(View.VISIBLE);
                } else {
                    mSearchGroupMemberCleanImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the search, including the one caused by the clear image
                // setting the text to "".
                startQuery(QUERY_TYPE_SEARCH);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                ViewUtil.backToOtherActivity(this);
                break;
            case R.id.clean_search_edit_img:
                mSearchGroupMemberEdt.setText("");
                break;
            case R.id.select_group_member_confirm_tv:
                // The confirm dialog opens only when the adapter reports a non-empty chosen-id
                // string; otherwise a toast asks the user to pick someone.
                if (!TextUtils.isEmpty(mAdapter.getChooseUserId())) {
                    showdeletedialog();
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.delete_group_member_null_tips_string));
                }
                break;
            default:
                break;
        }

    }


    private void initData() {
        mBackgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.theme_public_color));
        mAllContacts = SessionManager.getInstance().getMemberBySessionID(mGroupId);
        if (mAllContacts != null && mAllContacts.size() > 0) {
            for (SessionMemberBean sessionMemberBean : mAllContacts) {
                // Removes the logged-in user's own entry. The break right after remove stops the
                // for-each loop before its iterator touches the changed list, so only the first
                // match is removed.
                if (StringUtil.equlsUserId(sessionMemberBean.mUserID, BaseManager.getInstance().getLoginInfo().getUserId())) {
                    mAllContacts.remove(sessionMemberBean);
                    break;
                }
            }
            // Rows are sorted before reaching the adapter so that updateSectionMap can map each
            // letter to its first row.
            Collections.sort(mAllContacts, new DelGroupMemberActivity.ComparatorValues());
            // Checked again because dropping the logged-in user can empty the list. For example, a
            // one-member group leaves zero entries, which shows the empty view and hides the list
            // and the search box.
            if (mAllContacts.size() > 0) {
                mNoDataLayout.setVisibility(View.GONE);
                mListMember.setVisibility(View.VISIBLE);
                mFriendSearch.setVisibility(View.VISIBLE);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mListMember.setVisibility(View.GONE);
                mFriendSearch.setVisibility(View.GONE);
            }

            mAdapter.resetDato(mAllContacts);
            mAdapter.updateSectionMap();
        } else {
            // A null or empty list from SessionManager only shows a toast. The adapter keeps
            // whatever rows it had, and visibilities are left unchanged.
            OtherUtilities.showToastText(this, getString(R.string.delete_group_member_no_str));
        }

    }

    private void setAdapter() {
        mAdapter = new GroupAdapter(this, 2131427977);
        mAdapter.setIsShow(true);
        mFriendListView.setAdapter(mAdapter);
    }


    /**
     * Orders members by only the first character of their pinyin name. Members with an empty name
     * count as 'z', so they sort with the 'z' names. Equal first letters return 0, and
     * Collections.sort is stable, so "Li" and "Liu" keep their earlier order. "An" before "Ma"
     * returns -1.
     */
    public static final class ComparatorValues implements Comparator<SessionMemberBean> {
        @Override
        public int compare(SessionMemberBean addressBookEntity, SessionMemberBean addressBookEntity1) {
            char pinyin1 = 'z';
            char pinyin2 = 'z';
            if (!TextUtils.isEmpty(addressBookEntity.mUserName))
                pinyin1 = ViewTools.getPinYin(addressBookEntity.mUserName).charAt(0);
            if (!TextUtils.isEmpty(addressBookEntity1.mUserName))
                pinyin2 = ViewTools.getPinYin(addressBookEntity1.mUserName).charAt(0);
            return pinyin1 < pinyin2 ? -1 : pinyin1 > pinyin2 ? 1 : 0;
        }
    }


    /**
     * Creates and starts the query thread on the first call. Later calls reuse it until onDestroy
     * quits it.
     */
    private void startQuery(int queryType) {
        if (mQuerThread == null) {
            mQuerThread = new DelGroupMemberActivity.QueryHandlerThread("QueryAddressListActivityThread");
            mQuerThread.start();
        }
        mQuerThread.startQuery(queryType);
    }

    /**
     * Runs search filtering on its own looper. handleMessage executes on this thread and replies
     * to the UI handler using the same what codes.
     */
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {

        /**
         * Created on the first startQuery call. getLooper() blocks until the thread's looper is
         * ready.
         */
        private Handler mQuerHandler;

        QueryHandlerThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == QUERY_TYPE_GET_ALL_CONTACTS) {
                Message returnMsg = getUiHandler().obtainMessage();
                returnMsg.what = QUERY_TYPE_GET_ALL_CONTACTS;
                // Returns FriendManager's full contact list unfiltered; processingMsg replaces
                // mAllContacts with it and reruns the search.
                returnMsg.obj = FriendManager.getInstance().findAllContacts();
                returnMsg.sendToTarget();
            } else if (QUERY_TYPE_SEARCH == msg.what) {
                List<SessionMemberBean> searchSourceList = (List<SessionMemberBean>) msg.obj;
                // The keyword is read when the message is handled, not when it is posted, so a
                // queued search uses the latest text.
                String searchKey = mSearchGroupMemberEdt.getText().toString().trim();
                List<SessionMemberBean> addressBookSource = new ArrayList<>();
                if (searchSourceList != null && searchSourceList.size() > 0) {
                    if (!TextUtils.isEmpty(searchKey)) {
                        for (SessionMemberBean sessionMemberBean : searchSourceList) {
                            // matchName sets highLightName on a match, using the shared span.
                            // Members left with a null highLightName are skipped. These are the
                            // same objects held in mAllContacts, so the highlight stays on them
                            // until a later search changes it.
                            sessionMemberBean.matchName(searchKey, mBackgroundColorSpan);
                            if (null != sessionMemberBean.highLightName) {
                                addressBookSource.add(sessionMemberBean);
                            }
                        }
                    } else {
                        for (SessionMemberBean sessionMemberBean : searchSourceList) {
                            // An empty keyword lists every member and clears any highlight left
                            // from an earlier search.
                            sessionMemberBean.highLightName = null;
                            addressBookSource.add(sessionMemberBean);
                        }
                    }
                }
                // A reply is always sent, even with an empty list, so a search with no matches
                // empties the visible list.
                Message returnMsg = getUiHandler().obtainMessage();
                returnMsg.what = QUERY_TYPE_SEARCH;
                returnMsg.obj = addressBookSource;
                returnMsg.sendToTarget();
            }
            return true;
        }

        public void startQuery(int queryType) {
            if (mQuerHandler == null) {
                mQuerHandler = new Handler(getLooper(), this);
            }
            // If a query of this type is still waiting, the new one is dropped. The waiting query
            // still reads the current text when it runs, but keeps the member snapshot taken when
            // it was posted.
            if (!mQuerHandler.hasMessages(queryType)) {
                Message message = mQuerHandler.obtainMessage();
                message.what = queryType;
                if (QUERY_TYPE_SEARCH == queryType) {
                    // Hands the background thread a copy, so its loop never walks a list that the
                    // UI thread clears or refills in processingMsg.
                    List<SessionMemberBean> searchSource = new ArrayList<>();
                    if (mAllContacts != null && mAllContacts.size() > 0) {
                        searchSource.addAll(mAllContacts);
                    }
                    message.obj = searchSource;
                }
                message.sendToTarget();
            }
        }
    }


    @Override
    public void processingMsg(Message msg) {
        // Closes the loading dialog on every message, including search replies that never opened
        // it.
        closeLoadingDialog();
        switch (msg.what) {
            case QUERY_TYPE_GET_ALL_CONTACTS:
                // Refills the existing list object rather than replacing it, then reruns the
                // search so the current filter applies to the new data.
                mAllContacts.clear();
                List<SessionMemberBean> contacts = (List<SessionMemberBean>) msg.obj;
                if (contacts != null && contacts.size() > 0) {
                    mAllContacts.addAll(contacts);
                    if (mAllContacts != null && mAllContacts.size() > 0) {
                        Collections.sort(mAllContacts, new DelGroupMemberActivity.ComparatorValues());
                        mAdapter.resetDato(mAllContacts);
                        mAdapter.updateSectionMap();
                    }
                }
                startQuery(QUERY_TYPE_SEARCH);
                break;
            case QUERY_TYPE_SEARCH:
                List<SessionMemberBean> addressBookSourceSearchs = new ArrayList<>();
                List<SessionMemberBean> contactsSearch = (List<SessionMemberBean>) msg.obj;
                // An empty result empties the adapter, so a search with no matches lists no one.
                if (contactsSearch != null && contactsSearch.size() > 0) {
                    addressBookSourceSearchs.addAll(contactsSearch);
                    if (addressBookSourceSearchs.size() > 0) {
                        Collections.sort(addressBookSourceSearchs, new DelGroupMemberActivity.ComparatorValues());
                        mAdapter.resetDato(addressBookSourceSearchs);
                        mAdapter.updateSectionMap();
                    }
                } else {
                    mAdapter.resetDato(addressBookSourceSearchs);
                    mAdapter.updateSectionMap();
                }
                break;
            // Shows the reply text, reloads members from SessionManager, empties the adapter, and
            // leaves the screen after 500 ms.
            case 105401:
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                initData();
                mAdapter.clearList();
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.backToOtherActivity(DelGroupMemberActivity.this);
                    }
                }, 500);
                break;
            case 105402:
                // Only the reply text is shown, and the screen stays open with the current
                // selection.
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built and configured once, then reused. Only its message text is set again on
     * each call.
     */
    public void showdeletedialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.setPhotoDialogListener(this);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getString(R.string.confirm_w_string));
        }
        mDeleteDialog.setGroupName(getString(R.string.is_make_sure_to_delete_members_string));
        mDeleteDialog.showDialog();
    }

    @Override
    public void photoDialogConfirm() {
        // The loading dialog opened here is closed in processingMsg when any message arrives. The
        // confirm dialog closes whether or not the request was sent.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            // Sends the adapter's chosen-id string exactly as the adapter returns it.
            mDeleteGroupMemberModelImpl.requestDeleteGroupMember(mGroupId, mAdapter.getChooseUserId());
        } else {
            OtherUtilities.showToastText(this, getString(R.string.network_disconnection_tips));
        }
        mDeleteDialog.closeDialog();
    }

    @Override
    public void photoDialogCancel() {
        mDeleteDialog.closeDialog();
    }


    @Override
    protected void onDestroy() {
        // The model is torn down before super.onDestroy. The query thread is quit afterwards, and
        // Looper.quit drops any searches still queued.
        mDeleteGroupMemberModelImpl.destroyModel();
        super.onDestroy();
        if (mQuerThread != null) {
            mQuerThread.quit();
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.delete_group_member_layout;
    }

    @Override
    public String getToolBarTitle() {
        // Returns no toolbar title here; initUIAndListeners sets the title text view directly.
        return null;
    }
}
