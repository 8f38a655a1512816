/*
 * Lets the user pick friends and classes and send them a shared resource as a chat custom message.
 * Intent extras fill the resource fields. Friends come from FriendManager, sorted by pinyin
 * initial, and classes from ClassManager's active class list. Typing in the search box queues a
 * search on a lazily started HandlerThread, which filters snapshot copies of both lists by name
 * and posts a reply to the UI handler, where processingMsg refills the adapters and toggles the
 * empty view. Pressing share builds one JSON payload and sends it to every chosen user and class,
 * and also saves a class file record for plain resources.
 */
package com.lornenor.education.excellentlearning.ui.contact;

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
import android.widget.ScrollView;
import android.widget.TextView;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.model.classes.FilesModelImpl;
import com.lornenor.education.excellentlearning.model.mine.IMine;
import com.lornenor.education.excellentlearning.model.mine.SecurityCenterModelImpl;
import com.lornenor.education.excellentlearning.ui.contact.adapter.ShareListClassAdapter;
import com.lornenor.education.excellentlearning.ui.contact.adapter.ShareListUserAdapter;
import com.lornenor.education.excellentlearning.ui.widget.SideBar;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.calvodor.chat.CustomMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides onClick, processingMsg and getLayoutId from ColorStatusBarActivity;
 * setOnClickListener(this) relies on the activity being a click listener.
 */
public class ShareListActivity extends ColorStatusBarActivity {

    /**
     * 查询所有好友信息：0，搜索好友：1
     */
    private static final int QUERY_TYPE_GET_ALL_CONTACTS = 0;
    /**
     * These values are also the what codes of both the worker and the UI messages, so the worker's
     * hasMessages check and the processingMsg switch both key on them.
     */
    private static final int QUERY_TYPE_SEARCH = 1;

    /**
     * Created and started on the first search only; onDestroy quits it if it exists.
     */
    private QueryHandlerThread mQueryThread;
    /**
     * UI-side copy of the latest friend search result, handed to mUsesAdapter; it is cleared and
     * refilled on each search reply.
     */
    private List<ContactBean> mDataList;
    private List<ClassBean> mCdataList;
    private EditText mSearchConditionEdt;
    private ListView mFriendListView, mClassListLv;
    private TextView mInviteFriendConfirmTv;
    private ImageView mClearConditionIv;
    /**
     * Full sorted friend list that every search copies from; replaced by an empty list when there
     * are no friends, so searches copy nothing instead of null.
     */
    private List<ContactBean> mAllContacts;
    private List<ClassBean> mClassContacts;
    /**
     * Built in initData from the improve_orangeness color and passed to matchName to mark the
     * matched text.
     */
    private BackgroundColorSpan mBackgroundColorSpan;
    private ShareListUserAdapter mUsesAdapter;
    private ShareListClassAdapter mClassAdapter;
    private LinearLayout mSearchLayout;
    private EmptyView mNoDataLayout;
    private IMine.ISecurityCenter mSecurityModel;

    // 专门为查询创建的联系人的伪空间
    private List<ContactBean> mUdatas;
    /**
     * Class counterpart of mUdatas; both are reassigned on the worker thread and read by
     * processingMsg once the search reply arrives.
     */
    private List<ClassBean> mCdatas;
    /**
     * Snapshots of mAllContacts and mClassContacts taken on the UI thread when a search is queued;
     * the worker filters these, not the live lists.
     */
    private List<ContactBean> mUsesDatas;
    private List<ClassBean> mClassDatas;
    /**
     * Passed to the user adapter's setNotSorted; it stays false in this code.
     */
    private boolean mNotSorted = false;
    /**
     * Makes the first UI message go through delayedLoad instead of the switch.
     */
    private boolean mIsFirst = true;
    private Handler mHandle;
    /**
     * Stays 0 here and is passed to delayedLoad as the start time.
     */
    private long mStartTime = 0;
    private String mId, mIcon, mName, mSize, mPhase, mSuffix, mContent, mStr, mResUrl;
    /**
     * mOperateType picks the share branch in onClick; mMsgType is the send type for friends only,
     * since classes are always sent with 1.
     */
    private int mOperateType, mMsgType;


