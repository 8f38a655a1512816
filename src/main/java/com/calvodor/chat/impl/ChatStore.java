/*
 * Persists chats, chat members, messages, drafts and per-chat sync values in a SQLite database
 * that openDatabase opens and that must be opened before any other call. Until then, and after
 * close, the shared database field is null, and most methods return 0, null or an empty
 * collection. Each chat row in rkcloud_chat carries derived fields: unread_count, last_msg_id and
 * last_msg_createdtime. The message writers refresh these fields after changing rkcloud_chat_msgs,
 * either through updateChatLastMsgInfo or with direct UPDATE statements. Messages are hidden by
 * setting _delete to 1 rather than removed, and most message list queries filter on _delete=0 and
 * order by msg_time, syn_sl and _id. Rows become SingleChat, GroupChat or typed message objects
 * through column-index maps built once per cursor, and most methods log and swallow database
 * exceptions.
 */
package com.calvodor.chat.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.VideoMessage;
import com.calvodor.chat.db.DatabaseHelper;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Local storage of chats, chat members, messages and drafts.
 */
public class ChatStore {
	
	/**
	 * Log tag passed to every RKCloudLog call in this class.
	 */
	private static final String TAG = "a";
	
	/**
	 * Used only by openDatabase to build the DatabaseHelper.
	 */
	private Context context;

	/**
	 * Created by openDatabase and released, then set to null, by close and finalize.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Shared handle for every query and write. It stays null until openDatabase runs and again
	 * after close, which is what the early null checks at the top of most methods test for.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Only stores the context. Nothing is opened here, so a store is unusable until openDatabase
	 * is called.
	 */
	public ChatStore(Context context) {
		this.context = context;
	}
	
