/*
 * Holds the views of an image message row. It sizes the ImageView from the message's stored
 * dimensions, then loads a local thumbnail or file, or else a remote thumbnail. It shows an unread
 * dot on received images that have not been tapped. A tap opens the image viewer with this message
 * and every image message of the adapter's list, read through the adapter reference at click time.
 */
package com.calvodor.live.ui.chat.adapter.process;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.calvodor.live.R;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.foundation.chat.message.RKLiveImageMessage;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.manager.RKLiveConfig;
import com.calvodor.live.ui.chat.RKLiveChatViewImagesActivity;
import com.calvodor.live.ui.chat.adapter.RKLiveChatMsgAdapter;
import com.calvodor.live.util.ImageLoaderUtil;
import com.calvodor.live.util.RKLiveLog;

import java.io.File;
import java.util.ArrayList;

public class ImageMessageItemView implements MessageItem
{

	/**
	 * These are pixel floors used when scaling the displayed image.
	 */
	private static final int MIN_WIDTH = 100;
	private static final int MIN_HEIGHT = 100;

	private String TAG = getClass().getSimpleName();

	private Context context;
	private View root;
	private int postion;

	private ImageView newMsgSign;
	private ImageView imageView;

	private RKLiveImageMessage message;
	private RKLiveChatMsgAdapter msgAdapter;

	public ImageMessageItemView(View root, Context context, RKLiveChatMsgAdapter msgAdapter)
	{
		this.root = root;
		this.context = context;		

		imageView = (ImageView) root.findViewById(R.id.img_src);
		
		this.msgAdapter = msgAdapter;
	}

	@Override
	public int getPosition()
	{
		return postion;
	}

	@Override
	public View getItemView()
	{
		return root;
	}

