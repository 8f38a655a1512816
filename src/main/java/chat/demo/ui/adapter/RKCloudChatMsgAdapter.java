/*
 * Binds one conversation's chat messages to ListView rows and handles taps on those rows.
 * getItemViewType sorts each message into one of 17 row types, first by its extension string and
 * then by its class and direction. buildItemView inflates a sent or received bubble with a content
 * layout for that type, and getView refreshes the status, sender name, avatar and timestamp header
 * before a per-type show method fills the content. Taps go through showClickEvent to redial calls,
 * view images, download attachments, play voice notes, open files or open custom cards. A
 * repeating runnable, showAudioMsg and showClickEvent share the voice playback state, and transfer
 * progress is tracked through a map from progress TextView to message serial number.
 */
package chat.demo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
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

import av.demo.manager.RKCloudAVDemoManager;

import chat.demo.manager.RKCloudChatMmsManager;
import chat.demo.ui.RKCloudChatMsgActivity;
import chat.demo.ui.RKCloudChatViewImagesActivity;
import chat.demo.ui.widget.RKCloudChatLongClickLinkMovementMethod;
import chat.demo.ui.widget.RKCloudChatNoLineClickSpan;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.appres.AppRes;
import com.lornenor.appres.utils.JsonUtils;
import com.lornenor.appres.utils.ResUtils;
import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.db.dao.WhiteBoardDao;
import com.lornenor.education.excellentlearning.db.dao.WhiteBoardMemberDao;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.UploadFileOfClassGroupParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.UploadFileOfClassGroupModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.GroupInfoActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.photo.AlbumDetailsActivity;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.PlayAudioMsgTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.whiteboard.entity.BoardDrawMsgBean;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.ui.PlaybackActivity;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SDCardUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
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
import com.lornenor.education.excellentlearning.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message list is the caller's own List, read directly on every getCount, getItem and getView
 * call, so the caller must call notifyDataSetChanged after changing it. Child view lookups and
 * click listeners are redone on every bind. Several binding helpers also change a message's status
 * or send notifications as a side effect of being drawn.
 */
