/*
 * Turns one JSON push payload into a typed message object, choosing the subclass from its "type"
 * field. parse fills the subclass's fields through the lenient getInt, getString and getLong
 * helpers, which return 0 or "" instead of throwing. It then sets the shared chatId and syncLevel
 * fields. An unknown type, empty content, or any exception while building a branch (including the
 * explicit missing-group-id checks) makes parse return null rather than a half-filled message.
 */
package com.calvodor.chat.message;

import android.text.TextUtils;

import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import org.json.JSONException;
import org.json.JSONObject;

// 解析不同类型的消息基类
public abstract class ChatMessage {
	private static final String logTag = "b";

	/**
	 * parse sets this after building for MMS, GMG, JMG, LMG, GUP and TRG, and the ODR branch sets
	 * it from "chatid"; parse does not set it for the other types.
	 */
	public String chatId;

	/**
	 * Taken from the payload's "sl" string by getSyncLevel; 0 when that value is absent or not a
	 * number.
	 */
	public long syncLevel = 0;

	/**
	 * Returns the wire type code for the subclass; GroupInfoMessage returns "CMG", the same code
	 * parse matched to build it.
	 */
	public abstract String getType();

	// 根据消息内容初始化对应的消息
	public static ChatMessage parse(String content) {
		// Both null and "" give null, with nothing logged.
		if (TextUtils.isEmpty(content))
			return null;

		ChatMessage chatMessage = null;
		try {
			JSONObject json = new JSONObject(content);
			// This uses getString directly rather than the lenient helper, so a payload with no
			// "type" throws here and parse returns null.
			String type = json.getString("type");

			// 解析过程中出错时不返回该消息
			ChatMessage parsed = null;
			// Each branch builds into parsed, which is copied to chatMessage only after the branch
			// finishes. An exception in any branch therefore leaves chatMessage null, and a type
			// matching no branch leaves it null as well.
			if ("MMS".equals(type)) // 单聊消息
			{
				parsed = new MmsMessage();

				MmsMessage mmsMessage = (MmsMessage) parsed;
				mmsMessage.messageId = MmsMessage.getString(json, "id");
				mmsMessage.src = MmsMessage.getString(json, "src");
				mmsMessage.time = MmsMessage.getLong(json, "time");
				mmsMessage.srcName = MmsMessage.getString(json, "srcname");
				mmsMessage.extension = MmsMessage.getString(json, "ext");
				mmsMessage.dest = MmsMessage.getString(json, "dest");
				mmsMessage.syncLevel = MmsMessage.getSyncLevel(json);// 取出消息同步等级

				mmsMessage.msgSum = MmsMessage.getString(json, "msgsum");

				// 根据消息类型解析消息
				mmsMessage.mime = MmsMessage.getString(json, "mime").toUpperCase();
				// The mime is upper-cased first, so "image" and "IMAGE" match alike. A missing
				// mime gives "", matching no branch and leaving only the common fields set.
				if ("TEXT".equals(mmsMessage.mime)) {
					mmsMessage.text = MmsMessage.getString(json, "text");
				} else if ("IMAGE".equals(mmsMessage.mime)) {
					mmsMessage.fileId = MmsMessage.getLong(json, "fid");
					mmsMessage.fileSize = MmsMessage.getLong(json, "size");
					mmsMessage.fileName = MmsMessage.getString(json, "filename");

					mmsMessage.width = MmsMessage.getInt(json, "width");
					mmsMessage.height = MmsMessage.getInt(json, "height");
				} else if ("AUDIO".equals(mmsMessage.mime)) {
					mmsMessage.duration = MmsMessage.getInt(json, "duration");
					mmsMessage.fileId = MmsMessage.getLong(json, "fid");
					mmsMessage.fileSize = MmsMessage.getLong(json, "size");
					mmsMessage.fileName = MmsMessage.getString(json, "filename");
				} else if ("VIDEO".equals(mmsMessage.mime)) {
					mmsMessage.duration = MmsMessage.getInt(json, "duration");
					mmsMessage.fileId = MmsMessage.getLong(json, "fid");
					mmsMessage.fileSize = MmsMessage.getLong(json, "size");
					mmsMessage.fileName = MmsMessage.getString(json, "filename");
					// Only VIDEO reads a thumbnail file id, taken from "ftid".
					mmsMessage.thumbFileId = MmsMessage.getLong(json, "ftid");
				} else if ("FILE".equals(mmsMessage.mime)) {
					mmsMessage.fileId = MmsMessage.getLong(json, "fid");
					mmsMessage.fileSize = MmsMessage.getLong(json, "size");
					mmsMessage.fileName = MmsMessage.getString(json, "filename");
				} else if ("CUSTOM".equals(mmsMessage.mime)) {
					mmsMessage.text = MmsMessage.getString(json, "text");
				}
			} else if ("GMG".equals(type))
			{
				parsed = new GmgMessage();
				GmgMessage gmgMessage = (GmgMessage) parsed;

				gmgMessage.groupId = GmgMessage.getString(json, "group");
				gmgMessage.messageId = GmgMessage.getString(json, "id");
				gmgMessage.src = GmgMessage.getString(json, "src");
				gmgMessage.time = GmgMessage.getLong(json, "time");
				gmgMessage.srcName = GmgMessage.getString(json, "srcname");
				gmgMessage.extension = GmgMessage.getString(json, "ext");
				gmgMessage.syncLevel = GmgMessage.getSyncLevel(json);// 取出消息同步等级

				gmgMessage.msgSum = GmgMessage.getString(json, "msgsum");

				// 根据消息类型解析消息
				gmgMessage.mime = GmgMessage.getString(json, "mime").toUpperCase();
				if ("TEXT".equals(gmgMessage.mime)) {
					gmgMessage.text = GmgMessage.getString(json, "text");
					// Group text messages also carry a "remind" value, read only for TEXT.
					gmgMessage.remind = GmgMessage.getString(json, "remind");
				} else if ("IMAGE".equals(gmgMessage.mime)) {
					gmgMessage.fileId = GmgMessage.getLong(json, "fid");
					gmgMessage.fileSize = GmgMessage.getLong(json, "size");
					gmgMessage.fileName = GmgMessage.getString(json, "filename");

					gmgMessage.width = GmgMessage.getInt(json, "width");
					gmgMessage.height = GmgMessage.getInt(json, "height");
				} else if ("AUDIO".equals(gmgMessage.mime)) {
					gmgMessage.duration = GmgMessage.getInt(json, "duration");
					gmgMessage.fileId = GmgMessage.getLong(json, "fid");
					gmgMessage.fileSize = GmgMessage.getLong(json, "size");
					gmgMessage.fileName = GmgMessage.getString(json, "filename");
				} else if ("VIDEO".equals(gmgMessage.mime)) {
					gmgMessage.duration = GmgMessage.getInt(json, "duration");
					gmgMessage.fileId = GmgMessage.getLong(json, "fid");
					gmgMessage.fileSize = GmgMessage.getLong(json, "size");
					gmgMessage.fileName = GmgMessage.getString(json, "filename");
					gmgMessage.thumbFileId = GmgMessage.getLong(json, "ftid");
				} else if ("FILE".equals(gmgMessage.mime)) {
					gmgMessage.fileId = GmgMessage.getLong(json, "fid");
					gmgMessage.fileSize = GmgMessage.getLong(json, "size");
					gmgMessage.fileName = GmgMessage.getString(json, "filename");
				} else if ("CUSTOM".equals(gmgMessage.mime)) {
					gmgMessage.text = GmgMessage.getString(json, "text");
				}

				// This check runs after the fields are filled. The throw reaches the catch below,
				// so a GMG without a group id yields null.
				if (TextUtils.isEmpty(gmgMessage.groupId)) {
					throw new IllegalArgumentException("group id was null.");
				}
			} else if ("JMG".equals(type))// 某用户主动加入了一个实时群组中
			{
				parsed = new GroupJoinMessage();
				GroupJoinMessage group = (GroupJoinMessage) parsed;
				// Unlike the other branches, this uses getString directly, so a missing "group"
				// throws here at once, while an empty one is caught by the check below; either way
				// parse returns null.
				group.groupId = json.getString("group");
				// optInt gives 0 for a missing total, the same default the getInt helper would
				// give.
				group.totalCount = json.optInt("total", 0);
				group.operator = GroupJoinMessage.getString(json, "srcname");
				group.joinUsers = GroupJoinMessage.getString(json, "join");
				group.joinTime = GroupJoinMessage.getLong(json, "time");
				group.syncLevel = GroupJoinMessage.getLong(json, "sl");

				if (TextUtils.isEmpty(group.groupId)) {
					throw new IllegalArgumentException("group id was null.");
				}
			} else if ("LMG".equals(type))// 某用户主动退出了实时群组
			{
				parsed = new GroupLeaveMessage();
				GroupLeaveMessage group = (GroupLeaveMessage) parsed;
				group.groupId = GroupLeaveMessage.getString(json, "group");
				group.totalCount = GroupLeaveMessage.getInt(json, "total");
				group.srcName = GroupLeaveMessage.getString(json, "srcname");
				group.userId = GroupLeaveMessage.getString(json, "leave");
				group.leaveType = GroupLeaveMessage.getInt(json, "ltype");
				group.leaveTime = GroupLeaveMessage.getLong(json, "time");
				group.syncLevel = GroupLeaveMessage.getSyncLevel(json);

				if (TextUtils.isEmpty(group.groupId)) {
					throw new IllegalArgumentException("group id was null.");
				}
			} else if ("GUP".equals(type)) {
				parsed = new GroupUpdateMessage();
				GroupUpdateMessage groupUpdate = (GroupUpdateMessage) parsed;
				groupUpdate.groupId = GroupUpdateMessage.getString(json, "group");

				// Besides sl, the group id is the only field GUP reads.
				if (TextUtils.isEmpty(groupUpdate.groupId)) {
					throw new IllegalArgumentException("group id was null.");
				}

				groupUpdate.syncLevel = GroupUpdateMessage.getSyncLevel(json);
			} else if ("MSR".equals(type)) // 消息同步的结果
			{
				// MSR parsing is handed entirely to MessageSyncResult.fromJson.
				parsed = MessageSyncResult.fromJson(json);
			} else if ("CMG".equals(type)) {
				parsed = new GroupInfoMessage();
				GroupInfoMessage group = (GroupInfoMessage) parsed;
				// CMG has no group id check, so a missing group leaves groupId as "" rather than
				// failing.
				group.groupId = GroupInfoMessage.getString(json, "group");
				group.groupName = GroupInfoMessage.getString(json, "gname");
				group.userCount = GroupInfoMessage.getInt(json, "total");
				group.time = GroupInfoMessage.getLong(json, "time");
				group.sender = GroupInfoMessage.getString(json, "srcname");
				group.groupDescription = GroupInfoMessage.getString(json, "descri");
				group.mask = GroupInfoMessage.getInt(json, "mask");
				group.syncLevel = GroupInfoMessage.getSyncLevel(json);
			} else if ("MRV".equals(type)) {
				// MRV, MRD and MCS carry the affected message's serial number in "id"; MCS also
				// carries the receipt text in "value".
				parsed = new MessageReadMessage();
				((MessageReadMessage) parsed).msgSerialNum = MessageReadMessage.getString(json, "id");
				((MessageReadMessage) parsed).syncLevel = MessageReadMessage.getSyncLevel(json);
			} else if ("MRD".equals(type)) {
				parsed = new MessageDeletedMessage();
				((MessageDeletedMessage) parsed).msgSerialNum = MessageDeletedMessage.getString(json, "id");
				((MessageDeletedMessage) parsed).syncLevel = MessageDeletedMessage.getSyncLevel(json);
			} else if ("MCS".equals(type)) {
				parsed = new ChatStatusMessage();
				((ChatStatusMessage) parsed).msgSerialNum = ChatStatusMessage.getString(json, "id");
				((ChatStatusMessage) parsed).customReceipt = ChatStatusMessage.getString(json, "value");
				((ChatStatusMessage) parsed).syncLevel = ChatStatusMessage.getSyncLevel(json);
			} else if ("TRG".equals(type)) {
				parsed = new TrgMessage();
				TrgMessage trg = (TrgMessage) parsed;

				// TRG names its group "gid" and its creator "owner", unlike the "group" key used
				// by the other group messages.
				trg.groupId = TrgMessage.getString(json, "gid");
				trg.createrId = TrgMessage.getString(json, "owner");
				trg.time = TrgMessage.getLong(json, "time");
				trg.srcName = TrgMessage.getString(json, "srcname");
				trg.syncLevel = TrgMessage.getSyncLevel(json);// 取出消息同步等级
			} else if ("ODR".equals(type)) {
				// ODR sets chatId here. ODR is not in the instanceof chain below, so this value
				// stands.
				parsed = new ChatOrderMessage();
				((ChatOrderMessage) parsed).chatId = ChatOrderMessage.getString(json, "chatid");
				((ChatOrderMessage) parsed).syncLevel = ChatOrderMessage.getSyncLevel(json);
			}

			chatMessage = parsed;

			// set the chat id
			if (chatMessage instanceof MmsMessage) {
				// For one-to-one messages the chat is the other party: if the logged-in user sent
				// the message, the chat is dest, otherwise it is srcname. Example: alice sending
				// to bob gives "bob" on alice's device, and bob's reply, with srcname bob, also
				// gives "bob".
				if (getString(json, "srcname").equals(RKCloud.getUserName())) // 自己发送的消息
					chatMessage.chatId = getString(json, "dest");
				else
					chatMessage.chatId = getString(json, "srcname");
			} else if (chatMessage instanceof GmgMessage) {
				// Group types reuse their group key as the chat id, and TRG reads it from "gid".
				chatMessage.chatId = getString(json, "group");
			} else if (chatMessage instanceof GroupJoinMessage) {
				chatMessage.chatId = getString(json, "group");
			} else if (chatMessage instanceof GroupLeaveMessage) {
				chatMessage.chatId = getString(json, "group");
			} else if (chatMessage instanceof GroupUpdateMessage) {
				chatMessage.chatId = getString(json, "group");
			} else if (chatMessage instanceof TrgMessage) {
				chatMessage.chatId = getString(json, "gid");
			}

			// Every non-null result gets its syncLevel from "sl" here, replacing whatever its
			// branch set; for JMG this replaces the getLong(json, "sl") value with the
			// string-parsed one.
			if (chatMessage != null)
				chatMessage.syncLevel = getSyncLevel(json);
		} catch (Exception exp) {
			// The exception is logged, and parse returns what chatMessage holds, which is null for
			// any failure inside a type branch.
			RKCloudLog.w(logTag, "build -- error info=" + exp.getMessage());
		}

		return chatMessage;
	}