	@Override
	public void setItemContent(RKLiveCloudChatBaseMessage message, int postion)
	{

		this.postion = postion;
		this.message = (RKLiveImageMessage) message;

		RKLiveLog.i(TAG, "setItemContent  message status ==="+ this.message.getStatus());

		if (RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == this.message.getDirection())
		{ // 接收的图片消息可以显示未读的红点
			// The dot view is looked up only for received messages, so on sent rows newMsgSign
			// stays null.
			newMsgSign = (ImageView) root.findViewById(R.id.newmsgtip);
		}

		int width = this.message.mImageWidth;
		int height = this.message.mImageHeight;

		RKLiveLog.d(TAG, "www = "+width);
		RKLiveLog.d(TAG, "hhh = "+height);

		int newWidth = 0;
		int newHeight = 0;
		// When a dimension is 0 no resizing happens. newWidth and newHeight then stay 0 and are
		// passed on as the load target size for received images.
		if ((width != 0) && (height != 0))
		{
			// 屏幕宽度减去头像宽度后的三分之一
			int maxWidth = (RKLiveConfig.getInstance(context).getInt("key.screen.width", width * 2) - context.getResources().getDimensionPixelOffset(R.dimen.rklive_chat_msg_headerimage_width)) / 3;

			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			// Wide images are capped at maxWidth, raised to at least MIN_WIDTH, and scaled in
			// height. For example, 800x600 with a maximum of 320 gives 320x240.
			if (width > height)
			{// 横向图片
				newWidth = (width > maxWidth) ? maxWidth : width;
				if (newWidth < MIN_WIDTH)
				{
					newWidth = MIN_WIDTH;
				}
				newHeight = (int) Math.ceil((double) height * newWidth / width);
			}
			else
			{// 竖向图片
				// Tall and square images use a fixed height from resources, at least MIN_HEIGHT,
				// and scaled width. For example, a 300 px height for a 600x900 image gives a width
				// of 200.
				newHeight = (int) context.getResources().getDimension(R.dimen.rklive_chat_msg_image_portrait_height);
				if (newHeight < MIN_HEIGHT)
				{
					newHeight = MIN_HEIGHT;
				}
				newWidth = (int) Math.ceil((double) width * newHeight / height);
			}
			
			layoutParams.width = newWidth;
			layoutParams.height = newHeight;
			
			RKLiveLog.d(TAG, "resampleWidth = "+newWidth);
			RKLiveLog.d(TAG, "resampleHeight = "+newHeight);
			imageView.setLayoutParams(layoutParams);
		}

		String imgUri = null;
		// The thumbnail is preferred over the full file. Only paths whose files exist count, and
		// imgUri stays null when neither does.
		if (!TextUtils.isEmpty(this.message.getThumbPath())
				&& new File(this.message.getThumbPath()).exists())
		{
			imgUri = this.message.getThumbPath();
		}
		else if (!TextUtils.isEmpty(this.message.getFilePath())
				&& new File(this.message.getFilePath()).exists())
		{
			imgUri = this.message.getFilePath();
		}

		if (this.message.getDirection() == RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE)
		{ // 接收

			// The dot shows only in RECEIVE_RECEIVED, which the click handler leaves by setting
			// RECEIVE_DOWNING.
			if (RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == this.message.getStatus())
			{
				newMsgSign.setVisibility(View.VISIBLE);
			}
			else
			{
				newMsgSign.setVisibility(View.GONE);
			}

			if (imgUri != null && new File(imgUri).exists())
			{
				// Received images load with the computed target size, while sent images below load
				// without one.
				ImageLoaderUtil.loadMessageImage(context, imageView, Uri.fromFile(new File(imgUri)).toString(),
						R.drawable.rklive_chat_bubble_bg_leftnormall, new ImageSize(newWidth, newHeight));
			}
			else if (!TextUtils.isEmpty(this.message.getFpThumb()))
			{
				// Without a usable local file, the image loads over http from the FDFS address
				// plus the message's fpThumb path.
				String url = String.format("http://%s/%s", RKLiveCloud.getFdfsAddress(), this.message.getFpThumb());
				ImageLoaderUtil.loadMessageImage(context, imageView,  url, R.drawable.rklive_chat_bubble_bg_leftnormall,
						new ImageSize(newWidth, newHeight));
			}
		}
		else if (this.message.getDirection() == RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND)
		{ // 发送
			
			if (imgUri != null && new File(imgUri).exists())
			{
				ImageLoaderUtil.loadMessageImage(context, imageView,
						Uri.fromFile(new File(imgUri)).toString(), R.drawable.rklive_chat_bubble_bg_rightnormall);
			}
			else if(!TextUtils.isEmpty(this.message.getFpThumb()))
			{
				String url = String.format("http://%s/%s", RKLiveCloud.getFdfsAddress(), this.message.getFpThumb());
				ImageLoaderUtil.loadMessageImage(context, imageView, url,
						R.drawable.rklive_chat_bubble_bg_rightnormall);
			}
		}
		
		imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Hiding the dot and moving RECEIVE_RECEIVED to RECEIVE_DOWNING also keeps the dot
				// hidden on the next bind.
				if (newMsgSign != null)
				{ // 点击的时候，新消息的提示消失
					newMsgSign.setVisibility(View.GONE);
				}

				// 只有接收的图片状态改成下载中
				if (ImageMessageItemView.this.message.getDirection() == RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE
						&& ImageMessageItemView.this.message.getStatus() == RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED)
				{
					ImageMessageItemView.this.message.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING);
				}

				// Gathers messages whose type is "IMAGE" from the adapter's list at click time and
				// in list order. They are passed as a parcelable list next to the tapped message.
				ArrayList<RKLiveCloudChatBaseMessage> imageMessages = new ArrayList<RKLiveCloudChatBaseMessage>();
				for (RKLiveCloudChatBaseMessage msg : msgAdapter.mAllData) {
					if (msg.getType().equals("IMAGE")) {
						imageMessages.add(msg);
					}
				}
				
				// 去查看图片
				Intent it = new Intent(context, RKLiveChatViewImagesActivity.class);
				it.putExtra("key_msgobj", ImageMessageItemView.this.message);
				it.putParcelableArrayListExtra("key_allmsg", imageMessages);
				context.startActivity(it);
			}
		});
	}

	/**
	 * Image rows show no progress, so updates are ignored.
	 */
	@Override
	public void setProgress(String msgSerialNum, int progress)
	{
	}

	@Override
	public RKLiveCloudChatBaseMessage getMessage()
	{
		return message;
	}

}
