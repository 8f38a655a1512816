/*
 * The abstract chat API the app uses; getInstance returns the ChatManagerImpl instance. Local
 * reads and changes return their result directly, mostly as long. Other operations take a
 * RKCloudChatRequestCallBack, or a RKCloudChatResult listener for queryChatMsgs, and return
 * nothing, so their outcome arrives only through it.
 */
package com.calvodor.chat;

import android.content.Context;

import com.calvodor.chat.impl.ChatManagerImpl;
import com.calvodor.chat.interfaces.RKCloudChatContactCallBack;
import com.calvodor.chat.interfaces.RKCloudChatGroupCallBack;
import com.calvodor.chat.interfaces.RKCloudChatReceivedMsgCallBack;
import com.calvodor.chat.interfaces.RKCloudChatRequestCallBack;
import com.calvodor.chat.interfaces.RKCloudChatResult;

import java.util.HashMap;
import java.util.List;

/**
 * 聊天SDK的消息管理接口：会话与消息的本地查询和修改，消息的发送、转发、撤销、下载与回执，以及群的创建、邀请、
 * 退出、踢人、转让等。实例在 RKCloudChat.init() 之后可用。
 */
public abstract class RKCloudChatMessageManager {
    /** 当前的消息管理器；基础SDK未初始化（无 context）时为 null */
    public static RKCloudChatMessageManager getInstance(Context context) {
        // The context argument is not used; the instance comes from ChatManagerImpl.getInstance().
        return ChatManagerImpl.getInstance();
    }

    /**
     * Registers the receiver of incoming messages.
     */
    public abstract void registerRKCloudChatReceivedMsgCallBack(RKCloudChatReceivedMsgCallBack rkcloudChatReceivedMsgCallBack);

    /**
     * Registers the receiver of group events.
     */
    public abstract void registerRKCloudChatGroupCallBack(RKCloudChatGroupCallBack rkcloudChatGroupCallBack);

    /**
     * Registers the receiver of contact events.
     */
    public abstract void registerRKCloudContactCallBack(RKCloudChatContactCallBack rkcloudContactCallBack);

    public abstract long getMediaMmsMaxSize();

    public abstract int getAudioMaxDuration();

    public abstract int getVideoMaxDuration();

    public abstract int getMaxNumOfCreateGroups();

    public abstract int getMaxNumOfGroupUsers();

    public abstract long clearChatsAndMsgs(boolean deletemediafile);

    public abstract int getAllUnReadMsgsCount();

    public abstract List<RKCloudChatBaseChat> queryAllChats();

    public abstract List<RKCloudChatBaseChat> queryAllGroups();

    public abstract List<RKCloudChatBaseChat> queryAllMyCreatedGroups();

    public abstract List<RKCloudChatBaseChat> queryAllMyAttendedGroups();

    public abstract RKCloudChatBaseChat queryChat(String chatId);

    /**
     * Local change of a chat's pinned flag; returns a long result rather than reporting through a
     * callback.
     */
    public abstract long setChatIsTop(String chatId, boolean isTop);

    public abstract long setRemindStatusInChat(String chatId, boolean needRemind);

    /**
     * Local overload with the group id first; the callback overload further down takes the name
     * first and the id second.
     */
    public abstract long modifyGroupName(String groupId, String groupName);

    /**
     * Local overload with the group id first; the callback overload further down takes the
     * description first.
     */
    public abstract long modifyGroupDescription(String groupId, String description);

    public abstract long updateBackgroundImageInChat(String chatId, String bgPath);

    public abstract long deleteChat(String chatId, boolean deletemediafile);

    public abstract List<String> queryGroupUsers(String groupId);

    public abstract String getDraft(String chatId);

    public abstract long saveDraft(String chatId, String content);

    public abstract long updateMsgsReadedInChat(String chatId);

    public abstract long getLeastMsgIdOfUnreadMsgs(String chatId, int counts);

    /**
     * A long second argument selects this overload, which starts from startMsgId. An int argument
     * such as a literal selects the counts overload below instead.
     */
    public abstract List<RKCloudChatBaseMessage> queryLocalChatMsgs(String chatId, long startMsgId);

    /**
     * Selected by an int count; pass a long to reach the startMsgId overload above.
     */
    public abstract List<RKCloudChatBaseMessage> queryLocalChatMsgs(String chatId, int counts);