	/**
	 * Returns 0 when the key is absent or its value cannot be read as an int (e.g. "width":"abc"),
	 * and only the second case is logged. These package-private statics are inherited, which is
	 * why the branches above call them as MmsMessage.getInt and so on.
	 */
	static int getInt(JSONObject json, String key) {
		try {
			if (json.has(key))
				return json.getInt(key);
		} catch (JSONException exception) {
			RKCloudLog.w(logTag, "getInt -- not find key =" + key);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns "" when the key is absent or on error, so the chained toUpperCase() and equals()
	 * calls in parse need no null check.
	 */
	static String getString(JSONObject json, String key) {
		try {
			if (json.has(key))
				return json.getString(key);
		} catch (JSONException exception) {
			RKCloudLog.w(logTag, "getString -- not find key =" + key);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return "";
	}

	/**
	 * Follows the same rules as getInt: 0 for an absent key or for a value that cannot be read as
	 * a long.
	 */
	static long getLong(JSONObject json, String key) {
		try {
			if (json.has(key))
				return json.getLong(key);
		} catch (JSONException exception) {
			RKCloudLog.w(logTag, "getLong -- not find key =" + key);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return 0;
	}

	/**
	 * Reads "sl" as a string and parses it: "12" gives 12, while an absent value, "" or "x" gives
	 * 0, the last through a caught NumberFormatException.
	 */
	static long getSyncLevel(JSONObject json) {
		try {
			String level = json.optString("sl", null);
			if (!TextUtils.isEmpty(level)) {
				return Long.parseLong(level);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
}
