/*
 * Runs one conversation screen. onCreate reads the chat id and type, picks SingleChat or
 * GroupChat, and starts a background HandlerThread for message queries. onResume binds the UI
 * handler to RKCloudChatMmsManager, marks this chat as the one being viewed, clears its unread
 * count and queues a first-page query. Query results (100101, 100102) and manager events (received
 * messages, send results, progress, downloads) all arrive in processingMsg on the UI thread. That
 * method keeps mAllMsgsData, the adapter's own list, in oldest-first order. A sent message joins
 * the list at once and is refreshed from storage when its result comes back.
 */
package chat.demo.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.NotificationManagerCenter;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.ui.classes.ClassConstant;
import com.lornenor.education.excellentlearning.ui.classes.ClassInfoAndManagerActivity;
import com.lornenor.education.excellentlearning.ui.contact.FriendListActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;
import com.lornenor.education.excellentlearning.utility.EmojiZoneControl;
import com.lornenor.education.excellentlearning.utility.PlayAudioMsgTools;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.whiteboard.ui.chat.record.RecordCommon;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import chat.demo.manager.RKCloudChatMmsManager;
import chat.demo.ui.adapter.RKCloudChatMsgAdapter;
import chat.demo.ui.widget.RKCloudChatEmojiEditText;

/**
 * 聊天界面（单聊、群聊、画板会话）：消息列表，文字（可带表情）、图片、语音消息的发送，收到的消息即时显示。
 * 启动参数："chatid" 会话id（单聊为对方的用户id，群为群号），"type" "single"/"group"/"board"，
 * "chat_manager_income" 从哪里进来（转给群设置）。
 */
public class RKCloudChatMsgActivity extends ColorStatusBarActivity implements RecordCommon.RecordFinishListener {
    /** 新消息提示指向的消息编号 */
    public static String TIPMSG_SERIALNUM = null;
    /** 最早的未读消息 */
    public static long UNREAD_LEAST_MSGID = 0;
    /** 最近点的语音（下载完后自动播放） */
    public static String LAST_AUDIO_SERIALNUM = null;

    /**
     * Size of the first page and of each history page, and also the unread count at which the
     * unread tip appears.
     */
    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_SELECT_IMAGES = 10;
    private static final int QUERY_LIST = 1;
    private static final int QUERY_HISTORY = 2;

