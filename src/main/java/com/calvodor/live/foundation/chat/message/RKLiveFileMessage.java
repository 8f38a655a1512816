/*
 * Builds file messages, either outgoing from a local file or incoming from received fields.
 * buildFileMsg checks the chat ID, checks the file against the media size limit and creates a
 * sending message with a generated serial number. It then stores the file under a files directory
 * through resolveStoragePath, which moves or copies it. Received messages keep the file ID, name,
 * size and the summary string in fp. Their direction and status are set by comparing the sender
 * with the current account.
 */
package com.calvodor.live.foundation.chat.message;

import android.text.TextUtils;

import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.io.File;
import java.util.Locale;

/** 
 * 本类描述的内容：文件类型消息
 * <p>
 */
public class RKLiveFileMessage extends RKLiveCloudChatBaseMessage
{
    /** 消息类型定义，文件消息类型 */
	public static final String TYPE = "FILE";
    
	/** 打印日志 TAG 标识*/
	private static final String logTag = "RKLiveFileMessage";

	/** 构造一个 本地待发送的文件消息
	 * @param chatId 会话ID
	 * @param filePath 文件发送路径(本地)
	 * @return 构造成功返回该构造的文件消息类，否则为null
	 * <p>
	 */
	public static RKLiveFileMessage buildMsg(String chatId, String filePath) 
	{
		// Not a forward, so a file in the temp directory is moved and any other file is copied.
		return buildFileMsg(chatId, filePath, false);
	}
	
	public static RKLiveFileMessage buildForwardMsg(String chatId, String filePath) 
	{
		// A forward always copies the source file and leaves the original in place.
		return buildFileMsg(chatId, filePath, true);
	}
	
	/** 构造一个 从远端接收到的文件消息
	 * @param chatId 会话ID
	 * @param sender 文件发送者账号
	 * @param msgSerialNum 消息序列号
	 * @param fileId 文件ID
	 * @param fileName 文件名
	 * @param fileSize 文件大小
	 * @param msgTime 消息发送时间
	 * @param fpInfo 文件的摘要信息
	 * @return 构造成功返回该构造的文件消息类，否则为null
	 * <p>
	 */
	public static RKLiveFileMessage buildReceivedMsg(String chatId, String sender, String msgSerialNum, long fileId,
	        String fileName, long fileSize, long msgTime, String fpInfo)
	{
		// Only empty strings are rejected here; file ID, size and summary are stored as given,
		// even when negative or null.
		if(TextUtils.isEmpty(chatId) || TextUtils.isEmpty(sender) || TextUtils.isEmpty(msgSerialNum) || TextUtils.isEmpty(fileName))
		{
			RKLiveCloudLog.d(logTag, "buildReceivedMsg--params are error.");
			return null;
		}

	    RKLiveFileMessage msg = new RKLiveFileMessage();
	    msg.mMsgSerialNum = msgSerialNum;
	    msg.mChatId = chatId;
	    msg.mSender = sender;
	    // A sender equal to the current user name, ignoring case, gives direction SEND and status
	    // READED.
	    if(sender.equalsIgnoreCase(RKLiveCloud.getUserName()))
		{
	    	msg.mDirection = RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND;
	    	msg.mStatus = RKLiveCloudChatBaseMessage.MSG_STATUS.READED;
		}
		else
		{
			msg.mDirection = RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE;
			msg.mStatus = RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED;
		}
		
	    // A time of zero or less falls back to the current time in seconds.
	    msg.mMsgTime = (msgTime <= 0) ? System.currentTimeMillis() / 1000 : msgTime;
	    msg.fp = fpInfo;
	    msg.mFileId = fileId;
	    msg.mFileName = fileName;
	    msg.mFileSize = fileSize;
	    return msg;
	}
	
	/** 获取文件消息所对应的文件ID
	 * @return 文件id
	 * <p>
	 */
	public long getFileId() 
	{
		return super.mFileId;
	}

	/** 获取文件本地存储路径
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
	
	/** 获取该文件类型消息文件大小，单位byte
	 * @return  消息文件大小，单位byte
	 * <p>
	 */
	public long getFileSize()
	{
		return super.mFileSize;
	}

	// ---------------------------- 内部 方法 ------------------------
	/*
	 * 构造文件消息
	 * @param chatId 会话ID
	 * @param filePath 文件发送路径(本地)
	 * @param isForward 是否是文件转发
	 * @return
	 */
	private static RKLiveFileMessage buildFileMsg(String chatId, String filePath, boolean isForward) 
	{
		final String sender = RKLiveCloud.getUserName();
		if (TextUtils.isEmpty(chatId) || chatId.length() > 50
				|| TextUtils.isEmpty(filePath) || TextUtils.isEmpty(sender)) 
		{
			RKLiveCloudLog.d(logTag, "buildMsg--params are error.");
			return null;
		}
		
		File file = new File(filePath);
		// Missing paths, directories and zero-length files are rejected before the size limit,
		// which compares bytes.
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
		
		RKLiveFileMessage msg = new RKLiveFileMessage();
		msg.mMsgSerialNum = FileUtils.generateId();
		// The chat ID is lowercased with Locale.US, so a mixed-case ID is stored in lower case.
		msg.mChatId = chatId.toLowerCase(Locale.US);
		msg.mDirection = MSG_DIRECTION.SEND;
		msg.mSender = sender;
		msg.mStatus = MSG_STATUS.SEND_SENDING;
		msg.mMsgTime = System.currentTimeMillis() / 1000;
		msg.mCreatedTime = System.currentTimeMillis();
		// The size is read before resolveStoragePath may move the file away from this path.
		msg.mFileSize = file.length();
		msg.mFileName = FileUtils.getFileName(filePath);
		
        //消息的本地Path
        String msgDirPath = "files";
        // The serial number must be set first because it names the stored file; if the transfer
        // fails, mFilePath is the source path.
        msg.mFilePath = RKLiveCloudChatBaseMessage.resolveStoragePath(file, msg.mMsgSerialNum, isForward, msgDirPath);
		
		return msg;
	}
	
	@Override
    public String getType() 
	{
	    return TYPE;
    }
}
