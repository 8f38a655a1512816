/*
 * Holds the fields that every chat message type shares and carries them across Android Parcels.
 * Subclasses fill these fields in their build methods and name their kind through getType.
 * writeToParcel writes that type string first, so CREATOR can create the matching subclass when
 * reading back, and the two must keep the same field order. copyData refreshes one message from
 * another that has the same serial number. resolveStoragePath places a subclass's attachment under
 * the chat directory.
 */
package com.calvodor.live.foundation.chat.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvodor.live.foundation.chat.db.ChatMessageManagerImpl;
import com.calvodor.live.foundation.chat.db.SequencedBase;
import com.calvodor.live.foundation.chat.util.FileUtils;

import java.io.File;

/** 本类描述的内容：消息的基本抽象类
 * <p>
 */
public abstract class RKLiveCloudChatBaseMessage extends SequencedBase implements Parcelable
{
	/** 消息方向 */
	public static enum MSG_DIRECTION
	{
		/** 消息方向-发送*/
		SEND,
		
		/** 消息方向-接收 */
		RECEIVE
	}

	/** 消息状态 */
	public static enum MSG_STATUS
	{
		/** 发送消息过程中的状态*/
		SEND_SENDING,
		
		/** 发送消息失败 */
		SEND_FAILED,
		
		/** 发送消息已经成功 */
		SEND_SENDED,
		
		/** 消息已到达对端 */
		SEND_ARRIVED,
		
		/** 接收消息的状态 */
		RECEIVE_RECEIVED,
		
		/** 下载消息过程中的状态 */
		RECEIVE_DOWNING,
		
		/** 下载消息失败 */
		RECEIVE_DOWNFAILED,
		
		/** 下载消息已经成功 */
		RECEIVE_DOWNED,

		/** 消息已经读取 */
		READED,
		
		/** 消息被撤回 */
		MESSAGE_REVOKE
	}

    /** 消息类型定义，文本消息类型 */
	public static final String MSG_TYPE_TEXT = "TEXT";

	/** 消息类型定义，图片消息类型 */
	public static final String MSG_TYPE_IMAGE = "IMAGE";
    
	/** 消息类型定义，语音消息类型 */
    public static final String MSG_TYPE_AUDIO = "AUDIO";
	
    /** 消息类型定义，视频消息类型 */ 
    public static final String MSG_TYPE_VIDEO = "VIDEO";
    
    /** 消息类型定义，文件消息类型 */
    public static final String MSG_TYPE_FILE = "FILE";

    /** 消息类型定义，透传（自定义）消息类型 */
    public static final String MSG_TYPE_CUSTOM = "CUSTOM";
    
    /** 消息类型定义，本地消息类型 */
    public static final String MSG_TYPE_LOCAL = "LOCAL_TEXT";
    
    /** 消息类型定义，提示消息类型 */
    public static final String MSG_TYPE_TIP = "TIP";
	
	/** 打印日志 TAG 标识*/
    private static final String logTag = "RKLiveCloudChatBaseMessage";
	
	/** 本地数据库自增唯一索引 */
	public long mId = -1;
	
	/** 消息唯一序列号 */
	public String mMsgSerialNum;
	
    /** 会话ID */
    public String mChatId;

	/** 消息方向 */
    public MSG_DIRECTION mDirection;

	/** 发送者账号 */
    public String mSender;

	/** 消息状态 */
    public MSG_STATUS mStatus;

	/** 消息时间，单位为s */
    public long mMsgTime = -1;

	/** 消息本地创建时间，单位为ms */
    public long mCreatedTime = -1;

	/** 消息附加扩展字段，可以为null  注意：长度不能超过1024个字符 */
    public String mExtension;

	/** 消息文本内容 */
    public String mContent;

	/** 消息附件所对应的文件唯一ID */
	public long mFileId = -1;
	
	/** 消息附件缩略图所对应的文件ID */
	public long mThumbFileId = -1;
	
