/*
 * Binds a list of chat messages to list rows, picking one of 17 row layouts from each message's
 * class, extension and direction, then filling in the sender name, avatar, time header, send or
 * download state and a type-specific body. getView drives the whole path: it builds or reuses a
 * row, re-finds its child views into an ItemViewBuffer, may turn stale sending or downloading
 * statuses into failed ones, and hands off to one show method per message kind. Taps on a row body
 * start attachment downloads or audio playback. Playback state lives in the mCurrPlayAudioMsg,
 * mCurrAudioDurationTV and mCurrAnimationDrawable fields, which a runnable refreshes every 500 ms
 * and which are rebound on each notifyDataSetChanged. Download and resend progress reaches rows
 * through a map from progress TextView to message serial number.
 */
package com.lornenor.whiteboard.ui.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.whiteboard.entity.Constants;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.WbFileMappingBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.system.SystemConfig;
import com.lornenor.whiteboard.ui.chat.record.PlayAudioMsgTools;
import com.lornenor.whiteboard.ui.chat.ui.BoardChatMsg;
import com.lornenor.whiteboard.ui.chat.utility.FileChatTools;
import com.lornenor.whiteboard.ui.chat.widget.RKCloudChatLongClickLinkMovementMethod;
import com.lornenor.whiteboard.ui.chat.widget.RKCloudChatNoLineClickSpan;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SDCardUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.rm.freedrawsample.R;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.VideoMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardChatMsgAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Compared against SingleChat's class to decide the single-chat-only branches in setMsgType
     * and showMsgContent.
     */
    private Class<? extends RKCloudChatBaseChat> mChatClassObj;
    /**
     * The caller's list itself is kept, not a copy made here, so rows reflect the caller's edits
     * once notifyDataSetChanged is called. Every position passed to getView, getItem and
     * getItemViewType indexes this list.
     */
    private List<RKCloudChatBaseMessage> mAllData;
    /**
     * Shared playback helper; its playing serial number decides which audio row is treated as
     * playing.
     */
    private PlayAudioMsgTools mAudioHelper;
    /**
     * Fetched once in the constructor and used for member, name, avatar, download-time and file
     * lookups. The resend path instead asks SystemConfig again at click time.
     */
    private BoardManager.BoardMsgListener mMsgListener;
    /**
     * 当前播放的Views
     */
    private TextView mCurrAudioDurationTV;
    /**
     * Animation of the playing audio row's icon. It is stopped and reset to frame 0 whenever
     * playback ends or the row is rebound to another message.
     */
    private AnimationDrawable mCurrAnimationDrawable;
    /**
     * Receives the empty messages 100104 and 100105 that setMsgType sends while rows are bound.
     */
    private Handler mUiHandler;
    /**
     * Set by setName. A value ending in "single" hides sender names on received rows, makes
     * setMsgName do nothing, and skips the file-mapping lookup in setFileMsg.
     */
    private String mType;
    /**
     * Board type 3 switches name and avatar lookup to per-board members found through mBoardId.
     */
    private int mBoardType;
    private String mBoardId;
    private BoardChatMsg mBoardChatMsg;
    /**
     * Set by showAudioMsg when it first binds the playing row, which is also when the progress
     * runnable is posted. Its duration caps the countdown shown by the runnable.
     */
    private AudioMessage mCurrPlayAudioMsg;
    /**
     * Latest serial number reported by a resend callback, passed on to the chat screen.
     */
    private String mCfmsgSerialNum;

    /**
     * Formats millisecond times as calendar days, so getView can show a time header whenever two
     * neighbouring messages fall on different days in the default time zone.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Keyed by the row's progress TextView, so a recycled row that starts a new transfer replaces
     * its old entry instead of adding a second one. The values are message serial numbers.
     */
    private Map<TextView, String> mRecordDowningTV = new HashMap<TextView, String>();
    /**
     * When false, taps on message bodies are ignored entirely.
     */
    private boolean mIsHideVoice = true;

    /**
     * Construction also fetches the shared audio helper and the board message listener, so both
     * must be available before the adapter is created.
     */
    public BoardChatMsgAdapter(BoardChatMsg imChat, Context mContext, Class<? extends RKCloudChatBaseChat> chatClassObj, List<RKCloudChatBaseMessage> chatMsgList, Handler uiHandler) {
        this.mContext = mContext;
        this.mChatClassObj = chatClassObj;
        this.mAllData = chatMsgList;
        mUiHandler = uiHandler;
        mAudioHelper = PlayAudioMsgTools.getInstance(mContext);
        mBoardChatMsg = imChat;
        mMsgListener = SystemConfig.getInstance().getBoardMsgListener();
    }

    /**
     * These fields are read by setMsgName and setMsgHeadIcon on every bind, so set them before
     * rows that depend on board naming are drawn.
     */
    public void setName(String type, int boardType, String boardId) {
        this.mType = type;
        mBoardType = boardType;
        mBoardId = boardId;
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the adapter.
     */
    private Handler mUpdatePlayTime = new Handler();

    /**
     * Refreshes the countdown of the playing audio row every 500 ms. It tears down the playing
     * state once the helper reports nothing playing or the position reaches the duration.
     */
    private Runnable mPlayProgressRunner = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(mAudioHelper.getPlayingMsgSerialNum())) {
                int maxDuration = mAudioHelper.getPlayingAudioDuration();
                int currPosition = mAudioHelper.getPlayingAudioPosition();
                if (currPosition < maxDuration) {
                    // 更新界面的播放时间和按钮等
                    if (null != mCurrAudioDurationTV) {

                        // Remaining whole seconds, rounded down. With a 5300 ms clip at position
                        // 1200 ms, 4100 / 1000.0 = 4.1 floors to 4, shown as 4". The result is
                        // then clamped between 0 and the message's own duration.
                        int displayDuration = (int) Math.floor((maxDuration - currPosition) / 1000.0);
                        if (displayDuration < 0) { // 时长不能为负数噢
                            displayDuration = 0;
                        }
                        // Keeps the countdown from ever showing more than the duration the row
                        // displayed before playback began.
                        if (displayDuration >= mCurrPlayAudioMsg.getDuration()) {
                            displayDuration = mCurrPlayAudioMsg.getDuration();
                        }
                        mCurrAudioDurationTV.setText(String.format("%d\"", displayDuration));
                    }
                    // 0.5秒后更新一下界面播放时间
                    mUpdatePlayTime.postDelayed(mPlayProgressRunner, 500);

                } else {// 播放结束
                    // The position has reached the end: stop the helper, then clear the fields and
                    // redraw so the row falls back to its idle icon.
                    mAudioHelper.stopMsgOfAudio();
                    initPlayingAudioMsgParams();
                }
            } else {
                // The helper has no playing serial number, so only the adapter-side state is
                // reset.
                initPlayingAudioMsgParams();
            }
        }
    };

    /**
     * 语音播放结束或者取消播放时，重置正在播放相关全局参数
     */
    private void initPlayingAudioMsgParams() {
        // Guarded on mCurrPlayAudioMsg, so calling this while no message is tracked neither
        // cancels the runnable nor triggers a redraw.
        if (null != mCurrPlayAudioMsg) { // 清空正在播放的语音消息
            mCurrPlayAudioMsg = null;
            mCurrAudioDurationTV = null;
            if (mCurrAnimationDrawable != null) {
                mCurrAnimationDrawable.stop();
                mCurrAnimationDrawable.selectDrawable(0);
                mCurrAnimationDrawable = null;
            }
            mUpdatePlayTime.removeCallbacks(mPlayProgressRunner);
            notifyDataSetChanged();
        }
    }

    public void setIsHideVoice(boolean isHideVoice) {
        this.mIsHideVoice = isHideVoice;
    }

    /**
     * Maps a message to one of 17 row types. Call extensions give 11 or 12, extensions starting
     * with meeting_mutlimeeting give 13 or 14, local_tipmsg gives 0, and all others fall to the
     * class-based mapping. In each pair the odd number is the sent side.
     */
    @Override
    public int getItemViewType(int position) {
        RKCloudChatBaseMessage msgObj = mAllData.get(position);
        if ("call_audio".equals(msgObj.getExtension()) || "call_video".equals(msgObj.getExtension())) {
            return (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) ? 11 : 12;
        } else if (!TextUtils.isEmpty(msgObj.getExtension()) && msgObj.getExtension().startsWith("meeting_mutlimeeting",0)) {
            return (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) ? 13 : 14;
        } else if ("local_tipmsg".equals(msgObj.getExtension())) {
            return 0;
        } else {
            return setMsgType(-1, msgObj);
        }
    }

    /**
     * Odd numbers are sent and even numbers received: text 1/2, image 3/4, audio 5/6, video 7/8,
     * file 9/10, custom 15/16, and tips 0. LocalMessage reuses the text types. A message of none
     * of these classes returns the passed-in type unchanged, which is -1 when called from
     * getItemViewType.
     */
    private int setMsgType(int type, RKCloudChatBaseMessage msgObj) {
        if (msgObj instanceof TipMessage) { // 提示消息
            type = 0;
        } else if (msgObj instanceof TextMessage) {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                type = 1;
            } else {
                type = 2;
            }
        } else if (msgObj instanceof ImageMessage) {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                type = 3;
            } else {
                type = 4;
            }
        } else if (msgObj instanceof AudioMessage) {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                type = 5;
            } else {
                type = 6;
            }
        } else if (msgObj instanceof VideoMessage) {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                type = 7;
            } else {
                type = 8;
            }
        } else if (msgObj instanceof FileMessage) {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                type = 9;
            } else {
                type = 10;
            }
        } else if (msgObj instanceof LocalMessage) { // 本地消息
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                type = 1;
            } else {
                type = 2;
            }
        } else if (msgObj instanceof CustomMessage) { // 自定义消息
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                type = 15;
            } else {
                type = 16;
            }
        }
        return type;
    }

    /**
     * Type 0 gets the standalone tip layout. Every other type gets the send or received frame,
     * with its body layout inflated into the frame's wb_layout_body container. Types 7, 8, 13 and
     * 14 have no body layout, so their body container stays empty.
     */
    private View buildItemView(int type) {
        View convertView;
        if (type == 0) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wb_rkcloud_chat_msg_item_tip, null);
        } else {
            int header = 0;
            int content = 0;

            switch (type) {
                case 1:
                case 2:
                    content = R.layout.wb_rkcloud_chat_msg_item_text_body;
                    break;
                case 3:
                case 4:
                    content = R.layout.wb_rkcloud_chat_msg_item_image_body;
                    break;
                case 5:
                case 6:
                    content = R.layout.wb_rkcloud_chat_msg_item_audio_body;
                    break;
                case 9:
                case 10:
                    content = R.layout.wb_rkcloud_chat_msg_item_file_body;
                    break;
                case 11:// 音视频电话
                case 12:
                    content = R.layout.wb_rkcloud_chat_msg_item_avcall_body;
                    break;
                case 15:// 自定义发送
                case 16:
                    content = R.layout.wb_rkcloud_chat_msg_item_card_body;
                    break;
            }
            switch (type) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                case 15:
                    header = R.layout.wb_rkcloud_chat_msg_item_send;
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                case 14:
                case 16:
                    header = R.layout.wb_rkcloud_chat_msg_item_received;
                    break;
            }
            convertView = LayoutInflater.from(mContext).inflate(header, null);
            RelativeLayout mBodyView = (RelativeLayout) convertView.findViewById(R.id.wb_layout_body);
            if (content != 0) {
                mBodyView.addView(LayoutInflater.from(mContext).inflate(content, null));
            }
        }
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RKCloudChatBaseMessage msgObj = mAllData.get(position);
        final int type = getItemViewType(position);
        final ItemViewBuffer buffer;
        // The list recycles rows per view type, as declared by getItemViewType and
        // getViewTypeCount, so a reused row already carries a buffer built for the same type.
        if (convertView == null) {
            convertView = buildItemView(type);
            buffer = new ItemViewBuffer(convertView);
            convertView.setTag(buffer);
        } else {
            buffer = (ItemViewBuffer) convertView.getTag();
        }
        // Child views are looked up again on every bind, so the buffer's fields match the current
        // row even though the buffer itself is reused.
        initView(convertView, buffer);
        // The first row always shows its time. Later rows show it only when the gap from the
        // previous message is large enough or the two fall on different days.
        if (position == 0) {
            buffer.mTimeLayout.setVisibility(View.VISIBLE);
            buffer.mTimeTV.setText(FileChatTools.getchatTime(msgObj.getMsgTime(), mContext));
        } else {
            RKCloudChatBaseMessage prevMsgObj = mAllData.get(position - 1);
            boolean longTime = false;
            // Message times are in seconds and are scaled to milliseconds here. A previous message
            // with time 0 forces the header.
            if (0 == prevMsgObj.getMsgTime() * 1000) {
                longTime = true;
            } else {
                // 要求2分钟内不显示消息发送时间
                longTime = !mSimpleDateFormat.format(msgObj.getMsgTime() * 1000).equals(mSimpleDateFormat
                        .format(prevMsgObj.getMsgTime() * 1000)) || Math.abs(msgObj.getMsgTime() * 1000 - prevMsgObj.getMsgTime() * 1000) > 2 * 60 * 1000 ? true : false;
            }
            // Example: previous at 1000 s and current at 1100 s on the same day gives a 100000 ms
            // gap, which is not over 120000, so the header is hidden. A current time of 1200 s
            // gives 200000 ms, which shows it.
            if (longTime) {
                buffer.mTimeLayout.setVisibility(View.VISIBLE);
                buffer.mTimeTV.setText(FileChatTools.getchatTime(msgObj.getMsgTime(), mContext));
            } else {
                buffer.mTimeLayout.setVisibility(View.GONE);
            }
        }
        // Tip rows show the JSON field content when the text parses as an object with that key,
        // and otherwise the raw text. Empty text hides the tip view.
        if (type == 0) {
            TextView tipTV = (TextView) convertView.findViewById(R.id.wb_msg_tip);
            String content = msgObj.getContent();
            if (!TextUtils.isEmpty(content)) {
                tipTV.setVisibility(View.VISIBLE);
                try {
                    JSONObject jo = new JSONObject(content);
                    tipTV.setText(jo.getString("content"));
                } catch (Exception e) {
                    tipTV.setText(msgObj.getContent());
                }
            } else {
                tipTV.setVisibility(View.GONE);
            }
        } else {
            // May rewrite the message's status to a failed state before the rest of the row reads
            // it. This call must therefore stay ahead of showMsgContent and the download-state
            // checks.
            setMsgType(msgObj);
            setMsgName(msgObj, buffer);
            setMsgHeadIcon(msgObj, buffer);
            // Avatar taps are consumed with no action.
            buffer.mSenderPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Reset on every bind, because recycled rows may still show the loader from an earlier
            // transfer.
            buffer.mLoadLayout.setVisibility(View.GONE);
            // Sent rows use the send bubble and hide the resend button; showMsgContent shows the
            // button again only when the send has failed.
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) { // 发送消息
                buffer.mContentBackground.setBackgroundResource(R.drawable.wb_youxue_conversation_bg_message);
                buffer.mSendBtn.setVisibility(View.GONE);
                showMsgContent(msgObj, type, buffer);
            } else if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msgObj.getDirection()) {// 接收消息
                buffer.mContentBackground.setBackgroundResource(R.drawable.wb_youxue_conversation_bg_message_receive);
                // In single chats the sender name is hidden on received rows.
                if (!TextUtils.isEmpty(mType) && mType.endsWith("single")) {
                    buffer.mNameTV.setVisibility(View.GONE);
                }
                if ((12 == type || 14 == type) && RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj.getStatus()) {

                } else if (msgObj instanceof ImageMessage || msgObj instanceof AudioMessage || msgObj instanceof VideoMessage || msgObj instanceof FileMessage) {
                    switch (msgObj.getStatus()) {
                        case RECEIVE_DOWNING:
                            buffer.mLoadLayout.setVisibility(View.GONE);
                            break;
                    }
                }
            }
            // A new listener is attached on each bind, so it captures the message, buffer and
            // position of the row as it is currently bound.
            buffer.mContentBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mIsHideVoice)
                        showClickEvent(msgObj, buffer, position);
                }
            });
            // Call rows get their icon and text from showAvMsg, and meeting rows get no body
            // content. All other types go through showOtherMsg.
            if (11 == type || 12 == type) {
                showAvMsg(convertView, msgObj);
            } else if (13 == type || 14 == type) {
            } else {
                showOtherMsg(convertView, msgObj, buffer);
            }
        }
        return convertView;
    }

    /**
     * Dispatches by message class; VideoMessage rows get no body content here.
     */
    private void showOtherMsg(View convertView, RKCloudChatBaseMessage msgObj, ItemViewBuffer buffer) {
        if (msgObj instanceof TextMessage) {
            TextMessage msg = (TextMessage) msgObj;
            showTextMsg(convertView, msg);
        } else if (msgObj instanceof ImageMessage) {
            ImageMessage msg = (ImageMessage) msgObj;
            showImageMsg(convertView, msg);
        } else if (msgObj instanceof AudioMessage) {
            AudioMessage msg = (AudioMessage) msgObj;
            showAudioMsg(convertView, msg);
        } else if (msgObj instanceof VideoMessage) {
        } else if (msgObj instanceof FileMessage) {
            FileMessage msg = (FileMessage) msgObj;
            showFileMsg(convertView, msg);
        } else if (msgObj instanceof CustomMessage) {
            setCustomMsgPars(convertView, msgObj, buffer);
        } else if (msgObj instanceof LocalMessage) {
            showLocalMsg(convertView, (LocalMessage) msgObj);
        }
    }

    /**
     * The call extension chooses audio or video icons. Sent rows use white text and received rows
     * use #343434, to contrast with the bubble backgrounds set in getView.
     */
    private void showAvMsg(View convertView, RKCloudChatBaseMessage msgObj) {
        ImageView callIcon = (ImageView) convertView.findViewById(R.id.avcall_icon);
        TextView callContent = (TextView) convertView.findViewById(R.id.call_content);
        if ("call_audio".equals(msgObj.getExtension())) {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                callIcon.setImageResource(R.mipmap.wb_rkcloud_chat_img_msg_av_audiocall_send);
                callContent.setTextColor(Color.parseColor("#ffffff"));
            } else {
                callIcon.setImageResource(R.mipmap.wb_rkcloud_chat_img_msg_av_audiocall_receive);
                callContent.setTextColor(Color.parseColor("#343434"));
            }
        } else {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                callIcon.setImageResource(R.mipmap.wb_rkcloud_chat_img_msg_av_videocall_send);
                callContent.setTextColor(Color.parseColor("#ffffff"));
            } else {
                callIcon.setImageResource(R.mipmap.wb_rkcloud_chat_img_msg_av_videocall_receive);
                callContent.setTextColor(Color.parseColor("#343434"));
            }
        }
        callContent.setText(msgObj.getContent());
    }

    /**
     * Only SEND_FAILED changes the row. It shows the resend button, whose click re-checks media
     * files, puts the row into the sending state with a 0% loader, and asks the board listener to
     * resend by serial number.
     */
    private void showMsgContent(final RKCloudChatBaseMessage msgObj, int type, final ItemViewBuffer itemBuffer) {
        switch (msgObj.getStatus()) {
            case SEND_SENDING: // 正在发送
                break;
            case SEND_FAILED: // 发送失败
                itemBuffer.mSendBtn.setVisibility(View.VISIBLE);
                itemBuffer.mSendBtn.setImageResource(R.mipmap.wb_conversation_btn_resend);
                itemBuffer.mSendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text and other non-media messages skip the file check and go straight to
                        // the resend request.
                        if (msgObj instanceof ImageMessage || msgObj instanceof AudioMessage || msgObj instanceof VideoMessage || msgObj instanceof FileMessage) {
                            String filePath = null;
                            if (msgObj instanceof ImageMessage) {
                                filePath = ((ImageMessage) msgObj).getFilePath();
                            } else if (msgObj instanceof AudioMessage) {
                                filePath = ((AudioMessage) msgObj).getFilePath();
                            } else if (msgObj instanceof VideoMessage) {
                                filePath = ((VideoMessage) msgObj).getFilePath();
                            } else if (msgObj instanceof FileMessage) {
                                filePath = ((FileMessage) msgObj).getFilePath();
                            }
                            // A missing local file stops the resend before the status is touched,
                            // so the message stays in SEND_FAILED.
                            if (filePath == null || !new File(filePath).exists()) {
                                OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_chat_unfound_resource));
                                return;
                            }
                            itemBuffer.mLoadLayout.setVisibility(View.VISIBLE);
                            itemBuffer.mLoadProgress.setText("0%");
                            msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING);
                            // Registers the loader so updateDowningProgress can show resend
                            // percentages for this serial number.
                            mRecordDowningTV.put(itemBuffer.mLoadProgress, msgObj.getMsgSerialNum());
                        }
                        // Both handled results hand the reported serial number back to the chat
                        // screen; result 100208 also forwards arg1.
                        SystemConfig.getInstance().getBoardMsgListener().reSendMms(msgObj.getMsgSerialNum(), new IBackMessage() {
                            @Override
                            public void returnMsg(Message msg) {
                                if (msg.what == 100203) {
                                    mCfmsgSerialNum = (String) msg.obj;
                                    mBoardChatMsg.sendHandlerMsg(100201, 0, mCfmsgSerialNum);
                                } else if (msg.what == 100208) {
                                    mCfmsgSerialNum = (String) msg.obj;
                                    mBoardChatMsg.sendHandlerMsg(100208, msg.arg1, mCfmsgSerialNum);
                                }
                            }
                        });
                    }
                });

                break;
            default:
                if (SingleChat.class.equals(mChatClassObj)) {
                    if ("flag_addfriend_success".equals(msgObj.getExtension())) {
                    }
                }
                break;
        }
    }

    /**
     * Runs on every bind and changes the message itself. A send still pending 120000 ms after its
     * time becomes SEND_FAILED, and a download still running 120000 ms after the listener's
     * recorded start becomes RECEIVE_DOWNFAILED. Example: a message sent at 1000 s and bound at
     * 1121000 ms has waited 121000 ms, so it is marked failed. Received rows also post 100105 for
     * the tip serial number and 100104 for the unread marker id each time they are bound.
     */
    private void setMsgType(RKCloudChatBaseMessage msgObj) {
        if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) { // 发送消息
            if (RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING == msgObj.getStatus() && System.currentTimeMillis() - (msgObj.getMsgTime() * 1000) >= 120000) { // 正在发送
                msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.SEND_FAILED);
            }
        } else if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msgObj.getDirection()) {// 接收消息
            if (msgObj.getMsgSerialNum().equals(BoardChatMsg.TIPMSG_SERIALNUM)) {
                mUiHandler.sendEmptyMessage(100105);
            }
            if (msgObj.getMsgCreasingId() == BoardChatMsg.UNREAD_LEAST_MSGID) {
                mUiHandler.sendEmptyMessage(100104);
            }
            if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING == msgObj.getStatus() && (System.currentTimeMillis() - mMsgListener.getMmsDownTime(msgObj.getMsgSerialNum())) >= 120000) { // 正在下载
                msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED);
            }
            if (SingleChat.class.equals(mChatClassObj)) {
                if (msgObj instanceof TextMessage) {
                    if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj.getStatus()) {
                    }
                }
                if (msgObj instanceof CustomMessage) { // 自定义消息，不处理
                    if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj.getStatus()) {
                    }
                }
                if (msgObj instanceof LocalMessage) { // 本地消息，不处理
                }
            }
        }

    }

    /**
     * A custom message whose JSON type is "1" is drawn as a card. Any other type hides the body,
     * avatar, name and time text. Content that fails to parse, or that lacks type, only logs the
     * exception and leaves the row as bound so far.
     */
    private void setCustomMsgPars(View convertView, RKCloudChatBaseMessage msgObj, ItemViewBuffer buffer) {
        final CustomMessage msg = (CustomMessage) msgObj;
        String content = msg.getContent();
        JSONObject jobj;
        try {
            jobj = new JSONObject(content);
            if (jobj.getString("type").equals("1")) { // 名片可见处理
                buffer.mContentBackground.setVisibility(View.VISIBLE);
                buffer.mSenderPhoto.setVisibility(View.VISIBLE);
                buffer.mTimeTV.setVisibility(View.VISIBLE);
                showCustomMsg(convertView, msg, jobj);
            } else {
                buffer.mContentBackground.setVisibility(View.GONE);
                buffer.mSenderPhoto.setVisibility(View.GONE);
                buffer.mNameTV.setVisibility(View.GONE);
                buffer.mTimeTV.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Board type 3 uses the member's thumbnail for this board, and other boards ask the listener
     * for a face path. A null sender, a missing member or an empty face path all fall back to the
     * default head image.
     */
    private void setMsgHeadIcon(RKCloudChatBaseMessage msgObj, ItemViewBuffer buffer) {
        if (msgObj.getSender() != null) {
            if (mBoardType == 3) {
                MemberBean memberBean = mMsgListener.getMemberByUserId(msgObj.getSender(), mBoardId);
                if (memberBean != null) {
                    ImageLoader.getInstance().displayHeadPhoto(buffer.mSenderPhoto, memberBean.mFaceThumbPath);
                } else {
                    ImageLoader.getInstance().displayHeadPhoto(buffer.mSenderPhoto, Constants.USER_HEAD_DEF);
                }
            } else {
                if (!TextUtils.isEmpty(mMsgListener.getUserInfoBeanByIdForFace(msgObj.getSender())))
                    ImageLoader.getInstance().displayHeadPhoto(buffer.mSenderPhoto, mMsgListener.getUserInfoBeanByIdForFace(msgObj.getSender()));
                else ImageLoader.getInstance().displayHeadPhoto(buffer.mSenderPhoto, Constants.USER_HEAD_DEF);
            }
        } else {
            ImageLoader.getInstance().displayHeadPhoto(buffer.mSenderPhoto, Constants
                    .USER_HEAD_DEF);
        }
    }

    /**
     * Board type 3 shows the member's nickname and leaves the text untouched when no member is
     * found. With no type, the listener's user name is shown as is, and single-chat types skip
     * naming. Other types hide the name, body, avatar and time when the name is empty, and show
     * all four otherwise.
     */
    private void setMsgName(RKCloudChatBaseMessage msgObj, ItemViewBuffer buffer) {
        if (mBoardType == 3) {
            MemberBean memberBean = mMsgListener.getMemberByUserId(msgObj.getSender(), mBoardId);
            if (memberBean != null) {
                buffer.mNameTV.setText(memberBean.mNickName);
            }
        } else if (TextUtils.isEmpty(mType)) {
            final String name = mMsgListener.getUserNameByUserId(msgObj.getSender());
            buffer.mNameTV.setText(name);
        } else if (mType.endsWith("single")) {

        } else {
            if (TextUtils.isEmpty(mMsgListener.getUserNameByUserId(msgObj.getSender()))) {
                buffer.mNameTV.setVisibility(View.GONE);
                buffer.mContentBackground.setVisibility(View.GONE);
                buffer.mSenderPhoto.setVisibility(View.GONE);
                buffer.mTimeTV.setVisibility(View.GONE);
            } else {
                final String name = mMsgListener.getUserNameByUserId(msgObj.getSender());
                buffer.mNameTV.setText(name);
                buffer.mNameTV.setVisibility(View.VISIBLE);
                buffer.mContentBackground.setVisibility(View.VISIBLE);
                buffer.mSenderPhoto.setVisibility(View.VISIBLE);
                buffer.mTimeTV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebinds every buffer field from the given row; a layout that lacks one of these ids leaves
     * that field null.
     */
    private void initView(View convertView, ItemViewBuffer buffer) {
        buffer.mNameTV = (TextView) convertView.findViewById(R.id.wb_sendername);
        buffer.mSenderPhoto = (SimpleDraweeView) convertView.findViewById(R.id.wb_senderphoto);
        buffer.mContentBackground = convertView.findViewById(R.id.wb_layout_body);
        buffer.mLoadLayout = (RelativeLayout) convertView.findViewById(R.id.wb_layout_download);
        buffer.mLoadProgress = (TextView) convertView.findViewById(R.id.wb_download_percent);
        buffer.mSendBtn = (ImageView) convertView.findViewById(R.id.wb_btn_resend);
        buffer.mTimeLayout = (LinearLayout) convertView.findViewById(R.id.wb_timelayout);
        buffer.mTimeTV = (TextView) convertView.findViewById(R.id.wb_msg_time);
        buffer.mTipLayout = (LinearLayout) convertView.findViewById(R.id.wb_rkcloud_chat_msg_tip_layout);
    }

    /**
     * 点击事件，聊天记录每一项点击事件
     */
    private void showClickEvent(RKCloudChatBaseMessage msgObj, final ItemViewBuffer buffer, int position) {
        // Call and image rows do nothing on tap. Received audio, video and file messages that are
        // still undownloaded or whose download failed start a download; other audio taps toggle
        // playback.
        if ("call_audio".equals(msgObj.getExtension()) || "call_video".equals(msgObj.getExtension())) {
        } else if (msgObj instanceof ImageMessage) {
        } else if (msgObj instanceof AudioMessage || msgObj instanceof VideoMessage || msgObj instanceof FileMessage) {
            if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj.getStatus() || RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED == msgObj.getStatus()) {
                // 附件未下载或下载失败时，重新下载
                if (msgObj instanceof FileMessage) {
                    return;
                }
                if (!SDCardUtil.isSDCardValid()) {
                    OtherUtilities.showToastText(mContext, "SD卡不存在，或者是容量已满或不可用。");
                    return;
                }
                // setFileMsg returns true when it has handled the tap itself or has found nothing
                // to download.
                if (setFileMsg(msgObj)) {
                    return;
                }
                // The loader stays hidden here. Its text is reset to 0% and the row is registered
                // below, so later 100208 callbacks can update it.
                buffer.mLoadLayout.setVisibility(View.GONE);
                buffer.mLoadProgress.setText("0%");
                msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING);
                // Callback results: 100209 passes file data to the chat screen, 100107 syncs the
                // content for the given serial number, and 100208 updates the percentage of the
                // row registered for that serial number.
                mMsgListener.downAttach(msgObj.getMsgSerialNum(), new IBackMessage() {
                    @Override
                    public void returnMsg(Message msg) {
                        if (msg.what == 100209) {
                            mBoardChatMsg.setFileData(msg);
                        } else if (msg.what == 100107) {
                            mBoardChatMsg.syncMsgContent((String) msg.obj);
                        } else if (msg.what == 100208) {
                            String serialNum = (String) msg.obj;
                            if (!TextUtils.isEmpty(serialNum)) {
                                updateDowningProgress(serialNum, msg.arg1);
                            }
                        }
                    }
                });
                mRecordDowningTV.put(buffer.mLoadProgress, msgObj.getMsgSerialNum());
                if (msgObj instanceof AudioMessage) {
                    mBoardChatMsg.LAST_AUDIO_SERIALNUM = msgObj.getMsgSerialNum();
                }
            } else if (msgObj instanceof AudioMessage) {
                final AudioMessage audioMessage = (AudioMessage) msgObj;
                // Playback needs the local file; a missing file shows a toast and leaves the
                // playing state untouched.
                if (!new File(audioMessage.getFilePath()).exists()) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_chat_unfound_resource));
                    return;
                }
                // Tapping the message that is playing stops it and clears all playing state at
                // once, including the chat screen's last audio serial number.
                if (msgObj.getMsgSerialNum().equals(mAudioHelper.getPlayingMsgSerialNum())) {// 当前语音消息
                    mAudioHelper.stopMsgOfAudio();
                    mCurrPlayAudioMsg = null;
                    mCurrAudioDurationTV = null;
                    if (null != mCurrAnimationDrawable) {
                        mCurrAnimationDrawable.stop();
                        mCurrAnimationDrawable.selectDrawable(0);
                        mCurrAnimationDrawable = null;
                    }
                    mUpdatePlayTime.removeCallbacks(mPlayProgressRunner);
                    mBoardChatMsg.LAST_AUDIO_SERIALNUM = null;
                } else { // 其他语音正在播放 或者 没有其他语音播放
                    // Stops any other clip first. Clearing mCurrPlayAudioMsg lets the next bind of
                    // the new playing row post the progress runnable. The old row's animation is
                    // reset by showAudioMsg when the redraw rebinds that row with a serial number
                    // that is no longer playing.
                    mAudioHelper.stopMsgOfAudio(); // 先不管是否有其他语音播放
                    mCurrPlayAudioMsg = null;
                    mCurrAudioDurationTV = null;
                    String path = audioMessage.getFilePath();
                    mAudioHelper.playMsgOfAudio(msgObj.getMsgSerialNum(), path, null);
                    mBoardChatMsg.LAST_AUDIO_SERIALNUM = msgObj.getMsgSerialNum();
                }
                // Redraws so showAudioMsg can bind or unbind the playing row's animation and
                // countdown.
                notifyDataSetChanged();
            }
        } else if (msgObj instanceof CustomMessage) {

        }
    }

    /**
     * Acts only on file messages outside single chats for which the listener has a mapping. An
     * empty server path returns true with nothing done. A copy already under the listener's
     * download folder is opened locally with its extension, also returning true. Every other case
     * returns false, so the caller starts a download.
     */
    private boolean setFileMsg(RKCloudChatBaseMessage msgObj) {
        if (mMsgListener != null && msgObj instanceof FileMessage && !mType.endsWith("single")) {
            WbFileMappingBean fileMappingBean = mMsgListener.getFilePathByMsgId(msgObj.getMsgSerialNum());
            if (fileMappingBean != null) {
                if (TextUtils.isEmpty(fileMappingBean.mServerpath)) {
                    return true;
                } else {
                    // The local name is built by FileChatTools from the mapped file name and its
                    // count.
                    String fileName = FileChatTools.getFinalNameOfAttr(fileMappingBean.mFilename, fileMappingBean.mCount);
                    String filePath = mMsgListener.getDownload() + fileName;
                    if (new File(filePath).exists()) {
                        String suffix = FileUtil.getExtensionName(filePath);
                        mMsgListener.localOpenFile(mContext, filePath, TextUtils.isEmpty(suffix) ? null : suffix);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param serialNum 文件的序列号
     * @param percent   下载文件的百分比
     * @descrit 显示文件下载的百分比
     */
    public void updateDowningProgress(String serialNum, int percent) {
        // Only the first matching TextView is updated; the method returns right after it, so any
        // other row mapped to the same serial number is left unchanged.
        for (TextView item : mRecordDowningTV.keySet()) {
            if (serialNum.equals(mRecordDowningTV.get(item))) {
                item.setText(percent + "%");
                return;
            }
        }
    }

    /**
     * 移除该序列号对应的下载进度记录。
     *
     * @param serialNum 文件序列号
     */
    public void removeDowningProgress(String serialNum) {
        // Returning right after remove ends the loop, so the key set is never iterated again after
        // it has changed.
        for (TextView item : mRecordDowningTV.keySet()) {
            if (serialNum.equals(mRecordDowningTV.get(item))) {
                mRecordDowningTV.remove(item);
                return;
            }
        }
    }

    /**
     * Received text is dark and sent text white, to contrast with the bubble. The long-click
     * listener returns false, so long presses are not consumed here.
     */
    private void showTextMsg(View convertView, TextMessage msg) {
        final TextView textContent = (TextView) convertView.findViewById(R.id.wb_txt_content);
        if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msg.getDirection()) {// 接收消息
            textContent.setTextColor(Color.parseColor("#343434"));
        } else {
            textContent.setTextColor(Color.parseColor("#ffffff"));
        }
        textContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        SpannableString spannableString = new SpannableString(FileChatTools.parseMsgFace(mContext, msg.getContent(), 0, 2));
        new RKCloudChatNoLineClickSpan(spannableString);
        textContent.setText(spannableString);
        // Setting the movement method and making the view clickable lets spans in the text respond
        // to touches.
        textContent.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
        textContent.setClickable(true);
    }

    private void showImageMsg(View convertView, ImageMessage msg) {
        final SimpleDraweeView imgContent = (SimpleDraweeView) convertView.findViewById(R.id.wb_img_src);
        String newPath = "";
        if (!TextUtils.isEmpty(msg.getThumbPath()) && new File(msg.getThumbPath()).exists()) {
            newPath = msg.getThumbPath();
        } else if (!TextUtils.isEmpty(msg.getFilePath()) && new File(msg.getFilePath()).exists()) {
            newPath = msg.getFilePath();
        }
        if (!TextUtils.isEmpty(newPath)) {
            if (!newPath.contains("http://") && !newPath.contains("https://")) {
                newPath = "file://" + newPath;
            }
        }
        ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
        // Landscape images get a 150 by 100 dp box, and all others get 100 by 150 dp. Square
        // images, with equal width and height, take the else branch.
        if (msg.mImageWidth > msg.mImageHeight) { // 宽大于高时
            layoutParams.height = (int) DpSpPxSwitch.dp2px(
                    mContext, 100);
            layoutParams.width = (int) DpSpPxSwitch.dp2px(mContext, 150);
        } else {
            layoutParams.width = (int) DpSpPxSwitch.dp2px(
                    mContext, 100);
            layoutParams.height = (int) DpSpPxSwitch.dp2px(mContext, 150);
        }
        // With no local file found, the chat screen is asked to query with argument 1, and the
        // loader still receives the empty path.
        if (TextUtils.isEmpty(newPath)) {
            mBoardChatMsg.startQuery(1);
        }
        imgContent.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(imgContent, newPath);
    }

    /**
     * Binding the playing message starts its animation and, if no message is tracked yet, starts
     * the progress runnable. Binding any other message stops this row's animation and drops the
     * global references to this row's views, since those views may have belonged to the playing
     * message before they were recycled.
     */
    private void showAudioMsg(View convertView, AudioMessage msg) {
        final ImageView audioImgView = (ImageView) convertView.findViewById(R.id.wb_audio_playicon);
        final TextView audioDuration = (TextView) convertView.findViewById(R.id.wb_audio_duration);
        if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
            audioImgView.setImageResource(R.drawable.wb_rkcloud_chat_msg_audio_send_playing);
            audioDuration.setTextColor(Color.parseColor("#ffffff"));
        } else {
            audioImgView.setImageResource(R.drawable.wb_rkcloud_chat_msg_audio_received_playing);
            audioDuration.setTextColor(Color.parseColor("#343434"));
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) audioImgView.getDrawable();
        // Shows the full duration, such as 7" for a 7-second clip; while the clip plays, the
        // progress runnable overwrites it with the countdown.
        audioDuration.setText(String.format("%d\"", msg.getDuration()));
        if (msg.getMsgSerialNum().equals(mAudioHelper.getPlayingMsgSerialNum())) { // 当前消息正在播放
            if (mCurrPlayAudioMsg == null) {
                mCurrPlayAudioMsg = msg;
                mUpdatePlayTime.post(mPlayProgressRunner);
            }
            mCurrAudioDurationTV = audioDuration;
            mCurrAnimationDrawable = animationDrawable;
            mCurrAnimationDrawable.start();
        } else {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
            if (audioDuration == mCurrAudioDurationTV) {
                mCurrAudioDurationTV = null;
            }
            if (animationDrawable == mCurrAnimationDrawable) {
                mCurrAnimationDrawable = null;
            }
        }
    }

    /**
     * Sent files use white text and the send icon, and received ones use grey text and the record
     * icon. The size text comes from FileUtil's formatter.
     */
    private void showFileMsg(View convertView, FileMessage msg) {
        TextView fileName = (TextView) convertView.findViewById(R.id.file_name);
        TextView fileSize = (TextView) convertView.findViewById(R.id.file_size);
        final ImageView fileIcon = (ImageView) convertView.findViewById(R.id.file_id);
        if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {// 发送消息
            fileIcon.setImageResource(R.mipmap.wb_youxue_sendfile);
            fileSize.setTextColor(Color.parseColor("#ffffff"));
            fileName.setTextColor(Color.parseColor("#ffffff"));
        } else {// 接收消息
            fileIcon.setImageResource(R.mipmap.wb_youxue_recordfile);
            fileSize.setTextColor(Color.parseColor("#ff787878"));
            fileName.setTextColor(Color.parseColor("#ff787878"));
        }
        fileName.setText(msg.getFileName());
        fileSize.setText(FileUtil.formatFileSizeString(msg.getFileSize()));
    }

    /**
     * Reads optional JSON fields, which default to empty strings or 0 when missing. An absent
     * cusmsgtype therefore reaches the default branch and keeps the placeholder name and the
     * outdated-version subtitle.
     */
    private void showCustomMsg(View convertView, CustomMessage msg, JSONObject jobj) {
        final SimpleDraweeView userIcon = (SimpleDraweeView) convertView.findViewById(R.id.yx_fgt_conversation_cardimg__iv);
        RoundingParams roundingParams = userIcon.getHierarchy().getRoundingParams();
        final TextView userName = (TextView) convertView.findViewById(R.id.yx_fgt_conversation_cardname__tx);
        final TextView userPhone = (TextView) convertView.findViewById(R.id.yx_fgt_conversation_card__tx);
        final TextView note = (TextView) convertView.findViewById(R.id.wx_conversation_card_note_tx);
        String contactname = jobj.optString("contactname");
        String contactid = jobj.optString("contactid");
        String avatarpath = jobj.optString("avatarpath");
        String type = jobj.optString("type");
        String sz = jobj.optString("sz");
        String exname = jobj.optString("exname");
        String src = jobj.optString("src");
        int cusmsgtype = jobj.optInt("cusmsgtype");

        boolean isShowNote = false;
        String nameStr = "名称";
        String phoneStr = "您当前版本过低,无法查看";
        String noteStr = null;

        // Each case sets the title, subtitle and avatar source. Cases 4, 7 and 8 also show a note
        // line, and case 5 does so only for src zhsz.
        switch (cusmsgtype) {
            case 1: // 个人名片
                avatarpath = getphth(avatarpath);
                nameStr = contactname;
                phoneStr = "个人名片";
                break;
            case 2: // 群名片
                avatarpath = Constants.GROUP_HEAD_DEF;
                nameStr = contactname;
                phoneStr = "群名片";
                break;
            case 3:
                if (TextUtils.isEmpty(avatarpath)) {
                    avatarpath = Constants.MYPHOTO_HEAD_DEF;
                }
                nameStr = contactname;
                phoneStr = "分享相册";
                break;
            case 4: {// 资源分享
                isShowNote = true;
                nameStr = contactname;
                phoneStr = "资源分享";
                // avatarpath is read here as comma-separated text. The first part becomes the note
                // when sz is empty, and the second part picks the icon when exname is empty.
                // Example: "report,pdf" with empty sz and exname gives the note report and the
                // icon for the suffix pdf.
                String splits[] = avatarpath.split(",");
                if (TextUtils.isEmpty(sz)) {
                    noteStr = splits[0];
                } else {
                    noteStr = sz;
                }
                if (!TextUtils.isEmpty(exname)) {// 后缀存在
                    avatarpath = "res://com.lornenor.education.microlearning/" + FileChatTools.getFileIconBySuffix(exname);
                } else {
                    avatarpath = "res://com.lornenor.education.microlearning/" + FileChatTools.getFileIconBySuffix(splits.length > 1 ? splits[1] : "");
                }
                break;
            }
            case 5: // 视频资源分享
                nameStr = contactname;
                phoneStr = "视频资源分享";
                // For src zhsz, sz is parsed as an integer and turned into text by
                // switchDuration2Str, with an empty sz treated as 0.
                if ("zhsz".equals(src)) {
                    int time = 0;
                    if (!TextUtils.isEmpty(sz)) {
                        time = Integer.parseInt(sz);
                    }
                    sz = FileChatTools.switchDuration2Str(time);
                    isShowNote = true;
                    noteStr = sz;
                }
                avatarpath = Constants.RES_VIDEO_HEAD_DEF;
                break;
            case 6:
                nameStr = contactname;
                phoneStr = "文本资源分享";
                // src is never null here, because optString returns an empty string for missing
                // keys.
                if (src.equals("bkhb")) {
                    avatarpath = Constants.RES_PROFORMA_HEAD_DEF;
                } else {
                    avatarpath = Constants.RES_ARTICLE_HEAD_DEF;
                }

                break;
            case 7: // 微课分享
                // The value is read again with optInt, so a missing or non-numeric sz becomes 0
                // before formatting.
                sz = FileChatTools.switchDuration2Str(jobj.optInt("sz"));
                nameStr = contactname;
                phoneStr = "微课分享";
                isShowNote = true;
                noteStr = sz;
                avatarpath = Constants.RES_VIDEO_HEAD_DEF;
                break;
            case 8:
                nameStr = contactname;
                phoneStr = "画板分享";
                // sz is formatted into the drawing string resource and then shown as the note.
                sz = mContext.getString(R.string.hb_conversation_drawing_str, sz);
                isShowNote = true;
                noteStr = sz;
                if (TextUtils.isEmpty(avatarpath)) {
                    avatarpath = Constants.RES_DRAWING_HEAD_DEF;
                }
                break;
            default:
                avatarpath = Constants.RES_DEF_HEAD_DEF;
                break;
        }
        userName.setText(nameStr);
        userPhone.setText(phoneStr);
        // Person, group and album cards get a circular avatar, and all other kinds clear the
        // circle flag.
        if (cusmsgtype == 1 || cusmsgtype == 2 || cusmsgtype == 3) {
            roundingParams.setRoundAsCircle(true);
        } else {
            roundingParams.setRoundAsCircle(false);
        }
        if (isShowNote) {
            note.setVisibility(View.VISIBLE);
            note.setText(noteStr);
        } else {
            note.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(userIcon, avatarpath);
    }

    /**
     * LocalMessage rows use the text body layout, so the text content id is present.
     */
    private void showLocalMsg(View convertView, LocalMessage msg) {
        TextView localMsgText = (TextView) convertView.findViewById(R.id.wb_txt_content);
        localMsgText.setText(msg.getContent());
    }

    /**
     * Returns the listener's face URL for the split path, or an empty string when the path cannot
     * be split.
     */
    private String getphth(String avatarpath) {
        String[] temppaths = FileChatTools.splitPathForImgPath(avatarpath);
        if (temppaths != null) {
            String path = mMsgListener.getFaceUrl(temppaths);
            return path;
        } else {
            return "";
        }
    }

    /**
     * Per-row holder stored as the row tag. initView refills its fields on each bind, and the
     * bind, click and resend code of that row reads them.
     */
    private class ItemViewBuffer {
        private LinearLayout mTipLayout;
        private View mContentBackground;
        private SimpleDraweeView mSenderPhoto;
        private View mRootView;
        private TextView mNameTV;
        private RelativeLayout mLoadLayout;
        private TextView mLoadProgress;
        private ImageView mSendBtn;
        private LinearLayout mTimeLayout;
        private TextView mTimeTV;

        ItemViewBuffer(View view) {
            mRootView = view;
        }
    }

    @Override
    public int getCount() {
        return mAllData.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type number, 16, because the list expects every view type to lie
        // between 0 and this count minus one.
        return 17;
    }
}
