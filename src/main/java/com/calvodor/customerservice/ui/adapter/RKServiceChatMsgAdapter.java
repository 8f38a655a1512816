/*
 * Binds a list of chat messages to a ListView, choosing one of ten row layouts from each message's
 * class and its send or receive direction, then filling the time stamp, avatar, status icon, body
 * and click handlers in getView. Row clicks start resends, attachment downloads, image viewing,
 * file opening or voice playback through the shared message manager and the audio helper
 * singleton. Send and download percentages reach rows through updateDowningProgress, which finds
 * the percent TextView recorded for a serial number. While a voice message plays, a Runnable
 * reposts itself every 500 ms to count down its remaining seconds. Tip rows can open an evaluation
 * dialog that submits a rating or logs the customer out.
 */
package com.calvodor.customerservice.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.customerservice.R;
import com.calvodor.customerservice.RKServiceChatConnectServiceManager;
import com.calvodor.customerservice.RKServiceChatLogoutManager;
import com.calvodor.customerservice.RKServiceChatMmsManager;
import com.calvodor.customerservice.tools.RKServiceChatImageTools;
import com.calvodor.customerservice.tools.RKServiceChatPlayAudioMsgTools;
import com.calvodor.customerservice.tools.RKServiceChatScreenTools;
import com.calvodor.customerservice.tools.RKServiceChatTools;
import com.calvodor.customerservice.ui.RKServiceChatMsgActivity;
import com.calvodor.customerservice.ui.RKServiceChatViewImagesActivity;
import com.calvodor.customerservice.ui.base.RKServiceChatCustomDialog;
import com.calvodor.customerservice.ui.loadimages.RKServiceChatImageAsyncLoader;
import com.calvodor.customerservice.ui.loadimages.RKServiceChatImageRequest;
import com.calvodor.customerservice.ui.loadimages.RKServiceChatImageResult;
import com.calvodor.customerservice.ui.widget.RKServiceChatLongClickLinkMovementMethod;
import com.calvodor.customerservice.ui.widget.RKServiceChatNoLineClickSpan;
import com.calvodor.customerservice.ui.widget.textview.RKServiceChatClickText;
import com.calvodor.customerservice.ui.widget.textview.RKServiceChatWordClickTextView;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.entity.AudioMessage;
import com.calvodor.serviceclient.entity.BlackListMessage;
import com.calvodor.serviceclient.entity.EvaluateMessage;
import com.calvodor.serviceclient.entity.FileMessage;
import com.calvodor.serviceclient.entity.ImageMessage;
import com.calvodor.serviceclient.entity.LeaveMessage;
import com.calvodor.serviceclient.entity.RKServiceChatBaseMessage;
import com.calvodor.serviceclient.entity.RobotTextMessage;
import com.calvodor.serviceclient.entity.RobotToAgentMessage;
import com.calvodor.serviceclient.entity.TextMessage;
import com.calvodor.serviceclient.entity.TimeOutMessage;
import com.calvodor.serviceclient.entity.TransforMessage;
import com.calvodor.serviceclient.entity.WaitMessage;
import com.calvodor.serviceclient.entity.WelcomeMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's message list by reference, so the caller changes that list and then calls
 * notifyDataSetChanged. getView also changes message status in place when a send or a download has
 * run past the two-minute limit, so statuses can change just by scrolling.
 */
public class RKServiceChatMsgAdapter extends BaseAdapter {
    private static final String TAG = "RKServiceChatMsgAdapter";
    
    /**
     * Row view types returned by getItemViewType. ListView recycles rows by these values, so each
     * must be at least 0 and below getViewTypeCount, which returns TOTAL_ITEM_STYLE (10); adding a
     * style needs a new value and a larger total.
     */
    private static final int ITEM_STYLE_TIP = 0;
    private static final int ITEM_STYLE_SEND_TEXT = 1;
    private static final int ITEM_STYLE_RECEIVED_TEXT = 2;
    private static final int ITEM_STYLE_SEND_IMAGE = 3;
    private static final int ITEM_STYLE_RECEIVED_IMAGE = 4;
    private static final int ITEM_STYLE_SEND_AUDIO = 5;
    private static final int ITEM_STYLE_RECEIVED_AUDIO = 6;
    private static final int ITEM_STYLE_ROBOT_RECEIVED_TEXT=7;
    private static final int ITEM_STYLE_SEND_FILE = 8;
    private static final int ITEM_STYLE_RECEIVED_FILE = 9;
    private static final int TOTAL_ITEM_STYLE = 10;

    // 发送或下载处理超时时间，2分钟
    private static final int PROCESS_SENDING_OR_DOWNING_MAXTIME = 2 * 60 * 1000;// 2minute

    /**
     * Used for inflating rows, reading resources and showing toasts; mActivity is kept separately
     * because context menus, progress dialogs and finish are called on it.
     */
    private Context mContext;
    private RKServiceChatMsgActivity mActivity;
    
    private List<RKServiceChatBaseMessage> mAllData; // 消息上下文
    private RKServiceChatMmsManager mMmsManager; // 彩信业务逻辑管理器
    
    // 记录正在下载或发送附件的进度视图及对应的消息序列号
    private Map<TextView, String> mRecordDowningTV = new HashMap<TextView, String>(); 
    /**
     * Audio helper singleton shared with the rest of the program; its playing serial number
     * decides which audio row animates and counts down.
     */
    private RKServiceChatPlayAudioMsgTools mAudioHelper;
    
    // 音频数据
    private TextView mCurrAudioDurationTV;
    /**
     * Message whose row is being counted down. showAudioMsg sets it the first time the playing row
     * is bound and posts the runner, and a null value means no countdown is active.
     */
    private AudioMessage mCurrPlayAudioMsg;
    /**
     * Frame animation of the playing row's icon, kept so it can be stopped and reset to frame 0
     * when playback ends or is stopped by a click.
     */
    private AnimationDrawable mCurrAnimationDrawable;
    /**
     * Built without a Looper argument, so posted runnables run on the thread that constructs the
     * adapter; the runner sets TextView text, so that has to be the UI thread.
     */
    private Handler mUpdatePlayTime = new Handler(); 
    
    // 更新播放倒计时，剩于秒数
    private int surplus = 0;
    /**
     * Refreshed on every runner pass from the audio helper; an empty value means the helper
     * reports nothing playing and the countdown state is cleared.
     */
    private String playingSerialNum = "";
    
    // 图片消息视图的最小宽度和高度
    private static final int MIN_WIDTH = 100;
    /**
     * Lower bounds in pixels applied in showImageMsg to the side that is fixed first, before the
     * other side is scaled to keep the aspect ratio.
     */
    private static final int MIN_HEIGHT = 100;
    
    // 获取倒计时的runnable
    private Runnable mPlayProgressRunner = new Runnable() {
        
        // Each pass reads the playing serial number, duration and position from the audio helper,
        // writes the remaining whole seconds into the recorded duration TextView and reposts
        // itself; when playback has reached its end or nothing is playing it clears the playback
        // state instead of reposting.
        @Override
        public void run() {
            // read cache msgSerialNum from audio helper
            playingSerialNum = mAudioHelper.getPlayingMsgSerialNum();
            if(!TextUtils.isEmpty(playingSerialNum)) {
                // Both values are in milliseconds; position is compared with duration to decide
                // whether playback has finished.
                int duration = mAudioHelper.getPlayingAudioDuration(); // 得到当前语音消息原始长度，单位毫秒
                int position = mAudioHelper.getPlayingAudioPosition(); // 得到当前语音消息播放的位置，单位毫秒
               
                // Position equal to or past duration is treated as finished, so playback is
                // stopped and the row is reset rather than showing a zero countdown forever.
                if(position < duration) {
                    if(mCurrAudioDurationTV != null) {
                        // Integer division by 1000.0 then floor; for example a duration of 5300 ms
                        // at position 1200 ms gives 4100 / 1000.0 = 4.1, floored to 4. The value
                        // is then capped by the message's own getDuration so it never shows more
                        // than the length shown when idle.
                        surplus = (int)Math.floor((duration - position) / 1000.0); 
                        surplus = surplus < 0 ? 0 : surplus;
                        
                        // 剩余秒数不超过语音消息的时长
                        surplus = surplus < mCurrPlayAudioMsg.getDuration() ? surplus: mCurrPlayAudioMsg.getDuration();
                        // Only written when showAudioMsg has recorded the playing row's TextView;
                        // if that row scrolled away and was rebound to another message, the field
                        // is null and just the repost happens.
                        mCurrAudioDurationTV.setText(String.format("%d\"", surplus));
                    }
                    
                    // Reposting every 500 ms keeps the whole-second display at most half a second
                    // behind; initPlayingAudioMsgParams removes this callback to end the loop.
                    mUpdatePlayTime.postDelayed(mPlayProgressRunner, 500);
                } else {
                    // 播放完毕后，设置播放到原长度
                    surplus = mCurrPlayAudioMsg.getDuration(); 
                    // Stops the helper first so getPlayingMsgSerialNum no longer matches, then the
                    // reset below refreshes the list and the row falls back to its full duration.
                    mAudioHelper.stopMsgOfAudio();
                    initPlayingAudioMsgParams();
                }
            }  else {
            	// Covers playback stopped elsewhere; the reset only acts when a message is still
            	// recorded, so repeated calls do nothing.
            	initPlayingAudioMsgParams();
            }
        }
    };
    
