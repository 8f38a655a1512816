/*
 * Turns one JSON push payload into a typed chat message object. parse reads the "type" key, builds
 * the matching subclass and fills its fields through the getStringField, getIntField, getLongField
 * and getSequence helpers, which fall back to "" or 0 instead of throwing. A second stage then
 * sets the shared chatId from the sender, receiver or group key and resets sequence from "sl". The
 * type constants at the end are what each subclass's getType returns, and parse dispatches on the
 * same literal strings, so a new type needs a branch in both stages and a constant.
 */
package com.calvodor.live.foundation.chat.message2;

import android.text.TextUtils;

import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Base of every message type: subclasses add their own fields and report their kind through
 * getType, while chatId and sequence are shared and filled by parse.
 */
public abstract class ChatMessage {
    /**
     * Tag for warnings from parse and the field helpers; subclasses log under their own type code
     * instead.
     */
    private final static String LOG_TAG = "b";

    /**
     * Set only in parse's second stage: the peer for MMS, "group" for GMG, JMG, LMG and GUP, and
     * "gid" for TRG; every other type leaves it null.
     */
    public String chatId;   // 群ID或手机号码

    /**
     * Final value comes from getSequence, so it is 0 when "sl" is absent, empty or not a whole
     * number.
     */
    public long sequence = 0;	// 消息在推送列表中先后顺序ID

    // 类型
    public abstract String getType();

