/*
 * Shows the user's group chats in a searchable list and acts on a tapped group in a mode chosen by
 * the "type" intent extra. In list mode a tap checks runtime permissions and opens that group's
 * chat screen, and the add button leads through a name dialog to group creation and then an invite
 * screen. In send mode (type 2) a tap asks for confirmation and then forwards the chat message
 * named by the "chatnum" extra, or, for a file message, resends the file, uploads it as a group
 * file and posts a notice message. Search filtering runs on a background HandlerThread that posts
 * filtered lists back to the UI handler, and model and network results come back as numeric
 * message codes handled in processingMsg. Several fields carry state from a tap or confirmation to
 * a later asynchronous result, so those steps must happen in that order.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.Manifest;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.demo.manager.RKCloudChatMmsManager;
import chat.demo.ui.RKCloudChatMsgActivity;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.GroupInfoBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.httpparams.UploadFileOfClassGroupParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.CreateGroupModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.UploadFileOfClassGroupModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.adapter.GroupAdapter;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both the input dialog (group name entry) and the photo dialogs (created-group card
 * and send confirmation); the photo callbacks branch on type to tell which dialog is answering.
 */
public class GroupListActivity extends ColorStatusBarActivity implements InputDialog.InputDialogListener, PhotoDialog.PhotoDialogListener {
    /**
     * Message codes for the query thread and processingMsg; code 0 also matches processingMsg's
     * case 0, so full-list and search results are told apart by this value.
     */
    private static final int QUERY_TYPE_GET_ALL_CONTACTS = 0;
    private static final int QUERY_TYPE_SEARCH = 1;
    public static final String FILETYPE_GROUP = "group_file";
    private LinearLayout mNoData_Layout;
    private TextView mNoData_tv;
    private ImageView mNoData_iv;
    private ImageView mGroup_list_back_iv;
    private ImageView mGroup_search_iv;
    private ImageView mGropu_add_iv;
    /**
     * Latest group list loaded by initData; a queued search is handed this reference, so initData
     * must run before startQuery for the search to filter fresh data.
     */
    private List<SessionBean> mAllContacts;
    private RelativeLayout mGroup_search_relativelayout;
    private LinearLayout mSearch_group_linearlayout;
    private EditText mSearch_group_condition_et;
    private TextView mCacle_group_search_tv;
    private ImageView mClear_group_condition_iv;
    private GroupAdapter mAdapter;
    /**
     * Highlight span passed to SessionBean.matchName during a search; created in initData, which
     * runs in onResume before any search is queued.
     */
    private BackgroundColorSpan backgroundColorSpan;
    private ListView mGroup_List_lv;
    private InputMethodManager mInputMethodManager;
    private QueryHandlerThread mQuerThread;
    private ParentDialog mFirstDialog;
    private ParentDialog mSecondDialog;
    /**
     * Group returned by group creation; set when code 105801 is handled and read by the
     * created-group card and its confirm callback.
     */
    private GroupInfoBean groupInfoBean;
    private TextView mGroup_title_tv;
    private GroupPopupWindow mMorePw;
    /**
     * starttime and isFristload are set together when a group name is submitted; the first 105801
     * result is handed to delayedLoad with starttime and 2000 before it is acted on.
     */
    private long starttime;
    private boolean isFristload = true;
    /**
     * Set in photoDialogConfirm on the file-send path and read back when the upload result 106101
     * arrives, so they describe the last file confirmed.
     */
    private String contactid;
    private String contactname;
    /**
     * 0 shows the "my groups" list with search and add buttons; any other value hides both, and 2
     * also turns a tap into a send confirmation.
     */
    private int type;
    /**
     * Serial number of the chat message to forward or resend, taken from the "chatnum" extra.
     */
    private String mMsgSerialNum;
    private String mChatid;
    private RKCloudChatMmsManager mMmsManager;
    private PhotoDialog mDialog;
    private int mPosition;
    private String mGid;
    /**
     * Session id of the tapped group; target of the chat screen opened after permissions are
     * granted and of the group-file notice sent after an upload.
     */
    private String groupid;
    private String mGname;
    /**
     * Path of the original file of the confirmed file message; copied again to the mapped download
     * path when the upload result arrives.
     */
    private String rkFilePath;
    private CheckUserPermission mCheckPermission;
    private List<String> permissionsList;
    private ArrayList<FileMappingBean> fileMappingList;
    private int mFileCount = 0;
    private int mCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before the UI is built because initUiAndListener sets up the toolbar
        // from type.
        type = getIntent().getIntExtra("type", 0);
        mMsgSerialNum = getIntent().getStringExtra("chatnum");
        fileMappingList = getIntent().getParcelableArrayListExtra("file");
        super.onCreate(savedInstanceState);
        initUiAndListener();
        // The adapter is created once here, so initData in onResume always has one to fill.
        setAdapter();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up groups changed while away; the search that follows
        // reapplies any keyword still in the box to the fresh list.
        initData();
        startQuery(QUERY_TYPE_SEARCH);
    }
    public void initUiAndListener() {
        mCheckPermission = new CheckUserPermission(this,"com.lornenor.education.excellentlearning",false);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mMmsManager = RKCloudChatMmsManager.getInstance(this);
        mGroup_search_relativelayout = ((RelativeLayout) findViewById(R.id.group_search_relativelayout));
        mGroup_list_back_iv = ((ImageView) findViewById(R.id.group_list_back_iv));
        mGroup_search_iv = ((ImageView) findViewById(R.id.group_search_iv));
        mGropu_add_iv = ((ImageView) findViewById(R.id.gropu_add_iv));
        mGroup_title_tv = ((TextView) findViewById(R.id.group_title_tv));
        mNoData_Layout = ((LinearLayout) findViewById(R.id.nodata_layout));
        mNoData_tv = ((TextView) mNoData_Layout.findViewById(R.id.text_view_no_data));
        mNoData_iv = ((ImageView) mNoData_Layout.findViewById(R.id.iv_no_data));
        mNoData_iv.setImageResource(R.drawable.icon_no_data_buddy);
        mNoData_tv.setText("这里啥也没有(⊙ω⊙)");

        mNoData_Layout.setVisibility(View.GONE);
        mSearch_group_linearlayout = ((LinearLayout) findViewById(R.id.search_group_linearlayout));
        mSearch_group_condition_et = (EditText) findViewById(R.id.search_group_condition_et);
        mCacle_group_search_tv = ((TextView) findViewById(R.id.cacle_group_search_tv));
        mClear_group_condition_iv = ((ImageView) findViewById(R.id.clear_group_condition_iv));
        mGroup_List_lv = ((ListView) findViewById(R.id.group_List_lv));

        mGroup_list_back_iv.setOnClickListener(this);
        mGroup_search_iv.setOnClickListener(this);
        mGropu_add_iv.setOnClickListener(this);
        mCacle_group_search_tv.setOnClickListener(this);
        mClear_group_condition_iv.setOnClickListener(this);
        // Mode 0 is the browsable list; other modes are pick-a-group screens without search or
        // creation.
        if(type == 0){
            mGroup_search_iv.setVisibility(View.VISIBLE);
            mGropu_add_iv.setVisibility(View.VISIBLE);
            mGroup_title_tv.setText("我的群");
        }else{
            mGroup_search_iv.setVisibility(View.GONE);
            mGropu_add_iv.setVisibility(View.GONE);
            mGroup_title_tv.setText("选择群");
        }

        mSearch_group_condition_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon shows only while there is text to clear.
                if (s.length() > 0) {
                    mClear_group_condition_iv.setVisibility(View.VISIBLE);
                } else {
                    mClear_group_condition_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including a programmatic setText(""), reruns the search, so emptying
                // the box restores the full list.
                startQuery(QUERY_TYPE_SEARCH);
            }
        });
    }
    @Override
    protected Set<String> interestedAction() {
        Set<String> interestedAction = new HashSet<>();
        // Subscribes to a single broadcast action; the codes it delivers are handled in
        // notifyInterestedEvent.
        interestedAction.add("--action.convarcation.action--");
        return interestedAction;
    }
    @Override
    protected void notifyInterestedEvent(int msgType, Bundle bundle) {
        super.notifyInterestedEvent(msgType, bundle);
        switch (msgType) {
            // These three event codes reload the group list from GroupManager; other codes are
            // ignored.
            case 10030004:
            case 10030006:
            case 10030015:
                initData();
                break;
            default:
                break;
        }
    }
    /**
     * Ids are read from the adapter's source list at position, so position must index the list
     * currently shown, which may be filtered.
     */
    public void itemClick(int position){
        mPosition = position;
        groupid = mAdapter.getSourceList().get(position).mSessionID;
        mGid = mAdapter.getSourceList().get(position).mGroupId;
        // Send mode only records the target chat and asks for confirmation; the sending happens in
        // photoDialogConfirm.
        if(type == 2){
            mChatid = mAdapter.getSourceList().get(position).mSessionID;
            showdialog();
        }else{
            // Closes the search UI before leaving; the setText also queues a new search through
            // the text watcher.
            mSearch_group_condition_et.setText("");
            mSearch_group_linearlayout.setVisibility(View.GONE);
            mGroup_search_relativelayout.setVisibility(View.VISIBLE);
            ViewTools.hideKeyboard(this, mSearch_group_condition_et, mInputMethodManager);
            permissionsList = new ArrayList<String>();
            permissionsList.add(Manifest.permission.CAMERA);
            permissionsList.add(Manifest.permission.RECORD_AUDIO);
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Request code 204 routes a later answer to onRequestPermissionsResult; if all three
            // are already granted the chat opens at once.
            if(mCheckPermission.requestUserPermissionForVersionForMore(permissionsList,204)){
                fileload(position);
            }
        }
    }
    public void initData() {
        mMmsManager.bindUiHandler(getUiHandler());
        backgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.accent_color_light));
        mAllContacts = GroupManager.getInstance().getMyGroupList();
        // A null or empty list hides the list view and shows the empty-state layout; the adapter
        // keeps its previous rows in that case.
        if (mAllContacts != null && mAllContacts.size() > 0) {
            mGroup_List_lv.setVisibility(View.VISIBLE);
            mNoData_Layout.setVisibility(View.GONE);
            mAdapter.resetDato(mAllContacts);
        } else {
            mGroup_List_lv.setVisibility(View.GONE);
            mNoData_Layout.setVisibility(View.VISIBLE);
        }
    }
    private void setAdapter() {
        mAdapter = new GroupAdapter(this, R.layout.item_group);
        mGroup_List_lv.setAdapter(mAdapter);
    }
    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
    /**
     * The worker thread is created and started on first use and reused afterwards; onDestroy quits
     * it.
     */
    private void startQuery(int queryType) {
        if (mQuerThread == null) {
            mQuerThread = new QueryHandlerThread("QueryAddressListActivityThread");
            mQuerThread.start();
        }
        mQuerThread.startQuery(queryType);
    }
    @Override
    public boolean isUseNoDataView() {
        return true;
    }
    @Override
    public int getNodataType() {
        return 1;
    }
    @Override
    public int getLayoutId() {
        return R.layout.mygroup_activity_group_friends;
    }
    // Filters the group list by the search keyword off the UI thread and posts the result back
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
        private Handler mQuerHandler;
        public QueryHandlerThread(String name) {
            super(name);
        }
        public void startQuery(int queryType) {
            // HandlerThread.getLooper waits until the started thread has prepared its looper, so
            // this handler runs its messages on the worker thread.
            if (null == mQuerHandler) {
                mQuerHandler = new Handler(getLooper(), this);
            }
            // A query of the same type already waiting is not queued twice; the waiting one reads
            // the keyword when it runs, so the latest text is still applied.
            if (!mQuerHandler.hasMessages(queryType)) {
                Message msg = mQuerHandler.obtainMessage();
                msg.what = queryType;
                // Only a search carries data, the mAllContacts reference as it is when queued;
                // with no groups obj stays null and the search yields an empty list.
                if (QUERY_TYPE_SEARCH == queryType && null != mAllContacts && mAllContacts.size() > 0) {
                    msg.obj = mAllContacts;
                }
                msg.sendToTarget();
            }
        }
        @Override
        public boolean handleMessage(Message msg) {
            // Posts the current list back unchanged; processingMsg then loads it and queues a
            // search.
            if (msg.what == QUERY_TYPE_GET_ALL_CONTACTS) {
                Message clientHandlerMsg = getUiHandler().obtainMessage();
                clientHandlerMsg.what = QUERY_TYPE_GET_ALL_CONTACTS;
                clientHandlerMsg.obj = mAllContacts;
                clientHandlerMsg.sendToTarget();
            } else if (QUERY_TYPE_SEARCH == msg.what) {
                List<SessionBean> allContacts = (List<SessionBean>) msg.obj;
                String keyword = mSearch_group_condition_et.getText().toString().trim();
                List<SessionBean> nameList = new ArrayList<SessionBean>();
                if (null != allContacts && allContacts.size() > 0) {
                    // Example: with three groups and keyword "ab", matchName runs on each and only
                    // those left with a non-null highLightName are kept, so if one matches, the UI
                    // gets a one-item list.
                    if (!TextUtils.isEmpty(keyword)) {
                        for (SessionBean mContactname : allContacts) {
                            mContactname.matchName(keyword, backgroundColorSpan);
                            if (null != mContactname.highLightName) {
                                nameList.add(mContactname);
                            }
                        }
                    } else {
                        // With no keyword every group is returned and any highlight left from an
                        // earlier search is cleared.
                        for (SessionBean mContactname : allContacts) {
                            mContactname.highLightName = null;
                            nameList.add(mContactname);
                        }
                    }
                }
                // Results always go back to the UI thread, even when empty, so the empty-state
                // view can be shown.
                Message clientHandlerMsg = getUiHandler().obtainMessage();
                clientHandlerMsg.what = QUERY_TYPE_SEARCH;
                clientHandlerMsg.obj = nameList;
                clientHandlerMsg.sendToTarget();
            }
            return true;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_list_back_iv:
                ViewUtil.backToOtherActivity(GroupListActivity.this);
                break;
            // Swaps the title bar for the search bar and focuses the input with the keyboard up.
            case R.id.group_search_iv:
                mSearch_group_linearlayout.setVisibility(View.VISIBLE);
                mGroup_search_relativelayout.setVisibility(View.GONE);
                mSearch_group_condition_et.requestFocus();
                ViewTools.showKeyboard(this, mSearch_group_condition_et, mInputMethodManager);
                break;
            case R.id.gropu_add_iv:
                if (null == mMorePw) {
                    mMorePw = new GroupPopupWindow(this);
                }
                Window window = getWindow();
                mMorePw.setWindow(window);
                // Dims the window to 0.6 alpha and shows the popup anchored to the add button,
                // shifted 90 dp left and 10 dp down after conversion to pixels.
                ViewTools.setWindowAlpha(window, 0.6f);
                mMorePw.showPopupWindow(mGropu_add_iv, -DpSpPxSwitch.dp2px(this, 90), DpSpPxSwitch.dp2px(this, 10));
                break;
            // Cancel empties the box, which reruns an unfiltered search, hides the search bar and
            // restores the title bar.
            case R.id.cacle_group_search_tv:
                mSearch_group_condition_et.setText("");
                mSearch_group_linearlayout.setVisibility(View.GONE);
                mGroup_search_relativelayout.setVisibility(View.VISIBLE);
                ViewTools.hideKeyboard(this, mSearch_group_condition_et, mInputMethodManager);
                break;
            case R.id.clear_group_condition_iv:
                mSearch_group_condition_et.setText("");
                break;
            default:
                break;
        }
    }
    @Override
    public void photoDialogCancel() {
        // Outside send mode this callback answers the created-group card: dismissing it drops the
        // group and reloads the list so the new group appears.
        if(type != 2){
            groupInfoBean = null;
            initData();
            mSecondDialog.closeDialog();
        }else{
            mDialog.closeDialog();
        }
    }
    @Override
    public void photoDialogConfirm() {
        // Confirming the created-group card opens the invite screen with that group's id and name.
        if(type != 2){
            Bundle bundle = new Bundle();
            bundle.putInt("type", InviteFriendActivity.TYPE_INVITE_GROUP_MEMBER);
            bundle.putString("id", groupInfoBean.getGid());
            bundle.putString("name", groupInfoBean.getGname());
            ViewUtil.jumpToOtherActivity(this, InviteFriendActivity.class, bundle);
            mSecondDialog.closeDialog();
        }else{
            // Send mode: the message named by the "chatnum" extra is looked up, and if it no
            // longer exists nothing is sent.
            RKCloudChatBaseMessage msgItem = RKCloudChatMmsManager.getInstance(this).queryChatMsg(mMsgSerialNum);
            if(null == msgItem){
                return ;
            }
            // A file message is resent as a new file message and also uploaded as a group file;
            // any other message is forwarded with forwardMms.
            if (msgItem instanceof FileMessage) {
                FileMessage fileItem = (FileMessage) msgItem;
                File file = new File(fileItem.getFilePath());
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The target session must exist to supply the group id and name for the upload;
                // otherwise the send stops here.
                SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByID(mChatid);
                if(sessionBean == null){
                    return;
                }
                mGid = sessionBean.mGroupId;
                mGname = sessionBean.mSessionName;
                // baseName keeps the copy directly in the download directory even if the stored
                // file name contains path parts.
                String localFileName = baseName(fileItem.getFileName());
                FileUtil.saveFileForInputStream(inputStream, ViewTools.getDownload()+localFileName);
                FileMessage fileMsgItem = FileMessage.buildMsg(mChatid,ViewTools.getDownload()+localFileName);
                mMmsManager.sendMms(fileMsgItem,1);
                // The copy is checked after sending; if it is missing the upload is skipped.
                File file_exist = new File(ViewTools.getDownload()+localFileName);
                if(!file_exist.exists()){
                    OtherUtilities.showToastText(YouXue.context, "查看的文件不存在");
                    return;
                }
                // Kept for the 106101 handler: the new message's serial number, the display name
                // and the original path.
                contactid = fileMsgItem.getMsgSerialNum();
                contactname = fileItem.getFileName();
                rkFilePath = fileItem.getFilePath();
                new UploadFileOfClassGroupModelImpl(getUiHandler()).
                        uploadFileOfClassGroup(new UploadFileOfClassGroupParams(mGid, ViewTools.getDownload() + localFileName, "type_attr", "group_type"));
            }else{
                mMmsManager.forwardMms(mMsgSerialNum,mChatid,1);
            }
        }

    }
    @Override
    public void inputDialogCancel() {
        mFirstDialog.closeDialog();
    }
    @Override
    public void inputDialogSubmit(final String inputText) {
        // Checks run in order: network, then name format, then emptiness; each failure shows a
        // toast and leaves the dialog open.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_broken_list));
            return;
        }
        if (!RegularCheckTools.checkAccount2(inputText)) {
            OtherUtilities.showToastText(this, "群名称格式不正确");
            return;
        }
        if (TextUtils.isEmpty(inputText)) {
            OtherUtilities.showToastText(this, "群名称不能为空");
            return;
        }
        // Start time and first-load flag are reset per submission so the 105801 handler measures
        // its delay from this moment.
        starttime = System.currentTimeMillis();
        showLoadingDialog();
        isFristload = true;
        ViewTools.hideKeyboard(this, ((InputDialog) mFirstDialog).getInputView(), mInputMethodManager);
        mFirstDialog.closeDialog();
        // Creation starts 500 ms after the dialog closes, posted on the UI handler.
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new CreateGroupModelImpl(getUiHandler()).createGroup(inputText);
            }
        }, 500);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // Result of a full-list query: rows are refreshed when non-empty, then a search runs
            // so any keyword filter applies.
            case 0:
                List<SessionBean> lists = (List<SessionBean>) msg.obj;
                if (null != lists && lists.size() > 0) {
                    mAdapter.resetDato(lists);
                }
                startQuery(QUERY_TYPE_SEARCH);
                break;
            // An empty search result shows the empty-state layout with its own text; the adapter
            // keeps its previous rows.
            case QUERY_TYPE_SEARCH:
                List<SessionBean> slist = (List<SessionBean>) msg.obj;
                if (null != slist && slist.size() > 0) {
                    mNoData_Layout.setVisibility(View.GONE);
                    mAdapter.resetDato(slist);
                } else {
                    mNoData_Layout.setVisibility(View.VISIBLE);
                    mNoData_tv.setText("好冷清，什么也没有");
                }
                break;
            // Group-creation result: the first arrival after a submission goes to delayedLoad with
            // the 2000 figure and clears the flag; when this code is handled again the loading
            // dialog closes and the group card opens.
            case 105801:
                if (isFristload) {
                    OtherUtilities.delayedLoad(getUiHandler(), msg, starttime, 2000);
                    isFristload = false;
                    return;
                }
                closeLoadingDialog();
                groupInfoBean = (GroupInfoBean) msg.obj;
                showGroupNameDialog();
                break;
            // Group creation failed: the message object is text shown as a toast.
            case 105802:
                closeLoadingDialog();
                OtherUtilities.showToastText(GroupListActivity.this, (String) msg.obj);
                break;
            case 50002:
                OtherUtilities.showToastText(GroupListActivity.this, getString(2131690048));
                break;
            // arg1 of 0 finishes the screen after a toast; other values leave it open.
            case 100202:
                if(msg.arg1==0){
                    OtherUtilities.showToastText(this,"已转发");
                    finish();
                }
                break;
            // Upload result for a group file: its JSON text gives the server URL, file id, name
            // and size; without a URL nothing more happens.
            case 106101:
                OtherUtilities.showToastText(this,"已转发");
                String jsonStr = (String) msg.obj;
                String fileurl = null;
                String fsize = null;
                String cfid = null;
                String cfname = null;
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    fileurl = json.getString("furl");
                    cfid = json.getString("cfid");
                    // The server file name is reduced to its base name before it names the local
                    // copy.
                    cfname = baseName(json.getString("cfname"));
                    fsize = json.getString("fsize");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(TextUtils.isEmpty(fileurl)){
                    return;
                }
                StringUtil.getFileName(fileurl);
                // Maps the sent message's serial number to the server path and a local name built
                // from the base name and a count from FileMappingManager.
                FileMappingBean fileMappingBean = new FileMappingBean();
                fileMappingBean.mSgid = contactid;
                fileMappingBean.mServerpath = fileurl;
                fileMappingBean.mCount = FileMappingManager.getInstance().getNewFileName(cfname);
                fileMappingBean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(cfname,fileMappingBean.mCount);
                fileMappingBean.mFileId = cfid;
                fileMappingBean.mSize = fsize;
                // The local copy goes in the download directory under the mapped name, and the
                // original file is then copied there.
                fileMappingBean.mClientpath =  ViewTools.getDownload() + fileMappingBean.mFilename;
                FileMappingManager.getInstance().insertData(fileMappingBean);
                File file = new File(rkFilePath);
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                FileUtil.saveFileForInputStream(inputStream, fileMappingBean.mClientpath);
                File file_exist = new File(fileMappingBean.mClientpath);
                if(!file_exist.exists()){
                    OtherUtilities.showToastText(YouXue.context, "查看的文件不存在");
                    return;
                }
                // The notice is a custom message of type "2" carrying the message serial number,
                // server URL and file name, sent to the tapped group's session before the screen
                // closes.
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "2");
                    json.put("contactid", contactid);
                    json.put("avatarpath", fileurl);
                    json.put("contactname",contactname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CustomMessage customMsgItem = CustomMessage.buildMsg(groupid, json.toString());
                customMsgItem.setmMsgSummary(":您有新的群文件");
                mMmsManager.sendMms(customMsgItem,2);
                ViewUtil.backToOtherActivity(GroupListActivity.this);
                break;
            default:
                break;
        }
    }
    public void showFirstDialog() {
        // Runs only once the add popup has been created from the add button; the name is limited
        // to 10 characters and outside taps don't dismiss the dialog.
        if (null != mMorePw) {
            mFirstDialog = DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            ((InputDialog) mFirstDialog).setInputDialogListener(this);
            mFirstDialog.getDialog().setCanceledOnTouchOutside(false);
            ((InputDialog) mFirstDialog).setEditMaxlength(10);
            mFirstDialog.showDialog();
        }
    }

    public void showGroupNameDialog() {
        // Needs groupInfoBean to be set; a new dialog is built each time and closes only through
        // its buttons.
        mSecondDialog = DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
        ((PhotoDialog) mSecondDialog).setPhotoDialogListener(this);
        mSecondDialog.getDialog().setCancelable(false);
        ((PhotoDialog) mSecondDialog).setGroupName("群名:" + groupInfoBean.getGname());
        ((PhotoDialog) mSecondDialog).setGroupNo("群号:" + groupInfoBean.getGid());
        ((PhotoDialog) mSecondDialog).setIconForImg(R.drawable.icon_group);
        mSecondDialog.getDialog().setCanceledOnTouchOutside(false);
        mSecondDialog.showDialog();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fresh model instances bound to the UI handler are created just to call destroyModel on
        // them.
        new CreateGroupModelImpl(getUiHandler()).destroyModel();
        new UploadFileOfClassGroupModelImpl(getUiHandler()).destroyModel();
        // Quitting stops the worker looper and drops any search still queued.
        if (null != mQuerThread) {
            mQuerThread.quit();
        }
    }
    public void showdialog(){
        // The confirmation dialog is built once with its icon and group number hidden; its text is
        // reset on each show.
        if (mDialog == null) {
            mDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDialog.setPhotoDialogListener(this);
            mDialog.hideIconView();
            mDialog.setGroupNoGone();
            mDialog.setTextForConfirmTv(getString(R.string.confirm));
        }
        mDialog.setGroupName("确定发送？");
        mDialog.showDialog();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each granted permission is passed to rushPermissionsList, and the chat opens only if
        // isAllowAll then reports every requested permission allowed.
        if (requestCode == 204) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // 如果点击了“不再提示”就不会走这里
                    mCheckPermission.rushPermissionsList(permissions[i]);
                }
            }
            // 最后，若还有权限申请被拒绝，弹出提示弹框
            if (!mCheckPermission.isAllowAll()) {
                mCheckPermission.showMessageDialog();
            } else {
                // Opens the chat by the session id stored at tap time, since the list may have
                // been re-filtered while the permission prompt was shown.
                Bundle bundle = new Bundle();
                bundle.putString("type", "group");
                bundle.putString("chatid", groupid);
                bundle.putInt("chat_manager_income", 1);
                ViewUtil.jumpToOtherActivity(GroupListActivity.this, RKCloudChatMsgActivity.class, bundle, true, -1, -1);
            }
        }
    }
    /**
     * Returns the last path element: "docs/a/report.pdf" gives "report.pdf", a bare "report.pdf"
     * is unchanged, and null stays null.
     */
    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }
    /**
     * Opens the chat screen for the group at position in the adapter's current list; itemClick
     * calls it when permissions are already granted.
     */
    public void fileload(int position){
        Bundle bundle = new Bundle();
        bundle.putString("type", "group");
        bundle.putString("chatid", mAdapter.getSourceList().get(position).mSessionID);
        bundle.putInt("chat_manager_income", 1);
        ViewUtil.jumpToOtherActivity(GroupListActivity.this, RKCloudChatMsgActivity.class, bundle, true, -1, -1);
    }
}