    /**
     * The list is stored as given, not copied, and the message manager and audio helper are
     * process-wide singletons obtained from the context.
     */
    public RKServiceChatMsgAdapter(Context context, RKServiceChatMsgActivity activity, List<RKServiceChatBaseMessage> touppers) {
        mActivity = activity;
        mContext = context; 
        mAllData = touppers;
        
        // 用来彩信管理器业务对象
        mMmsManager = RKServiceChatMmsManager.getInstance(mContext);
        
        mAudioHelper = RKServiceChatPlayAudioMsgTools.getInstance(mContext);
    }
    
    /**
     * Only delegates to BaseAdapter; every refresh in this class, including the ones that end
     * playback, goes through here.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    /**
     * Clears the countdown state only if a playing message is recorded: drops the message and its
     * TextView, stops the icon animation on frame 0, removes pending runner posts, then refreshes
     * the list so showAudioMsg redraws the row with its full duration.
     */
    private void initPlayingAudioMsgParams() {
    	if(mCurrPlayAudioMsg != null) {
    		mCurrPlayAudioMsg = null;
        	mCurrAudioDurationTV = null;
        	
            if(mCurrAnimationDrawable != null) {
                mCurrAnimationDrawable.stop();
                mCurrAnimationDrawable.selectDrawable(0);
                mCurrAnimationDrawable = null;
            }
            
            // Without removing the callback a runner already queued would run once more and could
            // repost itself.
            mUpdatePlayTime.removeCallbacks(mPlayProgressRunner);
            notifyDataSetChanged();
    	}
    }
    
    /**
     * Reads the live list size, so the count changes as soon as the caller edits the shared list.
     */
    @Override
    public int getCount() {
        return mAllData.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllData.get(position);
    }

    /**
     * Ids are positions, so they shift whenever messages are inserted before a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Maps each message class and direction to one of the ten styles. Every tip-like message gets
     * ITEM_STYLE_TIP regardless of direction, welcome messages share the text styles, and type
     * stays -1 for a message class not listed here.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        final RKServiceChatBaseMessage item = mAllData.get(position);
        // Tip classes are checked first, so a tip subclass that also extends one of the later
        // classes would still be drawn as a tip.
        if (item instanceof EvaluateMessage || item instanceof LeaveMessage || item instanceof TransforMessage ||
                item instanceof WaitMessage || item instanceof TimeOutMessage || item instanceof BlackListMessage ||
                item instanceof RobotToAgentMessage) { 
            type = ITEM_STYLE_TIP;
        } else if (item instanceof TextMessage || item instanceof WelcomeMessage) { 
            // 文本消息
            if (RKServiceChatBaseMessage.DIRECTION_SEND == item.getDirection()) {
                // 发送
                type = ITEM_STYLE_SEND_TEXT;
            } else {
                // 接收
                type = ITEM_STYLE_RECEIVED_TEXT;
            }
        } else if (item instanceof ImageMessage) {
            // 图片消息
            if (RKServiceChatBaseMessage.DIRECTION_SEND == item.getDirection()) {
                // 发送
                type = ITEM_STYLE_SEND_IMAGE;
            } else {
                // 接收
                type = ITEM_STYLE_RECEIVED_IMAGE;
            }
        } else if (item instanceof AudioMessage) {
            // 语音消息
            if (RKServiceChatBaseMessage.DIRECTION_SEND == item.getDirection()) {
                // 发送
                type = ITEM_STYLE_SEND_AUDIO;
            } else {
                // 接收
                type = ITEM_STYLE_RECEIVED_AUDIO;
            }
            
        }else if (item instanceof RobotTextMessage){
        	 // Sent robot text reuses the plain sent-text layout; only received robot replies get
        	 // their own style with the question list layout.
        	 if (RKServiceChatBaseMessage.DIRECTION_SEND == item.getDirection()) {
                 // 发送
                 type = ITEM_STYLE_SEND_TEXT;
             } else {
                 // 接收
                 type = ITEM_STYLE_ROBOT_RECEIVED_TEXT;
             }
		} else if (item instanceof FileMessage) {
            if (RKServiceChatBaseMessage.DIRECTION_SEND == item.getDirection()) {
                // 发送
                type = ITEM_STYLE_SEND_FILE;
            } else {
                // 接收
                type = ITEM_STYLE_RECEIVED_FILE;
            }
		}
        
        // getView passes this value to buildItemView, so the style chosen here and the layouts
        // chosen there must stay in step.
        return type;
    }
    
    /**
     * Builds a fresh row for a style. Tips use one standalone layout; every other style inflates a
     * sent or received frame and then adds a body layout into the frame's layout_body container,
     * so each style is a frame and body pair.
     */
    private View buildItemView(int viewStatus) {
        View view = null;
        // Tip layouts have no layout_body, which is why they skip the two-step inflation below.
        if(ITEM_STYLE_TIP == viewStatus) {
            // 单独布局提示
            view = LayoutInflater.from(mContext).inflate(R.layout.rkservice_chat_msg_item_tip, null);
        } else {
            int layoutId = 0;
            int itemId = 0;
            
            // 消息内容
            switch (viewStatus) {
                // First switch picks the body: received robot text has a body with a container for
                // question links, while sent and received text share one body.
                case ITEM_STYLE_ROBOT_RECEIVED_TEXT:
                	itemId = R.layout.rkservice_chat_msg_item_robot_text_body;
                	break;
                
                case ITEM_STYLE_RECEIVED_TEXT: // 接收文本
                case ITEM_STYLE_SEND_TEXT: // 发送文本
                    itemId = R.layout.rkservice_chat_msg_item_text_body;
                    break;
                case ITEM_STYLE_SEND_IMAGE: // 发送图片
                case ITEM_STYLE_RECEIVED_IMAGE: // 接收图片
                    itemId = R.layout.rkservice_chat_msg_item_image_body;
                    break;
                case ITEM_STYLE_SEND_AUDIO: // 发送语音
                case ITEM_STYLE_RECEIVED_AUDIO: // 接收语音
                    itemId = R.layout.rkservice_chat_msg_item_audio_body;
                    break;
                case ITEM_STYLE_SEND_FILE: // 发送文件
                case ITEM_STYLE_RECEIVED_FILE: // 接收文件
                    itemId = R.layout.rkservice_chat_msg_item_file_body;
                    break;	
                
                default:
                    break;
            }
            
            // Second switch picks the frame by direction; received robot text uses the same
            // received frame as other received messages.
            switch (viewStatus) {
                case ITEM_STYLE_RECEIVED_TEXT:
                case ITEM_STYLE_RECEIVED_IMAGE:
                case ITEM_STYLE_RECEIVED_AUDIO:
                case ITEM_STYLE_RECEIVED_FILE:
                case ITEM_STYLE_ROBOT_RECEIVED_TEXT:
                    layoutId = R.layout.rkservice_chat_msg_item_received;
                    break;
                case ITEM_STYLE_SEND_TEXT:
                case ITEM_STYLE_SEND_IMAGE:
                case ITEM_STYLE_SEND_AUDIO:
                case ITEM_STYLE_SEND_FILE:
                    layoutId = R.layout.rkservice_chat_msg_item_send;
                    break;
                default:
                    break;
            }
            
            // Inflated with a null parent, so layout params from the root tag are not applied
            // until the ListView adds the row.
            view = LayoutInflater.from(mContext).inflate(layoutId, null);
            
            // 向layout_body中填充具体的消息布局
            RelativeLayout layout_body = (RelativeLayout) view.findViewById(R.id.layout_body);
            // layout_body is cast to RelativeLayout, so both frame layouts must declare it with
            // that type.
            layout_body.addView(LayoutInflater.from(mContext).inflate(itemId, null));
        }
        
        return view;
    }
    
