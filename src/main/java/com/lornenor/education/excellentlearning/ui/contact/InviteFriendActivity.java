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
import android.widget.TextView;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.db.dao.BoardDrawMsgDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DelClassMemberParams;
import com.lornenor.education.excellentlearning.entity.httpparams.SecurityCenterApiParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.classes.ClassMemberModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.CardPowerModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.InvitFriendModelImpl;
import com.lornenor.education.excellentlearning.model.mine.IMine;
import com.lornenor.education.excellentlearning.model.mine.MineFileModelImpl;
import com.lornenor.education.excellentlearning.model.mine.SecurityCenterModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.adapter.FriendAdapter;
import com.lornenor.education.excellentlearning.ui.widget.SideBar;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.whiteboard.entity.BoardDrawMsgBean;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.rm.freedrawsample.R;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {
    public static final String KEY_TYPE = "type";//操作类型，取值为下面的 TYPE_* 之一
    public static final String KEY_MSG_TYPE = "stype";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_ICON = "icon";
    public static final String KEY_SIZE = "size";
    public static final String KEY_PHASE = "phase";
    public static final String KEY_SUFFIX = "suffix";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_RESOURCE_SRC = "res_src";
    public static final String KEY_RESOURCE_URL = "res_url";
    public static final String KEY_ALBUM_USER_ID = "onwerid";
    public static final String KEY_STATE = "state";
    public static final String KEY_FILE_LIST = "share_file";

    private boolean mNotSorted = false;//是否排序

    private String mId;
    private String mName;
    private String mIcon;
    private String mSize;
    private String mPhase;
    private String mSuffix;
    private String mContent;
    private String mStr;

    // 相册所属用户ID
    private String mAlbumUid;
    private int mAlbumState;

    public static final int TYPE_DELETE_CLASS_MEMBER = 0;//删除班级成员
    public static final int TYPE_INVITE_GROUP_MEMBER = 1;//添加群成员
    public static final int TYPE_SHARE_GROUP_CARD = 2;//群分享名片
    public static final int TYPE_SHARE_CARDS = 3;//群发名片：个人名片
    public static final int TYPE_SET_NOBODY_SEE_ME = 4;//设置好友不能看我
    public static final int TYPE_SET_I_NOT_SEE_OTHER = 5;//设置我不能看

    public static final int TYPE_SHARE_SINGLE_CARD = 6;//发送名片：个人名片
    public static final int TYPE_SHARE_RESOURCE = 8;//分享学习资料
    public static final int TYPE_SHARE_RES_VIDEO = 9;//分享视频
    public static final int TYPE_SHARE_RES_ARTICLE = 10;//分享文章
    public static final int TYPE_SHARE_FILE=11;

    private int mOperateType;
    private int mMsgType;
    private ListView mFriendListView;
    private TextView mInviteFriendConfirmTv;

    private List<ContactBean> mDataList;//搜索到的用户列表
    private List<ContactBean> mAllContacts;//所有好友
    private QueryHandlerThread mQueryThread;
    private static final int QUERY_TYPE_GET_ALL_CONTACTS = 0;
    private static final int QUERY_TYPE_SEARCH = 1;
    private EditText mSearchConditionEdt;
    private ImageView mClearConditionIv;

    private BackgroundColorSpan mBackgroundColorSpan;
    private FriendAdapter mAdapter;
    private EmptyView mNoDataLayout;
    private Handler mHandle;
    private ClassMemberModelImpl classMemberModel;//删除班级成员
    private CardPowerModelImpl mCardPowerModelImpl;//群发名片
    private IMine.ISecurityCenter mSecurityModel;//隐私设置
    private List<String> mAllFriendUserIdList;//初始已选中的好友id列表
    private InvitFriendModelImpl mInvitFriendModelImpl;//邀请好友
    private ImageView mBackImg;
    private LinearLayout mSearchLayout;
    private PhotoDialog deleteDialog;
    /**
     * Starts true, so the first message of any kind, including a search result, is delayed once
     * through processingMsg.
     */
    private boolean mIsFirst = true;
    private long mStartTime = 0;
    private boolean isFriendDelete = true;
    private int mUploadFileCount;
    private List<FileMappingBean> mShareFileList;//要分享的文件列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init() runs before super.onCreate because the base class may build its layout and
        // handlers from state read here; mOperateType must be set before initUIAndListeners and
        // initData switch on it.
        init();
        super.onCreate(savedInstanceState);
        initUIAndListeners();
        // setAdapter must run before initData, which calls mAdapter.setChosenIdList, setType and
        // resetDato; reversing them dereferences a null adapter.
        setAdapter();
        initData();
    }

    private void init() {
        mInvitFriendModelImpl = new InvitFriendModelImpl(getUiHandler());
        mCardPowerModelImpl = new CardPowerModelImpl(getUiHandler());
        classMemberModel = new ClassMemberModelImpl(getUiHandler());
        mOperateType = getIntent().getExtras().getInt(KEY_TYPE);
        mMsgType = getIntent().getExtras().getInt(KEY_MSG_TYPE);
        mId = getIntent().getStringExtra(KEY_ID);
        mName = getIntent().getStringExtra(KEY_NAME);
        mIcon = getIntent().getStringExtra(KEY_ICON);
        mSize = getIntent().getStringExtra(KEY_SIZE);
        mPhase = getIntent().getStringExtra(KEY_PHASE);
        mSuffix = getIntent().getStringExtra(KEY_SUFFIX);
        mContent = getIntent().getStringExtra(KEY_CONTENT);
        mStr = getIntent().getStringExtra(KEY_RESOURCE_SRC);
        mAlbumUid = getIntent().getExtras().getString(KEY_ALBUM_USER_ID);
        mAlbumState = getIntent().getIntExtra(KEY_STATE, -1);
        mShareFileList = getIntent().getParcelableArrayListExtra(KEY_FILE_LIST);
    }

    private void initUIAndListeners() {
        mHandle = getUiHandler();
        mNoDataLayout = (EmptyView) findViewById(R.id.yx_error_default_layout);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setText(R.string.yx_seaech_noresultfortype);
        mNoDataLayout.setTextColor(getResources().getColor(R.color.yx_is_default_black));
        mNoDataLayout.setImageResource(R.mipmap.yx_search_nodata_ic);
        mSearchLayout = (LinearLayout) findViewById(R.id.select_friends_search_layout);
        mFriendListView = (ListView) findViewById(R.id.invite_friend_frd_list);
        mSearchConditionEdt = (EditText) findViewById(R.id.invite_friend_frd_search_edt);
        mClearConditionIv = (ImageView) findViewById(R.id.clear_search_iv);
        SideBar sideBar = (SideBar) findViewById(R.id.invite_friend_frd_sidebar);
        TextView mTextView = (TextView) findViewById(R.id.invite_friend_frd_side_textview);
        mBackImg = (ImageView) findViewById(R.id.invite_select_friend_title_back_iv);
        mInviteFriendConfirmTv = (TextView) findViewById(R.id.invite_friend_confirm_tv);
        mInviteFriendConfirmTv.setEnabled(true);

        switch (mOperateType) {
            case TYPE_DELETE_CLASS_MEMBER://删除班级成员
                mNoDataLayout.setText(R.string.yx_delete_nomember_description);
                break;
            case TYPE_INVITE_GROUP_MEMBER://邀请好友
                mNoDataLayout.setText(R.string.yx_delete_nomember_description);
                break;
            case TYPE_SET_NOBODY_SEE_ME://不能看谁
                mInviteFriendConfirmTv.setText(getString(R.string.yx_import));
                sideBar.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.GONE);
                mNotSorted = true;
                break;
            case TYPE_SET_I_NOT_SEE_OTHER:
                mInviteFriendConfirmTv.setText(R.string.yx_import);
                sideBar.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.GONE);
                mNotSorted = true;
                break;
            default:
                break;
        }

        sideBar.setTextView(mTextView);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            //该字母首次出现的位置
            int position = mAdapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                mFriendListView.setSelection(position);
            }
        });
        mBackImg.setOnClickListener(this);
        mInviteFriendConfirmTv.setOnClickListener(this);
        mClearConditionIv.setOnClickListener(this);
        mSearchConditionEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mClearConditionIv.setVisibility(View.VISIBLE);
                } else {
                    mClearConditionIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                startQuery(QUERY_TYPE_SEARCH);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search_iv:
                resetEditText();
                break;
            case R.id.invite_select_friend_title_back_iv:
                ViewUtil.backToOtherActivity(this);

                break;
            case R.id.invite_friend_confirm_tv:
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this, getString(R.string.yx_net_errcode));
                    return;
                }
                if (mOperateType == TYPE_SET_NOBODY_SEE_ME) {
                    if (mAdapter.getUserIdListJson() == null || mAdapter.getUserIdListJson().size() == 0) {
                        ViewUtil.backToOtherActivity(this);
                    } else {
                        // List.equals is order-sensitive, so the same set of ids in a different
                        // order is treated as a change and submitted.
                        if (mAllFriendUserIdList.equals(mAdapter.getUserIdList())) {
                            ViewUtil.backToOtherActivity(this);
                        } else {
                            getNotSeeMe();
                        }
                    }
                } else if (mOperateType == TYPE_SET_I_NOT_SEE_OTHER) {
                    if (mAdapter.getUserIdListJson() == null || mAdapter.getUserIdListJson().size() == 0) {
                        ViewUtil.backToOtherActivity(this);
                    } else {
                        if (mAllFriendUserIdList.equals(mAdapter.getUserIdList())) {
                            ViewUtil.backToOtherActivity(this);
                        } else {
                            getMeNotSee();
                        }
                    }
                } else {
                    // All non-privacy actions require at least one chosen user; otherwise only a
                    // hint is shown.
                    if (!TextUtils.isEmpty(mAdapter.getChooseUserId())) {
                        switch (mOperateType) {
                            case TYPE_DELETE_CLASS_MEMBER://删除班级成员
                                delClassMember();
                                break;
                            case TYPE_INVITE_GROUP_MEMBER://邀请好友
                                final int limitedMemberCount = 100;
                                int sessionMemberCount = SessionManager.getInstance().getSessionCount(mId);
                                // The group is capped at 100 members: current session count plus
                                // the number picked, e.g. 95 + 6 = 101 is rejected.
                                if (sessionMemberCount + mAdapter.getUserIdList().size() > limitedMemberCount) {
                                    OtherUtilities.showToastText(this, getString(R.string.yx_chat_groupusers_count_byond));
                                    return;
                                }
                                if (NetworkUtil.isNetworkAvaliable(this)) {
                                    invitFriend();
                                } else {
                                    OtherUtilities.showToastText(this, getString(2131690553));
                                }
                                break;
                            case TYPE_SHARE_GROUP_CARD://群名片分享
                                getSendMm();
                                break;
                            case TYPE_SHARE_CARDS://群发名片
                                // Mass card sharing is limited to 50 recipients; more shows a
                                // toast and sends nothing.
                                if (mAdapter.getUserIdList().size() > 50) {
                                    OtherUtilities.showToastText(this, getString(R.string.yx_more_member));
                                } else {
                                    getSendMms();
                                }
                                break;
                            case TYPE_SHARE_SINGLE_CARD://好友名片分享
                                getFriendsShare();
                                break;
                            // Value 7 is the album share type; it has no TYPE_ constant.
                            case 7://相册分享
                                getAlbumShare();
                                break;
                            case TYPE_SHARE_RESOURCE://分享学习资料
                                getResourceShare(4, getString(R.string.yx_share_learning_data));
                                break;
                            case TYPE_SHARE_RES_ARTICLE:
                                getResourceShare(6, getString(R.string.yx_share_learning_data));
                                break;
                            case TYPE_SHARE_RES_VIDEO:
                                getResourceShare(5, getString(R.string.yx_share_learning_video));
                                break;
                            case TYPE_SHARE_FILE:
                                //分享文件
                                shareBoardMsg();
                                break;
                            default:
                                break;
                        }
                    } else {
                        OtherUtilities.showToastText(this, getString(R.string.yx_share_tips));
                    }
                }
                break;
            default:
                break;
        }
    }

    //删除班级成员
    public void delClassMember() {
        // The dialog is built once and reused; only its message text is set on each show.
        if (deleteDialog == null) {
            deleteDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            deleteDialog.setPhotoDialogListener(this);
            deleteDialog.hideIconView();
            deleteDialog.setGroupNoGone();
            deleteDialog.setTextForConfirmTv(getString(R.string.yx_wheel_sure));
        }
        deleteDialog.setGroupName(getString(R.string.yx_class_del_menber_tips));
        deleteDialog.showDialog();
    }

    public void invitFriend() {
        mStartTime = System.currentTimeMillis();
        showLoadingDialog();
        mIsFirst = true;
        mInvitFriendModelImpl.requestAuthorityGroup(mAdapter.getChooseUserId(), mId, mName);

    }

    //群名片分享
    public void getSendMm() {
        if (!isRkInit()) {
            ViewUtil.backToOtherActivity(this);
            return;
        }
        int selec_num = mAdapter.getUserIdList().size();
        JSONObject objectJson = new JSONObject();
        try {
            objectJson.put("type", "1");
            objectJson.put("cusmsgtype", 2);
            objectJson.put("contactname", mName);
            objectJson.put("contactid", mId);
            objectJson.put("avatarpath", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < selec_num; i++) {
            CustomMessage customMessage = CustomMessage.buildMsg(mAdapter.getUserIdList().get(i), objectJson.toString());
            customMessage.setmMsgSummary(":[名片消息]");
            RKCloudChatMmsManager.getInstance(this).sendMms(customMessage, mMsgType);
        }
        OtherUtilities.showToastText(this, getString(R.string.yx_success_share_card));
        ViewUtil.backToOtherActivity(this);

    }

    //群发名片
    public void getSendMms() {
        showLoadingDialog();
        mCardPowerModelImpl.requestCardpower(mId, mMsgType, mAdapter.getChooseUserId());

    }

    //设置某人不能看我
    public void getNotSeeMe() {
        mStartTime = System.currentTimeMillis();
        showLoadingDialog();
        mIsFirst = true;

        // Duplicates are removed in place on the adapter's list before it is wrapped in the
        // request parameters.
        StringUtil.removeDuplicate(mAdapter.getUserIdList());//去除多余的重复项
        mSecurityModel.submitSecurityData(new SecurityCenterApiParams(2, mAdapter.getUserIdListJson(), mAdapter.getUserIdList()));
    }

    //设置我不能看某人
    public void getMeNotSee() {
        mStartTime = System.currentTimeMillis();
        showLoadingDialog();
        mIsFirst = true;

        StringUtil.removeDuplicate(mAdapter.getUserIdList());//去除多余的重复项
        mSecurityModel.submitSecurityData(new SecurityCenterApiParams(1, mAdapter.getUserIdListJson(), mAdapter.getUserIdList()));

    }

    //好友名片分享
    public void getFriendsShare() {
        if (!isRkInit()) {
            ViewUtil.backToOtherActivity(this);
            return;
        }
        // The card describes the user with id mId from local storage; a missing local record would
        // make the fields below fail with an NPE.
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mId);
        int selec_num = mAdapter.getUserIdList().size();
        JSONObject objectJson = new JSONObject();
        try {
            objectJson.put("type", "1");
            objectJson.put("cusmsgtype", 1);
            objectJson.put("contactname", userInfoBean.mName);
            objectJson.put("contactid", userInfoBean.mUserID);
            objectJson.put("avatarpath", userInfoBean.mFaceUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < selec_num; i++) {
            CustomMessage customMessage = CustomMessage.buildMsg(mAdapter.getUserIdList().get(i), objectJson.toString());

            customMessage.setmMsgSummary(":[名片消息]");
            RKCloudChatMmsManager.getInstance(this).sendMms(customMessage, mMsgType);
        }
        OtherUtilities.showToastText(this, getString(R.string.yx_success_share_card));
        ViewUtil.backToOtherActivity(this);
    }

    //学习资料、视频、文章 分享
    private void getResourceShare(int type, String title) {
        if (!isRkInit()) {
            ViewUtil.backToOtherActivity(this);
            return;
        }
        int selec_num = mAdapter.getUserIdList().size();
        JSONObject objectJson = new JSONObject();
        try {
            objectJson.put("type", "1");
            // Both cusmsgtype and the reused contactname/contactid/avatarpath fields are read by
            // the receiving side to tell the custom message kinds apart.
            objectJson.put("cusmsgtype", type);//1：好友名片分享，2：群名片分享，3：相册分享; 用来区分自定义消息;4: 学习资料，5 ：视频；6：文章
            objectJson.put("contactname", mName);//分享的内容标题
            objectJson.put("contactid", mId);//当分享学习资料的时候是资料id
            objectJson.put("avatarpath", mContent);//拓展字段 【用于暂存学习资料的描述内容】
            objectJson.put("sz", mSize);
            objectJson.put("phase", mPhase);
            objectJson.put("exname", mSuffix);
            objectJson.put("src", mStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < selec_num; i++) {
            CustomMessage customMessage = CustomMessage.buildMsg(mAdapter.getUserIdList().get(i), objectJson.toString());
            customMessage.setmMsgSummary(":" + title);
            RKCloudChatMmsManager.getInstance(this).sendMms(customMessage, mMsgType);
        }
        OtherUtilities.showToastText(this, getString(R.string.yx_share_learning_successfully));
        ViewUtil.backToOtherActivity(this);
    }


    private void shareBoardMsg() {
        if (!isRkInit()) {
            ViewUtil.backToOtherActivity(this);
            return;
        }
        final List<String> userIdList = mAdapter.getUserIdList();


        // Counts finished files, whether sent, uploaded or skipped; goBack closes the screen only
        // when it equals mShareFileList.size(), so every branch below must increment it exactly
        // once per file.
        mUploadFileCount=0;
        if (userIdList == null || userIdList.size() <= 0) {
            return;
        }

        // With no recipients or no files the method returns before the loading dialog is shown, so
        // nothing is left open.
        if(mShareFileList==null || mShareFileList.size()<=0){
            return;
        }
        showLoadingDialog();

        for(FileMappingBean storeBaen:mShareFileList){
            // Type "4" marks a whiteboard file, sent as a custom message with server paths; every
            // other type goes through shareFile as a plain file message.
            if(storeBaen.mType.equals(String.valueOf(4))){//白板
                final BoardDrawMsgBean boardDrawMsgBean = new BoardDrawMsgDao().getDrawMsgByFileId(storeBaen.mId);
                if(boardDrawMsgBean!=null){

                    // A whiteboard already uploaded is sent straight from its stored server path
                    // without uploading again.
                    if(!TextUtils.isEmpty(boardDrawMsgBean.mServerPath)){
                        mUploadFileCount++;
                        sendBoardMsg(userIdList, boardDrawMsgBean.mFileName, storeBaen.mSize, boardDrawMsgBean.mServerPath, boardDrawMsgBean.mThumbServerPath, boardDrawMsgBean.mBoardId);
                        goBack();
                        continue;
                    }

                    File file = createFileWithByte(boardDrawMsgBean);
                    // The counter is bumped on every callback, success or not, so a failed upload
                    // still lets goBack finish; on failure no message is sent for that file.
                    new MineFileModelImpl().uploadFile(file, msg -> {
                                    mUploadFileCount++;
                                    if (msg.what == 103603) {
                                        String returnDataJson = (String) msg.obj;
                                        final String boardFileServerPath=returnDataJson;
                                        //更新白板数据库服务器路径保存
                                        BoardDrawMsgDao dao=new BoardDrawMsgDao();
                                        dao.updateServerPath(boardDrawMsgBean.mId,boardFileServerPath);

                                        File thumbFile = new File(boardDrawMsgBean.mThumbLocalPath);
                                        // The thumbnail upload runs after the main file; if it
                                        // fails the board message is still sent with a null
                                        // thumbnail path.
                                        new MineFileModelImpl().uploadFile(thumbFile, thumbMsg -> {
                                                String boardThumbServerPath=null;
                                                if (thumbMsg.what == 103603) {
                                                    boardThumbServerPath=(String) thumbMsg.obj;
                                                    //更新白板缩略图服务器路径保存
                                                    BoardDrawMsgDao thumbDao=new BoardDrawMsgDao();
                                                    thumbDao.updateThumbServerPath(boardDrawMsgBean.mId,boardThumbServerPath);
                                                }
                                                sendBoardMsg(userIdList, boardDrawMsgBean.mFileName, storeBaen.mSize, boardFileServerPath, boardThumbServerPath, boardDrawMsgBean.mBoardId);
                                        });

                                    }
                                    // goBack is posted to the UI handler because it touches the
                                    // dialog and finishes the activity; it runs without waiting
                                    // for the thumbnail upload.
                                    getUiHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            goBack();
                                        }
                                    });
                            }
                    );
                }else{
                    mUploadFileCount++;
                    goBack();
                }

            }else{
                shareFile(storeBaen);
                mUploadFileCount++;
                goBack();
            }
        }
    }

    private void goBack() {
        // Reached only when every file has been counted; with N files, only the Nth call closes
        // the dialog and leaves.
        if(mUploadFileCount==mShareFileList.size()){
            closeLoadingDialog();
            OtherUtilities.showToastText(this, "已分享");
            ViewUtil.backToOtherActivity(this);
        }
    }

    //白板
    private void sendBoardMsg(List<String> userIdList,String filename,String size,String fileServerPath,String thumbServerPath,String boardId) {
        JSONObject objectJson = new JSONObject();
        try {
            objectJson.put("type", "1");
            objectJson.put("cusmsgtype", 8);
            objectJson.put("avatarpath", thumbServerPath);//缩略图
            objectJson.put("path", fileServerPath);//白板文件
            objectJson.put("contactname", filename);
            objectJson.put("contactid", boardId);//board id
            objectJson.put("sz", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every board message is sent with type 0 rather than mMsgType.
        for (String senderId:userIdList){
            CustomMessage customMessage = CustomMessage.buildMsg(senderId, objectJson.toString());
            customMessage.setmMsgSummary(":[画板分享]");
            RKCloudChatMmsManager.getInstance(this).sendMms(customMessage, 0);
        }

    }

    /**
     *     根据byte数组，生成文件
     */
    private File createFileWithByte(BoardDrawMsgBean boardDrawMsgBean) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        String fileName=boardDrawMsgBean.mFileName;
        // Writes the board's raw mDrawMsg bytes to a file named after the board in the temp cache
        // dir, replacing any earlier file of that name.
        File file = new File(ViewTools.getTempCachePath(), fileName);
        try {
            if(file.exists()){
                file.delete();
            }
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(boardDrawMsgBean.mDrawMsg);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is returned even if writing failed, so the upload may receive a missing or
        // partial file.
        return file;
    }

    //分享文件
    private void shareFile(FileMappingBean storeBaen) {
        //调用RK SDK 的分享文件接口分享文件
        List<String> userIdList = mAdapter.getUserIdList();
        if (userIdList != null && userIdList.size() > 0) {
            for(String userID:userIdList){
                FileMessage message = FileMessage.buildMsg(userID, storeBaen.mClientpath);
                RKCloudChatMmsManager.getInstance(YouXue.context).sendMms(message, 0);
            }
        }
    }


    public void getAlbumShare() {
        if (!isRkInit()) {
            ViewUtil.backToOtherActivity(this);
            return;
        }
        int selec_num = mAdapter.getUserIdList().size();
        JSONObject objectJson = new JSONObject();
        try {
            objectJson.put("type", "1");
            objectJson.put("src", "1");
            objectJson.put("cusmsgtype", 3);
            objectJson.put("avatarpath", mIcon);//缩略图
            objectJson.put("contactname", mName);
            objectJson.put("contactid", mId);
            objectJson.put("albumstate", mAlbumState);

            objectJson.put("onwerid", mAlbumUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < selec_num; i++) {
            CustomMessage customMessage = CustomMessage.buildMsg(mAdapter.getUserIdList().get(i), objectJson.toString());
            customMessage.setmMsgSummary(":[相册分享]");
            RKCloudChatMmsManager.getInstance(this).sendMms(customMessage, mMsgType);
        }
        OtherUtilities.showToastText(this, "相册已分享给好友");
        ViewUtil.backToOtherActivity(this);
    }

    private void initData() {
        mDataList = new ArrayList<>();
        mBackgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.yx_title_bar));
        mSecurityModel = new SecurityCenterModelImpl(getUiHandler());

        switch (mOperateType) {
            case TYPE_DELETE_CLASS_MEMBER://删除班级成员
                mAllContacts = ClassManager.getmInstance().getClassContactList(7, mId, true);
                // Removes the logged-in user once, then breaks; the break also avoids a
                // ConcurrentModificationException from removing inside a for-each.
                for (ContactBean contactBean : mAllContacts) {
                    if (StringUtil.equlsUserId(contactBean.mUserID, BaseManager.getInstance().getLoginInfo().getUserId())) {
                        // Only the first match is removed; a second entry with the same id would
                        // stay.
                        mAllContacts.remove(contactBean);
                        break;
                    }
                }
                break;
            case TYPE_INVITE_GROUP_MEMBER://邀请好友
                List<SessionMemberBean> mMember = SessionManager.getInstance().getMemberBySessionID(mId);
                //转换成本地好友的Id列表
                Set<String> memberUserIdSet = new HashSet<>();
                for (SessionMemberBean siMemberBean : mMember) {
                    memberUserIdSet.add(siMemberBean.mUserID);
                }
                mAllContacts = FriendManager.getInstance().invitGroupFriendList(memberUserIdSet);
                break;
            case TYPE_SHARE_CARDS:
                mAllContacts = FriendManager.getInstance().getShareFriendList(mId, 3);
                break;
            case TYPE_SHARE_SINGLE_CARD:
                mAllContacts = FriendManager.getInstance().getShareFriendList(mId, 6);
                break;
            default:
                mAllContacts = FriendManager.getInstance().findAllContacts();//所有好友
                break;
        }

        if (null != mAllContacts && mAllContacts.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
            mInviteFriendConfirmTv.setEnabled(true);
            if (mAllContacts.size() > 1) {
                //排序
                Collections.sort(mAllContacts, new ComparatorValues());
            }
            //重置集合数据
            if (mOperateType == TYPE_SET_NOBODY_SEE_ME || mOperateType == TYPE_SET_I_NOT_SEE_OTHER) {
                // Snapshot of the ids already marked at load time; onClick compares it with the
                // adapter's current selection and skips the request when nothing changed.
                mAllFriendUserIdList = new ArrayList<>();
                for (ContactBean contactBean : mAllContacts) {
                    if (mOperateType == TYPE_SET_NOBODY_SEE_ME) {
                        if (contactBean.mIsToLetHimSee == 1) {
                            mAllFriendUserIdList.add(contactBean.mUserID);
                        }
                    } else if (contactBean.mIsToSeeHim == 1) {
                        mAllFriendUserIdList.add(contactBean.mUserID);
                    }
                }
                mAdapter.setChosenIdList(mAllFriendUserIdList);
                // An empty ContactBean is put at index 0 after the chosen-id list is built, so it
                // never counts as a chosen friend; the adapter for these two privacy types treats
                // row 0 as a header row.
                mAllContacts.add(0, new ContactBean());
            }
            mAdapter.setType(mOperateType);
            mAdapter.resetDato(mAllContacts);
            mAdapter.updateSectionMap();
        } else {
            mAllContacts = new ArrayList<>();
            mSearchLayout.setVisibility(View.GONE);
            mFriendListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mInviteFriendConfirmTv.setEnabled(false);
        }
    }

    private void setAdapter() {
        mAdapter = new FriendAdapter(this, R.layout.yx_listview_item_inviteok);
        mAdapter.setIsShow(true);
        mAdapter.setNotSorted(mNotSorted);//是否排序
        mFriendListView.setAdapter(mAdapter);
    }

    private void startQuery(int type) {
        if (null == mQueryThread) {
            mQueryThread = new QueryHandlerThread("QueryAddressListActivityThread");
            mQueryThread.start();
        }

        mQueryThread.startQuery(type);
    }

    @Override
    public void processingMsg(Message msg) {
        // The first result after a request is re-posted through delayedLoad so the loading dialog
        // stays up for at least 2000 ms from mStartTime; the flag is cleared so the re-delivered
        // message falls through to the switch below. Every request path that shows the dialog must
        // set mIsFirst = true and mStartTime first, or replies are handled at once.
        if (mIsFirst) {
            OtherUtilities.delayedLoad(mHandle, msg, mStartTime, 2000L);
            mIsFirst = false;
            return;
        }
        closeLoadingDialog();
        switch (msg.what) {
            case QUERY_TYPE_GET_ALL_CONTACTS:
                if (mAllContacts != null) {
                    mAllContacts.clear();
                }

                List<ContactBean> allContacts = (List<ContactBean>) msg.obj;
                if (null != allContacts && allContacts.size() > 0) {
                    mAllContacts.addAll(allContacts);

                    if (mAllContacts != null && mAllContacts.size() > 0) {
                        Collections.sort(mAllContacts, new ComparatorValues());
                        mAdapter.resetDato(mAllContacts);
                        mAdapter.updateSectionMap();
                    }
                }
                //条件为空的时候也应该有数据
                startQuery(QUERY_TYPE_SEARCH);
                break;
            case QUERY_TYPE_SEARCH:
                if (null != mDataList) {
                    mDataList.clear();
                }

                List<ContactBean> datas = (List<ContactBean>) msg.obj;

                if (null != datas && datas.size() > 0) {
                    mDataList.addAll(datas);

                    if (mDataList.size() > 0 && mDataList != null) {

                        //排序
                        if (mOperateType != TYPE_SET_NOBODY_SEE_ME && mOperateType != TYPE_SET_I_NOT_SEE_OTHER) {
                            Collections.sort(mDataList, new ComparatorValues());
                        }

                        mAdapter.resetDato(mDataList);
                        mAdapter.updateSectionMap();
                        mNoDataLayout.setVisibility(View.GONE);
                        mInviteFriendConfirmTv.setEnabled(true);
                    }
                } else {
                    mAdapter.resetDato(mDataList);
                    mAdapter.updateSectionMap();
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mInviteFriendConfirmTv.setEnabled(false);
                }
                break;

            //设置我不能看的人成功
            case 101701:
                initData();
                break;
            //设置我不能看的人失败
            case 101702:
                OtherUtilities.showToastText(this, getString(R.string.yx_web_error));
                break;
            case 105001:
                OtherUtilities.showToastText(this, getString(2131690569));
                ViewUtil.backToOtherActivity(this);
                break;
            case 105002:
                OtherUtilities.showToastText(this, getString(2131690568));
                ViewUtil.backToOtherActivity(this);
                break;
            case 105003:
                OtherUtilities.showToastText(this, getString(R.string.yx_data_exception));
                break;
            case 105004:
                ViewUtil.backToOtherActivity(this);
                break;
            //群发名片成功
            case 105101:
                if ((boolean) msg.obj) {
                    OtherUtilities.showToastText(this, getString(R.string.yx_success_share));
                }
                // Leaves after 500 ms so the success toast can appear first.
                getUiHandler().postDelayed(() -> ViewUtil.backToOtherActivity(InviteFriendActivity.this), 500);
                break;
            case 105102:
                OtherUtilities.showToastText(this, msg.obj + "");
                // On this sub-code the session's invite flag is set to 0 and the screen closes;
                // other failures only show the message.
                if (msg.arg1 == 105103) {
                    SessionManager.getInstance().updateSessionInvit(mId, 0);
                    ViewUtil.backToOtherActivity(this);
                }
                break;
            case 106201:
                if (msg.obj != null) {
                    OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                }
                ViewUtil.backToOtherActivity(this);
                break;
            case 106202:
                OtherUtilities.showToastText(this, String.valueOf(msg.obj));
                break;
            default:
                OtherUtilities.showToastText(this, getString(R.string.yx_data_exception));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        //销毁网络操作
        mSecurityModel.destroy();
        mInvitFriendModelImpl.destroyModel();
        mCardPowerModelImpl.destroyModel();
        classMemberModel.destroyModel();
        super.onDestroy();
        // The query thread's looper is quit after super.onDestroy so no further searches run on
        // it.
        if (null != mQueryThread) {
            mQueryThread.quit();
        }
    }

    @Override
    protected void notifyInterestedEvent(int eventCode, Bundle data) {
        super.notifyInterestedEvent(eventCode, data);
        // Read before the switch; for events without this array roomss is null, which each case
        // checks.
        String[] roomss = data.getStringArray("key.flag");
        switch (eventCode) {
            case 10030004:
                //自己退出或被移出当前群时，弹出dialog回到首页
                if (mOperateType == TYPE_INVITE_GROUP_MEMBER) {
                    // roomss[0] is the affected user and roomss[1] the group; the dialog fires
                    // only when the current user left the group being invited to.
                    if (roomss != null && StringUtil.equlsUserId(roomss[0], BaseManager.getInstance().getLoginInfo().getUserId()) && roomss[1].equals(mId)) {
                        ViewTools.showDialogForJumpMainActivity(InviteFriendActivity.this, getString(R.string.yx_outgroup));//退出群
                    }
                }
                break;
            case 10030019://群聊解散
                //当前班级被删除时，弹出dialog回到首页
                if (mOperateType == TYPE_DELETE_CLASS_MEMBER) {
                    if (roomss != null && roomss[0].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(InviteFriendActivity.this, getString(R.string.yx_course_del_group));
                    }
                }
                break;
            case 10030008://好友移除
                //被分享名片的好友被删除时，弹出dialog回到首页
                if (mOperateType == TYPE_SHARE_SINGLE_CARD || mOperateType == TYPE_SHARE_CARDS) {
                    if (roomss != null && StringUtil.equlsUserId(roomss[0], mId)) {
                        // Ensures the dialog is shown only once even if the removal event arrives
                        // repeatedly.
                        if (isFriendDelete) {
                            isFriendDelete = false;
                            ViewTools.showDialogForJumpMainActivity(this, getString(R.string.yx_delete_friendstatus));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> set = new HashSet<>();
        set.add("--action.convarcation.action--");
        return set;
    }

    /**
     * Compares only the first pinyin character, so names with the same initial compare equal and
     * keep their relative order in Collections.sort, which is stable.
     */
    public static final class ComparatorValues implements Comparator<ContactBean> {
        /**
         * 按名称拼音首字母排序，名称为空时按 z 处理
         */
        @Override
        public int compare(ContactBean mode1, ContactBean mode2) {
            char o1Name;
            if (TextUtils.isEmpty(mode1.mName)) {
                // An empty name sorts as 'z', placing it among the last entries.
                o1Name = 'z';
            } else {
                o1Name = ViewTools.getPinYin(mode1.mName).charAt(0);
            }

            char o2Name;
            if (TextUtils.isEmpty(mode2.mName)) {
                o2Name = 'z';
            } else {
                o2Name = ViewTools.getPinYin(mode2.mName).charAt(0);
            }


            if (o1Name < o2Name) {
                return -1;
            } else if (o1Name > o2Name) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Worker thread for contact loading and filtering; results are posted back to the UI handler
     * with the same what codes and handled in processingMsg.
     */
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
        private Handler mQuerHandler;

        public QueryHandlerThread(String name) {
            super(name);
        }

        public void startQuery(int type) {
            if (null == mQuerHandler) {
                // The Handler is created lazily because getLooper() blocks until the started
                // thread has its looper.
                mQuerHandler = new Handler(getLooper(), this);
            }

            // A query of the same type already pending is not queued again, so fast typing
            // collapses into one search until the earlier one is taken.
            if (mQuerHandler.hasMessages(type)) {
                return;
            }

            Message msg = mQuerHandler.obtainMessage();
            if (QUERY_TYPE_GET_ALL_CONTACTS == type) {
                msg.what = QUERY_TYPE_GET_ALL_CONTACTS;
            } else if (QUERY_TYPE_SEARCH == type) {
                msg.what = QUERY_TYPE_SEARCH;

                // The search runs on a copy of mAllContacts taken on the calling thread, so the
                // worker never iterates the list the UI thread may clear or refill.
                List<ContactBean> tmpAllContacts = new ArrayList<>();
                if (null != mAllContacts && mAllContacts.size() > 0) {
                    tmpAllContacts.addAll(mAllContacts);
                }
                msg.obj = tmpAllContacts;
            }
            msg.sendToTarget();
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (QUERY_TYPE_GET_ALL_CONTACTS == msg.what) {
                Message dbMsg = getUiHandler().obtainMessage();
                dbMsg.what = QUERY_TYPE_GET_ALL_CONTACTS;
                dbMsg.obj = FriendManager.getInstance().findAllContacts();
                dbMsg.sendToTarget();

            } else if (QUERY_TYPE_SEARCH == msg.what) {
                List<ContactBean> datas = (List<ContactBean>) msg.obj;
                // The search text is read from the EditText on the worker thread at handling time,
                // so it reflects the latest text rather than the text when queued.
                final String query = mSearchConditionEdt.getText().toString().trim();
                List<ContactBean> contactBeans = new ArrayList<>();

                if (null != datas && datas.size() > 0) {
                    ContactBean contactBean;
                    if (!TextUtils.isEmpty(query)) {
                        for (Iterator<ContactBean> it = datas.iterator(); it.hasNext(); ) {
                            contactBean = it.next();
                            if (null != contactBean && !TextUtils.isEmpty(contactBean.mName)) {
                                // matchName sets highLightName when the name matches the query; a
                                // null highLightName afterwards means no match and the contact is
                                // dropped.
                                contactBean.matchName(contactBean.mName, query, mBackgroundColorSpan);

                                if (null != contactBean.highLightName) {
                                    contactBeans.add(contactBean);
                                }
                            }
                        }
                    } else {
                        for (Iterator<ContactBean> it = datas.iterator(); it.hasNext(); ) {
                            contactBean = it.next();
                            // With an empty query the highlights from earlier searches are cleared
                            // so all contacts show plainly.
                            contactBean.highLightName = null;
                            contactBeans.add(contactBean);
                        }
                    }
                }

                Message dbMsg = getUiHandler().obtainMessage();
                dbMsg.what = QUERY_TYPE_SEARCH;
                dbMsg.obj = contactBeans;
                dbMsg.sendToTarget();
            }
            return true;
        }
    }

    @Override
    public void photoDialogConfirm() {
        // Resets the delay state like the other network requests so the delete result is delivered
        // after at least 2000 ms.
        mStartTime = System.currentTimeMillis();
        showLoadingDialog();
        mIsFirst = true;

        classMemberModel.delClassMemberForService(new DelClassMemberParams(mAdapter.getChooseUserId(), mId));

        deleteDialog.closeDialog();
    }

    @Override
    public void photoDialogCancel() {
        deleteDialog.closeDialog();
    }

    //清空搜索条件
    public void resetEditText() {
        mSearchConditionEdt.setText("");
    }

    private boolean isRkInit() {
        if (SDKManager.getInstance().getSDKInitStatus()) {
            return true;
        }
        OtherUtilities.showToastText(this, getString(R.string.yx_wait_init_sdk));
        return false;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getNodataType() {
        return 1;
    }

    @Override
    public String getToolBarTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yx_activity_invite_friend;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }
}
