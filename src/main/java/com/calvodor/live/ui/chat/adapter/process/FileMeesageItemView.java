/*
 * Holds the views of a file message row. It binds the file name, formatted size, bubble
 * background, progress bar margins and unread dot, and it handles taps on the bubble.
 * setItemContent must run before setProgress or a tap, because both read the stored message. A tap
 * either starts a download through the chat manager, setting RECEIVE_DOWNING first, or opens the
 * local file, depending on status, direction and path. Progress pushed by the adapter only acts
 * when its serial matches the bound message.
 */
package com.calvodor.live.ui.chat.adapter.process;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvodor.live.R;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.foundation.chat.message.RKLiveFileMessage;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.manager.RKLiveChatManager;
import com.calvodor.live.util.RKLiveChatTools;

import java.io.File;
import java.util.Locale;

public class FileMeesageItemView implements MessageItem
{

	private static final String TAG = "FileMeesageItemView";
	private View root;
	private ImageView newMsgSign;
	private ProgressBar progressBar;
	private TextView fileName;

	private TextView fileSize;
	private Context mContext;
	private View contentBackground;

	private int postion;
	private RKLiveFileMessage message;
	private RKLiveChatManager mChatManager;

	/**
	 * The views are looked up once here and reused on every later bind of this recycled row.
	 */
	public FileMeesageItemView(View root, Context mContext)
	{
		super();
		this.root = root;
		this.mContext = mContext;

		fileName = (TextView) root.findViewById(R.id.file_name);
		fileSize = (TextView) root.findViewById(R.id.file_size);
		progressBar = (ProgressBar) root.findViewById(R.id.progress);
		contentBackground = root.findViewById(R.id.audio_body);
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
		this.message = (RKLiveFileMessage) message;
		// The manager is fetched on each bind and later used by downloadMessage.
		mChatManager = RKLiveChatManager.getInstance(mContext);

		if (RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == this.message.getDirection())
		{ // 接收的消息可以显示未读的红点
			// The dot view is looked up only for received messages. On sent rows it stays null,
			// which downloadMessage checks for.
			newMsgSign = (ImageView) root.findViewById(R.id.newmsgtip);
		}

		// 设置文件名，文件大小
		fileName.setText(message.mFileName);
		fileSize.setText(formatFileSize(message.mFileSize));

		if (RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == message.getDirection())
		{
			// Received rows get a wide left margin (dp_12) and a narrow right one (dp_2). The sent
			// branch below mirrors these values.
			int topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5);
			int leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_12);
			int rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_2);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
			if (null == params)
			{
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			params.setMargins(leftMargin, topMargin, rightMargin, 0);

			// A message from the room's chat id gets a separate anchor bubble background.
			if (this.message.getSender().equals(RKLiveBaseManager.getInstance().getRoomData().getChatId()))
			{
				contentBackground.setBackgroundResource(R.drawable.rklive_chat_bubble_file_mask_anchor_left);
			}
			else
			{
				contentBackground.setBackgroundResource(R.drawable.rklive_chat_bubble_file_mask_left);
			}

			// The unread dot shows while the file is not yet downloaded, is downloading, or failed
			// to download.
			if (RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == this.message.getStatus()
					|| RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED == this.message.getStatus() || RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING == this.message.getStatus())
			{
				newMsgSign.setVisibility(View.VISIBLE);
			}
			else
			{
				newMsgSign.setVisibility(View.GONE);
			}
		}
		else
		{
			int topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5);
			int leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_2);
			int rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_12);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
			if (null == params)
			{
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			params.setMargins(leftMargin, topMargin, rightMargin, 0);

			contentBackground.setBackgroundResource(R.drawable.rklive_chat_bubble_file_mask_right);
		}

		// The bar shows only while downloading or sending. INVISIBLE, unlike GONE, keeps its space
		// in the layout.
		if (this.message.getStatus() == RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING
				|| this.message.getStatus() == RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_SENDING)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.INVISIBLE);
		}

		// A new listener is set on each bind. It reads the message field at click time, so it
		// always acts on the current message.
		contentBackground.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showEventClick();
			}
		});
	}
	
	@Override
	public void setProgress(String msgSerialNum, int progress)
	{
		// The serial check makes stale entries from recycled rows harmless. A value of 100 hides
		// the bar instead of filling it.
		if (msgSerialNum.equals(message.getMsgSerialNum())){
			if (100 != progress)
			{
				progressBar.setProgress(progress);
				progressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	// 下载消息
	private void downloadMessage()
	{
		// Stops with a toast and leaves the status unchanged when external storage is not usable.
		if (!RKLiveChatTools.isSDCardValid())
		{
			RKLiveChatTools.showToastText(mContext, mContext.getString(R.string.rklive_chat_sdcard_error));
			return;
		}

		if (newMsgSign != null)
		{ // 下载的时候将红点去掉
			newMsgSign.setVisibility(View.GONE);
		}

		// The bar is reset to 0 and the status set before downAttach, so any redraw during the
		// download shows it in progress.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		message.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNING);
		mChatManager.downAttach(message);
	}

	// 打开文件
	private void openFile()
	{
		// An empty path is ignored silently. A path to a missing file shows a toast instead.
		if (TextUtils.isEmpty(message.mFilePath))
		{
			return;
		}

		File file = new File(message.mFilePath);
		if(!file.exists())
		{
			RKLiveChatTools.showToastText(mContext, mContext.getString(R.string.rklive_chat_unfound_resource));
			return;
		}

		RKLiveChatTools.openFile(mContext, message.mFilePath);
	}

	/**
	 * 格式化字节单位为KB、MB或者GB
	 * 
	 * @param size
	 *            单位为字节
	 */
	private String formatFileSize(long size)
	{
		// 1MB = 2^10 KB = 2^20 B = 1048576 (2的20次方) Byte
		if (size < 1024)
		{ // 小于1024 Byte的话，单位强制设为KB
			// Sizes below 1024 bytes are still shown in KB. For example, 512 bytes gives 0.5 and
			// "0.50KB", while 5 bytes gives about 0.0049, below 0.01, so the result is clamped to
			// "0.01KB".
			float size_float = size;
			float result = size_float / 1024;
			if (result < 0.01F)
			{
				return "0.01KB";
			}
			else
			{
				return String.format(Locale.getDefault(), "%.2fKB", result);
			}
		} 
		else if (size < 1048576)
		{
			// For example, 1536 bytes gives "1.50KB". The default locale may print a comma as the
			// decimal separator.
			return String.format(Locale.getDefault(), "%.2fKB", (float) size / 1024);
		}
		else if (size < 1073741824)
		{
			// For example, 5242880 bytes gives "5.00MB".
			return String.format(Locale.getDefault(), "%.2fMB", (float) size / 1048576);
		}
		else
		{
			// GB values keep three decimals. For example, 1610612736 bytes gives "1.500GB".
			return String.format(Locale.getDefault(), "%.3fGB", (float) size / 1073741824);
		}
	}

	private void showEventClick()
	{
		// Status is checked first: a not yet downloaded or failed download starts a download
		// whatever the direction. Otherwise a sent file downloads when it has no local path and
		// opens when it has one, and a received file always opens.
		if (RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == message.getStatus() || RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED == message.getStatus())
		{
			downloadMessage();
			return;
		}

		if (RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND == message.getDirection())
		{ // 发送如果无路径，则下载，有的话打开
			if (TextUtils.isEmpty(message.getFilePath()))
			{
				downloadMessage();
			}
			else
			{
				openFile();
			}
		}
		else
		{ // 接收的直接打开
			openFile();
		}
	}

	@Override
	public RKLiveCloudChatBaseMessage getMessage()
	{
		return message;
	}

}