    private String mChatId;
    private String mChatType;
    private int mIncome;
    private int mMsgType;
    private Class<? extends RKCloudChatBaseChat> mChatClassObj;
    private RKCloudChatMmsManager mMmsManager;
    private final List<RKCloudChatBaseMessage> mAllMsgsData = new ArrayList<>();
    private RKCloudChatMsgAdapter mAdapter;
    private ListView mListView;
    private TextView mUnreadTipTv;
    private RKCloudChatEmojiEditText mInputEt;
    private Button mSendBtn;
    private View mTextLayout;
    private TextView mRecordBtn;
    private ImageView mModeSwitchIv;
    private View mMoreLayout;
    private EmojiZoneControl mEmojiZoneControl;
    private RecordCommon mRecorder;
    private CheckUserPermission mCheckPermission;
    private HandlerThread mQueryThread;
    private Handler mQueryHandler;
    /**
     * Creasing id of the oldest loaded message; a history query asks for the messages before it,
     * and it is reset to 0 on each resume.
     */
    private long mLastLoadMsgCreasingId;
    /**
     * Set once a query returns fewer than PAGE_SIZE messages, which stops further history loads
     * until the next full reload.
     */
    private boolean mLoadDataFinished;
    /**
     * Blocks a second history request until its 100102 result arrives.
     */
    private boolean mLoadingHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mChatId = intent.getStringExtra("chatid");
        mChatType = intent.getStringExtra("type");
        // Where the screen was opened from; it is passed on to the group settings screen.
        mIncome = intent.getIntExtra(ChatManagerGoupActivity.FROM_COME, 0);
        // A missing type is treated as a one-to-one chat.
        if (mChatType == null) {
            mChatType = "single";
        }
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(mChatId)) {
            finish();
            return;
        }
        // A type ending in "single" means one-to-one; "group" and "board" both use GroupChat.
        // mMsgType follows the manager's convention of 0 for single and 1 for group.
        mChatClassObj = mChatType.endsWith("single") ? SingleChat.class : GroupChat.class;
        mMsgType = SingleChat.class.equals(mChatClassObj) ? 0 : 1;
        mMmsManager = RKCloudChatMmsManager.getInstance(this);
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        initViews();
        mQueryThread = new HandlerThread("chat_msg_query");
        mQueryThread.start();
        // query() runs on the background looper so database reads stay off the UI thread; it is
        // created in onCreate, before onResume queues the first query.
        mQueryHandler = new Handler(mQueryThread.getLooper(), this::query);
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.chat_msg_listview);
        mUnreadTipTv = (TextView) findViewById(R.id.chat_unread_tip_tv);
        mTextLayout = findViewById(R.id.chat_text_layout);
        mRecordBtn = (TextView) findViewById(R.id.chat_record_btn);
        mModeSwitchIv = (ImageView) findViewById(R.id.chat_mode_switch_iv);
        mMoreLayout = findViewById(R.id.chat_more_layout);
        View inputBar = findViewById(R.id.chat_input_bar);
        mEmojiZoneControl = new EmojiZoneControl(this, inputBar);
        mEmojiZoneControl.hideBackView();
        mInputEt = mEmojiZoneControl.getInputEditText();
        mSendBtn = mEmojiZoneControl.getSendButton();
        mSendBtn.setVisibility(View.GONE);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button appears only for non-blank text; otherwise the "more" button
                // takes its place.
                boolean empty = TextUtils.isEmpty(s.toString().trim());
                mSendBtn.setVisibility(empty ? View.GONE : View.VISIBLE);
                findViewById(R.id.chat_more_iv).setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
        mSendBtn.setOnClickListener(v -> sendText());
        // If the record button is hidden, the tap switches to voice input; otherwise it switches
        // back to text.
        mModeSwitchIv.setOnClickListener(v -> switchVoiceMode(mRecordBtn.getVisibility() != View.VISIBLE));
        findViewById(R.id.chat_more_iv).setOnClickListener(v ->
                mMoreLayout.setVisibility(mMoreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.chat_more_picture_tv).setOnClickListener(v -> selectImages());
        mRecorder = new RecordCommon(this, findViewById(R.id.chat_recording_tip_tv));
        mRecorder.setRecordFinishListener(this);
        mRecordBtn.setOnTouchListener(this::onRecordTouch);

        // The adapter shares mAllMsgsData, so each change to the list needs notifyDataSetChanged.
        mAdapter = new RKCloudChatMsgAdapter(this, mChatClassObj, mAllMsgsData, getUiHandler());
        mAdapter.setName(mChatId, mChatType);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // History loads only when scrolling stops at the top, more messages may remain, no
                // load is pending and the list is non-empty, because the history cursor comes from
                // an earlier page.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && !mLoadDataFinished
                        && !mLoadingHistory && !mAllMsgsData.isEmpty()) {
                    mLoadingHistory = true;
                    startQuery(QUERY_HISTORY);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mUnreadTipTv.setOnClickListener(v -> {
            mUnreadTipTv.setVisibility(View.GONE);
            // Jumps to the top of the loaded list.
            mListView.setSelection(0);
        });
    }

    /** 切换语音输入（按住说话）和文字输入 */
    private void switchVoiceMode(boolean voice) {
        mRecordBtn.setVisibility(voice ? View.VISIBLE : View.GONE);
        mTextLayout.setVisibility(voice ? View.GONE : View.VISIBLE);
        mModeSwitchIv.setSelected(voice);
        mMoreLayout.setVisibility(View.GONE);
        if (voice) {
            // Entering voice mode closes the emoji panel; leaving it does not reopen the panel.
            mEmojiZoneControl.closeEmojiLayout();
        }
    }

    private boolean onRecordTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording starts only when RECORD_AUDIO is granted; the event is consumed either
                // way, so the button keeps getting the gesture.
                if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.RECORD_AUDIO, 5)) {
                    mRecordBtn.setText(R.string.chat_record_release);
                    mAdapter.setIsHideVoice(false);
                    mRecorder.setIsPermision(true);
                    mRecorder.onEvnetDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mRecorder.onEventMoving(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRecordBtn.setText(R.string.chat_record_press);
                mAdapter.setIsHideVoice(true);
                // The second argument is true only for a real release and false for a cancelled
                // gesture.
                mRecorder.onEnentUp(event, event.getAction() == MotionEvent.ACTION_UP);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void recordFinish(String audioPath, int timeLen, boolean overTime) {
        // Resets the permission flag that ACTION_DOWN set.
        mRecorder.setIsPermision(false);
        // A recording of zero length or less has its file deleted and is not sent.
        if (timeLen <= 0) {
            new File(audioPath).delete();
            OtherUtilities.showToastText(this, getString(R.string.rkcloud_chat_audio_recording_duration_smaller));
            return;
        }
        AudioMessage msg = AudioMessage.buildMsg(mChatId, audioPath);
        if (msg == null) {
            OtherUtilities.showToastText(this, getString(R.string.record_error_nopermission));
            return;
        }
        sendMsg(msg);
    }

    private void sendText() {
        // The text is converted by ViewTools before the blank check; blank input sends nothing and
        // leaves the field as it is.
        String text = ViewTools.getAPPReplaceStr(mInputEt.getText().toString());
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        TextMessage msg = TextMessage.buildMsg(mChatId, text);
        if (msg != null) {
            // The field is cleared only after a message was built, so a failed build keeps the
            // typed text.
            mInputEt.setText("");
            sendMsg(msg);
        }
    }

    private void selectImages() {
        mMoreLayout.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        // Up to 9 images; each returned path becomes a separate image message, sent in order.
        bundle.putInt(GetAllImageActivity.SELECT_IMG_COUNT, 9);
        bundle.putInt(GetAllImageActivity.SELECT_IMG_LIST_SIZE, 0);
        bundle.putString("type", GetAllImageActivity.TYPE_CAMERA);
        bundle.putString(GetAllImageActivity.ACTION, GetAllImageActivity.TYPE_CAMERA_NO_CUT);
        ViewUtil.jumpToOherActivityForResult(this, GetAllImageActivity.class, bundle, REQUEST_SELECT_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's request with the picker's own result code is handled; a cancelled
        // pick is ignored.
        if (requestCode == REQUEST_SELECT_IMAGES && resultCode == GetAllImageActivity.SELECT_IMG_RESULT_CODE && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(GetAllImageActivity.SELECT_IMG_RESULT);
            if (paths != null) {
                for (String path : paths) {
                    ImageMessage msg = ImageMessage.buildMsg(mChatId, path);
                    if (msg != null) {
                        sendMsg(msg);
                    }
                }
            }
        }
    }

    private void sendMsg(RKCloudChatBaseMessage msg) {
        // The manager sends the message and updates the session; addMsg then appends it and
        // scrolls to the bottom. The row is refreshed from storage when 100201 arrives.
        mMmsManager.sendMms(msg, mMsgType);
        addMsg(msg, true);
    }

    /** 长按消息：复制（文字）、转发、删除、重发（发送失败的） */
    public void showContextMenu(final RKCloudChatBaseMessage msg) {
        // The items depend on the message type and status, so the tapped index is matched back
        // through the item text. The final else is resend, the only item left.
        final List<String> items = new ArrayList<>();
        if (msg instanceof TextMessage) {
            items.add(getString(R.string.chat_menu_copy));
        }
        if (!(msg instanceof LocalMessage)) {
            items.add(getString(R.string.chat_menu_forward));
        }
        items.add(getString(R.string.delete));
        if (RKCloudChatBaseMessage.MSG_STATUS.SEND_FAILED == msg.getStatus()) {
            items.add(getString(R.string.chat_menu_resend));
        }
        new AlertDialog.Builder(this).setItems(items.toArray(new String[0]), (dialog, which) -> {
            String item = items.get(which);
            if (getString(R.string.chat_menu_copy).equals(item)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("msg", msg.getContent()));
            } else if (getString(R.string.chat_menu_forward).equals(item)) {
                Bundle bundle = new Bundle();
                // Passes the serial number as chatnum, with type 2, to the friend list screen.
                bundle.putInt("type", 2);
                bundle.putString("chatnum", msg.getMsgSerialNum());
                ViewUtil.jumpToOtherActivity(this, FriendListActivity.class, bundle);
            } else if (getString(R.string.delete).equals(item)) {
                mMmsManager.delMsg(mChatId, msg.getMsgSerialNum());
                // The message is removed both from storage and from the in-memory list before the
                // view refreshes.
                mAllMsgsData.remove(msg);
                mAdapter.notifyDataSetChanged();
            } else {
                // The status is set to sending locally so the row shows as sending until 100203
                // brings the stored status.
                msg.setStatus(RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING);
                mMmsManager.reSendMms(msg.getMsgSerialNum());
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(mChatId)) {
            return;
        }
        // The manager keeps only the last bound handler, so binding again on each resume makes
        // this screen the receiver once more.
        mMmsManager.bindUiHandler(getUiHandler());
        // Marks this chat as the one being viewed, so its new messages skip notifications and
        // unread counts; onPause clears the mark.
        mMmsManager.setUnNeedNotifyChatId(mChatId);
        NotificationManagerCenter.getInstance(this).removeChatId(mChatId);
        SessionBean session = SessionManager.getInstance().getSessionBeanByID(mChatId);
        // The unread count is read before clearCount sets it to zero.
        int unread = session == null ? 0 : session.mUnReadTotal;
        SessionManager.getInstance().clearCount(mChatId);
        setToolBarTitleText(chatName(session));
        // Paging is reset and the first page reloads on every resume.
        mLastLoadMsgCreasingId = 0;
        mLoadDataFinished = false;
        startQuery(QUERY_LIST);
        // The tip appears at 20 or more unread messages; for example, 25 unread shows the count,
        // and the oldest unread message id is stored for the adapter.
        if (unread >= PAGE_SIZE) {
            mUnreadTipTv.setText(getString(R.string.yx_chat_unreadcnt_tip, String.valueOf(unread)));
            mUnreadTipTv.setVisibility(View.VISIBLE);
            UNREAD_LEAST_MSGID = mMmsManager.getLeastMsgIdOfUnreadMsgs(mChatId, unread);
        }
    }

    /**
     * The title falls back in order: the session's name, the contact's name for a one-to-one chat,
     * then the raw chat id.
     */
    private String chatName(SessionBean session) {
        if (session != null && !TextUtils.isEmpty(session.mSessionName)) {
            return session.mSessionName;
        }
        if (SingleChat.class.equals(mChatClassObj)) {
            UserInfoBean user = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mChatId);
            if (user != null) {
                return user.mName;
            }
        }
        return mChatId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMmsManager != null) {
            // Clears the viewed-chat mark so notifications resume, and marks the whole chat as
            // read.
            mMmsManager.setUnNeedNotifyChatId(null);
            mMmsManager.updateMsgsReadedInChat(mChatId);
            mRecorder.stopRecord();
            PlayAudioMsgTools.getInstance(this).stopMsgOfAudio();
        }
    }

    @Override
    protected void onDestroy() {
        if (mQueryThread != null) {
            // quit stops the looper and drops queued queries that have not run yet.
            mQueryThread.quit();
        }
        super.onDestroy();
    }

    private void startQuery(int what) {
        // A query of the same kind that is already queued is not added again, so repeated resumes
        // or scrolls do not stack loads.
        if (!mQueryHandler.hasMessages(what)) {
            mQueryHandler.sendEmptyMessage(what);
        }
    }

    /** 查询线程：整页 100101，历史 100102 */
    private boolean query(Message msg) {
        // Runs on the query thread and posts its list to the UI handler as 100101 or 100102.
        Handler ui = getUiHandler();
        if (msg.what == QUERY_LIST) {
            // startMsgId 0 with count PAGE_SIZE gives the newest 20 messages.
            ui.sendMessage(ui.obtainMessage(100101, mMmsManager.queryMmsList(mChatId, 0, PAGE_SIZE)));
        } else if (msg.what == QUERY_HISTORY) {
            ui.sendMessage(ui.obtainMessage(100102, mMmsManager.queryHistoryMmsList(mChatId, mLastLoadMsgCreasingId, PAGE_SIZE)));
        }
        return true;
    }

    private void addMsg(RKCloudChatBaseMessage msg, boolean scroll) {
        // A message whose serial number is already listed is ignored, so repeated events for one
        // message add only one row.
        for (RKCloudChatBaseMessage m : mAllMsgsData) {
            if (m.getMsgSerialNum().equals(msg.getMsgSerialNum())) {
                return;
            }
        }
        // Measured before the add: it is true when the last existing row is visible. For 10 rows
        // with last visible position 9, 9 <= 9 gives true, and an empty list gives -1, which is
        // also true.
        boolean atBottom = mAllMsgsData.size() - 1 <= mListView.getLastVisiblePosition();
        mAllMsgsData.add(msg);
        mAdapter.notifyDataSetChanged();
        if (scroll || atBottom) {
            mListView.setSelection(mAllMsgsData.size() - 1);
        }
    }

    private void syncMsgContent(String serialNum) {
        RKCloudChatBaseMessage stored = mMmsManager.queryChatMsg(serialNum);
        // Ignores messages that are no longer stored or that belong to another chat.
        if (stored == null || !mChatId.equalsIgnoreCase(stored.getChatId())) {
            return;
        }
        for (RKCloudChatBaseMessage m : mAllMsgsData) {
            if (m.getMsgSerialNum().equals(serialNum)) {
                // Copies the stored data into the listed object in place, so the adapter keeps the
                // same instances.
                m.copyData(stored);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private boolean isThisChat(RKCloudChatBaseMessage msg) {
        return msg != null && mChatId.equalsIgnoreCase(msg.getChatId());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case 100101: {
                List<RKCloudChatBaseMessage> list = (List<RKCloudChatBaseMessage>) msg.obj;
                // A full load replaces the list, and its first (oldest) message sets the history
                // cursor; fewer than 20 messages means there is no older history.
                mAllMsgsData.clear();
                if (list != null && !list.isEmpty()) {
                    mAllMsgsData.addAll(list);
                    mLastLoadMsgCreasingId = list.get(0).getMsgCreasingId();
                }
                mLoadDataFinished = list == null || list.size() < PAGE_SIZE;
                mAdapter.notifyDataSetChanged();
                // max keeps the selection at 0 when the list is empty, where size - 1 would be -1.
                mListView.setSelection(Math.max(mAllMsgsData.size() - 1, 0));
                break;
            }
            case 100102: {
                mLoadingHistory = false;
                List<RKCloudChatBaseMessage> list = (List<RKCloudChatBaseMessage>) msg.obj;
                if (list == null || list.isEmpty()) {
                    mLoadDataFinished = true;
                    break;
                }
                mLoadDataFinished = list.size() < PAGE_SIZE;
                mLastLoadMsgCreasingId = list.get(0).getMsgCreasingId();
                // Older messages go in front; selecting list.size() keeps the former top row in
                // place. For example, with 20 older messages it is row 20.
                mAllMsgsData.addAll(0, list);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(list.size());
                break;
            }
            case 100104:
                // Hides the unread tip and clears the static oldest-unread marker.
                mUnreadTipTv.setVisibility(View.GONE);
                UNREAD_LEAST_MSGID = 0;
                break;
            case 100105:
                TIPMSG_SERIALNUM = null;
                break;
            case 100107:
                syncMsgContent((String) msg.obj);
                break;
            case 100109:
            case 100206:
                if (isThisChat((RKCloudChatBaseMessage) msg.obj)) {
                    addMsg((RKCloudChatBaseMessage) msg.obj, false);
                    // A message received while this chat is open is marked read at once.
                    mMmsManager.updateMsgsReadedInChat(mChatId);
                }
                break;
            case 100207:
                for (RKCloudChatBaseMessage m : (List<RKCloudChatBaseMessage>) msg.obj) {
                    if (isThisChat(m)) {
                        addMsg(m, false);
                    }
                }
                // The chat is marked read even when no message in the batch belonged to it.
                mMmsManager.updateMsgsReadedInChat(mChatId);
                break;
            case 100201:
            case 100203:
                // arg1 is the error code, and 0 shows nothing. The progress bar is removed and the
                // stored state (sent or failed) is copied into the row.
                showSendError(msg.arg1);
                mAdapter.removeDowningProgress((String) msg.obj);
                syncMsgContent((String) msg.obj);
                break;
            case 100208:
                mAdapter.updateDowningProgress((String) msg.obj, msg.arg1);
                break;
            case 100209:
                downloaded((String) msg.obj, msg.arg1);
                break;
            case 106101:
                OtherUtilities.showToastText(this, getString(R.string.chat_group_file_uploaded));
                break;
            case 106102:
                OtherUtilities.showToastText(this, getString(R.string.chat_group_file_upload_failed));
                break;
            default:
                break;
        }
    }

    private void downloaded(String serialNum, int code) {
        mAdapter.removeDowningProgress(serialNum);
        syncMsgContent(serialNum);
        // Only the voice message tapped last plays on its own after a successful download; other
        // downloads just refresh their rows.
        if (code == 0 && serialNum.equals(LAST_AUDIO_SERIALNUM)) {
            RKCloudChatBaseMessage stored = mMmsManager.queryChatMsg(serialNum);
            if (stored instanceof AudioMessage) {
                PlayAudioMsgTools.getInstance(this).playMsgOfAudio(serialNum, ((AudioMessage) stored).getFilePath());
                mAdapter.notifyDataSetChanged();
            }
        } else if (code != 0) {
            OtherUtilities.showToastText(this, getString(R.string.network_download_fail_tips));
        }
    }

    private void showSendError(int code) {
        int resId;
        switch (code) {
            // 0 means success with no toast; 4 is the code the manager reports when the SDK is
            // missing, and any code not listed shows the network message.
            case 0:
                return;
            case 2003:
                resId = R.string.yx_chat_mmssize_exceed;
                break;
            case 2002:
                resId = R.string.yx_chat_mmsduration_exceed;
                break;
            case 2022:
                resId = R.string.yx_chat_unuser_in_group;
                break;
            case 2005:
                resId = R.string.yx_chat_forbid_sendmms_toself;
                break;
            case 4:
                resId = R.string.sdk_init_uninit;
                break;
            default:
                resId = R.string.network_off;
                break;
        }
        OtherUtilities.showToastText(this, getString(resId));
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_image_view_layout, layout, false);
        layout.addView(view);
        ImageView icon = (ImageView) view.findViewById(R.id.toolbar_image_view_layout_iv);
        view.findViewById(R.id.toolbar_image_view_layout_tv).setVisibility(View.GONE);
        // Chooses a person icon for a one-to-one chat and a group icon otherwise.
        icon.setImageResource(mChatType != null && mChatType.endsWith("single") ? R.drawable.chat_title_person : R.drawable.chat_title_group);
        icon.setOnClickListener(v -> {
            // A one-to-one chat opens the user's space, a class group opens class management, and
            // any other group opens group settings with mIncome.
            if (SingleChat.class.equals(mChatClassObj)) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", mChatId);
                ViewUtil.jumpToOtherActivity(this, UserSpaceActivity.class, bundle);
            } else if (SessionManager.getInstance().isClassSession(mChatId)) {
                ClassInfoAndManagerActivity.jume2Me(this, ClassConstant.CLASS_CHAT_MANAGER_FLAG, ClassManager.getmInstance().getClassID(mChatId));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("uid", mChatId);
                bundle.putInt(ChatManagerGoupActivity.FROM_COME, mIncome);
                ViewUtil.jumpToOtherActivity(this, ChatManagerGoupActivity.class, bundle);
            }
        });
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        // Left empty because onResume sets the real title with setToolBarTitleText.
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rkcloud_chat_msg;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