public class RKCloudChatMsgAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and never copied here, so positions always index the caller's current
     * contents.
     */
    private List<RKCloudChatBaseMessage> mAllData;
    /**
     * Set only by upload, so getMsgobj returns null until a failed group file has been resent.
     */
    private RKCloudChatBaseMessage mMsgObj;
    /**
     * Compared with SingleChat.class to decide whether read receipts are sent and whether sent
     * messages show a status text.
     */
    private Class<? extends RKCloudChatBaseChat> mChatClassObj;
    /**
     * Voice note whose remaining time the runnable is counting down, or null when nothing is
     * tracked. showAudioMsg sets it, and initPlayingAudioMsgParams and the play toggle in
     * showClickEvent clear it.
     */
    private AudioMessage mCurrPlayAudioMsg;
    private String mName;//名字
    private String mType;//类型
    /**
     * Animation on the row that currently shows the playing message; it is stopped and reset to
     * frame 0 when playback ends.
     */
    private AnimationDrawable mCurrAnimationDrawable;
    /**
     * Duration label on that same row, which the runnable rewrites with the seconds left.
     * showAudioMsg releases it when its row is recycled for another message.
     */
    private TextView mCurrAudioDurationTV;
    private RKCloudChatMmsManager mMmsManager;
    private PlayAudioMsgTools mAudioHelper;
    /**
     * Formats epoch milliseconds as a local calendar day, so getView can test whether two messages
     * fall on the same date.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Keys are progress labels and values are message serial numbers. Because the key is the
     * TextView, a recycled row's label is remapped to its newest message, so each label reports
     * progress for at most one message.
     */
    private Map<TextView, String> mRecordDowningTV = new HashMap<>();
    /**
     * When false, taps on a bubble or on a sender avatar do nothing; long presses still open the
     * context menu.
     */
    private boolean mIsHideVoice = true;
    /**
     * Receives the codes 100104 and 100105 from setMsgType and is also handed to the upload model
     * for its results.
     */
    private Handler mUiHandler;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * adapter. The runnable below touches views, so that thread must be the UI thread.
     */
    private Handler mUpdatePlayTime = new Handler();
    private CheckUserPermission mCheckPermissions;
    /**
     * While audio plays, re-posts itself every 500 ms to show the seconds left. It clears the play
     * state once the player reports no playing serial or reaches the end.
     */
    private Runnable mPlayProgressRunner = new Runnable() {

        @Override
        public void run() {
            // An empty playing serial means playback has already stopped, so the tracked row is
            // reset and the loop ends without re-posting.
            if (TextUtils.isEmpty(mAudioHelper.getPlayingMsgSerialNum())) {
                initPlayingAudioMsgParams();
            } else {
                int duration = mAudioHelper.getPlayingAudioDuration();//获取音频长度
                int nowposition = mAudioHelper.getPlayingAudioPosition();//获取当前播放的长度
                if (nowposition < duration) {
                    if (mCurrAudioDurationTV != null) {
                        // Remaining milliseconds are floored to whole seconds and clamped between
                        // 0 and the message's stored duration. Example: a duration of 5000 ms at
                        // position 1700 ms leaves 3300 ms, floor(3.3) = 3, shown as 3". If the
                        // player reports a longer clip than the message states, the clamp keeps
                        // the label from showing more than the stored value.
                        int remain = duration - nowposition;
                        int durationSec = (int) Math.floor(remain / 1000d);
                        if (durationSec < 0) {
                            durationSec = 0;
                        }
                        if (durationSec >= mCurrPlayAudioMsg.getDuration()) {
                            durationSec = mCurrPlayAudioMsg.getDuration();
                        }
                        mCurrAudioDurationTV.setText(String.format("%d\"", durationSec));
                    }
                    // Re-posts only while playback is still inside the clip. When no visible row
                    // holds the label, the text update is skipped but the loop continues.
                    mUpdatePlayTime.postDelayed(mPlayProgressRunner, 500);
                } else {
                    // 播放已结束
                    mAudioHelper.stopMsgOfAudio();
                    // At or past the end, the player is stopped and the tracked state is cleared.
                    // The refresh that follows rebinds the row, so it shows its full duration
                    // again.
                    initPlayingAudioMsgParams();
                }
            }
        }
    };

    /**
     * Takes the message list by reference and a UI handler for status codes. The media manager and
     * audio player are shared instances obtained from a static context, not from the context
     * passed in.
     */
    public RKCloudChatMsgAdapter(Context context, Class<? extends RKCloudChatBaseChat> chatClassObj,
                                 List<RKCloudChatBaseMessage> allData, Handler uiHandler) {
        mContext = context;
        mChatClassObj = chatClassObj;
        mAllData = allData;
        mUiHandler = uiHandler;
        mMmsManager = RKCloudChatMmsManager.getInstance(YouXue.context);
        mAudioHelper = PlayAudioMsgTools.getInstance(YouXue.context);
        mCheckPermissions=new CheckUserPermission(mContext, "com.lornenor.education.excellentlearning",false);
    }

    /**
     * 设置用户或群名称
     *
     * @param name
     * @param type
     */
    public void setName(String name, String type) {
        // mType is tested with equals or endsWith "single" to tell one-to-one chats from groups,
        // and mName is passed to isClassSession. While both are null, setMsgName shows every
        // sender name and failed group file resends skip upload.
        this.mName = name;
        this.mType = type;
    }


    /**
     * 返回消息对象
     *
     * @return
     */
    public RKCloudChatBaseMessage getMsgobj() {
        return mMsgObj;
    }

    /**
     * Acts only when a message is tracked, so calls after the first do nothing and don't trigger
     * extra list refreshes.
     */
    private void initPlayingAudioMsgParams() {
        if (mCurrPlayAudioMsg != null) {
            mCurrPlayAudioMsg = null;
            mCurrAudioDurationTV = null;
            if (mCurrAnimationDrawable != null) {
                mCurrAnimationDrawable.stop();
                mCurrAnimationDrawable.selectDrawable(0);
                mCurrAnimationDrawable = null;
            }
            // Dropping the pending post stops the countdown. notifyDataSetChanged then rebinds the
            // rows so none keeps a running animation.
            mUpdatePlayTime.removeCallbacks(mPlayProgressRunner);
            notifyDataSetChanged();
        }
    }

    /**
     * Read when a tap happens, not when a row is bound, so a change takes effect without redrawing
     * the list.
     */
    public void setIsHideVoice(boolean isHideVoice) {
        this.mIsHideVoice = isHideVoice;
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
        // Positions double as ids, so an id changes whenever messages are inserted above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest value getItemViewType returns; the types run from 0 to
        // 16. A message that matches no branch gets -1, which ListView treats as an ignored type
        // and does not recycle.
        return 17;
    }

    @Override
    public int getItemViewType(int position) {
        RKCloudChatBaseMessage msg = mAllData.get(position);
        int msgType = -1;
        // Extension strings are checked before the message class, so a call record gets type 11 or
        // 12 whatever class carries it. Odd numbers are sent rows, even numbers are received rows,
        // and 0 is the shared tip row.
        if ("call_audio".equals(msg.getExtension()) || "call_video".equals(msg.getExtension())) {
            // 音视频
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
                msgType = 11;
            } else {
                msgType = 12;
            }
        } else if (!TextUtils.isEmpty(msg.getExtension()) && msg.getExtension().startsWith("meeting_mutlimeeting", 0)) {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
                msgType = 13;
            } else {
                msgType = 14;
            }
        } else if ("local_tipmsg".equals(msg.getExtension())) {
            msgType = 0;
        } else {
            msgType = setMsgType(msgType, msg);
        }
        return msgType;
    }

    /**
     * Falls back on the message class. When no instanceof test matches, the incoming msgType (-1
     * from the caller) is returned unchanged.
     */
    private int setMsgType(int msgType, RKCloudChatBaseMessage msg) {
        if (msg instanceof TipMessage) {
            msgType = 0;
        } else if (msg instanceof TextMessage) {
            // 文本
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
                msgType = 1;
            } else {
                msgType = 2;
            }
        } else if (msg instanceof ImageMessage) {
            // 图片
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
                msgType = 3;
            } else {
                msgType = 4;
            }
        } else if (msg instanceof AudioMessage) {
            // 音频
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
                msgType = 5;
            } else {
                msgType = 6;
            }
        } else if (msg instanceof VideoMessage) {
            // 视频
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
                msgType = 7;
            } else {
                msgType = 8;
            }
        } else if (msg instanceof FileMessage) {
            // 文件
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
                msgType = 9;
            } else {
                msgType = 10;
            }
        } else if (msg instanceof LocalMessage) {
            // Local messages reuse text types 1 and 2, so they get the text layout and
            // showLocalMsg can fill its msg_content view.
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
                msgType = 1;
            } else {
                msgType = 2;
            }
        } else if (msg instanceof CustomMessage) {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msg.getDirection()) {
                msgType = 15;
            } else {
                msgType = 16;
            }
        }
        return msgType;
    }

    /**
     * Types 7 and 8 (video) have no content layout in the first switch, so msgItemLayoutId stays 0
     * and the bubble is left without content; a -1 type reaches the background inflate with id 0.
     */
    private View buildItemView(int msgType) {
        View mView;
        // Type 0 uses a standalone tip layout. Every other type inflates a sent or received bubble
        // frame, chosen by parity, and adds the type's content layout into the frame's
        // ycown_conent container when the type has one.
        if (msgType == 0) {
            mView = LayoutInflater.from(mContext).inflate(2131427692, null);
        } else {
            int msgItemLayoutId = 0;
            switch (msgType) {
                case 1:
                case 2:
                    msgItemLayoutId = 2131427690;
                    break;
                case 3:
                case 4:
                    msgItemLayoutId = 2131427686;
                    break;
                case 5:
                case 6:
                    msgItemLayoutId = 2131427682;
                    break;
                case 9:
                case 10:
                    msgItemLayoutId = 2131427685;
                    break;
                case 11:
                case 12:
                    msgItemLayoutId = 2131427683;
                    break;
                case 13:
                case 14:
                    msgItemLayoutId = 2131427687;
                    break;
                case 15:
                case 16:
                    msgItemLayoutId = 2131427684;
                    break;
                default:
                    break;
            }

            int bgLayoutId = 0;
            switch (msgType) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                case 15:
                    bgLayoutId = 2131427689;
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                case 14:
                case 16:
                    bgLayoutId = 2131427688;
                    break;
                default:
                    break;
            }

            // Inflated with a null parent, so the frame's root layout params are not applied here;
            // the ListView assigns its own when it adds the row.
            mView = LayoutInflater.from(mContext).inflate(bgLayoutId, null);
            RelativeLayout msgLayout = (RelativeLayout) mView.findViewById(R.id.ycown_conent);
            if (msgItemLayoutId != 0) {
                msgLayout.addView(LayoutInflater.from(mContext).inflate(msgItemLayoutId, null));
            }
        }
        return mView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        ItemViewBuffer mMemberBuffer;
        final RKCloudChatBaseMessage msgObj = mAllData.get(position);
        // The type decides the layout family. ListView only hands back convertViews of the same
        // type, so a recycled view already has the right frame and content.
        int MsgLayoutType = getItemViewType(position);
        if (convertView == null) {
            mView = buildItemView(MsgLayoutType);
            mMemberBuffer = new ItemViewBuffer(mView);
            mView.setTag(mMemberBuffer);
        } else {
            // A reused row still carries the holder that was attached as its tag when it was first
            // built.
            mView = convertView;
            mMemberBuffer = (ItemViewBuffer) mView.getTag();
        }

        // Child views are looked up again on every bind, so the holder fields always point into
        // this row even though the constructor never fills them.
        initView(mView, mMemberBuffer);
        // The first row always shows its timestamp header.
        if (position == 0) {
            mMemberBuffer.mTimeLayout.setVisibility(View.VISIBLE);
            mMemberBuffer.mTimeTV.setText(SwitchTimeDate.getChatTime(msgObj.getMsgTime(), mContext));
        } else {
            //显示聊天记录的时间
            final RKCloudChatBaseMessage lastmsg = mAllData.get(position - 1);
            // The header is hidden only when the previous message has a nonzero time, both
            // messages fall on the same local day, and they are at most 120000 ms (two minutes)
            // apart. Times are in seconds, hence the * 1000. Example: previous 1000 s and current
            // 1090 s on the same day differ by 90000 ms, so the header is hidden; 1150 s differs
            // by 150000 ms, so it is shown.
            if ((0 != lastmsg.getMsgTime() * 1000l) && (mSimpleDateFormat.format(msgObj.getMsgTime() * 1000l).equals(mSimpleDateFormat.format(lastmsg.getMsgTime() * 1000l)))
                    && (Math.abs(msgObj.getMsgTime() * 1000l - lastmsg.getMsgTime() * 1000l) <= 1000 * 60 * 2)) {
                mMemberBuffer.mTimeLayout.setVisibility(View.GONE);
            } else {
                mMemberBuffer.mTimeLayout.setVisibility(View.VISIBLE);
                mMemberBuffer.mTimeTV.setText(SwitchTimeDate.getChatTime(msgObj.getMsgTime(), mContext));
            }
        }

        if (MsgLayoutType == 0) {
            // 提示
            TextView tipTV = (TextView) mView.findViewById(R.id.notice_text);
            String extendInfo = msgObj.getContent();
            try {
                // Tip content must be JSON with a string "content" and an int "type". Any parse
                // failure or missing key drops to the catch, which shows the raw content as plain
                // text.
                JSONObject json = new JSONObject(extendInfo);
                String msg = json.getString("content");
                final int type = json.getInt("type");
                tipTV.setText(msg);
                tipTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 打开画板
                        if (2 == type) {
                            BaiDuMtj.setEvent(mContext,"HQ_017", "会话界面打开画板");
                            // A type 2 tip opens the drawing board. In a one-to-one chat it opens
                            // by chat id with 2. Otherwise the board record stored for this
                            // session is loaded and its board type is set to 3 first; a group with
                            // no stored record does nothing. The casts require mContext to be an
                            // RKCloudChatMsgActivity.
                            if ("single".equals(mType)) {
                                BoardManager.getInstance().enterBoard((RKCloudChatMsgActivity)mContext, msgObj.getChatId(), 2);
                            } else {
                                WhiteBoardDao whiteBoardDao = new WhiteBoardDao();
                                WhiteBoardBean whiteBoardBean = whiteBoardDao.getBoardBeanForSessionId(msgObj.getChatId());
                                if (whiteBoardBean != null) {
                                    whiteBoardBean.mBoardType = 3;
                                    BoardManager.getInstance().enterBoard(((Activity) mContext), whiteBoardBean);
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                tipTV.setText(msgObj.getContent());
            }
        } else {
            // Runs before any rendering because it may switch a status to failed on timeout, and
            // the code below then draws that status. It also sends read receipts and handler
            // codes.
            setMsgType(msgObj);
            setMsgName(msgObj, mMemberBuffer);
            setMsgHeadIcon(msgObj, mMemberBuffer);
            // Avatar taps open the sender's UserSpaceActivity only while mIsHideVoice is true.
            mMemberBuffer.mSenderPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsHideVoice) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("user_id", msgObj.getSender());
                        ViewUtil.jumpToOtherActivity(mContext, UserSpaceActivity.class, mBundle);
                    }
                }
            });

            // 默认不显示“正在下载”
            mMemberBuffer.mLoadLayout.setVisibility(View.GONE);

            // A recycled row may still show the progress, resend or status views of an earlier
            // message, so each one is reset before the per-status code makes it visible again.
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) { // 发送的消息
                mMemberBuffer.mContentBackground.setBackgroundResource(2131231664);
                mMemberBuffer.mSendStatus.setVisibility(View.GONE);
                mMemberBuffer.mSendBtn.setVisibility(View.GONE);//默认不显示重新发送按钮
                showMsgContent(msgObj, MsgLayoutType, mMemberBuffer);
            } else if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msgObj.getDirection()) {
                //接收的消息
                mMemberBuffer.mContentBackground.setBackgroundResource(2131231665);
                // Received rows hide the sender name only when the chat type ends with "single";
                // in other chats setMsgName decides.
                if (mType != null && !TextUtils.isEmpty(mType) && mType.endsWith("single")) {
                    //判断单人聊天隐藏名字
                    mMemberBuffer.mNameTV.setVisibility(View.GONE);
                }
                // Received call and meeting records that are still unread never show the download
                // indicator. Other received media shows it only while the status is
                // RECEIVE_DOWNING.
                if ((12 == MsgLayoutType || 14 == MsgLayoutType)
                        && RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj.getStatus()) {
                    // 音视频
                    // 接收到的音视频消息来电类型消息不显示“正在下载”
                } else if (msgObj instanceof ImageMessage || msgObj instanceof AudioMessage
                        || msgObj instanceof VideoMessage || msgObj instanceof FileMessage) {
                    switch (msgObj.getStatus()) {
                        case RECEIVE_DOWNING:
                            mMemberBuffer.mLoadLayout.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }

            // The cast requires mContext to be an RKCloudChatMsgActivity.
            mMemberBuffer.mContentBackground.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((RKCloudChatMsgActivity) mContext).showContextMenu(msgObj);
                    // Returning false marks the long press as unhandled, so releasing the finger
                    // can still deliver the bubble's click.
                    return false;
                }
            });

            // Copied to a final local so the click listener can capture this row's holder.
            final ItemViewBuffer itemBuffer = mMemberBuffer;
            mMemberBuffer.mContentBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsHideVoice) {
                        showClickEvent(msgObj, itemBuffer, position);
                    }
                }
            });
            // Call records get their icon and text, and meeting notices show only their text.
            // Everything else gets content filled by message class.
            if (11 == MsgLayoutType || 12 == MsgLayoutType) {
                showAvMsg(mView, msgObj);
            } else if (13 == MsgLayoutType || 14 == MsgLayoutType) {
                TextView hintTV = (TextView) mView.findViewById(R.id.tip_msg);
                hintTV.setText(msgObj.getContent());
            } else {

                showOtherMsg(mView, msgObj, mMemberBuffer);

            }

        }
        return mView;
    }


    private void showOtherMsg(View mView, RKCloudChatBaseMessage msgObj, ItemViewBuffer itemBuffer) {
        // Runs only for rows that are not tip, call or meeting types, so messages typed by their
        // extension never reach these fillers.
        if (msgObj instanceof TextMessage) {
            // 文本
            showTextMsg(mView, (TextMessage) msgObj);
        } else if (msgObj instanceof ImageMessage) {
            // 图片
            showImageMsg(mView, (ImageMessage) msgObj);
        } else if (msgObj instanceof AudioMessage) {
            // 音频
            showAudioMsg(mView, (AudioMessage) msgObj);
        } else if (msgObj instanceof VideoMessage) {
            // 视频
        } else if (msgObj instanceof FileMessage) {
            // 文件
            showFileMsg(mView, (FileMessage) msgObj);
        } else if (msgObj instanceof CustomMessage) {
            // 自定义消息
            setCustomMsgPars(mView, msgObj, itemBuffer);
        } else if (msgObj instanceof LocalMessage) {
            showLocalMsg(mView, (LocalMessage) msgObj);
        }
    }

    /**
     * The icon is picked by extension (audio or video call), with separate sent and received
     * variants. Text is white on sent bubbles and dark grey on received ones.
     */
    private void showAvMsg(View mView, RKCloudChatBaseMessage msgObj) {
        // 语音、视频通话
        ImageView typeImageView = (ImageView) mView.findViewById(R.id.callicon);
        TextView contentTV = (TextView) mView.findViewById(R.id.callcontent);
        if ("call_audio".equals(msgObj.getExtension())) {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                typeImageView.setImageResource(2131558762);
                contentTV.setTextColor(Color.parseColor("#ffffff"));
            } else {
                typeImageView.setImageResource(2131558761);
                contentTV.setTextColor(Color.parseColor("#343434"));
            }
        } else {
            if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
                typeImageView.setImageResource(2131558764);
                contentTV.setTextColor(Color.parseColor("#ffffff"));
            } else {
                typeImageView.setImageResource(2131558763);
                contentTV.setTextColor(Color.parseColor("#343434"));
            }
        }
        contentTV.setText(msgObj.getContent());
    }


    /**
     * Called only for sent messages. SEND_SENDING shows an animated indicator and registers media
     * progress. SEND_FAILED turns the same image into a resend button. Any other status may show a
     * status text in one-to-one chats.
     */
    private void showMsgContent(final RKCloudChatBaseMessage msgObj, int MsgLayoutType,
                                final ItemViewBuffer itemBuffer) {

        switch (msgObj.getStatus()) {
            // 发送的消息，正在发送
            case SEND_SENDING:
                itemBuffer.mSendBtn.setVisibility(View.VISIBLE);
                // This resource must be an animation list, because getDrawable is cast to
                // AnimationDrawable below. start is skipped when a reused row's animation is
                // already running.
                itemBuffer.mSendBtn.setImageResource(2131231258);
                // Removes any resend listener left behind by a failed message that used this row
                // earlier.
                itemBuffer.mSendBtn.setOnClickListener(null);

                AnimationDrawable animationDrawable = (AnimationDrawable) itemBuffer.mSendBtn.getDrawable();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }

                if ((msgObj instanceof ImageMessage) || (msgObj instanceof AudioMessage) ||
                        (msgObj instanceof VideoMessage) || msgObj instanceof FileMessage) {
                    itemBuffer.mLoadLayout.setVisibility(View.VISIBLE);
                    // Registering the progress label lets updateDowningProgress write upload
                    // percentages for this serial number.
                    mRecordDowningTV.put(itemBuffer.mLoadProgress, msgObj.getMsgSerialNum());
                }
                break;
            // 发送的消息，发送失败
            case SEND_FAILED:
                itemBuffer.mSendBtn.setVisibility(View.VISIBLE);
                itemBuffer.mSendBtn.setImageResource(2131559077);
                itemBuffer.mSendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A media resend first checks that the local file still exists, and shows
                        // a toast and gives up if it doesn't. Otherwise the row switches to
                        // sending at 0% and its label is registered before the manager is asked to
                        // resend. Text and custom messages go straight to reSendMms.
                        if ((msgObj instanceof ImageMessage) || (msgObj instanceof AudioMessage)
                                || (msgObj instanceof VideoMessage) || (msgObj instanceof FileMessage)) {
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

                            if (filePath == null || !new File(filePath).exists()) {
                                // file不存在
                                if (filePath == null || !(new File(filePath).exists())) {
                                    OtherUtilities.showToastText(mContext, mContext.getString(2131690316));
                                    return;
                                }
                            }
                            itemBuffer.mLoadLayout.setVisibility(View.VISIBLE);
                            itemBuffer.mLoadProgress.setText("0%");
                            msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING);
                            mRecordDowningTV.put(itemBuffer.mLoadProgress, msgObj.getMsgSerialNum());
                        }

                        mMmsManager.reSendMms(msgObj.getMsgSerialNum());//重新发送消息
                        // Files in group chats (type set and not ending with "single") are also
                        // passed to upload after the resend request.
                        if ((!TextUtils.isEmpty(mType) && !mType.endsWith("single")) && msgObj instanceof FileMessage) {
                            //发送群文件
                            upload(msgObj);
                        }
                    }
                });
                break;
            default:
                // In one-to-one chats, a status text is shown for sent messages except
                // friend-added notices and outgoing call records (type 11). getSendMsgStatus
                // returns null for statuses it doesn't map.
                if (SingleChat.class.equals(mChatClassObj) &&
                        !"flag_addfriend_success".equals(msgObj.getExtension()) && MsgLayoutType != 11) {
                    itemBuffer.mSendStatus.setText(getSendMsgStatus(mContext, msgObj.getStatus()));
                }
                break;
        }
    }

    /**
     * Called on every bind, so its side effects repeat each time a row is redrawn. Status changes
     * made here apply only to the in-memory message object.
     */
    private void setMsgType(RKCloudChatBaseMessage msgObj) {

        if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
            // 发送的消息
            if (RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING == msgObj.getStatus()) {
                // 超时检测
                long msgTime = msgObj.getMsgTime() * 1000l;
                // A send still pending 120000 ms after its message time is shown as failed.
                // Example: a message time of 1000 s and a current time of 1130000 ms differ by
                // 130000 ms, which is past the limit.
                if (System.currentTimeMillis() - msgTime >= 1000 * 60 * 2) {
                    msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.SEND_FAILED);
                }
            }
        } else if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msgObj.getDirection()) {
            // 接收到的消息
            if (msgObj.getMsgSerialNum().equals(
                    RKCloudChatMsgActivity.TIPMSG_SERIALNUM)) {
                // Posts code 100105 each time the row whose serial matches the activity's tip
                // serial is bound.
                mUiHandler.sendEmptyMessage(100105);
            }
            // Posts code 100104 when the bound message's increasing id equals the activity's
            // unread-marker id.
            if (msgObj.getMsgCreasingId() == RKCloudChatMsgActivity.UNREAD_LEAST_MSGID) {
                // 最少未读消息
                mUiHandler
                        .sendEmptyMessage(100104);
            }
            if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING == msgObj
                    .getStatus()) {
                // 下载超时
                long downTime = mMmsManager
                        .getMmsDownTime(msgObj.getMsgSerialNum());
                // The download start time comes from the manager. A download older than two
                // minutes is marked failed, and showClickEvent treats that status as tappable to
                // download again.
                if (System.currentTimeMillis() - downTime >= 1000 * 60 * 2) {
                    msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED);
                }
            }
            // Read receipts are sent only in one-to-one chats, for text and custom messages still
            // in RECEIVE_RECEIVED. The status is not changed here, so each rebind repeats the
            // notification until the status is changed elsewhere.
            if (SingleChat.class.equals(mChatClassObj)) {
                if (msgObj instanceof TextMessage) {
                    if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj
                            .getStatus()) {
                        // 通知对方消息已读
                        mMmsManager.notifyOtherMsgHasReaded(msgObj
                                .getMsgSerialNum());
                    }
                } else if (msgObj instanceof CustomMessage) {
                    if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj.getStatus()) {
                        mMmsManager.notifyOtherMsgHasReaded(msgObj.getMsgSerialNum());
                    }
                } else if (msgObj instanceof LocalMessage) {

                }
            }
        }
    }

    /**
     * 设置自定义消息属性
     *
     * @param mView
     * @param msgObj
     */
    private void setCustomMsgPars(View mView, RKCloudChatBaseMessage msgObj, ItemViewBuffer itemBuffer) {
        // Content must be JSON with a string "type". "1" shows and fills the card; any other value
        // hides the bubble, avatar, name and time text.
        String extendInfo = msgObj.getContent();
        JSONObject json = null;
        try {
            json = new JSONObject(extendInfo);
            String type = json.getString("type");
            if (type.equals("1")) {
                // Visibility is restored explicitly because a recycled row may have been hidden by
                // an earlier card of another type; the name view is left to setMsgName.
                itemBuffer.mContentBackground.setVisibility(View.VISIBLE);
                itemBuffer.mSenderPhoto.setVisibility(View.VISIBLE);
                itemBuffer.mTimeTV.setVisibility(View.VISIBLE);
                showCustomMsg(mView, (CustomMessage) msgObj, json);
            } else {
                itemBuffer.mContentBackground.setVisibility(View.GONE);
                itemBuffer.mSenderPhoto.setVisibility(View.GONE);
                itemBuffer.mNameTV.setVisibility(View.GONE);
                itemBuffer.mTimeTV.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // On bad JSON or a missing "type", the row keeps whatever visibility the earlier
            // binding steps left.
            e.printStackTrace();
        }
    }

    /**
     * 修改消息头像
     *
     * @param msgObj
     */
    private void setMsgHeadIcon(final RKCloudChatBaseMessage msgObj, final ItemViewBuffer mMemberBuffer) {
        // The avatar source depends on the session. For session type 2 it is the board member
        // record for the sender in that group; otherwise it is the locally cached user info. A
        // missing record falls through to the default image below.
        if (msgObj != null) {
            SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByID(msgObj.getChatId());
            if (sessionBean != null && sessionBean.mSessionType == 2) {
                MemberBean memberBean = new WhiteBoardMemberDao().getMemberByUserId(msgObj.getSender(), sessionBean.mGroupId);
                if (memberBean != null) {
                    ImageLoader.getInstance().displayHeadPhoto(mMemberBuffer.mSenderPhoto,
                            memberBean.mFaceThumbPath);
                    return;
                }
            } else {
                UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(msgObj.getSender());
                if (userInfoBean != null) {
                    ImageLoader.getInstance().displayHeadPhoto(mMemberBuffer.mSenderPhoto,
                            userInfoBean.mFaceThumbPath);
                    return;

                }
            }
        }
        ImageLoader.getInstance().displayHeadPhoto(mMemberBuffer.mSenderPhoto,
                "res://com.lornenor.education.excellentlearning/2131559271");
    }

    /**
     * 设置消息的用户名
     *
     * @param msgObj
     * @param mMemberBuffer
     */
    private void setMsgName(final RKCloudChatBaseMessage msgObj, final ItemViewBuffer mMemberBuffer) {
        // The sender name comes only from locally cached user info, so it stays empty for a sender
        // not known locally.
        String senderName = "";
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(msgObj.getSender());
        if (userInfoBean != null) {
            senderName = userInfoBean.mName;
        }
        if (TextUtils.isEmpty(mType)) {
            mMemberBuffer.mNameTV.setText(senderName);
        } else if (!mType.endsWith("single")) {
            //群聊聊天显示名字
            if (SessionManager.getInstance().isClassSession(mName)) {
                // Class sessions always set the name text, even when it is empty.
                mMemberBuffer.mNameTV.setText(senderName);
            } else {
                // In other groups, a sender with no local name has the name, bubble, avatar and
                // time hidden. The else branch makes them visible again because rows are recycled.
                if (TextUtils.isEmpty(senderName)) {
                    mMemberBuffer.mNameTV.setVisibility(View.GONE);
                    mMemberBuffer.mContentBackground.setVisibility(View.GONE);
                    mMemberBuffer.mSenderPhoto.setVisibility(View.GONE);
                    mMemberBuffer.mTimeTV.setVisibility(View.GONE);
                } else {
                    mMemberBuffer.mNameTV.setVisibility(View.VISIBLE);
                    mMemberBuffer.mContentBackground.setVisibility(View.VISIBLE);
                    mMemberBuffer.mSenderPhoto.setVisibility(View.VISIBLE);
                    mMemberBuffer.mTimeTV.setVisibility(View.VISIBLE);
                    mMemberBuffer.mNameTV.setText(senderName);
                }
            }
        }
    }

    private void initView(View mView, ItemViewBuffer memberBuffer) {
        memberBuffer.mNameTV = (TextView) mView
                .findViewById(R.id.msg_propername);
        memberBuffer.mSenderPhoto = (SimpleDraweeView) mView
                .findViewById(R.id.msg_propertypic);
        memberBuffer.mContentBackground = (View) mView
                .findViewById(R.id.ycown_conent);
        memberBuffer.mLoadLayout = (RelativeLayout) mView
                .findViewById(R.id.layout_download);
        memberBuffer.mLoadProgress = (TextView) mView
                .findViewById(R.id.download_percent);
        memberBuffer.mSendStatus = (TextView) mView
                .findViewById(R.id.msgstatus);
        memberBuffer.mSendBtn = (ImageView) mView.findViewById(R.id.failed_msg);
        memberBuffer.mTimeLayout = (LinearLayout) mView.findViewById(R.id.timelayout);
        memberBuffer.mTimeTV = (TextView) mView.findViewById(R.id.msg_time);
    }

    /**
     * 条目点击处理事件
     *
     * @param msgObj
     * @param itemBuffer
     * @param position
     */
    private void showClickEvent(RKCloudChatBaseMessage msgObj, ItemViewBuffer itemBuffer, int position) {
        if ("call_audio".equals(msgObj.getExtension()) || "call_video".equals(msgObj.getExtension())) {
            // Tapping a call record redials the peer by chat id when the network is up and the
            // alert-window permission check passes. It places a video call when the extension is
            // call_video.
            if (NetworkUtil.isNetworkAvaliable(mContext)) {
                if (mCheckPermissions.requestAlertWindowPermission()) {
                    RKCloudAVDemoManager.getInstance(mContext).dial(mContext, msgObj.getChatId(),
                            "call_video".equals(msgObj.getExtension()));
                }
            } else {
                OtherUtilities.showToastText(mContext, mContext.getString(2131689700));
            }
            // A received call record that is still unread is marked read in memory only if the
            // database update changed at least one row, which keeps memory and storage in step.
            if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msgObj
                    .getDirection() && RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj
                    .getStatus() && mMmsManager.updateMsgStatusHasReaded(msgObj.getMsgSerialNum()) > 0) {
                msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.READED);
            }
        } else if (!TextUtils.isEmpty(msgObj.getExtension())
                && msgObj.getExtension().startsWith("meeting_mutlimeeting", 0)) {
            // 电子班牌会议通知
            String tealId = null;
            if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msgObj.getDirection()) {
                // The id is everything after the first comma in the extension; for example,
                // meeting_mutlimeeting,42 gives 42. With no comma, indexOf returns -1 and the
                // whole extension is taken. Sent notices leave the id null, so the toast below is
                // skipped.
                tealId = msgObj.getExtension().substring(
                        msgObj.getExtension().indexOf(",") + 1);
                if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj
                        .getStatus()) {
                    if (mMmsManager.updateMsgStatusHasReaded(msgObj
                            .getMsgSerialNum()) > 0) {
                        msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.READED);
                    }
                }
            }
            if (!TextUtils.isEmpty(tealId)) {
                if ((NetworkUtil.isNetworkAvaliable(mContext))) {
                    OtherUtilities.showToastText(mContext, "该功能已下线");
                } else {
                    OtherUtilities.showToastText(mContext,
                            mContext.getString(2131689700));
                }
            }
        } else if (msgObj instanceof ImageMessage) {
            // 点击查看大图
            Bundle mBundle = new Bundle();
            // The whole message is passed as a Parcelable. The cast requires mContext to be a
            // ColorStatusBarActivity.
            mBundle.putParcelable("key_msgobj", msgObj);
            ViewUtil.jumpToOtherActivity(((ColorStatusBarActivity) mContext),
                    RKCloudChatViewImagesActivity.class, mBundle);
        } else if (msgObj instanceof AudioMessage || msgObj instanceof VideoMessage
                || msgObj instanceof FileMessage) {
            // Not-yet-downloaded and failed downloads both lead to a download. Any other status
            // means the file is expected to be on disk and is played or opened.
            if (RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgObj
                    .getStatus()
                    || RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED == msgObj
                    .getStatus()) {
                // Checks that storage is available before any download or local open.
                if (!SDCardUtil.isSDCardValid()) { // 检测sd是否可用
                    OtherUtilities.showToastText(mContext, mContext.getString(2131690307));
                    return;
                }


                // 文件类型的处理
                if (setFileMsg(msgObj)) return;

                // 文件未下载
                itemBuffer.mLoadLayout.setVisibility(View.VISIBLE);
                // Reached only when setFileMsg found nothing to open. The row switches to
                // downloading at 0% and its label is registered, so the progress callbacks have a
                // label to update.
                itemBuffer.mLoadProgress.setText("0%");
                msgObj.setStatus(RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING);
                mMmsManager.downAttach(msgObj.getMsgSerialNum());
                mRecordDowningTV.put(itemBuffer.mLoadProgress, msgObj.getMsgSerialNum());
                if (msgObj instanceof AudioMessage) {
                    RKCloudChatMsgActivity.LAST_AUDIO_SERIALNUM = msgObj.getMsgSerialNum();
                }
            } else {
                if (msgObj instanceof AudioMessage) {
                    AudioMessage audioMsg = (AudioMessage) msgObj;
                    if (!new File(audioMsg.getFilePath()).exists()) {
                        OtherUtilities.showToastText(mContext, mContext.getString(2131690316));
                        return;
                    }

                    // Tapping the voice note that is playing stops it. Tapping any other voice
                    // note stops whatever is playing and starts this one.
                    if (msgObj.getMsgSerialNum().equals(
                            mAudioHelper.getPlayingMsgSerialNum())) {
                        // 暂停当前播放语音
                        mAudioHelper.stopMsgOfAudio();

                        // Clears the same state as initPlayingAudioMsgParams, but the list refresh
                        // is left to the single notifyDataSetChanged below.
                        mCurrPlayAudioMsg = null;
                        mCurrAudioDurationTV = null;
                        if (mCurrAnimationDrawable != null) {
                            mCurrAnimationDrawable.stop();
                            mCurrAnimationDrawable.selectDrawable(0);
                            mCurrAnimationDrawable = null;
                        }
                        mUpdatePlayTime.removeCallbacks(mPlayProgressRunner);
                        RKCloudChatMsgActivity.LAST_AUDIO_SERIALNUM = null;
                    } else {
                        // 停止播放其他语音
                        mAudioHelper.stopMsgOfAudio();

                        // The old row's animation reference is kept here. The refresh below
                        // rebinds that row, and showAudioMsg stops the animation and begins
                        // tracking the newly playing message.
                        mCurrPlayAudioMsg = null;
                        mCurrAudioDurationTV = null;

                        // 开始播放当前语音
                        mAudioHelper.playMsgOfAudio(msgObj.getMsgSerialNum(), audioMsg.getFilePath());
                        RKCloudChatMsgActivity.LAST_AUDIO_SERIALNUM = msgObj.getMsgSerialNum();
                    }
                    // 刷新ListView
                    notifyDataSetChanged();
                } else if (msgObj instanceof VideoMessage) {
                    VideoMessage videoMsg = (VideoMessage) msgObj;// 转换成视频对象
                    if (!(new File(videoMsg.getFilePath()).exists())) {
                        // file不存在
                        OtherUtilities
                                .showToastText(mContext, mContext.getString(2131690316));
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The video is shared through the FileProvider whose authority is the package
                    // name plus ".fileprovider", typed video/mp4. The read grant lets the
                    // receiving app open the content URI.
                    intent.setDataAndType(
                            FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider",
                                    new File(videoMsg.getFilePath())),
                            "video/mp4");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(intent);
                } else if (msgObj instanceof FileMessage) {
                    FileMessage fileMsg = (FileMessage) msgObj;

                    final String filepath = fileMsg.getFilePath();
                    // An empty path ends the tap silently, while a path to a missing file shows a
                    // toast.
                    if (TextUtils.isEmpty(filepath)) {
                        return;
                    }
                    File file = new File(filepath);
                    if (!file.exists()) {
                        OtherUtilities
                                .showToastText(
                                        mContext,
                                        mContext.getString(2131690316));
                        return;
                    }
                    // The extension is passed as a type hint, or null when the name has none.
                    String fileExtensionNmae = FileUtil.getExtensionName(filepath);
                    ViewTools.localOpenFile(
                            mContext,
                            new File(filepath),
                            (TextUtils.isEmpty(fileExtensionNmae) ? null
                                    : fileExtensionNmae));
                }
            }
        } else if (msgObj instanceof CustomMessage) {
            // 自定义消息
            customMsgGotoActivity(msgObj, position);
        }
    }

    /**
     * 下载文件或是判断本地是否有相同的文件直直接打开
     *
     * @param msgObj
     * @return
     */
    private boolean setFileMsg(RKCloudChatBaseMessage msgObj) {
        // Only group file messages consult the file mapping. An empty server path returns true, so
        // the caller does nothing at all. An existing local copy is opened and also returns true.
        // A false result tells the caller to start a download.
        if (msgObj instanceof FileMessage && !TextUtils.isEmpty(mType)
                && !mType.endsWith("single")) {
            FileMappingBean fileMappingBean = FileMappingManager.getInstance()
                    .getFilePathByMsgId(msgObj.getMsgSerialNum());
            if (fileMappingBean != null) {
                if (TextUtils.isEmpty(fileMappingBean.mServerpath)) {
                    // 服务器path为空
                    return true;
                }
                // 判断本地是否有相同的文件直直接打开
                String attrName = ViewTools.getDownload()
                        + ClassManager.getmInstance().getFinalNameOfAttr(fileMappingBean.mFilename, fileMappingBean.mCount);
                // The local path is the download folder followed by a name that ClassManager
                // builds from the mapping's file name and count.
                File file = new File(attrName);
                if (file.exists()) {
                    FileChatTools.openFile(mContext, attrName);
                    return true;
                }
            }
        }
        return false;
    }

    private void customMsgGotoActivity(RKCloudChatBaseMessage msgObj, int position) {
        JSONObject json = null;
        String contactId = null, avatarPath = null, contactName = null, type = null;
        String src = null, phase = null;
        int cusmsgType = 0;
        String path = null;
        try {
            // Card JSON is read from the list at the tapped position. "contactid" is required
            // because getString throws without it; missing optional keys read as empty strings or
            // 0. A JSON failure is only logged, so the tap does nothing.
            json = new JSONObject(mAllData.get(position).getContent());
            contactId = json.getString("contactid");
            avatarPath = json.optString("avatarpath");
            contactName = json.optString("contactname");
            type = json.optString("type");
            src = json.optString("src");
            phase = JsonUtils.getString(json, "phase");
            cusmsgType = json.optInt("cusmsgtype");

            path = json.optString("path");//电子白板url
            // cusmsgtype picks the target: 1 opens a user space page, 2 a group info page, 3 an
            // album, 4 to 6 resource pages, and 8 board playback. Any other value shows a toast.
            switch (cusmsgType) {
                case 1:
                    // 个人名片
                    Bundle mBundle = new Bundle();
                    mBundle.putString("user_id", contactId);
                    ViewUtil.jumpToOtherActivity(mContext, UserSpaceActivity.class, mBundle);
                    break;
                case 2:
                    // 班级名片
                    Bundle bundle = new Bundle();
                    bundle.putString("groupid", contactId);
                    ViewUtil.jumpToOtherActivity(mContext, GroupInfoActivity.class, bundle);
                    break;
                case 3:
                    // 相册
                    AlbumData albumData = new AlbumData();
                    albumData.mName = contactName;
                    albumData.mId = contactId;
                    albumData.mUserId = msgObj.getSender();
                    albumData.mState = json.optInt("albumstate");
                    Bundle albumBundle = new Bundle();
                    albumBundle.putParcelable("PhotoBean", albumData);
                    ViewUtil.jumpToOtherActivity(mContext, AlbumDetailsActivity.class, albumBundle, false, -1, -1);
                    break;
                case 4:
                    // 课程资源
                    if (TextUtils.isEmpty(src)) {
                        if (TextUtils.isEmpty(phase)) {
                            // With no phase, the third comma-separated part of avatarpath is used
                            // instead; for example, a,b,c gives c. With fewer than three parts,
                            // getPart returns an empty string.
                            String[] ida = avatarPath.split(",");
                            AppRes.getInstance().enterResInfo(((Activity) mContext), contactId, getPart(ida, 2), src);
                        } else {
                            AppRes.getInstance().enterResInfo(((Activity) mContext), contactId, phase, src);
                        }
                    } else {
                        // Unlike the empty-src branch above, a non-empty src must be recognised by
                        // matchingProject as appres; otherwise a toast is shown.
                        if ("appres".equals(StringUtil.matchingProject(src))) {
                            if (TextUtils.isEmpty(phase)) {
                                String[] ida = avatarPath.split(",");
                                AppRes.getInstance().enterResInfo(((Activity) mContext), contactId, getPart(ida, 2), src);
                            } else {
                                AppRes.getInstance().enterResInfo(((Activity) mContext), contactId, phase, src);
                            }
                        } else {
                            OtherUtilities.showToastText(mContext, mContext.getString(2131690281));
                        }
                    }
                    break;
                case 5:
                    // 视频资源
                    if ("appres".equals(StringUtil.matchingProject(src))) {
                        AppRes.getInstance().enterVideoResInfo(((Activity) mContext), contactId, contactName, phase, src);
                    } else {
                        OtherUtilities.showToastText(mContext, mContext.getString(2131690281));
                    }
                    break;
                case 6:
                    // 文章资源
                    if ("appres".equals(StringUtil.matchingProject(src))) {
                        AppRes.getInstance().enterArticleResInfo(((Activity) mContext), contactId, phase, src);
                    } else {
                        OtherUtilities.showToastText(mContext, mContext.getString(2131690281));
                    }
                    break;
                // The board recording is replayed from path, with avatarpath as the thumbnail,
                // contactid as the board id, contactname as the file name, and bean type 2.
                case 8:
                    BoardDrawMsgBean boardDrawMsgBean = new BoardDrawMsgBean();
                    boardDrawMsgBean.mType = 2;
                    boardDrawMsgBean.mServerPath = path;
                    boardDrawMsgBean.mThumbServerPath = avatarPath;
                    boardDrawMsgBean.mBoardId = contactId;
                    boardDrawMsgBean.mFileName = contactName;
                    PlaybackActivity.jumpToMeWithUrl(((Activity) mContext), boardDrawMsgBean);
                    break;
                default:
                    OtherUtilities.showToastText(mContext, mContext.getString(2131690281));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateDowningProgress(String serialNum, int progress) {
        // Searches the map linearly. Only the first label mapped to the serial is updated, written
        // as the number followed by %, so 37 becomes 37%.
        Set<TextView> views = mRecordDowningTV.keySet();
        for (TextView view : views) {
            String id = mRecordDowningTV.get(view);
            if (serialNum.equals(id)) {
                view.setText(String.valueOf(progress) + "%");
                return;
            }
        }
    }

    public void removeDowningProgress(String serialNum) {
        Set<TextView> views = mRecordDowningTV.keySet();
        for (TextView view : views) {
            String id = mRecordDowningTV.get(view);
            if (serialNum.equals(id)) {
                mRecordDowningTV.remove(view);
                // Returning right after remove ends the iteration over the key set. Continuing
                // would throw on the next step, because the map has been changed underneath the
                // iterator.
                return;
            }
        }
    }

    private void showTextMsg(View mView, final TextMessage msgObj) {
        TextView contentTV = (TextView) mView.findViewById(R.id.msg_content);

        if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msgObj.getDirection()) {
            contentTV.setTextColor(Color.parseColor("#343434"));
        } else {
            contentTV.setTextColor(Color.parseColor("#ffffff"));
        }
        // The text view is clickable and has its own movement method, so it gets its own
        // long-press listener that opens the same context menu as the bubble.
        contentTV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((RKCloudChatMsgActivity) mContext).showContextMenu(msgObj);
                return false;
            }
        });
        // FileChatTools.parseMsgFace converts face markup in the content before the text is
        // wrapped in a SpannableString.
        SpannableString spanableInfo = new SpannableString(FileChatTools.parseMsgFace(mContext, msgObj.getContent(),
                0, 2));
        new RKCloudChatNoLineClickSpan(spanableInfo);
        contentTV.setText(spanableInfo);
        // The link movement method makes spans in the text respond to touches.
        contentTV.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
        contentTV.setClickable(true);

    }

    private void showImageMsg(View mView, ImageMessage msgObj) {
        SimpleDraweeView imageView = (SimpleDraweeView) mView.findViewById(R.id.msg_image);
        String filePath = "";

        // Prefers a thumbnail that exists on disk, then the full file. If neither exists, the
        // loader receives an empty path.
        if (!TextUtils.isEmpty(msgObj.getThumbPath()) && new File(msgObj.getThumbPath()).exists()) {
            filePath = msgObj.getThumbPath();
        } else if (!TextUtils.isEmpty(msgObj.getFilePath()) && new File(msgObj.getFilePath()).exists()) {
            filePath = msgObj.getFilePath();
        }
        if (!TextUtils.isEmpty(filePath) && !filePath.contains("http://") && !filePath.contains("https://")) {
            filePath = "file://" + filePath;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The box size follows the stored orientation: wider than tall gives 150 x 100 dp, square
        // gives 100 x 100 dp, and taller than wide gives 100 x 150 dp. Example: 800 x 600 is
        // wider, so the view is 150 dp wide and 100 dp high.
        if (msgObj.mImageWidth > msgObj.mImageHeight) {
            layoutParams.height = DpSpPxSwitch.dp2px(mContext, 100);
            layoutParams.width = DpSpPxSwitch.dp2px(mContext, 150);
        } else if (msgObj.mImageWidth == msgObj.mImageHeight) {
            layoutParams.height = DpSpPxSwitch.dp2px(mContext, 100);
            layoutParams.width = DpSpPxSwitch.dp2px(mContext, 100);
        } else {
            layoutParams.width = DpSpPxSwitch.dp2px(mContext, 100);
            layoutParams.height = DpSpPxSwitch.dp2px(mContext, 150);
        }
        imageView.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(imageView, filePath);
    }

    private void showAudioMsg(View mView, AudioMessage msgObj) {
        // The icon resources differ by direction and must be animation lists, because the drawable
        // is cast to AnimationDrawable below.
        ImageView typeImageView = (ImageView) mView.findViewById(R.id.audio_icon);
        TextView audioSecond = (TextView) mView.findViewById(R.id.audio_length);
        if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
            typeImageView.setImageResource(2131231257);
            audioSecond.setTextColor(Color.parseColor("#ffffff"));
        } else {
            typeImageView.setImageResource(2131231256);
            audioSecond.setTextColor(Color.parseColor("#343434"));
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) typeImageView
                .getDrawable();
        // Every bind starts with the full stored duration; the runnable overwrites it on the
        // playing row.
        audioSecond.setText(String.format("%d\"", msgObj.getDuration()));

        if (msgObj.getMsgSerialNum().equals(
                mAudioHelper.getPlayingMsgSerialNum())) {
            // Only the first bind of a newly playing message starts the runnable, so later rebinds
            // don't post a second loop. Each rebind still points the runnable at this row's label
            // and animation.
            if (mCurrPlayAudioMsg == null) {
                mCurrPlayAudioMsg = msgObj;
                mUpdatePlayTime.post(mPlayProgressRunner);
            }
            mCurrAudioDurationTV = audioSecond;
            mCurrAnimationDrawable = animationDrawable;
            mCurrAnimationDrawable.start();
        } else {
            // A recycled row that no longer shows the playing message has its animation reset to
            // frame 0. If the runnable was using this row's label or animation, those references
            // are dropped, so the countdown stops writing into the wrong row.
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
            if (audioSecond == mCurrAudioDurationTV) {
                mCurrAudioDurationTV = null;
            }
            if (animationDrawable == mCurrAnimationDrawable) {
                mCurrAnimationDrawable = null;
            }
        }
    }

    private void showFileMsg(View mView, FileMessage msgObj) {
        TextView fileName = (TextView) mView.findViewById(R.id.file_msg_filename);
        TextView fileSize = (TextView) mView.findViewById(R.id.file_msg_filesize);
        ImageView fileIconImageView = (ImageView) mView
                .findViewById(R.id.file_msg_file_icon);
        if (RKCloudChatBaseMessage.MSG_DIRECTION.SEND == msgObj.getDirection()) {
            // The icon and text colours follow the direction; the size text comes from FileUtil
            // formatting the byte count.
            fileIconImageView.setImageResource(2131559179);
            fileSize.setTextColor(Color.parseColor("#ffffff"));
            fileName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            fileIconImageView.setImageResource(2131559173);
            fileSize.setTextColor(Color.parseColor("#ff787878"));
            fileName.setTextColor(Color.parseColor("#ff787878"));
        }
        fileName.setText(msgObj.getFileName());
        fileSize.setText(FileUtil.formatFileSizeString(msgObj.getFileSize()));
    }

    private void showCustomMsg(View mView, CustomMessage msgObj, JSONObject jsonObject) {
        SimpleDraweeView imageView = (SimpleDraweeView) mView.findViewById(R.id.item_custom_msg_head);
        // 圆角处理
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // The rounding parameters are read from the drawee hierarchy so the icon can be drawn as a
        // circle for contact, group and album cards.
        RoundingParams roundingParams = hierarchy.getRoundingParams();

        TextView titleTextView = (TextView) mView.findViewById(R.id.item_custom_msg_title);
        TextView contentTextView = (TextView) mView.findViewById(R.id.item_custom_msg_content);
        TextView msgInfoTextView = (TextView) mView.findViewById(R.id.txt_customchat_phone_msginfo);

        String title = "";
        String content = "";
        String iconPath = "";

        // Missing optional keys read as empty strings through optString, or as 0 for cusmsgtype,
        // which falls to the default card.
        String contactname = jsonObject.optString("contactname");
        String contactId = jsonObject.optString("contactid");
        String avatarPath = jsonObject.optString("avatarpath");
        String type = jsonObject.optString("type");
        String sz = JsonUtils.getString(jsonObject, "sz");
        String exName = JsonUtils.getString(jsonObject, "exname");
        String src = jsonObject.optString("src");
        boolean showMsgInfo = false;
        int cusmsgType = jsonObject.optInt("cusmsgtype");
        switch (cusmsgType) {
            case 1:
                // 个人名片
                iconPath = getphth(avatarPath);
                title = contactname;
                content = mContext.getString(2131690508);
                break;
            case 2:
                // 班级
                iconPath = "res://com.lornenor.education.excellentlearning/2131559084";
                title = contactname;
                content = mContext.getString(2131690536);
                break;
            case 3:
                // 相册
                iconPath = TextUtils.isEmpty(avatarPath) ? "res://com.lornenor.education.excellentlearning/2131559198" : avatarPath;
                title = contactname;
                content = mContext.getString(2131690501);
                break;
            case 4:
                // 课程资源
                iconPath = "";
                title = contactname;
                content = mContext.getString(2131690527);
                msgInfoTextView.setVisibility(View.VISIBLE);
                showMsgInfo = true;
                // avatarpath is split on commas. Part 0 becomes the info text when sz is empty,
                // and part 1 picks the file icon when exname is empty. Example: a,b with empty sz
                // and exname shows a and the icon for suffix b; missing parts become empty
                // strings.
                String[] ida = avatarPath.split(",");
                msgInfoTextView.setText(TextUtils.isEmpty(sz) ? getPart(ida, 0) : sz);
                if (TextUtils.isEmpty(exName)) {
                    iconPath = "res://"
                            + YouXue.context.getPackageName()
                            + "/"
                            + ViewUtils.getFileIconBySuffix(getPart(ida, 1));
                } else {
                    iconPath = "res://" + YouXue.context.getPackageName()
                            + "/" + ViewUtils.getFileIconBySuffix(exName);
                }
                break;
            case 5:
                // 视频资源
                iconPath = "res://com.lornenor.education.excellentlearning/2131558746";
                title = contactname;
                content = mContext.getString(2131690576);
                if ("zhsz".equals(src)) {
                    msgInfoTextView.setVisibility(View.VISIBLE);
                    showMsgInfo = true;
                    // For src zhsz, sz is parsed as an int (empty or unparsable gives 0) and
                    // formatted as a duration by ResUtils. zhhb hides the info line. Any other src
                    // leaves showMsgInfo false, so the line is hidden below.
                    String time = ResUtils.switchDuration2Str(TextUtils.isEmpty(sz) ? 0 : parseIntOrZero(sz));
                    msgInfoTextView.setText(time);
                } else if ("zhhb".equals(src)) {
                    msgInfoTextView.setVisibility(View.GONE);
                }
                break;
            case 6:
                // 文章资源
                title = contactname;
                content = mContext.getString(2131690527);

                // optString never returns null, so a missing src does not throw here; it simply
                // picks the second icon.
                if (src.equals("bkhb")) {
                    iconPath = "res://com.lornenor.education.excellentlearning/2131558735";
                } else {
                    iconPath = "res://com.lornenor.education.excellentlearning/2131558732";
                }
                break;
            case 8:
                // 白板录制视频
                iconPath = TextUtils.isEmpty(avatarPath) ? "res://com.lornenor.education.excellentlearning/2131559247" : avatarPath;
                title = contactname;
                content = mContext.getString(2131690530);
                msgInfoTextView.setVisibility(View.VISIBLE);
                // The info line is a formatted string resource with sz inserted.
                msgInfoTextView.setText(mContext.getString(2131690531, sz));
                showMsgInfo = true;
                break;
            // Unknown card types get a generic title, content and icon.
            default:
                title = mContext.getString(2131690550);
                content = mContext.getString(2131690557);
                iconPath = "res://com.lornenor.education.excellentlearning/2131559246";
                break;
        }

        titleTextView.setText(title);
        contentTextView.setText(content);
        // Contact, group and album cards (types 1 to 3) are drawn as circles; all others are not.
        if (cusmsgType == 1
                || cusmsgType == 2
                || cusmsgType == 3) {
            roundingParams.setRoundAsCircle(true);
        } else {
            roundingParams.setRoundAsCircle(false);
        }
        // The info line is hidden here as well as in the cases, so a recycled row's line is reset
        // for cards that don't use it.
        if (showMsgInfo) {
            msgInfoTextView.setVisibility(View.VISIBLE);
            msgInfoTextView.setText(msgInfoTextView.getText());
        } else {
            msgInfoTextView.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(imageView, iconPath);
    }

    private void showLocalMsg(View mView, LocalMessage msgObj) {
        // Local messages use the text row layout, so this msg_content view exists.
        TextView contentTV = (TextView) mView.findViewById(R.id.msg_content);
        contentTV.setText(msgObj.getContent());
    }

    private String getphth(String ava) {
        String faceUrl = "";
        String[] str = null;
        // When the path can't be split, the result is an empty URL, which the loader then receives
        // as the icon.
        str = StringUtil.splitPathForImgPath(ava);
        if (str != null) {
            faceUrl = CommonUtil.getFaceUrl(str);
        } else {
            faceUrl = "";
        }
        return faceUrl;
    }

    private String getPart(String[] parts, int index) {
        // Returns an empty string for a null array or an index out of range, so callers can index
        // comma-split parts without checking the length.
        return parts != null && index >= 0 && index < parts.length ? parts[index] : "";
    }

    private int parseIntOrZero(String value) {
        try {
            // Surrounding spaces are trimmed before parsing; any non-numeric value gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void upload(RKCloudChatBaseMessage msg) {
        // Remembers the message for getMsgobj. The cast relies on the caller passing only
        // FileMessage instances.
        mMsgObj = msg;
        final FileMessage fileMessage = (FileMessage) mMsgObj;
        File file = new File(fileMessage.getFilePath());//保存的路径
        if (!file.exists()) {
            OtherUtilities.showToastText(YouXue.context, "发送的文件不存在请重新发送");
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The file is copied into the temporary cache folder under its own name, and that copy is
        // the one uploaded.
        FileUtil.saveFileForInputStream(fis, ViewTools.getTempCachePath()
                + fileMessage.getFileName());

        if ((!TextUtils.isEmpty(mType) && !mType.endsWith("single"))) {
            // Class sessions upload under the class id mapped from the chat id, with class_type.
            // Other groups use the session's group id with group_type. The model reports results
            // through mUiHandler.
            if (SessionManager.getInstance().isClassSession(mName)) {
                // 班级文件上传
                UploadFileOfClassGroupModelImpl mModel = new UploadFileOfClassGroupModelImpl(mUiHandler);
                String classId = ClassManager.getmInstance().getClassID(msg.mChatId);
                mModel.uploadFileOfClassGroup(new UploadFileOfClassGroupParams(classId, ViewTools.getTempCachePath()
                        + fileMessage.getFileName(), "type_attr", "class_type"));
            } else {
                // 群文件上传
                SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByID(msg.getChatId());
                UploadFileOfClassGroupModelImpl mModel = new UploadFileOfClassGroupModelImpl(mUiHandler);
                mModel.uploadFileOfClassGroup(new UploadFileOfClassGroupParams(sessionBean.mGroupId, ViewTools.getTempCachePath()
                        + fileMessage.getFileName(), "type_attr", "group_type"));
            }
        }
    }

    /**
     * 返回发送消息状态(已发送、未读/已读)
     *
     * @param context
     * @param msgStatus
     * @return
     */
    private String getSendMsgStatus(Context context, RKCloudChatBaseMessage.MSG_STATUS msgStatus) {
        String info = "";
        int stateId = 0;
        // Maps the status ordinal to a string: ordinals 2, 3 and 8 each have a string resource,
        // and any other ordinal returns null. Because the match is by ordinal, reordering the
        // MSG_STATUS constants changes which text is shown.
        switch (msgStatus.ordinal()) {
            case 2:
                stateId = com.rm.freedrawsample.R.string.yx_chat_msgstatus_send_sended;
                break;
            case 3:
                stateId = com.rm.freedrawsample.R.string.yx_chat_msgstatus_send_arrived;
                break;
            case 8:
                stateId = com.rm.freedrawsample.R.string.yx_chat_msgstatus_send_readed;
                break;
            default:
                break;
        }

        if (stateId > 0) {
            info = context.getString(stateId);
        } else {
            info = null;
        }
        return info;
    }

    /**
     * Holder stored as each row's tag. Every field except mRootView is refilled by initView on
     * each bind, so it never holds stale views from another layout.
     */
    private class ItemViewBuffer {
        private View mRootView;
        private TextView mNameTV;
        private SimpleDraweeView mSenderPhoto;
        private View mContentBackground;
        private RelativeLayout mLoadLayout;
        private TextView mLoadProgress;
        private TextView mSendStatus;
        private ImageView mSendBtn;
        private LinearLayout mTimeLayout;
        private TextView mTimeTV;

        ItemViewBuffer(View rootView) {
            mRootView = rootView;
        }
    }

}
