/*
 * Holds the fields shared by the chat message types: identity, direction, status, times, content,
 * file and image data, and the owning agent. Subclasses such as the image and leave messages fill
 * these protected fields directly from their static builders and supply only getType. Besides
 * plain accessors, copyData refreshes a message from another with the same serial number.
 * buildFilePath places a media file in the user's chat storage, moving temporary files and copying
 * the others.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.serviceclient.chat.ChatMessageManagerImpl;
import com.calvodor.serviceclient.util.ChatFileUtils;

import java.io.File;
import java.io.Serializable;

abstract public class RKServiceChatBaseMessage implements Serializable {
    
    public static final int DIRECTION_SEND = 1;// 发送消息
    public static final int DIRECTION_RECEIVE = 2;// 接收消息
    private static final String logTag = RKServiceChatBaseMessage.class.getSimpleName();
    
    /**
     * Values 0 to 2 describe outgoing progress, 3 to 6 incoming download progress, and 7 a read
     * message; getStatus and setStatus carry these codes.
     */
    public interface MSG_STATUS {
        public static final int SEND_SENDING = 0; // 发送中
        public static final int SEND_FAILED = 1; // 发送失败
        public static final int SEND_SENDED = 2; // 发送成功
        public static final int RECEIVE_RECEIVED = 3; // 收到对方未下载
        public static final int RECEIVE_DOWNING = 4; // 对方下载中
        public static final int RECEIVE_DOWNFAILED = 5; // 对方下载失败
        public static final int RECEIVE_DOWNED = 6; // 对方下载成功未读
        public static final int READED = 7; // 已读回执
        
    }
    
    /**
     * 消息类型
     */
    protected String type;
    /**
     * 消息序列号
     */
    protected String msgSerialNum = null;
    /**
     * 消息方向
     */
    protected int direction;
    /**
     * 消息会话id
     */
    protected String sessionId;
    /**
     * 消息发送方
     */
    protected String sender;
    /**
     * mime类型
     */
    protected String mime;
    /**
     * 消息状态
     */
    protected int status;
    /**
     * 消息时间
     */
    protected long msgTime = -1;
    /**
     * 创建本地接收数据的时间
     */
    protected long createdTime = -1;
    /**
     * 扩展字段
     */
    protected String extension;
    /**
     * 消息内容
     */
    protected String content;
    /**
     * 文件缩略图dfsPath
     */
    protected String dfsThumbPath;
    /**
     * 文件dfsPath
     */
    protected String dfsFilePath;
    
    /**
     * 消息上的文件路径、文件名称、文件大小、缩略图路径
     */
    protected String filePath;
    protected String fileName;
    /**
     * -1 marks an unknown size; the image builders overwrite it with the file length or the
     * received size.
     */
    protected long fileSize = -1;
    protected String thumbPath;
    
    /**
     * 消息上的持续时间
     */
    protected int duration = -1;
    
    /**
     * 图片宽、高
     */
    protected int imageWidth = 0;
    /**
     * Width and height stay 0 until an image decode or a received record supplies them.
     */
    protected int imageHeight = 0;
    
    /**
     * 消息所属的坐席对象
     */
    protected RKServiceChatService serviceObj = null;
    
    /**
     * Package-private, so only classes in this package can create subclasses.
     */
    RKServiceChatBaseMessage() {
    }
    
    /**
     * 消息类型
     */
    public abstract String getType();
    
    /**
     * 消息序列号
     */
    public String getMsgSerialNum() {
        return msgSerialNum;
    }
    
    /**
     * 消息方向DIRECTION_SEND(发送)/DIRECTION_RECEIVE(接收)
     */
    public int getDirection() {
        return direction;
    }
    
    /**
     * 消息发送方
     */
    public String getSender() {
        return sender;
    }
    
    /**
     * 消息状态
     * ，0 发送中，1 发送失败，2发送成功、3收到对方未下载、4 对方下载中、5对方下载失败、6对方下载成功未读、7已读回执
     */
    public int getStatus() {
        return status;
    }
    
    /**
     * 修改消息状态
     * 
     * @param status 消息的状态
     */
    public void setStatus(int status) {
        // Accepts any int without checking it against MSG_STATUS.
        this.status = status;
    }
    
    /**
     * 设置消息的时间
     */
    public void setMsgTime(long msgTime) {
        // The builders in this package store this value in seconds, unlike createdTime, which is
        // in milliseconds.
        this.msgTime = msgTime;
    }
    
    /**
     * 消息时间
     */
    public long getMsgTime() {
        return msgTime;
    }
    
    /**
     * 消息内容
     */
    public String getContent() {
        return content;
    }
    
    /**
     * 获取消息所属坐席的头像
     */
    public String getServiceThumb() {
        // Returns null, and getServiceId below returns 0, when the message has no agent attached.
        return serviceObj != null ? serviceObj.getServiceThumbPath() : null;
    }
    
    /**
     * 获取消息所属的坐席id
     * 
     * @return 坐席id，没有坐席信息时为0
     */
    public int getServiceId() {
        return serviceObj != null ? serviceObj.getServiceId() : 0;
    }
    
    /**
     * 获取消息所属的坐席信息
     * 
     * @return 坐席信息对象
     */
    public RKServiceChatService getServiceInfo() {
        return serviceObj;
    }
    
    /**
     * 从序列号相同的消息中复制数据
     */
    public boolean copyData(RKServiceChatBaseMessage chatMessage) {
        // Copies only between messages with equal serial numbers; the argument's serial number
        // must be non-null, since equals is called on it. The type, mime and both remote paths are
        // not copied, and serviceObj is shared by reference, not duplicated.
        if ((null == chatMessage) || (false == chatMessage.msgSerialNum.equals(this.msgSerialNum))) {
            return false;
        }
        
        sessionId = chatMessage.sessionId;
        direction = chatMessage.direction;
        sender = chatMessage.sender;
        status = chatMessage.status;
        msgTime = chatMessage.msgTime;
        createdTime = chatMessage.createdTime;
        extension = chatMessage.extension;
        content = chatMessage.content;
        filePath = chatMessage.filePath;
        fileName = chatMessage.fileName;
        fileSize = chatMessage.fileSize;
        thumbPath = chatMessage.thumbPath;
        duration = chatMessage.duration;
        imageWidth = chatMessage.imageWidth;
        imageHeight = chatMessage.imageHeight;
        serviceObj = chatMessage.serviceObj;
        return true;
    }
    
    @Override
    public String toString() {
        // The type is read through getType, so it shows each subclass's constant; mime and the
        // remote paths are not printed.
        StringBuffer buffer = new StringBuffer();
        buffer.append(logTag).append("[")
              .append("chatId=").append(sessionId)
              .append(",msgSerialNum=").append(msgSerialNum)
              .append(", direction=").append(direction)
              .append(", sender=").append(sender)
              .append(", type=").append(getType())
              .append(", status=").append(status)
              .append(", msgTime=").append(msgTime)
              .append(", createdTime=").append(createdTime)
              .append(", extension=").append(extension)
              .append(", content=").append(content)
              .append(", filePath=").append(filePath)
              .append(", fileName=").append(fileName)
              .append(", fileSize=").append(fileSize)
              .append(", thumbPath=").append(thumbPath).append(", duration=").append(duration).append(", serviceObj=")
              .append(serviceObj).append("]");
        return buffer.toString();
    }
    
    /**
     * Stores a media file as <chat path><fileDir>/<serial><ext> and returns that path, or the
     * original path when a directory cannot be made or the move or copy fails. The chat path is
     * joined to fileDir with no separator added.
     */
    static String buildFilePath(File srcFile, final String msgSerialNum, final String fileDir ) {
        String orgPath = srcFile.getAbsolutePath();
        String filePath = orgPath;
        
        String ext = "";
        // The extension is kept only outside "images". Example: "/sdcard/v.amr" in a "voice"
        // directory becomes ".../voice/<serial>.amr", while "/sdcard/a.jpg" in "images" becomes
        // ".../images/<serial>".
        if (!"images".equals(fileDir) && !TextUtils.isEmpty(orgPath)) {
            int index = orgPath.lastIndexOf(".");
            if ((-1) != index) {
                ext = orgPath.substring(index);
            }
        }
        
        filePath = String.format("%s%s/%s%s", ChatMessageManagerImpl.getManager().getUserChatPath(), fileDir, msgSerialNum, ext);
        File dstFile = new File(filePath);
        if (!dstFile.getParentFile().exists()) {
            if (!dstFile.getParentFile().mkdirs()) {
                return orgPath;
            }
        }
        
        // Files under the temporary directory are moved, so the source path no longer exists
        // afterwards; any other file is copied and the original stays in place.
        if (orgPath.contains(ChatMessageManagerImpl.TEMP_DIR)) {
            return srcFile.renameTo(dstFile) ? filePath : orgPath;
        } else {
            return ChatFileUtils.copyFile(srcFile, dstFile) ? filePath : orgPath;
        }
    }
    
    public String getSessionId() {
        return sessionId;
    }
    
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public String getMime() {
        return mime;
    }
    
    public void setMime(String mime) {
        this.mime = mime;
    }
    
    public long getCreatedTime() {
        return createdTime;
    }
    
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
    
    public String getExtension() {
        return extension;
    }
    
    public void setExtension(String extension) {
        this.extension = extension;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setMsgSerialNum(String msgSerialNum) {
        this.msgSerialNum = msgSerialNum;
    }
    
    public void setDirection(int direction) {
        this.direction = direction;
    }
    
    public void setSender(String sender) {
        this.sender = sender;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getDfsThumbPath() {
        return dfsThumbPath;
    }
    
    public void setDfsThumbPath(String dfsThumbPath) {
        this.dfsThumbPath = dfsThumbPath;
    }
    
    public String getDfsFilePath() {
        return dfsFilePath;
    }
    
    public void setDfsFilePath(String dfsFilePath) {
        this.dfsFilePath = dfsFilePath;
    }
    
    public String getFilePath() {
        return filePath;
    }
    
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public long getFileSize() {
        return fileSize;
    }
    
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    
    public String getThumbPath() {
        return thumbPath;
    }
    
    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
    
    public int getDuration() {
        return duration;
    }
    
    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    public int getImageWidth() {
        return imageWidth;
    }
    
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }
    
    public int getImageHeight() {
        return imageHeight;
    }
    
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
    
    public RKServiceChatService getServiceObj() {
        return serviceObj;
    }
    
    public void setServiceObj(RKServiceChatService serviceObj) {
        this.serviceObj = serviceObj;
    }
}
