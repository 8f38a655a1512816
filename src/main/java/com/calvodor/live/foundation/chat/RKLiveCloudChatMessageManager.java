/*
 * Public contract for chat messaging. Callers get the one shared implementation through
 * getInstance and register the receive, group and contact listeners. They then query, send, delete
 * and configure chats and messages. Server-side operations report through request or result
 * callbacks, while local reads return lists directly and many local updates return a long.
 * RKLiveCloudChat.init initializes the same manager that getInstance returns, so init should run
 * first.
 */
package com.calvodor.live.foundation.chat;

import com.calvodor.live.foundation.chat.db.ChatMessageManagerImpl;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatContactCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatGroupCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatReceivedMsgCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatRequestCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatResult;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.foundation.chat.message.RKLiveLocalMessage;

import java.util.HashMap;
import java.util.List;

/**
 * <p>Description: 消息管理器,完成聊天消息的收发、删除等相关操作,并通过回调的方式返回消息<br>
 * <b>包括单聊消息、群聊消息的管理，包括消息的接收、发送、消息状态变更等</b>
 */
public abstract class RKLiveCloudChatMessageManager {
	/**
	 * <p>Description: 获取消息管理器单例<p>
	 * @return RKLiveCloudChatMessageManager消息管理器
	 */
    public static RKLiveCloudChatMessageManager getInstance() {
        // ChatMessageManagerImpl's manager is returned as this abstract type, which shows the
        // implementation extends this class.
        return ChatMessageManagerImpl.getManager();
    }

    
    /**
	 * <p>Description: 注册接收消息的回调监听器<p>
	 * @param listener RKLiveCloudChatReceivedMsgCallBack 接收消息回调
	 */
    public abstract void registerRKCloudChatReceivedMsgCallBack(RKLiveCloudChatReceivedMsgCallBack listener);
    
    /**
     * <p>Description: 注册群组相关的回调监听器<p>
     * @param listener RKLiveCloudChatGroupCallBack 群组回调
     */
    public abstract void registerRKCloudChatGroupCallBack(RKLiveCloudChatGroupCallBack listener);
    
    /**
     * <p>Description: 注册联系人相关的回调监听器<p>
     * @param listener RKLiveCloudChatContactCallBack 联系人变化监听
     */
    public abstract void registerRKCloudContactCallBack(RKLiveCloudChatContactCallBack listener);
    

    /**
     * Three synchronous group lists: every group, groups created by the user, and groups the user
     * attended.
     */
    public abstract List<RKLiveCloudChatBaseChat> queryAllGroups();

    public abstract List<RKLiveCloudChatBaseChat> queryAllMyCreatedGroups();
    
    public abstract List<RKLiveCloudChatBaseChat> queryAllMyAttendedGroups();
    
    
    /**
     * Asynchronous lookup; the result arrives only through the callback.
     */
    public abstract void queryGroupInfo(String groupId, RKLiveCloudChatRequestCallBack callback);

    /**
     * Takes a list, so one call covers several groups with a single shared reason.
     */
    public abstract void applyGroup(List<String> groupIds, String applyReason, RKLiveCloudChatRequestCallBack callback);
    
    public abstract void inviteUsers(String chatId, List<String> userIds, RKLiveCloudChatRequestCallBack callback);

    public abstract void kickUser(String chatId, String userId, RKLiveCloudChatRequestCallBack callback);

    /**
     * Two overloads: this one reports through the callback, while the long-returning form below
     * gives its result directly.
     */
    public abstract void modifyGroupName(String chatId, String newChatName, RKLiveCloudChatRequestCallBack callback);
    
    public abstract long modifyGroupName(String chatId, String newChatName);
    
    public abstract void quitGroup(String chatId, RKLiveCloudChatRequestCallBack callback);
    
    /**
     * Same callback and direct pair as modifyGroupName, applied to the group description.
     */
    public abstract void modifyGroupDescription(String chatId, String newChatRemarkName, RKLiveCloudChatRequestCallBack callback);
    
    public abstract long modifyGroupDescription(String chatId, String newChatRemarkName);
    
    public abstract void transferGroup(String chatId, String userId, RKLiveCloudChatRequestCallBack callback);

    /**
     * A boolean switch for the group's message reminder, with the outcome reported through the
     * callback.
     */
    public abstract void maskGroupMsgRemind(String chatId, boolean msgMaskStatus, RKLiveCloudChatRequestCallBack callback);
    