	/** 消息附件的本地存储路径 */
	public String mFilePath;

	/** 消息附件本地存储文件名 */
    public String mFileName;

	/** 消息附件大小大小，单位byte */
    public long mFileSize = -1;

	/** 消息附件的缩略图 本地存储全路径 */
	public String mThumbPath;

	/** 音视频消息的播放时长，单位秒 */
    public int mDuration = -1;

	/** 是否是草稿消息 */
    public boolean mIsDraft = false;
    
    /** 图片宽度，单位px */
    public int mImageWidth = 0;
    
    /** 图片高度，单位px */
    public int mImageHeight = 0;
    
    /** 文件消息的摘要信息 */
    protected String fp;
    
    /** 扩展字段 */
    protected String extra;
    
    /** 0:代表非历史消息,1:代表历史消息 */
    public int mIsHistory;

    /** 消息摘要 */
	public String mMsgSummary = "";
    
    /** @的联系人账号 */
    protected String atUser;
    
    /** 自定义回执字段 */
	public String mCustomReceipt = "";
	
	/** 会话类型 */
    public String mChatType;
	
	/**
	 * The constructor is package-private, so only classes in this package can create messages;
	 * CREATOR uses the subclasses' constructors here.
	 */
	RKLiveCloudChatBaseMessage()
	{
	}

	/** 获取当前消息所在的会话ID 
	 * @return 当前消息所在的会话ID
	 * <p>
	 */
	public String getChatId() 
	{
		return mChatId;
	}
	
	/** 获取消息摘要信息
	 * @return 消息摘要信息
	 */
	public String getFp()
	{
	    return fp;
	}

	/** 获得当前实例构造的消息的消息唯一序列号
	 * @return  消息的消息唯一序列号
	 * <p>
	 */
	public String getMsgSerialNum() 
	{
		return mMsgSerialNum;
	}

	/** 获取消息的发送方向
	 * @return 当前消息的发送方向
	 * <p>
	 */
	public MSG_DIRECTION getDirection() 
	{
		return mDirection;
	}
	
	/** 获得当前实例构造的消息的发送者
	 * @return 当前实例构造的消息的发送者
	 * <p>
	 */
	public String getSender() 
	{
		return mSender;
	}
	
	/** 获取消息序号(本地自增id)
	 * @return 当前消息在本地存储中的顺序id
	 * <p>
	 */
	public long getMsgCreasingId() 
	{
		// This is mId, which stays -1 until something assigns it.
		return mId;
	}

	/** 获取消息的当前状态
	 * @return 消息状态：{@link MSG_STATUS}
	 * <p>
	 */
	public MSG_STATUS getStatus() 
	{
		return mStatus;
	}
	
	/** 指定消息当前状态
	 * @param msgStatus 要指定的消息状态 {@link MSG_STATUS}
	 * <p>
	 */
	public void setStatus(MSG_STATUS msgStatus)
	{
		mStatus = msgStatus;
	}
	
	/** 设置消息发送时间
	 * @param msgTime 要设置的消息时间
	 * <p>
	 */
	public void setMsgTime(long msgTime)
	{
		mMsgTime = msgTime;
	}
	
	/** 获取消息时间
	 * @return 当前消息的时间
	 * <p>
	 */
	public long getMsgTime() 
	{
		return mMsgTime;
	}
	
	/** 获取消息本地创建时间，单位ms
	 * @return 当前消息的本地创建时间
	 * <p>
	 */
	public long getCreatedTime() 
	{
		return mCreatedTime;
	}
	
	/** 获取 消息中的附加扩展字段 
	 * @return 当前消息中的附加扩展字段
	 * <p>
	 */
	public String getExtension() 
	{
		return mExtension;
	}