    /**
     * Reuses convertView and its holder when given; ListView only passes a recycled row of the
     * same view type, so the layout already fits. Every holder field is looked up again and every
     * visible state is set explicitly, because recycled rows carry state from their previous
     * message.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final RKServiceChatBaseMessage msgObj = mAllData.get(pos); // 当前消息对象

        View view = null;
        int viewStatus = getItemViewType(pos);

        ItemViewBuffer buffer = null;
        // A new row gets its holder stored as the tag, which later recycling relies on.
        if(convertView == null) {
            view = buildItemView(viewStatus);
            buffer = new ItemViewBuffer(view);
            view.setTag(buffer);
        } else {
            view = convertView;
            buffer = (ItemViewBuffer) view.getTag();
        }
        
        // Looked up on every bind; tip and message layouts both have to contain timelayout and
        // msg_time, since they are used before the tip branch splits off.
        buffer.timeLayout = (LinearLayout) view.findViewById(R.id.timelayout);
        buffer.timeTV = (TextView) view.findViewById(R.id.msg_time);
        // Message times are multiplied by 1000L here and compared with System.currentTimeMillis
        // below, so they are kept in seconds and the helpers receive milliseconds.
        if(pos == 0) { // 第一条消息显示，显示时间，指定到某一天
            buffer.timeLayout.setVisibility(View.VISIBLE);
            buffer.timeTV.setText(RKServiceChatTools.getMessageDisplayDate(msgObj.getMsgTime() * 1000L));
        } else {
            // Later rows show a time only when isAddTimeTip decides the gap from the previous
            // message is large enough; otherwise the header is hidden so a recycled row does not
            // keep an old time.
            if(RKServiceChatTools.isAddTimeTip(mAllData.get(pos - 1).getMsgTime() * 1000L, msgObj.getMsgTime() * 1000L)){
                buffer.timeLayout.setVisibility(View.VISIBLE);
                buffer.timeTV.setText(RKServiceChatTools.getMsgShowTime(msgObj.getMsgTime() * 1000L));
            }else {
                buffer.timeLayout.setVisibility(View.GONE);
            }
        }
        
        // File rows need the progress bar and file body in the holder before the direction
        // branches, which set margins and backgrounds on them.
        boolean isFileMessage = msgObj instanceof FileMessage;
        if(isFileMessage){
        	buffer.progressBar = (ProgressBar)view.findViewById(R.id.progress);
        	buffer.fileBoby = (LinearLayout)view.findViewById(R.id.file_body);
        }
        
        // 如果是提示，就直接设置
        if(ITEM_STYLE_TIP == viewStatus) {
            // Tip rows return after this call, so none of the avatar, status or click wiring below
            // applies to them.
            showTipMsg(view, msgObj);
        } else {
            
            // A sent message still at status 0 two minutes (120000 ms) after its own timestamp is
            // switched to status 1, which shows the resend button. For example a message stamped
            // 130 s ago gives 130000 >= 120000 and flips.
            if (RKServiceChatBaseMessage.DIRECTION_SEND == msgObj.getDirection()) {
                // 发送方
                if (msgObj.getStatus() == 0 && (System.currentTimeMillis() - msgObj.getMsgTime() * 1000L) >= PROCESS_SENDING_OR_DOWNING_MAXTIME) {
                    // 如果是发送彩信，最大发送时长为超过了，转为失败重发
                    msgObj.setStatus(1);
                }
            } else if (RKServiceChatBaseMessage.DIRECTION_RECEIVE == msgObj.getDirection()) {
                // A received message at status 4 uses the time the manager recorded for its
                // download, not the message time, so the two-minute limit counts from when the
                // download started; past it the status becomes 5.
                if (msgObj.getStatus() == 4 
                    && (System.currentTimeMillis() - mMmsManager.getMmsDownTime(msgObj.getMsgSerialNum())) >= PROCESS_SENDING_OR_DOWNING_MAXTIME) {
                    // 如果是彩信处于下载彩信附件状态，最大下载时长为超过了，转为下载失败
                    msgObj.setStatus(5);
                }
            }

            // These views exist in both sent and received frames, so they are looked up for every
            // non-tip row.
            buffer.senderPhoto = (ImageView) view.findViewById(R.id.senderphoto);
            buffer.contentBackground = view.findViewById(R.id.layout_body);
            buffer.loadLayout = (RelativeLayout) view.findViewById(R.id.layout_download);
            buffer.loadProgress = (TextView) view.findViewById(R.id.download_percent);
            
            // Only sent frames contain the status text and resend button and only received frames
            // contain the new-message sign, so the other holder fields stay null for that row
            // type.
            if (RKServiceChatBaseMessage.DIRECTION_SEND == msgObj.getDirection()) {
                // 发送方
                buffer.sendStatus = (TextView) view.findViewById(R.id.msgstatus);
                buffer.sendBtn = (ImageView) view.findViewById(R.id.btn_resend);
            } else {
                // 接收
                buffer.newMsgSign = (ImageView) view.findViewById(R.id.newmsgtip);
            }

            // Avatars are reset to the default image first, so a recycled row never shows the
            // previous sender's photo while the cached one is looked up.
            switch (viewStatus) {
                case ITEM_STYLE_RECEIVED_TEXT: // 接收方的文本消息
                case ITEM_STYLE_RECEIVED_IMAGE: // 接收图片
                case ITEM_STYLE_RECEIVED_AUDIO: // 接收语音
                case ITEM_STYLE_RECEIVED_FILE:
                case ITEM_STYLE_ROBOT_RECEIVED_TEXT:
                	
                    buffer.senderPhoto.setImageResource(R.drawable.rkservice_chat_ic_defaultcustomerserviceavatar);
                    
                    // 获取客服头像地址，异步加载
                    if(msgObj.getServiceThumb()!= null && new File(msgObj.getServiceThumb()).exists() ) {
                        // Only a local file path that exists is passed to the image loader;
                        // otherwise the default service avatar stays.
                        RKServiceChatImageRequest request = new RKServiceChatImageRequest(RKServiceChatImageRequest.IMAGE_REQUEST_TYPE.GET_CONTACT_HEADERIMG, msgObj.getServiceThumb(), msgObj.getSender());
                        // Asks the loader's cache for the avatar; only a result that already has a
                        // resource is drawn, and the image is cast to BitmapDrawable before being
                        // wrapped in a circle drawable.
                        RKServiceChatImageResult result = RKServiceChatImageAsyncLoader.getInstance(mContext).sendPendingRequestQuryCache(request);
                        if(result != null && result.resource != null) {
                            RKServiceChatCircleDrawable circrDrawable = new RKServiceChatCircleDrawable((((BitmapDrawable) result.resource).getBitmap()), null, 0.0F);
                            buffer.senderPhoto.setImageDrawable(circrDrawable);
                        }
                    }
                    break;
                case ITEM_STYLE_SEND_TEXT: // 发送方的文本消息
                case ITEM_STYLE_SEND_IMAGE: // 发送图片
                case ITEM_STYLE_SEND_AUDIO: // 发送音频
                case ITEM_STYLE_SEND_FILE:
                    // Sent rows always use the default user avatar; no image lookup is done for
                    // them.
                    buffer.senderPhoto.setImageResource(R.drawable.rkservice_chat_ic_defaultuseravatar);
                    break;
                    
                default:
                    break;
            }

            // Hidden by default and shown again only for sending media or status 4 downloads
            // below, so recycled rows do not keep an old progress overlay.
            buffer.loadLayout.setVisibility(View.GONE);
            
            // 针对不同消息状态来处理消息内容展示
            if (RKServiceChatBaseMessage.DIRECTION_SEND == msgObj.getDirection()) {
                
                // 发送方
                if (msgObj instanceof TextMessage||msgObj instanceof AudioMessage||msgObj instanceof RobotTextMessage) {
                    buffer.contentBackground.setBackgroundResource(R.drawable.rkservice_chat_msgsend_bg);
                } else if(isFileMessage) {
                	// Sent file rows give the progress bar a left margin of dp_2 and right margin
                	// of dp_12; received rows swap the two so the bar sits inside the mirrored
                	// bubble.
                	int topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.rkservice_chat_dp_5);
                    int leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.rkservice_chat_dp_2);
                    int rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.rkservice_chat_dp_12);
                    // When the bar has no params a new object is created and changed but never set
                    // on the view, so margins only take effect on params the bar already has.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)buffer.progressBar.getLayoutParams();
                    if(params == null) {
                    	params = new LinearLayout.LayoutParams(
        						LinearLayout.LayoutParams.MATCH_PARENT,
        						LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // setMargins changes the params object in place; on a bar already laid out the
                    // new values are applied at the next layout pass.
                    params.setMargins(leftMargin, topMargin, rightMargin, 0);
                    buffer.fileBoby.setBackgroundResource(R.drawable.rkservice_chat_bubble_file_mask_right);
                }
                
                // Both are hidden before the status switch so statuses other than 0 and 1 leave no
                // icon.
                buffer.sendStatus.setVisibility(View.GONE);
                buffer.sendBtn.setVisibility(View.GONE);
                
                // Status 0 shows the sending animation with no click action; status 1 shows the
                // resend icon with a resend handler.
                switch (msgObj.getStatus()) {
                    case 0: // 发送中
                        // File rows end up with the button hidden because their progress bar shows
                        // sending instead; other types keep the animated icon visible.
                        buffer.sendBtn.setVisibility(View.VISIBLE);
                        if(isFileMessage){
                        	buffer.sendBtn.setVisibility(View.GONE);
                        } else{
                        	 buffer.sendBtn.setVisibility(View.VISIBLE);
                        }
                        buffer.sendBtn.setImageResource(R.drawable.rkservice_chat_msg_sending);
                        buffer.sendBtn.setOnClickListener(null);
                        // The cast needs the sending drawable to be a frame animation resource; it
                        // is started only when not already running, so rebinding does not restart
                        // it.
                        AnimationDrawable frameAnim = (AnimationDrawable) buffer.sendBtn.getDrawable();
                        if (!frameAnim.isRunning()) {
                            frameAnim.start();
                        }
                        
                        // Image and audio uploads show the percent overlay with a transparent
                        // background, and their percent TextView is mapped to the serial number so
                        // updateDowningProgress can write into it.
                        if ( msgObj instanceof ImageMessage || msgObj instanceof AudioMessage) {
                            buffer.loadLayout.setBackgroundColor(0);
                            buffer.loadLayout.setVisibility(View.VISIBLE);
                            // Keyed by the TextView, so a recycled row moved to another sending
                            // message replaces its old entry instead of adding a second one.
                            mRecordDowningTV.put(buffer.loadProgress, msgObj.getMsgSerialNum());
                        }
                        break;
                    case 1: // 发送失败
                        // The resend listener is created on each bind, replacing whatever listener
                        // a recycled row had.
                        buffer.sendBtn.setVisibility(View.VISIBLE);
                        buffer.sendBtn.setImageResource(R.drawable.rkservice_chat_msg_img_resend);
                        
                        // Copied to a final local because the anonymous listener below can only
                        // capture final variables.
                        final ItemViewBuffer itemBuffer = buffer;
                        buffer.sendBtn.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                            	// Media and file resends need the local file; when the path is
                            	// null or the file is gone a toast is shown and nothing is sent.
                            	if (msgObj instanceof ImageMessage || msgObj instanceof AudioMessage || msgObj instanceof FileMessage) {
                            		String filePath = msgObj.getFilePath();
                            		boolean isExist = (filePath != null && new File(filePath).exists());
                                    // Returning here keeps status 1, so the resend icon stays
                                    // available.
                                    if (!isExist) {
                                        RKServiceChatTools.showToastText(mContext, mContext.getString(R.string.rkservice_chat_unfound_resource));
                                        return;
                                    }
                                    
                                    // 重发
                                    itemBuffer.loadLayout.setVisibility(View.VISIBLE);
                                    itemBuffer.loadProgress.setText("0%");
                                    // Status is set back to 0 before the manager call, and the
                                    // percent TextView is mapped to the serial number so progress
                                    // callbacks find this row.
                                    msgObj.setStatus(0); // 发送中
                                    
                                    mRecordDowningTV.put(itemBuffer.loadProgress, msgObj.getMsgSerialNum());
                                }
                            	// Robot text is resent through the robot channel; every other
                            	// type, including plain text that skipped the file check, goes
                            	// through reSendMms.
                            	if(msgObj instanceof RobotTextMessage){
                            		mMmsManager.sendMmsToRobot((RobotTextMessage) msgObj);
                            	}else{
                            		mMmsManager.reSendMms(msgObj);
                            	}
                            }
                        });
                        break;
                    default:
                        break;
                }
                
            } else if(RKServiceChatBaseMessage.DIRECTION_RECEIVE == msgObj.getDirection()) {
                // 接收
                if (msgObj instanceof TextMessage || msgObj instanceof AudioMessage || msgObj instanceof WelcomeMessage || msgObj instanceof RobotTextMessage) {
                    // Received welcome and robot text share the text bubble background; image rows
                    // keep the layout's own background.
                    buffer.contentBackground.setBackgroundResource(R.drawable.rkservice_chat_msgreceive_bg);
                } else if(isFileMessage) {
                	int topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.rkservice_chat_dp_5);
                    int rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.rkservice_chat_dp_12);
                    int leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.rkservice_chat_dp_2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)buffer.progressBar.getLayoutParams();
                    if(params == null) {
                    	params = new LinearLayout.LayoutParams(
        						LinearLayout.LayoutParams.MATCH_PARENT,
        						LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // Margins mirror the sent case: dp_12 on the left and dp_2 on the right.
                    params.setMargins(rightMargin, topMargin, leftMargin, 0);
                    buffer.fileBoby.setBackgroundResource(R.drawable.rkservice_chat_bubble_file_mask_left);
                }
                
                // Hidden first so only the statuses listed below show it.
                buffer.newMsgSign.setVisibility(View.GONE);
                // Only attachment-bearing types show download state. Status 3, 5 or 6 shows the
                // new-message sign and status 4 shows the download overlay; other statuses leave
                // both hidden.
                if (msgObj instanceof ImageMessage || msgObj instanceof AudioMessage || isFileMessage) {
                    switch (msgObj.getStatus()) {
                        case 3:
                        case 5:
                        case 6:
                            buffer.newMsgSign.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            buffer.loadLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
            
            // 设置内容的长按事件
            buffer.contentBackground.setOnLongClickListener(new View.OnLongClickListener() {
                
                // Only text and audio open the activity's context menu; returning false leaves the
                // long press unconsumed.
                @Override
                public boolean onLongClick(View v) {
                    if (msgObj instanceof TextMessage || msgObj instanceof AudioMessage) {
                        mActivity.showContextMenu(msgObj);
                    }
                    // Because the long press is not marked as consumed, the tap listener set below
                    // can still fire when the finger lifts.
                    return false;
                }
            });
            
            // 内容点击事件
            if (msgObj instanceof TextMessage || msgObj instanceof ImageMessage || msgObj instanceof AudioMessage || isFileMessage) {
                // Disabled views do not deliver clicks, so welcome and robot text bubbles ignore
                // taps even though the listener is set for every row.
                buffer.contentBackground.setEnabled(true);
            } else{
                buffer.contentBackground.setEnabled(false);
            }

            // Final copy so the anonymous click listener can capture the holder of this bind.
            final ItemViewBuffer itemBuffer = buffer;
            buffer.contentBackground.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Delegates to showClickEvent with this bind's message and holder, so the
                    // click acts on whatever message the row currently shows.
                    RKServiceChatMsgAdapter.this.showClickEvent(msgObj, itemBuffer);
                }
            });
            
            // 填充内容
            if (msgObj instanceof TextMessage){
                // Exactly one body filler runs per message type; a type with none of these classes
                // keeps the body left over from the recycled row.
                showTextMsg(view, (TextMessage) msgObj);
            }else if(msgObj instanceof WelcomeMessage){
            	showWelcomeMsg(view, (WelcomeMessage) msgObj);
            }else if(msgObj instanceof ImageMessage){
                showImageMsg(view, (ImageMessage) msgObj);
            } else if (msgObj instanceof AudioMessage){
                showAudioMsg(view, (AudioMessage) msgObj);
            }else if (msgObj instanceof RobotTextMessage){
            	showRobotTextMsg(view, (RobotTextMessage) msgObj);
            }else if(isFileMessage){
            	showFileMsg(view, buffer, (FileMessage)msgObj);
            }
        }
        
        return view;
    }

    /**
     * 实现内容点击事件
     * @param msgObj
     * @param buffer
     */
    private void showClickEvent(RKServiceChatBaseMessage msgObj, ItemViewBuffer buffer) {
        // Images set status 7 and open the full-screen viewer with the message as an extra; the
        // extra requires the message to be Serializable or Parcelable for putExtra to accept it.
        if (msgObj instanceof ImageMessage) {
            msgObj.setStatus(7);
            
            // 打开查看图片的视图
            Intent intent = new Intent(mContext, RKServiceChatViewImagesActivity.class);
            intent.putExtra("key_msgobj", msgObj);
            // NEW_TASK is added because mContext may not be an Activity, and starting an activity
            // from a non-Activity context requires that flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if(msgObj instanceof AudioMessage) { // 如果是语音消息
            
            // Audio at status 3 or 5 starts a download: the SD card is checked, the row switches
            // to a 0% overlay, the status becomes 4 and the percent TextView is registered for
            // progress updates.
            if (3 == msgObj.getStatus() || 5 == msgObj.getStatus()) {
             // 下载彩信
                if (!RKServiceChatTools.isSDCardValid()) {
                    RKServiceChatTools.showToastText(mContext, mContext.getString(R.string.rkservice_chat_sdcard_error));
                    return;
                }
                // newMsgSign is dereferenced without a null check, which holds here because only
                // received rows can be at status 3 or 5 and received holders always look it up.
                buffer.newMsgSign.setVisibility(View.GONE);
                buffer.loadLayout.setVisibility(View.VISIBLE);
                buffer.loadProgress.setText("0%");
                msgObj.setStatus(4);
                // The manager starts the download; marking status 4 first means the two-minute
                // check in getView uses the download time the manager records.
                mMmsManager.downAttach(msgObj.getMsgSerialNum());
                mRecordDowningTV.put(buffer.loadProgress, msgObj.getMsgSerialNum());
                // Storing the serial number on the activity tells it which audio message the user
                // last acted on.
                RKServiceChatMsgActivity.lastAudioSerialNum = msgObj.getMsgSerialNum();
            } else {
                // A non-empty local path means the attachment is on the device; an empty path
                // falls through to the download branch.
                if (!TextUtils.isEmpty(msgObj.getFilePath())) { // 根据文件路径判断该条消息是否已经下载成功
                    // A path whose file was deleted only shows a toast and changes no state.
                    if (!new File(msgObj.getFilePath()).exists()) {
                        RKServiceChatTools.showToastText(mContext, mContext.getString(R.string.rkservice_chat_unfound_resource));
                        return;
                    }
                    
                    // Tapping the message that is already playing stops it: the helper is stopped,
                    // the recorded message, TextView and animation are cleared, and pending runner
                    // posts are removed.
                    if (msgObj.getMsgSerialNum().equals(mAudioHelper.getPlayingMsgSerialNum())) {
                        mAudioHelper.stopMsgOfAudio();
                        
                        mCurrPlayAudioMsg = null;
                        mCurrAudioDurationTV = null;
                        
                        if(mCurrAnimationDrawable != null) {
                            mCurrAnimationDrawable.stop();
                            mCurrAnimationDrawable.selectDrawable(0);
                            mCurrAnimationDrawable = null;
                        }
                        
                        // Removing the callback here keeps the runner from resetting state again
                        // after this manual stop.
                        mUpdatePlayTime.removeCallbacks(mPlayProgressRunner);
                        
                        // 点击停止播放
                        RKServiceChatMsgActivity.lastAudioSerialNum = null;
                    }else {
                        
                        // Any other playback is stopped before the new one starts, and the
                        // recorded message is cleared so the next showAudioMsg records the new one
                        // and posts the runner.
                        mAudioHelper.stopMsgOfAudio();
                        
                        mCurrPlayAudioMsg = null;
                        mCurrAudioDurationTV = null;
                        
                        // The previous row's animation is not stopped here; the refresh below
                        // rebinds every row, and showAudioMsg stops animations on rows whose
                        // serial number no longer matches.
                        mAudioHelper.playMsgOfAudio(msgObj.getMsgSerialNum(), msgObj.getFilePath());
                        RKServiceChatMsgActivity.lastAudioSerialNum = msgObj.getMsgSerialNum();
                    }
                    // Runs for both stop and play, so every audio row redraws its icon and
                    // duration from the helper's new state.
                    notifyDataSetChanged();
                } else{
                	 // 下载彩信
                    if (!RKServiceChatTools.isSDCardValid()) {
                        RKServiceChatTools.showToastText(mContext, mContext.getString(R.string.rkservice_chat_sdcard_error));
                        return;
                    }else{
                        // Only received rows switch to status 4 and show the overlay; sent rows
                        // are downloaded without touching status, and their percent TextView is
                        // still registered for updates.
                        if(RKServiceChatBaseMessage.DIRECTION_RECEIVE == msgObj.getDirection()){
                            buffer.newMsgSign.setVisibility(View.GONE);
                            buffer.loadLayout.setVisibility(View.VISIBLE);
                            buffer.loadProgress.setText("0%");
                            msgObj.setStatus(4);
                        }
                        // Download runs after the SD card check for both directions; the percent
                        // TextView is mapped so updateDowningProgress can write into it.
                        mMmsManager.downAttach(msgObj.getMsgSerialNum());
                        mRecordDowningTV.put(buffer.loadProgress,msgObj.getMsgSerialNum());
                        RKServiceChatMsgActivity.lastAudioSerialNum = msgObj.getMsgSerialNum();
                    }
                }
            }
        } else if(msgObj instanceof FileMessage){
        	// Status 3 or 5 downloads the file. Otherwise a sent file with a remote path but no
        	// local path is downloaded, and every other case opens the local file.
        	if (3 == msgObj.getStatus() || 5 == msgObj.getStatus()) {
                // 下载文件
                downloadFileMessage(msgObj, buffer);
            } else {
        		// 打开文件
        		if (RKServiceChatBaseMessage.DIRECTION_SEND == msgObj.getDirection()) {
        			// A sent file with no remote path is opened straight from its local path.
        			if (!TextUtils.isEmpty(msgObj.getDfsFilePath())) {
        				// A remote path with an empty local path means the file is only on the
        				// server, so it is downloaded rather than opened.
        				if (TextUtils.isEmpty(msgObj.getFilePath())) {
        					// 下载彩信
        					downloadFileMessage(msgObj, buffer);
        				} else {
        					openFile(msgObj);
        				}
        			} else {
        				openFile(msgObj);
        			}
        		} else {
        			openFile(msgObj);
        		}
            }
        }
    }
    