    public abstract void modifyGroupInviteAuth(String chatId, boolean canInvite, RKLiveCloudChatRequestCallBack callback);
    
    public abstract List<String> queryGroupUsers(String chatId);


    public abstract List<RKLiveCloudChatBaseChat> queryAllChats();


    public abstract RKLiveCloudChatBaseChat queryChat(String chatId);

    /**
     * Synchronous read of at most maxSize messages of chatId, starting from whichId.
     */
    public abstract List<RKLiveCloudChatBaseMessage> queryNewChatMsgs(String chatId, long whichId, int maxSize);

    /**
     * Asynchronous paging by message id, index and direction; results come back as a list through
     * msgsCallback.
     */
    public abstract void queryChatMsgs(String chatId, String msgId, final long index, final int direction, final RKLiveCloudChatResult<List<RKLiveCloudChatBaseMessage>> msgsCallback);

    public abstract long updateMsgStatusHasReaded(String msgId);
    
    public abstract List<RKLiveCloudChatBaseMessage> queryAllMsgsByType(String chatId, String msgType);
    
    /**
     * <p>Description: 保存指定会话的草稿<p>
     * @param chatId
     * <br>草稿所在的会话Id
     * @param content
     * <br>草稿的内容
     */
    public abstract long saveDraft(String chatId, String content);
    
    public abstract String getDraft(String chatId);

    /**
     * <p>Description:未读消息总和 <p>
     * @return 未读消息总数
     */
    public abstract int getAllUnReadMsgsCount();

    /**
     * <p>Description: 列举指定会话未读消息数的指定范围内的最小消息Id<p>
     * @param chatId
     * @param index
     * @return 消息ID
     */
    public abstract long getLeastMsgIdOfUnreadMsgs(String chatId, int index);
    
    /**
     * <p>Description: 列举本地存储的消息
     * @param chatId
     * @param count
     * @return 本地数据列表
     */
    public abstract List<RKLiveCloudChatBaseMessage> queryLocalChatMsgs(String chatId, int count);
    
    /**
     * The queryLocalChatMsgs overloads page local messages by count, by the oldest numeric id, or
     * by the oldest string id plus its creation time.
     */
    public abstract List<RKLiveCloudChatBaseMessage> queryLocalChatMsgs(String chatId, long oldestMsgId);
    
    public abstract List<RKLiveCloudChatBaseMessage> queryLocalChatMsgs(String chatId, String oldestMsgId, long oldestLocalMsgCreatedTime);

    public abstract RKLiveCloudChatBaseMessage queryChatMsg(String msgId);

    /**
     * <p>Description: 存储发送的本地消息<p>
     * @param localMsg 本地消息
     * @param liveClass 类型
     */
    public abstract long addLocalMsg(RKLiveLocalMessage localMsg, Class<? extends RKLiveCloudChatBaseChat> liveClass);
    
    /**
     * <p>Description: 会话是否设置为置顶<p>
     * @param chatId
     * @param isTop
     */
    public abstract long setChatIsTop(String chatId, boolean isTop);
    
    /**
     * <p>Description: 该会话是否提醒以及提醒参数设置<p>
     * @param chatId
     * @param remind
     */
    @Deprecated
    public abstract long setRemindStatusInChat(String chatId, boolean remind);
    
    /**
     * <p>Description: 设置当前会话背景图片<p>
     * @param chatId
     * @param localThumbPath
     */
    public abstract long updateBackgroundImageInChat(String chatId, String localThumbPath);
    
    /**
     * Chat-wide counterpart of updateMsgStatusHasReaded, which takes a single message id.
     */
    public abstract long updateMsgsReadedInChat(String chatId);
    
    /**
     * isDeleteMsg controls whether the chat's messages go along with the chat.
     */
    public abstract long deleteChat(String chatId, boolean isDeleteMsg);
    
    /**
     * Each delete from here down carries an isAsyncRemote flag, widening in scope from one message
     * to a list, a whole chat, and every chat.
     */
    public abstract long deleteChatMsg(String chatId, String msgId, boolean isAsyncRemote);
    
    public abstract long deleteChatMsgs(String chatId, List<String> msgList, boolean isAsyncRemote);
    
    public abstract long deleteAllMsgsInChat(String chatId, boolean isAsyncRemote);
    
