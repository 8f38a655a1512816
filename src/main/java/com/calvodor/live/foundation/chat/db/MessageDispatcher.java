/*
 * Receives batches of raw pushed chat strings, parses each into a ChatMessage, applies it to the
 * local chat store, and then notifies the manager's group and message callbacks. Ordinary
 * one-to-one (MMS) and group (GMG) messages are buffered and written together by
 * processMoreMessages. Every other recognised type except GUP first flushes that buffer, so stored
 * order follows arrival order, and is then handled on its own. Group ids whose info is missing or
 * stale are collected in the static ChatMessageManagerImpl.tempList and synced after each batch.
 * Last, chats with no stored sl get the smallest handled sequence.
 */
package com.calvodor.live.foundation.chat.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.calvodor.live.foundation.chat.RKLiveCloudChatBaseChat;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage.MSG_STATUS;
import com.calvodor.live.foundation.chat.message.RKLiveImageMessage;
import com.calvodor.live.foundation.chat.message2.ChatMessage;
import com.calvodor.live.foundation.chat.message2.CustomSignalMessage;
import com.calvodor.live.foundation.chat.message2.GroupInfoMessage;
import com.calvodor.live.foundation.chat.message2.GroupMessage;
import com.calvodor.live.foundation.chat.message2.GroupUpdateMessage;
import com.calvodor.live.foundation.chat.message2.JoinGroupMessage;
import com.calvodor.live.foundation.chat.message2.LeaveGroupMessage;
import com.calvodor.live.foundation.chat.message2.MediaMessage;
import com.calvodor.live.foundation.chat.message2.OnlineDeliveryMessage;
import com.calvodor.live.foundation.chat.message2.ReadDeliveredMessage;
import com.calvodor.live.foundation.chat.message2.ReadViewMessage;
import com.calvodor.live.foundation.chat.message2.RevokeMessage;
import com.calvodor.live.foundation.chat.message2.TransferGroupMessage;
import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageDispatcher implements RKLiveCloud.MessageCallBack {
    /**
     * Log tag, taken from the runtime simple name of the class.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Store that is queried and written for chats, messages, group users and per-chat sl values.
     */
    private final ChatDao chatStore;
    /**
     * Supplies message builders, status updates, group sync and the group and received-message
     * callbacks; each callback may be null and is checked before every use.
     */
    private final ChatMessageManagerImpl chatManager;

    MessageDispatcher(ChatMessageManagerImpl chatManager, ChatDao chatStore) {
        this.chatManager = chatManager;
        this.chatStore = chatStore;
    }

    @Override
    public final void onMessageReceive(ArrayList<String> messages) {
        // Null or empty deliveries are ignored. Otherwise the strings are copied into a new list,
        // so processing does not depend on the caller's list afterwards.
        if (messages != null && messages.size() > 0) {
            List<String> msgList = new ArrayList<String>();
            msgList.addAll(messages);
            processReceivedMessages(msgList);
        }
    }

    /**
     * Synchronized, so two deliveries to the same dispatcher never interleave.
     */
    private synchronized void processReceivedMessages(List<String> messages) {
        if (messages.size() == 0) {
            return;
        }
        RKLiveCloudLog.d(tag, "processReceivedMsgs--begin");
        long startProcessTime = System.currentTimeMillis();
        // chatId---已处理消息中最小的sl
        Map<String, Long> maxChatHandledSlMap = new HashMap<String, Long>();
        ChatMessage chatMsg = null;
        // Pending MMS/GMG messages not yet written. The buffer is flushed before any other type
        // except GUP is handled, and once more after the loop.
        List<ChatMessage> chatMsgs = new ArrayList<ChatMessage>(messages.size());
        // Set true only for buffered MMS/GMG messages, every JMG, and LMG messages that produced a
        // stored leave tip. Only these count towards the sl map.
        boolean isMsgHandled = false;
        for (String msg : messages) {
            isMsgHandled = false;
            // Strings that parse to null are skipped entirely.
            chatMsg = ChatMessage.parse(msg);
            if (chatMsg != null) {
                String msgType = chatMsg.getType();
                // These two types are only buffered here and are stored in bulk later.
                if ("MMS".equals(msgType) || "GMG".equals(msgType)) {
                    chatMsgs.add(chatMsg);
                    isMsgHandled = true;
                } else if ("JMG".equals(msgType)) { // 加入群组
                    // Earlier buffered messages are flushed first, so they are stored before this
                    // group event's tip.
                    processMoreMessages(chatMsgs);
                    chatMsgs.clear();
                    JoinGroupMessage joinGroupMessage = (JoinGroupMessage) chatMsg;
                    RKLiveCloudLog.d(tag, "processJMG--begin");
                    RKLiveCloudChatBaseMessage tip = chatManager.buildGroupInviteTip(joinGroupMessage.groupId,
                            joinGroupMessage.inviter, FileUtils.splitStrings(joinGroupMessage.invitees), joinGroupMessage.time);
                    if (tip != null) {
                        tip.sl = joinGroupMessage.sequence;
                        // 消息入库
                        chatStore.addChatMsg("GROUP", tip);
                        RKLiveCloudChatBaseChat chat = chatStore.queryChatBaseInfo(joinGroupMessage.groupId);
                        // 同步群信息
                        if (chat != null) {
                            // 判断群信息是否需要同步
                            if ((System.currentTimeMillis() - chat.mInfoLastSyncTime) >= 600000L) {
                                // Reached when the last sync is at least 600000 ms (ten minutes)
                                // old. A never-synced chat has mInfoLastSyncTime 0, so now - 0
                                // always passes and the group is queued. The contains check keeps
                                // each id only once in the shared list.
                                if (!ChatMessageManagerImpl.tempList.contains(joinGroupMessage.groupId)) {
                                    ChatMessageManagerImpl.tempList.add(joinGroupMessage.groupId);
                                }
                            }
                            // Member counts, member rows and callbacks are updated only for groups
                            // synced at least once. A never-synced group gets only the queued
                            // sync.
                            if (chat.mInfoLastSyncTime > 0) {
                                // 更新群组用户数量
                                chatStore.updateTotalUsersCount(joinGroupMessage.groupId, joinGroupMessage.groupUserCount);
                                // 保存群组用户
                                chatStore.addGroupUsers(joinGroupMessage.groupId, FileUtils.splitStrings(joinGroupMessage.invitees));
                                // 加入群回调
                                if (chatManager.groupCallBack != null) {
                                    chatManager.groupCallBack.onGroupInfoChanged(joinGroupMessage.groupId);
                                    // The leave branch passes the same code 4; CMG passes 1 and 2,
                                    // and TRG passes 3.
                                    chatManager.groupCallBack.onGroupInfoChanged(joinGroupMessage.groupId, 4);
                                    chatManager.groupCallBack.onGroupUsersChanged(joinGroupMessage.groupId);
                                }
                                // 加入群消息回调
                                if (chatManager.receivedMsgCallBack != null) {
                                    chatManager.receivedMsgCallBack.onReceivedMsg(chat, tip);
                                }
                            }
                        } else {// 标记为待同步
                            if (!ChatMessageManagerImpl.tempList.contains(joinGroupMessage.groupId)) {
                                ChatMessageManagerImpl.tempList.add(joinGroupMessage.groupId);
                            }
                        }
                    }
                    RKLiveCloudLog.d(tag, "processJMG--end");
                    isMsgHandled = true;
                } else if ("LMG".equals(msgType)) { // 退出群组
                    processMoreMessages(chatMsgs);
                    chatMsgs.clear();
                    LeaveGroupMessage leaveGroupMessage = (LeaveGroupMessage) chatMsg;
                    RKLiveCloudLog.d(tag, "processLMG--begin");
                    // A type 2 leave by the current user (name compared case-insensitively), or
                    // any type 3, removes the whole chat locally. Type 1, or a type 2 leave by
                    // someone else, is handled as another member leaving.
                    if (((2 == leaveGroupMessage.leaveType) && leaveGroupMessage.leaver
                            .equalsIgnoreCase(RKLiveCloud.getUserName()))
                            || (3 == leaveGroupMessage.leaveType)) {
                        // Dropping the id means the end-of-batch sync does not fetch this group,
                        // unless a later message in the same batch queues it again.
                        ChatMessageManagerImpl.tempList.remove(leaveGroupMessage.groupId);
                        // 自己被踢，或者群解散
                        long result = chatStore.deleteChatAndUsers(leaveGroupMessage.groupId);
                        // onGroupRemoved fires only for a positive delete result; a zero or
                        // negative result gives no callback.
                        if (result > 0) {
                            if (chatManager.groupCallBack != null) {
                                chatManager.groupCallBack.onGroupRemoved(leaveGroupMessage.groupId, leaveGroupMessage.leaveType);
                            }
                        }
                        RKLiveCloudLog.d(tag, "processLMG--end, reason:kicked from group or group has been dissolved. result="
                                + result);
                        // continue skips the sl bookkeeping at the end of the loop, so this
                        // message never counts towards its chat's sl.
                        continue;
                    } else if ((1 == leaveGroupMessage.leaveType)
                            || (2 == leaveGroupMessage.leaveType)) {
                        RKLiveCloudChatBaseChat chat = chatStore.queryChatBaseInfo(leaveGroupMessage.groupId);
                        if (chat == null) {
                            // For an unknown group there is nothing to tip or update, and the id
                            // is also dropped from the pending sync list.
                            ChatMessageManagerImpl.tempList.remove(leaveGroupMessage.groupId);
                            RKLiveCloudLog.d(tag, "processLMG--end, reason:group info is not exist.");
                            continue;
                        }
                        // 构造退群提示
                        RKLiveCloudChatBaseMessage tip = chatManager.buildGroupLeaveTip(leaveGroupMessage.groupId,
                                leaveGroupMessage.leaver, leaveGroupMessage.time);
                        if (tip != null) {
                            tip.sl = leaveGroupMessage.sequence;
                            // 消息入库
                            chatStore.addChatMsg("GROUP", tip);
                            chatStore.updateTotalUsersCount(leaveGroupMessage.groupId, leaveGroupMessage.groupUserCount);
                            // Only the leaver is removed from the stored members, and the total
                            // count is taken from the push.
                            chatStore.deleteGroupUsers(leaveGroupMessage.groupId, new String[]{leaveGroupMessage.leaver});
                            // 标记为待同步
                            if ((System.currentTimeMillis() - chat.mInfoLastSyncTime) >= 600000L) {
                                if (!ChatMessageManagerImpl.tempList.contains(leaveGroupMessage.groupId)) {
                                    ChatMessageManagerImpl.tempList.add(leaveGroupMessage.groupId);
                                }
                            }
                            if (chatManager.groupCallBack != null) {
                                chatManager.groupCallBack.onGroupInfoChanged(leaveGroupMessage.groupId);
                                chatManager.groupCallBack.onGroupInfoChanged(leaveGroupMessage.groupId, 4);
                                chatManager.groupCallBack.onGroupUsersChanged(leaveGroupMessage.groupId);
                            }

                            if (chatManager.receivedMsgCallBack != null) {
                                chatManager.receivedMsgCallBack.onReceivedMsg(chat, tip);
                            }
                            // Only this LMG path marks the message handled; the null-tip path and
                            // other leave types are only logged and stay out of the sl map.
                            isMsgHandled = true;
                        } else {
                            RKLiveCloudLog.d(tag, "processLMG--end");
                        }
                    } else {
                        RKLiveCloudLog.d(tag, "processLMG--end");
                    }
                } else if ("CMG".equals(msgType)) { // 群信息变更
                    processMoreMessages(chatMsgs);
                    chatMsgs.clear();
                    // CMG never marks the message handled, so it never affects the sl map.
                    GroupInfoMessage groupInfoMessage = (GroupInfoMessage) chatMsg;
                    RKLiveCloudLog.d(tag, "processCMG--begin");
                    // 从数据库查询chat
                    RKLiveCloudChatBaseChat chat = chatStore.queryChatBaseInfo(groupInfoMessage.groupId);
                    if (chat != null) {
                        // A group that is stored but never synced is left unchanged and is not
                        // queued here; only an unknown group gets queued.
                        if (chat.mInfoLastSyncTime > 0) {
                            // Only non-empty fields are written, so an empty name or description
                            // keeps the stored value. If no field qualifies, updateChatInfo still
                            // runs with empty values.
                            ContentValues user = new ContentValues();
                            if (!TextUtils.isEmpty(groupInfoMessage.groupName)) {
                                user.put("name", groupInfoMessage.groupName);
                            }
                            if (!TextUtils.isEmpty(groupInfoMessage.groupDescription)) {
                                user.put("remark", groupInfoMessage.groupDescription);
                            }
                            if (-1 != groupInfoMessage.mask) {
                                // A mask of 0 stores remind_status 1, and any other value except
                                // -1 stores 0 (for example, mask 2 gives 0). With -1 the column is
                                // not written.
                                user.put("remind_status", groupInfoMessage.mask == 0 ? 1 : 0);
                            }
                            // 更新群基本信息
                            chatStore.updateChatInfo(groupInfoMessage.groupId, user);
                            // 群基本信息变化的回调
                            if (chatManager.groupCallBack != null) {
                                // Each changed field fires the plain change callback plus a coded
                                // one (1 for name, 2 for description). A push that changes both
                                // fires onGroupInfoChanged(groupId) twice, and a mask-only change
                                // fires neither.
                                if (!TextUtils.isEmpty(groupInfoMessage.groupName)) {
                                    chatManager.groupCallBack.onGroupInfoChanged(groupInfoMessage.groupId);
                                    chatManager.groupCallBack.onGroupInfoChanged(groupInfoMessage.groupId, 1);
                                }
                                if (!TextUtils.isEmpty(groupInfoMessage.groupDescription)) {
                                    chatManager.groupCallBack.onGroupInfoChanged(groupInfoMessage.groupId);
                                    chatManager.groupCallBack.onGroupInfoChanged(groupInfoMessage.groupId, 2);
                                }

                            }
                        }
                    } else {// 该群的群基本信息没有，标记为待同步
                        if (!ChatMessageManagerImpl.tempList.contains(groupInfoMessage.groupId)) {
                            ChatMessageManagerImpl.tempList.add(groupInfoMessage.groupId);
                        }
                    }
                    RKLiveCloudLog.d(tag, "processCMG--end");
                } else if ("GUP".equals(msgType)) { // 新的群信息更新通知
                    // GUP only queues the group: it does not flush buffered messages and does not
                    // count towards the sl map.
                    GroupUpdateMessage updateMessage = (GroupUpdateMessage) chatMsg;
                    // 标记为待同步
                    if (!ChatMessageManagerImpl.tempList.contains(updateMessage.groupId)) {
                        ChatMessageManagerImpl.tempList.add(updateMessage.groupId);
                    }
                } else if ("MRV".equals(msgType)) { // 单聊消息送达回执
                    processMoreMessages(chatMsgs);
                    chatMsgs.clear();
                    ReadViewMessage readViewMessage = (ReadViewMessage) chatMsg;
                    RKLiveCloudLog.d(tag, "processMRV--begin");
                    RKLiveCloudChatBaseMessage msgReceiverUpdate = chatStore.queryChatMsgBySerialNum(readViewMessage.messageId);
                    if (msgReceiverUpdate != null) {
                        // A delivery receipt never downgrades a message that is already READED.
                        // Receipts for ids not stored locally are ignored.
                        if (msgReceiverUpdate.getStatus() != MSG_STATUS.READED) {
                            chatManager.updateMsgStatus(readViewMessage.messageId, MSG_STATUS.RECEIVE_RECEIVED, true);
                        }
                    }
                    RKLiveCloudLog.d(tag, "processMRV--end");
                } else if ("MRD".equals(msgType)) { // 单聊消息已读回执
                    processMoreMessages(chatMsgs);
                    chatMsgs.clear();
                    ReadDeliveredMessage readDeliveredMessage = (ReadDeliveredMessage) chatMsg;
                    RKLiveCloudLog.d(tag, "processMRD--begin");
                    RKLiveCloudChatBaseMessage msgStatusReaded = chatStore.queryChatMsgBySerialNum(readDeliveredMessage.messageId);
                    if (msgStatusReaded != null) {
                        // A read receipt is applied whenever the message is found locally,
                        // whatever its current status.
                        chatManager.updateMsgStatus(readDeliveredMessage.messageId, MSG_STATUS.READED, true);
                    }
                    RKLiveCloudLog.d(tag, "processMRD--end");
                } else if ("MSR".equals(msgType)) { // 消息撤销通知
                    processMoreMessages(chatMsgs);
                    chatMsgs.clear();
                    RevokeMessage pushRevokeMessage = (RevokeMessage) chatMsg;
                    RKLiveCloudChatBaseMessage chatbaseMsg = chatStore.queryChatMsgBySerialNum(pushRevokeMessage.getRevokedId());
                    // A revoke for a message not stored locally is ignored. Otherwise the status
                    // is set on the loaded object, persisted through the manager, and reported
                    // with the revoked id from the push.
                    if (chatbaseMsg != null) {
                        chatbaseMsg.mStatus = MSG_STATUS.MESSAGE_REVOKE;
                        chatManager.updateMsgStatus(chatbaseMsg.mMsgSerialNum, chatbaseMsg.mStatus, true);
                        String chatId = chatbaseMsg.getChatId();
                        chatManager.getLeastUnreadMsgId(chatId);
                        if (chatManager.receivedMsgCallBack != null) {
                            chatManager.receivedMsgCallBack.onMsgHasChanged(pushRevokeMessage.getRevokedId());
                        }
                    }
                } else if ("MCS".equals(msgType)) { // 单聊消息自定义信号回执
                    processMoreMessages(chatMsgs);
                    chatMsgs.clear();
                    CustomSignalMessage signalMessage = (CustomSignalMessage) chatMsg;
                    RKLiveCloudLog.d(tag, "processMCS--begin");
                    RKLiveCloudChatBaseMessage msgStatusCs = chatStore.queryChatMsgBySerialNum(signalMessage.id);
                    if (msgStatusCs != null) {
                        ContentValues values = new ContentValues();
                        // The signal value is stored as-is in the message's custom_receipt column,
                        // and no callback fires.
                        values.put("custom_receipt", signalMessage.value);
                        chatStore.updateChatMsg(signalMessage.id, values);
                    }
                    RKLiveCloudLog.d(tag, "processMCS--end");
                } else if ("TRG".equals(msgType)) { // 群创建者转让
                    processMoreMessages(chatMsgs);
                    chatMsgs.clear();
                    TransferGroupMessage transferGroupMessage = (TransferGroupMessage) chatMsg;
                    RKLiveCloudLog.d(tag, "processTRG--begin");
                    // The creator change is applied only to groups already stored, and code 3 is
                    // passed with the coded callback.
                    if (chatStore.queryChatBaseInfo(transferGroupMessage.groupId) != null) {
                        chatStore.updateChatCreater(transferGroupMessage.groupId, transferGroupMessage.groupCreator);
                        if (chatManager.groupCallBack != null) {
                            chatManager.groupCallBack.onGroupInfoChanged(transferGroupMessage.groupId);
                            chatManager.groupCallBack.onGroupInfoChanged(transferGroupMessage.groupId, 3);
                        }
                    }
                    RKLiveCloudLog.d(tag, "processTRG--end");
                } else if ("ODR".equals(msgType)) { // 批量更新会话内消息为已读
                    processMoreMessages(chatMsgs);
                    chatMsgs.clear();
                    OnlineDeliveryMessage odrMessage = (OnlineDeliveryMessage) chatMsg;
                    RKLiveCloudLog.d(tag, "processODR--begin");
                    // chatId2, not the base chatId, picks the chat whose messages are all set to
                    // read.
                    if (chatStore.queryChatBaseInfo(odrMessage.chatId2) != null) {
                        chatManager.updateMsgsReadedInChat(odrMessage.chatId2);
                        // 刷新消息状态
                        if (chatManager.receivedMsgCallBack != null) {
                            // A single query with arguments 0L and 1 is made, and only the first
                            // returned message's serial number is reported. An empty result fires
                            // no callback.
                            List<RKLiveCloudChatBaseMessage> msgs = chatStore.queryChatMsgs(odrMessage.chatId2, 0L, 1);
                            if (msgs.size() > 0) {
                                chatManager.receivedMsgCallBack.onMsgHasChanged(msgs.get(0).getMsgSerialNum());
                            }
                        }
                    }
                    RKLiveCloudLog.d(tag, "processODR--end");
                }

                // Keeps the smallest handled sequence per chat. For example, handled sequences 9,
                // then 4, then 6 for chat c leave c mapped to 4. Messages with an empty chatId or
                // a sequence of 0 or less are ignored.
                if (!TextUtils.isEmpty(chatMsg.chatId) && chatMsg.sequence > 0 && isMsgHandled) {
                    if (!maxChatHandledSlMap.containsKey(chatMsg.chatId)) {
                        maxChatHandledSlMap.put(chatMsg.chatId, chatMsg.sequence);
                    } else {
                        if (maxChatHandledSlMap.get(chatMsg.chatId) > chatMsg.sequence) {
                            maxChatHandledSlMap.put(chatMsg.chatId, chatMsg.sequence);
                        }
                    }
                }
            }
        }

        // Flushes messages buffered after the last flushing type, or the whole batch if no such
        // type arrived.
        if (chatMsgs.size() > 0) {
            processMoreMessages(chatMsgs);
        }

        // Every group in the shared list is synced, and the list is then emptied for the next
        // batch.
        for (String chatId : ChatMessageManagerImpl.tempList) {
            chatManager.syncGroupInfo(chatId);
        }
        ChatMessageManagerImpl.tempList.clear();

        long endProcessTime = System.currentTimeMillis();
        RKLiveCloudLog.d(tag, String.format("processReceivedMsgs--total time=%dms", endProcessTime - startProcessTime));
        RKLiveCloudLog.d(tag, "processReceivedMsgs--end");

        // 检测下是否有处理的消息,更新下sl
        if (maxChatHandledSlMap.size() == 0) {
            // No handled message had a chat id and a positive sequence, so there is no sl to
            // record.
            return;
        }

        Set<String> chatSet = maxChatHandledSlMap.keySet();
        long handledMsgSl, existMsgSl;
        for (String chatId : chatSet) {
            // Only chats whose stored sl is 0 receive the smallest handled sequence. For example,
            // c mapped to 4 writes 4 when the stored sl is 0, and writes nothing when it is 12.
            existMsgSl = chatStore.getChatSl(chatId);
            if (0L == existMsgSl) {// 该chat还未有sl,赋值
                handledMsgSl = maxChatHandledSlMap.get(chatId);
                chatStore.updateChatSl(chatId, handledMsgSl);
            }
        }
    }

    /**
     * Writes buffered MMS/GMG messages and reports them. One message is stored with addChatMsg and
     * reported through onReceivedMsg. Two or more are stored in one batchAddChatMsgs call and
     * reported together through onReceivedMsgs, grouped by chat.
     */
    private void processMoreMessages(List<ChatMessage> chatMsgs) {
        // While the manager reports not ready, nothing is stored or reported.
        if (!chatManager.isReady()) {
            RKLiveCloudLog.w(tag, "processMoreMsgs do nothing , because sdk not init.");
            return;
        }

        if (chatMsgs.size() == 0) {
            RKLiveCloudLog.w(tag, "processMoreMsgs do nothing , because data size was 0.");
            return;
        }

        // 只有一条消息则直接入库
        if (1 == chatMsgs.size()) {
            ChatMessage chatMsg = chatMsgs.get(0);
            RKLiveCloudChatBaseMessage msg = null;
            if ("MMS".equals(chatMsg.getType())) {
                MediaMessage mediaMsg = (MediaMessage) chatMsg;
                // A one-to-one message addressed to a different uid is dropped before it is built.
                if (!mediaMsg.receiver.equals(RKLiveCloud.getUid())) {
                    RKLiveCloudLog.w(tag, "recive mms dest not mysqlf. myuid = " + RKLiveCloud.getUid());
                    return;
                }
                msg = ChatMessageManagerImpl.buildMmsMessage(mediaMsg);
            } else if ("GMG".equals(chatMsg.getType())) {
                msg = ChatMessageManagerImpl.buildGroupMessage((GroupMessage) chatMsg);
            }

            if (msg != null) {
                msg.sl = chatMsg.sequence;
                RKLiveCloudLog.d(tag, "processSingleMsg--begin");
                long result = chatStore.addChatMsg(msg.mChatType, msg);
                // Callbacks fire only on a positive insert result. SINGLE and GROUP chats get the
                // same onReceivedMsg call, other chat types get none, and the chat is passed
                // exactly as the query returned it.
                if (result > 0) {
                    RKLiveCloudChatBaseChat chat = chatStore.queryChatBaseInfo(msg.getChatId());
                    if ("SINGLE".equals(msg.mChatType)) {// 二人的回调
                        if (chatManager.receivedMsgCallBack != null) {
                            chatManager.receivedMsgCallBack.onReceivedMsg(chat, msg);
                        }
                    } else if ("GROUP".equals(msg.mChatType)) {// 群消息的回调
                        if (chatManager.receivedMsgCallBack != null) {
                            chatManager.receivedMsgCallBack.onReceivedMsg(chat, msg);
                        }
                    }
                    RKLiveCloudLog.d(tag, "processSingleMsg--end");
                }
            }
            return;
        }

        RKLiveCloudLog.d(tag, "processMoreMsgs--begin, count=" + chatMsgs.size());
        // msg is reused across iterations; the caller buffers only MMS and GMG, so each pass
        // assigns it.
        RKLiveCloudChatBaseMessage msg = null;
        // 存放所有消息<chatId, 消息集合>
        Map<String, List<RKLiveCloudChatBaseMessage>> allMsgsByChatId = new HashMap<String, List<RKLiveCloudChatBaseMessage>>();
        // 大于一条的消息先做批量入库，在做后续处理
        List<String> singleChatIdList = new ArrayList<String>();
        List<String> groupChatIdList = new ArrayList<String>();
        // 记录需要下载缩略图的图片消息
        List<RKLiveCloudChatBaseMessage> imageInfosExt = new ArrayList<RKLiveCloudChatBaseMessage>();
        for (ChatMessage chatMsg : chatMsgs) {
            if ("MMS".equals(chatMsg.getType())) {
                // 单聊消息
                msg = ChatMessageManagerImpl.buildMmsMessage((MediaMessage) chatMsg);
            } else if ("GMG".equals(chatMsg.getType())) {
                // 群消息
                msg = ChatMessageManagerImpl.buildGroupMessage((GroupMessage) chatMsg);
            }

            if (msg != null) {
                // Distinct chat ids per chat type, in first-seen order, go to the batch insert
                // along with the messages grouped by chat.
                if ("SINGLE".equals(msg.mChatType)) {// 二人
                    if (!singleChatIdList.contains(msg.mChatId)) {
                        singleChatIdList.add(msg.mChatId);
                    }
                } else if ("GROUP".equals(msg.mChatType)) {// 群
                    if (!groupChatIdList.contains(msg.mChatId)) {
                        groupChatIdList.add(msg.mChatId);
                    }
                }
                if (!allMsgsByChatId.containsKey(msg.mChatId)) {
                    // Each list is sized to the whole batch, since one chat may hold every
                    // message.
                    allMsgsByChatId.put(msg.mChatId, new ArrayList<RKLiveCloudChatBaseMessage>(chatMsgs.size()));
                }
                allMsgsByChatId.get(msg.mChatId).add(msg);
                // Image and video messages with no thumbnail path, and not already in the
                // manager's thumbDownTimes map, get a thumbnail download after the insert.
                if (("IMAGE".equals(msg.getType()) || "VIDEO".equals(msg
                        .getType()))
                        && TextUtils.isEmpty(msg.mThumbPath) && !chatManager.thumbDownTimes.containsKey(msg.mMsgSerialNum)) {
                    // 添加该信息
                    imageInfosExt.add(msg);
                }
            }
        }

        // 批量插入消息
        long realInsertMsgCount = chatStore.batchAddChatMsgs(allMsgsByChatId, singleChatIdList, groupChatIdList);
        RKLiveCloudLog.d(tag, "processMoreMsgs--realInsertMsgCount=" + realInsertMsgCount);
        // When nothing was inserted, no group is queued, no thumbnail is fetched and no callback
        // fires.
        if (realInsertMsgCount <= 0) {
            return;
        }

        Set<String> allChatIds = allMsgsByChatId.keySet();
        // One lookup fetches every chat in the batch; chat below is null for any id the lookup did
        // not return.
        Map<String, RKLiveCloudChatBaseChat> allQueryChatInfo = chatStore.queryChatsByIds(allChatIds);

        // 按chat分组的消息集合,适合回调
        Map<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>> msgsGroupByChat = new HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>();

        RKLiveCloudChatBaseChat chat;
        // 所有的chat,包括群,二人
        for (String chatId : allChatIds) {
            // Group chats are queued for sync when unknown, or when 600000 ms or more have passed
            // since their last sync, the same rule as in the JMG branch.
            chat = allQueryChatInfo.get(chatId);
            // 对于群组消息,判断是否需要更新群组信息
            if (groupChatIdList.contains(chatId)) {
                // 判断本地是否该群基本信息记录
                if (chat != null) {
                    // 判断群信息是否需要同步
                    if ((System.currentTimeMillis() - chat.mInfoLastSyncTime) >= 600000L) {
                        if (!ChatMessageManagerImpl.tempList.contains(chat.mChatId)) {
                            ChatMessageManagerImpl.tempList.add(chat.mChatId);
                        }
                    }
                } else {
                    if (!ChatMessageManagerImpl.tempList.contains(chatId)) {
                        ChatMessageManagerImpl.tempList.add(chatId);
                    }
                }
            }

            // 查不到chat信息跳过不做处理
            if (chat == null) {
                // Unknown chats keep their inserted messages but are left out of the callback.
                continue;
            }

            // 不是群聊,或群信息已同步过
            if (!"GROUP".equals(chat.getChatType()) || chat.mInfoLastSyncTime > 0) {
                // 遍历该chat的消息
                if (allMsgsByChatId.get(chatId) != null && allMsgsByChatId.get(chatId).size() != 0) {
                    // 把含有图片的消息内容进行处理
                    for (int i = 0; i < allMsgsByChatId.get(chatId).size(); i++) {
                        // For image messages the extension holds JSON. Its "ext" value, or "" when
                        // absent or empty, replaces the extension, and width and height fill the
                        // image size. This rewriting happens after the insert. A missing width or
                        // height makes getInt throw, leaving ext already replaced and the size
                        // unset.
                        if (allMsgsByChatId.get(chatId).get(i) instanceof RKLiveImageMessage) {
                            try {
                                JSONObject json_img_ext = new JSONObject(allMsgsByChatId.get(chatId).get(i).getExtension());
                                if (!TextUtils.isEmpty(json_img_ext.optString("ext"))) {
                                    allMsgsByChatId.get(chatId).get(i).mExtension = json_img_ext.optString("ext");
                                } else {
                                    // 为空字符串！
                                    allMsgsByChatId.get(chatId).get(i).mExtension = "";
                                }
                                allMsgsByChatId.get(chatId).get(i).mImageWidth = json_img_ext.getInt("width");
                                allMsgsByChatId.get(chatId).get(i).mImageHeight = json_img_ext.getInt("height");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Non-group chats, and group chats synced at least once, enter the callback map. A
                // never-synced group's messages are stored but not reported here.
                msgsGroupByChat.put(chat, allMsgsByChatId.get(chatId));
            }
        }

        // 下载缩略图
        for (RKLiveCloudChatBaseMessage imageMsg : imageInfosExt) {
            // Thumbnails are requested for every collected message, including those in chats left
            // out of the callback.
            chatManager.downMediaMms(imageMsg, true, null);
        }

        // 消息回调
        if (chatManager.receivedMsgCallBack != null) {
            // Fires once per batch, even when the map is empty.
            chatManager.receivedMsgCallBack.onReceivedMsgs(msgsGroupByChat);
        }
        RKLiveCloudLog.d(tag, "processMoreMsgs--end");
    }

}