	/** 指定消息的附加扩展字段
	 * @param extension 附加扩展
	 * <p>
	 * 注意：长度不能超过1024个字符，否则置为空字符串
	 */
	public void setExtension(String extension) 
	{
		// A value over 1,024 characters clears the field to an empty string instead of cutting it;
		// null, empty and shorter values are stored as given.
		if (!TextUtils.isEmpty(extension) && extension.length() > 1024) 
		{
			this.mExtension = "";
			return;
		}
		
		this.mExtension = extension;
	}

	/** 获取消息文本内容
	 * @return 获取消息文本内容
	 * <p>
	 */
	public String getContent() 
	{
	    return mContent;
	}
	
    /** 获取消息摘要
     * @return 消息摘要内容
     */
    public String getmMsgSummary() 
    {
        return mMsgSummary;
    }
    
    public void setmMsgSummary(String mMsgSummary) 
    {
        this.mMsgSummary = mMsgSummary;
    }
    
    /** 获取自定义回执字段
     * @return 自定义回执字段
     */
    public String getCustomReceipt() 
    {
        return mCustomReceipt;
    }
    
    /** 指定自定义回执字段
     * @param customReceipt 自定义回执字段
     */
    public void setCustomReceipt(String customReceipt) 
    {
        this.mCustomReceipt = customReceipt;
    }
      
	/** 消息类型 
	 * @return 消息的类型信息
	 * <p>
	 */
	public abstract String getType();
	
	/** 消息是否为历史消息
	 * @return true表示历史消息
	 * <p>
	 */
	public boolean isHistory()
	{
        // Only exactly 1 counts as history; 0 or any other value gives false.
        return mIsHistory == 1;
	}
	
	// ----------------------------------------------- 内部方法 -----------------------------------------------
	/*
	 * 携带消息数据进行拷贝
	 * @param msg
	 * @return
	 */
	public boolean copyData(RKLiveCloudChatBaseMessage msg) 
	{
		// Only a message with the same serial number is copied, and this message keeps its own
		// serial number.
		if (msg == null || !msg.mMsgSerialNum.equals(mMsgSerialNum)) 
		{
			return false;
		}
		
		// Copies the index, routing, status, time, attachment, image and summary fields; fp,
		// extra, atUser, mIsDraft, mIsHistory, mCustomReceipt and mChatType keep their current
		// values.
		this.mId = msg.mId;
		this.mChatId = msg.mChatId;
		this.mDirection = msg.mDirection;
		this.mSender = msg.mSender;
		this.mStatus = msg.mStatus;
		this.mMsgTime = msg.mMsgTime;
		this.mCreatedTime = msg.mCreatedTime;
		this.mExtension = msg.mExtension;
		this.mContent = msg.mContent;
		this.mFileId = msg.mFileId;
		this.mThumbFileId = msg.mThumbFileId;
		this.mFilePath = msg.mFilePath;
		this.mFileName = msg.mFileName;
		this.mFileSize = msg.mFileSize;
		this.mThumbPath = msg.mThumbPath;
		this.mDuration = msg.mDuration;
		this.mImageWidth = msg.mImageWidth;
		this.mImageHeight = msg.mImageHeight;
		this.mMsgSummary = msg.mMsgSummary;
		return true;
	}