    public abstract long clearChatsAndMsgs(boolean isAsyncRemote);
    
    /**
     * <p>Description: 发送消息<p>
     * @param chatMsg
     * 消息内容
     * @param callBack
     * 发送消息结果回调
     */
    public abstract void sendChatMsg(RKLiveCloudChatBaseMessage chatMsg, RKLiveCloudChatRequestCallBack callBack);
    
    /**
     * <p>Description: 重发消息<p>
     * @param msgId
     * 消息ID
     * @param callBack
     * 重发消息结果回调
     */
    public abstract void reSendChatMsg(String msgId, RKLiveCloudChatRequestCallBack callBack);
    
    /**
     * <p>Description: 下载附件<p>
     * @param msgId
     * 消息ID
     * @param callBack
     * 下载附件结果回调
     */
    public abstract void downMediaFile(String msgId, RKLiveCloudChatRequestCallBack callBack);
	
    /**
	 * <p>Description: 下载消息对应的附件</p>
	 * @param msg 消息对象
	 * @param callBack 结果回调
	 */
    public abstract void downMediaFile(RKLiveCloudChatBaseMessage msg,RKLiveCloudChatRequestCallBack callBack);
    
    /**
     * <p>Description: 撤回消息<p>
     * @param msgId
     * 消息ID
     * @param callBack
     * 撤回消息结果回调
     */
    public abstract void revokeMessage(String msgId, RKLiveCloudChatRequestCallBack callBack);

    
    /**
     * Thumbnail download, reported through the callback like downMediaFile.
     */
    public abstract void downThumbImage(String msgId, RKLiveCloudChatRequestCallBack callBack);
    /**
     * <p>Description: 获取历史消息<p>
     * @param beginMsgId
     * 起始消息ID
     * @param count
     * 需要获取消息的数量
     * @param callback
     * 获取历史消息结果回调
     */
    public abstract void queryHistoryMessage(String chatId, int type, long beginMsgId, int count, final RKLiveCloudChatResult<List<RKLiveCloudChatBaseMessage>> callback);
    /**
     * <p>Description: 查询本地历史消息<p>
     * @param chatId 会话ID
     * @param beginMsgId 开始获取的消息ID
     * @param count 消息数量
     * @return 消息列表
     */
    public abstract List<RKLiveCloudChatBaseMessage> queryLocalHistoryChatMsgs(String chatId, long beginMsgId, int count);
    
    /**
     * <p>Description: 消息转发，将消息转发给其他联系人或群组<p>
     */
    public abstract void forwardChatMsg(String msgId, String belongTo, RKLiveCloudChatRequestCallBack callBack);

    /**
     * Receipt senders for read, arrival and custom content; each takes the message the receipt
     * concerns and returns nothing.
     */
    public abstract void sendReadedReceipt(RKLiveCloudChatBaseMessage chatMsg);

    public abstract void sendArrivedReceipt(RKLiveCloudChatBaseMessage chatMsg);
    
    public abstract void sendCustomReceipt(RKLiveCloudChatBaseMessage chatMsg, String content);
    
    /**
     * Keyword search result: a list of maps, each pairing chats with their matching messages.
     */
    public abstract List<HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>> queryMessageKeyWord(String keyWord);
    
    /**
     * <p>Description: 语音消息支持的最大时长<p>
     * @return 音频文件时长
     */
    public abstract int getAudioMaxDuration();
    
    /**
     * Media limits alongside getAudioMaxDuration; the size limit is a long, so it can exceed the
     * int range.
     */
    public abstract int getVideoMaxDuration();
    
    public abstract long getMediaMmsMaxSize();
    
    /**
     * <p>Description: 聊天消息支持的最大文本<p>
     * @return 文本最大长度
     */
    public abstract int getTextMaxLength();
    
    /**
     * <p>Description: 聊天消息支持的最大扩展字段<p>
     * @return 扩展字段长度
     */
    public abstract int getExtensionMaxLength();
    
    /**
     * Group caps; RKLiveCloudChatErrorCode defines codes for exceeding the group count and the
     * member count.
     */
    public abstract int getMaxNumOfCreateGroups();
    
    public abstract int getMaxNumOfGroupUsers();
    
    /**
     * Takes a device identifier, naming the other platform whose new-message count is cleared.
     */
    public abstract void clearOtherPlatformNewMMSCounts(String fromDevice);
}