    /**
     * Returns null for empty input, invalid JSON, a missing or unknown "type", or a group-bound
     * type with an empty group id, so callers need only a null check. Example: {"type":"GUP"} has
     * no "group", getStringField yields "", the check throws IllegalArgumentException and the
     * catch returns null.
     */
    public static ChatMessage parse(String rawJson) {
        if(TextUtils.isEmpty(rawJson)) {
            return null;
        }

        ChatMessage message = null;
        JSONObject jo;
        try {
            jo = new JSONObject(rawJson);
            // getString throws when "type" is missing, which lands in the catch and yields null;
            // matching below is case-sensitive.
            String type = jo.getString("type");
            if ("MMS".equals(type)) {
                message = new MediaMessage();

                MediaMessage chatMsg = (MediaMessage) message;
                chatMsg.msgSerialNum = getStringField(jo, "id");
                chatMsg.senderUid = getStringField(jo, "src");
                chatMsg.time = getLongField(jo, "time");
                chatMsg.sender = getStringField(jo, "srcname");   // 发送者姓名
                chatMsg.extension = getStringField(jo, "ext");
                chatMsg.receiver = getStringField(jo, "dest");
                chatMsg.sequence = getSequence(jo);
                chatMsg.msgSum = getStringField(jo, "msgsum");
                chatMsg.fingerprint = getStringField(jo, "fp");
                chatMsg.thumbFingerprint = getStringField(jo, "fpthumb");
                // A missing "mime" gives "" here, so no payload branch matches and content and
                // file fields keep their defaults; Locale.ROOT makes "image" match "IMAGE"
                // whatever the device locale.
                chatMsg.msgType = getStringField(jo, "mime").toUpperCase(Locale.ROOT);

                boolean textMsg = "TEXT".equals(chatMsg.msgType);
                // TEXT and CUSTOM read only "text"; IMAGE, AUDIO, VIDEO and FILE share fid, size
                // and filename, with IMAGE adding width and height, AUDIO and VIDEO adding
                // duration, and VIDEO adding "ftid".
                if (textMsg) {
                    chatMsg.content = getStringField(jo, "text");
                } else if ("IMAGE".equals(chatMsg.msgType)) {  //IMAGE
                    chatMsg.fileId = getLongField(jo, "fid");
                    chatMsg.fileSize = getLongField(jo, "size");
                    chatMsg.fileName = getStringField(jo, "filename");
                    chatMsg.width = getIntField(jo, "width");
                    chatMsg.height = getIntField(jo, "height");
                } else if ("AUDIO".equals(chatMsg.msgType)) {  //AUDIO
                    chatMsg.duration = getIntField(jo, "duration");
                    chatMsg.fileId = getLongField(jo, "fid");
                    chatMsg.fileSize = getLongField(jo, "size");
                    chatMsg.fileName = getStringField(jo, "filename");
                } else if ("VIDEO".equals(chatMsg.msgType)) { //VIDEO
                    chatMsg.duration = getIntField(jo, "duration");
                    chatMsg.fileId = getLongField(jo, "fid");
                    chatMsg.fileSize = getLongField(jo, "size");
                    chatMsg.fileName = getStringField(jo, "filename");
                    chatMsg.thumbFileId = getLongField(jo, "ftid");
                } else if ("FILE".equals(chatMsg.msgType)) {	// FILE
                    chatMsg.fileId = getLongField(jo, "fid");
                    chatMsg.fileSize = getLongField(jo, "size");
                    chatMsg.fileName = getStringField(jo, "filename");
                } else if ("CUSTOM".equals(chatMsg.msgType)) {
                    chatMsg.content = getStringField(jo, "text");
                }
            } else if ("GMG".equals(type)) {
                // Same layout as MMS plus "group" and without "dest"; TEXT messages also read
                // "remind".
                message = new GroupMessage();

                GroupMessage chatMsg = (GroupMessage) message;
                chatMsg.groupId = getStringField(jo, "group");
                chatMsg.msgSerialNum = getStringField(jo, "id");
                chatMsg.senderUid = getStringField(jo, "src");
                chatMsg.time = getLongField(jo, "time");
                chatMsg.sender = getStringField(jo, "srcname");
                chatMsg.extension = getStringField(jo, "ext");
                chatMsg.sequence = getSequence(jo);
                chatMsg.msgSum = getStringField(jo, "msgsum");
                chatMsg.fingerprint = getStringField(jo, "fp");
                chatMsg.thumbFingerprint = getStringField(jo, "fpthumb");
                chatMsg.msgType = getStringField(jo, "mime").toUpperCase(Locale.ROOT);

                boolean textMsg = "TEXT".equals(chatMsg.msgType);
                if (textMsg) {
                    chatMsg.content = getStringField(jo, "text");
                    chatMsg.remind = getStringField(jo, "remind");
                } else if ("IMAGE".equals(chatMsg.msgType)) {  //IMAGE
                    chatMsg.fileId = getLongField(jo, "fid");
                    chatMsg.fileSize = getLongField(jo, "size");
                    chatMsg.fileName = getStringField(jo, "filename");
                    chatMsg.width = getIntField(jo, "width");
                    chatMsg.height = getIntField(jo, "height");
                } else if ("AUDIO".equals(chatMsg.msgType)) {  //AUDIO
                    chatMsg.duration = getIntField(jo, "duration");
                    chatMsg.fileId = getLongField(jo, "fid");
                    chatMsg.fileSize = getLongField(jo, "size");
                    chatMsg.fileName = getStringField(jo, "filename");
                } else if ("VIDEO".equals(chatMsg.msgType)) { //VIDEO
                    chatMsg.duration = getIntField(jo, "duration");
                    chatMsg.fileId = getLongField(jo, "fid");
                    chatMsg.fileSize = getLongField(jo, "size");
                    chatMsg.fileName = getStringField(jo, "filename");
                    chatMsg.thumbFileId = getLongField(jo, "ftid");
                } else if ("FILE".equals(chatMsg.msgType)) {	// FILE
                    chatMsg.fileId = getLongField(jo, "fid");
                    chatMsg.fileSize = getLongField(jo, "size");
                    chatMsg.fileName = getStringField(jo, "filename");
                } else if ("CUSTOM".equals(chatMsg.msgType)) {
                    chatMsg.content = getStringField(jo, "text");
                }

                // The throw is caught below, so a group message without a group id makes parse
                // return null.
                if (TextUtils.isEmpty(chatMsg.groupId)) {
                    throw new IllegalArgumentException("group id was null.");
                }
            } else if ("JMG".equals(type)) {
                message = new JoinGroupMessage();

                JoinGroupMessage jmgMsg = (JoinGroupMessage) message;
                // getString here means a missing "group" key throws JSONException, while an empty
                // one fails the check below; both end in null.
                jmgMsg.groupId = jo.getString("group");
                jmgMsg.groupUserCount = jo.optInt("total", 0);
                jmgMsg.inviter = JoinGroupMessage.getStringField(jo, "srcname");
                jmgMsg.invitees = JoinGroupMessage.getStringField(jo, "join");
                jmgMsg.time = JoinGroupMessage.getLongField(jo, "time");
                // The second stage replaces this with getSequence, which is the value callers see.
                jmgMsg.sequence = JoinGroupMessage.getLongField(jo, "sl");

                if (TextUtils.isEmpty(jmgMsg.groupId)) {
                    throw new IllegalArgumentException("group id was null.");
                }
            } else if ("LMG".equals(type)) {
                message = new LeaveGroupMessage();

                LeaveGroupMessage leaveGroupMessage = (LeaveGroupMessage)message;
                leaveGroupMessage.groupId = LeaveGroupMessage.getStringField(jo, "group");
                leaveGroupMessage.groupUserCount = LeaveGroupMessage.getIntField(jo, "total");
                leaveGroupMessage.opeUser = LeaveGroupMessage.getStringField(jo, "srcname");
                leaveGroupMessage.leaver = LeaveGroupMessage.getStringField(jo, "leave");
                // total and ltype become 0 when absent, replacing the -1 leaveType default.
                leaveGroupMessage.leaveType = LeaveGroupMessage.getIntField(jo, "ltype");
                leaveGroupMessage.time = LeaveGroupMessage.getLongField(jo, "time");
                leaveGroupMessage.sequence = LeaveGroupMessage.getSequence(jo);

                if (TextUtils.isEmpty(leaveGroupMessage.groupId)) {
                    throw new IllegalArgumentException("group id was null.");
                }
            } else if ("GUP".equals(type)) {
                message = new GroupUpdateMessage();

                GroupUpdateMessage chatMsg = (GroupUpdateMessage) message;
                // Only the group id and sequence are read from a GUP payload.
                chatMsg.groupId = GroupUpdateMessage.getStringField(jo, "group");

                if (TextUtils.isEmpty(chatMsg.groupId)) {
                    throw new IllegalArgumentException("group id was null.");
                }
                chatMsg.sequence = GroupUpdateMessage.getSequence(jo);
            } else if("MSR".equals(type)) {
                // fromJson reads everything through the catching helpers and does not throw, so an
                // MSR payload always yields a message.
                message = RevokeMessage.fromJson(jo);
            } else if("CMG".equals(type)) {	// group info
                // No group-id check for CMG, so an absent "group" gives "", and the second stage
                // does not set chatId for this type.
                message = new GroupInfoMessage();
                GroupInfoMessage groupInfoMessage = (GroupInfoMessage)message;
                groupInfoMessage.groupId = GroupInfoMessage.getStringField(jo, "group");
                groupInfoMessage.groupName = GroupInfoMessage.getStringField(jo, "gname");
                groupInfoMessage.userCount = GroupInfoMessage.getIntField(jo, "total");
                groupInfoMessage.time = GroupInfoMessage.getLongField(jo, "time");
                groupInfoMessage.sender = GroupInfoMessage.getStringField(jo, "srcname");
                groupInfoMessage.groupDescription = GroupInfoMessage.getStringField(jo, "descri");
                // mask becomes 0 when absent, replacing the -1 field default.
                groupInfoMessage.mask = GroupInfoMessage.getIntField(jo, "mask");
                groupInfoMessage.sequence = GroupInfoMessage.getSequence(jo);
            } else if ("MRV".equals(type)) {	// MRV
                message = new ReadViewMessage();
                ReadViewMessage chatMsg = (ReadViewMessage)message;
                chatMsg.messageId = ReadViewMessage.getStringField(jo, "id");
                chatMsg.sequence = ReadViewMessage.getSequence(jo);
            } else if ("MRD".equals(type)) {	// MRD
                message = new ReadDeliveredMessage();
                ReadDeliveredMessage chatMsg = (ReadDeliveredMessage)message;
                chatMsg.messageId = ReadDeliveredMessage.getStringField(jo, "id");
                chatMsg.sequence = ReadDeliveredMessage.getSequence(jo);
            } else if("MCS".equals(type)) {
                message = new CustomSignalMessage();
                CustomSignalMessage chatMsg = (CustomSignalMessage)message;
                // Reads the same "id" and "value" keys that CustomSignalMessage.toJson writes.
                chatMsg.id = CustomSignalMessage.getStringField(jo, "id");
                chatMsg.value = CustomSignalMessage.getStringField(jo, "value");
                chatMsg.sequence = CustomSignalMessage.getSequence(jo);
            } else if("TRG".equals(type)) {
                message = new TransferGroupMessage();
                TransferGroupMessage transferGroupMessage = (TransferGroupMessage)message;
                // The group is named by "gid" rather than "group", which is why the second stage
                // reads "gid" for chatId; there is no empty-id check.
                transferGroupMessage.groupId = TransferGroupMessage.getStringField(jo, "gid");
                transferGroupMessage.groupCreator = TransferGroupMessage.getStringField(jo,"owner");
                transferGroupMessage.time = TransferGroupMessage.getLongField(jo, "time");
                transferGroupMessage.sender = TransferGroupMessage.getStringField(jo, "srcname");//发起转让的操作人用户名
                transferGroupMessage.sequence = TransferGroupMessage.getSequence(jo);
            } else if("ODR".equals(type)) {
                message = new OnlineDeliveryMessage();
                OnlineDeliveryMessage chatMsg = (OnlineDeliveryMessage)message;
                // The "chatid" value goes to chatId2; the inherited chatId stays null.
                chatMsg.chatId2 = OnlineDeliveryMessage.getStringField(jo, "chatid");
                chatMsg.sequence = OnlineDeliveryMessage.getSequence(jo);
            } else {
                return null;
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(LOG_TAG, "build -- error info="+e.getMessage());
            return null;
        }

        // Failures in this stage are only logged; the already built message is still returned,
        // possibly without chatId.
        try {
            // 获得chatId
            if(MMS_T.equals(message.getType())) {	// 点对点消息
                // 获得聊天对象的chatId
                MediaMessage chatMsg = (MediaMessage)message;
                // The peer is chosen by comparing the display name from "srcname", not the uid
                // from "src", with the current user name; sender is never null here because
                // getStringField returns "" at worst.
                if(chatMsg.sender.equals(RKLiveCloud.getUserName())) {	// 发送者为自己，chatId为接收者
                    chatMsg.chatId = chatMsg.receiver;
                } else {	// 接收者为自己，chatId为发送者
                    chatMsg.chatId = chatMsg.sender;
                }
            } else if (MMS_G.equals(message.getType())) { // 群消息
                message.chatId = getStringField(jo, "group");
            } else if (JMG.equals(message.getType())) {	// 有人加入群
                message.chatId = getStringField(jo, "group");
            } else if (LMG.equals(message.getType())) {	// 有人离开群
                message.chatId = getStringField(jo, "group");
            } else if (GUP.equals(message.getType())) {	// 群更新
                message.chatId = getStringField(jo, "group");
            } else if(TRG.equals(message.getType())) {
                message.chatId = getStringField(jo, "gid");
            }

            // Runs for every type and overwrites any sequence set in the first stage; "sl":"42"
            // and "sl":42 both give 42.
            message.sequence = getSequence(jo);
        } catch (Exception e) {
            RKLiveCloudLog.w(LOG_TAG, "build -- error info="+e.getMessage());
        }
        return message;
    }

    /**
     * Returns "" when the key is absent or unreadable, so callers can test with TextUtils.isEmpty
     * without a null check.
     */
    static String getStringField(JSONObject jo, String field) {
        String r = "";

        try {
            if (jo.has(field))
                r = jo.getString(field);
        } catch (JSONException e) {
            RKLiveCloudLog.w(LOG_TAG, "getString -- not find key ="+field);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Returns 0 when the key is absent or its value cannot be read as an int, so 0 also means
     * "missing" in every int field parse fills.
     */
    static int getIntField(JSONObject jo, String field){
        int r = 0;

        try {
            if(jo.has(field))
                r = jo.getInt(field);
        } catch (JSONException e) {
            RKLiveCloudLog.w(LOG_TAG, "getInt -- not find key ="+field);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }

    // 获得消息顺序号
    static long getSequence(JSONObject jsonObject) {
        // Reads "sl" as a string and parses it as a long; null, "" and unparsable text give 0,
        // e.g. "007" gives 7 and "1e3" gives 0.
        long sequence = 0;
        try {
            String strSequeue = jsonObject.optString("sl", null);
            if(!TextUtils.isEmpty(strSequeue)) {
                sequence = Long.parseLong(strSequeue);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return sequence;
    }

    /**
     * Same contract as getIntField for long values; missing times, file ids and sizes show up as
     * 0.
     */
    static long getLongField(JSONObject jo, String field) {
        long r = 0;

        try {
            if(jo.has(field))
                r = jo.getLong(field);
        } catch (JSONException e) {
            RKLiveCloudLog.w(LOG_TAG, "getLong -- not find key ="+field);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Codes returned by getType; parse compares against the same literal strings, so changing one
     * here means changing it there too.
     */
    static final String MSR = "MSR"; // 消息撤回
    // 一般消息
    static final String MMS_T = "MMS"; // 消息类型：会话消息

    // 系统消息
    static final String MMS_G = "GMG"; // 消息类型：群消息
    static final String JMG = "JMG"; // 消息类型：有人加入群通告
    static final String LMG = "LMG"; // 消息类型：有人离开群通告
    static final String GUP = "GUP"; // 消息类型：成员管理、群信息修改变更
    static final String CMG = "CMG"; //群信息变更通知

    static final String MRV = "MRV";//发送已读通知
    static final String MRD = "MRD";//发送已送达通知
    static final String MCS = "MCS";//自定义信令
    static final String TRG = "TRG";//转让通知
    static final String ODR = "ODR";//在线送达消息
}
