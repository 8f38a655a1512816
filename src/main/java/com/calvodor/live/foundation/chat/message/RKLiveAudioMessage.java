/*
 * Builds voice messages, either from a local audio file that is to be sent or from the fields of a
 * received message. For a local file, buildAudioMsg checks the chat ID, the file and its size, and
 * reads the playback length with MediaPlayer. It then caps that length at the configured maximum
 * and passes the file to resolveStoragePath, which stores it under an audios directory named by
 * the message's serial number. A received message carries only the file ID, name, size and
 * duration. Its direction and status depend on whether the sender is the current account.
 */
package com.calvodor.live.foundation.chat.message;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.io.File;
import java.util.Locale;

/** 
 * 本类描述的内容：语音的消息类
 * <p>
 */
public class RKLiveAudioMessage extends RKLiveCloudChatBaseMessage
{
    /** 消息类型定义，语音消息类型 */
	public static final String TYPE = "AUDIO";

	/** 打印日志 TAG 标识*/
	private static final String logTag = "RKLiveAudioMessage";

	/** 构造一个 本地待发送的语音消息
	 * @param chatId 会话ID
	 * @param audioPath 语音文件路径
	 * @return 构造成功返回该构造的语音消息类，否则为null
	 * <p>
	 */
	public static RKLiveAudioMessage buildMsg(String chatId, String audioPath) 
	{
		// Not a forward, so resolveStoragePath moves a file that sits in the temp directory and
		// copies any other file.
		return buildAudioMsg(chatId, audioPath, false);
	}
	
	public static RKLiveAudioMessage buildForwardMsg(String chatId, String audioPath) 
	{
		// A forward always copies the source file and leaves it in place; this returns null on the
		// same failures as buildMsg.
		return buildAudioMsg(chatId, audioPath, true);
	}
	
	/** 构造一个 接收到的语音消息
	 * @param chatId 会话ID
	 * @param sender 发送者账号
	 * @param msgSerialNum 消息序列号
	 * @param fileId 语音文件ID
	 * @param fileName 语音文件名称
	 * @param fileSize 语音文件大小，单位Byte
	 * @param duration 语音时长，单位为秒
	 * @param msgTime 消息发送时间
	 * @return 构造成功返回该构造的语音消息类，否则为null
	 * <p>
	 */
	public static RKLiveAudioMessage buildReceivedMsg(String chatId, String sender, String msgSerialNum, long fileId,
	        String fileName, long fileSize, int duration, long msgTime)
	{
		// 接口检查
		if (TextUtils.isEmpty(chatId) || chatId.length() > 50 || TextUtils.isEmpty(sender)
				|| TextUtils.isEmpty(msgSerialNum)|| TextUtils.isEmpty(fileName) || duration <= 0)
		{
			// An empty string, a chat ID longer than 50 characters or a duration of zero or less
			// rejects the message; file ID and file size are not checked.
			RKLiveCloudLog.d(logTag, "buildReceivedMsg--params are error.");
			return null;
		}
		
		RKLiveAudioMessage msg = new RKLiveAudioMessage();
		msg.mMsgSerialNum = msgSerialNum;
		// Lowercasing with Locale.US gives the same chat ID whatever the device locale is.
		msg.mChatId = chatId.toLowerCase(Locale.US);
		msg.mSender = sender;
		// 判断是不是自己发的
		if (sender.equalsIgnoreCase(RKLiveCloud.getUserName()))
		{
			// A sender that matches the current user name, ignoring case, is stored as sent and
			// already read instead of as incoming.
			msg.mDirection = RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND;
			msg.mStatus = RKLiveCloudChatBaseMessage.MSG_STATUS.READED;
		}
		else
		{
			msg.mDirection = RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE;
			msg.mStatus = RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED;
		}
		// A time of zero or less falls back to now, divided down to seconds to match the unit of
		// mMsgTime.
		msg.mMsgTime = (msgTime <= 0) ? System.currentTimeMillis() / 1000 : msgTime;
		msg.mFileId = fileId;
		msg.mFileName = fileName;
		msg.mFileSize = fileSize;
		msg.mDuration = duration;
		return msg;
	}
	
	/** 获取语音时长，单位秒
	 * @return 语音时长，单位秒
	 */
	public int getDuration() 
	{
		return super.mDuration;
	}

	/** 获取语音对应的文件ID
	 * @return 文件id
	 */
	public long getFileId() 
	{
		return super.mFileId;
	}
	