	/*
	 * 构造消息类型实体
	 */
	public static final Parcelable.Creator<RKLiveCloudChatBaseMessage> CREATOR = new Parcelable.Creator<RKLiveCloudChatBaseMessage>()
	{
		@Override
		public RKLiveCloudChatBaseMessage createFromParcel(Parcel source) 
		{
			// The type string that writeToParcel writes first selects the subclass. An unknown
			// type leaves textMsg null, the rest of the parcel is not read, and null is returned.
			String type = source.readString();
			RKLiveCloudChatBaseMessage textMsg = null;
			if(MSG_TYPE_TEXT.equals(type))
			{
				textMsg = new RKLiveTextMessage();
			}
			else if(MSG_TYPE_IMAGE.equals(type))
			{
				textMsg = new RKLiveImageMessage();
			}
			else if(MSG_TYPE_AUDIO.equals(type))
			{
				textMsg = new RKLiveAudioMessage();
			}
			else if(MSG_TYPE_VIDEO.equals(type))
			{
				textMsg = new RKLiveVideoMessage();
			}
			else if(MSG_TYPE_FILE.equals(type))
			{
				textMsg = new RKLiveFileMessage();
			}
			else if(MSG_TYPE_CUSTOM.equals(type))
			{
				textMsg = new RKLiveCustomMessage();
			}
			else if(MSG_TYPE_LOCAL.equals(type))
			{
				textMsg = new RKLiveLocalMessage();
			}
			else if(MSG_TYPE_TIP.equals(type))
			{
				textMsg = new RKLiveTipMessage();
			}

			if (textMsg != null) 
			{
				// Reads must follow the exact order and types of writeToParcel, because a single
				// mismatch shifts every later field.
				textMsg.mId = source.readLong();
				textMsg.mMsgSerialNum = source.readString();
				textMsg.mChatId = source.readString();
				String direction = source.readString();
				// Direction and status travel as enum names. An empty string, written for null,
				// reads back as null, and a name that is not in the enum makes valueOf throw
				// IllegalArgumentException, so renaming constants breaks parcels written with the
				// old names.
				textMsg.mDirection = !TextUtils.isEmpty(direction) ? MSG_DIRECTION.valueOf(direction) : null;
				textMsg.mSender = source.readString();
				String status = source.readString();
				textMsg.mStatus = !TextUtils.isEmpty(status) ? MSG_STATUS.valueOf(status) : null;
				textMsg.mMsgTime = source.readLong();
				textMsg.mCreatedTime = source.readLong();
				textMsg.mExtension = source.readString();
				textMsg.mContent = source.readString();
				textMsg.mFileId = source.readLong();
				textMsg.mThumbFileId = source.readLong();
				textMsg.mFilePath = source.readString();
				textMsg.mFileName = source.readString();
				textMsg.mFileSize = source.readLong();
				textMsg.mThumbPath = source.readString();
				textMsg.mDuration = source.readInt();
				textMsg.mImageWidth = source.readInt();
				textMsg.mImageHeight = source.readInt();
				textMsg.mMsgSummary = source.readString();
				textMsg.fp = source.readString();
				textMsg.extra = source.readString();
			}
			return textMsg;
		}
		@Override
		public RKLiveCloudChatBaseMessage[] newArray(int size) 
		{
			return new RKLiveCloudChatBaseMessage[size];
		}
	};
	