    /**
     * 下载文件消息的附件
     * @param msgObj
     * @param buffer
     */
    private void downloadFileMessage(RKServiceChatBaseMessage msgObj,
            ItemViewBuffer buffer) {
        // Same flow as the audio download but with the row's ProgressBar instead of a percent
        // text; nothing is added to mRecordDowningTV, so updateDowningProgress never touches file
        // rows.
        if (!RKServiceChatTools.isSDCardValid()) {
            RKServiceChatTools.showToastText(mContext, mContext.getString(R.string.rkservice_chat_sdcard_error));
            return;
        }
        // Sent file rows never look up newMsgSign, so it is null for them; the check lets sent
        // files be downloaded through this method too.
        if(buffer.newMsgSign != null) {
            buffer.newMsgSign.setVisibility(View.GONE);
        }
        // The bar is reset to 0 and shown before status 4 is set, matching what showFileMsg draws
        // for status 4 on the next bind.
        buffer.progressBar.setVisibility(View.VISIBLE);
        buffer.progressBar.setProgress(0);
        msgObj.setStatus(4);
        // The download is started after status 4 is set, so the two-minute limit in getView counts
        // from the time the manager records.
        mMmsManager.downAttach(msgObj.getMsgSerialNum());
    }
    
    /**
     * 打开文件
     * @param msgObj
     */
    private void openFile(RKServiceChatBaseMessage msgObj) {
        // An empty path returns without any message, unlike a missing file, which shows a toast.
        if (TextUtils.isEmpty(msgObj.getFilePath())) {
            // 路径为空，直接返回
            return;
        }
        
        if (!new File(msgObj.getFilePath()).exists()) {
            RKServiceChatTools.showToastText(mContext, mContext.getString(R.string.rkservice_chat_unfound_resource));
            return;
        }
        
        // Opening is left to the tools class, which receives the context and the local path.
        RKServiceChatTools.openFile(mContext, msgObj.getFilePath());
        
    }
    