	/** 获取语音文件路径
	 * @return 当前实例构造的消息中携带的文件本地路径
	 * <p>
	 */
	public String getFilePath() 
	{
		return super.mFilePath;
	}

	/** 获得当前实例构造的消息中携带的文件名称
	 * @return 文件名称
	 * <p>
	 */
	public String getFileName() 
	{
		return super.mFileName;
	}
	
	/** 获取语音文件大小，单位byte
	 * @return  语音文件大小，单位byte
	 * <p>
	 */
	public long getFileSize()
	{
		return super.mFileSize;
	}
	
	// ----------------------------------------------- 内部方法 -----------------------------------------------
	/*
	 * 构造语音消息
	 * @param chatId
	 * @param audioPath
	 * @param isForward
	 * @return
	 */
	private static RKLiveAudioMessage buildAudioMsg(String chatId, String audioPath, boolean isForward) 
	{
		final String sender = RKLiveCloud.getUserName();
		if (TextUtils.isEmpty(chatId) || chatId.length() > 50
				|| TextUtils.isEmpty(audioPath) || TextUtils.isEmpty(sender)) 
		{
			RKLiveCloudLog.d(logTag, "buildMsg--params are error.");
			return null;
		}
		
		File file = new File(audioPath);
		// Missing paths, directories and empty files are rejected before the size limit is
		// checked, and the size limit compares bytes.
		if (!file.exists() || !file.isFile() || 0 == file.length())
		{
			RKLiveCloudLog.d(logTag, "buildMsg--media file is null or not exist, or not real file. ");
			return null;
		}
		else if (file.length() > RKLiveCloud.getMediaMmsMaxSize())
		{
			RKLiveCloudLog.d(logTag, "buildMsg--media file's length beyond maximum value. ");
			return null;
		}
		
		int duration = 0;
		MediaPlayer player = null;
		try
		{
			player = new MediaPlayer();
			player.setDataSource(audioPath);
			player.prepare();
			// Milliseconds are floored to whole seconds: 59,800 ms gives 59, and anything under
			// 1,000 ms gives 0, which is rejected below.
			duration = (int) Math.floor(player.getDuration() / 1000f);  // 单位毫秒 -> 秒
		}
		catch (Exception e)
		{
			RKLiveCloudLog.d(logTag, "get media file's duration exception, info=" + e.getMessage());
			e.getStackTrace();
		}
		finally
		{
			// The player is released on every path, including when setDataSource or prepare
			// throws; in that case duration stays 0 and the message is rejected.
			if (player != null)
			{
				player.reset();
				player.release();
			}
		}

		if (duration <= 0)
		{
			RKLiveCloudLog.d(logTag, "buildMsg--media file is error, duration is less than 1s.");
			return null;
		}
		else if(duration > (RKLiveCloud.getAudioMmsMaxDuration() + 2)) // 超出最大时长不多于2秒的，不报错，按照最大音频时长处理
		{
			RKLiveCloudLog.d(logTag, "buildMsg--media file's duration is exceed.");
			return null;
		}
		
		// With a maximum of 60 s, a 61 or 62 s file passes the check above and is recorded as 60,
		// while a 63 s file has already been rejected.
		int tmpDuration = duration;
		if (duration > RKLiveCloud.getAudioMmsMaxDuration())
		{
		    tmpDuration = RKLiveCloud.getAudioMmsMaxDuration();
		}
		
		RKLiveAudioMessage msg = new RKLiveAudioMessage();
		msg.mMsgSerialNum = FileUtils.generateId();
		msg.mChatId = chatId;
		msg.mDirection = MSG_DIRECTION.SEND;
		msg.mSender = sender;
		msg.mStatus = MSG_STATUS.SEND_SENDING;
		msg.mMsgTime = System.currentTimeMillis() / 1000;
		// mMsgTime is in seconds, while mCreatedTime keeps milliseconds from the same clock.
		msg.mCreatedTime = System.currentTimeMillis();
		msg.mFileSize = file.length();
		msg.mDuration = tmpDuration;
		msg.mFileName = FileUtils.getFileName(audioPath);
		
        //消息的本地Path
        String msgDirPath = "audios";
        // The serial number must already be set because it names the stored file; if the move or
        // copy fails, mFilePath is the original absolute path.
        msg.mFilePath = RKLiveCloudChatBaseMessage.resolveStoragePath(file, msg.mMsgSerialNum, isForward, msgDirPath);

		return msg;
	}

	@Override
    public String getType() 
	{
	    return TYPE;
    }
}
