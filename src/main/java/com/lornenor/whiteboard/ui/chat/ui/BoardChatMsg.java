/*
 * Runs a chat panel for a whiteboard: it binds the chat views inside a given root view, loads the
 * conversation's messages on a background HandlerThread, and switches the input footer between
 * text, emoji and voice-recording modes. Query results and message events come back as Message
 * objects on the supplied Handler, and processingMsg dispatches them by their what code, keeping
 * mAllMsgsData and the list adapter in step. Sending, session lookup and message storage go
 * through the board message listener read from SystemConfig when the object is built. The host
 * forwards its lifecycle calls to onResume, onPause, onStop and onDestroy; onDestroy stops the
 * query thread, and a later startQuery creates a new one.
 */
package com.lornenor.whiteboard.ui.chat.ui;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.whiteboard.entity.BoardSessionBean;
import com.lornenor.whiteboard.entity.WbFileMappingBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.system.SystemConfig;
import com.lornenor.whiteboard.ui.chat.adapter.BoardChatEmojiAdapter;
import com.lornenor.whiteboard.ui.chat.adapter.BoardChatMsgAdapter;
import com.lornenor.whiteboard.ui.chat.record.PlayAudioMsgTools;
import com.lornenor.whiteboard.ui.chat.record.RecordCommon;
import com.lornenor.whiteboard.ui.chat.record.ScreenListener;
import com.lornenor.whiteboard.ui.chat.utility.FileChatTools;
import com.lornenor.whiteboard.ui.chat.widget.RKCloudChatEmojiEditText;
import com.lornenor.whiteboard.ui.chat.widget.RKCloudChatEmojiRes;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.rm.freedrawsample.R;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.RKCloudChatMessageManager;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.sdkbase.RKCloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the footer buttons, touch listener for both the message list and the
 * hold-to-talk button, and receiver of finished recordings from RecordCommon.
 */
public class BoardChatMsg implements View.OnClickListener, View.OnTouchListener, RecordCommon.RecordFinishListener {
    private Context mContext;
    /**
     * Only its suffix matters here: a value ending in "single" selects SingleChat, anything else
     * selects GroupChat.
     */
    private String mChatType;
    private String mBoardId;
    private int mBoardType;
    /**
     * Stored lower-cased, and compared case-insensitively against incoming chat ids throughout.
     */
    private String mChatId;
    /**
     * Receives every query result and forwarded event; the background query thread posts to it as
     * well, so it must belong to a live Looper.
     */
    private Handler mHandler;

    private RelativeLayout rootlayout;//最外层布局
    private RelativeLayout mCancelChat;
    private AudioManager mAudioManager;
    private QueryHandlerThread mQueryThread;

    private RecordCommon mRecor;

    private RKCloudChatBaseMessage mSendMsgObj;
    /**
     * Stays null when init returns early (empty type or id, or no logged-in user name), and it is
     * handed to the adapter in that state.
     */
    private Class<? extends RKCloudChatBaseChat> mChatClassObj;

    private ImageButton mRecordTextModelSwitch;//录音和键盘的切换开关
    private ImageButton mAttachText;
    private ImageView mEmojiAttachText;
    private ImageButton mSoundmodelswitcher;
    private LinearLayout mTextLayout;
    private RKCloudChatEmojiEditText mSmiliesEditText;
    private Button mSendBnt;
    private TextView mVoice;
    private Button mRecordBnt;
    private ImageView mEmojiSwitch;
    private LinearLayout mEmojiLayout;
    private ViewPager mEmojiPager;
    private LinearLayout mPagerPointsLayout;
    private LinearLayout mSoundLayout;
    private ImageView mSoundBth;
    private LinearLayout mLoadingHistoryLayout;
    private ListView mListView;
    private ProgressBar mLoadMsgBar;
    private TextView mTipReceiveMsg;
    private TextView mUnreadMsgCntTip;
    private InputMethodManager mInputMethodManager;
    /**
     * Paging cursor: the creasing id of the first message of the last page loaded, passed to the
     * next normal or history query; 0 asks for the newest page.
     */
    private long mLastLoadMsgCreaingId = 0;
    /**
     * Set once a query returns fewer than 20 messages, which stops the scroll-to-top history
     * loading.
     */
    private boolean mLoadDataFinished = false;
    /**
     * Guards against starting a second history query while one is still in flight.
     */
    private boolean mLoadingHistoryData = false;
    /**
     * Scroll position saved by onPause and consumed once by loadListData; the -1 values mean
     * nothing is saved.
     */
    private String mRemberViewMsgInChatId = null;
    private int mRemberFirstPosition = -1;
    private int mRemberDistinceToTop = -1;
    private long mShowTipMsgTime = 0;
    private List<View> mEmojiViews = new ArrayList<View>();
    private BoardChatMsgAdapter mAdapter;
    private List<RKCloudChatBaseMessage> mAllMsgsData;
    /**
     * True while the hold-to-talk button is not pressed; while false, list touches are consumed
     * and list scrolling does not hide the footer panels.
     */
    private boolean mIsHideVoice = true;
    private boolean mCancelSendVoiceMsg = false;
    private boolean mFirstShowUnreadTip = false;
    private int mUnreadCnt = 0;
    private boolean mScrollStatus = false;

    /**
     * Static, so these values are shared by every instance; it holds the creasing id of the oldest
     * of the unread messages counted by the unread tip.
     */
    public static long UNREAD_LEAST_MSGID = 0;
    public static String TIPMSG_SERIALNUM = null; // 记录有关提示的msgid
    public static String LAST_AUDIO_SERIALNUM = null; //记录最新语音的msgid
    private IChatListener mQuitClickListener;
    /**
     * Unread total taken from the session bean, shown by the unread tip after the first list load.
     */
    private int mTotal;
    /**
     * Passed to the listener's sendMms with every outgoing message; showConvInfo sets it to 0 for
     * single chats and 1 for group chats that have a session bean.
     */
    private int mMsgType;
    //UI 权限
    private CheckUserPermission mCheckPermission;
    private List<String> mPermissionsList;
    /**
     * Records which permission request is pending so onResume can retry it: 2 means the
     * hold-to-talk audio request; a cancelled permission dialog resets it to 0.
     */
    private int mClickCount;
    private boolean mIsVoice = false;
    private MediaRecorder mRecorder = null;
    private PlayAudioMsgTools mAudioHelper;

    private String mCfmsgSerialNum;

    private ScreenListener mRecourd = null;
    private View mSound;
    private View mView;

    /**
     * Read once, when this object is constructed, so a listener registered later is not seen
     * through this field.
     */
    private BoardManager.BoardMsgListener mMsgListener = SystemConfig.getInstance().getBoardMsgListener();

    /**
     * The order of the init calls matters: init picks the chat class that initData hands to the
     * adapter, initUI binds the views that initListeners and initData use, and showConvInfo needs
     * the adapter built by initData. chatId must be non-null because it is lower-cased first.
     */
    public BoardChatMsg(Context context, String chatType, int boardType, String boardId,
                        String chatId, Handler handler, View view, View sound) {
        mView = view;
        mSound = sound;
        mContext = context;
        mChatType = chatType;
        mBoardType = boardType;
        mBoardId = boardId;
        mChatId = chatId.toLowerCase();
        mHandler = handler;
        mPermissionsList = new ArrayList<>();
        mPermissionsList.add(Manifest.permission.CAMERA);
        mPermissionsList.add(Manifest.permission.RECORD_AUDIO);

        init();
        initUI();
        initListeners();
        initData();
        showConvInfo();
        startQuery(MSG_LIST_QUERY);
    }