	@Override
	public int describeContents() 
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The type goes first so that CREATOR can choose the subclass before it reads the shared
		// fields.
		dest.writeString(getType());
		dest.writeLong(mId);
		dest.writeString(mMsgSerialNum);
		dest.writeString(mChatId);
		// A null enum is written as an empty string, which createFromParcel maps back to null.
		dest.writeString(mDirection != null ? mDirection.name() : "");
		dest.writeString(mSender);
		dest.writeString(mStatus != null ? mStatus.name() : "");
		dest.writeLong(mMsgTime);
		dest.writeLong(mCreatedTime);
		dest.writeString(mExtension);
		dest.writeString(mContent);
		dest.writeLong(mFileId);
		dest.writeLong(mThumbFileId);
		dest.writeString(mFilePath);
		dest.writeString(mFileName);
		dest.writeLong(mFileSize);
		dest.writeString(mThumbPath);
		dest.writeInt(mDuration);
		dest.writeInt(mImageWidth);
		dest.writeInt(mImageHeight);
		dest.writeString(mMsgSummary);
		// fp and extra are the last values. mIsDraft, mIsHistory, atUser, mCustomReceipt and
		// mChatType are not written, so they come back with their field defaults.
		dest.writeString(fp);
		dest.writeString(extra);
	}
	
	/** 打印RKLiveCloudMessage信息
	 * @return 打印RKLiveCloudMessage信息
	 * <p>
	 */
	@Override
	public String toString()
	{
		// The output also shows atUser and the subclass type, and null enums print as empty.
		return new StringBuffer(logTag).append("[id=").append(mId)
		        .append(", msgSerialNum=").append(mMsgSerialNum)
		        .append(", chatId=").append(mChatId)
		        .append(", direction=").append(mDirection != null ? mDirection.name() : "")
		        .append(", sender=").append(mSender)
		        .append(", type=").append(getType())
		        .append(", status=").append(mStatus != null ? mStatus.name() : "")
		        .append(", msgTime=").append(mMsgTime)
		        .append(", createdTime=").append(mCreatedTime)
		        .append(", extension=").append(mExtension)
		        .append(", content=").append(mContent)
		        .append(", fileId=").append(mFileId)
		        .append(", thumgFileId=").append(mThumbFileId)
		        .append(", filePath=").append(mFilePath)
		        .append(", fileName=").append(mFileName)
		        .append(", fileSize=").append(mFileSize)
		        .append(", thumbPath=").append(mThumbPath)
		        .append(", mImageWidth=").append(mImageWidth)
		        .append(", mImageHeight=").append(mImageHeight)
		        .append(", mMsgSummary=").append(mMsgSummary)
		        .append(", mAtUser=").append(atUser)
		        .append(", duration=").append(mDuration).append("]").toString();
	}
	
	// ------------------------------------ 供子类继承的方法 -------------------------------------
	/*
	 * 将源文件转存到消息目录下，失败时返回源文件原本路径。
	 * @param sourceFile 需要转存的源文件
	 * @param msgSerialNum 用来构造新的文件路径
	 * @param isForward 是否是消息转发
	 * @param dirPath 最后的文件存储目录，比如 audios
	 * @return
	 * <p>
	 */
	static String resolveStoragePath(File sourceFile, String msgSerialNum, boolean isForward, String dirPath)
	{
        // For any directory other than images, the extension is everything from the last dot in
        // the absolute path, so /sdcard/rec/a.amr gives .amr; images, and paths without a dot, get
        // no extension.
        String extesion = sourceFile.getAbsolutePath();
        if (!"images".equals(dirPath) && !TextUtils.isEmpty(extesion) && -1 != extesion.lastIndexOf(".")) // 图片或无扩展名时，扩展名为空
        {
            extesion = extesion.substring(extesion.lastIndexOf("."));
        }
        else
        {
            extesion = "";
        }
		
		//消息的本地Path
		String storageFilePath = String.format("%s%s/%s%s", ChatMessageManagerImpl.getManager().getChatDirPath(), dirPath, msgSerialNum, extesion);
		// The path is the chat directory string, then dirPath, a slash, the serial number and the
		// extension; serial X in audios gives <chat dir>audios/X.amr, with no separator added
		// before dirPath.
		File storageFile = new File(storageFilePath);
		
		File parentFile = storageFile.getParentFile();
		// mkdirs runs only when the parent is missing; if the parent cannot be created, no
		// transfer is tried and the source path is returned.
		if (parentFile.exists() || parentFile.mkdirs())
		{
			// A forward always copies, so the source file stays where it is.
			if (isForward) // 消息转发
			{
				if (FileUtils.copyFile(sourceFile, storageFile))
				{
					return storageFilePath;
				}
			}
			else 
			{
				// A source whose path contains the temp directory name is moved with renameTo, so
				// on success it no longer exists at its old path; any other source is copied.
				if (sourceFile.getAbsolutePath().contains(ChatMessageManagerImpl.tempDir)) // 临时目录中的文件直接移动
				{
					if (sourceFile.renameTo(storageFile))
					{
						return storageFilePath;
					}
				}
				else // 其他文件进行拷贝
				{
					if (FileUtils.copyFile(sourceFile, storageFile))
					{
						return storageFilePath;
					}
				}
			}
		}
		
		// If the mkdirs, copy or rename fails, the source file's own absolute path is returned, so
		// callers always get a path.
		return sourceFile.getAbsolutePath();
	}
}