    public abstract List<RKCloudChatBaseMessage> queryLocalHistoryChatMsgs(String chatId, long startMsgId, int counts);

    public abstract List<RKCloudChatBaseMessage> queryAllMsgsByType(String chatId, String type);

    public abstract RKCloudChatBaseMessage queryChatMsg(String msgSerialNum);

    /**
     * The chat class argument lets the message be added to a chat of a given type.
     */
    public abstract long addLocalMsg(LocalMessage msg, Class<? extends RKCloudChatBaseChat> chatClass);

    public abstract long updateMsgStatusHasReaded(String msgSerialNum);

    public abstract long deleteAllMsgsInChat(String chatId, boolean deletemediafile);

    public abstract long deleteChatMsg(String chatId, String msgSerialNum, boolean deletemediafile);

    public abstract long deleteChatMsgs(String chatId, List<String> msgSerialNumlist, boolean deletemediafile);

    public abstract List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> queryMessageKeyWord(String keyword);

    /**
     * The third overload, told apart from the others by its String reqId and long count.
     */
    public abstract List<RKCloudChatBaseMessage> queryLocalChatMsgs(String chatId, String reqId, long counts);

    public abstract List<RKCloudChatBaseMessage> queryNewChatMsgs(String chatId, long time, int count);

    /**
     * The outcome of a send is reported only through requestCallback, as for the other operations
     * that take one.
     */
    public abstract void sendChatMsg(RKCloudChatBaseMessage msgObj, RKCloudChatRequestCallBack requestCallback);

    public abstract void forwardChatMsg(String msgSerialNum, String targetChatId, RKCloudChatRequestCallBack requestCallback);

    public abstract void reSendChatMsg(String msgSerialNum, RKCloudChatRequestCallBack requestCallback);

    public abstract void revokeMessage(String msgSerialNum, RKCloudChatRequestCallBack requestCallback);

    public abstract void downThumbImage(String msgSerialNum, RKCloudChatRequestCallBack requestCallback);

    public abstract void downMediaFile(String msgSerialNum, RKCloudChatRequestCallBack requestCallback);

    public abstract void sendReadedReceipt(RKCloudChatBaseMessage msgObj);

    public abstract void sendArrivedReceipt(RKCloudChatBaseMessage msgObj);

    public abstract void clearOtherPlatformNewMMSCounts(String chatId);

    public abstract void sendCustomReceipt(RKCloudChatBaseMessage msgObj, String receipt);

    public abstract void queryGroupInfo(String groupId, RKCloudChatRequestCallBack requestCallback);

    public abstract void applyGroup(List<String> accouts, String groupName, RKCloudChatRequestCallBack requestCallback);

    /**
     * Takes groupName before groupId, the reverse of the local overload above; swapping them
     * compiles, since both are Strings.
     */
    public abstract void modifyGroupName(String groupName, String groupId, RKCloudChatRequestCallBack requestCallback);

    /**
     * Takes the description before groupId, the reverse of the local overload above; both are
     * Strings, so a swap still compiles.
     */
    public abstract void modifyGroupDescription(String description, String groupId, RKCloudChatRequestCallBack requestCallback);

    public abstract void modifyGroupInviteAuth(String groupId, boolean isInviteEnable, RKCloudChatRequestCallBack requestCallback);

    public abstract void inviteUsers(String groupId, List<String> accouts, RKCloudChatRequestCallBack requestCallback);

    public abstract void quitGroup(String groupId, RKCloudChatRequestCallBack requestCallback);

    public abstract void kickUser(String groupId, String userName, RKCloudChatRequestCallBack requestCallback);

    public abstract void transferGroup(String groupId, String userName, RKCloudChatRequestCallBack requestCallback);

    public abstract void maskGroupMsgRemind(String groupId, boolean remind, RKCloudChatRequestCallBack requestCallback);

    /**
     * Results are delivered to resultListener as a list, not returned.
     */
    public abstract void queryChatMsgs(String chatId, String chatType, long id, int limit, RKCloudChatResult<List<RKCloudChatBaseMessage>> resultListener);

    public abstract int getExtensionMaxLength();

    public abstract int getTextMaxLength();
}