    /**
     * 更新彩信下载进度
     * 
     * @param downSerialNum
     * @param PercentValue
     */
    public void updateDowningProgress(String downSerialNum, int PercentValue) {
        // Scans the map for the first TextView registered to the serial number and writes the
        // percent, for example 42 gives "42%". Unknown serial numbers do nothing, and a null
        // downSerialNum throws because equals is called on it.
        Set<TextView> keys = mRecordDowningTV.keySet();
        for (TextView percentTV : keys) {
            // 从表中获取序列号
            String key = mRecordDowningTV.get(percentTV);
            // Only the first match is updated; mapping by TextView keeps one entry per visible
            // percent view.
            if (downSerialNum.equals(key)) {
                percentTV.setText(PercentValue + "%");
                // Returning right after the first match is also what keeps removeDowningProgress
                // from iterating after it changes the map.
                return;
            }
        }
    }
    
    /**
     * Unregisters the TextView mapped to a finished or failed serial number so later progress for
     * another message cannot land on it.
     */
    public void removeDowningProgress(String downSerialNum) {
        Set<TextView> keys = mRecordDowningTV.keySet();
        for (TextView percentTV : keys) {
            // 从表中获取序列号
            String key = mRecordDowningTV.get(percentTV);
            if (downSerialNum.equals(key)) {
                // The map is changed while its key set is being iterated, which is only allowed
                // because the method returns right after this line without advancing the iterator.
                mRecordDowningTV.remove(percentTV);
                return;
            }
        }
    }
    
