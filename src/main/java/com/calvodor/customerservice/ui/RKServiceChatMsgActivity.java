/*
 * Runs the customer-service chat screen. Messages from RKServiceChatMmsManager are copied into
 * mAllMsgsData and shown through RKServiceChatMsgAdapter, and the input bar builds outgoing text,
 * voice, image and file messages that all go through sendMms. The bar's layout depends on isRobot,
 * and tapping contact-agent switches it to agent mode. Send results, history, download progress,
 * wait counts and evaluation replies arrive as Message codes in processResult, which mostly
 * reloads mAllMsgsData from the manager and refreshes the adapter. The static mIsTipOpeMap decides
 * which tip messages show their action box and is recomputed in initData, onResume and several
 * result branches.
 */
package com.calvodor.customerservice.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.customerservice.R;
import com.calvodor.customerservice.RKServiceChatConnectServiceManager;
import com.calvodor.customerservice.RKServiceChatConstants;
import com.calvodor.customerservice.RKServiceChatLogoutManager;
import com.calvodor.customerservice.RKServiceChatMmsManager;
import com.calvodor.customerservice.entity.RKServiceChatEmojiRes;
import com.calvodor.customerservice.entity.RKServiceChatMsgAttachItem;
import com.calvodor.customerservice.tools.RKServiceChatImageTools;
import com.calvodor.customerservice.tools.RKServiceChatPlayAudioMsgTools;
import com.calvodor.customerservice.tools.RKServiceChatScreenTools;
import com.calvodor.customerservice.tools.RKServiceChatTools;
import com.calvodor.customerservice.ui.adapter.RKServiceChatAttachAdapter;
import com.calvodor.customerservice.ui.adapter.RKServiceChatEmojiAdapter;
import com.calvodor.customerservice.ui.adapter.RKServiceChatMsgAdapter;
import com.calvodor.customerservice.ui.base.RKServiceChatBaseActivity;
import com.calvodor.customerservice.ui.base.RKServiceChatCustomDialog;
import com.calvodor.customerservice.ui.loadimages.RKServiceChatImageAsyncLoader;
import com.calvodor.customerservice.ui.loadimages.RKServiceChatImageRequest;
import com.calvodor.customerservice.ui.loadimages.RKServiceChatImageResult;
import com.calvodor.customerservice.ui.widget.RKServiceChatAudioRecordButton;
import com.calvodor.customerservice.ui.widget.RKServiceChatEmojiEditText;
import com.calvodor.customerservice.ui.widget.record.OnRKServiceChatRecordDialogDismissListener;
import com.calvodor.customerservice.ui.widget.record.RKServiceChatRecordPopupWindow;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.RKServiceChatConfigManager;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.entity.AudioMessage;
import com.calvodor.serviceclient.entity.BlackListMessage;
import com.calvodor.serviceclient.entity.EvaluateMessage;
import com.calvodor.serviceclient.entity.FileMessage;
import com.calvodor.serviceclient.entity.ImageMessage;
import com.calvodor.serviceclient.entity.LeaveMessage;
import com.calvodor.serviceclient.entity.RKServiceChatBaseMessage;
import com.calvodor.serviceclient.entity.RobotTextMessage;
import com.calvodor.serviceclient.entity.TextMessage;
import com.calvodor.serviceclient.entity.TimeOutMessage;
import com.calvodor.serviceclient.entity.TransforMessage;
import com.calvodor.serviceclient.entity.WaitMessage;
import com.calvodor.serviceclient.interfaces.RKServiceChatRequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the click and touch listeners for its own views, the image loader's
 * delayed-completion callback and the record popup's dismiss callback, so all of those events are
 * handled on this one instance.
 */
public class RKServiceChatMsgActivity extends RKServiceChatBaseActivity implements View.OnClickListener, View.OnTouchListener, RKServiceChatImageAsyncLoader.ImageLoadedCompleteDelayNotify, OnRKServiceChatRecordDialogDismissListener
{
    private static final String TAG = "RKServiceChatMsgActivity";
    
    /**
     * Menu ids that showContextMenu stores in realIds. The dialog's item index is mapped back to
     * one of these, so each value must stay distinct.
     */
    private static final int CONTEXT_MENU_RESEND = 1, CONTEXT_MENU_COPY = 2, CONTEXT_MENU_PLAY_WITH_EARPHONE = 3, CONTEXT_MENU_PLAY_WITH_SPEAKERPHONE = 4;
    /**
     * The what code for the repeating wait-count tick on mUiHandler. It must differ from every
     * manager result code that processResult switches on, such as 100001 or 100201.
     */
    private static final int GET_WAIT_NUM_WHAT = 1;

    // 记录提示类消息的操作框是否显示，为true就是操作框出现
    public static HashMap<RKServiceChatBaseMessage, Boolean> mIsTipOpeMap;
    // 标志结束聊天了，是否退出评价
    public static boolean isExitEvaluate = false;
    /**
     * Set at the end of onCreate and cleared in onDestroy, so it is non-null only while this
     * activity exists.
     */
    public static RKServiceChatMsgActivity mMsgInstance;
    
    // temp file path of the photo being taken (INTENT_RESULT_TAKE_PHOTO)
    private String mTakePhotoTempName;
    
    // intent extra: whether to query history messages
    public static final String GET_HIS_MMS = "get_his_mms";
    
    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them to tell a gallery
     * pick, a camera shot and a file pick apart.
     */
    static final int INTENT_RESULT_CHOOSE_PICTURE = 2;
    static final int INTENT_RESULT_TAKE_PHOTO = 1;
    static final int INTENT_RESULT_CHOOSE_FILE = 3;
    
    private TextView mTitleTV;
    private RelativeLayout mRootView;
    private ImageButton mRecordTextModelSwitch, mContactAgent;
    private RKServiceChatAudioRecordButton mRecordBnt;
    private LinearLayout mTextLayout, mTextContentLayout;
    private RKServiceChatEmojiEditText mSmiliesEditText;
    private Button mSendBnt;
    
    private ImageView mEmojiSwitch;
    private LinearLayout mEmojiLayout;
    private ViewPager mEmojiPager;
    /**
     * Pages built by initEmojiZone, one GridView per page. The emoji PagerAdapter reads this list
     * directly, so rebuilding it also changes what the pager shows.
     */
    private List<View> mEmojiViews = new ArrayList<View>();
    private LinearLayout mPagerPointsLayout;
    
    private ImageButton mAttachSwitch;
    private LinearLayout mAttachLayout;
    private ViewPager mAttachPager;
    private LinearLayout mAttachPointsLayout;
    /**
     * Attachment pages built by initAttachZone and served by the attach PagerAdapter, in the same
     * way as mEmojiViews.
     */
    private List<View> mAttachViews = new ArrayList<View>();
    
    private LinearLayout mLoadingHistoryLayout;
    private ListView mListView;
    private RKServiceChatMsgAdapter mAdapter;
    /**
     * The list the adapter renders. Most result handlers clear it and refill it from
     * mMmsManager.getAllMsgs(), so items added locally only last until the next reload.
     */
    private List<RKServiceChatBaseMessage> mAllMsgsData;
    
    // system services & managers
    private ClipboardManager mClipboardManager;
    private InputMethodManager mInputMethodManager;
    private AudioManager mAudioManager;
    private RKServiceChatConfigManager mChatConfigManager;
    private RKServiceChatMmsManager mMmsManager;
    private RKServiceChatPlayAudioMsgTools mAudioHelper;
    private RKServiceChatRecordPopupWindow mRecordPopupWindow;
    
    /**
     * Serial number of the voice message waiting to play. When a download with this serial
     * finishes (case 100209) it is played straight away. Cleared in initData and onStop.
     */
    public static String lastAudioSerialNum;
    private int mMinHeightToCancel;
    /**
     * When true, finished recordings are dropped instead of sent. initRecordParam resets it after
     * each recording.
     */
    private boolean mCancelSendVoiceMsg = false;
    
    /**
     * Becomes true once the user scrolls the list and false again on send, on initData and on
     * onStop. While it is false, thumbnail loads may auto-scroll the list to the bottom.
     */
    private boolean mScrollStatus = false;
    
    private boolean isViewLoaded = false;

    /*
     * 机器人模式标志位，默认false
     */
    private boolean isRobot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(R.style.rkservice_chat_msgbg_style);
        setContentView(R.layout.rkservice_chat_mms_msg_list);
        
        // The manager is fetched before initUI because initUI reads the session name from it for
        // the title.
        mMmsManager = RKServiceChatMmsManager.getInstance(this);
        // 新会话不沿用上次的“评价后退出”
        isExitEvaluate = false;

        // Read before initUI, because showView inside initUI picks the robot or agent button set
        // from this flag.
        isRobot = RKServiceChat.isRobot();
        
        // 初始化界面
        initUI();
        // 初始化监听器
        initListeners();
        // 初始化数据
        initData(savedInstanceState, getIntent());
        