    /**
     * Showing registers this chat id with the listener's setUnNeedNotifyChatId; hiding clears it
     * with null, closes the sound panel and keyboard, shows the external sound view and tells the
     * quit listener, if one is set.
     */
    public void showBoardChatMsg(boolean flag) {
        if (flag) {
            mMsgListener.setUnNeedNotifyChatId(mChatId);
            rootlayout.setVisibility(View.VISIBLE);
        } else {
            mSound.setVisibility(View.VISIBLE);
            rootlayout.setVisibility(View.GONE);
            mMsgListener.setUnNeedNotifyChatId(null);
            controllSoundOpen(false);
            hideKeyboard();
            if (mQuitClickListener!=null){
                mQuitClickListener.quit();
            }
        }
    }

    /**
     * Reloads the current page through the same de-duplicated query path the constructor uses.
     */
    public void startQueryChatMsg(){
        startQuery(MSG_LIST_QUERY);
    }
    /**
     * Leaves mChatClassObj unset when the type or id is empty or no user name is available;
     * otherwise the "single" suffix decides between the two chat classes.
     */
    private void init() {
        if (TextUtils.isEmpty(mChatType) || TextUtils.isEmpty(mChatId)) {
            return;
        }

        if (TextUtils.isEmpty(RKCloud.getUserName())) { // 没有登录成功，或者已经退出成功
            return;
        }
        if (mChatType.endsWith("single")) {
            mChatClassObj = SingleChat.class;
        } else {
            mChatClassObj = GroupChat.class;
        }
    }