    /**
     * Welcome messages fill the same txt_content view as text messages, with the view's own
     * background cleared so only the bubble background behind it shows.
     */
    private void showWelcomeMsg(View view, final WelcomeMessage msgObj) {
    	TextView content = (TextView) view.findViewById(R.id.txt_content);
    	content.setText(msgObj.getContent());
    	content.setBackgroundResource(0);
    }
    /**
     * 显示提示语
     * 
     * @param view
     * @param msgObj
     */
    private void showTipMsg(View view, final RKServiceChatBaseMessage msgObj) {
        // Builds a tip row: clickable "restart" and "leave message" words are added after the
        // content for some tip types, and an evaluate button is shown only for evaluation tips.
        // Whether words and the button respond depends on the activity's static mIsTipOpeMap entry
        // for this message.
        RKServiceChatWordClickTextView tipView = (RKServiceChatWordClickTextView) view.findViewById(R.id.msg_tip);
        Button evaluateBtn = (Button) view.findViewById(R.id.msg_tip_evaluate_btn);
        // setBackgroundDrawable is used with a drawable from the image tools for the evaluate
        // button.
        evaluateBtn.setBackgroundDrawable(RKServiceChatImageTools.getBgDrawable());
        
        // The clickable words are matched in the callback by comparing their text with these two
        // strings, so the two labels must differ.
        final String mRestart = mContext.getResources().getString(R.string.rkservice_chat_msglist_tip_restart);
        final String mLeaveMessage = mContext.getResources().getString(R.string.rkservice_chat_msglist_tip_leavemessage);
        
        
        // Only the words added to this list become clickable; tips that add nothing get plain
        // text.
        List<RKServiceChatClickText> clickTxtList = new ArrayList<RKServiceChatClickText>();
        RKServiceChatClickText evaluate = new RKServiceChatClickText();
        evaluate.setText (mRestart);
        RKServiceChatClickText leavemessage = new RKServiceChatClickText();
        leavemessage.setText(mLeaveMessage); 
        
        // When the map is null or empty both words keep RKServiceChatClickText's default
        // clickability; when it has entries, a message found in it takes its stored flag and an
        // unlisted message is made clickable.
        if(RKServiceChatMsgActivity.mIsTipOpeMap != null  && RKServiceChatMsgActivity.mIsTipOpeMap.size() != 0){
        	if(RKServiceChatMsgActivity.mIsTipOpeMap.containsKey(msgObj)){
        		evaluate.setClickAble(RKServiceChatMsgActivity.mIsTipOpeMap.get(msgObj));
        		leavemessage.setClickAble(RKServiceChatMsgActivity.mIsTipOpeMap.get(msgObj));
        	}else{
        		evaluate.setClickAble(true);
        		leavemessage.setClickAble(true);
        	}
        }
        
        // The callback acts only when this message is in the map with the value true, so a message
        // marked false or missing from the map ignores taps even when its words are drawn
        // clickable.
        tipView.setWordClickTexViewAble(new RKServiceChatWordClickTextView.WordClickTexViewAble(){
        	@Override
        	public void wordClickTexViewCallback(RKServiceChatClickText clickTxt) {
                if(RKServiceChatMsgActivity.mIsTipOpeMap != null && RKServiceChatMsgActivity.mIsTipOpeMap.size() != 0){
                    if(RKServiceChatMsgActivity.mIsTipOpeMap.containsKey(msgObj)){
                        if(RKServiceChatMsgActivity.mIsTipOpeMap.get(msgObj)){
                            // The restart word shows the progress dialog and asks the manager to
                            // allot an agent with an empty argument; the leave-message word opens
                            // the leave-message screen through the manager.
                            if(clickTxt.getText().equals(mRestart)){                            
                                mActivity.showProgressDialog();
                                mMmsManager.custAllotAgent("");
                            }else if(clickTxt.getText().equals(mLeaveMessage)){
                        	    mMmsManager.enterLeaveMessageActivity();
                            }
                        }
                    }
                }
        	}
        });
        
        // The evaluation button is enabled only when this message is in the map with true and its
        // evaluation is not yet submitted; once submitted it is disabled and relabelled, and every
        // other case leaves it disabled.
        if (msgObj instanceof EvaluateMessage) {
            // 评价
            evaluateBtn.setVisibility(View.VISIBLE);
      
        
             if(RKServiceChatMsgActivity.mIsTipOpeMap != null  && RKServiceChatMsgActivity.mIsTipOpeMap.size() != 0){
            	 if(RKServiceChatMsgActivity.mIsTipOpeMap.containsKey(msgObj)){
            		 if(RKServiceChatMsgActivity.mIsTipOpeMap.get(msgObj)){
            			 evaluateBtn.setEnabled(true);
            			 if(((EvaluateMessage) msgObj).getIsSubmit()){
            				 evaluateBtn.setEnabled(false);
            				 evaluateBtn.setText(mContext.getString(R.string.rkservice_chat_btn_already_evaluate));
            			 }else{
            				 evaluateBtn.setEnabled(true);
                             evaluateBtn.setText(mContext.getString(R.string.rkservice_chat_btn_evaluate));
            			 }
            			 
            		 }else{
            			 evaluateBtn.setEnabled(false);
            		 }
            	 }else{
            		 evaluateBtn.setEnabled(false);
            	 }
             }else{
            	 evaluateBtn.setEnabled(false);
             }
             tipView.setText(msgObj.getContent());
        } else {
            evaluateBtn.setVisibility(View.GONE);
            // Wait and blacklist tips widen and center the text and append only the leave-message
            // word on a new line.
            if (msgObj instanceof WaitMessage || msgObj instanceof BlackListMessage) {
                resetTextViewLayout(tipView);
                clickTxtList.add(leavemessage);
                tipView.setText(msgObj.getContent() + "\r\n" + mLeaveMessage, clickTxtList);
                
            } else if (msgObj instanceof TimeOutMessage) {
                // A timeout tip offers restart and leave-message only when its flag is set;
                // otherwise it shows plain content.
                if(((TimeOutMessage) msgObj).getTimeOutFlag()){
                    resetTextViewLayout(tipView);
                    clickTxtList.add(evaluate);
                    clickTxtList.add(leavemessage);
                    // The two words are joined with a space after a CRLF, for example content
                    // "Timed out" gives "Timed out\r\n" + restart label + " " + leave label, and
                    // the click text view finds each listed word in that string.
                    tipView.setText(msgObj.getContent() + "\r\n" + mRestart + " " + mLeaveMessage , clickTxtList);
                }else{
                    tipView.setText(msgObj.getContent());
                }
            } else if (msgObj instanceof LeaveMessage) {
                resetTextViewLayout(tipView);
                clickTxtList.add(evaluate);
                clickTxtList.add(leavemessage);
                // Leave-message tips get the same two words as a flagged timeout tip.
                tipView.setText(msgObj.getContent()+ "\r\n" + mRestart + " " + mLeaveMessage , clickTxtList);
            } else if (msgObj instanceof RobotToAgentMessage) {
            	tipView.setText(msgObj.getContent());
            }else {
                tipView.setText(msgObj.getContent());
            }
        }
        
        // The listener is attached for every tip, but the button is only visible for
        // EvaluateMessage rows, so the cast inside is only reached for those messages.
        evaluateBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showEvaluateDialog((EvaluateMessage)msgObj);
            }
        });
        
    }
    
    /**
     * 重新设置TextViewLayout参数
     */
    private void resetTextViewLayout(RKServiceChatWordClickTextView wordClickTexView){
        // Needs the view to already have layout params, which it has because it comes from an
        // inflated layout; the width is set to MATCH_PARENT so gravity can center the text across
        // the row.
        ViewGroup.LayoutParams layoutParams = wordClickTexView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wordClickTexView.setLayoutParams(layoutParams);
        // Recycled tip rows keep this width and gravity even when the next tip skips this call.
        wordClickTexView.setGravity(Gravity.CENTER);
    }
    
    /**
     * 填充文本信息
     * 
     * @param view
     * @param msgObj
     */
    private void showTextMsg(View view, final TextMessage msgObj) {
        // The long press on the text itself opens the context menu directly, since a TextView
        // using a movement method handles the touch before the bubble behind it sees it.
        TextView content = (TextView) view.findViewById(R.id.txt_content);
        
        content.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                mActivity.showContextMenu(msgObj);
                return false;
            }
        });
        
        // Emoticon codes in the content are turned into spans by parseMsgFace; the SpannableString
        // is what the following click span and movement method work on.
        SpannableString spStr = new SpannableString(RKServiceChatTools.parseMsgFace(mContext, msgObj.getContent(), 0, 2));
        
        // The new object is not stored; only spStr is used afterwards.
        new RKServiceChatNoLineClickSpan(spStr);
        content.setText(spStr);
        // A link movement method is needed for clickable spans in a TextView to receive taps;
        // setClickable keeps the view taking touches.
        content.setMovementMethod(RKServiceChatLongClickLinkMovementMethod.getInstance());
        content.setClickable(true);
    }
    
    
    /**
     * 填充机器人回复的文本信息
     * 
     * @param view
     * @param msgObj
     */
    private void showRobotTextMsg(View view, final RobotTextMessage msgObj) {
        // Received robot replies either show plain text, when the answer type is "1", or treat the
        // content as a JSON array of suggested questions drawn as numbered, tappable TextViews
        // below a header. Sent robot text is drawn like a plain text message.
        TextView contentTextView = (TextView) view.findViewById(R.id.txt_content);
        
        contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                mActivity.showContextMenu(msgObj);
                return false;
            }
        });
        
        // The question container exists only in the received robot body, so it is looked up just
        // for received messages.
        if(msgObj.getDirection()==RKServiceChatBaseMessage.DIRECTION_RECEIVE){
          LinearLayout  layout = (LinearLayout)view.findViewById(R.id.robot_recrivermsg_layout);
          // Cleared on every bind so a recycled row does not keep questions added for an earlier
          // message.
          layout.removeAllViews();
          if("1".equals(msgObj.getmAnstype())){
     	    SpannableString spStr = new SpannableString(RKServiceChatTools.parseMsgFace(mContext, msgObj.getContent(), 0, 2));
             new RKServiceChatNoLineClickSpan(spStr);
             contentTextView.setText(spStr);
             contentTextView.setMovementMethod(RKServiceChatLongClickLinkMovementMethod.getInstance());
             contentTextView.setClickable(true);
          }else{
        	  //机器人回复有答案
        	  try {
				// Each array element must be an object; a missing "question" key gives an empty
				// string through optString, while a non-object element throws JSONException.
				JSONArray arrays = new JSONArray(msgObj.getContent());
				// An empty array adds nothing and leaves txt_content as the recycled row had it.
				if(arrays.length()>0){
					contentTextView.setVisibility(View.VISIBLE);
					String head=mContext.getString(R.string.rkservice_chat_robot_content);
					contentTextView.setText(head);
					// Builds the text stored back on the message with the header and questions
					// separated by newlines and no trailing newline; for two questions A and B it
					// becomes header + "\n1.A\n2.B".
					StringBuffer buffer=new StringBuffer();
					buffer.append(head);buffer.append("\n");
					 for(int i=0;i<arrays.length();i++){
						 JSONObject object = arrays.getJSONObject(i);
						 TextView tv=new TextView(mContext);
						 // The label number is i + 1, so the first question shows "1." and its tag
						 // is "1".
						 String  text = new StringBuilder(String.valueOf(i+1)).toString();
						 String   questionValuea = new StringBuilder(String.valueOf(text)).append(".").append(object.optString("question")).toString();
						 tv.setText(questionValuea);
						 if(i!=arrays.length()-1){
							 buffer.append(questionValuea);
							 buffer.append("\n");
						 }else{
							 buffer.append(questionValuea);
						 }
						 // The tag holds the number string, which is what the click sends to the
						 // robot rather than the question text.
						 tv.setTag(text);
						 tv.setPadding(10, 10, 0, 0);
						 tv.setTextSize(16);
						 tv.setTextColor(mContext.getResources().getColor(R.color.robot_text_color));
						 // Each tap sends the tag through the activity's static message instance,
						 // but only while RKServiceChat reports robot mode; otherwise the tap does
						 // nothing.
						 tv.setOnClickListener(new View.OnClickListener() {
                        		
                        	@Override
                        	public  void onClick(View arg0) {
                        	  if(RKServiceChat.isRobot()){
                        		 RKServiceChatMsgActivity.mMsgInstance.sendMmsTORobot((String)arg0.getTag()); 
                        	  }
                        	}
                        });
						 layout.addView(tv);
					 }
					// The joined header and questions are saved on the message through
					// setmQuestion.
					msgObj.setmQuestion(buffer.toString());
				}
				
			} catch (JSONException e) {
				// On bad JSON the exception is printed and the row keeps only what was set before
				// the failure.
				e.printStackTrace();
			}
          }
        }else{
        // Sent robot text uses the same face parsing, span and movement method as showTextMsg.
        SpannableString spStr = new SpannableString(RKServiceChatTools.parseMsgFace(mContext, msgObj.getContent(), 0, 2));
        
        new RKServiceChatNoLineClickSpan(spStr);
        contentTextView.setText(spStr);
        contentTextView.setMovementMethod(RKServiceChatLongClickLinkMovementMethod.getInstance());
        contentTextView.setClickable(true);
        }
        
       
    }
    

    /**
     * 填充图片信息
     * 
     * @param view
     * @param msgObj
     */
    private void showImageMsg(View view, ImageMessage msgObj) {

        // Draws the local thumbnail if its file exists, otherwise a default picture, masked to a
        // bubble shape that depends on direction; the view is first sized from the image
        // dimensions carried by the message.
        ImageView contentImage = (ImageView) view.findViewById(R.id.img_src);
        String file = null;
        // Only a non-empty thumbnail path whose file exists is decoded; otherwise file stays null
        // and the default image is used.
        if (!TextUtils.isEmpty(msgObj.getThumbPath()) && new File(msgObj.getThumbPath()).exists()) {
            // 1、判断客户端判断是否已经保存了图片缩略图，如果存在则直接获取
            file = msgObj.getThumbPath();
        } 
        
        // 控制图片的大小，根据服务器端传过来的缩影图的大小来设置contentImage高宽
        int minWidth = 0;
        int minHeight = 0;
        
        // When either dimension is 0 the sizing block is skipped and the ImageView keeps whatever
        // params it already had, possibly from a recycled row.
        int width = msgObj.getImageWidth();
        int height = msgObj.getImageHeight();
        if (width != 0 && height != 0) {
            int screenWidth = RKServiceChatScreenTools.getInstance(RKServiceChatConnectServiceManager.getContext()).getScreenWidth();
            // One third of the screen width left after the header image width; for example 1080 px
            // screen and 120 px header give (1080 - 120) / 3 = 320 px.
            int mImageSingleMaxWidth = (screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.rkservice_chat_msg_headerimage_width)) / 3;
   
            ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
            // A wider image fixes the width and scales the height; a square or taller image fixes
            // the height and scales the width.
            if (width > height) {
                // 横屏
                minWidth = (width > mImageSingleMaxWidth ? mImageSingleMaxWidth : width);
                minWidth = minWidth < MIN_WIDTH ? MIN_WIDTH : minWidth;
                // With the 320 px limit, an 800 x 600 image gets width min(800, 320) = 320 and
                // height ceil(600 * 320 / 800) = 240.
                minHeight = (int) Math.ceil((double) height * minWidth / width);
            } else {
                // Tall images use a fixed height from resources, floored at MIN_HEIGHT; for
                // example 200 px for a 300 x 600 image gives width ceil(300 * 200 / 600) = 100.
                minHeight = (int) mContext.getResources().getDimension(R.dimen.rkservice_chat_msg_image_portrait_height);
                minHeight = minHeight < MIN_HEIGHT ? MIN_HEIGHT : minHeight;
                minWidth = (int) Math.ceil((double) width * minHeight / height);
            }
            // Both sizes are in pixels and set on the existing params object before it is applied
            // back.
            layoutParams.width = minWidth;
            layoutParams.height = minHeight;
            contentImage.setLayoutParams(layoutParams);
        }
        
        
        // decodeFile reads the whole thumbnail at full resolution on the calling thread every time
        // the row binds.
        if (file != null ) {
            // 显示图片
            Bitmap image = BitmapFactory.decodeFile(file);
            
            // Decoded thumbnails use the pressed bubble masks while the default picture uses the
            // normal masks; the right-side mask is for sent messages and the left-side one for
            // received.
            if (RKServiceChatBaseMessage.DIRECTION_SEND == msgObj.getDirection()) {
                // 发送
                contentImage.setImageBitmap(RKServiceChatImageTools.maskBitmap(image, R.drawable.rkservice_chat_bubble_bg_rightpressed));
            } else if (RKServiceChatBaseMessage.DIRECTION_RECEIVE == msgObj.getDirection()) {
                // 接收
                contentImage.setImageBitmap(RKServiceChatImageTools.maskBitmap(image, R.drawable.rkservice_chat_bubble_bg_leftpressed));
            }
            
        } else{
            // 否则显示缺省状态的图片
            BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.rkservice_chat_img_picmsg_default);
            // Any direction other than receive falls to the sent-side mask.
            if(RKServiceChatBaseMessage.DIRECTION_RECEIVE == msgObj.getDirection()){
                // 接收方
                contentImage.setImageBitmap(RKServiceChatImageTools.maskBitmap(bd.getBitmap(), R.drawable.rkservice_chat_bubble_bg_leftnormall));
            } else{
                // 发送方
                contentImage.setImageBitmap(RKServiceChatImageTools.maskBitmap(bd.getBitmap(), R.drawable.rkservice_chat_bubble_bg_rightnormall));
            }
        }
        
    }
    
    /**
     * 填充语音消息 <p>
     * 1.如果正在播放，更新时间<p>
     * 2.直接更新时间<p>
     * 
     * @param view
     * @param msgObj
     */
    private void showAudioMsg(View view, final AudioMessage msgObj) {
        // Sets the direction's animated icon, then either attaches this row to the playing
        // countdown or resets it to show the message's full duration.
        ImageView playIcon = (ImageView) view.findViewById(R.id.audio_playicon);
        TextView duration = (TextView) view.findViewById(R.id.audio_duration);
        
        if (RKServiceChatBaseMessage.DIRECTION_SEND == msgObj.getDirection()) {
            // 设置播放动画
            playIcon.setImageResource(R.drawable.rkservice_chat_msg_audio_send_playing);
        } else {
            playIcon.setImageResource(R.drawable.rkservice_chat_msg_audio_received_playing);
        }
        
        // Both icon resources must be frame animations for this cast to succeed.
        AnimationDrawable animDraw = (AnimationDrawable) playIcon.getDrawable();
        // The helper's playing serial number decides whether this row is the playing one; a
        // message with a null serial number would throw on equals.
        if (msgObj.getMsgSerialNum().equals(mAudioHelper.getPlayingMsgSerialNum())) {
            // The runner is posted only on the first bind of the playing message; later binds just
            // point the shared fields at whichever row now shows it.
            if(mCurrPlayAudioMsg == null) {
                mCurrPlayAudioMsg = msgObj; 
                mUpdatePlayTime.post(mPlayProgressRunner);
            }
           
            // Shows the last countdown value computed by the runner; on the first bind this is
            // whatever surplus was left from earlier playback until the posted runner updates it.
            duration.setText(String.format("%d\"", surplus));
            
            // Recording the TextView and animation lets the runner and initPlayingAudioMsgParams
            // update or stop this exact row.
            mCurrAudioDurationTV = duration;
            mCurrAnimationDrawable = animDraw;
            
            // 正在播放消息
            animDraw.start();
        } else {
            // 不在播放中
            if (animDraw.isRunning()) {
                // Stopping and selecting frame 0 keeps a recycled row from showing a mid-frame of
                // the playing animation.
                animDraw.stop();
                animDraw.selectDrawable(0);
            }
            
            // Idle rows show the message's own duration with a trailing double quote, for example
            // 12 becomes 12".
            duration.setText(String.format("%d\"", msgObj.getDuration()));
            
            // If this recycled TextView was the one recorded for the playing message, the link is
            // dropped so the runner stops writing into a row that now shows another message.
            if(duration == mCurrAudioDurationTV) {
                mCurrAudioDurationTV = null;
            }
            
            // Same for the animation, so initPlayingAudioMsgParams does not stop an animation that
            // no longer belongs to the playing row.
            if(animDraw == mCurrAnimationDrawable) {
                mCurrAnimationDrawable = null;
            }
        }
    }
    
    /**
     * 填充文件消息
     * @param view
     * @param buffer
     * @param msgObj
     */
    private void showFileMsg(View view, final ItemViewBuffer buffer, final FileMessage msgObj) {
    	// Shows name and formatted size, and shows the progress bar with the message's progress
    	// value only while downloading (status 4) or sending (status 0); other statuses keep the
    	// bar's space but hide it.
    	TextView file_name = (TextView) view.findViewById(R.id.file_name);
    	TextView file_size = (TextView) view.findViewById(R.id.file_size);
    	file_name.setText(msgObj.getFileName());
    	file_size.setText(formatFileSize(msgObj.getFileSize()));
    	
    	// Reset to 0 first so a recycled row never shows an earlier message's progress.
    	buffer.progressBar.setProgress(0);
    	if (msgObj.getStatus() == 4
    			|| msgObj.getStatus() == 0) {
    		buffer.progressBar.setVisibility(View.VISIBLE);
    		buffer.progressBar.setProgress(msgObj.getProgressValue());
    	} else {
    		buffer.progressBar.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Files under 1024 bytes are still shown in KB with a floor of 0.01KB; larger sizes use KB, MB
     * or GB. For example 0 bytes gives "0.01KB", 500 bytes gives 500 / 1024 = 0.488, shown
     * "0.49KB", and 1572864 bytes gives "1.50MB".
     */
    private String formatFileSize(final long fileSize) {
    	float floatFileSize = fileSize;
    	if(fileSize < 1024) {
    		floatFileSize = floatFileSize / 1024;
    		// Sizes below about 10 bytes divide to less than 0.01 and are shown as the 0.01KB
    		// floor instead of "0.00KB".
    		if(floatFileSize < 0.01f) {
    			return "0.01KB";
    		} else {
    			return String.format(Locale.getDefault(), "%.2fKB", floatFileSize);
    		}
    	} else if(fileSize < (1024 * 1024)) {
    		// Formatting uses the default locale, so the decimal separator follows the device
    		// language.
    		return String.format(Locale.getDefault(), "%.2fKB", floatFileSize / 1024);
    	} else if(fileSize < (1024 * 1024 * 1024)) {
    		return String.format(Locale.getDefault(), "%.2fMB", floatFileSize / (1024 * 1024));
    	} else {
    		// 1024 * 1024 * 1024 fits in an int, so the thresholds do not overflow; GB values use
    		// three decimals, unlike the other units.
    		return String.format(Locale.getDefault(), "%.3fGB", floatFileSize / (1024 * 1024 * 1024));
    	}
    }
    
    /**
     * Per-row holder stored as the view tag; getView fills most fields by lookup on every bind, so
     * fields from a recycled row of the same type are overwritten before use.
     */
    private class ItemViewBuffer {
        View rootView;
        ImageView senderPhoto;
        View contentBackground;
        ImageView newMsgSign;
        
        LinearLayout timeLayout;
        TextView timeTV;
        
        TextView sendStatus;
        ImageView sendBtn;
        
        // 彩信下载
        RelativeLayout loadLayout;
        TextView loadProgress;
        LinearLayout fileBoby;
        
        ProgressBar progressBar;
        
        /**
         * Only the root view is set here; the other fields start null and are filled by getView
         * according to the row's type and direction.
         */
        ItemViewBuffer(View view) {
            rootView = view;
        }
        
    }
    
    /**
     * Must be larger than every value getItemViewType returns for ListView recycling to work; the
     * ten styles use 0 to 9.
     */
    @Override
    public int getViewTypeCount() {
        return TOTAL_ITEM_STYLE;
    }
    
    /** 评价内容 展示填充适配器 */
    private class SelectInfoAdapter extends BaseAdapter {
        /**
         * Each entry is a String array of drawable id, evaluation id and label text; getView reads
         * the first and third, and the dialog's item click reads the second.
         */
        private List<String[]> mList;
        /**
         * One holder field shared by all rows of this adapter, reassigned on every getView call
         * before it is used.
         */
        private ItemViewBuffer mItemBuffer;
        
        public SelectInfoAdapter(List<String[]> mList) {
            this.mList = mList;
            
        }
        
        @Override
        public int getCount() {
        
            return mList.size();
        }
        
        @Override
        public Object getItem(int position) {
        
            return mList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
        
            return position;
        }
        
        /**
         * The icon resource id is stored as a decimal string and parsed back here, so the dialog
         * changes the selection mark just by rewriting that string and refreshing.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if(convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rkservice_chat_select_info_listitem, null);
                mItemBuffer = new ItemViewBuffer(view);
                view.setTag(mItemBuffer);
            } else {
                view = convertView;
                mItemBuffer = (ItemViewBuffer) view.getTag();
            }
            
            String[] info = mList.get(position);
            mItemBuffer.mImage.setImageResource(Integer.valueOf(info[0]));
            mItemBuffer.mText.setText(info[2]);
            return view;
        }
        
        /**
         * Looks up both child views once per inflated row, so recycled rows only have their image
         * and text reset.
         */
        private class ItemViewBuffer {
            ImageView mImage;
            TextView mText;
            
            public ItemViewBuffer(View rootView) {
                mImage = (ImageView) rootView.findViewById(R.id.select_info_image);
                mText = (TextView) rootView.findViewById(R.id.select_info_text);
            }
        }
    }
    
    // 评价
    public void showEvaluateDialog(final EvaluateMessage msgObj) {
        
        // Three fixed ratings with evaluation ids 2, 3 and 4, all starting with the unselected
        // icon.
        final List<String[]> options = new ArrayList<String[]>();
        options.add(new String[] { String.valueOf(R.drawable.rkservice_chat_ic_normal), "2", mContext.getString(R.string.rkservice_chat_evaluate_satisfation) });
        options.add(new String[] { String.valueOf(R.drawable.rkservice_chat_ic_normal), "3", mContext.getString(R.string.rkservice_chat_evaluate_general) });
        options.add(new String[] { String.valueOf(R.drawable.rkservice_chat_ic_normal), "4", mContext.getString(R.string.rkservice_chat_evaluate_notsatisfied) });
        
        // Inflated with the activity's inflater and used as the dialog's content view.
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.rkservice_chat_select_info_listview, null);
        ListView listview = (ListView) rootView.findViewById(R.id.select_info_listview);
        final SelectInfoAdapter mAdapter = new SelectInfoAdapter(options);
        listview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        
        // Buttons and content are set on the builder before create and show; the list's item
        // listener is attached afterwards on the same ListView instance.
        RKServiceChatCustomDialog.Builder builder = new RKServiceChatCustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.rkservice_chat_evaluate_desc));
        
        // 取消
        builder.setNegativeButton(mContext.getString(R.string.rkservice_chat_btn_cancel), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only acts when the activity's static exit flag is set: the customer
                // is logged out through the manager, cached images are cleared, the logout manager
                // runs, the client is uninitialised and the activity finishes, in that order.
                if(RKServiceChatMsgActivity.isExitEvaluate){
                  mMmsManager.custLogout();
                  RKServiceChatImageAsyncLoader.getInstance(RKServiceChatConnectServiceManager.getContext()).removeAllImages();
                  RKServiceChatLogoutManager.getInstance(RKServiceChatConnectServiceManager.getContext()).logout();
                  RKServiceChat.unInit();
                  mActivity.finish();
                }
            }
        });
        
        // 确定 提交评价
        builder.setPositiveButton(mContext.getString(R.string.rkservice_chat_btn_confirm), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An evaluation id of -1 means no rating has been picked, so a toast is shown and
                // the dialog's own handling of the button decides whether it closes.
                if (-1 == msgObj.getEvaluateId()) {
                    RKServiceChatTools.showToastText(mContext, mContext.getString(R.string.rkservice_chat_evaluate_notselect));
                } else {
                    // The progress dialog is shown before the manager call that submits the chosen
                    // id with the message's serial number.
                    mActivity.showProgressDialog();
                    // 上传评价ID给客服端
                    mMmsManager.evaluateService(msgObj.getEvaluateId(), msgObj.getMsgSerialNum());
                }
            }
        });
        
        // 创建对话框并显示对话框
        builder.setContentView(rootView).create().show();
        
        // 客户点击评价
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            // Stores the chosen id on the message and rewrites every row's icon so only rows with
            // that id show the selected mark, then refreshes the list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                ((String[]) options.get(position))[0] = String.valueOf(R.drawable.rkservice_chat_ic_seleted);
                // The evaluation id comes from the second array element, for example tapping the
                // second row stores 3.
                msgObj.setEvaluateId(Integer.valueOf(((String[]) options.get(position))[1]));
                
                for (int i = 0; i < options.size(); i++) {
                    // Integer.valueOf returns an Integer and getEvaluateId is compared as an int,
                    // so this is a numeric comparison after unboxing.
                    if (Integer.valueOf(((String[]) options.get(i))[1]) == msgObj.getEvaluateId()) {
                        ((String[]) options.get(i))[0] = String.valueOf(R.drawable.rkservice_chat_ic_seleted);
                    } else {
                        ((String[]) options.get(i))[0] = String.valueOf(R.drawable.rkservice_chat_ic_normal);
                    }
                }
                // Refreshing makes SelectInfoAdapter rebind its rows and show the icon strings
                // just rewritten.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