        mMsgInstance = this;
    }

    private void initUI()
    {
        // title
        RelativeLayout topLayout = (RelativeLayout)findViewById(R.id.layout_title);
        // The title bar colour comes from the service manager's theme, not from the layout.
        topLayout.setBackgroundColor(RKServiceChatConnectServiceManager.getThemeNormalColor());
        
        mTitleTV = (TextView)findViewById(R.id.title_txt);
        mTitleTV.setText(mMmsManager.getCurrSessionName());
        
        ImageView backImageView = (ImageView)findViewById(R.id.title_return_img);
        backImageView.setOnClickListener(this);
        
        // 输入界面控件
        mRootView = (RelativeLayout)findViewById(R.id.rootlayout); // 根布局容器(用于监听软键盘弹起时的布局变化)
        mRecordTextModelSwitch = (ImageButton)findViewById(R.id.textmodel_switcher);
        mContactAgent = (ImageButton) findViewById(R.id.textmodel_contact_agent);
        mRecordBnt = (RKServiceChatAudioRecordButton)findViewById(R.id.btn_record);
        mTextLayout = (LinearLayout)findViewById(R.id.layout_textmodel);
        mTextContentLayout = (LinearLayout)findViewById(R.id.textcontent_layout);
        mSmiliesEditText = (RKServiceChatEmojiEditText)findViewById(R.id.msgcontent);
        // The length cap is applied only when the message manager instance exists; otherwise the
        // input has no InputFilter and any length is accepted.
        if(RKServiceChatMessageManager.getInstance() != null){
            InputFilter.LengthFilter inputFilter = new InputFilter.LengthFilter(RKServiceChatMessageManager.getInstance().getTextMaxLength());
            mSmiliesEditText.setFilters(new InputFilter[]{inputFilter});
        }
        mSendBnt = (Button)findViewById(R.id.btn_send);
        // The send button's background is also supplied by code, from RKServiceChatImageTools.
        mSendBnt.setBackgroundDrawable(RKServiceChatImageTools.getBgDrawable());
        
        mEmojiSwitch = (ImageView)findViewById(R.id.emoji_switcher);
        mEmojiLayout = (LinearLayout)findViewById(R.id.layout_emoji);
        mEmojiPager = (ViewPager)findViewById(R.id.page_emoji);
        mPagerPointsLayout = (LinearLayout)findViewById(R.id.layout_emoji_pagerpoints);
        
        mAttachSwitch = (ImageButton)findViewById(R.id.attach_switcher);
        mAttachLayout = (LinearLayout)findViewById(R.id.layout_attach);
        mAttachPager = (ViewPager)findViewById(R.id.page_attach);
        mAttachPointsLayout = (LinearLayout)findViewById(R.id.layout_attach_pagerpoints);
        
        // 消息提示界面一些控件
        mLoadingHistoryLayout = (LinearLayout)findViewById(R.id.layout_loadingmore);
        mListView = (ListView)findViewById(R.id.list);
        showView();
    }

    /**
     * Robot mode hides the voice, attach and emoji switches and always shows contact-agent and
     * send. Agent mode is the reverse, and there the send button only appears once the text
     * watcher sees text.
     */
    private void showView(){
        if(isRobot) {
            mRecordTextModelSwitch.setVisibility(View.GONE);
            mAttachSwitch.setVisibility(View.GONE);
            mEmojiSwitch.setVisibility(View.GONE);
            mContactAgent.setVisibility(View.VISIBLE);
            mSendBnt.setVisibility(View.VISIBLE);
        }else {
            mRecordTextModelSwitch.setVisibility(View.VISIBLE);
            mAttachSwitch.setVisibility(View.VISIBLE);
            mEmojiSwitch.setVisibility(View.VISIBLE);
            mContactAgent.setVisibility(View.GONE);
            mSendBnt.setVisibility(View.GONE);
        }
    }

    private void initListeners()
    {
        mRecordTextModelSwitch.setOnClickListener(this);
        mContactAgent.setOnClickListener(this);
        mSendBnt.setOnClickListener(this);
        mEmojiSwitch.setOnClickListener(this);
        mAttachSwitch.setOnClickListener(this);
        
        mRecordBnt.setOnTouchListener(this);
        
        // Gaining focus closes the attach and emoji panels so they do not sit under the keyboard.
        // The jump to the bottom runs on both gain and loss of focus.
        mSmiliesEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    controllMoreOpeZoneOpen(false);
                    controllEmojiZoneOpen(false);
                }
                jumpListBottom();
            }
        });
        
        // Tapping the field while it already has focus fires no focus change, so this click
        // handler repeats the panel-closing and the jump.
        mSmiliesEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                controllMoreOpeZoneOpen(false);
                controllEmojiZoneOpen(false);
                jumpListBottom();
            }
        });
        
        mSmiliesEditText.addTextChangedListener(new TextWatcher()
        {
            // Empty text in agent mode swaps send back to attach, while robot mode keeps send
            // visible because robot chat has no attach option. Any text shows send and hides
            // attach in both modes.
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (TextUtils.isEmpty(s))
                {
                    if(isRobot){
                        mSendBnt.setVisibility(View.VISIBLE);
                        mAttachSwitch.setVisibility(View.GONE);
                    }else {
                        mSendBnt.setVisibility(View.GONE);
                        mAttachSwitch.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mSendBnt.setVisibility(View.VISIBLE);
                    mAttachSwitch.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
            }
        });

        // 用于点击下去时将键盘，表情按钮，附件都隐藏
        mListView.setOnTouchListener(this);
        
        // Any scroll-state change, including a return to idle, marks the list as user-scrolled and
        // closes the panels and the keyboard.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                mScrollStatus = true;
                controllMoreOpeZoneOpen(false);
                controllEmojiZoneOpen(false);
                hideKeyboard();
            }
            
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });

        // 初始化录音控件
        mRecordBnt.setAudioFinishRecorderListener(new RKServiceChatAudioRecordButton.AudioFinishRecorderListener()
        {
            @Override
            public void onFinished(float seconds, String filePath)
            {
                // Recordings shorter than one second are dropped. For example, 0.8 s is discarded
                // and 1.0 s is sent.
                if (seconds < 1)
                {
                    return;
                }
                
                AudioMessage mmsObj = AudioMessage.buildMsg(filePath);
                
                // The message is appended to the local list before sending, so it shows at once. A
                // later reload from the manager replaces it with the manager's copy.
                if (!mCancelSendVoiceMsg && mmsObj != null)
                {
                    mAllMsgsData.add(mmsObj);
                    mAdapter.notifyDataSetChanged();
                    sendMms(mmsObj);
                }
            }
        });
        
    }
    
    /**
     * Runs from onCreate and again from onNewIntent. Each run resets the shared state, rebuilds
     * the message list, the tip map, the adapter and the record popup, and restarts the wait-count
     * loop.
     */
    private void initData(Bundle savedInstanceState, Intent intent)
    {
        mClipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        mChatConfigManager = RKServiceChatConfigManager.getInstance(this);
        mMmsManager = RKServiceChatMmsManager.getInstance(this);
       
        mAudioHelper = RKServiceChatPlayAudioMsgTools.getInstance(this);
        
        // A fresh map on each run, so tip states from an earlier session do not carry over.
        mIsTipOpeMap = new HashMap<RKServiceChatBaseMessage, Boolean>();

        mScrollStatus = false;
        mLoadingHistoryLayout.setVisibility(View.GONE);

        lastAudioSerialNum = null;
        mCancelSendVoiceMsg = false;
        mRecordPopupWindow = new RKServiceChatRecordPopupWindow(this, mRootView);
        mRecordPopupWindow.setOnRecordDialogDismissListener(this);
        
        new MediaRecorder();

        mAllMsgsData = new ArrayList<RKServiceChatBaseMessage>();
        // The messages are copied into a new list, so later clear() and addAll() calls here do not
        // touch the manager's own collection through this reference.
        mAllMsgsData.addAll(mMmsManager.getAllMsgs());
        
        //获取所有消息，对排队、留言、超时、拉黑等提示消息的操作框进行初始判定
        if (mAllMsgsData != null && mAllMsgsData.size() != 0) {
            for(RKServiceChatBaseMessage msgObo:mAllMsgsData){
                //为true就是操作框出现，只有最后一条消息的操作框出现
                if(msgObo instanceof WaitMessage || msgObo instanceof LeaveMessage || (msgObo instanceof TimeOutMessage && ((TimeOutMessage) msgObo).getTimeOutFlag()) || msgObo instanceof BlackListMessage) {
                    // Only the tip that is also the newest message starts with its action box
                    // open. For example, with [Wait#1, Text, Wait#2], Wait#2 maps to true and
                    // Wait#1 to false.
                    if(msgObo.getMsgSerialNum().equals(mMmsManager.getLastMsgs().getMsgSerialNum())){
                        mIsTipOpeMap.put(msgObo,true);
                    } else {
                        mIsTipOpeMap.put(msgObo,false);
                    }
                }
            }
        }
        
        // 初始化列表适配器
        mAdapter = new RKServiceChatMsgAdapter(this, this, mAllMsgsData);
        // A new adapter is bound on every initData call, which keeps it in step with the newly
        // created mAllMsgsData list.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        
        // 新进入页面不显示软键盘并且滚动到最后一条记录
        hideKeyboard();
        jumpListBottom();
        
        // 输入界面初始化
        controllShowTextModel(true);
        
        // In robot mode the attach and emoji panels are not built here. The contact-agent success
        // path builds them later when the mode changes.
        if(!isRobot){
            initAttachZone();
            initEmojiZone();
        }
        
        //重设页面后重新查询当前记录
        if (intent.getBooleanExtra(GET_HIS_MMS, false)){
            mMmsManager.getHisMsg();
        }
        
        // 开始倒计时
        getWaitNum();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        // A reused activity instance gets a full reinitialisation with the new intent, so the
        // GET_HIS_MMS extra is honoured here too.
        initData(null, intent);
    }

    protected void onResume()
    {
        super.onResume();
        // Binding the handler here and clearing the no-notify flag means the manager talks to this
        // screen while it is in the foreground; onPause sets the flag back.
        mMmsManager.bindUiHandler(mUiHandler);
        RKServiceChatImageAsyncLoader.getInstance(this).registerDelayListener(this);
        // 取消通知
        mMmsManager.cancelNotify();
        mMmsManager.setUnNeedNotify(false);
        
        mAdapter.notifyDataSetChanged();

        // A listener is attached to the root view on each resume. It reacts only to a real shrink
        // of more than a quarter of the screen. For example, with a 1920 px screen the threshold
        // is 480, so a bottom going from 1800 to 1000 (800) jumps to the last message, while the
        // first layout (old bottom 0) is ignored.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //界面初始化尺寸变化时不跳转到最下处， 只有手动弹起键盘后，才跳转
                RKServiceChatScreenTools tools = RKServiceChatScreenTools.getInstance(RKServiceChatMsgActivity.this);
                int screenHeight = tools.getScreenHeight();
                if(bottom != 0 && oldBottom != 0 && oldBottom - bottom > screenHeight/4) {
                    jumpListBottom();
                }
            }
        });

        mTitleTV.setText(mMmsManager.getCurrSessionName());
        mAllMsgsData.clear();
        // The list is reloaded on every resume, because messages may have arrived while the screen
        // was paused.
        mAllMsgsData.addAll(mMmsManager.getAllMsgs());
        mAdapter.notifyDataSetChanged();

        if(mAllMsgsData != null && mAllMsgsData.size() > 0){
            jumpListBottom();

            // Every tip type, including evaluations, is first put in with true, and the loop below
            // then narrows the values down.
            mIsTipOpeMap.clear();
            //获取所有提示类消息
            for(RKServiceChatBaseMessage msgObo:mAllMsgsData){
                //为true就是操作框出现
                if(msgObo instanceof WaitMessage || msgObo instanceof LeaveMessage || msgObo instanceof BlackListMessage || msgObo instanceof TimeOutMessage || msgObo instanceof EvaluateMessage) {
                    mIsTipOpeMap.put(msgObo,true);
                }
            }


            if(mIsTipOpeMap != null && mIsTipOpeMap.size() != 0){
                // Calling put on a key that already exists only replaces the value and does not
                // change the map's structure, so iterating keySet while doing it does not throw
                // ConcurrentModificationException.
                for(RKServiceChatBaseMessage array1Item:mIsTipOpeMap.keySet()) {
                    //onResume更新view显示和隐藏
                    if(array1Item instanceof EvaluateMessage){
                        // An evaluation keeps its box open if the newest message is ordinary
                        // content (text, image, audio or file), an unflagged timeout, or that same
                        // evaluation. Anything else, such as a newer wait tip, closes it.
                        if(!(mMmsManager.getLastMsgs() instanceof TextMessage || mMmsManager.getLastMsgs() instanceof ImageMessage || mMmsManager.getLastMsgs() instanceof AudioMessage || mMmsManager.getLastMsgs() instanceof FileMessage || ((mMmsManager.getLastMsgs() instanceof EvaluateMessage) && array1Item.getMsgSerialNum().equals(mMmsManager.getLastMsgs().getMsgSerialNum())) || ((mMmsManager.getLastMsgs() instanceof TimeOutMessage) && !((TimeOutMessage) mMmsManager.getLastMsgs()).getTimeOutFlag()))) {
                            //设为不显示操作框
                            mIsTipOpeMap.put(array1Item,false);
                        }
                    }else if(mMmsManager.getLastMsgs() instanceof WaitMessage || mMmsManager.getLastMsgs() instanceof LeaveMessage || mMmsManager.getLastMsgs() instanceof BlackListMessage || ((mMmsManager.getLastMsgs() instanceof TimeOutMessage) && ((TimeOutMessage) mMmsManager.getLastMsgs()).getTimeOutFlag()) || mMmsManager.getLastMsgs() instanceof EvaluateMessage || mMmsManager.getLastMsgs() instanceof TransforMessage) {
                        if(array1Item.getMsgSerialNum().equals(mMmsManager.getLastMsgs().getMsgSerialNum())){
                            mIsTipOpeMap.put(array1Item,true);
                        } else {
                            mIsTipOpeMap.put(array1Item,false);
                        }
                    }else{
                        mIsTipOpeMap.put(array1Item,false);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onPause()
    {
        super.onPause();
        
        // Stopping the recorder and resetting the record flags on pause keeps a half-finished
        // recording from surviving into the next resume.
        mRecordPopupWindow.stopRecord();
        initRecordParam();
        
        // Paired with setUnNeedNotify(false) in onResume, so notifications are allowed only while
        // the chat is not in the foreground.
        mMmsManager.setUnNeedNotify(true);
        
        closeProgressDialog();
        
        // 自动关闭输入界面，软键盘，表情发送栏
        controllMoreOpeZoneOpen(false);
        controllEmojiZoneOpen(false);
        hideKeyboard();
        
        jumpListBottom();
    }
    
    protected void onStop()
    {
        super.onStop();
        
        // Playback stops once the screen is hidden. Clearing lastAudioSerialNum also stops a
        // download that finishes later from starting playback.
        mAudioHelper.stopMsgOfAudio();
        lastAudioSerialNum = null;
        
        mScrollStatus = false;
    }

    protected void onDestroy()
    {
        mMsgInstance = null;
        super.onDestroy();
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
    }
    
    public void onClick(View v)
    {
        int resId = v.getId();
        // The title back arrow and the hardware back key both lead to the same logout dialog.
        if (R.id.title_return_img == resId)
        {
            custLogout();
        }
        else if (R.id.btn_send == resId)
        {
            // 检查注销，排队，留言，被拉黑的情况
            if (unSendToastInfo()) {
                String txtMsg = mSmiliesEditText.getText().toString();
                if (!TextUtils.isEmpty(txtMsg)) {
                    //内容是否全为空格
                    boolean constraintIsNull = true;

                    // Only the plain space character counts as blank. For example, "   " is
                    // refused with a toast, while a string holding a tab or a newline is sent.
                    char[] charArray = txtMsg.toCharArray();
                    for (int i = 0; i < charArray.length; i++) {
                        if (!(charArray[i] + "").equals(" ")) {
                            constraintIsNull = false;
                        }
                    }

                    if (constraintIsNull) {
                        RKServiceChatTools.showToastText(RKServiceChatMsgActivity.this, getString(R.string.rkservice_chat_msg_notnull));
                    } else {
                        RKServiceChatBaseMessage msgObj;

                        // Robot mode builds a RobotTextMessage because sendMms casts to that type
                        // when isRobot is true.
                        if (isRobot) {
                            msgObj = RobotTextMessage.buildMsg(txtMsg);
                        } else {
                            msgObj = TextMessage.buildMsg(txtMsg);
                        }
                        mAllMsgsData.add(msgObj);
                        mAdapter.notifyDataSetChanged();
                        sendMms(msgObj);

                        // The input is cleared after sending, which also fires the text watcher
                        // and swaps the send and attach buttons back.
                        mSmiliesEditText.setText(null);
                    }
                }
            }
        }
        else if (R.id.textmodel_switcher == resId)
        {
            controllMoreOpeZoneOpen(false);
            controllEmojiZoneOpen(false);
            hideKeyboard();
            // Toggles between the two modes: if the text bar is hidden (voice mode) it switches to
            // text, otherwise to voice.
            controllShowTextModel(mTextLayout.getVisibility() == View.GONE);

            // scroll the listview display to bottom
            jumpListBottom();
        }
        else if (R.id.attach_switcher == resId)
        {
            // When something holds focus, the keyboard-hide request is issued first and the panel
            // toggle runs 50 ms later on the edit text's queue, so it happens after the keyboard
            // request instead of in the same pass.
            View focusView = getCurrentFocus();
            if(focusView != null) {
                hideKeyboard();
                mSmiliesEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controllShowTextModel(true);
                        controllEmojiZoneOpen(false);
                        // The attach panel is forced into text mode and closes the emoji panel, so
                        // at most one of the two panels is open.
                        controllMoreOpeZoneOpen(mAttachLayout.getVisibility() == View.GONE);
                        jumpListBottom();
                    }
                },50);
            }else{
                controllShowTextModel(true);
                controllEmojiZoneOpen(false);
                controllMoreOpeZoneOpen(mAttachLayout.getVisibility() == View.GONE);
                jumpListBottom();
            }
        }
        else if (R.id.emoji_switcher == resId)
        {
            // The same keyboard-then-panel delay as the attach switch, but toggling the emoji
            // panel and closing the attach panel.
            View focusView = getCurrentFocus();
            if(focusView != null) {
                hideKeyboard();
                mSmiliesEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controllMoreOpeZoneOpen(false);
                        controllEmojiZoneOpen(mEmojiLayout.getVisibility() == View.GONE);

                        jumpListBottom();
                    }
                },50);
            }else{
                controllMoreOpeZoneOpen(false);
                controllEmojiZoneOpen(mEmojiLayout.getVisibility() == View.GONE);

                jumpListBottom();
            }

        }else if(R.id.textmodel_contact_agent == resId){//联系坐席
            // The progress dialog opened here is closed on every reply path of this request, both
            // success and failure.
            showProgressDialog();
            RKServiceChatMessageManager.getInstance().custAllotAgent(RKServiceChatMessageManager.getInstance().getCurrSessionId(), new RKServiceChatRequestCallBack() {
                @Override
                public void onSuccess(Object o) {
                    // The reply may arrive off the main thread, so all view changes are posted
                    // with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            // Success switches to agent mode: the status is set to "0", the agent
                            // controls are shown, the attach and emoji panels are built (robot
                            // mode skipped them), and the list and title are reloaded.
                            RKServiceChat.setStatus("0");
                            isRobot = false;
                            showView();
                            controllShowTextModel(true);
                            initAttachZone();
                            initEmojiZone();
                            mAllMsgsData.clear();
                            mAllMsgsData.addAll(mMmsManager.getAllMsgs());
                            mAdapter.notifyDataSetChanged();
                            mTitleTV.setText(mMmsManager.getCurrSessionName());
                        }
                    });
                }

                @Override
                public void onFailed(final int errorCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            // Code 2 shows the network toast. 2008 switches to agent mode without
                            // reloading messages. 2013 does nothing more. 2014 switches the
                            // controls without setting the status and asks for history. 2009,
                            // 2010, 2011 and 2015 open the leave-message screen in a new task, and
                            // any other code opens it normally.
                            switch (errorCode) {
                                case 2:
                                    RKServiceChatTools.showToastText(RKServiceChatMsgActivity.this, getString(R.string.rkservice_chat_network_off));
                                    break;
                                case 2008:
                                    closeProgressDialog();
                                    RKServiceChat.setStatus("0");
                                    isRobot = false;
                                    mTitleTV.setText(mMmsManager.getCurrSessionName());
                                    showView();
                                    controllShowTextModel(true);
                                    initAttachZone();
                                    initEmojiZone();
                                    break;
                                case 2013:
                                    return;
                                case 2014:
                                    isRobot = false;
                                    showView();
                                    controllShowTextModel(true);
                                    initAttachZone();
                                    initEmojiZone();
                                    mMmsManager.getHisMsg();
                                    return;
                                case 2009:
                                case 2010:
                                case 2011:
                                case 2015:
                                    Intent intent = new Intent(RKServiceChatMsgActivity.this, RKServiceChatLeaveMessageActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    return;
                                default:
                                    Intent leaveIntent = new Intent(RKServiceChatMsgActivity.this, RKServiceChatLeaveMessageActivity.class);
                                    startActivity(leaveIntent);
                                    return;
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int i) {

                }
            });
        }
    }
    
    /**
     * Returning false lets the record button and the list still handle the event themselves. This
     * listener only stops playback when recording starts and closes the panels when the list is
     * touched.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        int vId = v.getId();
        if (R.id.btn_record == vId)
        {
            mAudioHelper.stopMsgOfAudio();
        }
        else if (R.id.list == vId)
        {
            controllMoreOpeZoneOpen(false);
            controllEmojiZoneOpen(false);
            hideKeyboard();
        }
        
        return false;
    }
    
    /**
     * 录音弹窗关闭后发送语音消息
     */
    public void onRecordDialogDismiss()
    {
        // The file and duration are read from the popup before initRecordParam resets the record
        // state below.
        String audioSrcFileName = mRecordPopupWindow.getRecordFile();
        
        
        // Durations under one second are not sent. The record flags are reset afterwards whether
        // or not a message was sent.
        if (mRecordPopupWindow.getRecordDuration() >= 1)
        {
            AudioMessage mmsObj = AudioMessage.buildMsg(audioSrcFileName);
            
            if (!mCancelSendVoiceMsg && mmsObj != null)
            {
                mAllMsgsData.add(mmsObj);
                
                mAdapter.notifyDataSetChanged();
                
                sendMms(mmsObj);
            }
        }
        
        initRecordParam();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 附件激活下，隐藏附件选项卡
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 附件打开，先关闭附件
            if (mAttachLayout.getVisibility() == View.VISIBLE)
            {
                controllMoreOpeZoneOpen(false);
                return true;
            }
            
            // 表情打开，先关闭表情
            if (mEmojiLayout.getVisibility() == View.VISIBLE)
            {
                controllEmojiZoneOpen(false);
                return true;
            }
            if (KeyEvent.KEYCODE_VOLUME_UP == keyCode)
            {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            }
            else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)
            {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            }
            custLogout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 执行用户退出逻辑
     */
    private void custLogout()
    {
        //标志结束聊天了，是否退出评价
        EvaluateMessage msg = null;
        // Index of the last EvaluateMessage in the list, or -1 if there is none. The loop keeps
        // overwriting it, so later matches win.
        int mTemp = -1;

        if(mAllMsgsData != null && mAllMsgsData.size() != 0){
            for(int i = 0; i < mAllMsgsData.size(); i++){
                if(mAllMsgsData.get(i) instanceof EvaluateMessage){
                    mTemp = i;
                }
            }
        }

        RKServiceChatCustomDialog.Builder builder = new RKServiceChatCustomDialog.Builder(this).setTitle(getString(R.string.rkservice_chat_logout_title));
        // Confirming logs out through the manager and the logout manager, clears cached images,
        // un-initialises the SDK, empties the list and finishes the activity.
        builder.setPositiveButton(getString(R.string.rkservice_chat_btn_confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mMmsManager.custLogout();
                RKServiceChatImageAsyncLoader.getInstance(RKServiceChatConnectServiceManager.getContext()).removeAllImages();
                RKServiceChatLogoutManager.getInstance(RKServiceChatConnectServiceManager.getContext()).logout();
                RKServiceChat.unInit();
                mAllMsgsData.clear();
                finish();
                findViewById(R.id.mqtt_error).setVisibility(View.GONE);
            }
        });

        //mTemp表示最后一条评价消息的位置，判断最后一条是不是评价消息、有没有评价
        if(mTemp == -1 || mAllMsgsData.size() - 1 > mTemp || !(mAllMsgsData.get(mTemp) instanceof EvaluateMessage) || ((EvaluateMessage)mAllMsgsData.get(mTemp)).getIsSubmit()){
            builder.setMessage(getString(R.string.rkservice_chat_logout_confirm));
            builder.setNegativeButton(getString(R.string.rkservice_chat_btn_cancel), null);
        }else if(mIsTipOpeMap == null || mIsTipOpeMap.size() == 0){
            builder.setMessage(getString(R.string.rkservice_chat_logout_confirm));
            builder.setNegativeButton(getString(R.string.rkservice_chat_btn_cancel), null);
        }else if(!mIsTipOpeMap.containsKey(mAllMsgsData.get(mTemp))){
            builder.setMessage(getString(R.string.rkservice_chat_logout_confirm));
            builder.setNegativeButton(getString(R.string.rkservice_chat_btn_cancel), null);
        }else if(mIsTipOpeMap.get(mAllMsgsData.get(mTemp))){
            builder.setMessage(getString(R.string.rkservice_chat_logout_evaluate_confirm));
            msg = (EvaluateMessage) mAllMsgsData.get(mTemp);
            final EvaluateMessage obj = msg;
            builder.setNegativeButton(getString(R.string.rkservice_chat_btn_go_evaluate), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // The flag asks case 100301 of processResult to run the logout sequence after
                    // this evaluation is submitted successfully.
                    isExitEvaluate = true;
                    dialog.dismiss();

                    mAdapter.showEvaluateDialog(obj);
                }
            });
        }else{
            builder.setMessage(getString(R.string.rkservice_chat_logout_confirm));
            builder.setNegativeButton(getString(R.string.rkservice_chat_btn_cancel), null);
        }

        builder.create().show();
    }

    /**
     * 附件选择上传相应
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled or failed pickers return here without touching the temp photo name, so a later
        // successful shot can still use it.
        if (RESULT_OK != resultCode)
        {
            return;
        }
        
        String uploadFile = null;
        
        if (INTENT_RESULT_TAKE_PHOTO == requestCode)
        {
            String tempName = mTakePhotoTempName;
            
            if (TextUtils.isEmpty(tempName))
            {
                return;
            }
            
            File tempFile = new File(tempName);
            // The camera may report success without writing anything, so the file must exist and
            // be non-empty before processing. processResult closes the progress dialog on case
            // 100111 with a path or on 100112.
            if (tempFile.exists() && tempFile.length() > 0)
            {
                showProgressDialog();
                mMmsManager.processPhoto(RKServiceChatConstants.MMS_TEMP_PATH, tempName, true);
            }
            // The temp name is single-use and is cleared once the camera result has been handled.
            mTakePhotoTempName = null;
        }
        else if (INTENT_RESULT_CHOOSE_PICTURE == requestCode)
        {
            if (data != null)
            {
                // The picked content Uri is turned into a file path by RKServiceChatTools, and
                // only a non-empty path to an existing file is processed.
                uploadFile = RKServiceChatTools.getChoosePicturePath(this, data.getData());
            }
            
            if (!TextUtils.isEmpty(uploadFile) && new File(uploadFile).exists())
            {
                showProgressDialog();
                mMmsManager.processPhoto(RKServiceChatConstants.MMS_TEMP_PATH, uploadFile, false);
            }
        }
        else if (INTENT_RESULT_CHOOSE_FILE == requestCode)
        {
            // The file picker returns its path under the "intent_return_filepath" extra.
            uploadFile = data.getStringExtra("intent_return_filepath");
            if (!TextUtils.isEmpty(uploadFile))
            {
                // The file message is added and shown before the send check, so when sending is
                // blocked it stays in the list without being sent.
                FileMessage timObj = FileMessage.buildMsg(uploadFile);
                mAllMsgsData.add(timObj);
                mAdapter.notifyDataSetChanged();
                
                if (unSendToastInfo()) {
                    sendMms(timObj);
                }
            }
        }
    }
    
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The camera temp path is saved so that onActivityResult can still find the photo if the
        // activity is recreated while the camera is open.
        if (!TextUtils.isEmpty(mTakePhotoTempName))
        {
            outState.putString("takephonename", mTakePhotoTempName);
        }
    }
    
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // The restored key is removed after reading, so the path is taken from the bundle only
        // once.
        if (savedInstanceState.containsKey("takephonename"))
        {
            mTakePhotoTempName = savedInstanceState.getString("takephonename");
            savedInstanceState.remove("takephonename");
        }
    }

    @Override
    public void onLoadImageCompleteDelayNotify(RKServiceChatImageRequest.IMAGE_REQUEST_TYPE requestType, List<RKServiceChatImageResult> results)
    {
        mAdapter.notifyDataSetChanged();
        
        // Only thumbnail loads can trigger the auto-scroll, and only if the user has not scrolled.
        // The last visible row must also already be the last message; for example, with 10
        // messages it must be 9.
        if (RKServiceChatImageRequest.IMAGE_REQUEST_TYPE.GET_MSG_THUMBNAIL == requestType && !mScrollStatus)
        {
            // 如果滚动到了底部，但是现有数据没有填充满列表，则自动滚动到最底部
            if (mAllMsgsData.size() - 1 == mListView.getLastVisiblePosition())
            {
                jumpListBottom();
            }
        }
    }
    
    /**
     * 初始化录音参数
     */
    private void initRecordParam()
    {
        // Clears the record button's selected look and the cancel flag, ready for the next
        // recording.
        mRecordBnt.setSelected(false);
        mCancelSendVoiceMsg = false;
    }
    
    /**
     * 初始化表情面板，动态创建表情分页、分页指示点及点击事件
     */
    private void initEmojiZone()
    {
        getResources().getDimension(R.dimen.rkservice_chat_msg_gridvide_space);
        // Each page holds up to 20 emojis in a 7-column grid plus a delete cell. Page count is
        // rounded up, so for example 45 emojis give 45/20=2, remainder 5, 3 pages.
        final int gvNumColumn = 7;
        final int pageNum = 20;
        int emojiResNum = RKServiceChatEmojiRes.EMOJI_RESIDS.length;
        int pageCount = (emojiResNum / pageNum);
        if (emojiResNum % pageNum != 0)
        {
            pageCount = pageCount + 1;
        }
        
        // Old dots and pages are removed first, because this method can run again after the
        // robot-to-agent switch.
        mPagerPointsLayout.removeAllViews();
        mEmojiViews.clear();
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int)getResources().getDimension(R.dimen.rkservice_chat_msg_points_marginleft);
        layoutParams.rightMargin = (int)getResources().getDimension(R.dimen.rkservice_chat_msg_points_marginleft);
        ImageView imgView;
        for (int i = 0; i < pageCount; i++)
        {
            imgView = new ImageView(this);
            imgView.setLayoutParams(layoutParams);
            imgView.setImageResource(R.drawable.rkservice_chat_img_point);
            
            // Only the first dot starts selected, matching the pager's starting page 0.
            if (i == 0)
            {
                imgView.setSelected(true);
            }
            else
            {
                imgView.setSelected(false);
            }
            
            mPagerPointsLayout.addView(imgView);
        }
        
        for (int i = 0; i < pageCount; i++)
        {
            final List<Integer> resIds = new ArrayList<Integer>();
            for (int j = 0; j < pageNum; j++)
            {
                // Page i takes emojis from i*20 up to i*20+19, and the bound check cuts short the
                // last page. For example, page 2 of 45 holds indexes 40 to 44.
                int index = i * pageNum + j;
                if (index < emojiResNum)
                {
                    resIds.add(RKServiceChatEmojiRes.EMOJI_RESIDS[index]);
                }
            }
            
            // 每页最后一项为删除按钮
            resIds.add(0);
            GridView gridView = new GridView(this);
            gridView.setNumColumns(gvNumColumn);
            gridView.setPadding(12, 0, 12, 0);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setCacheColorHint(0);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setHorizontalScrollBarEnabled(false);
            gridView.setAdapter(new RKServiceChatEmojiAdapter(this, resIds));
            // The page index is captured per page so the click handler can rebuild the global
            // index. For example, page 1, position 3 gives EMOJI_REGX[23].
            final int currPage = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (resIds.get(position) != 0)
                    {
                        mSmiliesEditText.insertIcon(RKServiceChatEmojiRes.EMOJI_REGX[currPage * pageNum + position]);
                    }
                    else
                    {
                        if (TextUtils.isEmpty(mSmiliesEditText.getText()))
                        {
                            return;
                        }
                        
                        // Deleting only works left of the cursor. An empty field or a cursor at 0
                        // does nothing.
                        int selection = mSmiliesEditText.getSelectionStart();
                        if (selection <= 0)
                        {
                            return;
                        }
                        
                        // 处理emoji表情的删除，表情文本的长度为5(形如~:xx~)
                        String text = mSmiliesEditText.getText().toString().substring(0, selection);
                        if (text.length() >= 5)
                        {
                            // If the five characters before the cursor match the ~:xx~ pattern,
                            // the whole emoji token is deleted; otherwise only one character. For
                            // example, "hi~:ab~" with the cursor at 7 deletes characters 2 to 7
                            // and leaves "hi".
                            if (text.substring(selection - 5, selection).matches("~:.{2}~"))
                            {
                                mSmiliesEditText.getEditableText().delete(selection - 5, selection);
                            }
                            else
                            {
                                mSmiliesEditText.getEditableText().delete(selection - 1, selection);
                            }
                        }
                        else
                        {
                            mSmiliesEditText.getEditableText().delete(selection - 1, selection);
                        }
                    }
                }
            });
            
            mEmojiViews.add(gridView);
        }
        
        mEmojiPager.setAdapter(new PagerAdapter()
        {
            @Override
            public boolean isViewFromObject(View view, Object arg)
            {
                // The pages themselves are the keys returned by instantiateItem, so identity
                // comparison is enough.
                return arg == view;
            }
            
            @Override
            public int getCount()
            {
                return mEmojiViews.size();
            }
            
            @Override
            public int getItemPosition(Object object)
            {
                return super.getItemPosition(object);
            }
            
            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // The bound check covers a destroy call that arrives after the page list has been
                // rebuilt with fewer views.
                if (position < mEmojiViews.size())
                {
                    container.removeView(mEmojiViews.get(position));
                }
            }
            
            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                container.addView(mEmojiViews.get(position), 0);
                return mEmojiViews.get(position);
            }
        });
        
        mEmojiPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                
                int childCount = mPagerPointsLayout.getChildCount();
                ImageView childView;
                // Exactly one dot is selected: the one whose index equals the new page.
                for (int i = 0; i < childCount; i++)
                {
                    childView = (ImageView)mPagerPointsLayout.getChildAt(i);
                    if (position != i)
                    {
                        childView.setSelected(false);
                    }
                    else
                    {
                        childView.setSelected(true);
                    }
                }
            }
        });
        
        // A single page needs no indicator, so the dots are shown only for two or more pages.
        mPagerPointsLayout.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 初始化附件面板
     */
    private void initAttachZone()
    {
        int mgSpace = (int)getResources().getDimension(R.dimen.rkservice_chat_msg_gridvide_space);
        // Three items are added in a fixed order: gallery, camera, then file.
        List<RKServiceChatMsgAttachItem> attachItems = new ArrayList<RKServiceChatMsgAttachItem>();
        // 选择本地图片
        RKServiceChatMsgAttachItem selectLocalImgItem = new 
                RKServiceChatMsgAttachItem(RKServiceChatMsgAttachItem.ATTACH_TYPE.SELECTLOCALIMAGE, 
                R.drawable.rkservice_chat_btn_album_bg, getString(R.string.rkservice_chat_msgfooter_attach_img));
        attachItems.add(selectLocalImgItem);
        
        // 拍照
        RKServiceChatMsgAttachItem takePhotoItem = new 
                RKServiceChatMsgAttachItem(RKServiceChatMsgAttachItem.ATTACH_TYPE.TAKEPHOTO, 
                R.drawable.rkservice_chat_btn_camera_bg, getString(R.string.rkservice_chat_msgfooter_attach_takephoto));
        attachItems.add(takePhotoItem);
        
        // 发送文件
        RKServiceChatMsgAttachItem selectFileItem = new
                RKServiceChatMsgAttachItem(RKServiceChatMsgAttachItem.ATTACH_TYPE.FILE, 
                R.drawable.rkservice_chat_btn_file_bg, getString(R.string.rkservice_chat_msgfooter_attach_file));
        attachItems.add(selectFileItem);
        
        final int gvNumColumn = 4;
        final int gvNumRow = 2;
        // Pages hold 4×2=8 cells. With three items the count is 3/8=0, plus 1 for the remainder,
        // so there is one page and the dots are hidden below.
        final int pageNum = gvNumColumn * gvNumRow;
        int pageCount = (attachItems.size() / pageNum);
        if (attachItems.size() % pageNum != 0)
        {
            pageCount = pageCount + 1;
        }
        
        mAttachPointsLayout.removeAllViews();
        mAttachViews.clear();
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int)getResources().getDimension(R.dimen.rkservice_chat_msg_points_marginleft);
        lp.rightMargin = (int)getResources().getDimension(R.dimen.rkservice_chat_msg_points_marginleft);
        ImageView imgView;
        for (int i = 0; i < pageCount; i++)
        {
            imgView = new ImageView(this);
            imgView.setLayoutParams(lp);
            imgView.setImageResource(R.drawable.rkservice_chat_img_point);
            
            if (i == 0)
            {
                imgView.setSelected(true);
            }
            else
            {
                imgView.setSelected(false);
            }
            
            mAttachPointsLayout.addView(imgView);
        }
        
        for (int i = 0; i < pageCount; i++)
        {
            final List<RKServiceChatMsgAttachItem> pageAttachItems = new ArrayList<RKServiceChatMsgAttachItem>();
            for (int j = 0; j < pageNum; j++)
            {
                int index = i * pageNum + j;
                if (index < attachItems.size())
                {
                    pageAttachItems.add(attachItems.get(index));
                }
            }
            
            final RKServiceChatAttachAdapter attachAdapter = new RKServiceChatAttachAdapter(this, pageAttachItems);
            GridView gridView = new GridView(this);
            gridView.setNumColumns(gvNumColumn);
            gridView.setHorizontalSpacing(mgSpace);
            gridView.setVerticalSpacing(mgSpace);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setCacheColorHint(0);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setHorizontalScrollBarEnabled(false);
            gridView.setAdapter(attachAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The adapter is refreshed before acting. Every choice first checks
                    // unSendToastInfo, so attachments cannot be started while waiting or after the
                    // chat has ended.
                    attachAdapter.notifyDataSetChanged();
                    
                    RKServiceChatMsgAttachItem selectItem = pageAttachItems.get(position);
                    
                    // 只有正常聊天过程才可以选选择文件
                    if(!unSendToastInfo()) {
                        return ;
                    }
                    
                    if (RKServiceChatMsgAttachItem.ATTACH_TYPE.SELECTLOCALIMAGE == selectItem.type)
                    {
                            // A gallery pick of any image type; the Uri is resolved to a path in
                            // onActivityResult.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, INTENT_RESULT_CHOOSE_PICTURE);
                    }
                    else if (RKServiceChatMsgAttachItem.ATTACH_TYPE.TAKEPHOTO == selectItem.type)
                    {
                        // 保证路径有效
                        RKServiceChatTools.createDirectory(RKServiceChatConstants.MMS_TEMP_PATH);
                        
                        // The path is kept in a field (and saved in onSaveInstanceState) because
                        // the camera reply carries no path. The file name is "takephoto_" plus the
                        // current milliseconds, so each shot gets a new file.
                        mTakePhotoTempName = String.format("%stakephoto_%d.jpg", RKServiceChatConstants.MMS_TEMP_PATH, System.currentTimeMillis());
                        File imageFile = new File(mTakePhotoTempName);
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // FileProvider.getUriForFile needs a provider registered with the
                        // authority "<package>.fileprovider" and a path that covers the temp
                        // folder; otherwise it throws IllegalArgumentException. The grant flags
                        // let the camera app write to that Uri.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(RKServiceChatMsgActivity.this,
                                getPackageName() + ".fileprovider", imageFile));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent, INTENT_RESULT_TAKE_PHOTO);
                    }
                    else if(RKServiceChatMsgAttachItem.ATTACH_TYPE.FILE == selectItem.type)
                    {
                        // The in-app file selector returns its result under
                        // INTENT_RESULT_CHOOSE_FILE.
                        Intent intent = new Intent(RKServiceChatMsgActivity.this, RKServiceChatSelectFileActivity.class);
                        startActivityForResult(intent, INTENT_RESULT_CHOOSE_FILE);
                    }
                }
            });
            
            mAttachViews.add(gridView);
        }
        
        mAttachPager.setAdapter(new PagerAdapter()
        {
            @Override
            public boolean isViewFromObject(View view, Object arg)
            {
                // Works the same way as the emoji pager: each page view is its own key.
                return arg == view;
            }
            
            @Override
            public int getCount()
            {
                return mAttachViews.size();
            }
            
            @Override
            public int getItemPosition(Object object)
            {
                return super.getItemPosition(object);
            }
            
            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // Guards against destroy calls that refer to a page list which has since been
                // rebuilt.
                if (position < mAttachViews.size())
                {
                    container.removeView(mAttachViews.get(position));
                }
            }
            
            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                container.addView(mAttachViews.get(position), 0);
                return mAttachViews.get(position);
            }
        });
        
        mAttachPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                
                int childCount = mAttachPointsLayout.getChildCount();
                ImageView childView;
                // Keeps the attach dots in step with the current page, with only the matching
                // index selected.
                for (int i = 0; i < childCount; i++)
                {
                    childView = (ImageView)mAttachPointsLayout.getChildAt(i);
                    if (position != i)
                    {
                        childView.setSelected(false);
                    }
                    else
                    {
                        childView.setSelected(true);
                    }
                }
            }
        });
        
        mAttachPointsLayout.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 控制聊天输入框打开或隐藏
     */
    private void controllShowTextModel(boolean showTextModel)
    {
        // Text mode shows the input row and hides the record button. In agent mode it shows attach
        // when the input is empty and send when it is not, and refocuses a non-empty input; robot
        // mode always shows send.
        if (showTextModel)
        {
            mTextLayout.setVisibility(View.VISIBLE);
            mRecordBnt.setVisibility(View.GONE);
            //重新初始化录音和文本模式都需要将“录音”和文字模式发送规则作出相应调整
            if(!isRobot){
                mAttachSwitch.setVisibility(TextUtils.isEmpty(mSmiliesEditText.getText().toString()) ? View.VISIBLE : View.GONE);
                mSendBnt.setVisibility(!TextUtils.isEmpty(mSmiliesEditText.getText().toString()) ? View.VISIBLE : View.GONE);
                if(!TextUtils.isEmpty(mSmiliesEditText.getText().toString())){
                    mSmiliesEditText.requestFocus();
                }
            }else{
                mSendBnt.setVisibility(View.VISIBLE);
            }
            mRecordTextModelSwitch.setImageResource(R.drawable.rkservice_chat_msgfooter_mode_audio);
        }
        else
        {
            // Voice mode hides the text row, shows the record button and changes the switch icon
            // to the keyboard image, so the next tap returns to text.
            mTextLayout.setVisibility(View.GONE);
            mRecordBnt.setVisibility(View.VISIBLE);

            if(isRobot){
                mAttachSwitch.setVisibility(View.GONE);
            }else{
                mAttachSwitch.setVisibility(View.VISIBLE);
            }
            mAttachSwitch.setVisibility(View.VISIBLE);
            mRecordTextModelSwitch.setImageResource(R.drawable.rkservice_chat_msgfooter_mode_keyboard);
        }
    }
    
    /**
     * 控制扩展界面打开或隐藏
     */
    private void controllMoreOpeZoneOpen(boolean isOpen)
    {
        if (isOpen)
        {
            // Opening moves focus to the text container, which takes it away from the edit text
            // before the panel appears.
            mTextContentLayout.requestFocus();
            mAttachLayout.setVisibility(View.VISIBLE);
            mAttachSwitch.setSelected(true);
        }
        else
        {
            mAttachLayout.setVisibility(View.GONE);
            mAttachSwitch.setSelected(false);
            // Closing also resets the pager, so the panel always reopens on page 0.
            mAttachPager.setCurrentItem(0);
        }
    }
    
    /**
     * 控制视图表情打开或隐藏
     */
    private void controllEmojiZoneOpen(boolean isOpen)
    {
        if (isOpen)
        {
            mEmojiLayout.setVisibility(View.VISIBLE);
            mEmojiSwitch.setSelected(true);
        }
        else
        {
            mEmojiLayout.setVisibility(View.GONE);
            mEmojiSwitch.setSelected(false);
            // Like the attach panel, the emoji pager goes back to its first page whenever the
            // panel closes.
            mEmojiPager.setCurrentItem(0);
        }
    }
    
    /**
     * 对不同留言提示进行不能发送消息的框的toast提示
     */
    private boolean unSendToastInfo(){
        RKServiceChatBaseMessage lastBaseMsg=null;
        lastBaseMsg= mMmsManager.getLastMsgs();
        // A null last message counts as sendable. A flagged timeout blocks sending, because &&
        // binds tighter than ||, so only timeouts whose flag is true take the "already ended"
        // branch.
        if (lastBaseMsg != null)
        {
            // Waiting in a queue gets its own toast, while leave, blacklist and flagged timeout
            // share the "already ended" toast.
            if (lastBaseMsg instanceof WaitMessage)
            {
                RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_wait));
                return false;
            }
            else if (lastBaseMsg instanceof LeaveMessage ||
                    lastBaseMsg instanceof BlackListMessage ||
                    lastBaseMsg instanceof TimeOutMessage && ((TimeOutMessage)lastBaseMsg).getTimeOutFlag()
                    )
            {
                RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_already_end));
                return false;
            }
            else
            {
                return true;
            }
        }
        return true;
    }
    
    /**
     * 隐藏软键盘
     */
    private void hideKeyboard()
    {
        // The hide call is skipped when the window's soft-input mode is the hidden state.
        // HIDE_NOT_ALWAYS hides a keyboard the user opened normally but leaves one that was shown
        // with SHOW_FORCED.
        if (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN != getWindow().getAttributes().softInputMode)
        {
            mInputMethodManager.hideSoftInputFromWindow(mSmiliesEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * 根据消息状态显示上下文菜单
     * 
     * @param msgObj 消息对象
     */
    public void showContextMenu(final RKServiceChatBaseMessage msgObj)
    {
        int msgStatus = msgObj.getStatus();
        // Statuses 0 and 4 get no menu at all. Any other status still builds a dialog, which may
        // be empty if no entry below applies.
        if (0 == msgStatus || 4 == msgStatus)
        {
            return;
        }
        
        // realIds and items are parallel lists, so the clicked index picks the action id. For
        // example, a failed TextMessage gives [RESEND, COPY], and which=1 copies.
        final List<Integer> realIds = new ArrayList<Integer>();
        final List<String> items = new ArrayList<String>();
        
        // 只有发送失败后的消息才可以重发
        if (1 == msgStatus)
        {
            realIds.add(CONTEXT_MENU_RESEND);
            items.add(getString(R.string.rkservice_chat_msglist_context_resend));
        }
        
        if (msgObj instanceof TextMessage || msgObj instanceof RobotTextMessage){
            realIds.add(CONTEXT_MENU_COPY);
            items.add(getString(R.string.rkservice_chat_msglist_context_copy));
        } else if (msgObj instanceof AudioMessage && mChatConfigManager != null)
        {
            // The entry offered is the opposite of the current mode: when getVoicePlayModel is
            // true the speakerphone option appears and sets it to false, and the reverse when it
            // is false.
            if (mChatConfigManager.getVoicePlayModel())
            {
                realIds.add(CONTEXT_MENU_PLAY_WITH_SPEAKERPHONE);
                items.add(getString(R.string.rkservice_chat_msglist_context_speakerphone));
            }
            else
            {
                realIds.add(CONTEXT_MENU_PLAY_WITH_EARPHONE);
                items.add(getString(R.string.rkservice_chat_msglist_context_earphone));
            }
        }
        
        String[] contextMenuStr = items.toArray(new String[items.size()]);
        final Integer[] realContextMenuId = realIds.toArray(new Integer[realIds.size()]);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(contextMenuStr, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                switch (realContextMenuId[which])
                {
                case CONTEXT_MENU_COPY:
                    if (msgObj instanceof TextMessage) {
                        mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, msgObj.getContent()));
                    }else if(msgObj instanceof RobotTextMessage){
                        RobotTextMessage robotTextMessage = (RobotTextMessage)msgObj;
                        // For robot replies, answer type "1" copies the content and any other type
                        // copies the question text.
                        if("1".equals(robotTextMessage.getmAnstype())) {
                            mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, robotTextMessage.getContent()));
                        } else {
                            mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, robotTextMessage.getmQuestion()));
                        }
                    }
                    break;

                case CONTEXT_MENU_PLAY_WITH_EARPHONE:
                    // 切换到听筒播放
                    mChatConfigManager.setVoicePlayModel(true);
                    RKServiceChatTools.showToastText(RKServiceChatMsgActivity.this, getString(R.string.rkservice_chat_switch_earphone));
                    break;

                case CONTEXT_MENU_PLAY_WITH_SPEAKERPHONE:
                    // 切换到扬声器播放
                    mChatConfigManager.setVoicePlayModel(false);
                    RKServiceChatTools.showToastText(RKServiceChatMsgActivity.this, getString(R.string.rkservice_chat_switch_speaker));
                    break;

                case CONTEXT_MENU_RESEND:
                    // The message object is handed back to the manager for resending, and the list
                    // updates through later result codes.
                    mMmsManager.reSendMms(msgObj);
                    break;

                default:
                    break;
                }
            }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * 发送消息
     */
    private void sendMms(RKServiceChatBaseMessage msgObj)
    {
        if (msgObj != null)
        {
            // 定位聊天记录
            mScrollStatus = false;
            if(isRobot){
                // In robot mode the message is cast to RobotTextMessage, so any message sent while
                // isRobot is true must be of that type.
                mMmsManager.sendMmsToRobot((RobotTextMessage)msgObj);
            }else {
                mMmsManager.sendMms(msgObj);
            }

        }
    }
    
    /**
     * Builds and sends a robot text without appending it to mAllMsgsData; it only shows once the
     * list is reloaded from the manager.
     */
    public void sendMmsTORobot(String msg){
        sendMms(RobotTextMessage.buildMsg(msg));
    }

    /**
     * 滚动列表到底部
     */
    private void jumpListBottom()
    {
        // The row count is taken now, and the selection is applied 100 ms later on mUiHandler,
        // after the pending layout has had time to run. For example, 12 rows select index 11.
        final int count = mAdapter.getCount();
        if (count > 0)
        {
            mUiHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mListView.setSelection(count - 1);
                }
            }, 100);
        }
    }

    /**
     * 处理页面倒计时
     */
    private void getWaitNum()
    {
        // 递归开启
        int leaveNum = 0;
        // Only a WaitMessage as the newest message supplies a count; anything else leaves it at 0,
        // which stops the loop.
        if(mMmsManager.getLastMsgs() instanceof WaitMessage){
            leaveNum = ((WaitMessage)mMmsManager.getLastMsgs()).getWaitNum();
        }
        // A count of 1 or less cancels pending ticks. Above that, the manager is asked for a fresh
        // count and another tick is posted after 1*60*1000 = 60000 ms, and GET_WAIT_NUM_WHAT calls
        // back here. For example, a count of 5 keeps polling every minute.
        if (leaveNum <= 1){
            mUiHandler.removeMessages(GET_WAIT_NUM_WHAT);
        }else{
            // 定时查询用户所在组排队人员
            if(mMmsManager.getLastMsgs() instanceof WaitMessage){
                mMmsManager.getWaitNum((WaitMessage)mMmsManager.getLastMsgs());
            }
            Message msg = mUiHandler.obtainMessage();
            msg.what = GET_WAIT_NUM_WHAT;
            mUiHandler.sendMessageDelayed(msg, 1 * 60 * 1000);
        }
    }
    
    @Override
    public void processResult(Message msg)
    {
        int msgCode = msg.what;
        switch (msgCode)
        {
        // Each tick re-enters getWaitNum, which decides whether to poll again.
        case GET_WAIT_NUM_WHAT:
        {
            getWaitNum();
            break;
        }
        
        // 卡被移除或者卸载
        case 100001: 
        case 100002:
        {
            // Closes any progress dialog left open by photo processing before showing the storage
            // toast.
            closeProgressDialog();
            RKServiceChatTools.showToastText(RKServiceChatMsgActivity.this, getString(R.string.rkservice_chat_sdcard_unvalid));
            break;
        }
        
        case 100107:
        case 100210:
        {
            mAdapter.notifyDataSetChanged();
            break;
        }
        
        // Refreshes the title as well as the rows, since the session name can change.
        case 100108:{
            mTitleTV.setText(mMmsManager.getCurrSessionName());
            mAdapter.notifyDataSetChanged();
            break;
        }
        
        case 100111:
        {
            // An empty path leaves the progress dialog open and sends nothing. A valid path
            // becomes an ImageMessage that is shown and sent.
            String thumbnailPath = (String)msg.obj;
            if (!TextUtils.isEmpty(thumbnailPath))
            {
                closeProgressDialog();
                
                ImageMessage mmsObj = ImageMessage.buildMsg(thumbnailPath);
                mAllMsgsData.add(mmsObj);
                mAdapter.notifyDataSetChanged();

                sendMms(mmsObj);
            }
            
            break;
        }
        
        case 100112:
        {
            closeProgressDialog();
            RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_resize_image_failed));
            break;
        }
        
        // 注销，排队，留言提示信息返回
        case 100201:
        {
            closeProgressDialog();
            // Result 2008 opens the action box only for a tip that is the newest message and a
            // WaitMessage, closes all others, reloads and restarts the wait-count loop. 2014 asks
            // for history, and 0 closes every box.
            if (2008 == msg.arg1)
            {
                if(mIsTipOpeMap != null && mIsTipOpeMap.size() != 0){
                    for(RKServiceChatBaseMessage array1Item:mIsTipOpeMap.keySet()) {
                        if(array1Item.getMsgSerialNum().equals(mMmsManager.getLastMsgs().getMsgSerialNum()) && mMmsManager.getLastMsgs() instanceof WaitMessage){
                            mIsTipOpeMap.put(array1Item, true);
                        } else {
                            mIsTipOpeMap.put(array1Item, false);
                        }
                    }
                }

                mAllMsgsData.clear();
                mAllMsgsData.addAll(mMmsManager.getAllMsgs());
                mAdapter.notifyDataSetChanged();
                // 开始倒计时
                getWaitNum();
            }
            else if(2014 == msg.arg1){
                mMmsManager.getHisMsg();
            }
            else if (0 == msg.arg1)
            {
                if(mIsTipOpeMap != null && mIsTipOpeMap.size() != 0){
                    for(RKServiceChatBaseMessage array1Item:mIsTipOpeMap.keySet()) {
                        mIsTipOpeMap.put(array1Item, false);
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
            else if(2 == msg.arg1){
                RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_network_off));
            }else{
                RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_operation_failed));
            }
            
            break;
        }
        
        // 排队人数提示刷新
        case 100202:
        {
            // The list is reloaded only when the reply succeeded and the newest message is still a
            // wait tip, so a stale count does not redraw a finished queue.
            if (0 == msg.arg1 && mMmsManager.getLastMsgs() instanceof WaitMessage)
            {
                mAllMsgsData.clear();
                mAllMsgsData.addAll(mMmsManager.getAllMsgs());
                mAdapter.notifyDataSetChanged();
            }
            break;
        }
        
        case 100203:
        case 100204:
        {
            final RKServiceChatBaseMessage mmsObj = (RKServiceChatBaseMessage)msg.obj;
            // Nonzero codes show a toast chosen by code, then the reload below runs whatever the
            // result.
            if (0 != msg.arg1)
            {
                if (2002 == msg.arg1)
                {
                    RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_mmssize_exceed));
                }
                else if (2005 == msg.arg1)
                {
                    RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_mmsduration_exceed));
                }
                else if (2003 == msg.arg1)
                {
                    RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_unfound_resource));
                }
                else if (4 == msg.arg1)
                {
                    RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_sdk_uninit));
                }
                else if (2 == msg.arg1)
                {
                    // 当前网络未连接
                    RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_network_off));
                }
                else
                {
                    RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_operation_failed));
                }
            }
            
            // The download progress for this message is cleared before the reload, so rebuilt rows
            // do not show a stale bar.
            mAdapter.removeDowningProgress(mmsObj.getMsgSerialNum());
            mAllMsgsData.clear();
            mAllMsgsData.addAll(mMmsManager.getAllMsgs());
            jumpListBottom();
            mAdapter.notifyDataSetChanged();
            
            break;
        }
        
        case 100205:
        {
            // 处理完成后，需要刷新
            if (0 == msg.arg1)
            {
                mAllMsgsData.clear();
                mAllMsgsData.addAll(mMmsManager.getAllMsgs());
                mAdapter.notifyDataSetChanged();
                
                jumpListBottom();
            }
            
            break;
        }
        
            // 获取聊天历史纪录
        case 100207:
        {
            // The history list is appended to the end of mAllMsgsData, not merged, and an empty or
            // null list changes nothing.
            List<RKServiceChatBaseMessage> tmpList = (List<RKServiceChatBaseMessage>)msg.obj;
            
            if (tmpList != null && tmpList.size() > 0) {
                mAllMsgsData.addAll(tmpList);
                // 滚动到底部
                jumpListBottom();

                if(mIsTipOpeMap != null && mIsTipOpeMap.size() != 0){
                    for(RKServiceChatBaseMessage array1Item:mIsTipOpeMap.keySet()) {
                        // 最后一条为普通消息或未超时提示时，评价消息的状态保持不变，其余均设为不显示操作框
                        if(array1Item instanceof EvaluateMessage && (mMmsManager.getLastMsgs() instanceof TextMessage || mMmsManager.getLastMsgs() instanceof ImageMessage || mMmsManager.getLastMsgs() instanceof AudioMessage || mMmsManager.getLastMsgs() instanceof FileMessage || ((mMmsManager.getLastMsgs() instanceof TimeOutMessage) && !((TimeOutMessage) mMmsManager.getLastMsgs()).getTimeOutFlag()))) {
                            continue;
                        }
                        mIsTipOpeMap.put(array1Item,false);
                    }
                }

                // Tips that arrive with the history start with their box open, after the existing
                // entries were closed or kept by the loop above.
                for(RKServiceChatBaseMessage msgObo:tmpList){
                    //为true就是操作框出现
                    if(msgObo instanceof WaitMessage || msgObo instanceof EvaluateMessage || msgObo instanceof LeaveMessage || (msgObo instanceof TimeOutMessage && ((TimeOutMessage) msgObo).getTimeOutFlag()) || msgObo instanceof BlackListMessage || msgObo instanceof TransforMessage) {
                        mIsTipOpeMap.put(msgObo,true);
                    }
                }
                
                mAdapter.notifyDataSetChanged();
            }
            
            break;
        }
        
        case 100208:
        {
            String filemsgId = (String)msg.obj;
            
            //添加文件进度显示，在当前聊天界面的当前message显示
            if(mAllMsgsData != null && mAllMsgsData.size() != 0){
                for(int i = 0; i < mAllMsgsData.size(); i++){
                    // Progress (arg1) goes only to the FileMessage whose serial matches. The
                    // adapter's separate download-progress entry is updated below whenever the id
                    // is non-empty.
                    if(mAllMsgsData.get(i).getMsgSerialNum().equals(filemsgId) && mAllMsgsData.get(i) instanceof FileMessage){
                        ((FileMessage) mAllMsgsData.get(i)).setProgressValue(msg.arg1);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            
            if (!TextUtils.isEmpty(filemsgId))
            {
                mAdapter.updateDowningProgress(filemsgId, msg.arg1);
            }
            
            break;
        }
        
        // 文件下载回来
        case 100209:
        {
            String filemsgId = (String)msg.obj;
            // An empty id returns without refreshing the adapter.
            if (TextUtils.isEmpty(filemsgId))
            {
                return;
            }
            
            // 下载的是正在等待播放的语音，下载成功后播放
            if (0 == msg.arg1)
            {
                // Only a successful download of the clip the user last tapped is played, and any
                // current playback is stopped first. The matching message is cast to AudioMessage.
                if (filemsgId.equals(lastAudioSerialNum))
                {
                    mAudioHelper.stopMsgOfAudio();
                    for (RKServiceChatBaseMessage messageObj : mAllMsgsData)
                    {
                        if (messageObj.getMsgSerialNum().equals(lastAudioSerialNum))
                        {
                            AudioMessage audioObj = (AudioMessage)messageObj;
                            mAudioHelper.playMsgOfAudio(audioObj.getMsgSerialNum(), audioObj.getFilePath());
                            break;
                        }
                    }
                }
            }
            
            mAdapter.removeDowningProgress(filemsgId);
            mAdapter.notifyDataSetChanged();
            jumpListBottom();
            
            break;
        }
        
        // 提交评价回调
        case 100301:
        {
            closeProgressDialog();
            
            boolean isSubmit = true;
            if (0 != msg.arg1)
            {
                RKServiceChatTools.showToastText(RKServiceChatMsgActivity.this, getString(R.string.rkservice_chat_evaluate_fail));
                isSubmit = false;
            }
            // Every message with the submitted serial gets the submit flag, which is false when
            // arg1 is nonzero so that the evaluation stays open.
            for (int i = 0; i < mAllMsgsData.size(); i++) {
                if (mAllMsgsData.get(i).getMsgSerialNum().equals(msg.obj)) {
                    ((EvaluateMessage) mAllMsgsData.get(i)).setIsSubmit(isSubmit);
                }
            }
            mAdapter.notifyDataSetChanged();

            // This logout sequence runs only after a successful submit. isExitEvaluate is
            // cleared on every submit result.
            boolean exitAfterSubmit = isExitEvaluate;
            isExitEvaluate = false;
            // For example, a failed submit after "go evaluate" clears the flag and leaves the user
            // in the chat; a successful one logs out and finishes.
            if (exitAfterSubmit && isSubmit) {
                mMmsManager.custLogout();
                RKServiceChatImageAsyncLoader.getInstance(RKServiceChatConnectServiceManager.getContext()).removeAllImages();
                RKServiceChatLogoutManager.getInstance(RKServiceChatConnectServiceManager.getContext()).logout();
                RKServiceChat.unInit();
                finish();
            }
            break;
        }

        default:
            break;
        }
    }
}