    /**
     * Re-applies state each time the panel returns: a single chat whose peer is no longer a friend
     * calls goBack, a pending audio-permission request that now passes restarts recording,
     * notifications for this chat are suppressed again, and the message page is queried again.
     */
    public void onResume() {
        if (mMsgListener != null) {
            if (mChatType.endsWith("single")) {
                if (!mMsgListener.isFriend(mChatId)) { // 判断为非好友关系，如果是单聊页面，执行退出
                    goBack();
                }
            }
            if (mClickCount == 1) {
                // Check 1 (camera) only resets the permission checker; no camera action follows
                // here.
                if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.CAMERA, 200)) {
                    if (mCheckPermission.isChecked()) {
                        mCheckPermission.setIsCheck(false);
                        mCheckPermission.resetCheckUserPermission();
                    }
                }
            } else if (mClickCount == 2) {
                // When the user comes back after granting audio permission, recording starts at
                // once, as if the button had just been pressed.
                if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.RECORD_AUDIO, 5)) {
                    if (mCheckPermission.isChecked()) {
                        mCheckPermission.setIsCheck(false);
                        mCheckPermission.resetCheckUserPermission();
                        mRecor.setIsPermision(true);
                        mRecor.onEvnetDown();
                    }
                }
            }
            mMsgListener.setUnNeedNotifyChatId(mChatId);
            showConvInfo();
            mRecordTextModelSwitch.setVisibility(View.GONE);
            mSoundmodelswitcher.setVisibility(View.VISIBLE);
            startQuery(MSG_LIST_QUERY);
        }
    }

    /**
     * Decides the session state before the list is shown. With no session bean, the unread total
     * is 0 and a single chat gets a new session bean inserted, while a group chat returns early
     * and skips clearCount and the adapter naming. With a bean, the unread total is copied, and a
     * group without a last message id gets a local welcome tip message, added to the list when the
     * callback returns it for this chat.
     */
    private void showConvInfo() {
        if (mMsgListener != null) {
            BoardSessionBean beanByID = mMsgListener.getSessionBeanByID(mChatId);
            if (beanByID == null) {
                mTotal = 0;
                if (SingleChat.class.equals(mChatClassObj)) {
                    mMsgType = 0;
                    String userNameByUserId = mMsgListener.getUserNameByUserId(mChatId);
                    BoardSessionBean conv = new BoardSessionBean();
                    conv.mSessionID = mChatId;
                    conv.mSessionName = userNameByUserId;
                    conv.mSessionType = 0;
                    conv.mIsDelSession = 1;
                    mMsgListener.insertSessionBean(conv);
                } else if (GroupChat.class.equals(mChatClassObj)) {
                    return;
                }
            } else {
                mTotal = beanByID.mUnReadTotal;
                if (GroupChat.class.equals(mChatClassObj)) {
                    mMsgType = 1;
                    if (TextUtils.isEmpty(beanByID.mLastMsgId)) {
                        // The local tip message is tagged with the extension "local_tipmsg" so it
                        // is stored as a local message rather than sent.
                        LocalMessage localMsg = LocalMessage.buildReceivedMsg(mChatId, "欢迎使用群会话", mMsgListener.getUserId());
                        localMsg.setExtension("local_tipmsg");
                        mMsgListener.addLocalMsg(localMsg, GroupChat.class, new IBackMessage() {
                            @Override
                            public void returnMsg(Message msg) {
                                if (msg.what == 100109) {
                                    RKCloudChatBaseMessage object = (RKCloudChatBaseMessage) msg.obj;
                                    if (object != null && mChatId.equalsIgnoreCase(object.getChatId())) {
                                        addMsg(object, true);
                                    }
                                }
                            }
                        });
                        // Storing a last message id keeps the welcome tip from being inserted
                        // again on the next showConvInfo.
                        mMsgListener.updateLastmsg(mChatId, "1");
                    }
                } else if (SingleChat.class.equals(mChatClassObj)) {

                    mMsgType = 0;

                }
            }
            // Clearing the unread count happens after mTotal has been copied, so the first list
            // load can still show the tip.
            mMsgListener.clearCount(mChatId);

            mAdapter.setName(mChatType, mBoardType, mBoardId);
        }
    }

    /**
     * Releases the notification suppression, marks the chat as read, stops any recording in
     * progress, and saves the scroll position for loadListData to restore.
     */
    public void onPause() {
        if (mMsgListener != null) {
            mMsgListener.setUnNeedNotifyChatId(null);
            mMsgListener.updateMsgsReadedInChat(mChatId);

            mRecor.stopRecord();
            initRecordParam();

            // The saved offset is the top of the first child view; it can be negative when that
            // row is partly scrolled off.
            if (mAllMsgsData.size() > 0) { // 当list中数据存在时，才记住此刻聊天对象以及位置。
                mRemberViewMsgInChatId = mChatId;
                mRemberFirstPosition = mListView.getFirstVisiblePosition();
                View view = mListView.getChildAt(0);
                if (view != null) {
                    mRemberDistinceToTop = view.getTop();
                }
            }
        }
    }

    /**
     * Clears the static last-audio serial number so a download finishing later does not start
     * playback.
     */
    public void onStop() {
        if (mAudioHelper.isPlaying()) {
            mAudioHelper.stopMsgOfAudio();
        }
        LAST_AUDIO_SERIALNUM = null;
        mScrollStatus = false;
        mCommonHide();
        hideKeyboard();
    }

    /**
     * After this, startQuery builds a new thread on demand, so queries still work if the panel is
     * used again.
     */
    public void onDestroy() {
        if (mQueryThread != null) {
            mQueryThread.quit();
            mQueryThread = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

    }

    /**
     * Dispatches by view id; sending text clears the input only when the text was non-empty and a
     * message was built.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wb_btn_send) {
            String msgContent = mSmiliesEditText.getText().toString();
            if (!TextUtils.isEmpty(msgContent)) {
                mSendMsgObj = TextMessage.buildMsg(mChatId, msgContent);
                sendMms(mSendMsgObj, mMsgType);
                mSmiliesEditText.setText(null);
            }
        } else if (id == R.id.wb_textmodel_switcher) { // 文本录音切换统一按钮
            // The keyboard switch is ignored while the hold-to-talk button is pressed.
            if (mIsHideVoice) {
                mTextmodel();
            }
        } else if (id == R.id.wb_soundmodel_switcher) {
            mRecord();
        } else if (id == R.id.wb_attach_text) {
            mAttachText();
        } else if (id == R.id.wb_emoji_switcher) {
            mEmoji();
        } else if (id == R.id.wb_emoji_switcher_text) {
            mEmojiText();
        } else if (id == R.id.wb_chat_cancel) {
            showBoardChatMsg(false);
        }
    }

    /**
     * Builds the view references from mView; the helpers RecordCommon, PlayAudioMsgTools and
     * ScreenListener are created here too, so they exist before initListeners and initData use
     * them.
     */
    private void initUI() {
        mCheckPermission = new CheckUserPermission(mContext, "com.lornenor.education.microlearning", false);
        rootlayout = (RelativeLayout) mView.findViewById(R.id.wb_rootlayout);
        mCancelChat = (RelativeLayout) mView.findViewById(R.id.wb_chat_cancel);
        mRecordTextModelSwitch = (ImageButton) mView.findViewById(R.id.wb_textmodel_switcher);
        mAttachText = (ImageButton) mView.findViewById(R.id.wb_attach_text);
        mEmojiAttachText = (ImageView) mView.findViewById(R.id.wb_emoji_switcher_text);
        mRecordBnt = (Button) mView.findViewById(R.id.wb_btn_record);
        mSoundmodelswitcher = (ImageButton) mView.findViewById(R.id.wb_soundmodel_switcher);
        mTextLayout = (LinearLayout) mView.findViewById(R.id.wb_layout_textmodel);
        mSmiliesEditText = (RKCloudChatEmojiEditText) mView.findViewById(R.id.wb_msgcontent);
        // The length filter is applied only when the message manager instance exists, so without
        // it the input has no length limit.
        if (RKCloudChatMessageManager.getInstance(mContext) != null) {
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(RKCloudChatMessageManager.getInstance(mContext).getTextMaxLength());
            mSmiliesEditText.setFilters(new InputFilter[]{lengthFilter});
        }
        mSendBnt = (Button) mView.findViewById(R.id.wb_btn_send);
        mVoice = (TextView) mView.findViewById(R.id.wb_voice_tv);
        mEmojiSwitch = (ImageView) mView.findViewById(R.id.wb_emoji_switcher);
        mEmojiLayout = (LinearLayout) mView.findViewById(R.id.wb_layout_emoji);
        mEmojiPager = (ViewPager) mView.findViewById(R.id.wb_page_emoji);
        mPagerPointsLayout = (LinearLayout) mView.findViewById(R.id.wb_layout_emoji_pagerpoints);
        mSoundLayout = (LinearLayout) mView.findViewById(R.id.wb_layout_sound);
        mSoundBth = (ImageView) mSoundLayout.findViewById(R.id.wb_yx_sound_btn);

        mLoadingHistoryLayout = (LinearLayout) mView.findViewById(R.id.wb_layout_loadingmore);
        mListView = (ListView) mView.findViewById(R.id.wb_list);
        mLoadMsgBar = (ProgressBar) mView.findViewById(R.id.wb_loadingMsgList);
        mTipReceiveMsg = (TextView) mView.findViewById(R.id.wb_tip_receivemsg);
        mUnreadMsgCntTip = (TextView) mView.findViewById(R.id.wb_tip_unreadmsgcnt);

        mRecor = new RecordCommon(mContext, mSoundLayout);
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioHelper = PlayAudioMsgTools.getInstance(mContext);
        mRecorder = new MediaRecorder(); //音频录音器
        mRecourd = new ScreenListener(mContext);

    }

    /**
     * Splits the emoji resources into pages of 20, with a delete key on each page. For example, 45
     * resources give 45 / 20 = 2 full pages plus 1 page for the 5 left over, so 3 pages; the third
     * grid holds resources 40 to 44, then the delete key. One indicator dot is made per page, and
     * the dots are hidden when there is only one page.
     */
    private void initEmojiZone() {
        int emojiResIdCnt; // 表情资源个数
        int emojiPageCnt;// 表情资源按照每页20个约束，计算得到的所有资源，需要分成的页数

        int mGridViewVerticalLength = (int) mContext.getResources().getDimension(R.dimen.rkcloud_chat_msg_gridvide_space);

        emojiResIdCnt = RKCloudChatEmojiRes.EMOJI_RESIDS.length;
        emojiPageCnt = (int) (emojiResIdCnt / 20);
        emojiPageCnt += emojiResIdCnt % 20 == 0 ? 0 : 1;

        mPagerPointsLayout.removeAllViews();
        mEmojiViews.clear();

        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        pointParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.rkcloud_chat_msg_points_marginleft);
        ImageView pointImg;
        for (int i = 0; i < emojiPageCnt; i++) {

            pointImg = new ImageView(mContext);
            pointImg.setLayoutParams(pointParams);
            pointImg.setImageResource(R.drawable.wb_rkcloud_chat_img_point);

            if (i == 0) {
                pointImg.setSelected(true);
            } else {
                pointImg.setSelected(false);
            }
            mPagerPointsLayout.addView(pointImg);
        }

        GridView emojiGridView;

        for (int i = 0; i < emojiPageCnt; i++) {
            final List<Integer> emojiDatas = new ArrayList<>();
            for (int j = 0; j < 20; j++) {
                if (i * 20 + j < emojiResIdCnt) {
                    emojiDatas.add(RKCloudChatEmojiRes.EMOJI_RESIDS[i * 20 + j]);
                }
            }
            // 每页末尾的删除键
            emojiDatas.add(0);

            emojiGridView = new GridView(mContext);

            emojiGridView.setNumColumns(7);
            emojiGridView.setHorizontalSpacing(mGridViewVerticalLength);
            emojiGridView.setVerticalSpacing(mGridViewVerticalLength);
            emojiGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            emojiGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            emojiGridView.setCacheColorHint(0);
            emojiGridView.setVerticalScrollBarEnabled(false);
            emojiGridView.setHorizontalScrollBarEnabled(false);

            final int currPage = i;
            BoardChatEmojiAdapter adapter = new BoardChatEmojiAdapter(mContext, emojiDatas);
            emojiGridView.setAdapter(adapter);
            emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // An emoji cell maps to alias index page * 20 + position, which lines up with
                    // EMOJI_RESIDS because both use the same 20-per-page layout.
                    if (emojiDatas.get(position) != 0) {
                        String emojiAlias = RKCloudChatEmojiRes.EMOJI_ALIAS[currPage * 20 + position];
                        mSmiliesEditText.insertIcon(emojiAlias);
                    } else {

                        // Delete works on the text before the cursor. If that text ends in a
                        // bracketed emoji token, the whole token goes; otherwise one character
                        // goes. For example, with "ab[xy]" and the cursor at the end, the last "["
                        // is at 2, "[xy]" matches the pattern (up to three CJK ideographs, up to
                        // two dots, up to two Latin letters), and indices 2 to 6 are deleted.
                        if (TextUtils.isEmpty(mSmiliesEditText.getText())) {
                            return;
                        }
                        int selectionIndex = mSmiliesEditText.getSelectionStart();
                        if (selectionIndex <= 0) {
                            return;
                        }
                        String result = mSmiliesEditText.getText().toString();
                        result = result.substring(0, selectionIndex);
                        // Text shorter than 3 characters cannot hold a bracketed token with
                        // content, so only the last character is removed.
                        if (result.length() >= 3) {
                            if (result.lastIndexOf("[") >= 0) {
                                String emojiKey = result
                                        .substring(result
                                                .lastIndexOf("["), result.length());

                                if (!TextUtils.isEmpty(emojiKey)) {
                                    if (emojiKey.matches("\\[[\\u4e00-\\u9fa5]{0,3}\\.{0,2}[A-Za-z]{0,2}]")) {
                                        mSmiliesEditText.getEditableText().delete(result.lastIndexOf("["), result.length());
                                    } else {
                                        mSmiliesEditText.getEditableText().delete(result.length() - 1, result.length());
                                    }
                                }
                            } else {
                                mSmiliesEditText.getEditableText().delete(result.length() - 1, result.length());
                            }
                        } else {
                            mSmiliesEditText.getEditableText().delete(result.length() - 1, result.length());
                        }

                    }
                }
            });

            mEmojiViews.add(emojiGridView);
        }

        // The pager serves the prebuilt grid views directly, so each page object is its own view;
        // isViewFromObject compares by identity.
        mEmojiPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mEmojiViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg1 == arg0;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The bound check keeps a destroy call for a page beyond the current list from
                // throwing after mEmojiViews has been rebuilt.
                if (position < mEmojiViews.size()) {
                    ((ViewPager) container).removeView(mEmojiViews.get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mEmojiViews.get(position);
                ((ViewPager) container).addView(view, 0);
                return view;
            }
        });

        mEmojiPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int length = mPagerPointsLayout.getChildCount();
                for (int i = 0; i < length; i++) {
                    ImageView point = (ImageView) mPagerPointsLayout.getChildAt(i);
                    if (position != i) {
                        point.setSelected(false);
                    } else {
                        point.setSelected(true);
                    }
                }
            }

        });
        mPagerPointsLayout.setVisibility(emojiPageCnt > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Wires the footer and list listeners; all buttons share onClick, while the unread tip, the
     * receive tip, and the input field's touch, editor, focus, click and text events have their
     * own handlers.
     */
    private void initListeners() {
        mEmojiAttachText.setOnClickListener(this);
        mAttachText.setOnClickListener(this);
        mRecordTextModelSwitch.setOnClickListener(this);
        mSoundBth.setOnTouchListener(this);
        mSoundmodelswitcher.setOnClickListener(this);
        mSendBnt.setOnClickListener(this);
        mEmojiSwitch.setOnClickListener(this);

        mCancelChat.setOnClickListener(this);
        mUnreadMsgCntTip.setOnClickListener(new View.OnClickListener() {

            // Jumps to the oldest counted unread message if it is already in the list; otherwise
            // it runs the unread query, which loads from UNREAD_LEAST_MSGID and then selects row
            // 0.
            @Override
            public void onClick(View v) {
                mUnreadMsgCntTip.setVisibility(View.GONE);
                int i = 0;
                for (RKCloudChatBaseMessage chatMsg : mAllMsgsData) {
                    if (UNREAD_LEAST_MSGID == chatMsg.getMsgCreasingId()) {
                        mListView.setSelection(i);
                        return;
                    }
                    i++;
                }
                startQuery(MSG_LIST_QUERY_UNREAD);
            }
        });

        mTipReceiveMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpListBottom();

            }
        });

        mSmiliesEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSmiliesEditText.setCursorVisible(true);
                }
                return false;
            }
        });

        // The IME send action sends just like the send button; returning false leaves default IME
        // handling in place.
        mSmiliesEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideKeyboard();
                    String msgContent = mSmiliesEditText.getText().toString();
                    if (!TextUtils.isEmpty(msgContent)) {
                        mSendMsgObj = TextMessage.buildMsg(mChatId, msgContent);
                        sendMms(mSendMsgObj, mMsgType);
                        mSmiliesEditText.setText(null);
                    }
                }
                return false;
            }
        });

        mSmiliesEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTextorAttach();
                controllEmojiZoneOpen(false);
                jumpListBottom();
            }
        });

        // The runnable's field is set when the runnable is created, so the adapter count used 100
        // ms later is the count at click time.
        mSmiliesEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v.hasFocus()) {

                    mSmiliesEditText.postDelayed(new Runnable() {
                        private final int mCount = mAdapter.getCount();

                        @Override
                        public void run() {
                            mListView.setSelection(mCount - 1);
                        }
                    }, 100L);

                }
                mCommonHide();
                jumpListBottom();
            }
        });
        // The send button is visible only while the input holds text.
        mSmiliesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mSendBnt.setVisibility(View.GONE);
                } else {
                    mSendBnt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListView.setOnTouchListener(this);
        // Any scroll-state change while not recording closes the panels and keyboard. Reaching
        // idle with the first row visible starts one history query, unless a query is already
        // running or all history has been loaded.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mIsHideVoice) {
                    mScrollStatus = true;
                    mCommonHide();
                    hideKeyboard();

                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getFirstVisiblePosition() == 0
                            && !mLoadingHistoryData
                            && !mLoadDataFinished) {
                        mLoadingHistoryData = true;
                        mLoadingHistoryLayout.setVisibility(View.VISIBLE);
                        startQuery(MSG_LIST_QUERY_HISTORY);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        mCheckPermission.setDialogCancleListener(new CheckUserPermission.DialogCancleListener() {
            @Override
            public void cancle() {
                mClickCount = 0;
            }
        });

        mCheckPermission.setMessageDialogCancleListener(new CheckUserPermission.MessageDialogCancleListener() {
            @Override
            public void msgDialogCancle() {
                mClickCount = 0;
            }
        });
    }

    /**
     * Resets paging, tip and recording state and creates the backing list shared with the adapter;
     * the adapter keeps this list instance, so later loads change it in place instead of replacing
     * it.
     */
    private void initData() {
        mRecor.setRecordFinishListener(this);
        // Sets the recorder's maximum duration to 60.
        mRecor.setMaxDuration(60);

        mScrollStatus = false;
        mLoadDataFinished = false;
        mLoadingHistoryData = false;
        mLoadingHistoryLayout.setVisibility(View.GONE);
        mFirstShowUnreadTip = true;
        mUnreadCnt = 0;
        mLastLoadMsgCreaingId = 0;
        mRemberViewMsgInChatId = null;
        LAST_AUDIO_SERIALNUM = null;
        mCancelSendVoiceMsg = false;
        mAllMsgsData = new ArrayList<>();

        mAdapter = new BoardChatMsgAdapter(this, mContext, mChatClassObj, mAllMsgsData, mHandler);

        mListView.setAdapter(mAdapter);
        controllShowTextModel(true);
        initEmojiZone();
    }


    /**
     * The thread is created and started before its first query, so the Handler built inside on
     * getLooper() has a running looper.
     */
    public void startQuery(int queryWhoMsg) {

        if (mQueryThread == null) {
            mQueryThread = new QueryHandlerThread("QueryMsgListActivityThread");
            mQueryThread.start();
        }
        mQueryThread.startQuery(queryWhoMsg);
    }

    @Override
    public void recordFinish(String audioPath, int timeLen, boolean overTime) {
        Log.e("info", "filePath--" + audioPath);
        Log.e("info", "seconds--" + timeLen);
        mRecor.setIsPermision(false);
        if (timeLen > 0) {
            mSendMsgObj = AudioMessage.buildMsg(mChatId, audioPath);
            if (!overTime) {
                sendMms(mSendMsgObj, mMsgType);
            } else {
                File filepath = new File(audioPath);
                filepath.delete();
            }
        } else {
            OtherUtilities.showToastText(mContext, mContext.getString(R.string.rkcloud_chat_audio_recording_duration_smaller));
        }
    }

    /**
     * Replaces the list with a fresh page. An empty or null result marks loading finished and
     * hides the unread tip. A page shorter than 20 means no older messages remain. The first
     * element's creasing id becomes the cursor for history. The scroll target is row 0 for unread
     * loads, the saved position when returning to the same chat, and otherwise the last row.
     */
    private void loadListData(final List<RKCloudChatBaseMessage> list, final boolean isLoadUnread) {
        // 清除旧数据
        mAllMsgsData.clear();
        if (list == null || list.size() == 0) { // 没有查询到数据
            mAdapter.notifyDataSetChanged();
            showUnreadCntTip(0);

            mLoadDataFinished = true;
            mFirstShowUnreadTip = false;
            return;
        }

        if (list.size() < 20) { // 说明数据已经加载完毕
            mLoadDataFinished = true;
        }

        // 这里记录上一次加载数据最后的创建cid，用于下一次加载数据用
        mLastLoadMsgCreaingId = list.get(0).getMsgCreasingId();

        mAllMsgsData.addAll(list);

        mAdapter.notifyDataSetChanged();

        if (isLoadUnread) {
            // Selecting row 0 is posted 200 ms later, on a Handler bound to the calling thread's
            // looper, so the list has laid out the new data first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(0);
                }
            }, 200L);

        } else if (!TextUtils.isEmpty(mRemberViewMsgInChatId)) {
            if (mRemberViewMsgInChatId.equalsIgnoreCase(mChatId)) {
                mListView.setSelectionFromTop(mRemberFirstPosition, mRemberDistinceToTop); // 记住之前视图的位置
            } else {
                mListView.setSelection(mAllMsgsData.size() - 1);
            }
            mRemberViewMsgInChatId = null;
            mRemberFirstPosition = -1;
            mRemberDistinceToTop = -1;
        } else {
            mListView.setSelection(mAllMsgsData.size() - 1);
        }

        // The unread tip is evaluated only on the first load after initData, using the total
        // copied in showConvInfo.
        if (mFirstShowUnreadTip) {
            showUnreadCntTip(mTotal);
            mFirstShowUnreadTip = false;
        }
    }

    /**
     * Prepends older messages and keeps the same message in view. For example, when 20 older
     * messages are inserted, the item that was at row 0 is now at row 20, so setSelection(20) runs
     * 100 ms later.
     */
    private void loadHistoryData(List<RKCloudChatBaseMessage> list) {
        mLoadingHistoryData = false;
        mLoadingHistoryLayout.setVisibility(View.GONE);

        if (list == null || list.size() == 0) { // 说明数据已经加载完毕
            mLoadDataFinished = true;
            return;
        }

        if (list.size() < 20) { // 说明数据已经加载完毕
            mLoadDataFinished = true;
        }

        mLastLoadMsgCreaingId = list.get(0).getMsgCreasingId();

        mAllMsgsData.addAll(0, list);

        mAdapter.notifyDataSetChanged();

        final int position = list.size();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(position);
            }
        }, 100);

    }

    /**
     * Re-reads a stored message by serial number and copies its data into the matching list entry
     * in place; messages for another chat, or ones no longer found, are ignored.
     */
    public void syncMsgContent(String cfmsgSerialNum) {
        if (mMsgListener == null) {
            return;
        }
        RKCloudChatBaseMessage msgObject = mMsgListener.queryChatMsg(cfmsgSerialNum);
        if (msgObject == null || !mChatId.equalsIgnoreCase(msgObject.getChatId())) {
            return;
        }
        for (RKCloudChatBaseMessage msg : mAllMsgsData) {
            if (msg.getMsgSerialNum().equals(cfmsgSerialNum)) {
                msg.copyData(msgObject);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 消息处理的逻辑
     *
     * @param msg
     */
    public void processingMsg(Message msg) {
        // Dispatches by what code; each case reads msg.obj as the type its sender put there, such
        // as a chat id string, a message list, a message, or a serial number.
        switch (msg.what) {
            case 50002:
                OtherUtilities.showToastText(mContext, mContext.getString(R.string.system_error));
                break;
            case 100001:
            case 100002:
                String msgChatId = (String) msg.obj;
                if (mChatId.equalsIgnoreCase(msgChatId)) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_chat_sdcard_unvalid));
                }
                break;
            // 加载数据判断
            case 100101:

                // arg1 is 1 only for the unread query, which makes loadListData select the top row
                // instead of restoring or jumping to the bottom.
                boolean isLoadUnread = msg.arg1 == 1;
                loadListData((List<RKCloudChatBaseMessage>) msg.obj, isLoadUnread);
                break;
            case 100102:
                loadHistoryData((List<RKCloudChatBaseMessage>) msg.obj);
                break;
            case 100104:
                mUnreadMsgCntTip.setVisibility(View.GONE);
                UNREAD_LEAST_MSGID = 0;
                mUnreadCnt = 0;
                break;
            case 100105:
                hiddenTipMsg();
                break;
            case 100106:
                // Hides the receive tip only when at least 30 * 1000 ms have passed since
                // mShowTipMsgTime.
                if (System.currentTimeMillis() - mShowTipMsgTime >= 30 * 1000) {
                    hiddenTipMsg();
                }
                break;
            case 100107:
            case 100210:
                syncMsgContent((String) msg.obj);
                break;
            case 100109:
                RKCloudChatBaseMessage msgObject = (RKCloudChatBaseMessage) msg.obj;
                if (msgObject != null && mChatId.equalsIgnoreCase(msgObject.getChatId())) {
                    addMsg(msgObject, true);
                }
                break;
            case 100111:
                // Expects "chatId,path"; for example "abc,/x/y.jpg" sends an image from /x/y.jpg
                // if "abc" is this chat. Any value that does not split into exactly two parts,
                // such as a path containing a comma, is ignored.
                String portraitStr = (String) msg.obj;
                String[] strs = null;
                if (!TextUtils.isEmpty(portraitStr)) {
                    strs = portraitStr.split(",");
                }
                if (strs != null && 2 == strs.length) {
                    if (mChatId.equalsIgnoreCase(strs[0])) {
                        mSendMsgObj = ImageMessage.buildMsg(mChatId, strs[1]);
                        sendMms(mSendMsgObj, mMsgType);
                        startQuery(MSG_LIST_QUERY);
                    }
                }
                break;
            case 100201:
            case 100203:
                // Looks up the message by serial number; a custom message whose JSON content has
                // type "2" is deleted. Unparsable JSON leaves type null, so nothing is deleted.
                // arg1 then selects a toast, and codes 2022 and 3 also delete the session. The
                // progress indicator is always cleared and the entry re-synced.
                mCfmsgSerialNum = (String) msg.obj;
                if (mMsgListener == null) {
                    // Returning here without a listener skips the progress reset and sync that
                    // follow.
                    return;
                }
                RKCloudChatBaseMessage mRlistItemEntity = mMsgListener.queryChatMsg(mCfmsgSerialNum);
                if (mRlistItemEntity instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) mRlistItemEntity;
                    String extension = mRlistItemEntity.getContent();
                    String type = null;
                    try {
                        type = new JSONObject(extension).getString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ("2".equals(type)) {
                        mMsgListener.delMsg(customMessage.getMsgSerialNum(), customMessage.getChatId());
                    }
                }
                if (2005 == msg.arg1) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_chat_forbid_sendmms_toself));
                } else if (5 == msg.arg1) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_chat_illegal_receiver));
                } else if (2022 == msg.arg1) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_chat_unuser_in_group));
                    if (mMsgListener != null) {
                        mMsgListener.deleteSession(mChatId);
                    }
                } else if (2003 == msg.arg1) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_chat_mmssize_exceed));
                } else if (2002 == msg.arg1) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_chat_mmsduration_exceed));
                } else if (2001 == msg.arg1) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_chat_unfound_resource));
                } else if (4 == msg.arg1) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.sdk_init_uninit));
                } else if (2 == msg.arg1) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.wb_network_off));
                } else if (3 == msg.arg1) {
                    OtherUtilities.showToastText(mContext, "请求参数错误");
                    if (mMsgListener != null) {
                        mMsgListener.deleteSession(mChatId);
                    }
                }
                mAdapter.removeDowningProgress(mCfmsgSerialNum);
                syncMsgContent(mCfmsgSerialNum);
                break;
            case 100208:
                // 文件下载或者断点下载
                String serialNum = (String) msg.obj;
                if (!TextUtils.isEmpty(serialNum)) {
                    // arg1 carries the progress value for the download with this serial number.
                    mAdapter.updateDowningProgress(serialNum, (int) msg.arg1);
                }
                break;
            // 下载成功
            case 100209:
                setFileData(msg);
                break;
            case 100206:
                setWbChatSingleMsg((RKCloudChatBaseMessage) msg.obj);
                break;
            case 100207:
                setWbChatMultitermMsg((List<RKCloudChatBaseMessage>) msg.obj);
                break;

            default:
                break;
        }
    }

    /**
     * 接受同一会话的多条信息
     *
     * @param msgList
     */
    public void setWbChatMultitermMsg(List<RKCloudChatBaseMessage> msgList) {
        if (msgList != null && msgList.size() > 0) {
            boolean isLastMsg;
            if (msgList.size() >= 20) {
                mLoadDataFinished = false;
                mLastLoadMsgCreaingId = 0;
                startQuery(MSG_LIST_QUERY);//当一次性加载大量的信息的时候走这个加载。
                showUnreadCntTip(msgList.size());
            } else {
                if (mAllMsgsData.size() - 1 == mListView.getLastVisiblePosition()) {
                    isLastMsg = true;
                } else {
                    isLastMsg = false;
                }
                mAllMsgsData.addAll(msgList);
                mAdapter.notifyDataSetChanged();
                if (isLastMsg) {
                    jumpListBottom();
                } else {
                    RKCloudChatBaseMessage rKCloudChatBaseMessage = msgList.get(msgList.size() - 1);
                }
            }
        }
    }

    /**
     * 接受同一会话的单条信息
     *
     * @param msgList
     */
    public void setWbChatSingleMsg(RKCloudChatBaseMessage msgList) {
        // Follows the bottom only when the user was already viewing the last row, so reading older
        // messages is not interrupted by new ones.
        if (msgList != null && mChatId.equalsIgnoreCase(msgList.getChatId())) { // 当前会话消息，同步接收
            if (mAllMsgsData.size() - 1 == mListView.getLastVisiblePosition()) {
                addMsg(msgList, true);
            } else {
                addMsg(msgList, false);
            }
        }
    }

    /**
     * Handles a finished download. The entry is re-synced, and if arg1 is 0 and this is the audio
     * last set in LAST_AUDIO_SERIALNUM, playback restarts with the downloaded file. For group
     * chats, a file message is then copied into the download directory under the mapped file name
     * and its size is recorded; single chats stop after the sync.
     */
    public void setFileData(Message msg) {
        final String cfmsgSerialNum = (String) msg.obj;
        if (TextUtils.isEmpty(cfmsgSerialNum)) {
            return;
        }
        syncMsgContent(cfmsgSerialNum);

        if (msg.arg1 == 0 && cfmsgSerialNum.equals(LAST_AUDIO_SERIALNUM)) {
            mAudioHelper.stopMsgOfAudio();
            for (RKCloudChatBaseMessage msgItem : mAllMsgsData) {
                if (msgItem.getMsgSerialNum().equals(LAST_AUDIO_SERIALNUM)) {
                    // The cast assumes that the serial number stored in LAST_AUDIO_SERIALNUM
                    // belongs to an audio message.
                    AudioMessage audioMessage = (AudioMessage) msgItem;
                    mAudioHelper.playMsgOfAudio(audioMessage.getMsgSerialNum(), audioMessage.getFilePath(), null);
                    break;
                }
            }
        }

        // 重置下载 UI
        mAdapter.removeDowningProgress(cfmsgSerialNum);
        WbFileMappingBean fileBean;
        FileInputStream fis = null;
        RKCloudChatBaseMessage beanByNumber = SystemConfig.getInstance().getBoardMsgListener().queryChatMsg(cfmsgSerialNum);
        if (beanByNumber == null) {
            // A message no longer found by serial number gets a toast and no copy.
            OtherUtilities.showToastText(mContext, "此文件已被删除到群文件列表下载");
            return;
        } else if (beanByNumber instanceof FileMessage) {
            //获取我的文件下的bean
            if (mChatType.endsWith("single")) {
                return;
            } else {
                fileBean = SystemConfig.getInstance().getBoardMsgListener().getFilePathByMsgId(cfmsgSerialNum);
            }
            if (fileBean == null) {
                return;
            }
            FileMessage fileMsgObj = (FileMessage) beanByNumber;
            File file = new File(fileMsgObj.getFilePath());
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            FileUtil.saveFileForInputStream(fis, SystemConfig.getInstance().getBoardMsgListener().getDownload() + fileBean.mFilename);
            SystemConfig.getInstance().getBoardMsgListener().updateFileDownLoadAndSize(cfmsgSerialNum, file.length());
        }
    }

    /**
     * 发送handler消息
     *
     * @param what
     * @param obj
     */
    public void sendHandlerMsg(int what, Object obj) {
        // Each message goes through mHandler, so it is processed on that handler's looper whatever
        // thread calls this; with no handler, nothing is sent.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            msg.sendToTarget();
        }
    }

    public void sendHandlerMsg(int what, int res, Object obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = res;
            msg.obj = obj;
            msg.sendToTarget();
        }
    }

    /**
     * Re-posts incoming chat data through the handler under 100206 for one message and 100207 for
     * a list; any other type string is dropped.
     */
    public void receiveMsg(Object msg, String type) {
        if ("single.msg".equals(type)) {
            sendHandlerMsg(100206,msg);
        } else if ("multiple.msg".equals(type)) {
            sendHandlerMsg(100207,msg);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (R.id.wb_list == v.getId()) {
            if (mIsHideVoice) {
                mCommonHide();
                hideKeyboard();
                mRecordTextModelSwitch.setVisibility(View.GONE);
                mSoundmodelswitcher.setVisibility(View.VISIBLE);
                return false;
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsHideVoice = false;
                mAdapter.setIsHideVoice(mIsHideVoice);
                // Marks the audio request as pending so onResume can start recording if the
                // permission is granted outside the app.
                mClickCount = 2;
                if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.RECORD_AUDIO, 5)) {
                    mRecor.setIsPermision(true);//先判断，后赋值。
                    mRecor.onEvnetDown();
                }

                break;
            case MotionEvent.ACTION_UP:
                mIsHideVoice = true;
                mAdapter.setIsHideVoice(mIsHideVoice);
                mRecor.onEnentUp(event, true);
                break;
            case MotionEvent.ACTION_MOVE:
                mRecor.onEventMoving(event);
                // A screen-off event during a move ends the recording the same way a release does,
                // using this move event.
                mRecourd.begin(new ScreenListener.ScreenStateListener() {
                    @Override
                    public void onScreenOn() {
                    }

                    @Override
                    public void onScreenOff() {
                        mRecor.onEnentUp(event, true);
                    }

                    @Override
                    public void onUserPresent() {
                    }
                });


                break;
            case MotionEvent.ACTION_CANCEL:
                mIsHideVoice = true;
                mAdapter.setIsHideVoice(mIsHideVoice);
                mRecor.onEnentUp(event, false);
                break;
            default:
                break;
        }
        return true;
    }

    //录音
    private void mRecord() {
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Hides the text-side buttons at once; the panel change is posted 250 ms later, after
        // hideKeyboard has been called.
        mRecordTextModelSwitch.setVisibility(View.VISIBLE);
        mEmojiAttachText.setVisibility(View.GONE);
        mAttachText.setVisibility(View.GONE);
        mSoundmodelswitcher.setVisibility(View.GONE);
        hideKeyboard();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                controllShowTextModel(false);
                jumpListBottom();
                controllEmojiZoneOpen(false);
                controllSoundOpen(true);
            }
        }, 250L);
    }

    //表情
    private void mEmoji() {
        // Closes the keyboard first; 250 ms later it swaps the sound panel for the emoji panel and
        // shows the keyboard-return button.
        hideKeyboard();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                controllSoundOpen(false);
                controllEmojiZoneOpen(true);
                jumpListBottom();
                mEmojiSwitch.setVisibility(View.GONE);
                mRecordTextModelSwitch.setVisibility(View.GONE);
                mEmojiAttachText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mSmiliesEditText.getText().toString())) {
                    mAttachText.setVisibility(View.GONE);
                } else {
                    mAttachText.setVisibility(View.GONE);
                }
            }
        }, 250L);
    }

    //键盘的开关
    private void mTextmodel() {
        // Runs without delay: it restores the text footer, focuses the input and opens the
        // keyboard, and the emoji and sound panels close.
        mRecordTextModelSwitch.setVisibility(View.GONE);
        mSoundmodelswitcher.setVisibility(View.VISIBLE);
        controllShowTextModel(true);

        mSmiliesEditText.requestFocus();
        showKeyboard();
        controllSoundOpen(false);
        jumpListBottom();
        controllEmojiZoneOpen(false);
    }

    /**
     * Both branches set the same visibility, so the input text does not affect the result.
     */
    private void mTextorAttach() {
        if (!TextUtils.isEmpty(mSmiliesEditText.getText().toString())) {
            mAttachText.setVisibility(View.GONE);
            mEmojiAttachText.setVisibility(View.GONE);
            mEmojiSwitch.setVisibility(View.VISIBLE);
        } else {
            mAttachText.setVisibility(View.GONE);
            mEmojiAttachText.setVisibility(View.GONE);
            mEmojiSwitch.setVisibility(View.VISIBLE);
        }
    }

    //将一些控件进行初始化
    private void mCommonHide() {
        mTextorAttach();
        controllEmojiZoneOpen(false);
        controllSoundOpen(false);
    }

    private void mAttachText() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                controllShowTextModel(true);
                controllSoundOpen(false);
                controllEmojiZoneOpen(false);
                jumpListBottom();
                mSmiliesEditText.requestFocus();
                showKeyboard();
                mAttachText.setVisibility(View.GONE);
            }
        }, 250L);
    }

    private void mEmojiText() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                controllShowTextModel(true);
                controllSoundOpen(false);
                controllEmojiZoneOpen(false);
                jumpListBottom();
                mSmiliesEditText.requestFocus();// 请求焦点
                showKeyboard();
                mEmojiSwitch.setVisibility(View.VISIBLE);
                mEmojiAttachText.setVisibility(View.GONE);
            }
        }, 250L);
    }

    private void initRecordParam() {
        mRecordBnt.setSelected(false);

        mCancelSendVoiceMsg = false;
    }

    /**
     * The tip appears only for 20 or more unread messages. For example, 25 shows the count 25 and
     * asks the listener for the oldest of those 25 ids, which the tip's click handler then looks
     * for. Any smaller count hides the tip.
     */
    private void showUnreadCntTip(int unreadCnt) {
        if (unreadCnt > 0 && unreadCnt >= 20) {
            mUnreadCnt = unreadCnt;
            mUnreadMsgCntTip.setVisibility(View.VISIBLE);
            mUnreadMsgCntTip.setText(mContext.getString(R.string.yx_chat_unreadcnt_tip, String.valueOf(mUnreadCnt)));
            if (mMsgListener != null) {
                UNREAD_LEAST_MSGID = mMsgListener.getLeastMsgIdOfUnreadMsgs(mChatId, mUnreadCnt);
            }
        } else {
            mUnreadMsgCntTip.setVisibility(View.GONE);
        }
    }

    /**
     * 控制文字输入view的开启
     *
     * @param isOpen
     */
    private void controllShowTextModel(boolean isOpen) {
        // The text layout stays visible in both states; only the switch icon changes, and the send
        // button follows the input's emptiness when opening.
        if (isOpen) {
            mTextLayout.setVisibility(View.VISIBLE);
            mSendBnt.setVisibility(TextUtils.isEmpty(mSmiliesEditText.getText().toString()) ? View.GONE : View.VISIBLE);
            mRecordTextModelSwitch.setBackgroundResource(R.drawable.wb_rkcloud_chat_msgfooter_mode_audio);
        } else {
            mTextLayout.setVisibility(View.VISIBLE);
            mRecordTextModelSwitch.setBackgroundResource(R.drawable.wb_rkcloud_chat_msgfooter_mode_keyboard);
        }
    }

    /**
     * 控制语音录入view的开启
     *
     * @param isOpen
     */
    private void controllSoundOpen(boolean isOpen) {
        // The sound panel and the text layout are shown in turn, never together.
        if (isOpen) {
            mSoundLayout.setVisibility(View.VISIBLE);
            mRecordTextModelSwitch.setBackgroundResource(R.drawable.wb_rkcloud_chat_msgfooter_mode_keyboard);
            mTextLayout.setVisibility(View.GONE);
            mVoice.setVisibility(View.VISIBLE);

        } else {
            mSoundLayout.setVisibility(View.GONE);
            mVoice.setVisibility(View.GONE);
            mTextLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 控制表情view的开启
     *
     * @param isOpen
     */
    private void controllEmojiZoneOpen(boolean isOpen) {
        // Opening hides the keyboard; closing also returns the pager to its first page, so the
        // next opening starts on page one.
        if (isOpen) {
            mEmojiLayout.setVisibility(View.VISIBLE);
            mEmojiSwitch.setSelected(true);
            hideKeyboard();
        } else {
            mEmojiLayout.setVisibility(View.GONE);
            mEmojiSwitch.setSelected(false);
            mEmojiPager.setCurrentItem(0);
        }
    }

    private void hideKeyboard() {
        mSmiliesEditText.setCursorVisible(false);
        FileChatTools.hideKeyboard(mContext, mSmiliesEditText, mInputMethodManager);
    }

    private void showKeyboard() {
        FileChatTools.showKeyboard(mContext, mSmiliesEditText, mInputMethodManager);
        controllEmojiZoneOpen(false);
    }

    /**
     * Hands the message to the listener with a callback that forwards results to the handler, then
     * adds it to the list right away, so it appears before any result arrives. Does nothing for a
     * null message.
     */
    public void sendMms(RKCloudChatBaseMessage message, int msgType) {
        if (message != null) {
            mScrollStatus = false;
            if (mMsgListener != null) {
                mMsgListener.sendMms(message,msgType, new IBackMessage() {
                    @Override
                    public void returnMsg(Message message) {
                        if (message.what == 100201) {
                            mCfmsgSerialNum = (String) message.obj;
                            sendHandlerMsg(100201, 0, mCfmsgSerialNum);
                        } else if (message.what == 100201){
                            mCfmsgSerialNum = (String) message.obj;
                            sendHandlerMsg(100208,message.arg1, mCfmsgSerialNum);
                        }
                    }
                });
            }
            addMsg(message, true);
        }

    }

    /**
     * Skips any message whose serial number is already listed, so a message echoed back after
     * sending is not shown twice. The adapter is notified 100 ms later through the list view's
     * queue.
     */
    private synchronized void addMsg(RKCloudChatBaseMessage msgInfo, boolean isLastMsg) {
        boolean isSendingSameMsg = false;
        for (RKCloudChatBaseMessage info : mAllMsgsData) {
            if (info.getMsgSerialNum().equals(msgInfo.getMsgSerialNum())) {
                isSendingSameMsg = true;
                break;
            }
        }
        if (!isSendingSameMsg) { // 不重复添加
            mAllMsgsData.add(msgInfo);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 100);
            if (isLastMsg) {
                jumpListBottom();
            }
        }
    }

    private void hiddenTipMsg() {
        mTipReceiveMsg.setVisibility(View.INVISIBLE);
        TIPMSG_SERIALNUM = null;
    }

    //统一跳底局部接口
    private void jumpListBottom() {
        // Also hides the receive tip. The count is read now, and the last row is selected 100 ms
        // later.
        hiddenTipMsg();
        final int count = mAdapter.getCount();
        if (count > 0) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(count - 1);
                }
            }, 100);
        }
    }

    /**
     * These values double as Message.what codes on the query thread's handler, so hasMessages can
     * tell the three query kinds apart.
     */
    private final static int MSG_LIST_QUERY = 1;
    private final static int MSG_LIST_QUERY_UNREAD = 2; // 以未读消息为隔点前后查询
    private final static int MSG_LIST_QUERY_HISTORY = 3; // 聊天历史
    /**
     * Runs the database queries off the UI thread and posts each result to mHandler. It reads
     * mChatId, mLastLoadMsgCreaingId and UNREAD_LEAST_MSGID from the outer object when a query
     * runs, not when it is requested.
     */
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
        private Handler mQuerHandler;

        QueryHandlerThread(String name) {
            super(name);
        }

        /**
         * Called from the UI thread; getLooper waits until the started thread has its looper. A
         * query kind already waiting is not queued a second time.
         */
        public void startQuery(int queryWhoMsg) {
            if (mQuerHandler == null) {
                mQuerHandler = new Handler(getLooper(), this);
            }
            if (!mQuerHandler.hasMessages(queryWhoMsg)) {
                mQuerHandler.sendEmptyMessage(queryWhoMsg);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LIST_QUERY) {
                Message queryMsgBackMsg = mHandler.obtainMessage();
                queryMsgBackMsg.what = 100101;
                queryMsgBackMsg.arg1 = 0;

                if (mMsgListener != null) {
                    List<RKCloudChatBaseMessage> chatMsgList = mMsgListener.queryMmsList(mChatId, mLastLoadMsgCreaingId,
                            20);
                    queryMsgBackMsg.obj = chatMsgList;
                }
                queryMsgBackMsg.sendToTarget();
            } else if (msg.what == MSG_LIST_QUERY_UNREAD) {
                Message queryMsgBackMsg = mHandler.obtainMessage();
                queryMsgBackMsg.what = 100101;
                queryMsgBackMsg.arg1 = 1; // 标识为未读消息查询
                if (mMsgListener != null) {
                    List<RKCloudChatBaseMessage> chatMsgList = mMsgListener
                            .queryMmsList(mChatId, UNREAD_LEAST_MSGID, 0);
                    queryMsgBackMsg.obj = chatMsgList;
                }
                queryMsgBackMsg.sendToTarget();
            } else if (msg.what == MSG_LIST_QUERY_HISTORY) {
                Message queryMsgBackMsg = mHandler.obtainMessage();
                queryMsgBackMsg.what = 100102;
                if (mMsgListener != null) {
                    List<RKCloudChatBaseMessage> chatMsgList = mMsgListener.queryHistoryMmsList(mChatId,
                            mLastLoadMsgCreaingId, 20);
                    queryMsgBackMsg.obj = chatMsgList;
                }
                queryMsgBackMsg.sendToTarget();
            }
            return true;
        }
    }
    /**
     * The listener is called when showBoardChatMsg(false) hides the panel.
     */
    public void setQuitListener(IChatListener listener) {
        mQuitClickListener = listener;
    }
    public interface IChatListener {
       void quit();
    }

    private void goBack() {

    }
}
