/*
 * Shows the conversation screen: two header rows (a notice row and a verification row) that
 * setData fills from ConversationManager, and a ListView of chat sessions from
 * RKCloudChatMmsManager. Full list loads run on a lazily started QueryHandlerThread and return to
 * processingMsg as code 100051. Typed searches filter the adapter's current rows on the UI thread
 * and return as 100052. refresh rewrites the header rows and clears the search box; clearing the
 * text fires the TextWatcher, so each refresh also queues a full load. Callbacks pass state to one
 * another through mSb (the session picked in showContextMenu) and mGroupInfoBean (the group
 * created by inputDialogSubmit).
 */
package com.lornenor.education.excellentlearning.ui.conversation;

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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.GroupInfoBean;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.CreateGroupModelImpl;
import com.lornenor.education.excellentlearning.ui.contact.FriendListActivity;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.lornenor.education.excellentlearning.ui.main.ConversationFragment;
import com.lornenor.education.excellentlearning.ui.main.ConversationPopupWindow;
import com.lornenor.education.excellentlearning.ui.main.adapter.ConversationAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.excellentlearning.utility.dialog.TopDeleteDialog;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationActivity extends ColorStatusBarActivity implements
        InputDialog.InputDialogListener, PhotoDialog.PhotoDialogListener, TopDeleteDialog.DeleteListener, TopDeleteDialog.TopListener {

    public static final String TAG = ConversationFragment.class.getSimpleName();

    /**
     * Set to this activity in initViews and used as the Context for the manager, keyboard helpers
     * and time formatting.
     */
    private Context mContext;

    private RelativeLayout mRootLayout;
    private TextView mTitleTv;
    private ImageView mBgIv;//整个背景
    private ImageView mSecretaryIv;//小秘书头像
    private ImageView mNoticeIv;//校验信息头像
    private ScrollView mScrollView;
    private TextView mValidateRed;
    private TextView mValidateLastmsgtime;
    private TextView mValidateLastmsgcontent;
    private EditText mSearchET;
    private TextView mSecretariesRed;
    private TextView mSecretariesLastmsgtime;
    private TextView mSecretariesLastmsgcontent;
    private LinearLayout mSearchLayout;
    private TextView mCancle;
    private ListView mListView;
    private TextView mNoDataTV;
    private ProgressBar mLoadingPb;

    private RelativeLayout mConversationTopLayout;

    //小秘书、新的朋友、搜索、通讯录、更多、返回
    private RippleView mSecretaryLayout;
    private RippleView mNoticeLayout;
    private ImageView mContactIv;
    private ImageView mSearchIv;
    private ImageView mMoreIv;
    private ImageView mBack;

    //搜索结果高亮
    private BackgroundColorSpan mBackgroundColorSpan;

    /**
     * Created lazily in showTopDeleteDialog and set back to null in closeDialog, so the next menu
     * builds a fresh dialog.
     */
    private ParentDialog mTopDeleteDialog;
    private RKCloudChatMmsManager mMmsManager;
    private ConversationAdapter mAdapter;

    /**
     * Both query constants double as Message.what codes on the query thread's handler, and
     * duplicate suppression there works per code.
     */
    private static final int QUERY_TYPE_GET_ALL_CHATS = 0;
    private static final int QUERY_TYPE_QUERY_CHATS = 2;
    /**
     * Null until the first startQuery and again after closeQuery; startQuery rebuilds it on
     * demand.
     */
    private QueryHandlerThread mQuerThread;

    //顶部布局的高度
    private int mTopHeight = 0;
    /**
     * Sum of the heights of the two header rows, filled in by the pre-draw listeners in
     * addListeners once each row has been laid out.
     */
    private int mBottomHeight = 0;
    private ConversationPopupWindow mMorePw;
    /**
     * The group-name input dialog from showFirstDialog; inputDialogSubmit casts it to InputDialog
     * to reach its input view.
     */
    private ParentDialog mFirstDialog;
    /**
     * The group-created dialog from showGroupNameDialog; both PhotoDialog callbacks close it and
     * set it to null.
     */
    private ParentDialog mSecondDialog;
    private ClickControlUtil mClickControlUtil;
    private CreateGroupModelImpl mCreateGroupModelImpl;
    private Handler mHandler;
    /**
     * Set when a 105801 result arrives; showGroupNameDialog and photoDialogConfirm read its id and
     * name, so they need that result first.
     */
    private GroupInfoBean mGroupInfoBean;
    private InputMethodManager mInputMethodManager;//软键盘

    private ConversationManager mConversationManager;

    /**
     * Session chosen in showContextMenu; confirmDialogDelete and confirmDialogTop act on it, so
     * the menu must be opened before either runs.
     */
    private SessionBean mSb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up views by id, so it runs after super.onCreate.
        initViews();
    }

    public void initViews() {
        mClickControlUtil = new ClickControlUtil();
        mBack = (ImageView) findViewById(R.id.back);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//软键盘
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mTitleTv = (TextView) findViewById(R.id.group_title_tv);
        mSecretaryIv = (ImageView) findViewById(R.id.secretary_iv);
        mNoticeIv = (ImageView) findViewById(R.id.notice_iv);
        mBgIv = (ImageView) findViewById(R.id.conversation_bg_iv);
        mScrollView = (ScrollView) findViewById(R.id.conversation_scrollview);

        // Results from the group model and from the query thread are sent through this handler and
        // handled in processingMsg.
        mHandler = getUiHandler();//获得ui线程的Handler
        mCreateGroupModelImpl = new CreateGroupModelImpl(mHandler);//创建群组

        mConversationManager = ConversationManager.getInstance();

        mValidateRed = (TextView) findViewById(R.id.validate_red);
        mValidateLastmsgtime = (TextView) findViewById(R.id.validate_lastmsgtime);
        mValidateLastmsgcontent = (TextView) findViewById(R
                .id.validate_lastmsgcontent);
        mSecretariesRed = (TextView) findViewById(R.id.secretaries_red);
        mSecretariesLastmsgtime = (TextView) findViewById(R.id.secretaries_lastmsgtime);
        mSecretariesLastmsgcontent = (TextView) findViewById(R
                .id.secretaries_lastmsgcontent );
        //搜索整个布局
        mSearchLayout = (LinearLayout) findViewById(R.id.conversation_search_layout);
        mCancle = (TextView) findViewById(R.id.conversation_cancle);
        //标题布局
        mConversationTopLayout = (RelativeLayout) findViewById(R.id.conversation_top_rl);
        mSecretaryLayout = (RippleView) findViewById(R.id.secretary_rl);
        mNoticeLayout = (RippleView) findViewById(R.id.new_friends_rl);
        mContactIv = (ImageView) findViewById(R.id.contact_iv);
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mMoreIv = (ImageView) findViewById(R.id.more_iv);
        //其他布局
        mListView = (ListView) findViewById(R.id.online_customer_service_lv);
        // Keeping the list unfocusable leaves focus, and the keyboard, with the search box.
        mListView.setFocusable(false);
        mNoDataTV = (TextView) findViewById(R.id.no_data_tv);
        mLoadingPb = (ProgressBar) findViewById(R.id.conversation_loading_pb);
        mLoadingPb.setVisibility(View.GONE);

        mSearchET = (EditText) findViewById(R.id.search_et);

        mBgIv.setImageLevel(0);
        mSecretaryIv.setImageLevel(0);
        mNoticeIv.setImageLevel(0);

        mContactIv.setImageLevel(0);
        mSearchIv.setImageLevel(0);
        mMoreIv.setImageLevel(0);

        //设置icon 、字体颜色、背景等
        mCancle.setTextColor(getResources().getColor(R.color.text_title_dark_color));
        mSearchET.setBackgroundResource(R.drawable.division_line);

        mRootLayout.setBackgroundColor(getResources().getColor(R.color.window_bkg_color));

        mContext = this;
        mMmsManager = RKCloudChatMmsManager.getInstance(mContext);
        mAdapter = new ConversationAdapter(this, mMmsManager);

        mAdapter.setClickControl(mClickControlUtil);
        mListView.setAdapter(mAdapter);

        int searchMatchColor = getResources()
                .getColor(R.color.rkcloud_chat_search_result_highlightcolor);
        mBackgroundColorSpan = new BackgroundColorSpan(searchMatchColor);
        addListeners();
        // onResume repeats this load right after onCreate; if the first request is still waiting,
        // the hasMessages check in QueryHandlerThread drops the second.
        startQuery(QUERY_TYPE_GET_ALL_CHATS);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startQuery(QUERY_TYPE_GET_ALL_CHATS);
        refresh();
    }


    @Override
    public void onClick(View v) {
        // Ripple views only take the ripple lock here; their navigation happens in the onComplete
        // listeners once the ripple finishes.
        if ((v instanceof RippleView)) {
            mClickControlUtil.checkRippleLock(v.getId());
        } else if (!mClickControlUtil.checkClickLock()) {
            switch (v.getId()) {
                case R.id.back://返回
                    ViewUtil.backToOtherActivity(this);
                    break;
                case R.id.contact_iv://通讯录
                    // Each guarded action returns early when the user-state check fails, before
                    // any view changes.
                    if (!UserStateUtil.checkCurrentUserState(this)) {
                        return;
                    }
                    ViewUtil.jumpToOtherActivity(this, FriendListActivity.class);
                    break;
                case R.id.search_iv://搜索
                    if (!UserStateUtil.checkCurrentUserState(this)) {
                        return;
                    }
                    // Search mode swaps the title bar for the search bar and opens the keyboard on
                    // the search box.
                    mConversationTopLayout.setVisibility(View.GONE);
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mSearchET.requestFocus();
                    ViewTools.showKeyboard(mContext, mSearchET, mInputMethodManager);
                    break;
                case R.id.more_iv://更多
                    if (!UserStateUtil.checkCurrentUserState(this)) {
                        return;
                    }
                    if (mMorePw == null) {
                        mMorePw = new ConversationPopupWindow(this);
                    }
                    Window mWindow = getWindow();
                    mMorePw.setmWindow(mWindow);
                    ViewTools.setWindowAlpha(mWindow, 0.6f);
                    // The popup is shifted 75 dp to the left of the more icon. The window is
                    // dimmed to 60% alpha while the popup shows.
                    mMorePw.showPopupWindow(mMoreIv, -DpSpPxSwitch.dp2px(this,75), 0);
                    break;
                case R.id.conversation_cancle://取消
                    mConversationTopLayout.setVisibility(View.VISIBLE);
                    mSearchLayout.setVisibility(View.GONE);
                    // Clearing the text fires the TextWatcher with an empty Editable, which queues
                    // a full load that brings back every session.
                    mSearchET.setText(null);
                    ViewTools.hideKeyboard(mContext, mSearchET, mInputMethodManager);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void processingMsg(Message msg) {
        // Sorts results by what code: 105801 and 105802 carry a GroupInfoBean or an error String,
        // and 100051 and 100052 carry session lists. Any other code shows the network error toast.
        switch (msg.what) {
            case 105801: {
                closeLoadingDialog();
                mGroupInfoBean = (GroupInfoBean) msg.obj;
                refresh();
                showGroupNameDialog();
                break;
            }
            case 105802: {
                closeLoadingDialog();
                String errorMsg = (String) msg.obj;
                OtherUtilities.showToastText(this, errorMsg);
                break;
            }
            case 100051: {
                List<SessionBean> tempSessionBeans = (List<SessionBean>) msg.obj;
                if (tempSessionBeans != null && tempSessionBeans.size() > 0) {
                    ViewGroup.LayoutParams param = mListView.getLayoutParams();
                    // The list is sized to hold every row at 65 dp each, so the ScrollView scrolls
                    // it instead of the ListView; for example, if dp2px(65) gives 195 px, 4
                    // sessions make the list 780 px tall.
                    int height = DpSpPxSwitch.dp2px(this, 65) * tempSessionBeans.size();
                    param.height = height;
                    mListView.setLayoutParams(param);
                }
                // On a null or empty list the layout height keeps its last value;
                // showOrHideListView then hides the list.
                showOrHideListView(tempSessionBeans);
                break;
            }
            case 100052: {
                List<SessionBean> tempSessionBeans = (List<SessionBean>) msg.obj;
                if (tempSessionBeans != null && tempSessionBeans.size() > 0) {
                    ViewGroup.LayoutParams param = mListView.getLayoutParams();
                    int height = DpSpPxSwitch.dp2px(this, 65) * tempSessionBeans.size();
                    param.height = height;
                    mListView.setLayoutParams(param);
                }
                // Runs the same sizing as a full load, but on the filtered rows, so the list
                // shrinks to the number of matches.
                showOrHideListView(tempSessionBeans);
                break;
            }
            default:
                OtherUtilities.showToastText(this, getString(R.string.http_error));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMorePw != null) {
            mMorePw.dismiss();
        }
        colseKeyBoard();
    }

    /***********************************InputDialogListener*******************************************/

    @Override
    public void inputDialogCancel() {
        // Only closes the dialog; mFirstDialog keeps its reference until showFirstDialog replaces
        // it.
        mFirstDialog.closeDialog();
    }


    @Override
    public void inputDialogSubmit(final String inputText) {
        //验证网络是否可以链接
        if (!NetworkUtil.isNetworkAvaliable(ConversationActivity.this)) {
            OtherUtilities.showToastText(ConversationActivity.this, getResources().getString(R.string.network_unavaliable));
            return;
        }
        if (TextUtils.isEmpty(inputText)) {
            OtherUtilities.showToastText(this, getString(R.string.conversation_pw_input_empty));
            return;
        }
        if (!RegularCheckTools.checkAccount2(inputText)) {
            OtherUtilities.showToastText(this, getString(R.string.conversation_pw_notles6));
            return;
        }
        mFirstDialog.closeDialog();
        ViewTools.hideKeyboard(mContext, ((InputDialog) mFirstDialog).getInputView(), mInputMethodManager);
        // The loading dialog and the create request start 200 ms after the input dialog is closed
        // and the keyboard is hidden. The result comes back to processingMsg as 105801 or 105802.
        getUiHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showLoadingDialog();
                mCreateGroupModelImpl.createGroup(inputText);
            }
        }, 200);
    }

    /*************************************PhotoDialogListener*****************************************/

    @Override
    public void photoDialogCancel() {
        mSecondDialog.closeDialog();
        mSecondDialog = null;
    }

    @Override
    public void photoDialogConfirm() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", InviteFriendActivity.TYPE_INVITE_GROUP_MEMBER);//表示邀请人员入群
        // Depends on mGroupInfoBean from the 105801 result, which is also what showed this dialog.
        bundle.putString("id", mGroupInfoBean.getGid());
        bundle.putString("name", mGroupInfoBean.getGname());
        mSecondDialog.closeDialog();
        mSecondDialog = null;
        ViewUtil.jumpToOtherActivity(this, InviteFriendActivity.class, bundle);
    }

    @Override
    public void confirmDialogDelete() {
        // Resets the session's unread count before marking it deleted, then reloads the list.
        SessionManager.getInstance().clearCount(mSb.mSessionID);
        SessionManager.getInstance().updateSessionIsDel(mSb.mSessionID);
        startQuery(QUERY_TYPE_GET_ALL_CHATS);
        // Broadcasts the same action this activity registers in interestedAction with code
        // 10030001, one of the codes notifyInterestedEvent handles.
        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);

        closeDialog();
    }

    /**
     * 设置置顶或取消置顶
     */
    @Override
    public void confirmDialogTop() {
        // An mIsTop of 1 means the session is already pinned, so the action unpins it; any other
        // value pins it. showTopDeleteDialog picks its labels by the same test.
        if (mSb.mIsTop == 1) {
            SessionManager.getInstance().setCacletop(mSb.mSessionID);
            startQuery(QUERY_TYPE_GET_ALL_CHATS);
        } else {
            SessionManager.getInstance().setSessionTop(mSb.mSessionID);
            startQuery(QUERY_TYPE_GET_ALL_CHATS);
        }
        closeDialog();
    }


    /*****************下面代码段是作为功能函数****************************************/

    /**
     * 隐藏输入法
     */
    public void colseKeyBoard() {
        ViewTools.hideKeyboard(this, mSearchET, mInputMethodManager);
    }

    public void refresh() {
        // Header rows are rebuilt first. Setting the text to an empty string then fires
        // afterTextChanged with length 0, so every refresh also queues QUERY_TYPE_GET_ALL_CHATS.
        setData();
        mConversationTopLayout.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.GONE);
        mSearchET.setText("");
    }

    /**************************************各个事件监听**************************************************/
    private void addListeners() {
        mContactIv.setOnClickListener(this);//通讯录
        mSearchIv.setOnClickListener(this);//搜索
        mMoreIv.setOnClickListener(this);//更多
        mCancle.setOnClickListener(this);//搜索界面的取消
        mSecretaryLayout.setOnClickListener(this);//小秘书点击
        mNoticeLayout.setOnClickListener(this);//新的朋友
        mBack.setOnClickListener(this);//返回

        mSearchET.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable e) {
                // A non-empty box queues a search and an empty one queues a full load. Text of
                // spaces only still counts as non-empty here, and the search then trims it to
                // empty and returns all rows.
                if (e.length() > 0) {
                    startQuery(QUERY_TYPE_QUERY_CHATS);
                } else {
                    startQuery(QUERY_TYPE_GET_ALL_CHATS);
                }
            }
        });

        //小秘书界面
        mSecretaryLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Navigation only runs when the click control still marks this ripple's completion
                // as active.
                if (mClickControlUtil.isCompleteEventActive(rippleView.getId())) {
                    if (!UserStateUtil.checkCurrentUserState(ConversationActivity.this)) {
                        return;
                    }
                    ViewUtil.jumpToOtherActivity(ConversationActivity.this, SecretariesActivity.class);
                }
            }
        });
        mNoticeLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (mClickControlUtil.isCompleteEventActive(rippleView.getId())) {
                    if (!UserStateUtil.checkCurrentUserState(ConversationActivity.this)) {
                        return;
                    }
                    ViewUtil.jumpToOtherActivity(ConversationActivity.this, ValidateActivity.class);
                }
            }
        });
        /**
         * 得到顶部布局的高度
         */
        mSecretaryLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Each listener keeps firing until its row has a non-zero height, then removes
                // itself and adds that height once. Returning false cancels the draw pass in which
                // it runs.
                if (mSecretaryLayout.getHeight() > 0) {
                    mSecretaryLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    mTopHeight = mTopHeight + mSecretaryLayout.getHeight();
                }
                return false;
            }
        });
        mNoticeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mNoticeLayout.getHeight() > 0) {
                    mNoticeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    mTopHeight = mTopHeight + mNoticeLayout.getHeight();
                }
                return false;
            }
        });
    }

    public void showGroupNameDialog() {
        // Built fresh on each call; the dialog cannot be dismissed by touching outside, so the
        // user must pick one of its two callbacks.
        mSecondDialog = DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
        ((PhotoDialog) mSecondDialog).setPhotoDialogListener(this);
        ((PhotoDialog) mSecondDialog).setGroupName(getString(R.string.activity_create_group_title) + mGroupInfoBean.getGname());
        ((PhotoDialog) mSecondDialog).setGroupNo(getString(R.string.activity_create_group_name) + mGroupInfoBean.getGid());
        ((PhotoDialog) mSecondDialog).setIconForImg(R.drawable.group_create_success_icon);
        mSecondDialog.getDialog().setCanceledOnTouchOutside(false);
        mSecondDialog.showDialog();
    }

    public void showContextMenu(SessionBean sb, Context context) {
        mSb = sb;
        showTopDeleteDialog(sb);
    }


    public void showFirstDialog() {
        // The input dialog opens only if the more popup has been created, that is, after the more
        // icon was tapped at least once.
        if (mMorePw != null) {
            mFirstDialog = DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            ((InputDialog) mFirstDialog).setInputDialogListener(this);
            mFirstDialog.getDialog().setCanceledOnTouchOutside(false);
            ((InputDialog) mFirstDialog).setEditMaxlength(10);
            mFirstDialog.showDialog();
        }
    }

    public void showTopDeleteDialog(SessionBean sb) {
        if (mTopDeleteDialog == null) {
            mTopDeleteDialog = DialogFactory.createDialog(mContext, DialogFactory.TOP_DELETE_DIALOG);
        }
        // Labels depend on the session's pin state: a pinned session (mIsTop 1) offers unpin, any
        // other offers pin. The delete label is the same in both cases.
        if (sb.mIsTop == 1) {
            ((TopDeleteDialog) mTopDeleteDialog).setDatas(getString(R.string.cacletop_session), getString(R.string.delete_session));
        } else {
            ((TopDeleteDialog) mTopDeleteDialog).setDatas(getString(R.string.top_session), getString(R.string.delete_session));
        }
        ((TopDeleteDialog) mTopDeleteDialog).confirmDialogTop(this);
        ((TopDeleteDialog) mTopDeleteDialog).confirmDialogDelete(this);
        mTopDeleteDialog.getDialog().setCanceledOnTouchOutside(true);
        mTopDeleteDialog.showDialog();
    }


    private void showOrHideListView(List<SessionBean> sessions) {
        // A non-empty list replaces the adapter's rows. An empty or null list hides the list and
        // leaves the adapter's old rows in place.
        if (sessions != null && sessions.size() > 0) {
            mNoDataTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.resetDato(sessions);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);

        }
    }

    private void closeDialog() {
        // Requires a dialog created by showTopDeleteDialog; setting the field to null makes the
        // next menu build a new one.
        mTopDeleteDialog.closeDialog();
        mTopDeleteDialog = null;
    }


    private void startQuery(int type) {
        // The thread is started before its first request, because the Handler in
        // QueryHandlerThread.startQuery is built on getLooper(), which is only ready once the
        // thread runs.
        if (mQuerThread == null) {
            mQuerThread = new QueryHandlerThread("QueryChatListActivityThread");
            mQuerThread.start();
        }
        mQuerThread.startQuery(type);
    }

    private void closeQuery() {
        if (mQuerThread != null) {
            // quit discards any queued requests; a later startQuery builds a new thread.
            mQuerThread.quit();
            mQuerThread = null;
        }
    }

    /**
     * Worker thread that runs the full chat-list load off the UI thread, hands searches to the UI
     * thread, and posts each result back through mHandler. It is created lazily by startQuery and
     * thrown away by closeQuery, so it
     * may be rebuilt many times while the activity lives.
     */
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
        private Handler mQuerHandler;

        private QueryHandlerThread(String name) {
            super(name);
        }

        public void startQuery(int type) {
            // The handler is bound to this thread's looper on first use, so handleMessage runs off
            // the UI thread.
            if (mQuerHandler == null) {
                mQuerHandler = new Handler(getLooper(), this);
            }

            // Only requests that are still waiting are merged; a request of the same type that is
            // already running does not block a new one.
            if (!mQuerHandler.hasMessages(type)) {
                Message msg = mQuerHandler.obtainMessage();
                msg.what = type;
                msg.sendToTarget();
            }
        }

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == QUERY_TYPE_GET_ALL_CHATS) {
                Message msg = mHandler.obtainMessage();
                msg.what = 100051;
                // queryAllChats runs on the worker thread, and its list is sent to processingMsg
                // as 100051.
                msg.obj = mMmsManager.queryAllChats();
                msg.sendToTarget();
            } else if (QUERY_TYPE_QUERY_CHATS == message.what) {
                // The search filters the rows the adapter already holds, not fresh storage. It
                // therefore sees whatever the last full load left there. It runs on the UI
                // thread, where the EditText and the adapter rows live.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                List sessions = mAdapter.getSourceList();
                String query = mSearchET.getText().toString().trim();
                List<SessionBean> searchData = new ArrayList<SessionBean>();
                // A non-empty query keeps only the sessions for which matchName leaves
                // highLightName set. For example, with three rows and one match, the result has
                // one row with its highlight span set.
                if (!TextUtils.isEmpty(query)) {
                    for (Object object : sessions) {
                        SessionBean sb = (SessionBean) object;
                        sb.matchName(query, mBackgroundColorSpan);
                        if (sb.highLightName != null) {
                            searchData.add(sb);
                        }
                    }
                } else {
                    for (Object object : sessions) {
                        SessionBean sb = (SessionBean) object;
                        // An empty trimmed query clears every highlight and returns all rows, so
                        // marks left by an earlier search disappear.
                        sb.highLightName = null;
                        searchData.add(sb);
                    }
                }
                // Both the search and this reply run on the UI thread, so processingMsg sees the
                // rows in the state this loop left them.
                Message msg = mHandler.obtainMessage();
                msg.what = 100052;
                msg.obj = searchData;
                msg.sendToTarget();
                    }
                });
            }
            return true;
        }
    }

    private void setData() {
        //小秘书
        NoticeMessageBean xiaomiMsg = mConversationManager.getNewSystemNotice();
        // With no notice, the time and content are blanked and the content view is hidden. With a
        // notice, the title is shown, or the content when the title is empty.
        if (xiaomiMsg != null) {
            mSecretariesLastmsgtime.setText(SwitchTimeDate.getConversationTime(xiaomiMsg.mCreatTime, mContext));
            mSecretariesLastmsgcontent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(xiaomiMsg.mTitle)) {
                mSecretariesLastmsgcontent.setText(xiaomiMsg.mTitle);
            } else if (!TextUtils.isEmpty(xiaomiMsg.mContent)) {
                mSecretariesLastmsgcontent.setText(xiaomiMsg.mContent);
            }
        } else {
            mSecretariesLastmsgtime.setText("");
            mSecretariesLastmsgcontent.setText("");
            mSecretariesLastmsgcontent.setVisibility(View.GONE);
        }
        int xiaomiCount = mConversationManager.getSystemNoticeUnreadCount();
        // The red dot only shows when the unread notice count is above zero.
        if (xiaomiCount > 0) {
            mSecretariesRed.setVisibility(View.VISIBLE);
        } else {
            mSecretariesRed.setVisibility(View.GONE);
        }
        ContactVerificationBean validate = mConversationManager.getLastContactVerfication();
        if (validate != null) {
            mValidateLastmsgtime.setText(SwitchTimeDate.getConversationTime(validate.mCreatTime, mContext));
            mValidateLastmsgcontent.setVisibility(View.VISIBLE);
            // The text is picked by mType, then mIsSend, then mStatus. For example, type 0 with
            // mIsSend 1 and mStatus 1 takes the friend-request wording. For types 0, 1, 2 and 4
            // with mIsSend 0 and a non-zero mStatus, no text is set.
            if (validate.mType == 0) {
                if (validate.mIsSend == 0) {
                    if (validate.mStatus == 0) {
                        mValidateLastmsgcontent.setText("已添加" + validate.mFriendName + "为好友");
                    }
                } else {
                    if (validate.mStatus == 0) {
                        mValidateLastmsgcontent.setText(validate.mFriendName + "已添加我为好友");
                    } else {
                        mValidateLastmsgcontent.setText(validate.mFriendName + "申请添加我为好友");
                    }
                }
            } else if (validate.mType == 2) {
                if (validate.mIsSend == 0) {
                    if (validate.mStatus == 0) {
                        mValidateLastmsgcontent.setText("已加入" + validate.mGroupName + "群");
                    }
                } else {
                    if (validate.mStatus == 0) {
                        mValidateLastmsgcontent.setText(validate.mFriendName + "已加入" + validate.mGroupName + "群");
                    } else {
                        mValidateLastmsgcontent.setText(validate.mFriendName + "申请加入" + validate.mGroupName + "群");
                    }
                }
            } else if (validate.mType == 1) {
                if (validate.mIsSend == 0) {
                    if (validate.mStatus == 0) {
                        mValidateLastmsgcontent.setText(validate.mFriendName + "同意加入" + validate.mGroupName + "群");
                    }
                } else {
                    if (validate.mStatus == 0) {
                        mValidateLastmsgcontent.setText("已同意加入" + validate.mGroupName + "群");
                    } else {
                        mValidateLastmsgcontent.setText(validate.mFriendName + "邀请我加入" + validate.mGroupName + "群");
                    }
                }
            } else if (validate.mType == 4) {
                if (validate.mIsSend == 0) {
                    if (validate.mStatus == 0) {
                        mValidateLastmsgcontent.setText("已把" + validate.mGroupName + "群成功转让给" + validate.mFriendName);
                    }
                } else {
                    if (validate.mStatus == 0) {
                        mValidateLastmsgcontent.setText(validate.mFriendName + "已转让" + validate.mGroupName + "群给我");
                    } else {
                        mValidateLastmsgcontent.setText(validate.mFriendName + "请求转让"+validate.mGroupName+"群");
                    }
                }
            } else if (validate.mType == 3) {
                if (validate.mStatus == 0) {
                    mValidateLastmsgcontent.setText(validate.mFriendName + "已加入" + validate.mGroupName);
                } else {
                    mValidateLastmsgcontent.setText(validate.mFriendName + "申请加入" + validate.mGroupName);
                }
            } else if (validate.mType == 5) {
                if (validate.mIsSend == 0) {
                    mValidateLastmsgcontent.setText(validate.mFriendName + "已加入" + validate.mGroupName + "画板");
                } else {
                    mValidateLastmsgcontent.setText("已加入" + validate.mGroupName + "画板");
                }
            }
        } else {
            mValidateLastmsgtime.setText("");
            mValidateLastmsgcontent.setText("");
            mValidateLastmsgcontent.setVisibility(View.GONE);
        }
        // The verification red dot follows ConversationManager.getUnreadCount, not the
        // verification record itself.
        if (mConversationManager.getUnreadCount() > 0) {
            mValidateRed.setVisibility(View.VISIBLE);
        } else {
            mValidateRed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCreateGroupModelImpl!=null) {
            // The group model is torn down first, then the query thread is quit so no queued load
            // posts to a destroyed activity.
            mCreateGroupModelImpl.destroyModel();
        }
        closeQuery();
    }

    //广播接收处理
    @Override
    protected void notifyInterestedEvent(int event, Bundle bundle) {
        super.notifyInterestedEvent(event, bundle);
        switch (event) {
            case 10030001:
            case 10030002:
            case 10030003:
            case 10030004:
            case 10030005:
            case 10030006:
            case 10030007:
            case 10030008:
            case 10030009:
            case 10030015:
            case 10030016:
            case 10030017:
            case 10030018:
            case 10030019:
            case 10030020:
            case 10030024:
                // Pending loads are dropped by quitting the thread. The refresh 200 ms later
                // clears the search box, and the resulting TextWatcher call starts a new thread
                // and a full load.
                closeQuery();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 200);
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Only this action is registered, and the event code in its bundle selects a case in
        // notifyInterestedEvent.
        Set<String> actions = new HashSet<String>();
        actions.add("--action.convarcation.action--");
        return actions;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }
}
