/*
 * Feeds a list of chat messages to an Android list view and picks one of six row styles from the
 * message class (text, image or file) and its direction (sent or received). getView builds a new
 * row by inflating a direction frame and nesting a body layout inside its layout_body. It stores a
 * MessageItem holder as the row's tag, so recycled rows are only refilled through setItemContent.
 * After the holder fills the body, getView sets the shared parts: time, sender name, anchor mark
 * and resend button. Rows of "FILE" messages are remembered by serial number so that
 * updateDownProgress can pass download progress to their holder.
 */
package com.calvodor.live.ui.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.live.R;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.foundation.chat.message.RKLiveFileMessage;
import com.calvodor.live.foundation.chat.message.RKLiveImageMessage;
import com.calvodor.live.foundation.chat.message.RKLiveTextMessage;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.manager.RKLiveChatManager;
import com.calvodor.live.ui.CustBaseAdapter;
import com.calvodor.live.ui.chat.adapter.process.FileMeesageItemView;
import com.calvodor.live.ui.chat.adapter.process.ImageMessageItemView;
import com.calvodor.live.ui.chat.adapter.process.MessageItem;
import com.calvodor.live.ui.chat.adapter.process.TextMessageItemView;
import com.calvodor.live.util.ChatUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RKLiveChatMsgAdapter extends CustBaseAdapter
{
	private static final String TAG = "RKLiveChatMsgAdapter";
    private Context mContext;
    protected RKLiveChatManager mChatManager;

    /**
     * 3种 消息（文本、图片、文件） * 2种方向（发送，接收）
     */
    private static final int ITEM_STYLE_SEND_TEXT = 1;
    private static final int ITEM_STYLE_RECEIVED_TEXT = 2;
    private static final int ITEM_STYLE_SEND_IMAGE = 3;
    private static final int ITEM_STYLE_RECEIVED_IMAGE = 4;
    private static final int ITEM_STYLE_SEND_FILE = 5;
    private static final int ITEM_STYLE_RECEIVED_FILE = 6;
    /**
     * getViewTypeCount returns this value, and a ListView expects view types from 0 to count minus
     * 1, so 7 covers styles 1 to 6.
     */
    private static final int TOTAL_ITEM_STYLE = 7;

	/**
	 * Public because ImageMessageItemView reads it when a tap collects every image message. The
	 * adapter keeps the caller's list reference rather than a copy of it.
	 */
	public List<RKLiveCloudChatBaseMessage> mAllData;
	
	/**
	 * Maps a message serial number to the row view last bound to that file message. getView fills
	 * it and updateDownProgress reads and prunes it.
	 */
	protected HashMap<String, View> mFileViewMap;
	public RKLiveChatMsgAdapter(Context mContext, List<RKLiveCloudChatBaseMessage> mAllData) {
		super();
		this.mContext = mContext;
		this.mAllData = mAllData;
		mChatManager = RKLiveChatManager.getInstance(mContext);
		mFileViewMap = new HashMap<>();
	}

	@Override
	public int getCount() {
		return mAllData.size();
	}

	@Override
	public RKLiveCloudChatBaseMessage getItem(int position) {
		return mAllData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever messages are inserted or removed
		// above a row.
		return position;
	}

	/**
	 * 不同方向，不同类型消息显示不同。 大的分类从枚举里面获取。 细分类：参考消息的Content Type
	 */
	@Override
	public int getViewTypeCount() {
		return TOTAL_ITEM_STYLE;
	}

	@Override
	public int getItemViewType(int position) {
        RKLiveCloudChatBaseMessage message = getItem(position);
		// Stays -1 for any message class other than the three checked below.
		int viewType = -1;

        if (message instanceof RKLiveTextMessage)
        {
        	// Any direction other than SEND, RECEIVE included, selects the received variant of the
        	// pair.
        	viewType = (RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND == (message.getDirection())) ? ITEM_STYLE_SEND_TEXT : ITEM_STYLE_RECEIVED_TEXT;
        } 
        else if(message instanceof RKLiveImageMessage)
        {
        	viewType = (RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND == (message.getDirection())) ? ITEM_STYLE_SEND_IMAGE : ITEM_STYLE_RECEIVED_IMAGE;
        }
        else if(message instanceof RKLiveFileMessage)
        {
        	viewType = (RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND == (message.getDirection())) ? ITEM_STYLE_SEND_FILE : ITEM_STYLE_RECEIVED_FILE;
        }
        
		return viewType;
	}
	
	/**
	 * buildItemView: 创建一个Item View
	 * mItemDirection：按消息方向（发送，接收）选择的整体布局。
	 * mMessageBody：按消息类别（文本，图片，文件）选择的内容主体，放入 layout_body 中。
	 * @param style 消息的显示类型
	 * @return 新建的Item View
	 */
    private View buildItemView(int style) 
    {
        int mItemDirection = 0;
        int mMessageBody = 0;
    	
    	// The first switch picks the body by message kind and the second picks the frame by
    	// direction. For example, ITEM_STYLE_RECEIVED_IMAGE (4) gives the image body inside the
    	// received frame.
    	switch (style) {
        case ITEM_STYLE_SEND_TEXT: // 发送文本消息
        case ITEM_STYLE_RECEIVED_TEXT: // 接收文本消息
        	mMessageBody = R.layout.rklive_chat_msg_item_text_body;
            break;
        case ITEM_STYLE_SEND_IMAGE: // 发送图片消息
        case ITEM_STYLE_RECEIVED_IMAGE: // 接收图片消息
        	mMessageBody = R.layout.rklive_chat_msg_item_image_body;
            break;
        case ITEM_STYLE_SEND_FILE:	// 发送文件消息
        case ITEM_STYLE_RECEIVED_FILE:// 接收文件消息
        	mMessageBody = R.layout.rklive_chat_msg_item_file_body;
        	break;
    	}
    	
    	switch (style) {
        case ITEM_STYLE_SEND_TEXT: // 发送文本消息
        case ITEM_STYLE_SEND_IMAGE: // 发送图片消息
        case ITEM_STYLE_SEND_FILE:	// 发送文件消息
        	mItemDirection = R.layout.rklive_chat_msg_item_send;
            break;
        case ITEM_STYLE_RECEIVED_TEXT: // 接收文本消息
        case ITEM_STYLE_RECEIVED_IMAGE: // 接收图片消息
        case ITEM_STYLE_RECEIVED_FILE:// 接收文件消息
        	mItemDirection = R.layout.rklive_chat_msg_item_received;
        	break;
    	}

    	View returnView = LayoutInflater.from(mContext).inflate(mItemDirection, null);
    	RelativeLayout vBody = (RelativeLayout)returnView.findViewById(R.id.layout_body);
        // The body is inflated against vBody without attaching, so it gets RelativeLayout
        // parameters, and then it is added explicitly.
        vBody.addView(LayoutInflater.from(mContext).inflate(mMessageBody, vBody, false));
        
    	return returnView;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RKLiveCloudChatBaseMessage item = getItem(position);
		int style = getItemViewType(position);
		RKLiveCloudChatBaseMessage message = mAllData.get(position);
		
		View returnView;
		// A ListView only hands back a convertView of the same view type, so a reused view already
		// has the frame and body that match this style.
		if (convertView == null) 
		{
			// 加载布局， 不存在的时候
			returnView = buildItemView(style);
		} 
		else
		{
			returnView = convertView;
		}
		
		MessageItem item_cur = null;
		TextView vTime = (TextView) returnView.findViewById(R.id.time);
		// The time is set on every bind, before any holder work, because it is not part of any
		// holder.
		vTime.setText(ChatUtil.getMessageDisplayDate(mContext, item.getMsgTime()));

		// The tag holds the holder created on the row's first bind. Later binds only refresh its
		// content.
		Object object = returnView.getTag();
		if (object != null)
		{
			item_cur = (MessageItem) object;
			item_cur.setItemContent(message, position);
		}
		else
		{
			switch (style) 
			{
	        case ITEM_STYLE_SEND_TEXT: // 发送文本消息
	        case ITEM_STYLE_RECEIVED_TEXT: // 接收文本消息
	        	item_cur = new TextMessageItemView(returnView, mContext);
	            break;
	        case ITEM_STYLE_SEND_IMAGE: // 发送图片消息
	        case ITEM_STYLE_RECEIVED_IMAGE: // 接收图片消息
	        	// The image holder gets the adapter so that a tap can read mAllData.
	        	item_cur = new ImageMessageItemView(returnView, mContext, this);
	            break;
	        case ITEM_STYLE_SEND_FILE:	// 发送文件消息
	        case ITEM_STYLE_RECEIVED_FILE:// 接收文件消息
	        	item_cur = new FileMeesageItemView(returnView, mContext);
	        	break;
			}
			
			item_cur.setItemContent(message, position);
			
			returnView.setTag(item_cur);
		}
		
		// 发送方显示固定名称，接收方显示扩展信息中的昵称或用户昵称
        if (RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND == item.getDirection()) 
        {
        	TextView vSendername = (TextView)returnView.findViewById(R.id.sendername);
			vSendername.setText(mContext.getString(R.string.rklive_chat_sendername));
        } 
        else if (RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == item.getDirection())
        {
        	// The name comes from the "na" key of the JSON extension. It falls back to a nickname
        	// lookup by sender when the extension is empty, has no "na" key or does not parse as
        	// JSON.
        	final TextView receivedname = (TextView) returnView.findViewById(R.id.receivedname);
    	 	String ext = item.getExtension();
    	 	if (!TextUtils.isEmpty(ext))
    	 	{
    	 		try {
					JSONObject json = new JSONObject(ext);
					if (json.has("na")) {
						receivedname.setText(json.getString("na"));
					} else {
						receivedname.setText(RKLiveBaseManager.getInstance().getNickName(item.getSender()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					receivedname.setText(RKLiveBaseManager.getInstance().getNickName(item.getSender()));
				}
    	 		
    	 	}
    	 	else 
    	 	{
    	 		receivedname.setText(RKLiveBaseManager.getInstance().getNickName(item.getSender()));
    	   	}
        	
        	ImageView anchorMark = (ImageView) returnView.findViewById(R.id.anchor_mark);
        	// Both branches set visibility so a recycled row does not keep the anchor mark from an
        	// earlier message.
        	if (item.getSender().equals(RKLiveBaseManager.getInstance().getRoomData().getChatId())) {
        		anchorMark.setVisibility(View.VISIBLE);
        	} else {
        		anchorMark.setVisibility(View.GONE);
        	}
            
        	receivedname.setTextColor(mContext.getResources().getColor(R.color.rklive_chat_msg_name_textcolor));
        }
        
        if (RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND == message.getDirection()) 
        {
			ImageView iResend = (ImageView) returnView.findViewById(R.id.btn_resend);
			// The lookup may return null, in which case the resend step is skipped.
			if (iResend != null) 
			{
				RKLiveCloudChatBaseMessage.MSG_STATUS tmp = message.getStatus();
				if (tmp == RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_FAILED) 
				{
					iResend.setVisibility(View.VISIBLE);
				} 
				else 
				{
					iResend.setVisibility(View.GONE);
				}
				
				// The listener takes its message from the button tag, which every bind overwrites
				// with the current message.
				iResend.setTag(message);
				iResend.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v)
					{
						RKLiveCloudChatBaseMessage mMessage = (RKLiveCloudChatBaseMessage) v.getTag();
						// The status is set to SEND_SENDING and the list refreshed before the
						// resend call, so the resend button hides (the status is no longer
						// SEND_FAILED) on the next draw.
						mMessage.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_SENDING);
						notifyDataSetChanged();
						mChatManager.reSendMessage(mMessage.getMsgSerialNum());
					}
				});
			}
		}
        
        if ("FILE".equals(message.getType())) {
        	// A recycled row can end up stored under several serials. Stale entries do no harm
        	// because FileMeesageItemView.setProgress ignores serials that differ from its bound
        	// message.
        	mFileViewMap.put(message.getMsgSerialNum(), returnView);
        }
        
		return returnView;
	}
	
	/**
	 * 更新下载进度
	 * @param msgSerialNum
	 * @param progress
	 */
	public void updateDownProgress(String msgSerialNum, int progress) {
		
		// Returns without effect when no row is registered for the serial or the row has no holder
		// yet.
		if (mFileViewMap == null || mFileViewMap.size() == 0 || !mFileViewMap.containsKey(msgSerialNum) || mFileViewMap.get(msgSerialNum).getTag() == null)
		{
			return;
		}
		else{
			((MessageItem)(mFileViewMap.get(msgSerialNum).getTag())).setProgress(msgSerialNum, progress);
			// At 100 the entry is removed, so later updates for that serial are ignored.
			if (progress == 100)
			{
				mFileViewMap.remove(msgSerialNum);
			}
		}
	}
}
