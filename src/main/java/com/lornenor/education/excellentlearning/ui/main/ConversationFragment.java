/*
 * Builds the conversation tab: two fixed rows for system notices and contact validations, filled
 * by setData from ConversationManager, above a ListView of chat sessions. Session lists are
 * fetched or filtered on a background QueryHandlerThread, which posts them back to the fragment
 * handler as message 100051 or 100052. fragmentProcessingMsg then sizes the ListView to its rows
 * and hands them to the adapter. lazyLoad and onInvisible stop the worker; the next startQuery,
 * usually fired by clearing the search box in refresh, creates a new one. Creating a group runs
 * from the more popup through the name dialog, CreateGroupModelImpl, the 105801 reply, the result
 * dialog and InviteFriendActivity.
 */
package com.lornenor.education.excellentlearning.ui.main;

import android.content.Context;
import android.os.Build;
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

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.GroupInfoBean;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.CreateGroupModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.FriendListActivity;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.lornenor.education.excellentlearning.ui.conversation.SecretariesActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ValidateActivity;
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
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话
 */
public class ConversationFragment extends AppBaseLazyFragment implements InputDialog.InputDialogListener, PhotoDialog.PhotoDialogListener,
       TopDeleteDialog.DeleteListener,TopDeleteDialog.TopListener {
    public static final String TAG = ConversationFragment.class.getSimpleName();

    /**
     * Shared with the adapter to throttle repeated taps; RippleView taps are locked by id in
     * onClick and checked again when their ripple animation completes.
     */
    private ClickControlUtil mClickControlUtil;
    private ListView mListView;
    private EditText mSearchET;
    private TextView mNoDataTV;
    private ProgressBar mLoadingPb;
    private ConversationAdapter mAdapter;
    private CreateGroupModelImpl mCreateGroupModelImpl;
    /**
     * Session chosen by showContextMenu; confirmDialogTop and confirmDialogDelete act on it, so it
     * must be set before the top/delete dialog appears.
     */
    private SessionBean mSb;

    private LinearLayout mSearchLayout;
    /**
     * Created on the first tap of the more icon; showFirstDialog does nothing until it exists.
     */
    private ConversationPopupWindow mMorePw;
    private InputMethodManager mInputMethodManager;
    /**
     * Name-input dialog, group-created result dialog and top/delete dialog; the last two are set
     * to null when closed so the next show builds a fresh one.
     */
    private ParentDialog mFirstDialog, mSecondDialog, mTopDeleteDialog;
    private Context mContext;
    private RKCloudChatMmsManager mMmsManager;

    /**
     * Null whenever no worker is running; startQuery creates and starts one on demand, and
     * closeQuery quits it and clears this field.
     */
    private QueryHandlerThread mQuerThread;
    /**
     * Also used as the worker Handler's message what, so hasMessages can collapse repeated
     * requests of the same type.
     */
    private static final int QUERY_TYPE_GET_ALL_CHATS = 0;
    private static final int QUERY_TYPE_QUERY_CHATS = 2;
    /**
     * Span handed to SessionBean.matchName to mark the matched part of a name during a search.
     */
    private BackgroundColorSpan mBackgroundColorSpan;

    /**
     * Fragment handler; the worker posts its results here, so initViews must have run before any
     * query starts.
     */
    private Handler mHandler;
    private GroupInfoBean mGroupInfoBean;
    /**
     * Sum of the secretaries and notice row heights, added by one-shot pre-draw listeners; stays
     * partial until both rows have been measured.
     */
    private int mTopHeight = 0;
    /**
     * Bottom image height, read on the first setBottomPic call that sees a nonzero height and
     * cached after that.
     */
    private int mBottomHeight = 0;
    private RelativeLayout mRootLayout, mConversationTopLayout;
    private RippleView mNoticeLayout, mSecretaryLayout;
    private ImageView mBgIv,mSecretaryIv,mNoticeIv,mBottomIv,mContactIv,mSearchIv,mMoreIv;
    private TextView mTitleTv,mCancle;
    private ScrollView mScrollView;

    private TextView mValidateRed,mSecretariesRed;;
    private TextView mValidateLastmsgtime,mSecretariesLastmsgtime;
    private TextView mValidateLastmsgcontent,mSecretariesLastmsgcontent;
    private ConversationManager mConversationManager;

    @Override
    public void lazyLoad() {
        // Loads only when the page is both visible and its views are initialised.
        if (!isVisible || !isReady) {
            return;
        }
        // Stops any running worker so queued work from an earlier visit is dropped; refresh later
        // starts a new one.
        closeQuery();
        // Refresh runs 200 ms later on the fragment handler rather than immediately.
        getFgtHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                 refresh();
            }
        },200);

    }

    @Override
    public void onInvisible() {
        if (!isReady) {
            return;
        }
        // Quitting the worker drops pending queries while the page is hidden, and the scroll view
        // is reset so the page reopens at its top.
        closeQuery();
        mScrollView.fullScroll(ScrollView.FOCUS_UP);//回到最顶部
    }

    @Override
    public void initViews(View view) {
        mClickControlUtil = new ClickControlUtil();
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mRootLayout = (RelativeLayout) view.findViewById(R.id.conversation_main_rl);
        mTitleTv = (TextView)view.findViewById(R.id.conversation_title_tv);
        mSecretaryIv = (ImageView)view.findViewById(R.id.conversation_tv_icon);
        mNoticeIv = (ImageView)view.findViewById(R.id.conversation_notice_iv);
        mBgIv = (ImageView)view.findViewById(R.id.conversation_title_bg_iv);
        mBottomIv = (ImageView) view.findViewById(R.id.conversation_bottom_iv);
        mScrollView = (ScrollView) view.findViewById(R.id.conversation_sv);
        mHandler = getFgtHandler();
        // The model is given the fragment handler so that it can report back through it.
        mCreateGroupModelImpl = new CreateGroupModelImpl(mHandler);

        mConversationManager = ConversationManager.getInstance();

        mValidateRed = (TextView) view.findViewById(R.id.conversation_notice_red_tv);
        mValidateLastmsgtime = (TextView) view.findViewById(R.id.conversation_notice_time_tv);
        mValidateLastmsgcontent = (TextView) view.findViewById(R.id.conversation_notice_content_tv);

        mSecretariesRed = (TextView) view.findViewById(R.id.conversation_secretaries_red_tv);
        mSecretariesLastmsgtime = (TextView) view.findViewById(R.id.conversation_secretaries_time_tv);
        mSecretariesLastmsgcontent = (TextView) view.findViewById(R.id.conversation_secretaries_content_tv);

        mSearchLayout = (LinearLayout) view.findViewById(R.id.conversation_search_llt);
        mCancle = (TextView) view.findViewById(R.id.conversation_search_cancle);

        mConversationTopLayout = (RelativeLayout) view.findViewById(R.id.conversation_top_rl);

        mSecretaryLayout = (RippleView) view.findViewById(R.id.conversation_secretaries_rl);
        mNoticeLayout = (RippleView) view.findViewById(R.id.conversation_notice_rl);

        mContactIv = (ImageView) view.findViewById(R.id.conversation_title_contacts_iv);
        mSearchIv = (ImageView) view.findViewById(R.id.conversation_title_search_iv);
        mMoreIv = (ImageView) view.findViewById(R.id.conversation_title_more_iv);

        mListView = (ListView) view.findViewById(R.id.conversation_lv);
        mListView.setFocusable(false);
        mNoDataTV = (TextView) view.findViewById(R.id.conversation_detail_nodata_tv);
        mLoadingPb = (ProgressBar) view.findViewById(R.id.conversation_loading_pb);
        mLoadingPb.setVisibility(View.GONE);
        mSearchET = (EditText) view.findViewById(R.id.search_et);

        // User type 1 selects level 0 of every level-list drawable with white text and a blue
        // background; any other type selects level 1 with dark text and a light background.
        if (1 == UserStateUtil.getCurrentUserType()) {
            mTitleTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_ffffff));
            mBgIv.setImageLevel(0);
            mSecretaryIv.setImageLevel(0);
            mNoticeIv.setImageLevel(0);
            mContactIv.setImageLevel(0);
            mSearchIv.setImageLevel(0);
            mMoreIv.setImageLevel(0);
            mBottomIv.setImageLevel(0);
            mCancle.setTextColor(getResources().getColor(R.color.yx_main_color_ffffff));
            mSearchET.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.page_head_search_bg_blue));
            mRootLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.yx_main_color_5db1ee));
        } else {
            mTitleTv.setTextColor(getActivity().getResources().getColor(R.color.yx_main_color_040a0f));
            mBgIv.setImageLevel(1);
            mSecretaryIv.setImageLevel(1);
            mNoticeIv.setImageLevel(1);
            mContactIv.setImageLevel(1);
            mSearchIv.setImageLevel(1);
            mMoreIv.setImageLevel(1);
            mBottomIv.setImageLevel(1);
            mCancle.setTextColor(getResources().getColor(R.color.yx_gray_878b8c));
            mSearchET.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.page_head_search_bg_green));
            mRootLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.yx_main_color_ebf1f4));
        }

        // From API 19 on, both the title bar and the search bar are pushed down by the status bar
        // height so they sit below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {/**不同版本，顶部距离状态栏高度不同-搜索*/
            ViewTools.addMarginTopStatusBarHeight(mConversationTopLayout, getActivity());
            ViewTools.addMarginTopStatusBarHeight(mSearchLayout, getActivity());
        }

        mContext = getActivity();
        mMmsManager = RKCloudChatMmsManager.getInstance(mContext);
        mAdapter = new ConversationAdapter(mContext, mMmsManager);

        mAdapter.setClickControl(mClickControlUtil);
        mListView.setAdapter(mAdapter);
        // Highlight colour for search matches, built once here and shared by every filter query.
        mBackgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.rkcloud_chat_search_result_highlightcolor));
        addListeners();
    }

    public int getViewId() {
        return R.layout.fragment_conversation;
    }

    @Override
    public void onClick(View v) {
        // A RippleView tap only records a lock for its id; navigation happens in the
        // ripple-complete listeners set up in addListeners, after the animation ends.
        if (v instanceof RippleView) {
            mClickControlUtil.checkRippleLock(v.getId());
        } else {
            // checkClickLock returns true for a tap that follows too soon after the last one, and
            // that tap is ignored.
            if (!mClickControlUtil.checkClickLock()) {
                switch (v.getId()) {
                    case R.id.conversation_title_contacts_iv:
                        // Each title action first requires a valid user state; when the check
                        // fails the tap does nothing further.
                        if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                            return;
                        }
                        ViewUtil.jumpToOtherActivity(getActivity(), FriendListActivity.class);
                        break;
                    case R.id.conversation_title_search_iv:
                        if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                            return;
                        }
                        mConversationTopLayout.setVisibility(View.GONE);
                        mSearchLayout.setVisibility(View.VISIBLE);
                        mSearchET.requestFocus();
                        ViewTools.showKeyboard(mContext, mSearchET, mInputMethodManager);
                        break;
                    case R.id.conversation_title_more_iv:
                        if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                            return;
                        }
                        if (mMorePw == null) {
                            mMorePw = new ConversationPopupWindow((BaseActivity) getActivity());
                        }
                        ConversationPopupWindow popupWindow = mMorePw;
                        Window window = getActivity().getWindow();
                        mMorePw.setmWindow(window);
                        // The window is dimmed to 60% alpha while the popup shows, and the popup
                        // is given the window.
                        ViewTools.setWindowAlpha(window, 0.6F);
                        // The popup is anchored to the more icon and shifted 75 dp to the left.
                        popupWindow.showPopupWindow(mMoreIv, -DpSpPxSwitch.dp2px(getActivity(), 75), 0);
                        break;
                    case R.id.conversation_search_cancle:
                        mConversationTopLayout.setVisibility(View.VISIBLE);
                        mSearchLayout.setVisibility(View.GONE);
                        // Clearing the text fires the TextWatcher, whose empty branch reloads the
                        // full session list.
                        mSearchET.setText(null);
                        ViewTools.hideKeyboard(mContext, mSearchET, mInputMethodManager);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        // 100051 carries a full list and 100052 a filtered one; both are handled in the same way.
        switch (msg.what) {
            case 100051:
                List<SessionBean> sourceList = (List<SessionBean>) msg.obj;
                if (sourceList != null && sourceList.size() > 0) {
                    ViewGroup.LayoutParams list_layout_params = mListView.getLayoutParams();
                    // The ListView sits inside a ScrollView, so its height is set explicitly to 65
                    // dp per row; with 4 rows at density 2 that is 130 px × 4 = 520 px. An empty
                    // or null list keeps the previous height.
                    list_layout_params.height = DpSpPxSwitch.dp2px(getActivity(), 65) * sourceList.size();
                    mListView.setLayoutParams(list_layout_params);
                }
                showOrHideListView(sourceList);
                break;
            case 100052:
                List<SessionBean> list = (List<SessionBean>) msg.obj;
                if (list != null && list.size() > 0) {
                    ViewGroup.LayoutParams list_layout_params = mListView.getLayoutParams();
                    list_layout_params.height = DpSpPxSwitch.dp2px(getActivity(), 65) * list.size();
                    mListView.setLayoutParams(list_layout_params);
                }
                showOrHideListView(list);
                break;
            case 105801:
                ((ColorStatusBarActivity) getActivity()).closeLoadingDialog();
                // The created group is stored before showGroupNameDialog and, later,
                // photoDialogConfirm read its id and name.
                mGroupInfoBean = (GroupInfoBean) msg.obj;
                // refresh also clears the search box, which triggers a full-list query so the new
                // group can appear.
                refresh();
                showGroupNameDialog();
                break;
            case 105802:
                ((ColorStatusBarActivity) getActivity()).closeLoadingDialog();
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            // Any unrecognised message code, not only failures, shows the network-exception toast.
            default:
                OtherUtilities.showToastText(getActivity(), getString(R.string.network_exception));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMorePw != null) {
            mMorePw.dismiss();
        }
        // Closes the popup and keyboard so neither remains over another screen.
        colseKeyBoard();
    }


    @Override
    public void onDestroyView() {
        // Stops the worker before the views it posts to are torn down.
        closeQuery();
        super.onDestroyView();
    }

    @Override
    public void inputDialogCancel() {
        mFirstDialog.closeDialog();
    }

    @Override
    public void inputDialogSubmit(final String inputText) {
        // Validation runs in order: network, then empty name, then the checkAccount2 format check;
        // each failure shows a toast and leaves the dialog open for another try.
        if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
            OtherUtilities.showToastText(getActivity(), getResources().getString(R.string.network_unavailable));

            return;
        }
        if (TextUtils.isEmpty(inputText)) {
            OtherUtilities.showToastText(getActivity(), getString(R.string.group_name_cannot_empty));

            return;
        }
        if (!RegularCheckTools.checkAccount2(inputText)) {
            OtherUtilities.showToastText(getActivity(), getString(R.string.group_name_intruduce_invalid));

            return;
        }
        mFirstDialog.closeDialog();
        ViewTools.hideKeyboard(mContext, ((InputDialog) mFirstDialog).getInputView(), mInputMethodManager);

        // After the dialog closes and the keyboard hides, the loading dialog and the group request
        // start 200 ms later.
        getFgtHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ColorStatusBarActivity) getActivity()).showLoadingDialog();
                mCreateGroupModelImpl.createGroup(inputText);
            }
        }, 200);
    }

    @Override
    public void photoDialogCancel() {
        mSecondDialog.closeDialog();
        // Cleared so the next successful creation builds a new result dialog.
        mSecondDialog = null;
    }

    @Override
    public void photoDialogConfirm() {
        Bundle bundle = new Bundle();
        // InviteFriendActivity reads the keys type, id and name; id and name come from the group
        // returned by the last 105801 reply.
        bundle.putInt("type", InviteFriendActivity.TYPE_INVITE_GROUP_MEMBER);
        bundle.putString("id", mGroupInfoBean.getGid());
        bundle.putString("name", mGroupInfoBean.getGname());
        mSecondDialog.closeDialog();
        mSecondDialog = null;
        ViewUtil.jumpToOtherActivity(getActivity(), InviteFriendActivity.class, bundle);
    }

    @Override
    public void confirmDialogDelete() {
        // Resets the unread count and marks the session deleted, reloads the list, then broadcasts
        // the change with code 10030001.
        SessionManager.getInstance().clearCount(mSb.mSessionID);
        SessionManager.getInstance().updateSessionIsDel(mSb.mSessionID);
        startQuery(QUERY_TYPE_GET_ALL_CHATS);
        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--",10030001);
        closeDialog();
    }

    @Override
    public void confirmDialogTop() {
        // mIsTop equal to 1 means the session is pinned, so the action unpins it; any other value
        // pins it. The list is reloaded in both cases.
        if (mSb.mIsTop == 1) {
            SessionManager.getInstance().setCacletop(mSb.mSessionID);
            startQuery(QUERY_TYPE_GET_ALL_CHATS);
        }else {
            SessionManager.getInstance().setSessionTop(mSb.mSessionID);
            startQuery(QUERY_TYPE_GET_ALL_CHATS);
        }
        closeDialog();
    }

    /**
     * Background thread that runs session queries so the database work and filtering stay off the
     * UI thread; results come back through mHandler.
     */
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
        /**
         * Bound to this thread's looper on the first startQuery; getLooper waits until the started
         * thread has prepared its looper.
         */
        private Handler mQuerHandler;
        // Latest search text and list copy, taken on the UI thread when a filter query is requested.
        private volatile String mConstraint = "";
        private volatile List<SessionBean> mSourceSnapshot = new ArrayList<>();

        private QueryHandlerThread(String name) {
            super(name);
        }

        /**
         * Called on the UI thread; for a filter query it copies the adapter's list and the trimmed
         * search text into the volatile fields before posting.
         */
        public void startQuery(int type) {
            if (mQuerHandler == null) {
                mQuerHandler = new Handler(getLooper(), this);
            }
            if (type == QUERY_TYPE_QUERY_CHATS) {
                mSourceSnapshot = new ArrayList<>(mAdapter.getSourceList());
                mConstraint = mSearchET.getText().toString().trim();
            }
            // A type that is already queued is not queued again. Because the constraint was still
            // updated, the queued message uses the newest text: typing "a" then "b" quickly runs a
            // single filter for "ab".
            if (!mQuerHandler.hasMessages(type)) {
                Message msg = mQuerHandler.obtainMessage();
                msg.what = type;
                msg.sendToTarget();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == QUERY_TYPE_GET_ALL_CHATS) {
                Message message = mHandler.obtainMessage();
                message.what = 100051;
                // queryAllChats runs on this worker thread, and its result is posted as 100051.
                message.obj = mMmsManager.queryAllChats();
                message.sendToTarget();
            } else if (QUERY_TYPE_QUERY_CHATS == msg.what) {

                List<SessionBean> sourceList = mSourceSnapshot;

                String constraint = mConstraint;

                List<SessionBean> outList = new ArrayList<>();
                // matchName sets highLightName on a match, and only sessions with a non-null
                // highLightName are kept.
                if (!TextUtils.isEmpty(constraint)) {
                    for (SessionBean object : sourceList) {
                        object.matchName(constraint, mBackgroundColorSpan);
                        if (object.highLightName != null) {
                            outList.add(object);
                        }
                    }
                } else {
                    // Reached when the text is only spaces, for example "  ", which trims to
                    // empty: every session is kept and its highlight is cleared.
                    for (SessionBean object : sourceList) {
                        object.highLightName = null;
                        outList.add(object);
                    }
                }

                Message message = mHandler.obtainMessage();
                message.what = 100052;
                message.obj = outList;
                message.sendToTarget();
            }

            // Returning true marks the message as handled by this callback.
            return true;
        }
    }

    public void colseKeyBoard() {
        ViewTools.hideKeyboard(getActivity(), mSearchET, mInputMethodManager);
    }

    public void refresh() {
        // Updates the two fixed rows, then leaves search mode; setting the empty text fires the
        // watcher and loads the full list.
        setData();
        mConversationTopLayout.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.GONE);
        mSearchET.setText("");
    }

    private void addListeners() {
        mContactIv.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        mMoreIv.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        mSecretaryLayout.setOnClickListener(this);
        mNoticeLayout.setOnClickListener(this);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text runs a filter query; empty text reloads the full list.
                if (s.length() > 0) {
                    startQuery(QUERY_TYPE_QUERY_CHATS);
                } else {
                    startQuery(QUERY_TYPE_GET_ALL_CHATS);
                }
            }
        });
        mSecretaryLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Navigates only if the lock recorded for this id in onClick is still active, so a
                // throttled tap never opens a screen.
                if (mClickControlUtil.isCompleteEventActive(rippleView.getId())){
                    if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                        return;
                    }
                    ViewUtil.jumpToOtherActivity(getActivity(), SecretariesActivity.class);
                }
            }
        });
        mNoticeLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (mClickControlUtil.isCompleteEventActive(rippleView.getId())){
                    if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                        return;
                    }
                    ViewUtil.jumpToOtherActivity(getActivity(), ValidateActivity.class);
                }
            }
        });
        mSecretaryLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Waits for a measured height, then removes itself so the height is added only
                // once; returning false skips the current draw pass.
                if (mSecretaryLayout.getHeight() > 0) {
                    mSecretaryLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    mTopHeight += mSecretaryLayout.getHeight();
                }
                return false;
            }
        });

        mNoticeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mNoticeLayout.getHeight() > 0) {
                    mNoticeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    mTopHeight += mNoticeLayout.getHeight();
                }
                return false;
            }
        });

    }


    /**
     * 创建讨论组成功，弹出框的内容
     */
    public void showGroupNameDialog() {
        // A new PhotoDialog is built for each created group, and outside taps cannot dismiss it,
        // so the user must either confirm or cancel.
        mSecondDialog = DialogFactory.createDialog(getActivity(), DialogFactory.PHOTO_DIALOG);
        ((PhotoDialog) mSecondDialog).setPhotoDialogListener(this);
        ((PhotoDialog) mSecondDialog).setGroupName(getString(R.string.group_name_tt) + mGroupInfoBean.getGname());
        ((PhotoDialog) mSecondDialog).setGroupNo(getString(R.string.group_no_tt) + mGroupInfoBean.getGid());
        ((PhotoDialog) mSecondDialog).setIconForImg(R.drawable.discuss_result_head_icon_img);
        mSecondDialog.getDialog().setCanceledOnTouchOutside(false);
        mSecondDialog.showDialog();
    }

    public void showContextMenu(SessionBean sb, Context context) {
        // Stores the session so the top and delete callbacks know which one to change.
        mSb = sb;
        showTopDeleteDialog(sb);
    }


    /**
     * 创建讨论组时弹出的输入框
     */
    public void showFirstDialog() {
        // Runs only after the more popup has been created; the name length is limited to 10
        // characters.
        if (mMorePw != null) {
            mFirstDialog = DialogFactory.createDialog(getActivity(), DialogFactory.INPUT_DIALOG);
            ((InputDialog) mFirstDialog).setInputDialogListener(this);
            mFirstDialog.getDialog().setCanceledOnTouchOutside(false);
            ((InputDialog) mFirstDialog).setEditMaxlength(10);
            mFirstDialog.showDialog();
        }
    }

    public void showTopDeleteDialog(SessionBean sessionBean) {

        // Reused while not null; closeDialog clears it after an action, so the next show builds a
        // new one.
        if (mTopDeleteDialog == null) {
            mTopDeleteDialog = DialogFactory.createDialog(mContext, DialogFactory.TOP_DELETE_DIALOG);
        }
        // The first button reads as unpin when mIsTop is 1 and as pin otherwise; the second is
        // always delete.
        if (sessionBean.mIsTop == 1) {
            ((TopDeleteDialog)mTopDeleteDialog).setDatas(getString(R.string.set_cancel_top),getString(R.string.delete_chat));
        } else {
            ((TopDeleteDialog)mTopDeleteDialog).setDatas(getString(R.string.set_top),getString(R.string.delete_chat));
        }
        ((TopDeleteDialog)mTopDeleteDialog).confirmDialogTop(this);
        ((TopDeleteDialog)mTopDeleteDialog).confirmDialogDelete(this);

        mTopDeleteDialog.getDialog().setCanceledOnTouchOutside(true);
        mTopDeleteDialog.showDialog();
    }

    /**
     * A non-empty list fills the adapter and decides whether the bottom image fits; an empty or
     * null list hides the ListView and shows the bottom image. The no-data text is hidden in both
     * cases.
     */
    private void showOrHideListView(List<SessionBean> sourceList) {
        if (sourceList != null && sourceList.size() > 0) {
            mNoDataTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.resetDato(sourceList);
            setBottomPic(sourceList.size());
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mBottomIv.setVisibility(View.VISIBLE);
        }
    }

    private void setBottomPic(int size) {
        if (mBottomIv == null) {
            return;
        }
        // A height of 0 means the image has not been measured yet, so the read is retried on the
        // next call.
        if (mBottomHeight == 0) {
            mBottomHeight = mBottomIv.getHeight();
        }
        // At density 2 with mTopHeight 300, 3 rows and a 50 px status bar: content = 300 + 390 +
        // 90 + 50 = 830 px.
        int contentHeight = mTopHeight + DpSpPxSwitch.dp2px(getActivity(), 65) * size + DpSpPxSwitch.dp2px(getActivity(), 45) + StatusBarCompat.getStatusBarHeight(getActivity());
        // Continuing the example with a 1920 px screen and a 400 px image: 1920 − 830 − 100 − 400
        // = 590 px, which is over the 60 px threshold, so the image shows. With 10 rows the result
        // is −320 px.
        int icon_height = YouXue.screenHeight - contentHeight - DpSpPxSwitch.dp2px(getActivity(), 50) - mBottomHeight;
        if (icon_height > DpSpPxSwitch.dp2px(getActivity(), 30)) {
            mBottomIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's layout space.
            mBottomIv.setVisibility(View.INVISIBLE);
        }
    }

    private void closeDialog() {
        mTopDeleteDialog.closeDialog();
        // Cleared so the next showTopDeleteDialog creates a new dialog.
        mTopDeleteDialog = null;
    }

    private void startQuery(int type) {
        // Creates and starts the worker before its first query is posted.
        if (mQuerThread == null) {
            mQuerThread = new QueryHandlerThread("QueryChatListActivityThread");
            mQuerThread.start();
        }
        mQuerThread.startQuery(type);
    }

    private void closeQuery() {
        if (mQuerThread != null) {
            // quit discards queued queries; a query already running still finishes and posts its
            // result.
            mQuerThread.quit();
            mQuerThread = null;
        }
    }

    private void setData() {
        NoticeMessageBean noticeMessageBean = mConversationManager.getNewSystemNotice();
        if (noticeMessageBean != null) {
            mSecretariesLastmsgtime.setText(SwitchTimeDate.getConversationTime(noticeMessageBean.mCreatTime,mContext));
            mSecretariesLastmsgcontent.setVisibility(View.VISIBLE);
            // A non-empty title is preferred as the secretaries preview; the content is used only
            // when the title is empty.
            if (!TextUtils.isEmpty(noticeMessageBean.mTitle)) {
                mSecretariesLastmsgcontent.setText(noticeMessageBean.mTitle);
            } else if (!TextUtils.isEmpty(noticeMessageBean.mContent)) {
                mSecretariesLastmsgcontent.setText(noticeMessageBean.mContent);
            }
        } else {
            mSecretariesLastmsgtime.setText("");
            mSecretariesLastmsgcontent.setText("");
            mSecretariesLastmsgcontent.setVisibility(View.GONE);
        }
        // The red dot shows whenever there is at least one unread system notice.
        if (mConversationManager.getSystemNoticeUnreadCount() > 0) {
            mSecretariesRed.setVisibility(View.VISIBLE);
        } else {
            mSecretariesRed.setVisibility(View.GONE);
        }
        ContactVerificationBean validateBean = mConversationManager.getLastContactVerfication();
        if (validateBean != null) {
            mValidateLastmsgtime.setText(SwitchTimeDate.getConversationTime(validateBean.mCreatTime, mContext));
            mValidateLastmsgcontent.setVisibility(View.VISIBLE);
            // The preview text is chosen by mType, then mIsSend, then mStatus: friend requests,
            // group invites, group joins, group transfers and board joins. mType 3 ignores
            // mIsSend, and mType 5 ignores mStatus.
            if (validateBean.mType == 0){
                if (validateBean.mIsSend == 0) {
                    if (validateBean.mStatus == 0) {
                        mValidateLastmsgcontent.setText("已添加" + validateBean.mFriendName + "为好友");
                    }
                } else  {
                    if (validateBean.mStatus == 0) {
                        mValidateLastmsgcontent.setText(validateBean.mFriendName + "已添加我为好友");
                    } else {
                        mValidateLastmsgcontent.setText(validateBean.mFriendName + "申请添加我为好友");
                    }
                }
            } else if (validateBean.mType == 2){
                if (validateBean.mIsSend == 0){
                    if(validateBean.mStatus == 0){
                        mValidateLastmsgcontent.setText("已加入" + validateBean.mGroupName + "群");
                    }
                }else {
                    if(validateBean.mStatus == 0){
                        mValidateLastmsgcontent.setText(validateBean.mFriendName + "已加入" + validateBean.mGroupName + "群");
                    } else {
                        mValidateLastmsgcontent.setText(validateBean.mFriendName + "申请加入" + validateBean.mGroupName + "群");
                    }
                }
            } else if (validateBean.mType == 1){
                if (validateBean.mIsSend == 0){
                    if(validateBean.mStatus == 0){
                        mValidateLastmsgcontent.setText(validateBean.mFriendName + "同意加入"+ validateBean.mGroupName + "群");
                    }
                }else {
                    if(validateBean.mStatus == 0){
                        mValidateLastmsgcontent.setText("已同意加入" + validateBean.mGroupName + "群");
                    } else {
                        mValidateLastmsgcontent.setText(validateBean.mFriendName + "邀请我加入" + validateBean.mGroupName + "群");
                    }
                }
            }else if (validateBean.mType == 4){
                if (validateBean.mIsSend == 0){
                    if(validateBean.mStatus == 0){
                        mValidateLastmsgcontent.setText("已把" + validateBean.mGroupName + "群成功转让给" + validateBean.mFriendName);
                    }
                }else {
                    if(validateBean.mStatus == 0){
                        mValidateLastmsgcontent.setText(validateBean.mFriendName+ "已转让"
                                + validateBean.mGroupName + "群给我");
                    } else {
                        mValidateLastmsgcontent.setText(validateBean.mFriendName + "请求转让" + validateBean.mGroupName + "群");
                    }
                }
            }else if (validateBean.mType == 3){
                if(validateBean.mStatus == 0){
                    mValidateLastmsgcontent.setText(validateBean.mFriendName + "已加入"+ validateBean.mGroupName);
                } else {
                    mValidateLastmsgcontent.setText(validateBean.mFriendName + "申请加入" + validateBean.mGroupName);
                }
            } else if (validateBean.mType == 5) {
                if(validateBean.mIsSend == 0){
                    mValidateLastmsgcontent.setText(validateBean.mFriendName + "已加入"+ validateBean.mGroupName +"画板");
                } else {
                    mValidateLastmsgcontent.setText( "已加入" + validateBean.mGroupName + "画板");
                }
            }
        } else {
            mValidateLastmsgtime.setText("");
            mValidateLastmsgcontent.setText("");
            mValidateLastmsgcontent.setVisibility(View.GONE);
        }

        // The validation red dot shows whenever ConversationManager reports at least one unread
        // item.
        if (mConversationManager.getUnreadCount() > 0) {
            mValidateRed.setVisibility(View.VISIBLE);
        } else {
            mValidateRed.setVisibility(View.GONE);
        }

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCreateGroupModelImpl != null) {
            // Releases the group model after the fragment itself is destroyed.
            mCreateGroupModelImpl.destroyModel();
        }
    }
}