    /**
     * Intent extra keys read in init; KEY_TYPE and KEY_MSG_TYPE are read through getExtras, so the
     * starting Intent must carry an extras bundle.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "id";
    /**
     * 消息发送类型
     */
    public static final String KEY_MSG_TYPE = "stype";
    public static final String KEY_NAME = "name";
    public static final String KEY_ICON = "icon";
    public static final String KEY_SIZE = "size";
    public static final String KEY_PHASE = "phase";
    public static final String KEY_SUFFIX = "suffix";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_RESOURCE_SRC = "res_src";
    public static final String KEY_RESOURCE_URL = "res_url";
    /**
     * Values expected under KEY_TYPE; onClick maps them to custom message types 4, 5 and 6, and
     * any other value makes share do nothing after its checks.
     */
    public static final int TYPE_SHARE_RESOURCE = 8;
    public static final int TYPE_SHARE_RES_VIDEO = 9;
    public static final int TYPE_SHARE_RES_ARTICLE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; this only fills fields, so no view is needed yet.
        init();
        super.onCreate(savedInstanceState);
        initUIAndListeners();
        // Adapters must exist before initData, which calls setType, resetDato and updateSectionMap
        // on both of them.
        setAdapter();
        initData();
    }


    private void init() {
        // A missing int extra reads as 0, which matches none of the share types.
        mOperateType = getIntent().getExtras().getInt(KEY_TYPE);
        mMsgType = getIntent().getExtras().getInt(KEY_MSG_TYPE);
        mId = getIntent().getStringExtra(KEY_ID);
        mName = getIntent().getStringExtra(KEY_NAME);
        mIcon = getIntent().getStringExtra(KEY_ICON);
        mSize = getIntent().getStringExtra(KEY_SIZE);
        mPhase = getIntent().getStringExtra(KEY_PHASE);
        mSuffix = getIntent().getStringExtra(KEY_SUFFIX);
        mContent = getIntent().getStringExtra(KEY_CONTENT);
        // mStr goes into the JSON src field; mResUrl is used only when saving a class file.
        mStr = getIntent().getStringExtra(KEY_RESOURCE_SRC);
        mResUrl = getIntent().getStringExtra(KEY_RESOURCE_URL);
    }

    private void initUIAndListeners() {
        // The same handler later receives the worker's search replies.
        mHandle = getUiHandler();
        mNoDataLayout = (EmptyView) findViewById(R.id.public_no_data_layout);
        // Configures the empty view for the no-friends case.
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setText(R.string.txt_no_data_friend);
        mNoDataLayout.setTextColor(getResources().getColor(R.color.future_cloud_font));
        mNoDataLayout.setImageResource(R.drawable.ic_no_friend);
        mSearchLayout = (LinearLayout) findViewById(R.id.fragment_contact_search_layout);
        mFriendListView = (ListView) findViewById(R.id.share_list_listview);
        mSearchConditionEdt = (EditText) findViewById(R.id.invite_friend_search_contact_edittext);
        mClearConditionIv = (ImageView) findViewById(R.id.invite_friend_search_contact_edittext_del);
        mClassListLv = (ListView) findViewById(R.id.share_list_class_listview);
        SideBar sb = (SideBar) findViewById(R.id.invite_friend_sidrbar);
        TextView dialog = (TextView) findViewById(R.id.invite_friend_catalog_dialog);
        ImageView titleBackIV = (ImageView) findViewById(R.id.invite_friend_title_layout_bottom_arrow);
        // Scroll view that the side bar scrolls.
        final ScrollView scrollView = (ScrollView) findViewById(2131299917);
        mInviteFriendConfirmTv = (TextView) findViewById(R.id.share_list_share_textview);
        mInviteFriendConfirmTv.setEnabled(true);
        sb.setTextView(dialog);
        sb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up the first row for the touched letter's section; -1 means no friend
                // starts with it and nothing scrolls. Any hit scrolls the whole ScrollView to its
                // bottom, and the position is used only for the -1 test.
                int position = mUsesAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
        titleBackIV.setOnClickListener(this);
        mInviteFriendConfirmTv.setOnClickListener(this);
        mClearConditionIv.setOnClickListener(this);
        mSearchConditionEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the box holds text.
                int len = s.length();
                if (len > 0) {
                    mClearConditionIv.setVisibility(View.VISIBLE);
                } else {
                    mClearConditionIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search, including clearing through resetEditText. Quick
                // edits while one search is queued collapse into it, and the worker reads the box
                // text when it runs.
                startQuery(QUERY_TYPE_SEARCH);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_friend_title_layout_bottom_arrow:
                ViewUtil.backToOtherActivity(this);
                break;
            case R.id.share_list_share_textview:
                // The network is checked first, so nothing is sent offline.
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this, getString(R.string.public_socket_exception_hint));
                    break;
                }
                // At least one friend or class must be chosen; when both adapters return an empty
                // choice the share-failed toast shows.
                if (TextUtils.isEmpty(mUsesAdapter.getChooseUserId()) && TextUtils.isEmpty(mClassAdapter.getChooseUserId())) {
                    OtherUtilities.showToastText(this, getString(R.string.txt_share_failed));
                    break;
                }
                // Maps share type to custom message type: resource 8 to 4, video 9 to 5, article
                // 10 to 6; articles reuse the file summary string.
                switch (mOperateType) {
                    case TYPE_SHARE_RESOURCE:
                        getResourceShare(4, getString(R.string.share_file));
                        break;
                    case TYPE_SHARE_RES_VIDEO:
                        getResourceShare(5, getString(R.string.share_video));
                        break;
                    case TYPE_SHARE_RES_ARTICLE:
                        getResourceShare(6, getString(R.string.share_file));
                        break;
                }
                break;
            case R.id.invite_friend_search_contact_edittext_del:
                resetEditText();
                break;
            default:
                break;
        }

    }

    /**
     * Sends one custom message per chosen friend and per chosen class, then shows success and
     * leaves the screen.
     */
    private void getResourceShare(int type, String content) {
        // If the chat SDK is not initialised nothing is sent and the screen closes; isRkInit shows
        // the toast.
        if (!isRkInit()) {
            ViewUtil.backToOtherActivity(this);
            return;
        }
        // Counts are taken once; the loops re-read getUserIdList for each index.
        int usersize = mUsesAdapter.getUserIdList().size();
        int classsize = mClassAdapter.getUserIdList().size();

        // The payload is built once and serialized for each recipient. A JSONException only prints
        // its trace, and messages still go out with the fields put so far.
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "1");
            jo.put("cusmsgtype", type);
            jo.put("contactname", mName);
            jo.put("contactid", mId);
            // The avatarpath key carries the content extra.
            jo.put("avatarpath", mContent);
            jo.put("sz", mSize);
            jo.put("phase", mPhase);
            jo.put("exname", mSuffix);
            jo.put("src", mStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < usersize; i++) {
            CustomMessage msg = CustomMessage.buildMsg(mUsesAdapter.getUserIdList().get(i), jo.toString());
            // The summary is ":" plus the label, for example ":" followed by the share_video text
            // for videos.
            msg.setmMsgSummary(":" + content);
            RKCloudChatMmsManager.getInstance(this).sendMms(msg, mMsgType);
        }
        // The model is built only when a class is chosen; with classsize 0 the class loop never
        // runs, so it is never used while null.
        FilesModelImpl mFilesModel = null;
        if (classsize > 0) {
            mFilesModel = new FilesModelImpl(getUiHandler());
        }
        for (int i = 0; i < classsize; i++) {
            CustomMessage msg = CustomMessage.buildMsg(mClassAdapter.getUserIdList().get(i), jo.toString());
            msg.setmMsgSummary(":" + content);
            // Class messages are always sent with type 1, unlike friends, who get mMsgType.
            RKCloudChatMmsManager.getInstance(this).sendMms(msg, 1);
            // Only type 4, a plain resource, also saves a class file record. It uses the class id
            // that ClassManager resolves from the recipient id, plus the name, URL and size.
            if (type != 5 && type != 6) {
                mFilesModel.SaveClassFile(ClassManager.getmInstance().getClassID(mClassAdapter.getUserIdList().get(i)), mName, mResUrl, mSize);
            }
        }
        // Shown right after the loops; no result of sendMms or SaveClassFile is checked.
        OtherUtilities.showToastText(this, getString(R.string.txt_share_success));
        ViewUtil.backToOtherActivity(this);
    }

    /**
     * Fills both lists from the managers once at start and sets which sections, empty view and
     * share button are shown.
     */
    private void initData() {
        mDataList = new ArrayList<ContactBean>();
        mCdataList = new ArrayList<ClassBean>();
        mBackgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.improve_orangeness));
        // Created only here and destroyed in onDestroy.
        mSecurityModel = new SecurityCenterModelImpl(getUiHandler());

        mAllContacts = FriendManager.getInstance().findAllContacts();
        mClassContacts = ClassManager.getmInstance().getActiveClassList();
        if (mAllContacts != null && mAllContacts.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
            mInviteFriendConfirmTv.setEnabled(true);
            // Sorting is skipped for a single contact.
            if (mAllContacts.size() > 1) {
                Collections.sort(mAllContacts, new ComparatorValues());
            }
            mFriendListView.setVisibility(View.VISIBLE);
            mUsesAdapter.setType(mOperateType);
            mUsesAdapter.resetDato(mAllContacts);
            mUsesAdapter.updateSectionMap();
        }else{
            mAllContacts= new ArrayList<ContactBean>();
            mSearchLayout.setVisibility(View.GONE);
            mFriendListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mInviteFriendConfirmTv.setEnabled(false);
        }

        // The class section decides its own visibility and can re-enable share and hide the empty
        // view even when there are no friends.
        if (mClassContacts != null && mClassContacts.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
            mInviteFriendConfirmTv.setEnabled(true);
            mClassListLv.setVisibility(View.VISIBLE);
            mClassAdapter.setType(mOperateType);
            mClassAdapter.resetDato(mClassContacts);
            mClassAdapter.updateSectionMap();
        }else{
            if(mAllContacts==null&&mAllContacts.size()<=0){
                mNoDataLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
                mInviteFriendConfirmTv.setEnabled(false);
            }
            mClassContacts= new ArrayList<ClassBean>();
            mClassListLv.setVisibility(View.GONE);
        }
        // Heights are recomputed only after both adapters are filled, so each ListView is sized to
        // its current rows.
        MallUtils.setListViewHeightBasedOnChildren(mClassListLv);
        MallUtils.setListViewHeightBasedOnChildren(mFriendListView);
    }

    private void setAdapter() {
        mUsesAdapter = new ShareListUserAdapter(this, R.layout.item_common);
        // Both adapters get setIsShow(true); only the user adapter receives the sort flag.
        mUsesAdapter.setIsShow(true);
        mUsesAdapter.setNotSorted(mNotSorted);
        mFriendListView.setAdapter(mUsesAdapter);
        mClassAdapter = new ShareListClassAdapter(this, R.layout.item_common);
        mClassAdapter.setIsShow(true);
        mClassListLv.setAdapter(mClassAdapter);
    }

    /**
     * Starts the worker thread lazily, so the first search pays the thread start-up.
     */
    private void startQuery(int type) {
        if (mQueryThread == null) {
            mQueryThread = new QueryHandlerThread("QueryAddressListActivityThread");
            mQueryThread.start();
        }
        mQueryThread.startQuery(type);
    }

    /**
     * Background thread that runs searches off the UI thread and posts a reply to the UI handler
     * when done.
     */
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
        private Handler mQuerHandler;

        public QueryHandlerThread(String name) {
            super(name);
        }

        public void startQuery(int type) {
            // The handler is made on first use; HandlerThread.getLooper waits until the started
            // thread's looper is ready.
            if (mQuerHandler == null) {
                mQuerHandler = new Handler(getLooper(), this);
            }
            // If a message of this type is already queued, no new one is added; the queued one
            // reads the latest text when it runs.
            if (!mQuerHandler.hasMessages(type)) {
                Message message = mQuerHandler.obtainMessage();
                message.what = type;
                // The snapshot is taken here on the UI thread. It holds the same bean objects as
                // the full lists, because addAll copies references.
                if (QUERY_TYPE_SEARCH == type) {
                    mUsesDatas = new ArrayList<ContactBean>();
                    mClassDatas = new ArrayList<ClassBean>();
                    if (mAllContacts != null && mAllContacts.size() > 0) {
                        mUsesDatas.addAll(mAllContacts);
                    }
                    if (mClassContacts != null && mClassContacts.size() > 0) {
                        mClassDatas.addAll(mClassContacts);
                    }
                    // obj repeats the what code and is not read by handleMessage.
                    message.obj = QUERY_TYPE_SEARCH;
                }
                message.sendToTarget();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            Message message;
            List<ContactBean> datas = null;
            if (msg.what == QUERY_TYPE_GET_ALL_CONTACTS) {
                message = getUiHandler().obtainMessage();
                message.what = QUERY_TYPE_GET_ALL_CONTACTS;
                // Reloads friends off the UI thread and posts the raw list for processingMsg to
                // sort.
                datas = FriendManager.getInstance().findAllContacts();
                message.obj = datas;
                message.sendToTarget();
            } else if (QUERY_TYPE_SEARCH == msg.what) {
                // Reads the box at run time, so a search queued several edits ago still uses the
                // current text.
                String cond = mSearchConditionEdt.getText().toString().trim();
                // Fresh result lists each run; the UI side copies them into its own lists.
                mUdatas = new ArrayList<ContactBean>();
                mCdatas = new ArrayList<ClassBean>();
                if (mUsesDatas != null && mUsesDatas.size() > 0) {
                    if (!TextUtils.isEmpty(cond)) {
                        //此处只需对name进行匹配
                        for (ContactBean contactBean : mUsesDatas) {
                            // Null beans and empty names are skipped, so they never appear in a
                            // filtered result.
                            if (null == contactBean || TextUtils.isEmpty(contactBean.mName)) {
                                continue;
                            }
                            // matchName sets highLightName on a match; a non-null value is the
                            // only test for keeping the friend.
                            contactBean.matchName(contactBean.mName, cond, mBackgroundColorSpan);
                            if (null != contactBean.highLightName) {
                                mUdatas.add(contactBean);
                            }
                        }
                    }else{
                    // An empty condition keeps every friend and clears old highlights. These are
                    // the same objects the adapter shows, so their plain names return.
                    for (ContactBean contactBean : mUsesDatas) {
                        contactBean.highLightName = null;
                        mUdatas.add(contactBean);
                    }
                }
            }
                if (mClassDatas != null && mClassDatas.size() > 0) {
                    if (!TextUtils.isEmpty(cond)) {
                        //此处只需对name进行匹配
                        for (ClassBean contactBean : mClassDatas) {
                            // The class name is rebuilt from grade and class codes; an empty name
                            // is skipped.
                            if (null == contactBean || TextUtils.isEmpty(getClassName(contactBean))) {
                                continue;
                            }
                            contactBean.matchName(getClassName(contactBean), getClassName(contactBean), cond, mBackgroundColorSpan);
                            if (null != contactBean.highLightName) {
                                mCdatas.add(contactBean);
                            }
                        }
                    }else{
                    for (ClassBean contactBean : mClassDatas) {
                        contactBean.highLightName = null;
                        mCdatas.add(contactBean);
                    }
                }
                }

                // The reply carries no data; processingMsg reads mUdatas and mCdatas directly.
                message = getUiHandler().obtainMessage();
                message.what = QUERY_TYPE_SEARCH;
                message.obj = QUERY_TYPE_SEARCH;
                message.sendToTarget();

            }
            return true;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The first message is passed to OtherUtilities.delayedLoad with a 2000 ms value and
        // returns here without reaching the switch.
        if (mIsFirst) {
            OtherUtilities.delayedLoad(mHandle, msg, mStartTime, 2000L);
            mIsFirst = false;
            return;
        }
        closeLoadingDialog();
        switch (msg.what) {
            case QUERY_TYPE_GET_ALL_CONTACTS:
                // The reloaded list replaces the old contents in place, then is sorted and handed
                // to the adapter.
                if (mAllContacts != null) {
                    mAllContacts.clear();
                }
                List<ContactBean> listBean = (List<ContactBean>) msg.obj;
                if (listBean != null && listBean.size() > 0) {
                    mAllContacts.addAll(listBean);
                    if (mAllContacts != null && mAllContacts.size() > 0) {
                        Collections.sort(mAllContacts, new ComparatorValues());
                        mUsesAdapter.resetDato(mAllContacts);
                        mUsesAdapter.updateSectionMap();
                    }
                }
                // Re-runs the search so the current text filters the reloaded list.
                startQuery(QUERY_TYPE_SEARCH);
                break;
            case QUERY_TYPE_SEARCH:
                // Both UI lists are cleared first, so an empty result shows empty sections.
                if (null != mDataList) {
                    mDataList.clear();
                }
                if (null != mCdataList) {
                    mCdataList.clear();
                }
                if (mUdatas != null && mUdatas.size() > 0) {
                    mDataList.addAll(mUdatas);
                    if (mDataList.size() > 0 && mDataList != null) {
                        mUsesAdapter.resetDato(mDataList);
                        mUsesAdapter.updateSectionMap();
                        mNoDataLayout.setVisibility(View.GONE);
                        mInviteFriendConfirmTv.setEnabled(true);
                        mFriendListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // No friend match empties the adapter, shows the empty view and disables
                    // share; the class branch below can enable them again.
                    mUsesAdapter.resetDato(mDataList);
                    mUsesAdapter.updateSectionMap();
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mFriendListView.setVisibility(View.GONE);
                    mInviteFriendConfirmTv.setEnabled(false);
                }

                // The class results follow the same steps as the friends, using mCdataList.
                if (mCdatas != null && mCdatas.size() > 0) {
                    mCdataList.addAll(mCdatas);
                    if (mCdataList.size() > 0 && mDataList != null) {
                        mClassAdapter.resetDato(mCdataList);
                        mClassAdapter.updateSectionMap();
                        mInviteFriendConfirmTv.setEnabled(true);
                        mNoDataLayout.setVisibility(View.GONE);
                        mClassListLv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(mUdatas==null&&mUdatas.size()<=0){
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        mInviteFriendConfirmTv.setEnabled(false);
                    }
                    mClassListLv.setVisibility(View.GONE);
                    mClassAdapter.resetDato(mCdataList);
                    mClassAdapter.updateSectionMap();
                }
                // A final pass: when both result lists have rows, both lists are forced visible
                // and the empty view hidden.
                if(mUdatas==null&&mCdatas==null){
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }else if(mUdatas!=null&&mCdatas!=null&&mUdatas.size()>0&&mCdatas.size()>0){
                    mClassListLv.setVisibility(View.VISIBLE);
                    mFriendListView.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.GONE);
                }
                // Heights are recomputed each time, since row counts change with the filter.
                MallUtils.setListViewHeightBasedOnChildren(mClassListLv);
                MallUtils.setListViewHeightBasedOnChildren(mFriendListView);
                break;
            // These codes are ignored; any other what code shows the network error toast.
            case 105307:
            case 105308:
                break;
            default:
                OtherUtilities.showToastText(this, getString(R.string.public_net_exception));
                break;
        }
    }

    /**
     * Orders contacts by the first pinyin letter of their name only.
     */
    public static final class ComparatorValues implements Comparator<ContactBean> {
        @Override
        public int compare(ContactBean contactBean, ContactBean contactBean1) {
            char pinyin, pinyin1;
            if (!TextUtils.isEmpty(contactBean.mName)) {
                pinyin = ViewTools.getPinYin(contactBean.mName).charAt(0);
            } else {
                // An empty name sorts as 'z'.
                pinyin = 'z';
            }
            if (!TextUtils.isEmpty(contactBean1.mName)) {
                pinyin1 = ViewTools.getPinYin(contactBean1.mName).charAt(0);
            } else {
                pinyin1 = 'z';
            }
            // For example, initials 'l' and 'w': 'l' < 'w' gives -1, so the first contact comes
            // first. Two 'w' names give 0, and Collections.sort is stable, so they keep their
            // input order.
            if (pinyin < pinyin1) {
                return -1;
            } else if (pinyin > pinyin1) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the model, then quits the search thread only if a search ever started it.
        mSecurityModel.destroy();
        super.onDestroy();
        if (null != mQueryThread) {
            mQueryThread.quit();
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_list;
    }


    @Override
    public String getToolBarTitle() {
        return null;
    }

    @Override
    public int getNodataType() {
        // Value handed to the base class; its meaning is set there.
        return 1;
    }

    public void resetEditText() {
        // Setting empty text fires afterTextChanged, which runs a search that restores both full
        // lists.
        mSearchConditionEdt.setText("");
    }

    private boolean isRkInit() {
        // Reports whether the chat SDK has finished initialising; when it has not, shows the
        // in-progress toast and returns false.
        if (SDKManager.getInstance().getSDKInitStatus()) {
            return true;
        }
        OtherUtilities.showToastText(this, getString(R.string.ptrrefresh_doing_msg));
        return false;
    }

    private String getClassName(ClassBean classBean) {
        // Grade text and class text are looked up separately and joined, grade first; a new
        // GradeClassCode is made per call, three times per class during a search.
        GradeClassCode gradeClassCode = new GradeClassCode();
        return gradeClassCode.getValueByKey(classBean.mGradeCode) + gradeClassCode.getValueByKey(classBean.mClassCode);
    }
}
