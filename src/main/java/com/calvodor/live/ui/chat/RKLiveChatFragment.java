/*
 * Runs the chat input panel. It keeps a single-chat and a group-chat message list fragment in one
 * container and toggles between them, and it sends typed text, emoji and picked files through
 * whichever list is current. Several static fields are shared across instances: the edit text, the
 * emoji and attachment panels, the red dot and the keyboard flag. The call order matters: onAttach
 * creates chooseAttach, onCreateView wires the panel listeners, and onActivityCreated builds the
 * lists, initialises the views and subscribes to EventCenter topics. handleMessage shows the red
 * dot and replays any activity result that was stored while the room was not yet joined.
 */
package com.calvodor.live.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calvodor.live.R;
import com.calvodor.live.entity.RoomState;
import com.calvodor.live.foundation.chat.RKLiveCloudChatMessageManager;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.manager.RKLiveConfig;
import com.calvodor.live.ui.BaseFragment;
import com.calvodor.live.ui.RKLiveMainActivity;
import com.calvodor.live.ui.chat.widget.RKLiveChatEmojiEditText;
import com.calvodor.live.util.FragmentManagerUtil;
import com.calvodor.live.util.ImageUtil;
import com.calvodor.live.util.RKLiveLog;
import com.calvodor.live.util.ToastUtil;

/***消息编辑***/
public class RKLiveChatFragment extends BaseFragment implements Handler.Callback, View.OnClickListener, ChooseAttach.ChooseAttachListener, ChooseEmoj.ChooseEmojListener {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set from getFragmentManager in onCreateView; switchContent uses it to start a fresh
     * transaction on every switch.
     */
    private FragmentManager fm;
    private FragmentTransaction transaction;

    /**
     * Static and reassigned by initUI, so it always refers to the most recently created panel's
     * edit text.
     */
    public static RKLiveChatEmojiEditText mSmiliesEditText;
    private ImageButton mSingleGroupModelSwitch;
    private Button mSendBnt;
    private ImageView mEmojiSwitch;
    private ImageButton mAttachSwitch;

    private RKLiveChatSingleFragment singleFragment;
    private RKLiveChatGroupFragment groupFrangment;
    /**
     * The list that is showing; only switchContent assigns it, and it stays null until
     * onActivityCreated runs.
     */
    private RKLiveChatBaseFragment currentFragment;

    public static ImageView redPointImg;
    /**
     * Created once when the class loads and reused by every instance, while chooseAttach is
     * rebuilt on each onAttach.
     */
    public static ChooseEmoj chooseEmoj = new ChooseEmoj();
    public static ChooseAttach chooseAttach;

    /**
     * A pending activity result, held while the room is not JOINED and replayed by handleMessage
     * once the room is ready.
     */
    private Intent data;
    private int requestCode, resultCode;

    private View root;
    /**
     * Written by the global layout listener; switchAttachment and switchEmoji read it to decide
     * whether to hide the keyboard before opening a panel.
     */
    public static boolean isKeyBoardVisible = false;