	/**
	 * open Database
	 * 
	 * @param dbName
	 *            dbName
	 */
	public final void openDatabase(String dbName) {
		dbHelper = new DatabaseHelper(context, dbName);
		// getWritableDatabase opens or creates the file and throws if it cannot. The handle is
		// kept and reused by every later call, so no method reopens the database per operation.
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * return the database
	 * 
	 * @return database
	 */
	public final SQLiteDatabase getDatabase() {
		// Returns the shared handle as is, which is null before openDatabase and after close.
		return database;
	}

	/**
	 * No method in this class issues a DELETE on rkcloud_chat_msgs. Deleting a message means
	 * setting _delete to 1 with these values, and queries that filter on _delete=0 then skip the
	 * row while it stays on disk.
	 */
	private static ContentValues buildDeleteFlagValues() {
		ContentValues values = new ContentValues();
		values.put("_delete", 1);

		return values;
	}
	
	/**
	 * delete all chat datas
	 * 
	 * @return
	 *          <ul>
	 *          <li><i>1 </i> -- success</li>
	 *          <li><i>-1 </i> -- fail</li>
	 *          </ul>
	 */
	public final long clearAllChats() {
		// test database
		if (database == null) {
			// Returns 0 when there is no database, which is neither the success value 1 nor the
			// failure value -1 named in the Javadoc.
			return 0;
		}

		long returnState = 1;

		// The four statements share one transaction. An exception skips setTransactionSuccessful,
		// so endTransaction rolls back drafts, message flags and chat rows together rather than
		// leaving a half-cleared store.
		database.beginTransaction();

		try {
			// draft delete
			database.delete("rkcloud_chat_drafts", null, null);

			// msg logic delete
			database.update("rkcloud_chat_msgs", buildDeleteFlagValues(), null, null);

			// Single chats lose their chat row, while group rows stay and are reset below. Member
			// rows in rkcloud_chat_users are not touched here.
			database.delete("rkcloud_chat", String.format("%s=?", "type"), new String[] {"SINGLE"});

			// reset the values of the remaining chats
			ContentValues values = new ContentValues();
			values.put("last_msg_id", 0);
			values.put("last_msg_createdtime", 0);
			values.put("unread_count", 0);
			// The type!='SINGLE' condition matches the remaining group rows. Setting
			// last_msg_createdtime to 0 drops them from queryAllChats and queryAllUnReadCount,
			// because both require last_msg_createdtime>0.
			database.update("rkcloud_chat", values, String.format("%s!=?", "type"),
			        new String[] { "SINGLE" });

			database.setTransactionSuccessful();
		} catch (Exception e) {
			RKCloudLog.w(TAG, "clearAllChatDatas -- execute error, info=" + e.getMessage());
			// Any exception in the batch turns the result into -1 after the rollback.
			returnState = -1;
		} finally {
			database.endTransaction();
		}

		return returnState;
	}

	/**
	 * Writes a column only when its field holds a real value: strings must be non-empty, and most
	 * numeric fields must differ from the -1 sentinel. An update built from these values therefore
	 * changes only the fields that were set, and an insert leaves the others at their column
	 * defaults. For example, mUnReadMsgCnt=0 is written as 0, while mUnReadMsgCnt=-1 leaves
	 * unread_count untouched.
	 */
	private static ContentValues buildChatValues(RKCloudChatBaseChat chat) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(chat.mChatId)) {
			values.put("chat_id", chat.mChatId);
		}
		if (!TextUtils.isEmpty(chat.getChatType())) {
			values.put("type", chat.getChatType());
		}
		if (!TextUtils.isEmpty(chat.mChatName)) {
			values.put("name", chat.mChatName);
		}
		if (!TextUtils.isEmpty(chat.mGroupDescription)) {
			values.put("remark", chat.mGroupDescription);
		}
		if (!TextUtils.isEmpty(chat.mCreater)) {
			values.put("creater", chat.mCreater);
		}
		if (-1L != chat.mCreatedTime) {
			values.put("created_time", chat.mCreatedTime);
		}
		if (-1L != chat.mLastMsgId) {
			values.put("last_msg_id", chat.mLastMsgId);
		}
		if (-1L != chat.mLastMsgCreatedTime) {
			values.put("last_msg_createdtime", chat.mLastMsgCreatedTime);
		}
		if (-1 != chat.mRemindStatus) {
			values.put("remind_status", chat.mRemindStatus);
		}
		if (!TextUtils.isEmpty(chat.mBgImgPath)) {
			values.put("bgimg_path", chat.mBgImgPath);
		}
		if (-1 != chat.mInviteAuth) {
			values.put("invite_authority", chat.mInviteAuth);
		}
		if (-1L != chat.mInfoLastSyncTime) {
			values.put("info_last_synctime", chat.mInfoLastSyncTime);
		}
		if (-1L != chat.mUserLastSyncTime) {
			values.put("users_last_synctime", chat.mUserLastSyncTime);
		}
		if (-1 != chat.mTotalUsersCount) {
			values.put("total_users_count", chat.mTotalUsersCount);
		}
		if (-1 != chat.mUnReadMsgCnt) {
			values.put("unread_count", chat.mUnReadMsgCnt);
		}
		if (-1 != chat.mIsTop) {
			values.put("is_top", chat.mIsTop);
		}
		return values;
	}


	/**
	 * Resolves each chat column's position once per cursor so that converting many rows does not
	 * repeat name lookups. A column the cursor lacks maps to -1, because that is what
	 * getColumnIndex returns for an unknown name.
	 */
	private static Map<String, Integer> buildChatColumnIndex(Cursor cursor) {
		Map<String, Integer> columnIndexMap = new HashMap<String, Integer>(
				cursor.getColumnCount());
		columnIndexMap.put("chat_id",
				cursor.getColumnIndex("chat_id"));
		columnIndexMap.put("type", cursor.getColumnIndex("type"));
		columnIndexMap.put("name", cursor.getColumnIndex("name"));
		columnIndexMap.put("remark", cursor.getColumnIndex("remark"));
		columnIndexMap.put("creater",
				cursor.getColumnIndex("creater"));
		columnIndexMap.put("created_time",
				cursor.getColumnIndex("created_time"));
		columnIndexMap.put("last_msg_id",
				cursor.getColumnIndex("last_msg_id"));
		columnIndexMap.put("last_msg_createdtime",
				cursor.getColumnIndex("last_msg_createdtime"));
		columnIndexMap.put("remind_status",
				cursor.getColumnIndex("remind_status"));
		columnIndexMap.put("bgimg_path",
				cursor.getColumnIndex("bgimg_path"));
		columnIndexMap.put("invite_authority",
				cursor.getColumnIndex("invite_authority"));
		columnIndexMap.put("info_last_synctime",
				cursor.getColumnIndex("info_last_synctime"));
		columnIndexMap.put("users_last_synctime",
				cursor.getColumnIndex("users_last_synctime"));
		columnIndexMap.put("total_users_count",
				cursor.getColumnIndex("total_users_count"));
		columnIndexMap.put("unread_count",
				cursor.getColumnIndex("unread_count"));
		columnIndexMap.put("is_top", cursor.getColumnIndex("is_top"));
		columnIndexMap.put("set_top_time",
				cursor.getColumnIndex("set_top_time"));
		return columnIndexMap;
	}


	/**
	 * Picks the concrete chat class from the type column and returns null for any type other than
	 * SINGLE or GROUP. It reads the current row only, so the caller must position the cursor
	 * first.
	 */
	private static RKCloudChatBaseChat chatFromCursor(Map<String, Integer> columnIndexMap, Cursor cursor) {
	    String chatType = cursor.getString(columnIndexMap.get("type"));
	    RKCloudChatBaseChat chatInfo = null;
	    if ("SINGLE".equals(chatType)) {
	        chatInfo = new SingleChat();
	    } else if ("GROUP".equals(chatType)) {
	        chatInfo = new GroupChat();
	    }
	    
	    if (null != chatInfo) {
	        chatInfo.mChatId = cursor.getString(columnIndexMap.get("chat_id"));
	        chatInfo.mCreater = cursor.getString(columnIndexMap.get("creater"));
	        chatInfo.mChatName = cursor.getString(columnIndexMap.get("name"));
	        chatInfo.mGroupDescription = cursor.getString(columnIndexMap.get("remark"));
	        chatInfo.mCreatedTime = cursor.getLong(columnIndexMap.get("created_time"));
	        chatInfo.mLastMsgId = cursor.getLong(columnIndexMap.get("last_msg_id"));
	        chatInfo.mLastMsgCreatedTime = cursor.getLong(columnIndexMap.get("last_msg_createdtime"));
	        chatInfo.mRemindStatus = cursor.getInt(columnIndexMap.get("remind_status"));
	        chatInfo.mBgImgPath = cursor.getString(columnIndexMap.get("bgimg_path"));
	        chatInfo.mInviteAuth = cursor.getInt(columnIndexMap.get("invite_authority"));
	        chatInfo.mInfoLastSyncTime = cursor.getLong(columnIndexMap.get("info_last_synctime"));
	        chatInfo.mUserLastSyncTime = cursor.getLong(columnIndexMap.get("users_last_synctime"));
	        chatInfo.mTotalUsersCount = cursor.getInt(columnIndexMap.get("total_users_count"));
	        // unread_count is read as text and parsed. A value that is not a decimal integer
	        // throws NumberFormatException, which each caller's catch block logs.
	        chatInfo.mUnReadMsgCnt = Integer.valueOf(cursor.getString(columnIndexMap.get("unread_count")));
	        chatInfo.mIsTop = cursor.getInt(columnIndexMap.get("is_top"));
	    }
	    
	    return chatInfo;
	}
	
	/**
	 * query the special Chat Infos by ids
	 * 
	 * @param chatIds
	 *            chatIds
	 *
	 * @return map of lower-cased chatId --- chat
	 */
	public final Map<String, RKCloudChatBaseChat> queryChatsByIds(Set<String> chatIds) {
		// A null or empty id set, or a missing database, yields a new empty map rather than null.
		if (database == null || null == chatIds || chatIds.size() == 0) {
			return new HashMap<String, RKCloudChatBaseChat>();
		}

		// Copying the set into a list fixes one iteration order, so the nth placeholder and the
		// nth bind argument refer to the same id.
		List<String> tmpChatIds = new ArrayList<String>();
		tmpChatIds.addAll(chatIds);
		if (tmpChatIds.size() == 0) {
			return new HashMap<String, RKCloudChatBaseChat>();
		}

		Map<String, RKCloudChatBaseChat> retMap = null;
		Cursor cursor = null;
		String[] params = new String[tmpChatIds.size()];
		// Builds one placeholder per id. With three ids the text becomes "IN(?,?,?,", and
		// deleteCharAt then drops the trailing comma before the closing ");" is appended.
		StringBuffer sbBuffer = new StringBuffer("SELECT * FROM ");
		sbBuffer.append("rkcloud_chat").append(" WHERE ")
				.append("chat_id").append(" IN(");
		int pos = 0;
		for (String tmpId : tmpChatIds) {
			sbBuffer.append("?,");
			params[pos] = tmpId;
			++pos;
		}

		sbBuffer.deleteCharAt(sbBuffer.length() - 1);
		sbBuffer.append(");");

		// The column map is built from the first row and reused for every later row, since all
		// rows of one cursor share the same layout.
		boolean isBuildColMap = false;
		Map<String, Integer> columnIndexMap = null;
		try {
			cursor = database.rawQuery(sbBuffer.toString(), params);
			if (null != cursor && cursor.getCount() > 0) {
				retMap = new HashMap<String, RKCloudChatBaseChat>(cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (!isBuildColMap) {
						columnIndexMap = buildChatColumnIndex(cursor);
						isBuildColMap = true;
					}

					RKCloudChatBaseChat chatInfo = chatFromCursor(columnIndexMap, cursor);
					// Keys are lower-cased with Locale.US, so callers must lower-case the same way
					// when looking a chat up. Two rows whose ids differ only in case end up under
					// one key, and the later row wins.
					retMap.put(chatInfo.mChatId.toLowerCase(Locale.US),
					        chatInfo);

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// retMap is created before the loop, so chats read before a failing row are still
			// returned.
			RKCloudLog.w(TAG, "queryChatInfosByChatIds -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (null == retMap) {
			retMap = new HashMap<String, RKCloudChatBaseChat>();
		}

		return retMap;
	}

	/**
	 * Get all chat and last message
	 * 
	 * @return the List<T> of all the chat
	 */
	public final List<RKCloudChatBaseChat> queryAllChats() {
		if (null == database) {
			return new ArrayList<RKCloudChatBaseChat>();
		}

		Cursor cursor = null;
		List<RKCloudChatBaseChat> retList = null;
		// The select list is read back by position, not by name: 0 chat_id, 1 type, 2 name, 3
		// remark, 4 total_users_count, 5 unread_count, 6 is_top, 7 last_msg_createdtime, 8
		// last_msg_id, 9 to 22 the message columns in the order listed, then 23 draftcontent and
		// 24 draftext. Inserting or moving a column shifts every getX index used below.
		StringBuffer sbBuffer = new StringBuffer("SELECT ");
		// Table a is joined to at most one message, the row whose _id equals a.last_msg_id, and to
		// its draft. IFNULL turns a missing draft into ''. The WHERE clause keeps only chats with
		// a positive last_msg_createdtime and a non-empty creater. Rows are ordered by
		// set_top_time, then the joined message's msg_time, last_msg_id and created_time, each
		// descending.
		sbBuffer.append("a.").append("chat_id").append(",")
		        .append("a.").append("type").append(",")
				.append("a.").append("name").append(",")
				.append("a.").append("remark").append(",")
				.append("a.").append("total_users_count").append(",")
				.append("a.").append("unread_count").append(",")
				.append("a.").append("is_top").append(",")
				.append("a.").append("last_msg_createdtime").append(",")
				.append("a.").append("last_msg_id").append(",")
			
				.append("b.").append("msg_serialnum").append(",")
				.append("b.").append("type").append(",")
				.append("b.").append("content").append(",")
				.append("b.").append("status").append(",")
				.append("b.").append("direction").append(",")
				.append("b.").append("sender").append(",")
				.append("b.").append("extension").append(",")
				.append("b.").append("file_name").append(",")
				.append("b.").append("msg_time").append(",")
				.append("b.").append("file_size").append(",")
				.append("b.").append("file_path").append(",")
				.append("b.").append("duration").append(",")
				.append("b.").append("thumb_path").append(",")
				.append("b.").append("at_user").append(",")

				.append("IFNULL(c.").append("content").append(",'') draftcontent,")
				.append("IFNULL(c.").append("extension").append(",'') draftext")

				.append(" FROM ")
				.append("rkcloud_chat").append(" a LEFT OUTER JOIN ")
				.append("rkcloud_chat_msgs").append(" b ON a.").append("chat_id")
				.append("=b.").append("chat_id")
				.append(" AND a.").append("last_msg_id").append("=b._id")

				.append(" LEFT OUTER JOIN ").append("rkcloud_chat_drafts")
				.append(" c ON a.").append("chat_id").append("=c.")
				.append("chat_id")
				.append(" WHERE a.").append("last_msg_createdtime").append(">0")
				.append(" AND a.").append("creater").append("!=''")
				.append(" ORDER BY")
				.append(" a.").append("set_top_time").append(" DESC,")
				.append("b.").append("msg_time").append(" DESC,")
				.append("a.").append("last_msg_id").append(" DESC,")
				.append("a.").append("created_time").append(" DESC;") ;
		try {
			cursor = database.rawQuery(sbBuffer.toString(), null);
			if (null != cursor && cursor.getCount() > 0) {
				retList = new ArrayList<RKCloudChatBaseChat>(cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Column 1 is a.type, the chat type. The message type sits at index 10,
					// because both tables have a type column.
					String chatType = cursor.getString(1);
					RKCloudChatBaseChat chatInfo = null;
					if ("SINGLE".equals(chatType)) {
						chatInfo = new SingleChat();
					} else if ("GROUP".equals(chatType)) {
						chatInfo = new GroupChat();
					}

					if (null != chatInfo) {
						chatInfo.mChatId = cursor.getString(0);
						chatInfo.mChatName = cursor.getString(2);
						chatInfo.mGroupDescription = cursor.getString(3);
						chatInfo.mTotalUsersCount = cursor.getInt(4);
						chatInfo.mUnReadMsgCnt = cursor.getInt(5);
						chatInfo.mLastMsgCreatedTime = cursor.getLong(7);
						chatInfo.mIsTop = cursor.getInt(6);

						
						// Both draft columns come back as '' rather than null when no draft row
						// joined, so the isEmpty test below treats an empty draft and a missing
						// draft the same way.
						String draftContent = cursor.getString(23);
						String draftExtension = cursor.getString(24);

						// A draft takes the place of the stored last message. It is shown as an
						// outgoing TextMessage with status SEND_SENDING, mIsDraft set and the
						// sender taken from RKCloud.getUserName(). mLastMsgId is then left unset
						// for this chat.
						if (!TextUtils.isEmpty(draftContent)) {
							TextMessage textMsg = new TextMessage();
							textMsg.mContent = draftContent;
							textMsg.mExtension = draftExtension;
							textMsg.mSender = RKCloud.getUserName();
							textMsg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.SEND;
							textMsg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING;
							textMsg.mIsDraft = true;

							chatInfo.mLastMsgObj = textMsg;
						} else {
							// last_msg_id of 0 means the chat has no last message, which is the
							// value that clearAllChats, deleteChat and updateChatLastMsgInfo's
							// IFNULL store. Such chats are still listed, just without mLastMsgObj.
							chatInfo.mLastMsgId = cursor.getLong(8);
							if (chatInfo.mLastMsgId > 0) {
								RKCloudChatBaseMessage msgBase = null;
								// A message type outside the eight handled names leaves msgBase
								// null, so the chat is added without a last message object.
								String msgType = cursor.getString(10);

								if ("TEXT".equals(msgType)) {
									msgBase = new TextMessage();
								} else if ("IMAGE".equals(msgType)) {
									msgBase = new ImageMessage();
								} else if ("AUDIO".equals(msgType)) {
									msgBase = new AudioMessage();
								} else if ("VIDEO".equals(msgType)) {
									msgBase = new VideoMessage();
								} else if ("FILE".equals(msgType)) {
									msgBase = new FileMessage();
								} else if ("CUSTOM".equals(msgType)) {
									msgBase = new CustomMessage();
								} else if ("LOCAL_TEXT".equals(msgType)) {
									msgBase = new LocalMessage();
								} else if ("TIP".equals(msgType)) {
									msgBase = new TipMessage();
								}

								if (null != msgBase) {
									msgBase.mId = chatInfo.mLastMsgId;
									msgBase.mChatId = cursor.getString(0);
									msgBase.mMsgSerialNum = cursor.getString(9);
									msgBase.mContent = cursor.getString(11);

									String tmpMsgStatus = cursor.getString(12);
									// MSG_STATUS.valueOf throws IllegalArgumentException for a
									// name the enum lacks. That exception ends the whole loop
									// through the outer catch, and chats added so far are still
									// returned.
									if (!TextUtils.isEmpty(tmpMsgStatus)) {
										msgBase.mStatus = RKCloudChatBaseMessage.MSG_STATUS
												.valueOf(tmpMsgStatus);
									}

									String tmpMsgDir = cursor.getString(13);
									if (!TextUtils.isEmpty(tmpMsgDir)) {
										msgBase.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION
												.valueOf(tmpMsgDir);
									}
									msgBase.mSender = cursor.getString(14);
									msgBase.mExtension = cursor.getString(15);
									msgBase.mFileName = cursor.getString(16);
									msgBase.mFileSize = cursor.getLong(18);
									msgBase.mFilePath = cursor.getString(19);
									msgBase.mDuration = cursor.getInt(20);
									msgBase.mThumbPath = cursor.getString(21);
									// msg_time is column 17. It sits between file_name (16) and
									// file_size (18) in the select list, so it is read out of
									// sequence here.
									msgBase.mMsgTime = cursor.getLong(17);

									if (msgBase instanceof TextMessage) {
									    ((TextMessage) msgBase)
												.setAtUser(cursor.getString(22));
									}
									chatInfo.mLastMsgObj = msgBase;
								}
							}
						}

						// Only chats whose type is SINGLE or GROUP reach the list. Other rows are
						// skipped silently.
						retList.add(chatInfo);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryAllChats -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		if (null == retList) {
			retList = new ArrayList<RKCloudChatBaseChat>();
		}

		return retList;
	}

	/**
	 * query the chat info of a specific chatId
	 * 
	 * @param chatId
	 *            chatId
	 * 
	 * @return the chat if it exists, otherwise null
	 */
	public final RKCloudChatBaseChat queryChatBaseInfo(String chatId) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return null;
		}

		RKCloudChatBaseChat returnInfo = null;
		Cursor cursor = null;
		String condition = String.format("%s=?", "chat_id");
		String[] conditionData = new String[] { chatId };

		try {
			// Matches chat_id exactly, and only the first returned row is converted.
			cursor = database.query("rkcloud_chat", null, condition, conditionData, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				Map<String, Integer> columnIndexMap = buildChatColumnIndex(cursor);
				// Besides a missing row, null also results when the stored type is neither SINGLE
				// nor GROUP.
				returnInfo = chatFromCursor(columnIndexMap, cursor);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryChatBaseInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return returnInfo;
	}

	/**
	 * 判断是否存在群聊
	 * 
	 * @param chatId
	 *            groupChatId
	 * 
	 * @return if have, return true, other return false
	 */
	public final boolean isExistGroupChat(String chatId) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return false;
		}

		boolean result = false;
		Cursor cursor = null;
		String condition = String.format("%s=? AND %s=?", "chat_id",
		        "type");
		// Requiring type=GROUP makes a single chat with the same id report false.
		String[] conditionData = new String[] { chatId, "GROUP" };
		try {
			cursor = database.query("rkcloud_chat", null, condition, conditionData, null, null, null);

			if (null != cursor) {
				if (cursor.getCount() > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			// A query error is logged and reported as false, the same as a missing group.
			RKCloudLog.w(TAG, "isExistGroupChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return result;
	}

	/**
	 * query synced groups
	 * 
	 * @param creater
	 *            the account compared with the group creater, must not be empty
	 * 
	 * @param type
	 *            <i>0</i>:find all synced groups,<i>1</i>:find the groups created by
	 *            creater,<i>2</i>:find the groups not created by creater
	 * 
	 * @return always group list,not null
	 */
	public final List<RKCloudChatBaseChat> queryAllGroupsInfo(String creater, int type) {
		// creater must be non-empty even for type 0, which does not use it.
		if (null == database || TextUtils.isEmpty(creater)) {
			return new ArrayList<RKCloudChatBaseChat>();
		}

		Cursor cursor = null;
		List<RKCloudChatBaseChat> resultList = null;
		String orderValus = String.format("%s DESC", "created_time");
		String sql = null;
		String[] conditionData = null;
		// Every branch requires info_last_synctime>0, so a group row counts only after some write
		// stored a positive sync time, as batchAddGroups and addGroupInfo can.
		if (0 == type) {
			sql = String.format("%s>0 AND %s=?", "info_last_synctime", "type");
			conditionData = new String[] { "GROUP" };
		} else if (1 == type) {
			sql = String.format("%s>0 AND %s=? AND %s=?", "info_last_synctime", "type",
					"creater");
			conditionData = new String[] { "GROUP", creater };
		} else if (2 == type) {
			sql = String.format("%s>0 AND %s=? AND %s!=?", "info_last_synctime",
					"type", "creater");
			conditionData = new String[] { "GROUP", creater };
		}

		try {
			boolean isBuildColMap = false;
			Map<String, Integer> columnIndexMap = null;
			cursor = database.query("rkcloud_chat", null, sql, conditionData, null, null,
			        orderValus);
			if (null != cursor && cursor.getCount() > 0) {
				resultList = new ArrayList<RKCloudChatBaseChat>(cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (!isBuildColMap) {
						columnIndexMap = buildChatColumnIndex(cursor);
						isBuildColMap = true;
					}

					RKCloudChatBaseChat chatInfo = chatFromCursor(columnIndexMap, cursor);
					resultList.add(chatInfo);

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryAllGroupsInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		if (null == resultList) {
			resultList = new ArrayList<RKCloudChatBaseChat>();
		}

		return resultList;
	}

	/**
	 * add or update group sync data, groups missing from the list are deleted
	 * 
	 * @param chatList
	 *            The List<T> of group info
	 * 
	 * @return number of group that succeed adding
	 */
	public synchronized final long batchAddGroups(List<GroupChat> chatList) {
		// test database
		if (null == database) {
			return 0;
		}

		// Counts group rows that were updated or inserted. Groups deleted as stale are not
		// counted.
		long returnState = 0;
		List<GroupChat> tmpChatList = new ArrayList<GroupChat>();
		// A null or empty list leaves tmpChatList empty, so every locally stored group is later
		// treated as stale and deleted with deleteChatCompletely.
		if (null != chatList && chatList.size() > 0) {
			tmpChatList.addAll(chatList);
		}
		Cursor cursor = null;
		List<String> existChatIdList = null;
		try {
			String conditionSql = String.format("%s=?", "type");
			String[] conditionData = new String[] { "GROUP" };
			// Collects the ids of all stored group rows, lower-cased with Locale.US so that
			// matching against incoming ids ignores case.
			cursor = database.query("rkcloud_chat", new String[] { "chat_id" },
					conditionSql, conditionData, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				existChatIdList = new ArrayList<String>(cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					existChatIdList.add(cursor.getString(0).toLowerCase(
					        Locale.US));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// If this lookup fails, existChatIdList becomes empty. Every incoming group then takes
			// the insert path, and no group is deleted as stale.
			RKCloudLog.w(TAG, "batchAddGroups -- get exist groups info error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		if (null == existChatIdList) {
			existChatIdList = new ArrayList<String>();
		}

		// Per-group exceptions are caught inside the loop, so one failing row does not stop the
		// rest. The transaction is marked successful regardless, which commits whatever rows
		// succeeded.
		database.beginTransaction();
		for (GroupChat tmpChat : tmpChatList) {
			if (existChatIdList.contains(tmpChat.mChatId.toLowerCase(Locale.US))) {
				// Unlike buildChatValues, this update writes each listed field even when it holds
				// -1. Creater and remind status come from getGroupCreater and getRemindStatus
				// rather than the raw fields.
				ContentValues values = new ContentValues();
				values.put("name", tmpChat.mChatName);
				values.put("creater", tmpChat.getGroupCreater());
				values.put("created_time", tmpChat.mCreatedTime);
				values.put("total_users_count", tmpChat.mTotalUsersCount);
				values.put("invite_authority", tmpChat.mInviteAuth);
				values.put("info_last_synctime", tmpChat.mInfoLastSyncTime);
				values.put("remind_status", tmpChat.getRemindStatus());

				String conditionSql = String.format("%s=?", "chat_id");
				String[] conditionData = new String[] { tmpChat.mChatId };
				try {
					// The WHERE clause binds the original mChatId, so the SQL comparison uses the
					// id as given and not its lower-cased form.
					int updateRet = database.update("rkcloud_chat", values, conditionSql, conditionData);
					if (updateRet > 0) {
						++returnState;
					}
				} catch (Exception e) {
					RKCloudLog.w(TAG, "batchAddGroups--update conv error, info=" + e.getMessage());
				}

				// Removing the matched id leaves in the list only groups that are absent from the
				// input. A later entry with the same id no longer matches and takes the insert
				// path.
				existChatIdList.remove(tmpChat.mChatId.toLowerCase(Locale.US));
			} else {
				try {
					// A new group is inserted from buildChatValues, so only its set fields are
					// written. SQLiteDatabase.insert reports most SQL errors by returning -1,
					// which is not counted.
					long insertRet = database.insert("rkcloud_chat", null, buildChatValues(tmpChat));
					if (insertRet > 0) {
						++returnState;
					}
				} catch (Exception e) {
					RKCloudLog.w(TAG, "batchAddGroups--add conv error, info=" + e.getMessage());
				}
			}
		}

		database.setTransactionSuccessful();
		database.endTransaction();

		// Stale groups are removed after the transaction ends, together with their members and
		// chat row.
		if (existChatIdList.size() > 0) {// 需要从本地删除的群
			for (String delChatId : existChatIdList) {
				// Each call opens and commits its own transaction, deleting the group's draft,
				// member rows and chat row and flagging its messages.
				deleteChatCompletely(delChatId);
			}
		}

		return returnState;
	}

	/**
	 * 添加单聊会话，已存在时不做处理
	 * 
	 * @param chatId
	 *            chatid
	 * @return if success 1,other -1 or 0
	 */
	public final long addSingleChat(String chatId) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		// Stays 1 when INSERT OR IGNORE skips the row because of a constraint conflict, so an
		// existing chat also reports success.
		long result = 1;
		// created_time is the current time written into the statement as a literal, and
		// total_users_count is fixed at 2. Only chat_id, creater and type are bound, with creater
		// taken from RKCloud.getUserName().
		StringBuffer sbBuffer = new StringBuffer("INSERT OR IGNORE INTO ")
				.append("rkcloud_chat").append("(")
				.append("chat_id").append(",")
				.append("creater").append(",")
				.append("type").append(",")
				.append("created_time").append(",")
				.append("total_users_count").append(") VALUES(?,?,?,")
				.append(System.currentTimeMillis()).append(",")
				.append(2).append(");");

		try {
			database.execSQL(sbBuffer.toString(), new String[] { chatId,
					RKCloud.getUserName(), "SINGLE" });
		} catch (Exception e) {
			RKCloudLog.w(TAG, "addSingleChat -- execute db error, info=" + e.getMessage());
			result = -1;
		}

		return result;
	}

	/**
	 * add group sync data
	 * 
	 * @param groupInfo
	 *            group info
	 * 
	 * @return the row id of the inserted group, -1 on failure, 0 if there is no database
	 */
	public final long addGroupInfo(GroupChat groupInfo) {
		if (database == null) {
			return 0;
		}

		long result = 1;
		try {
			// insert returns the new row id, or -1 when SQLite rejects the row.
			result = database.insert("rkcloud_chat", null, buildChatValues(groupInfo));
		} catch (Exception e) {
			RKCloudLog.w(TAG, "addGroupInfo -- execute db error, info=" + e.getMessage());
			result = -1;
		}

		return result;
	}

	/**
	 * update the ChatInfo
	 * 
	 * @param chatBaseChat
	 *            The special ChatInfo
	 * 
	 * @return if >=0 ,the update is success ; other is fail
	 */
	public final long updateChatInfo(RKCloudChatBaseChat chatBaseChat) {
		if (null == database) {
			return 0;
		}
		long result = 1;
		try {
			// Only the fields set on chatBaseChat change, because buildChatValues omits sentinel
			// values. chat_id is written back with the same value it is matched on.
			ContentValues values = buildChatValues(chatBaseChat);

			String condition = String.format("%s=?", "chat_id");
			String[] conditionData = new String[] { chatBaseChat.mChatId };
			// The result is the number of rows changed, so 0 means no chat had this id.
			result = database.update("rkcloud_chat", values, condition, conditionData);
		} catch (Exception e) {
			RKCloudLog.w(TAG, "updateChatInfo -- execute db error, info=" + e.getMessage());
			result = -1;
		}

		return result;
	}

	/**
	 * update the Chat fields
	 * 
	 * @param contentValues
	 *            The need fields values
	 * @return if >=0 ,the update is success ; other is fail
	 */
	public final long updateChatFields(String chatId, ContentValues contentValues) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			// 0 here looks the same as an update that matched no row, so a caller cannot tell a
			// missing database or empty id from an unknown chat.
			return 0;
		}
		long result = 1;
		try {
			String condition = String.format("%s=?", "chat_id");
			String[] conditionData = new String[] { chatId };
			result = database.update("rkcloud_chat", contentValues, condition, conditionData);
		} catch (Exception e) {
			RKCloudLog.w(TAG, "updateChatInfo -- execute db error, info=" + e.getMessage());
			result = -1;
		}

		return result;
	}
	
	/**
	 * update the group info totalUsersCount
	 * @param chatId
	 *            groupid
	 * @param totalUsersCount
	 *            the group info totalUsersCount
	 * @return number of updated rows, -1 on failure
	 */
	public final long setTotalUsersCount(String chatId, int totalUsersCount) {
		ContentValues values = new ContentValues();
		values.put("total_users_count", totalUsersCount);
		return updateChatFields(chatId, values);
	}
	
	/**
	 * Writes only creater. queryAllChats and queryAllUnReadCount skip chats whose creater is empty
	 * or null, because neither '' != '' nor NULL != '' is true in SQL.
	 */
	public final long setCreater(String chatId, String creater) {
		ContentValues values = new ContentValues();
		values.put("creater", creater);
		return updateChatFields(chatId, values);
	}
	
	/**
	 * update the chats lastMessage
	 * 
	 * @param chatId
	 *            chatId
	 * @return if success 1,if failed -1，if due to invalid param return 0
	 */
	public final long updateChatLastMsgInfo(String chatId) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		// Stays 1 even when no chat row matched, because execSQL does not report how many rows it
		// changed.
		long result = 1;
		StringBuilder updateLastSql = new StringBuilder();
		// Both subqueries use the same ordering (msg_time, then syn_sl, then _id, all descending),
		// so last_msg_id and last_msg_createdtime come from the same row. When the chat has no
		// undeleted messages, IFNULL sets both to 0.
		updateLastSql.append("UPDATE ").append("rkcloud_chat").append(" SET ")
		.append("last_msg_id").append("=IFNULL((SELECT _id FROM ").append("rkcloud_chat_msgs").append(" WHERE ")
		.append("chat_id").append("=? AND _delete=0 ORDER BY ")
				.append("msg_time").append(" DESC, ")
				.append("syn_sl").append(" DESC, _id DESC LIMIT 0,1), 0), ")
				.append("last_msg_createdtime")
				.append("=IFNULL((SELECT created_time FROM ").append("rkcloud_chat_msgs").append(" WHERE ")
				.append("chat_id").append("=? AND _delete=0 ORDER BY ")
				.append("msg_time").append(" DESC, ")
				.append("syn_sl").append(" DESC, _id DESC LIMIT 0,1), 0) ")
				.append("WHERE ")
				.append("chat_id").append("=?;");
		try {
			// The three arguments bind, in order, the chat_id of the first subquery, of the second
			// subquery and of the outer WHERE.
			database.execSQL(updateLastSql.toString(), new String[] { chatId,
					chatId, chatId });
		} catch (Exception e) {
			RKCloudLog.w(TAG, "updateChatLastMsgInfo -- execute db error, info=" + e.getMessage());
			result = -1;
		}

		return result;
	}

	/**
	 * Delete special Chat: draft and messages; a single chat is removed with its members,
	 * a group chat is only reset
	 * 
	 * @param chatId
	 *            chatId
	 * 
	 * @return if success 1,FAIL -1,if due to invalid param return 0
	 */
	public final long deleteChat(String chatId) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		// The chat is looked up before the transaction starts so that its type can pick the branch
		// below. A missing row, or one of an unknown type, is handled like a single chat.
		RKCloudChatBaseChat chatInfo = queryChatBaseInfo(chatId);
		// Draft removal, message flagging and the chat row change commit or roll back together.
		database.beginTransaction();
		long result = 1;
		try {
			String conditionSql = String.format("%s=?", "chat_id");
			String[] conditionData = new String[] { chatId };
			database.delete("rkcloud_chat_drafts", conditionSql, conditionData);

			conditionSql = String.format("%s=?", "chat_id");
			conditionData = new String[] { chatId };
			database.update("rkcloud_chat_msgs", buildDeleteFlagValues(), conditionSql, conditionData);

			// Single chats lose their member rows and chat row. Groups keep both, and only their
			// counters and last-message fields are cleared below.
			if (null == chatInfo || chatInfo instanceof SingleChat) {
				conditionSql = String.format("%s=?", "chat_id");
				conditionData = new String[] { chatId };
				database.delete("rkcloud_chat_users", conditionSql, conditionData);

				conditionSql = String.format("%s=?", "chat_id");
				conditionData = new String[] { chatId };
				database.delete("rkcloud_chat", conditionSql, conditionData);
			} else if (chatInfo instanceof GroupChat) {
				ContentValues values = new ContentValues();
				values.put("last_msg_id", 0);
				values.put("last_msg_createdtime", 0);
				values.put("unread_count", 0);

				conditionSql = String.format("%s=? AND %s=?", "chat_id",
				        "type");
				conditionData = new String[] { chatId, "GROUP" };
				// Clearing last_msg_createdtime removes the group from queryAllChats until a new
				// message refreshes it, and the type=GROUP condition keeps a same-id row of
				// another type untouched.
				database.update("rkcloud_chat", values, conditionSql, conditionData);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			RKCloudLog.w(TAG, "deleteChat -- execute db error, info=" + e.getMessage());
			result = -1;
		} finally {
			database.endTransaction();
		}

		return result;
	}

	/**
	 * Delete special Chat, such as: draft, the Chat member, Chat info
	 * 
	 * @param chatId
	 *            chatId
	 * 
	 * @return if success return 1,FAIL return -1,if due to invalid param return
	 *         0
	 */
	public final long deleteChatCompletely(String chatId) {
		// Unlike deleteChat, no type check is made, so group chats also lose their member rows and
		// chat row. batchAddGroups uses this for groups that are gone from the server list.
		if (null == database || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		database.beginTransaction();
		long result = 1;
		try {
			String conditionSql = String.format("%s=?", "chat_id");
			String[] conditionData = new String[] { chatId };
			database.delete("rkcloud_chat_drafts", conditionSql, conditionData);

			conditionSql = String.format("%s=?", "chat_id");
			conditionData = new String[] { chatId };
			database.update("rkcloud_chat_msgs", buildDeleteFlagValues(), conditionSql, conditionData);

			conditionSql = String.format("%s=?", "chat_id");
			conditionData = new String[] { chatId };
			database.delete("rkcloud_chat_users", conditionSql, conditionData);

			conditionSql = String.format("%s=?", "chat_id");
			conditionData = new String[] { chatId };
			database.delete("rkcloud_chat", conditionSql, conditionData);

			database.setTransactionSuccessful();
		} catch (Exception e) {
			RKCloudLog.w(TAG, "deleteChat -- execute db error, info=" + e.getMessage());
			result = -1;
		} finally {
			database.endTransaction();
		}

		return result;
	}

	/**
	 * query all the unread message count
	 * 
	 * @return the count of all unread message
	 */
	public final int queryAllUnReadCount() {
		if (null == database) {
			return 0;
		}

		int count = 0;
		Cursor cursor = null;
		// total() returns a float, 0.0 for no rows, so it is read as a double and truncated.
		StringBuffer sbBuffer = new StringBuffer("SELECT total(")
				.append("unread_count").append(") FROM ")
				.append("rkcloud_chat").append(" WHERE ")
				.append("last_msg_createdtime").append(">0 AND ")
				.append("creater").append("!=''")
				.append(";");

		try {
			cursor = database.rawQuery(sbBuffer.toString(), null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = (int) cursor.getDouble(0);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryAllUnReadCount --  execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return count;
	}

	/**
	 * 查询chatId所在群的成员列表
	 * 
	 * @param chatId
	 *            groupId
	 * @return group user accounts
	 */
	public final List<String> queryChatUsers(String chatId) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return new ArrayList<String>();
		}

		Cursor cursor = null;
		List<String> resutList = null;
		String[] sqlParams = new String[] { chatId };
		// DISTINCT returns each account once even if the table holds duplicate member rows, and
		// the list is sorted by account.
		String sql = "SELECT DISTINCT " + "user_account" + " FROM "
				+ "rkcloud_chat_users" + " WHERE " + "chat_id"
				+ "=? ORDER BY " + "user_account" + ";";
		try {
			cursor = database.rawQuery(sql, sqlParams);
			if (null != cursor && cursor.getCount() > 0) {
				resutList = new ArrayList<String>(cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					resutList.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryChatUsers -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (null == resutList) {
			resutList = new ArrayList<String>();
		}

		return resutList;
	}

	/**
	 * 同步群组成员
	 * 
	 * @param chatId
	 *            groupId
	 * @param users
	 *            received user account
	 * @return number of inserted users
	 */
	public final synchronized long syncGroupUsers(String chatId, List<String> users) {
		if (null == database || TextUtils.isEmpty(chatId) || null == users
		        || users.size() == 0) {
			return 0;
		}

		List<String> tmpUsers = new ArrayList<String>();
		tmpUsers.addAll(users);
		if (tmpUsers.size() == 0) {
			return 0;
		}

		// The member list is replaced inside one transaction: the old rows are deleted, then each
		// account is inserted.
		database.beginTransaction();
		try {
			String sql = String.format("%s=?", "chat_id");
			database.delete("rkcloud_chat_users", sql, new String[] { chatId });
		} catch (Exception e) {
			// A failed delete is only logged and the inserts still run, so new rows are added
			// beside whatever rows remain.
			RKCloudLog.w(TAG, "syncGroupUsers -- deleter all users error, info=" + e.getMessage());
		}

		long result = 0;
		// Each entry is inserted, so duplicate accounts in users produce duplicate rows unless a
		// table constraint rejects them.
		for (String user : tmpUsers) {
			try {
				ContentValues values = new ContentValues();
				values.put("chat_id", chatId);
				values.put("user_account", user);
				long ret = database.insert("rkcloud_chat_users", null, values);
				if (ret > 0) {
					++result;
				}
			} catch (Exception e) {
				RKCloudLog.w(TAG, "syncGroupUsers -- insert user error, info=" + e.getMessage());
			}
		}

		// The transaction is marked successful even when some inserts failed. For example, five
		// accounts with one rejected insert commit four rows and return 4.
		database.setTransactionSuccessful();
		database.endTransaction();

		return result;
	}

	/**
	 * 添加群成员
	 * 
	 * @param chatId
	 *            groupId
	 * @param users
	 *            received user account
	 * @return number of inserted users
	 */
	public final long addGroupUsers(String chatId, List<String> users) {
		if (null == database || TextUtils.isEmpty(chatId) || null == users
		        || users.size() == 0) {
			return 0;
		}

		List<String> tmpUsers = new ArrayList<String>();
		tmpUsers.addAll(users);
		if (tmpUsers.size() == 0) {
			return 0;
		}

		// Appends without removing existing members, unlike syncGroupUsers. The transaction only
		// batches the inserts.
		database.beginTransaction();
		long result = 0;
		for (String user : tmpUsers) {
			try {
				ContentValues values = new ContentValues();
				values.put("chat_id", chatId);
				values.put("user_account", user);
				long ret = database.insert("rkcloud_chat_users", null, values);
				if (ret > 0) {
					++result;
				}
			} catch (Exception e) {
				RKCloudLog.w(TAG, "addGroupUsers -- insert user error, info=" + e.getMessage());
			}
		}

		database.setTransactionSuccessful();
		database.endTransaction();

		return result;
	}

	/**
	 * delete special group user
	 * 
	 * @param chatId
	 *            chatId
	 * @param users
	 *            the users, only the first one is deleted
	 * 
	 * @return if success 1,other return -1
	 */
	public final long deleteGroupUsers(String chatId, String... users) {
		if (database == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		StringBuffer createSql = new StringBuffer("DELETE FROM ")
				.append("rkcloud_chat_users").append(" WHERE ")
				.append("chat_id").append("=? AND ")
				.append("user_account").append(" IN(");
		// Two bind arguments are used: the chat id, then users[0].
		String[] values = new String[2];
		values[0] = chatId;
		createSql.append("?,");
		values[1] = users[0];

		// Dropping the trailing comma leaves "IN(?)".
		createSql.deleteCharAt(createSql.length() - 1);
		createSql.append(");");

		// Stays 1 whether or not a member row was removed, since execSQL reports no row count.
		long result = 1;
		try {
			database.execSQL(createSql.toString(), values);
		} catch (Exception e) {
			RKCloudLog.w(TAG, "deleteGroupUsers -- execute db error, info=" + e.getMessage());
			result = -1;
		}

		return result;
	}

	/**
	 * Same role as buildChatColumnIndex, for message rows. Columns missing from the cursor map to
	 * -1.
	 */
	private static Map<String, Integer> buildMsgColumnIndex(Cursor cursor) {
		Map<String, Integer> columnIndexMap = new HashMap<String, Integer>(
				cursor.getColumnCount());
		columnIndexMap.put("_id", cursor.getColumnIndex("_id"));
		columnIndexMap.put("msg_serialnum",
				cursor.getColumnIndex("msg_serialnum"));
		columnIndexMap.put("chat_id", cursor.getColumnIndex("chat_id"));
		columnIndexMap.put("direction",
				cursor.getColumnIndex("direction"));
		columnIndexMap.put("sender", cursor.getColumnIndex("sender"));
		columnIndexMap.put("type", cursor.getColumnIndex("type"));
		columnIndexMap.put("status", cursor.getColumnIndex("status"));
		columnIndexMap.put("msg_time",
				cursor.getColumnIndex("msg_time"));
		columnIndexMap.put("created_time",
				cursor.getColumnIndex("created_time"));
		columnIndexMap.put("extension",
				cursor.getColumnIndex("extension"));
		columnIndexMap.put("content", cursor.getColumnIndex("content"));
		columnIndexMap.put("file_id", cursor.getColumnIndex("file_id"));
		columnIndexMap.put("file_path",
				cursor.getColumnIndex("file_path"));
		columnIndexMap.put("file_name",
				cursor.getColumnIndex("file_name"));
		columnIndexMap.put("file_size",
				cursor.getColumnIndex("file_size"));
		columnIndexMap.put("thumb_path",
				cursor.getColumnIndex("thumb_path"));
		columnIndexMap.put("duration",
				cursor.getColumnIndex("duration"));
		columnIndexMap.put("excol_1",
				cursor.getColumnIndex("excol_1"));
		columnIndexMap.put("custom_receipt",
				cursor.getColumnIndex("custom_receipt"));
		columnIndexMap.put("at_user",
				cursor.getColumnIndex("at_user"));
		columnIndexMap.put("syn_sl",
				cursor.getColumnIndex("syn_sl"));
		columnIndexMap.put("is_history",
				cursor.getColumnIndex("is_history"));
		columnIndexMap.put("excol_2",
				cursor.getColumnIndex("excol_2"));
		columnIndexMap.put("excol_3",
				cursor.getColumnIndex("excol_3"));

		return columnIndexMap;
	}

	/**
	 * Fields are written only when set. Ids and times use -1 as the unset value; file id, size,
	 * duration, sync value and image sizes must be positive; strings must be non-empty; enums must
	 * be non-null. For example, a new message with mId=-1 supplies no _id. Enums are stored by
	 * name() so that msgFromCursor can parse them back with valueOf.
	 */
	private static ContentValues buildMsgValues(RKCloudChatBaseMessage msgBase) {
		ContentValues values = new ContentValues();
		if (-1L != msgBase.mId) {
			values.put("_id", msgBase.mId);
		}
		if (!TextUtils.isEmpty(msgBase.mMsgSerialNum)) {
			values.put("msg_serialnum", msgBase.mMsgSerialNum);
		}
		if (!TextUtils.isEmpty(msgBase.mChatId)) {
			values.put("chat_id", msgBase.mChatId);
		}
		if (null != msgBase.mDirection) {
			values.put("direction", msgBase.mDirection.name());
		}
		if (!TextUtils.isEmpty(msgBase.mSender)) {
			values.put("sender", msgBase.mSender);
		}
		if (!TextUtils.isEmpty(msgBase.getType())) {
			values.put("type", msgBase.getType());
		}
		if (null != msgBase.mStatus) {
			values.put("status", msgBase.mStatus.name());
		}
		if (-1L != msgBase.mMsgTime) {
			values.put("msg_time", msgBase.mMsgTime);
		}
		if (-1L != msgBase.mCreatedTime) {
			values.put("created_time", msgBase.mCreatedTime);
		}
		if (!TextUtils.isEmpty(msgBase.mExtension)) {
			values.put("extension", msgBase.mExtension);
		}
		if (!TextUtils.isEmpty(msgBase.mContent)) {
			values.put("content", msgBase.mContent);
		}
		if (msgBase.mFileId > 0) {
			values.put("file_id", msgBase.mFileId);
		}
		if (!TextUtils.isEmpty(msgBase.mFileName)) {
			values.put("file_name", msgBase.mFileName);
		}
		if (!TextUtils.isEmpty(msgBase.mFilePath)) {
			values.put("file_path", msgBase.mFilePath);
		}
		if (!TextUtils.isEmpty(msgBase.mThumbPath)) {
			values.put("thumb_path", msgBase.mThumbPath);
		}
		if (msgBase.mFileSize > 0) {
			values.put("file_size", msgBase.mFileSize);
		}
		if (msgBase.mDuration > 0) {
			values.put("duration", msgBase.mDuration);
		}
		if (!TextUtils.isEmpty(msgBase.getmMsgSummary())) {
			values.put("excol_1", msgBase.getmMsgSummary());
		}
		if (!TextUtils.isEmpty(msgBase.getCustomReceipt())) {
			values.put("custom_receipt", msgBase.getCustomReceipt());
		}
		if (msgBase.mSyncSl > 0) {
			values.put("syn_sl", msgBase.mSyncSl);
		}
		if (msgBase instanceof TextMessage) {
			TextMessage textMsg = (TextMessage) msgBase;
			if (!TextUtils.isEmpty(textMsg.getAtUser())) {
				values.put("at_user", textMsg.getAtUser());
			}
		}
		// is_history is written only when it is 1, so any other value leaves the column default.
		if (1 == msgBase.mIsHistory) {
			values.put("is_history", 1);
		}
		// Image width and height are stored as decimal text in excol_2 and excol_3, and
		// msgFromCursor parses them back for IMAGE messages only.
		if (msgBase.mImageWidth > 0) {
			values.put("excol_2", String.valueOf(msgBase.mImageWidth));
		}
		if (msgBase.mImageHeight > 0) {
			values.put("excol_3", String.valueOf(msgBase.mImageHeight));
		}
		return values;
	}

	/**
	 * Chooses the message subclass from the type column and returns null for any other type. The
	 * list queries drop null results.
	 */
	private static RKCloudChatBaseMessage msgFromCursor(Map<String, Integer> columnIndexMap, 
			Cursor cursor) {
	    String msgType = cursor.getString(columnIndexMap.get("type"));
        RKCloudChatBaseMessage msgBase = null;
        if ("TEXT".equals(msgType)) {
            msgBase = new TextMessage();
        } else if ("IMAGE".equals(msgType)) {
            msgBase = new ImageMessage();
        } else if ("AUDIO".equals(msgType)) {
            msgBase = new AudioMessage();
        } else if ("VIDEO".equals(msgType)) {
            msgBase = new VideoMessage();
        } else if ("FILE".equals(msgType)) {
            msgBase = new FileMessage();
        } else if ("CUSTOM".equals(msgType)) {
            msgBase = new CustomMessage();
        } else if ("LOCAL_TEXT".equals(msgType)) {
            msgBase = new LocalMessage();
        } else if ("TIP".equals(msgType)) {
            msgBase = new TipMessage();
        }
        
        if (null != msgBase) {
            msgBase.mChatId = cursor.getString(columnIndexMap.get("chat_id"));
            msgBase.mMsgSerialNum = cursor.getString(columnIndexMap.get("msg_serialnum"));

            String tmpMsgDir = cursor.getString(columnIndexMap.get("direction"));
            if (!TextUtils.isEmpty(tmpMsgDir)) {
                // valueOf throws IllegalArgumentException for an unknown name, which the calling
                // query's catch logs, stopping that query's loop.
                msgBase.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.valueOf(tmpMsgDir);
            }

            String tmpMsgStatus = cursor.getString(columnIndexMap.get("status"));
            if (!TextUtils.isEmpty(tmpMsgStatus)) {
                msgBase.mStatus = RKCloudChatBaseMessage.MSG_STATUS.valueOf(tmpMsgStatus);
            }

            msgBase.mSender = cursor.getString(columnIndexMap.get("sender"));
            msgBase.mId = cursor.getLong(columnIndexMap.get("_id"));
            msgBase.mMsgTime = cursor.getLong(columnIndexMap.get("msg_time"));
            msgBase.mCreatedTime = cursor.getLong(columnIndexMap.get("created_time"));
            msgBase.mExtension = cursor.getString(columnIndexMap.get("extension"));
            msgBase.mContent = cursor.getString(columnIndexMap.get("content"));
            msgBase.mFileId = cursor.getLong(columnIndexMap.get("file_id"));
            msgBase.mFileName = cursor.getString(columnIndexMap.get("file_name"));
            msgBase.mFilePath = cursor.getString(columnIndexMap.get("file_path"));
            msgBase.mThumbPath = cursor.getString(columnIndexMap.get("thumb_path"));
            msgBase.mFileSize = cursor.getLong(columnIndexMap.get("file_size"));
            msgBase.mDuration = cursor.getInt(columnIndexMap.get("duration"));
            msgBase.mMsgSummary = cursor.getString(columnIndexMap.get("excol_1"));
            msgBase.mSyncSl = cursor.getLong(columnIndexMap.get("syn_sl"));
            msgBase.mIsHistory = cursor.getInt(columnIndexMap.get("is_history"));

            if (msgBase instanceof TextMessage) {
                ((TextMessage) msgBase).setAtUser(cursor.getString(columnIndexMap.get("at_user")));
            }
            // Image sizes are parsed only for IMAGE rows. An empty column gives 0, and non-numeric
            // text throws NumberFormatException.
            if (("IMAGE").equals(msgType)) {
                msgBase.mImageWidth = TextUtils.isEmpty(cursor.getString(columnIndexMap.get("excol_2"))) 
                        ? 0 : Integer.valueOf(cursor.getString(columnIndexMap.get("excol_2")));
                msgBase.mImageHeight = TextUtils.isEmpty(cursor.getString(columnIndexMap.get("excol_3"))) 
                        ? 0 : Integer.valueOf(cursor.getString(columnIndexMap.get("excol_3")));
            }
        }
        
        return msgBase;
	}
	
	/**
	 * Picks the pageSize newest undeleted messages by msg_time, syn_sl and _id, then reorders them
	 * by _id ascending. For example, with 50 messages and pageSize 20, the 20 newest by time come
	 * back in _id order, which differs from time order when the two disagree.
	 */
	public final List<RKCloudChatBaseMessage> queryMsgsInChat(String chatId, int pageSize) {
		if (database == null || TextUtils.isEmpty(chatId) || pageSize <= 0) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		List<RKCloudChatBaseMessage> msgList = null;
		Cursor cursor = null;
		StringBuffer sbBuffer = new StringBuffer("SELECT * FROM ");
		sbBuffer.append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("chat_id")
				.append("=? AND ")
				.append("_delete")
	            .append("=0 ")
				.append(" ORDER BY ")
				.append("msg_time")
				.append(" DESC, ")
				.append("syn_sl")
				.append(" DESC, _id DESC LIMIT ?;");
		
		String[] param = new String[] { chatId, String.valueOf(pageSize) };
		try {
			cursor = database.rawQuery(sbBuffer.toString(), param);
			if (null != cursor && cursor.getCount() > 0) {
				msgList = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());
				cursor.moveToFirst();	
				boolean isBuildCol = false;
				Map<String, Integer> columnIndexMap = null;
				while (!cursor.isAfterLast()) {				    
					if (!isBuildCol) {
						columnIndexMap = buildMsgColumnIndex(cursor);					
						isBuildCol = true;
					}
					
					RKCloudChatBaseMessage msgBase = msgFromCursor(columnIndexMap, cursor);
					
					if (null != msgBase) {
						msgList.add(msgBase);
					}
					
					cursor.moveToNext();
				}
			}      
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryMsgsInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		
		if (null != msgList) {
			if (msgList.size() > 0) {
				sortMessagesById(msgList);
			}
		} else {
			msgList = new ArrayList<RKCloudChatBaseMessage>();
		}

		return msgList;
	}
	
	public final List<RKCloudChatBaseMessage> queryMsgsSince(String chatId, long messageId) {
		if (database == null || TextUtils.isEmpty(chatId) || messageId <= 0) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}

		// The base message is fetched only for its msg_time. queryMsgById checks neither chat nor
		// delete flag.
		RKCloudChatBaseMessage originMsgObj = queryMsgById(messageId);
		if (originMsgObj == null) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}

		long msgTime = originMsgObj.getMsgTime();
		List<RKCloudChatBaseMessage> msgList = null;
		Cursor cursor = null;
		StringBuffer sbBuffer = new StringBuffer("SELECT * FROM ");
		// Returns all undeleted messages with msg_time at or after the base's, oldest first and
		// with no limit. This includes the base itself and any other message sharing its msg_time.
		// Unlike queryMsgsInChat, the list is not re-sorted by _id.
		sbBuffer.append("rkcloud_chat_msgs").append(" WHERE ").append("chat_id")
		        .append("=? AND ").append("_delete").append("=0 ").append(" AND ")
		        .append("msg_time").append(">=? ").append(" ORDER BY ")
				.append("msg_time").append(" ASC, ").append("syn_sl")
				.append(" ASC, _id ASC;");

		String[] param = new String[] { chatId, String.valueOf(msgTime) };
		try {
			cursor = database.rawQuery(sbBuffer.toString(), param);
			if (null != cursor && cursor.getCount() > 0) {
				msgList = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());
				cursor.moveToFirst();	
				boolean isBuildCol = false;
				Map<String, Integer> columnIndexMap = null;
				while (!cursor.isAfterLast()) {				    
					if (!isBuildCol) {
						columnIndexMap = buildMsgColumnIndex(cursor);					
						isBuildCol = true;
					}
					
					RKCloudChatBaseMessage msgBase = msgFromCursor(columnIndexMap, cursor);
					
					if (null != msgBase) {
						msgList.add(msgBase);
					}
					
					cursor.moveToNext();
				}
			}      
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryMsgsInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		
		if (null == msgList) {
			msgList = new ArrayList<RKCloudChatBaseMessage>();
		}

		return msgList;
	}
	/**
	 * Returns up to count undeleted messages strictly newer than the base, taking the oldest of
	 * them first, then re-sorts them by _id. Messages sharing the base's msg_time are excluded by
	 * the strict comparison.
	 */
	public final List<RKCloudChatBaseMessage> queryNewChatMsgs(String chatId, long baseId, int count) {
		if (database == null || TextUtils.isEmpty(chatId) || baseId <= 0 || count <= 0) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}

		RKCloudChatBaseMessage baseMessage = queryMsgById(baseId);
		if (null == baseMessage) {
			RKCloudLog.w(TAG, "queryNewChatMsgs " + " id = " + baseId + " not find message.");
			return new ArrayList<RKCloudChatBaseMessage>();
		}

		List<RKCloudChatBaseMessage> msgList = null;
		Cursor cursor = null;
		StringBuffer sbBuffer = new StringBuffer("SELECT * FROM ");
		sbBuffer.append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("chat_id")
				.append("=? AND ")
				.append("_delete")
	            .append("=0 ")
	            .append(" AND ")
				.append("msg_time")
				.append("> ? ")                
	            .append(" ORDER BY ")
	            .append("msg_time")
	            .append(" ASC, ")
	            .append("syn_sl")
	            .append(" ASC, _id ASC")
	            .append(" LIMIT ?;");

		String[] param = new String[] { chatId, String.valueOf(baseMessage.getMsgTime()), String.valueOf(count) };
		try {
			cursor = database.rawQuery(sbBuffer.toString(), param);
			if (null != cursor && cursor.getCount() > 0) {
				msgList = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());
				cursor.moveToFirst();	
				boolean isBuildCol = false;
				Map<String, Integer> columnIndexMap = null;
				while (!cursor.isAfterLast()) {				    
					if (!isBuildCol) {
						columnIndexMap = buildMsgColumnIndex(cursor);					
						isBuildCol = true;
					}
					
					RKCloudChatBaseMessage msgBase = msgFromCursor(columnIndexMap, cursor);
					
					if (null != msgBase) {
						msgList.add(msgBase);
					}
					
					cursor.moveToNext();
				}
			}      
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryHistoryMsgsInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		
		if (null != msgList && msgList.size() > 0) {
			sortMessagesById(msgList);
		}
		
		if (null == msgList) {
			msgList = new ArrayList<RKCloudChatBaseMessage>();
		}

		return msgList;
	}
        
	/**
	 * query Historical messages
	 * 
	 * @param chatId
	 *            chatId
	 * @param firstMsgId
	 *            the messages older than this one are queried
	 * @param count
	 *            max number of messages
	 * @return List<T>
	 */
	public final List<RKCloudChatBaseMessage> queryHistoryMsgsInChat(String chatId,
	        long firstMsgId, int count) {
		if (database == null || TextUtils.isEmpty(chatId) || firstMsgId <= 0 || count <= 0) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}

		RKCloudChatBaseMessage baseMessage = queryMsgById(firstMsgId);
		if (null == baseMessage) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}

		List<RKCloudChatBaseMessage> msgList = null;
		Cursor cursor = null;
		StringBuffer sbBuffer = new StringBuffer("SELECT * FROM ");
		sbBuffer.append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("chat_id")
				.append("=? AND ")
				.append("_delete")
	            .append("=0 ")
	            .append(" AND ")
				.append("msg_time")
				.append("<?")                
	            .append(" ORDER BY ")
	            .append("msg_time")
	            .append(" DESC, ")
	            .append("syn_sl")
	            .append(" DESC, _id DESC")
	            .append(" LIMIT ?;");

		// With descending order and LIMIT count, the nearest older messages are taken. For
		// example, a base at msg_time 500, count 2 and older messages at 100, 200 and 300 gives
		// the rows at 300 and 200, which sortMessagesById then puts in _id order.
		String[] param = new String[] { chatId, String.valueOf(baseMessage.getMsgTime()), String.valueOf(count) };
		try {
			cursor = database.rawQuery(sbBuffer.toString(), param);
			if (null != cursor && cursor.getCount() > 0) {
				msgList = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());
				cursor.moveToFirst();	
				boolean isBuildCol = false;
				Map<String, Integer> columnIndexMap = null;
				while (!cursor.isAfterLast()) {				    
					if (!isBuildCol) {
						columnIndexMap = buildMsgColumnIndex(cursor);					
						isBuildCol = true;
					}
					
					RKCloudChatBaseMessage msgBase = msgFromCursor(columnIndexMap, cursor);
					
					if (null != msgBase) {
						msgList.add(msgBase);
					}
					
					cursor.moveToNext();
				}
			}      
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryHistoryMsgsInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		
		if (null != msgList && msgList.size() > 0) {
			sortMessagesById(msgList);
		}
		
		if (null == msgList) {
			msgList = new ArrayList<RKCloudChatBaseMessage>();
		}

		return msgList;
	}
	
	  /**
	   * Sorts ascending by mId using explicit comparisons instead of subtracting two longs, which
	   * could overflow when cast to int. Collections.sort is stable, so equal ids keep their query
	   * order.
	   */
	  private void sortMessagesById(List<RKCloudChatBaseMessage> messages) {
          Collections.sort(messages, new Comparator<RKCloudChatBaseMessage>() {
              @Override
              public int compare(RKCloudChatBaseMessage lhs, RKCloudChatBaseMessage rhs) {
                  if(lhs.mId > rhs.mId) return 1;
                  else if(lhs.mId < rhs.mId) return -1;
                  else return 0;
              }

          });
      }
      
	/**
	 * 根据类型查询聊天消息
	 * 
	 * @param chatId
	 *            chatId
	 * @param msgType
	 *            message type
	 * @return List<T>
	 */
	public final List<RKCloudChatBaseMessage> queryMsgsByType(String chatId, String msgType) {
		if (database == null || TextUtils.isEmpty(chatId)
		        || TextUtils.isEmpty(msgType)) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		List<RKCloudChatBaseMessage> resultList = null;
		StringBuffer sbBuffer = new StringBuffer("SELECT * FROM ");
		sbBuffer.append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("chat_id")
		        .append("=? AND ")
		        .append("type")
		        .append("=? AND ")
		        .append("_delete")
		        .append("=?")
            	.append(" ORDER BY ")
				.append("msg_time")
				.append(" ASC, ")
				.append("syn_sl")
				.append(" ASC, _id ASC;");

		// msgType is upper-cased so that a lower-case name such as image matches the stored IMAGE.
		// The delete flag is bound as the string 0.
		String[] params = new String[] { chatId, msgType.toUpperCase(), "0" };		
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sbBuffer.toString(), params);
			if (null != cursor && cursor.getCount() > 0) {
				resultList = new ArrayList<RKCloudChatBaseMessage>(cursor.getCount());
				cursor.moveToFirst();
				boolean isBuildCol = false;
				Map<String, Integer> columnIndexMap = null;
				while (!cursor.isAfterLast()) {
					if (!isBuildCol) {
						columnIndexMap = buildMsgColumnIndex(cursor);						
						isBuildCol = true;
					}
					RKCloudChatBaseMessage msgBase = msgFromCursor(columnIndexMap, cursor);		                
	                if (null != msgBase) {
	                	resultList.add(msgBase);
	                }
					
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryAllMsgsByType -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (null == resultList) {
			resultList = new ArrayList<RKCloudChatBaseMessage>();
		}

		return resultList;
	}

	/**
	 * Fetches by _id with no _delete or chat filter, so a flagged message is still found. The
	 * paging methods use it only to read the base message's msg_time.
	 */
	private RKCloudChatBaseMessage queryMsgById(long msgId) {
		if (database == null) {
			return null;
		}

		RKCloudChatBaseMessage msgBase = null;
		Cursor cursor = null;
		String condition = String.format("%s=?", "_id");
		String[] conditionData = new String[] { String.valueOf(msgId) };

		try {
			cursor = database.query("rkcloud_chat_msgs", null, condition, conditionData, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				Map<String, Integer> columnIndexMap = buildMsgColumnIndex(cursor);
				msgBase = msgFromCursor(columnIndexMap, cursor);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryChatMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return msgBase;
	}

	public final RKCloudChatBaseMessage queryMsgBySerialNum(String serialNum) {
		if (database == null || TextUtils.isEmpty(serialNum)) {
			return null;
		}

		RKCloudChatBaseMessage msgBase = null;
		Cursor cursor = null;
		String condition = String.format("%s=?", "msg_serialnum");
		String[] conditionData = new String[] { serialNum };

		try {
			// Like queryMsgById, this ignores the delete flag. If several rows share a serial
			// number, only the first returned is converted.
			cursor = database.query("rkcloud_chat_msgs", null, condition, conditionData,
			        null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				Map<String, Integer> columnIndexMap = buildMsgColumnIndex(cursor);
				msgBase = msgFromCursor(columnIndexMap, cursor);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryChatMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return msgBase;
	}

	public final RKCloudChatBaseMessage queryMsgBySyncSl(long messageSl) {
		if (database == null || messageSl <= 0) {
			return null;
		}

		RKCloudChatBaseMessage msgBase = null;
		Cursor cursor = null;
		String condition = String.format("%s=?", "syn_sl");
                String[] conditionData = new String[] { String.valueOf(messageSl) };

		try {
			// Also ignores the delete flag. The first matching row is returned when several share
			// the same syn_sl value.
			cursor = database.query("rkcloud_chat_msgs", null, condition,
			        conditionData, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				Map<String, Integer> columnIndexMap = buildMsgColumnIndex(cursor);
				msgBase = msgFromCursor(columnIndexMap, cursor);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryChatMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return msgBase;
	}
	
	/**
	 * Obtain the messages around the message with a certain SERIALNUM
	 * 
	 * @return List<T>
	 */
	public final List<RKCloudChatBaseMessage> queryMsgsAround(String chatId, String serial, long count) {
		if (database == null || TextUtils.isEmpty(chatId) || TextUtils.isEmpty(serial) || 0 == count) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}
		
		RKCloudChatBaseMessage msgBase = queryMsgBySerialNum(serial);
		if (null == msgBase) {
			return new ArrayList<RKCloudChatBaseMessage>();
		}

		// Splits count into messages before and after the base. For example, count 5 gives
		// beforeCount 2 and afterCount 3.
		long beforeCount = count / 2;
		long afterCount = count - beforeCount;

		// The first query includes the base's own msg_time and takes beforeCount+1 rows, leaving a
		// slot for the base. msg_time is written into the SQL as a long literal, and only chatId
		// is bound.
		StringBuffer beBufferSQL = new StringBuffer("SELECT * FROM ");
		beBufferSQL.append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("msg_time")
				.append(" <= ")
				.append(msgBase.getMsgTime())
				.append(" AND ")
				.append("chat_id")
				.append(" = ? AND ")
				.append("_delete")
	            .append(" = 0")
	            .append(" ORDER BY ")
	            .append("msg_time")
	            .append(" DESC, ")
	            .append("syn_sl")
	            .append(" DESC, _id DESC ")                
	            .append(" LIMIT ")
	            .append(beforeCount + 1);
		
		StringBuffer afSqlBuffer = new StringBuffer("SELECT * FROM ");
		afSqlBuffer.append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("msg_time")
				.append(" > ")
				.append(msgBase.getMsgTime())
				.append(" AND ")
				.append("chat_id")
				.append(" = ? AND ")
				.append("_delete")
	            .append(" = 0")
	            .append(" ORDER BY ")
	            .append("msg_time")
	            .append(" ASC, ")
	            .append("syn_sl")
	            .append(" ASC, _id ASC")                
	            .append(" LIMIT ")
	            .append(afterCount);

		List<RKCloudChatBaseMessage> dataList = new ArrayList<RKCloudChatBaseMessage>();
		Cursor beCursor = null;
		Cursor afCursor = null;
		try {
			beCursor = database.rawQuery(beBufferSQL.toString(), new String[] { chatId });
			
			if (null != beCursor && beCursor.getCount() > 0) {
				beCursor.moveToFirst();	
				boolean isBuildCol = false;
				Map<String, Integer> columnIndexMap = null;
				while (!beCursor.isAfterLast()) {				    
					if (!isBuildCol) {
						columnIndexMap = buildMsgColumnIndex(beCursor);					
						isBuildCol = true;
					}
					
					RKCloudChatBaseMessage tmpBase = msgFromCursor(columnIndexMap, beCursor);
					
					if (null != tmpBase) {
						// Rows arrive newest first, and inserting each at index 0 turns them into
						// oldest-first order ahead of the later rows. When other messages share
						// the base's msg_time and sort ahead of it, they take some of these slots.
						dataList.add(0, tmpBase);
					}
					
					beCursor.moveToNext();
				}
			}
			
			// The second query continues strictly after the base's msg_time, oldest first. With
			// count 5 the result holds at most 3+3 rows.
			afCursor = database.rawQuery(afSqlBuffer.toString(), new String[] { chatId });
			if (null != afCursor && afCursor.getCount() > 0) {
				afCursor.moveToFirst();	
				boolean isBuildCol = false;
				Map<String, Integer> columnIndexMap = null;
	            while (!afCursor.isAfterLast()) {	                
					if (!isBuildCol) {
						columnIndexMap = buildMsgColumnIndex(afCursor);					
						isBuildCol = true;
					}
					
	                RKCloudChatBaseMessage tmpBase = msgFromCursor(columnIndexMap, afCursor);
					
					if (null != tmpBase) {
						dataList.add(tmpBase);
					}
					
	                afCursor.moveToNext();
	            }
	        }
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryLocalChatMsgs -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != beCursor) {
				beCursor.close();
				beCursor = null;
			}

			if (null != afCursor) {
				afCursor.close();
				afCursor = null;
			}
		}
		
		return dataList;
	}

	/**
	 * query local chat messages older than a base message, newest first
	 * 
	 * @param chatId
	 *            chatId
	 * @param msgId
	 *            id of the base message, <=0 to start from the newest message
	 * @param count
	 *            split size
	 * @return List<T>
	 */
	public final List<RKCloudChatBaseMessage> queryChatMsgs(String chatId, long msgId, int count) {
		String sql = null;
		String[] sqlParams = null;
		int topLimit = 1;
		RKCloudChatBaseMessage originMsgObj = null;
		if (msgId <= 0) {
			sql = "chat_id=? AND _delete=?";
			sqlParams = new String[] { chatId, "0" };
			topLimit = count;
		} else {
			originMsgObj = queryMsgById(msgId);
			if (null == originMsgObj) {
				return new ArrayList<RKCloudChatBaseMessage>();
			}

			// Asks for one extra row because the base message itself, sharing the msg_time bound,
			// normally comes first and is then dropped.
			sql = "chat_id=? AND msg_time<=? AND _delete=?";
			sqlParams = new String[] { chatId,
					String.valueOf(originMsgObj.getMsgTime()), "0" };
			topLimit = count + 1;
		}
		RKCloudLog.i(TAG, "queryChatMsgs where = " + sql + ",  args = "
		        + Arrays.toString(sqlParams));

		String orderValus = "msg_time" + " DESC, " + "syn_sl" + " DESC, _id DESC";
		RKCloudLog.i(TAG, "queryChatMsgs order by = " + orderValus);
		Cursor tmpCursor = database.query("rkcloud_chat_msgs", null, sql,
				sqlParams, null, null, orderValus, String.valueOf(topLimit));
		List<RKCloudChatBaseMessage> returnList = new ArrayList<RKCloudChatBaseMessage>();
		if (tmpCursor.moveToFirst()) {
			Map<String, Integer> columnIndexMap = buildMsgColumnIndex(tmpCursor);
			do {
				returnList.add(msgFromCursor(columnIndexMap, tmpCursor));
			} while (tmpCursor.moveToNext());
		}
		tmpCursor.close();

		if (returnList.size() <= 0) {
			return returnList;
		}

		if (msgId <= 0) {
			return returnList;
		}

		// 如果第一个就是消息体的话，删除
		if (returnList.get(0).mId == msgId) {
			returnList.remove(0);
			return returnList;
		}

		// The base did not come first, so other messages with the same msg_time and a higher
		// syn_sl or _id sort ahead of it. The method then finds the base's position among all
		// messages that share its msg_time.
		returnList.clear();

		// 这里会有时间相等的消息
		sqlParams = new String[] { chatId,
				String.valueOf(originMsgObj.getMsgTime()), "0" };
		tmpCursor = database.query("rkcloud_chat_msgs", null,
				"chat_id=? AND msg_time=? AND _delete=?", sqlParams, null,
				null, "msg_time" + " DESC, " + "syn_sl" + " DESC, _id DESC");
		List<RKCloudChatBaseMessage> pageList = new ArrayList<RKCloudChatBaseMessage>();
		if (tmpCursor.moveToFirst()) {
			Map<String, Integer> columnIndexMap = buildMsgColumnIndex(tmpCursor);
			do {
				pageList.add(msgFromCursor(columnIndexMap, tmpCursor));
			} while (tmpCursor.moveToNext());
		}
		tmpCursor.close();

		if (pageList.size() <= 0) {
			return returnList;
		}

		// A base that is flagged deleted is absent from pageList, so the index stays -1 and an
		// empty list is returned.
		int againQuery = -1;
		for (int i = 0, max = pageList.size(); i < max; ++i) {
			if (pageList.get(i).mId == msgId) {
				againQuery = i;
				break;
			}
		}

		if (againQuery < 0) {
			return returnList;
		}

		// If enough same-time messages follow the base, the page is taken from them alone.
		if ((pageList.size() - 1 - againQuery) >= count) {
			for (int i = 0; i < count; ++i) {
				returnList.add(pageList.get(againQuery + 1 + i));
			}

			return returnList;
		}

		// Here pageList.size()-1-againQuery is below count, so this equals the shortfall. For
		// example, a same-time group X, Y, base, Z has base at index 2; with count 3, only Z
		// follows, extCount = |4-2-1-3| = 2, and topLimit becomes 6.
		int extCount = Math.abs(pageList.size() - againQuery - 1 - count);
		sql = "chat_id=? AND msg_time<=? AND _delete=?";
		sqlParams = new String[] { chatId,
				String.valueOf(originMsgObj.getMsgTime()), "0" };
		// The first pageList.size() rows of this query are exactly the same-time group, since it
		// has the highest msg_time under the bound. The extra rows reach into older messages.
		topLimit = pageList.size() + extCount;
		tmpCursor = database.query("rkcloud_chat_msgs", null, sql, sqlParams, null, null,
		        "msg_time" + " DESC, " + "syn_sl" + " DESC, _id DESC", String.valueOf(topLimit));
		returnList.clear();
		if (tmpCursor.moveToFirst()) {
			Map<String, Integer> columnIndexMap = buildMsgColumnIndex(tmpCursor);
			boolean isBegin = false;
			do {
				RKCloudChatBaseMessage retMsgObj = msgFromCursor(columnIndexMap, tmpCursor);
				// Rows up to and including the base are skipped, and every later row is collected.
				// In the example, that gives Z plus the two older messages.
				if (retMsgObj.mId == msgId) {
					isBegin = true;
				} else if (isBegin) {
					returnList.add(retMsgObj);
				}
			} while (tmpCursor.moveToNext());
		}
		tmpCursor.close();

		return returnList;
	}

	/**
	 * 设置会话已经看过
	 * 
	 * @param chatId
	 *            the conversation id
	 * @return 1: success; -1: failure; 0: arguments illegal
	 */
	public final long updateMsgsReadedInChat(String chatId) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		long returnState = 1;
		// Only the chat's unread_count changes. Message status columns are untouched, and 1 is
		// returned even when no chat matched.
		StringBuffer sql = new StringBuffer("UPDATE ").append("rkcloud_chat")
		        .append(" SET ").append("unread_count").append("=0")
		        .append(" WHERE ").append("chat_id").append("=?;");

		try {
			database.execSQL(sql.toString(), new String[] { chatId });
		} catch (Exception e) {
			RKCloudLog.w(TAG, "updateMsgsReadedInChat -- execute db error, info=" + e.getMessage());
			returnState = -1;
		}

		return returnState;
	}
	
	/**
	 * Set the unread message count of a chat
	 * 
	 * @param chatId
	 *            the chat ID
	 * @return 1: success; -1: failure; 0: arguments illegal
	 */
	public final long updateUnReadCountInChat(String chatId, int unReadCount) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		long returnState = 1;
		// unReadCount is an int written into the statement as a literal and is stored as given,
		// with no range check.
		StringBuilder builder = new StringBuilder("UPDATE ").append("rkcloud_chat")
		                                                    .append(" SET ")
		                                                    .append("unread_count")
		                                                    .append("=").append(unReadCount)
		                                                    .append(" WHERE ")
		                                                    .append("chat_id")
		                                                    .append("=?;");

		try {
			database.execSQL(builder.toString(), new String[] { chatId });
		} catch (Exception e) {
			RKCloudLog.w(TAG, "updateUnReadCountInChat -- execute db error, info=" + e.getMessage());
			returnState = -1;
		}

		return returnState;
	}

	/**
	 * pop draft content by chatId
	 * 
	 * @param chatId
	 * @return the draft content, or null if there is none
	 */
	public final String popDraftContent(String chatId) {
		if (database == null || TextUtils.isEmpty(chatId)) {
			return null;
		}

		String draftContent = null;
		Cursor cursor = null;
		String conditionSql = String.format("%s=?", "chat_id");
		String[] conditionArgs = new String[] { chatId };

		try {
			// Reads the draft and then deletes it, so a second call returns null. If the delete
			// throws, the content already read is still returned and the row stays.
			cursor = database.query("rkcloud_chat_drafts", new String[] { "content" },
			        conditionSql, conditionArgs, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				draftContent = cursor.getString(0);

				database.delete("rkcloud_chat_drafts", conditionSql, conditionArgs);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "getDraftContent -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return draftContent;
	}

	/**
	 * save draft content by chatId
	 * 
	 * @param chatId
	 * @param content
	 * @return if success return 1,fail return -1,if due to invalid param return
	 *         0
	 */
	public final long saveDraftContent(String chatId, String content) {
		if (database == null || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		long result = 0;
		String conditionSql = String.format("%s=?", "chat_id");
		String[] conditionArgs = new String[] { chatId };

		try {
			// The old draft is always removed first. With empty content the method only clears,
			// and the result is the number of drafts deleted.
			result = database.delete("rkcloud_chat_drafts", conditionSql, conditionArgs);
		} catch (Exception e) {
			RKCloudLog.w(TAG, "saveDraftContent -- execute db error, info=" + e.getMessage());
		}

		if (!TextUtils.isEmpty(content)) {
			RKCloudChatBaseChat chatInfo = queryChatBaseInfo(chatId);
			// A draft for an unknown chat creates a SINGLE chat row with a creater and a positive
			// last_msg_createdtime, which makes it pass queryAllChats' filter.
			if (null == chatInfo) {// 如果不在会话表中，直接在会话表中插入会话
				ContentValues values = new ContentValues();
				values.put("chat_id", chatId);
				values.put("creater", RKCloud.getUserName());
				values.put("type", "SINGLE");
				values.put("created_time", System.currentTimeMillis());
				values.put("total_users_count", 2);
				values.put("last_msg_createdtime", System.currentTimeMillis());

				database.insert("rkcloud_chat", null, values);
			} else if (chatInfo.mLastMsgCreatedTime <= 0) {
				ContentValues values = new ContentValues();
				values.put("last_msg_createdtime", System.currentTimeMillis());

				String condition = String.format("%s=?", "chat_id");
				String[] conditionData = new String[] { chatId };
				database.update("rkcloud_chat", values, condition, conditionData);
			}

			ContentValues values = new ContentValues();
			values.put("chat_id", chatId);
			values.put("content", content);
			values.put("created_time", System.currentTimeMillis());

			try {
				long ret = database.insert("rkcloud_chat_drafts", null, values);
				// The result becomes the draft's row id, or -1 if the insert failed.
				result = ret;
			} catch (Exception e) {
				RKCloudLog.w(TAG, "saveDraftContent -- execute db error, info=" + e.getMessage());
				result = -1;
			}
		}

		return result;
	}

	/**
	 * query the resource files of the selected messages
	 * 
	 * @param chatId
	 *            the conversation ID
	 * @param msgSNSet
	 *            the selected serial number set
	 * @return the resource file path list
	 */
	public final List<String> queryResFilePaths(String chatId, List<String> msgSNSet) {
		if (database == null || null == msgSNSet || msgSNSet.size() == 0) {
			return new ArrayList<String>();
		}

		List<String> tmpSNList = new ArrayList<String>();
		tmpSNList.addAll(msgSNSet);
		if (tmpSNList.size() == 0) {
			return new ArrayList<String>();
		}

		List<String> returnList = null;
		Cursor cursor = null;
		StringBuffer sbBuffer = new StringBuffer("SELECT ");
		sbBuffer.append("thumb_path").append(",")
		        .append("file_path")
		        .append(" FROM ")
				.append("rkcloud_chat_msgs")
				.append(" WHERE ")
				.append("chat_id")
				.append("=?")
				.append("AND ")
				.append("_delete")
				.append("=0 ")
				.append(" AND (")
				.append("thumb_path")
				.append("!='' OR ")
				.append("file_path")
				.append("!='') AND ")
				.append("msg_serialnum").append(" IN(");

		// values[0] is the chat id, and each serial follows in list order. Two serials give
		// "IN(?,?)" with values {chatId, sn1, sn2}.
		int valueLen = tmpSNList.size() + 1;
		String[] values = new String[valueLen];
		values[0] = chatId;
		int i = 1;
		for (String sn : tmpSNList) {
			sbBuffer.append("?,");
			values[i] = sn;
			++i;
		}
		sbBuffer.deleteCharAt(sbBuffer.length() - 1);
		sbBuffer.append(");");

		try {
			cursor = database.rawQuery(sbBuffer.toString(), values);
			if (null != cursor && cursor.getCount() > 0) {
				// Capacity is twice the row count because each row can contribute a thumbnail path
				// and a file path.
				returnList = new ArrayList<String>(cursor.getCount() * 2);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String thumbPath = cursor.getString(0);
					String filePath = cursor.getString(1);
					if (!TextUtils.isEmpty(thumbPath)) {
						returnList.add(thumbPath);
					}

					if (!TextUtils.isEmpty(filePath)) {
						returnList.add(filePath);
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryResFiles -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		if (null == returnList) {
			returnList = new ArrayList<String>();
		}

		return returnList;
	}

	/**
	 * query the thumb and file paths of the messages of a chat, "-1" for all messages
	 */
	public final List<String> queryMediaPaths(String chatId) {
		if (null == database || null == chatId) {
			return new ArrayList<String>();
		}

		Cursor cursor = null;
		List<String> returnList = null;
		String[] values = null;
		String subText = null;
		// The id "-1" leaves the selection and arguments null, so every message row is read. Other
		// ids filter on chat_id and a non-empty path. Neither form checks _delete, so paths of
		// flagged messages are included too.
		if (!chatId.equals("-1")) {
			subText = " AND (";
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append("chat_id")
			        .append("=?")
			        .append(subText)
			        .append("thumb_path")
			        .append("!='' OR ")
			        .append("file_path")
			        .append("!='')");
			values = new String[1];
			values[0] = chatId;
			subText = sbBuffer.toString();
		} 
		
		try {
			cursor = database.query("rkcloud_chat_msgs", new String[] { "thumb_path", "file_path" }, subText, 
		    		 values, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				returnList = new ArrayList<String>(cursor.getCount());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String thumbPath = cursor.getString(0);
					String filePath = cursor.getString(1);
					// Null or empty paths are skipped, so a row contributes zero, one or two
					// entries.
					if (!TextUtils.isEmpty(thumbPath)) {
						returnList.add(thumbPath);
					}
					
					if (!TextUtils.isEmpty(filePath)) {
						returnList.add(filePath);
					}
					
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// errors are ignored, the paths read so far are returned
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		if (null == returnList) {
			returnList = new ArrayList<String>();
		}

		return returnList;
	}

	/**
	 * query the last message of a specific conversation
	 * 
	 * @param chatId
	 *            the conversation id
	 * @return the message entity,contains message serialNumber and messageTime
	 */
	public final RKCloudChatBaseMessage queryLastMsgInChat(String chatId) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return null;
		}

		RKCloudChatBaseMessage lastMsgBase = null;
		Cursor cursor = null;
		// Uses the same ordering as updateChatLastMsgInfo, so this returns the message that the
		// chat's last_msg_id points to after a refresh.
		StringBuffer sbBuffer = new StringBuffer("SELECT * FROM ");
		sbBuffer.append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("chat_id")
				.append("=? AND ")
				.append("_delete")
				.append("=0 ")
				.append(" ORDER BY ")
				.append("msg_time")
				.append(" DESC, ")
				.append("syn_sl")
				.append(" DESC, _id DESC LIMIT 1;");

		try {
			cursor = database.rawQuery(sbBuffer.toString(), new String[] { chatId });
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				Map<String, Integer> columnIndexMap = buildMsgColumnIndex(cursor);
				lastMsgBase = msgFromCursor(columnIndexMap, cursor);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryLastMsgInfoInChat -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return lastMsgBase;
	}

	public final long getLeastMsgIdOfUnreadMsgs(String chatId, int count) {
		if (null == database || TextUtils.isEmpty(chatId) || count <= 0) {
			return 0;
		}

		long returnLastMsgId = 0;
		Cursor cursor = null;

		// Takes the count newest undeleted received messages, newest first. The loop overwrites
		// the id on each row, so the oldest of them wins.
		StringBuffer sbBuffer = new StringBuffer("SELECT _id FROM ");
		sbBuffer.append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("chat_id")
	            .append("=? AND ")
	            .append("_delete")
	            .append("=0 ")
	            .append(" AND ")
				.append("direction")
				.append("=?")                
				.append(" ORDER BY  ")
				.append("msg_time")
				.append(" DESC, ")
				.append("syn_sl")
				.append(" DESC, _id DESC")
				.append("  LIMIT 0,?;");
		
		String[] param = new String[] { chatId, RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE.name(), String.valueOf(count) };
		try {
			cursor = database.rawQuery(sbBuffer.toString(), param);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					// For example, with count 3 and received ids 40, 38, 35 and 30 from newest to
					// oldest, the result is 35. With fewer than count received messages, the
					// oldest one is returned, and 0 means none.
					returnLastMsgId = cursor.getLong(0);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "getLeastMsgIdOfUnreadMsgs -- execute db error, info=" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return returnLastMsgId;
	}

	/**
	 * add some message and insert convinfo if exist only message info
	 * 
	 * @param chatType
	 *            the type of the conversation
	 * @param msgEntity
	 *            the added message entity
	 * @return the row id of the message, -1 on failure, 0 if arguments illegal
	 */
	public final long addChatMsg(String chatType, RKCloudChatBaseMessage msgEntity) {
		if (null == database || TextUtils.isEmpty(chatType) 
				|| null == msgEntity || TextUtils.isEmpty(msgEntity.mChatId)) {
			return 0;
		}

		// Makes sure the chat row exists before the message is stored. INSERT OR IGNORE leaves an
		// existing row untouched, and chatType is written into the statement as given.
		StringBuffer sbBuffer = new StringBuffer("INSERT OR IGNORE INTO ")
				.append("rkcloud_chat").append("(")
				.append("chat_id").append(",")
				.append("creater").append(",")
				.append("type").append(",")
				.append("created_time").append(",")
				.append("total_users_count")
				.append(") VALUES(?,?,'")
				.append(chatType)
				.append("',")
				.append(System.currentTimeMillis()).append(",")
				.append("?")
				.append(");");

    try {
        // Single chats get the user name as creater and a member count of 2. Other types get ''
        // and 0, so queryAllChats and queryAllUnReadCount skip such a row until a creater is
        // stored.
        database.execSQL(sbBuffer.toString(), new String[] { msgEntity.mChatId,
        	"SINGLE".equals(chatType) ? RKCloud.getUserName() : "", "SINGLE".equals(chatType) ? "2"
						: "0" });
	} catch (Exception e) {
		// A failure here is only logged, and the message insert still runs.
		RKCloudLog.w(TAG, "addChatMsg -- insert conv info to db error, info=" + e.getMessage());
	}
	
	ContentValues values = buildMsgValues(msgEntity);
	long result = 1;
	try {
		result = database.insert("rkcloud_chat_msgs", null, values);
	} catch (Exception e) {
		RKCloudLog.w(TAG, "addChatMsg -- execute db error, info=" + e.getMessage());
		result = -1;
	}
	
	// The chat is updated only when the message row was stored. The UPDATE also runs when the step
	// is 0.
	if (result > 0) {
		int unReadStep = 0;
		// Only received messages with status RECEIVE_RECEIVED raise the unread count, and TIP
		// messages never do. For example, a received TIP adds 0.
		if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msgEntity.mDirection
				&& RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msgEntity.mStatus
				&& !"TIP".equals(msgEntity.getType())) {
			unReadStep = 1;
		}
		
		StringBuffer unReadSql = new StringBuffer("UPDATE ")
				.append("rkcloud_chat").append(" SET ").append("unread_count")
				.append("=").append("unread_count").append("+").append(unReadStep)
				.append(" WHERE ").append("chat_id").append("=?;");
		try {
			database.execSQL(unReadSql.toString(), new String[] { msgEntity.mChatId });
		} catch (Exception e) {
			RKCloudLog.w(TAG, "addChatMsg -- update last msg info error, info=" + e.getMessage());
			// The message is already stored at this point, yet the method then reports -1.
			result = -1;
		}

		// Refreshes last_msg_id and last_msg_createdtime from the stored messages rather than from
		// msgEntity, so an older message added late does not become the chat's last message.
		updateChatLastMsgInfo(msgEntity.mChatId);
	}

	return result;
	}
	
	/**
	 * batch add some messages to every conversation
	 * 
	 * @param chatMsgMap
	 *                key is chatId,message add to specific conversation
	 * @param singleChats
	 *                ids of the single chats
	 * @param groupChats
	 *                ids of the group chats
	 * @return number of added messages
	 */
	public final long batchAddChatMsgs(
	        Map<String, List<RKCloudChatBaseMessage>> chatMsgMap, List<String> singleChats, List<String> groupChats) {
		if (null == database || chatMsgMap.size() == 0) {
			return 0;
		}

		long returnState = 0;
		// All chats and their messages share one transaction, which is always marked successful.
		// batchAddChatMsgsByChatId opens no transaction of its own and runs inside this one.
		database.beginTransaction();
		for (String chatId : chatMsgMap.keySet()) {
			String type = null;
			// The single-chat list is checked first, so an id present in both lists is treated as
			// SINGLE.
			if (singleChats.contains(chatId)) {
				type = "SINGLE";
			} else if (groupChats.contains(chatId)) {
				type = "GROUP";
			}
			
			StringBuffer sbBuffer = new StringBuffer("INSERT OR IGNORE INTO ")
			        .append("rkcloud_chat").append("(")
			        .append("chat_id").append(",")
			        .append("creater").append(",")
			        .append("type").append(",")
			        .append("created_time").append(",")
			        .append("total_users_count")
			        .append(") VALUES(?,?,'")
			        .append(type)
			        .append("',")
			        .append(System.currentTimeMillis()).append(",")
			        .append("?")
			        .append(");");

			try {
				database.execSQL(sbBuffer.toString(), new String[] { chatId,
						       "SINGLE".equals(type) ? RKCloud.getUserName() : "", 
			    				       "SINGLE".equals(type) ? "2": "0" });
	        } catch (Exception e) {
	        	RKCloudLog.w(TAG, "batchAddChatMsgs -- insert conv info to db error, info=" + e.getMessage());
	        }
			
			// The return value sums the messages actually inserted for each chat.
			long ret = batchAddChatMsgsByChatId(chatId, chatMsgMap.get(chatId));
			returnState += ret;
		}

		database.setTransactionSuccessful();
		database.endTransaction();

		return returnState;
	}
	
	/**
	 * Can be called on its own, but it does not create the chat row. For an unknown chat, the
	 * unread update then matches no row.
	 */
	public final long batchAddChatMsgsByChatId(String chatId, List<RKCloudChatBaseMessage> msgList) {
		if (null == database || null == msgList || msgList.size() == 0) {
			return 0;
		}

		long returnState = 0;
		long unReadCount = 0;
		for (RKCloudChatBaseMessage tmpMsg : msgList) {
			ContentValues values = buildMsgValues(tmpMsg);
			// Messages that fail to insert, such as duplicates, are neither counted nor unread.
			if (database.insert("rkcloud_chat_msgs", null, values) <= 0) {
				continue;
			}
			returnState += 1;

			// Unlike addChatMsg, TIP messages are not excluded from the unread count here.
			if (RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == tmpMsg.mDirection
			        && RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == tmpMsg.mStatus) {
				++unReadCount;
			}
		}

		// One UPDATE per chat adds the whole batch's count. For example, five messages with one
		// rejected insert and three received RECEIVE_RECEIVED rows return 4 and add 3 to
		// unread_count.
		if (returnState > 0) {
			StringBuffer unReadSql = new StringBuffer("UPDATE ")
					.append("rkcloud_chat").append(" SET ")
					.append("unread_count")
					.append("=").append("unread_count")
					.append("+").append(unReadCount)
					.append(" WHERE ")
					.append("chat_id")
					.append("=?;");
			try {
				database.execSQL(unReadSql.toString(),
				        new String[] { chatId });
			} catch (Exception e) {
				RKCloudLog.w(TAG, "batchAddChatMsgsByChatId--update chat info error, info=" + e.getMessage());
			}

			updateChatLastMsgInfo(chatId);
		}

		return returnState;
	}
	
	public final long updateChatMsg(String messageSn, ContentValues msgValues) {
		if (null == database || TextUtils.isEmpty(messageSn)) {
			return 0;
		}

		long result = 1;
		try {
			String condition = String.format("%s=?", "msg_serialnum");
			String[] conditionValues = new String[] { messageSn };
			// Matches on serial number alone, across all chats. The result is the number of rows
			// changed.
			result = database.update("rkcloud_chat_msgs", msgValues, condition, conditionValues);
		} catch (Exception e) {
			RKCloudLog.w(TAG, "updateChatMsg -- execute db error, info=" + e.getMessage());
			result = -1;
		}

		return result;
	}
	
	/**
	 * 更新下行文件内容
	 * @param messageSn
	 *            message serial number
	 * @param isModThumb
	 *            true to set the thumb path, false to set the file path
	 * @param msgStatus
	 *            the new status, may be null
	 * @param filePath
	 *            the new path, may be null
	 * @return number of updated rows, -1 on failure, 0 if arguments illegal
	 */
	public final long updateDownMsgContent(String messageSn, boolean isModThumb, 
	        RKCloudChatBaseMessage.MSG_STATUS msgStatus, String filePath) {
		if (null == database 
				|| TextUtils.isEmpty(messageSn) 
				|| (msgStatus == null && filePath == null)) { // status & filepath can't be all empty
			return 0;
		}

		long result = 1;
		try {
			String condition = String.format("%s=?", "msg_serialnum");
			String[] conditionValues = new String[] { messageSn };

			ContentValues values = new ContentValues();
			if (msgStatus != null) {
				values.put("status", msgStatus.name());
			}

			// An empty path is ignored. If msgStatus is also null, values stay empty;
			// SQLiteDatabase.update rejects empty values with IllegalArgumentException, so the
			// method returns -1.
			if (!TextUtils.isEmpty(filePath)) {
				if (isModThumb) {
					values.put("thumb_path", filePath);
				} else {
					values.put("file_path", filePath);
				}
			}

			result = database.update("rkcloud_chat_msgs", values, condition, conditionValues);
		} catch (Exception e) {
			RKCloudLog.w(TAG, "updateDownMsgContent -- execute db error, info=" + e.getMessage());
			result = -1;
		}

		return result;
	}
	
	/**
	 * delete all message of specific conversation
	 * 
	 * @param chatId
	 *            the special conversation id
	 * @return if <i>1</i> delete success
	 */
	public final long deleteAllMsgsInChat(String chatId) {
		if (null == database || TextUtils.isEmpty(chatId)) {
			return 0;
		}

		long returnState = 1;
		try {
			String condition = String.format("%s=?", "chat_id");
			String[] conditionValues = new String[] { chatId };

			// Flags every message in the chat. The steps below are not wrapped in a transaction.
			database.update("rkcloud_chat_msgs", buildDeleteFlagValues(), condition, conditionValues);

			// update the chat table
			ContentValues values = new ContentValues();
			// last_msg_createdtime keeps its value, so the chat stays in queryAllChats with
			// last_msg_id 0 and no last message object.
			values.put("last_msg_id", 0);
			values.put("unread_count", 0);
			// updateChatFields reports failure through its return value rather than by throwing,
			// so that failure does not change returnState.
			updateChatFields(chatId, values);
			
			// Stores 0 as the chat's key_chat_sl value in rkcloud_chat_property. An exception
			// there is caught below and yields -1.
			updateChatSyncSl(chatId, 0);
		} catch (Exception e) {
			RKCloudLog.w(TAG, "deleteAllMsgsInChat -- execute db error, info=" + e.getMessage());
			returnState = -1;
		}

		return returnState;
	}
	
	/**
	 * delete some message of specific conversation
	 * 
	 * @param chatId
	 *            the special conversation id
	 * @param serialNum
	 *            the serial number of the message to delete
	 * @return if <i>1</i> delete success
	 */
	public final long deleteChatMsg(String chatId, String serialNum) {
		if (null == database || TextUtils.isEmpty(chatId) || TextUtils.isEmpty(serialNum)) {
			return 0;
		}

		long returnState = 1;
		long lastMsgId = 0;
		String unLastMsgId = null;
		Cursor tmpCursor = null;
		// Reads the two newest undeleted rows of the chat. Row 0 is the current last message, and
		// row 1 supplies the id that becomes last_msg_id if row 0 is the one deleted.
		StringBuilder lastIdSql = new StringBuilder("SELECT _id,msg_serialnum FROM ")
				.append("rkcloud_chat_msgs").append(" WHERE ")
				.append("chat_id").append("=? AND _delete=0").append(" ORDER BY ")
				.append("msg_time").append(" DESC, ").append("syn_sl")
				.append(" DESC, _id DESC").append(" LIMIT 0,2;");
		try {
			tmpCursor = database.rawQuery(lastIdSql.toString(), new String[] { chatId });
			if (null != tmpCursor && tmpCursor.getCount() > 0) {
				tmpCursor.moveToFirst();
				int index = 0;
				while (!tmpCursor.isAfterLast()) {
					if (0 == index) {
						// The serial number of the newest row is kept to check whether the deleted
						// message was the chat's last one.
						unLastMsgId = tmpCursor.getString(1);
						tmpCursor.getLong(0);
					} else {
						tmpCursor.getString(1);
						lastMsgId = tmpCursor.getLong(0);
					}

					index += 1;
					tmpCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "deleteChatMsg -- query last msgids error, info=" + e.getMessage());
		} finally {
			if (null != tmpCursor) {
				tmpCursor.close();
				tmpCursor = null;
			}
		}

		String condition = String.format("%s=?", "msg_serialnum");
		String[] conditionValues = new String[] { serialNum };

		try {
			// 需要逻辑删除的消息
			database.update("rkcloud_chat_msgs", buildDeleteFlagValues(), condition, conditionValues);

			// 当删除的是最后一条消息时，会话最后一条消息的id改为前一条消息的id
			if (serialNum.equals(unLastMsgId)) {
				ContentValues values = new ContentValues();
				// With only one undeleted message, lastMsgId stays 0. For example, newest rows S9
				// (id 90) and S8 (id 80): deleting S9 sets last_msg_id to 80, while deleting S8
				// changes no chat field.
				values.put("last_msg_id", lastMsgId);
				// Deleting the last message also clears unread_count, while last_msg_createdtime
				// is left as it was.
				values.put("unread_count", 0);
				updateChatFields(chatId, values);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "deleteChatMsg -- execute db error, info=" + e.getMessage());
			returnState = -1;
		}

		return returnState;
	}
	
	/**
	 * delete some message of specific conversation
	 * 
	 * @param chatId
	 *            the special conversation id
	 * @param msgSerialSet
	 *            the need delete message serial number set
	 * @return if <i>1</i> delete success
	 */
	public final long deleteChatMsgs(String chatId, List<String> msgSerialSet) {
		if (null == database || TextUtils.isEmpty(chatId) || null == msgSerialSet
		        || msgSerialSet.size() == 0) {
			return 0;
		}

		List<String> tmpSerialList = new ArrayList<String>();
		tmpSerialList.addAll(msgSerialSet);
		if (tmpSerialList.size() == 0) {
			return 0;
		}
		
		// query the last message
		Cursor tmpCursor = null;
		String lastMsgSerialNum = null;
		StringBuffer sbQueryLastBuffer = new StringBuffer("SELECT ");
		// Here "last" means the newest undeleted row, in the msg_time order used elsewhere.
		sbQueryLastBuffer.append("msg_serialnum")
		        .append(" FROM ")
		        .append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("chat_id")
		        .append("=? AND _delete=0")
		        .append(" ORDER BY msg_time DESC, syn_sl DESC, _id DESC LIMIT 0,1;");
		try {
			tmpCursor = database.rawQuery(sbQueryLastBuffer.toString(), new String[] { chatId });
			if (null != tmpCursor && tmpCursor.getCount() > 0) {
				tmpCursor.moveToFirst();
				// If this query fails, lastMsgSerialNum stays null, so contains below finds no
				// match and no refresh happens.
				lastMsgSerialNum = tmpCursor.getString(0);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "deleteChatMsgs -- query last msgid error, info=" + e.getMessage());
		} finally {
			if (null != tmpCursor) {
				tmpCursor.close();
			}
		}
		
		// begin to delete
		// update the messages delete status
		long result = 1;
		StringBuffer sbBuffer = new StringBuffer("UPDATE ");
		sbBuffer
		        .append("rkcloud_chat_msgs")
		        .append(" SET _delete = 1 WHERE ")
		        .append("chat_id")
		        .append("=? AND ")
		        .append("msg_serialnum")
		        .append(" IN(");

		int len = tmpSerialList.size() + 1;
		String[] values = new String[len];
		// values[0] is the chat id and the serials follow in order, matching "chat_id=? AND
		// msg_serialnum IN(?,...)".
		values[0] = chatId;
		int i = 1;
		for (String sn : tmpSerialList) {
			sbBuffer.append("?,");
			values[i] = sn;
			++i;
		}
		sbBuffer.deleteCharAt(sbBuffer.length() - 1);
		sbBuffer.append(");");

		try {
			database.execSQL(sbBuffer.toString(), values);
			
			// 当删除的消息包含会话的最后一条消息时，更新会话状态，主要是last_msg_id与last_msg_createdtime字段
			if (tmpSerialList.contains(lastMsgSerialNum)) {// 需要更新
				// Unlike deleteChatMsg, this recomputes both last_msg_id and last_msg_createdtime
				// from the remaining messages. unread_count is not changed.
				updateChatLastMsgInfo(chatId);
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "deleteChatMsgs -- execute db error, info=" + e.getMessage());
			result = -1;
		}

		return result;
	}
	
	public final List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> queryMessagesByKeyword(String keyword) {
		if (null == database || TextUtils.isEmpty(keyword)) {
			return new ArrayList<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>>();
		}

		Cursor cursor = null;
		StringBuffer sbBuffer = new StringBuffer("SELECT * FROM ");
		sbBuffer.append("rkcloud_chat_msgs")
		        .append(" WHERE ")
		        .append("content")
				.append(" like ?")
				.append(" AND ")
				.append("_delete")
	            .append("=0")
	            .append(" ORDER BY ")
	            .append("msg_time")
	            .append(" DESC, ")
	            .append("syn_sl")
	            .append(" DESC, _id DESC");
		
		List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> resultList = new 
				ArrayList<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>>();
		HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> itemMap = new HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>();
		try {
			// The keyword is wrapped in % for a substring match. Any % or _ it contains also acts
			// as a wildcard, and SQLite's LIKE ignores case for ASCII letters by default.
			cursor = database.rawQuery(sbBuffer.toString(), new String[] { "%" + keyword + "%" });
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				boolean isBuildCol = false;
				Map<String, Integer> columnIndexMap = null;
				while (!cursor.isAfterLast()) {				    
					if (!isBuildCol) {
						columnIndexMap = buildMsgColumnIndex(cursor);					
						isBuildCol = true;
					}
					
					RKCloudChatBaseMessage msgBase = msgFromCursor(columnIndexMap, cursor);
					
					if (null != msgBase) {
						// Runs one chat query per matched message to find the message's chat.
						RKCloudChatBaseChat chatInfo = queryChatBaseInfo(msgBase.getChatId());
						// itemMap holds one chat at a time, and a new map is started whenever the
						// chat changes. The result is a list of single-entry maps, one per run of
						// same-chat matches in time order. For example, matches A1, A2, B1 and A3
						// give {A:[A1,A2]}, {B:[B1]} and {A:[A3]}.
						if (itemMap.size() != 0) {
							// 是否包含相同的会话id
							boolean isExit = false;							
							for (RKCloudChatBaseChat item : itemMap.keySet()) {
								if (item.getChatId().equals(chatInfo.getChatId())) {
									itemMap.get(item).add(msgBase);
									isExit = true;
								}
							}
							
							// 若不存在该会话，则重新创建一个chat转换实体
							if (!isExit) {
								if (itemMap.size() != 0) {
									resultList.add(itemMap);
								}
								
								itemMap = new HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>();
								itemMap.put(chatInfo, new ArrayList<RKCloudChatBaseMessage>());
								itemMap.get(chatInfo).add(msgBase);
							}
						
						// 如果大小为0，则重新创建一个chat实例
						} else {
							if (itemMap.size() != 0) {
								resultList.add(itemMap);
							}
							
							itemMap = new HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>();
							itemMap.put(chatInfo, new ArrayList<RKCloudChatBaseMessage>());
							itemMap.get(chatInfo).add(msgBase);
						}
					}
					
					cursor.moveToNext();
				}
				
				// Flushes the last run, which has no later chat change to add it.
				if (itemMap.size() != 0) {
					resultList.add(itemMap);
				}
			}
		} catch (Exception e) {
			RKCloudLog.w(TAG, "queryMessageKeyWord -- execute db error, info=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return resultList;
	}

	/**
	 * Sets value to 0 on every key_chat_sl row, which covers all chats. The database is not
	 * checked first, and the result is the number of rows changed.
	 */
	public final int resetChatSyncSl() {
		ContentValues values = new ContentValues();
		values.put("value", 0);
		String[] whereArgs = {"key_chat_sl"};
		return database.update("rkcloud_chat_property", values, "key=?", whereArgs);
	}

	/**
	 * Upsert: the chat's key_chat_sl row is updated, and only when no row changed is it inserted.
	 * The value is stored as decimal text.
	 */
	public final long updateChatSyncSl(String chatid, long synSl) {
		ContentValues values = new ContentValues();
		values.put("chatid", chatid);
		values.put("key", "key_chat_sl");
		values.put("value", String.valueOf(synSl));
		long chatsl = 0; 
		String[] whereArgs = {chatid, "key_chat_sl"};
		chatsl = database.update("rkcloud_chat_property", values, "chatid=? AND key = ?", whereArgs);
		if(chatsl < 1) {
		    chatsl = database.insert("rkcloud_chat_property", null, values);
		} 
		// The result is the updated row count (1 or more), the new row id, or -1 from a failed
		// insert.
		return chatsl;
	}
	
	/**
	 * Returns 0 when the chat has no stored value. A stored value that is not a decimal long makes
	 * Long.parseLong throw, and nothing here catches it.
	 */
	public final long getChatSyncSl(String chatid){
		String[] whereArgs = {chatid, "key_chat_sl"};
		Cursor cursor = database.query("rkcloud_chat_property", null, "chatid=? AND key = ?", whereArgs, null, null,null);
		long value = 0;
		if (cursor.moveToFirst()){
			value = Long.parseLong(cursor.getString(cursor
					.getColumnIndex("value")));
		}
		cursor.close();
		return value;
	}
	
	public final void close() {
		// Nulling both fields makes later calls hit their null checks and return defaults.
		// openDatabase can open the store again.
		if (database != null) {
			database.close();
			database = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * Closes the database if close() was not called before this object is finalized.
	 */
	@Override
    protected void finalize() throws Throwable {
	    // Releases the same resources as close. Both steps test for null first, so running after
	    // close does nothing more.
	    RKCloudLog.d(TAG, "-----------------start finalize---------------------------" );
        if(database != null) {
            database.close();
            database = null;
        }
        if(dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
	    super.finalize();
	    RKCloudLog.d(TAG, "-----------------end finalize---------------------------");
	}
}