    /**
     * The height difference from the previous layout pass, overwritten on every pass.
     */
    private int previousHeightDiffrence = 0;

    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be RKLiveMainActivity, otherwise a ClassCastException is
        // thrown; this must run before onCreateView, which calls setListener on the result.
        chooseAttach = new ChooseAttach((RKLiveMainActivity) context);
    }

    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        fm = getFragmentManager();
        chooseAttach.setListener(this);
        chooseEmoj.setListener(this);
        return inflater.inflate(R.layout.rklive_chat_layout, container, false);
    }

    public void onUnSelected() {
        // Closes the keyboard and any open emoji or attachment panel when this page stops being
        // the selected one.
        super.onUnSelected();
        hideKeyboard();
        hideAttachment();
    }

    public void onSelected() {
        super.onSelected();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        singleFragment = new RKLiveChatSingleFragment();
        groupFrangment = new RKLiveChatGroupFragment();
        // Both children start unadded. switchContent adds single hidden and adds group shown, so
        // the group list is current on start.
        this.switchContent(singleFragment, groupFrangment);

        initUI();
        initListeners();

        // Both topics are dropped again in onDestroyView, so subscribe and unsubscribe stay paired
        // with the view's lifetime.
        EventCenter.subscribe("__MESSAGE_TOPIC__", this);
        EventCenter.subscribe("__ROOM_STATE_TOPIC__", this);
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onDestroyView() {
        super.onDestroyView();

        if (null != currentFragment) {
            // Scrolls the list to its last message before the view is torn down.
            currentFragment.forceJumpListBottom();
        }
        EventCenter.unSubscribe("__ROOM_STATE_TOPIC__", this);
        EventCenter.unSubscribe("__MESSAGE_TOPIC__", this);
    }

    /**
     * Uses one transaction to hide `from` and show `to`. A fragment not yet in the container is
     * added first, so later switches only change visibility and keep each list's state.
     */
    public void switchContent(
            RKLiveChatBaseFragment from,
            RKLiveChatBaseFragment to) {
        transaction = fm.beginTransaction();

        if (!from.isAdded()) {    // 先判断是否被add过
            transaction.add(R.id.rklive_chat_singlegroup_msglist_container, from);
            transaction.hide(from); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(from);
        }

        if (!to.isAdded()) { // 先判断是否被add过
            transaction.add(R.id.rklive_chat_singlegroup_msglist_container, to).commit();
        } else {
            transaction.show(to).commit();
        }

        // Updated right away even though commit only schedules the transaction, so sends go to the
        // new list before it is shown.
        currentFragment = to;
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        RKLiveLog.i(TAG, "__onActivityResult__");
        if (null != currentFragment) {
            currentFragment.forceJumpListBottom();
        }
        // Results go to chooseAttach only once the room is JOINED; before that they are stored and
        // replayed by the 9040001 case in handleMessage.
        if (RKLiveBaseManager.getInstance().getRoomState() == RoomState.JOINED) { // 如果已经初始化成功
            if (chooseAttach != null) {
                chooseAttach.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            RKLiveLog.w(TAG, "__onActivityResult__ but not init---------------------");
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            // Only one result is kept, so a second result that arrives before the room is joined
            // replaces the first.
            this.data = data;
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) { // send msg
            // Trimming means text made only of spaces counts as empty, and the toast is shown
            // instead of a send.
            String msg = mSmiliesEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(msg)) { // 发送消息
                currentFragment.sendTextMessage(msg);
                // Clearing the text fires the TextWatcher, which hides the send button and shows
                // the attachment switch again.
                mSmiliesEditText.setText("");
            }else{
                ToastUtil.makeToast(getActivity(), getResources().getString(R.string.rklive_chat_mms_notnull));
            }
        } else if (id == R.id.textmodel_switcher) { // 切换单聊群聊模式
            switchSingleGroup();
        } else if (id == R.id.attach_switcher) { // 切换附件模式
            switchAttachment();
        } else if (id == R.id.emoji_switcher) { // 打开emoj
            switchEmoji();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClickDelete() {
        // Feeds a synthetic DEL key-down to the edit text so the emoji panel's delete acts like a
        // backspace at the cursor.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mSmiliesEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    @Override
    public void onClickEmoji(String emojStr) {
        // Null or empty emoji strings are ignored.
        if (!TextUtils.isEmpty(emojStr)) {
            mSmiliesEditText.insertIcon(emojStr);
        }
    }

    @Override
    public void clickedAlbum(String filePath) {
        RKLiveLog.i(TAG, "Album filePath = " + filePath);
        // Album and camera picks both end up as image messages on the current list.
        if (currentFragment != null) {
            currentFragment.sendImageMessage(filePath);
        }
    }

    @Override
    public void clickedCamera(String filePath) {
        RKLiveLog.i(TAG, "Camera filePath = " + filePath);
        if (currentFragment != null) {
            currentFragment.sendImageMessage(filePath);
        }
    }

    @Override
    public void onChooseFile(String filePath) {
        if (currentFragment != null) {
            currentFragment.sendFileMessage(filePath);
        }
    }

    @Override
    public boolean onHiden() {
        RKLiveLog.i(TAG, "---onHiden---");
        if (null != currentFragment) {
            currentFragment.jumpListBottomImmediately();
        }
        // Called when the attachment panel hides. It unselects the switch and jumps the list to
        // the bottom at once; returning false does not consume the hide.
        mAttachSwitch.setSelected(false);
        chooseAttach.hiden();
        return false;
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mSingleGroupModelSwitch = (ImageButton) get(R.id.textmodel_switcher);

        mSmiliesEditText = (RKLiveChatEmojiEditText) get(R.id.msgcontent);
        if (RKLiveCloudChatMessageManager.getInstance() != null) {
            // Caps input at the manager's maximum text length when the manager exists; setFilters
            // replaces any filters already set on the view.
            InputFilter inputFilter = new InputFilter.LengthFilter(RKLiveCloudChatMessageManager.getInstance().getTextMaxLength());
            mSmiliesEditText.setFilters(new InputFilter[]{inputFilter});
        }

        mSmiliesEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmiliesEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAttachment();
                    }

                }, 30);
            }
        });

        mSendBnt = (Button) get(R.id.btn_send);
        mSendBnt.setBackgroundDrawable(ImageUtil.getBgDrawable());

        mEmojiSwitch = (ImageView) get(R.id.emoji_switcher);
        mAttachSwitch = (ImageButton) get(R.id.attach_switcher);
        root = get(R.id.root);
        // Estimates the keyboard height as the root view height minus the bottom of the visible
        // window frame. For example, with a 1920 root and a visible bottom of 1100, the difference
        // is 820, which is over 100, so the keyboard counts as visible.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int heightDiffrence = root.getRootView().getHeight() - r.bottom;
                int preDiff = previousHeightDiffrence;
                previousHeightDiffrence = heightDiffrence;

                if (heightDiffrence > 100) {

                    /**
                     * depending on keyboard height
                     */
                    isKeyBoardVisible = true;
                    RKLiveLog.d(TAG, "-------------heightDifference-----------------------"+heightDiffrence);
                    // The measured height is saved under "key.input.method.height" on every layout
                    // pass where the keyboard is judged visible.
                    RKLiveConfig.getInstance(getActivity()).put("key.input.method.height", heightDiffrence);

                } else {
                    // Differences of 100 px or less, such as a navigation bar, mean the keyboard
                    // is hidden.
                    isKeyBoardVisible = false;
                }
            }
        });
        // handleMessage makes this dot visible for messages in the other conversation, and
        // switchSingleGroup hides it.
        redPointImg = (ImageView) get(R.id.red_point);
    }

    private void initListeners() {
        mSingleGroupModelSwitch.setOnClickListener(this);

        mSendBnt.setOnClickListener(this);

        mEmojiSwitch.setOnClickListener(this);
        mAttachSwitch.setOnClickListener(this);

        mSmiliesEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RKLiveLog.d(TAG, "-------------OnClickListener-----------------------");

                // The 200 ms delay lets the keyboard finish opening. It then closes any panel and
                // scrolls, and if the last item is still off screen it runs the list's
                // jumpListBootom runnable directly.
                mSmiliesEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAttachment();
                        currentFragment.jumpListBottom();
                        if (currentFragment.getListView().getLastVisiblePosition() != currentFragment.getListView().getAdapter().getCount() - 1) {
                            currentFragment.jumpListBootom.run();
                        }
                    }
                }, 200);
            }
        });

        mSmiliesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count) {
                // The send button and the attachment switch swap places: an empty box shows the
                // attachment switch, and any text shows send.
                if (TextUtils.isEmpty(s)) {
                    mSendBnt.setVisibility(View.GONE);
                    mAttachSwitch.setVisibility(View.VISIBLE);
                } else {
                    mSendBnt.setVisibility(View.VISIBLE);
                    mAttachSwitch.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 切换单聊群聊模式
     */
    private void switchSingleGroup() {
        // Flips between the two lists and sets the icon to the mode just entered. The red dot is
        // hidden even if currentFragment matched neither list.
        if (currentFragment == singleFragment) {    // 转为multi model
            this.switchContent(singleFragment, groupFrangment);
            mSingleGroupModelSwitch.setImageResource(R.drawable.rklive_chat_msgfooter_group);
        } else if (currentFragment == groupFrangment) {   // 转为single model
            this.switchContent(groupFrangment, singleFragment);
            mSingleGroupModelSwitch.setImageResource(R.drawable.rklive_chat_msgfooter_single);
        }
        redPointImg.setVisibility(View.GONE);// 切换模式隐藏小红点
    }

    /** Hide soft keyboard */
    public void hideKeyboard() {
        FragmentManagerUtil.hidenSoftInput(getActivity());
        // After 50 ms, when the keyboard has begun to close, the activity's top margin is reset to
        // 0.
        mSmiliesEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((RKLiveMainActivity) getActivity()).setMarginTop(0);
            }
        }, 50);
    }

    /**
     * Hiden attachment,true is hiden success, false is no hiden action
     */
    private boolean hideAttachment() {
        // Checks attachments before emoji and closes at most one panel. The return value tells
        // onKeyDown whether the back press was used.
        if (chooseAttach.isShow()) {
            switchAttachment();
            return true;
        }

        if (chooseEmoj.isShow()) {
            switchEmoji();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event) {
        RKLiveLog.i(TAG, "-----------------onKeyDown-----------");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // BACK is consumed only when a panel was closed; every other case falls through to
                // the default handling.
                if (hideAttachment()) {
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    /** switch attachment show mode */
    private void switchAttachment() {
        // Opening this panel hides the emoji panel first, so only one is shown at a time.
        if (!chooseAttach.isShow()) {
            if (chooseEmoj.isShow())
                chooseEmoj.hiden();

            // If the keyboard is up, it is hidden first and the panel is shown 50 ms later, below
            // the R.id.rklive_chat_tool anchor.
            if(isKeyBoardVisible){
                FragmentManagerUtil.hidenSoftInput(getActivity());
                mSmiliesEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chooseAttach.show(RKLiveChatFragment.this, (RKLiveMainActivity) getActivity(), get(R.id.rklive_chat_tool));
                    }
                }, 50);
            }else{
                chooseAttach.show(RKLiveChatFragment.this, (RKLiveMainActivity) getActivity(), get(R.id.rklive_chat_tool));
            }
        } else {
            chooseAttach.hiden();
            // After closing, the list is forced back to its bottom.
            currentFragment.forceJumpListBottom();
        }
    }

    /**switch emoj mode*/
    private void switchEmoji() {
        // Works the same as switchAttachment with the two panels swapped.
        if (!chooseEmoj.isShow()) {
            if (chooseAttach.isShow())
                chooseAttach.hiden();

            if(isKeyBoardVisible){
                FragmentManagerUtil.hidenSoftInput(getActivity());
                mSmiliesEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chooseEmoj.show(RKLiveChatFragment.this, (RKLiveMainActivity) getActivity(), get(R.id.rklive_chat_tool));
                    }
                }, 50);
            }else{
                chooseEmoj.show(RKLiveChatFragment.this, (RKLiveMainActivity) getActivity(), get(R.id.rklive_chat_tool));
            }
        } else {
            chooseEmoj.hiden();
            currentFragment.forceJumpListBottom();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 9010001: // 收到消息
                Bundle bundle = msg.getData();
                String convId = bundle.getString("key.conv.id");
                // With no current list or an empty chat id, the message is ignored.
                if (currentFragment == null || TextUtils.isEmpty(currentFragment.mChatId)) {
                    return false;
                }

                // 消息属于另外一个model
                if (!convId.equals(currentFragment.mChatId)) {
                    // A message for a conversation other than the current one lights the red dot
                    // on the mode switch.
                    redPointImg.setVisibility(View.VISIBLE);
                }
                break;
            case 9040001: // 房间初始化成功且返回图片、视频选择结果不为空
                // Replays the result stored by onActivityResult once; clearing data stops a later
                // event from sending it again.
                if (data != null && chooseAttach != null) {
                    RKLiveLog.i(TAG, "__ROOM_INIT_SUCESS__");
                    chooseAttach.onActivityResult(requestCode, resultCode, data);
                    data = null;
                }
                break;
        }
        // Returns false in every case, including the two handled ones.
        return false;
    }
}
