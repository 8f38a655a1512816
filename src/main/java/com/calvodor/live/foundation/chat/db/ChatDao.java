/*
 * Stores chat sessions, their messages, drafts, member lists and a per-chat key/value property in
 * SQLite, and maps rows to and from the RKLive chat and message objects. open must run before
 * anything else; most public methods first check for a null database and then return 0, null,
 * false or an empty collection instead of touching storage, which is also what happens after
 * close. Messages are not physically removed: deletes set _delete to 1 and the message listing
 * queries filter on _delete=0. The chat row's last_msg_id, last_msg_createdtime and unread_count
 * are kept in step by the insert and delete methods, largely through updateChatLastMsgInfo.
 * Message order is msg_time, then syn_sl, then _id throughout, and the row mappers are fed by
 * column-index maps built once per cursor and shared by every query.
 */
package com.calvodor.live.foundation.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvodor.live.foundation.chat.RKLiveCloudChatBaseChat;
import com.calvodor.live.foundation.chat.RKLiveGroupChatLive;
import com.calvodor.live.foundation.chat.RKLiveSingleChatLive;
import com.calvodor.live.foundation.chat.database.ChatDatabaseHelper;
import com.calvodor.live.foundation.chat.message.RKLiveAudioMessage;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.foundation.chat.message.RKLiveCustomMessage;
import com.calvodor.live.foundation.chat.message.RKLiveFileMessage;
import com.calvodor.live.foundation.chat.message.RKLiveImageMessage;
import com.calvodor.live.foundation.chat.message.RKLiveLocalMessage;
import com.calvodor.live.foundation.chat.message.RKLiveTextMessage;
import com.calvodor.live.foundation.chat.message.RKLiveTipMessage;
import com.calvodor.live.foundation.chat.message.RKLiveVideoMessage;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 本地数据库操作
 */
public class ChatDao {
    /**
     * Log tag passed with every warning, info and debug line written by this class.
     */
    private static final String TAG = "a";

    /**
     * Built in open from the stored context and the SDK version string; close and finalize close
     * it.
     */
    private ChatDatabaseHelper dbHelper;
    /**
     * Writable handle taken from dbHelper. It is null before open and after close, and most
     * methods read that null as "do nothing and return an empty or zero result".
     */
    private SQLiteDatabase database;
    /**
     * Kept only so that open can build the database helper later.
     */
    private Context context;

    /**
     * Only stores the context; no database is opened until open is called.
     */
    public ChatDao(Context context) {
        this.context = context;
    }

    /**
     * 打开数据库
     */
    public final void open(String rkCloudSdkVersion) {
        // Each call builds a fresh helper and handle and replaces whatever these two fields held
        // before.
        this.dbHelper = new ChatDatabaseHelper(this.context, rkCloudSdkVersion);
        // Exceptions from opening the database are not caught here, so they reach the caller;
        // dbHelper has already been replaced by then, while database keeps its earlier value.
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * 关闭数据库
     */
    public final void close() {
        // The helper is closed only if open ran; the handle field is cleared in every case, so
        // later calls take the null early return until open runs again.
        if (this.dbHelper != null) {
            this.dbHelper.close();
        }
        this.database = null;
    }

    /**
     * 清空所有会话
     */
    public final long clearAllChats() {
        // Returns 0 when the database is not open, -1 when any statement fails and 1 on success;
        // the value is a status flag, not a row count.
        if (this.database == null) {
            return 0L;
        }

        // Stays -1 unless every statement in the transaction body completes.
        long deleteCount = -1L;
        // All four statements run in one transaction, so a failure in any of them rolls back the
        // drafts, message and chat changes together.
        this.database.beginTransaction();
        try {
            // 删除所有草稿信息
            this.database.delete("rkcloud_chat_drafts", null, null);
            // 逻辑删除所有消息
            this.database.update("rkcloud_chat_msgs", createDeleteValues(), null, null);
            // 删除所有单人会话
            this.database.delete("rkcloud_chat", String.format("%s=?", "type"),
                    new String[] {"SINGLE"});

            // 更新所有群组信息
            ContentValues contentValues = new ContentValues();
            // Group rows are kept but reset: with last_msg_createdtime 0 they drop out of
            // queryAllChats and queryAllUnReadCount, which both require last_msg_createdtime>0.
            // The type!='SINGLE' filter covers groups and any other stored type.
            contentValues.put("last_msg_id", 0);
            contentValues.put("last_msg_createdtime", 0);
            contentValues.put("unread_count", 0);
            this.database.update("rkcloud_chat", contentValues,
                    String.format("%s!=?", "type"), new String[] {"SINGLE"});

            // Without this call endTransaction would roll back; it is skipped when an exception
            // jumps to the catch block.
            this.database.setTransactionSuccessful();
            deleteCount = 1L;
        } catch (Exception e) {
            // The exception is logged and swallowed; callers only see the -1 result.
            RKLiveCloudLog.w(TAG, "clearAllChatDatas -- execute error, info=" + e.getMessage());
        } finally {
            // Runs on both paths, committing when the transaction was marked successful and
            // rolling back otherwise.
            this.database.endTransaction();
        }

        return deleteCount;
    }

    /**
     * 查询指定的chat列表
     * 
     * @param chatIds 会话ID集合
     * @return 以小写会话ID为键的会话
     */
    public final Map<String, RKLiveCloudChatBaseChat> queryChatsByIds(Set<String> chatIds) {
        // A null or empty id set, or a closed database, yields a new empty map rather than null.
        if (this.database == null || chatIds == null || chatIds.size() == 0) {
            return new HashMap<String, RKLiveCloudChatBaseChat>();
        }

        // Copying into a list gives one sequence that both the placeholder loop and the ids array
        // below follow, so each ? lines up with its value.
        List<String> chatids = new ArrayList<>();
        chatids.addAll(chatIds);
        if (chatids.size() == 0) {
            return new HashMap<String, RKLiveCloudChatBaseChat>();
        }

        Map<String, RKLiveCloudChatBaseChat> resultMap = null;

        Cursor cursor = null;
        String[] ids = new String[chatids.size()];
        int n = 0;

        // Builds one IN query with a bound placeholder per id. For three ids the loop leaves "...
        // chat_id IN(?,?,?," and deleteCharAt drops the trailing comma before ");" is appended,
        // giving "IN(?,?,?);". The earlier size check guarantees at least one "?," so the removed
        // character is never the opening bracket.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM ");
        sb.append("rkcloud_chat");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append(" IN(");
        for (String id : chatids) {
            sb.append("?,");
            ids[n] = id;
            n++;
        }
        sb.deleteCharAt(sb.length() - 1).append(");");

        // Column positions are looked up once, on the first row, and reused for every later row of
        // the same cursor.
        boolean hasInitColumnIndexes = false;
        Map<String, Integer> columnIndexesMap = null;

        try {
            // Ids are passed as bound arguments, so their text never becomes part of the SQL
            // itself.
            cursor = this.database.rawQuery(sb.toString(), ids);
            if (cursor != null && cursor.getCount() > 0) {
                resultMap = new HashMap<String, RKLiveCloudChatBaseChat>(cursor.getCount());
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = chatColumnIndexes(cursor);
                    }
                    // cursorToChat returns null for a stored type other than SINGLE or GROUP; the
                    // dereference on the next line would then throw into the catch below, which
                    // ends the loop and leaves the chats gathered so far in the map.
                    RKLiveCloudChatBaseChat chat = cursorToChat(columnIndexesMap, cursor);
                    // Keys are lower-cased with Locale.US, so a stored id "AbC" is found under
                    // "abc"; two ids that differ only in case collapse into one entry and the
                    // later row wins.
                    resultMap.put(chat.mChatId.toLowerCase(Locale.US), chat);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryChatInfosByChatIds -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Never returns null: no rows, an empty cursor or an exception before the map was created
        // all give an empty map.
        return resultMap == null ? new HashMap<String, RKLiveCloudChatBaseChat>() : resultMap;
    }

    /**
     * 查找全部的会话，附带草稿或最后一条消息
     */
    public final List<RKLiveCloudChatBaseChat> queryAllChats() {
        // Returns an empty list rather than null when the database is not open.
        if (this.database == null) {
            return new ArrayList<RKLiveCloudChatBaseChat>();
        }

        List<RKLiveCloudChatBaseChat> resultList = null;
        Cursor cursor = null;
        StringBuffer sb = new StringBuffer();
        // The loop below reads by position, so the select list order is load-bearing: 0 chat_id, 1
        // type, 2 name, 3 remark, 4 total_users_count, 5 unread_count, 6 is_top, 7
        // last_msg_createdtime, 8 last_msg_id, 9 msg_serialnum, 10 b.type, 11 content, 12 status,
        // 13 direction, 14 sender, 15 extension, 16 file_name, 17 msg_time, 18 file_size, 19
        // file_path, 20 duration, 21 thumb_path, 22 at_user, 23 draftcontent, 24 draftext.
        // Inserting a column shifts every later index.
        sb.append("SELECT a.chat_id,a.type,a.name,a.remark,a.total_users_count,a.unread_count,");
        sb.append("a.is_top,a.last_msg_createdtime,a.last_msg_id,b.msg_serialnum,b.type,b.content,b.status,b.direction,");
        sb.append("b.sender,b.");
        sb.append("extension");
        sb.append(",b.");
        sb.append("file_name");
        sb.append(",b.msg_time,b.");
        sb.append("file_size");
        sb.append(",b.");
        sb.append("file_path");
        sb.append(",b.");
        sb.append("duration");
        sb.append(",b.");
        sb.append("thumb_path");
        sb.append(",b.");
        sb.append("at_user");
        // IFNULL turns a missing draft row from the outer join into '', so the TextUtils.isEmpty
        // test below treats it as "no draft".
        sb.append(",IFNULL(c.content,'') draftcontent,IFNULL(c.extension,'') draftext");
        sb.append(" FROM ");
        sb.append("rkcloud_chat");
        sb.append(" a");
        // The join matches only the message whose _id equals the chat's recorded last_msg_id;
        // being an outer join, chats with no such message still appear, with null b columns.
        sb.append(" LEFT OUTER JOIN ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" b");
        sb.append(" ON a.");
        sb.append("chat_id");
        sb.append("=b.");
        sb.append("chat_id");
        sb.append(" AND a.");
        sb.append("last_msg_id");
        sb.append("=b._id");
        // Drafts are joined by chat id alone, so a chat with more than one draft row would appear
        // once per draft.
        sb.append(" LEFT OUTER JOIN ");
        sb.append("rkcloud_chat_drafts");
        sb.append(" c");
        sb.append(" ON a.");
        sb.append("chat_id");
        sb.append("=c.");
        sb.append("chat_id");
        // last_msg_createdtime>0 hides chats that have neither a message time nor a draft time,
        // such as groups reset by clearAllChats or deleteChat. creater!='' hides rows created with
        // an empty creator, which is what addChatMsg and batchAddChatMsgs insert for non-SINGLE
        // chats.
        sb.append(" WHERE a.");
        sb.append("last_msg_createdtime");
        sb.append(">0 AND a.");
        sb.append("creater");
        // Rows are ordered by set_top_time first, highest first, then by the joined last message's
        // msg_time, then by last_msg_id and finally by the chat's creation time, each descending.
        sb.append("!='' ORDER BY a.");
        sb.append("set_top_time");
        sb.append(" DESC,b.");
        sb.append("msg_time");
        sb.append(" DESC,a.");
        sb.append("last_msg_id");
        sb.append(" DESC,a.");
        sb.append("created_time");
        sb.append(" DESC;");

        try {
            cursor = this.database.rawQuery(sb.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                resultList = new ArrayList<RKLiveCloudChatBaseChat>(cursor.getCount());
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 1 is the chat's type (a.type); index 10 further down is the message's
                    // type.
                    String chatType = cursor.getString(1);

                    RKLiveCloudChatBaseChat chat = null;
                    if ("SINGLE".equals(chatType)) {
                        chat = new RKLiveSingleChatLive();
                    } else if ("GROUP".equals(chatType)) {
                        chat = new RKLiveGroupChatLive();
                    }

                    // Rows of any other chat type are skipped and never reach the result list.
                    if (chat == null) {
                        cursor.moveToNext();
                        continue;
                    }
                    // Only the listed columns are copied; fields such as creator or sync times
                    // stay at the object's defaults in this list, unlike the objects built by
                    // cursorToChat.
                    chat.mChatId = cursor.getString(0);
                    chat.mChatName = cursor.getString(2);
                    chat.mGroupDescription = cursor.getString(3);
                    chat.mTotalUsersCount = cursor.getInt(4);
                    chat.mUnReadMsgCnt = cursor.getInt(5);
                    chat.mLastMsgCreatedTime = cursor.getLong(7);
                    chat.mIsTop = cursor.getInt(6);

                    // 设置草稿信息
                    String draftText = cursor.getString(23);
                    // draftText holds column 23 (the draft's content) and draftContent holds
                    // column 24 (the draft's extension); the text becomes mContent and the
                    // extension mExtension.
                    String draftContent = cursor.getString(24);
                    // A non-empty draft wins over the stored last message: the chat shows a
                    // synthetic outgoing text flagged mIsDraft, and mLastMsgId is not read from
                    // the row in this branch.
                    if (!TextUtils.isEmpty(draftText)) {
                        RKLiveTextMessage textMessage = new RKLiveTextMessage();
                        textMessage.mContent = draftText;
                        textMessage.mExtension = draftContent;
                        // The draft is presented as a send by the current user, still in
                        // SEND_SENDING state.
                        textMessage.mSender = RKLiveCloud.getUserName();
                        textMessage.mDirection = RKLiveCloudChatBaseMessage.MSG_DIRECTION.SEND;
                        textMessage.mStatus = RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_SENDING;
                        textMessage.mIsDraft = true;
                        chat.mLastMsgObj = textMessage;
                    }
                    // 没草稿时显示最后一条信息
                    else {
                        // 0 means the chat has no recorded last message, for example after
                        // deleteAllMsgsInChat, so no message object is attached.
                        chat.mLastMsgId = cursor.getLong(8);
                        if (chat.mLastMsgId > 0) {
                            // Column 10 is the joined message's type; a type not listed here
                            // leaves msg null and the chat without mLastMsgObj.
                            String msgType = cursor.getString(10);
                            RKLiveCloudChatBaseMessage msg = null;
                            if ("TEXT".equals(msgType)) {
                                msg = new RKLiveTextMessage();
                            } else if ("IMAGE".equals(msgType)) {
                                msg = new RKLiveImageMessage();
                            } else if ("AUDIO".equals(msgType)) {
                                msg = new RKLiveAudioMessage();
                            } else if ("VIDEO".equals(msgType)) {
                                msg = new RKLiveVideoMessage();
                            } else if ("FILE".equals(msgType)) {
                                msg = new RKLiveFileMessage();
                            } else if ("CUSTOM".equals(msgType)) {
                                msg = new RKLiveCustomMessage();
                            } else if ("LOCAL_TEXT".equals(msgType)) {
                                msg = new RKLiveLocalMessage();
                            } else if ("TIP".equals(msgType)) {
                                msg = new RKLiveTipMessage();
                            }

                            if (msg != null) {
                                msg.mId = chat.mLastMsgId;
                                msg.mChatId = cursor.getString(0);
                                msg.mMsgSerialNum = cursor.getString(9);
                                msg.mContent = cursor.getString(11);
                                // Status and direction are stored as enum names; an empty value
                                // leaves the field at its default.
                                String status = cursor.getString(12);
                                if (!TextUtils.isEmpty(status)) {
                                    // valueOf throws for a stored name that is not a constant of
                                    // the enum; that exception goes to the outer catch and ends
                                    // the whole loop, returning the chats collected so far.
                                    msg.mStatus = RKLiveCloudChatBaseMessage.MSG_STATUS.valueOf(status);
                                }
                                String direction = cursor.getString(13);
                                if (!TextUtils.isEmpty(direction)) {
                                    msg.mDirection = RKLiveCloudChatBaseMessage.MSG_DIRECTION.valueOf(direction);
                                }
                                msg.mSender = cursor.getString(14);
                                msg.mExtension = cursor.getString(15);
                                // Positions follow the select list: 16 file_name, 18 file_size, 19
                                // file_path, 20 duration, 21 thumb_path and 17 msg_time, read out
                                // of order here.
                                msg.mFileName = cursor.getString(16);
                                msg.mFileSize = cursor.getLong(18);
                                msg.mFilePath = cursor.getString(19);
                                msg.mDuration = cursor.getInt(20);
                                msg.mThumbPath = cursor.getString(21);
                                msg.mMsgTime = cursor.getLong(17);

                                // 文本消息的@指定用户
                                if (msg instanceof RKLiveTextMessage) {
                                    // Only text messages carry the at_user column (index 22) back
                                    // into the object.
                                    RKLiveTextMessage textMsg = (RKLiveTextMessage) msg;
                                    textMsg.setAtUser(cursor.getString(22));
                                }
                                chat.mLastMsgObj = msg;
                            }
                        }
                    }
                    resultList.add(chat);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryAllChats -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Never returns null; an exception part way through returns the chats added before it.
        return resultList == null ? new ArrayList<RKLiveCloudChatBaseChat>() : resultList;
    }

    /**
     * 查找指定会话的基础信息
     */
    public final RKLiveCloudChatBaseChat queryChatBaseInfo(String chatId) {
        // Returns null for a closed database, an empty id, no matching row or a type other than
        // SINGLE or GROUP.
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return null;
        }

        RKLiveCloudChatBaseChat chat = null;

        Cursor cursor = null;

        String selection = String.format("%s=?", "chat_id");
        String[] selectionArgs = new String[] {chatId};

        try {
            // A null column list selects every column, which chatColumnIndexes expects to find by
            // name.
            cursor = this.database.query("rkcloud_chat", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Only the first matching row is mapped.
                    chat = cursorToChat(chatColumnIndexes(cursor), cursor);
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryChatBaseInfo -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return chat;
    }

    /**
     * 查看群信息是否存在
     */
    public final boolean isExistGroupChat(String chatId) {
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return false;
        }

        boolean isExisted = false;

        Cursor cursor = null;

        // Both the id and the GROUP type must match, so a SINGLE chat with the same id gives
        // false.
        String selection = String.format("%s=? AND %s=?", "chat_id", "type");
        String[] selectionArgs = new String[] {chatId, "GROUP"};

        try {
            cursor = this.database.query("rkcloud_chat", null, selection, selectionArgs, null, null, null);
            // Only the row count matters; no columns are read.
            if (cursor != null && cursor.getCount() > 0) {
                isExisted = true;
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "isExistGroupChat -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExisted;
    }

    /**
     * 查找全部的群组列表
     * 
     * @param userName
     * @param mode
     *            0全部;1我创建的;2我加入的
     */
    public final List<RKLiveCloudChatBaseChat> queryAllGroupsInfo(String userName, int mode) {
        // userName is required even for mode 0, where it is not bound into the query.
        if (this.database == null || TextUtils.isEmpty(userName)) {
            return new ArrayList<RKLiveCloudChatBaseChat>();
        }

        List<RKLiveCloudChatBaseChat> resultList = null;

        Cursor cursor = null;

        // Newest created groups come first.
        String stage = String.format("%s DESC", "created_time");

        String selection = null;
        String[] selectionArgs = null;

        // 全部
        if (mode == 0) {
            // Every mode requires info_last_synctime>0, so group rows whose info was never stored
            // with a positive sync time are left out.
            selection = String.format("%s>0 AND %s=?", "info_last_synctime", "type");
            selectionArgs = new String[] {"GROUP"};
        }
        // 我创建的
        else if (1 == mode) {
            // Mode 1 keeps groups whose creater equals userName; mode 2 below keeps those whose
            // creater differs from it.
            selection = String.format("%s>0 AND %s=? AND %s=?", "info_last_synctime", "type",
                    "creater");
            selectionArgs = new String[] {"GROUP", userName};
        }
        // 我加入的
        else if (2 == mode) {
            selection = String.format("%s>0 AND %s=? AND %s!=?", "info_last_synctime", "type",
                    "creater");
            selectionArgs = new String[] {"GROUP", userName};
        }

        // For a mode other than 0, 1 or 2 the selection stays null, so the query returns every row
        // of rkcloud_chat, single chats included, newest created first.
        try {
            cursor = this.database.query("rkcloud_chat", null, selection, selectionArgs, null, null, stage);
            if (cursor != null && cursor.getCount() > 0) {
                resultList = new ArrayList<RKLiveCloudChatBaseChat>(cursor.getCount());
                cursor.moveToFirst();
                boolean hasInitColumnIndexes = false;
                Map<String, Integer> columnIndexesMap = null;
                while (!cursor.isAfterLast()) {
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = chatColumnIndexes(cursor);
                    }
                    // Every row is added as mapped; in modes 0 to 2 the type filter ensures
                    // cursorToChat builds a group object.
                    resultList.add(cursorToChat(columnIndexesMap, cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryAllGroupsInfo -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList == null ? new ArrayList<RKLiveCloudChatBaseChat>() : resultList;
    }

    /**
     * 添加单人会话
     */
    public final long addSingleChat(String chatId) {
        // Returns 0 when the database is not open or the id is empty, 1 after the statement runs
        // and -1 when it throws.
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return 0L;
        }

        long result = -1L;

        // 添加会话
        StringBuffer sb = new StringBuffer();
        // INSERT OR IGNORE makes SQLite skip a row that would break a unique or primary key
        // constraint without raising an error, so an existing chat also yields 1.
        sb.append("INSERT OR IGNORE INTO ");
        sb.append("rkcloud_chat");
        sb.append("(");
        sb.append("chat_id");
        sb.append(",");
        sb.append("creater");
        sb.append(",");
        sb.append("type");
        sb.append(",");
        sb.append("created_time");
        sb.append(",");
        sb.append("total_users_count");
        sb.append(") VALUES(?,?,?,");
        // The current time in milliseconds is written into the SQL as a literal for created_time,
        // and total_users_count is the literal 2; only id, creator and type are bound.
        sb.append(System.currentTimeMillis());
        sb.append(",2);");

        try {
            // The creator is the currently signed-in user name and the type is fixed to SINGLE.
            this.database.execSQL(sb.toString(), new String[] {chatId, RKLiveCloud.getUserName(), "SINGLE"});

            result = 1L;
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "addSingleChat -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 添加群组信息
     */
    public final long addGroupInfo(RKLiveGroupChatLive groupInfo) {
        if (this.database == null) {
            return 0L;
        }

        long result = -1L;

        try {
            // chatToValues leaves out fields still at -1 or empty, so those columns take their
            // table defaults. insert returns the new row id, or -1 when SQLite rejects the row; a
            // null groupInfo throws inside chatToValues and is caught here, also leaving -1.
            ContentValues values = chatToValues(groupInfo);
            result = this.database.insert("rkcloud_chat", null, values);
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "addGroupInfo -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 更新会话信息
     */
    public final long updateChat(RKLiveCloudChatBaseChat groupInfo) {
        if (this.database == null) {
            return 0L;
        }

        long result = -1L;

        try {
            // Fields still at -1 or empty are not written, so the stored values for them stay as
            // they were; the chat id itself is also written back.
            ContentValues values = chatToValues(groupInfo);

            String[] whereArgs = new String[] {groupInfo.mChatId};
            String whereClause = String.format("%s=?", "chat_id");

            // The result is the number of rows changed, 0 when no chat has this id, or -1 when an
            // exception was caught.
            result = this.database.update("rkcloud_chat", values, whereClause, whereArgs);
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "updateChatInfo -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 更新会话信息
     * 
     * @return 返回更新的数据行数
     */
    public final long updateChatInfo(String chatId, ContentValues values) {
        // Callers build values with the rkcloud_chat column names; the result is 0 for a closed
        // database or empty id, the changed row count otherwise, and -1 on an exception.
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return 0L;
        }

        long result = -1L;

        String[] whereArgs = new String[] {chatId};
        String whereClause = String.format("%s=?", "chat_id");

        try {
            result = this.database.update("rkcloud_chat", values, whereClause, whereArgs);
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "updateChatInfo -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * Thin wrapper over updateChatInfo, so it shares its 0, row count and -1 results.
     */
    public final long updateTotalUsersCount(String chatId, int totalUserCount) {
        ContentValues values = new ContentValues();
        values.put("total_users_count", totalUserCount);

        return updateChatInfo(chatId, values);
    }

    /**
     * Thin wrapper over updateChatInfo that rewrites only the creater column; a non-empty creator
     * is what lets an inserted group show in queryAllChats.
     */
    public final long updateChatCreater(String chatId, String creater) {
        ContentValues values = new ContentValues();
        values.put("creater", creater);

        return updateChatInfo(chatId, values);
    }

    /**
     * 更新会话的最后一条消息
     * 
     * @return 成功返回1，失败返回-1
     */
    public final long updateChatLastMsgInfo(String chatId) {
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return 0L;
        }

        long result = -1L;

        // Both subqueries pick the same row, the newest undeleted message under msg_time, syn_sl,
        // _id descending, and copy its _id and created_time. IFNULL turns "no messages left" into
        // 0 for both, which hides the chat from queryAllChats and queryAllUnReadCount.
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append("rkcloud_chat");
        sb.append(" SET ");
        sb.append("last_msg_id");
        sb.append("=IFNULL((SELECT _id FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND _delete=0 ORDER BY ");
        sb.append("msg_time DESC, syn_sl DESC, _id DESC");
        // LIMIT 0,1 means offset 0, one row.
        sb.append(" LIMIT 0,1), 0), ");
        sb.append("last_msg_createdtime");
        sb.append("=IFNULL((SELECT ");
        sb.append("created_time");
        sb.append(" FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND _delete=0 ORDER BY ");
        sb.append("msg_time DESC, syn_sl DESC, _id DESC");
        sb.append(" LIMIT 0,1), 0) ");
        sb.append("WHERE ");
        sb.append("chat_id");
        sb.append("=?;");

        try {
            // The chat id is bound three times, once for each ? in the order they appear: the two
            // subqueries and the outer WHERE.
            this.database.execSQL(sb.toString(), new String[] {chatId, chatId, chatId});

            // Returns 1 even when no chat row has this id, since execSQL reports no row count.
            result = 1L;
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "updateChatLastMsgInfo -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 删除指定会话
     * 
     * @return 成功返回1，失败返回-1
     */
    public final long deleteChat(String chatId) {
        // Returns 0 for a closed database or empty id, -1 when the transaction fails and 1 on
        // success.
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return 0L;
        }

        // The chat is read before the transaction to choose a branch; no row, or a type other than
        // SINGLE or GROUP, is handled like a single chat.
        RKLiveCloudChatBaseChat chat = queryChatBaseInfo(chatId);

        long deleteCount = -1L;

        // Drafts, messages, members and the chat row change together or not at all.
        this.database.beginTransaction();
        try {
            // 删除草稿信息
            this.database.delete("rkcloud_chat_drafts", String.format("%s=?", "chat_id"),
                    new String[] {chatId});
            // 删除消息
            this.database.update("rkcloud_chat_msgs", createDeleteValues(), String.format("%s=?", "chat_id"), new String[] {chatId});

            // 如果是单人会话，删除所有聊天对象，并删除数据
            if (chat == null || chat instanceof RKLiveSingleChatLive) {
                // 删除会话的所有聊天对象
                this.database.delete("rkcloud_chat_users", String.format("%s=?", "chat_id"),
                        new String[] {chatId});
                // 删除会话
                this.database.delete("rkcloud_chat", String.format("%s=?", "chat_id"),
                        new String[] {chatId});
            } else if (chat instanceof RKLiveGroupChatLive) {
                // A group keeps its row and members, with its counters and last-message fields
                // reset, so it leaves queryAllChats while still being listed by
                // queryAllGroupsInfo.
                ContentValues values = new ContentValues();
                values.put("last_msg_id", 0);
                values.put("last_msg_createdtime", 0);
                values.put("unread_count", 0);
                this.database.update("rkcloud_chat", values,
                        String.format("%s=? AND %s=?", "chat_id", "type"),
                        new String[] {chatId, "GROUP"});
            }

            // Marks the transaction for commit only after every statement above succeeded.
            this.database.setTransactionSuccessful();
            deleteCount = 1L;
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "deleteChat -- execute db error, info=" + e.getMessage());
        } finally {
            this.database.endTransaction();
        }

        return deleteCount;
    }

    /**
     * 删除指定会话及其草稿、消息和聊天对象
     * 
     * @return 成功返回1，失败返回-1
     */
    public final long deleteChatAndUsers(String chatId) {
        // Unlike deleteChat, this removes the chat row and its members whatever the chat type;
        // messages are still only flagged with _delete=1.
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return 0L;
        }

        long deleteCount = -1L;

        // All four changes commit or roll back together.
        this.database.beginTransaction();
        try {
            // 删除草稿信息
            this.database.delete("rkcloud_chat_drafts", String.format("%s=?", "chat_id"),
                    new String[] {chatId});
            // 删除消息
            this.database.update("rkcloud_chat_msgs", createDeleteValues(), String.format("%s=?", "chat_id"), new String[] {chatId});
            // 删除聊天对象
            this.database.delete("rkcloud_chat_users", String.format("%s=?", "chat_id"),
                    new String[] {chatId});
            // 删除会话
            this.database.delete("rkcloud_chat", String.format("%s=?", "chat_id"),
                    new String[] {chatId});

            this.database.setTransactionSuccessful();
            deleteCount = 1L;
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "deleteChat -- execute db error, info=" + e.getMessage());
        } finally {
            this.database.endTransaction();
        }

        return deleteCount;
    }

    /**
     * 查询所有未读数
     */
    public final int queryAllUnReadCount() {
        if (this.database == null) {
            return 0;
        }

        // Stays 0 when the database is not open, no row matches or the query fails.
        int unReadCount = 0;

        Cursor cursor = null;

        StringBuffer sb = new StringBuffer();
        // total() yields 0.0 rather than NULL when no row matches; getInt below truncates the
        // floating result to an int.
        sb.append("SELECT total(");
        sb.append("unread_count");
        sb.append(") FROM ");
        sb.append("rkcloud_chat");
        // Uses the same filters as queryAllChats, so the sum covers exactly the chats that list
        // shows.
        sb.append(" WHERE ");
        sb.append("last_msg_createdtime");
        sb.append(">0 AND ");
        sb.append("creater");
        sb.append("!='';");

        try {
            cursor = this.database.rawQuery(sb.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                unReadCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryAllUnReadCount --  execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return unReadCount;
    }

    /**
     * 查询指定会话的所有聊天对象
     */
    public final List<String> queryChatUsers(String chatId) {
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return new ArrayList<String>();
        }

        List<String> dataList = null;

        Cursor cursor = null;

        StringBuilder sb = new StringBuilder();
        // DISTINCT collapses duplicate member rows, and results come back sorted by account.
        sb.append("SELECT DISTINCT ");
        sb.append("user_account");
        sb.append(" FROM ");
        sb.append("rkcloud_chat_users");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? ORDER BY ");
        sb.append("user_account");
        sb.append(";");

        try {
            cursor = this.database.rawQuery(sb.toString(), new String[] {chatId});
            if (cursor != null && cursor.getCount() > 0) {
                dataList = new ArrayList<String>(cursor.getCount());
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    dataList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryChatUsers -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataList == null ? new ArrayList<String>() : dataList;
    }

    /**
     * 同步群组成员到数据库
     * 
     * @return 插入的成员数
     */
    public final synchronized long syncGroupUsers(String chatId, List<String> userAccounts) {
        // synchronized only serialises callers of this method on the same instance; the other
        // write methods do not take this lock.
        if (this.database == null || TextUtils.isEmpty(chatId) || userAccounts == null || userAccounts.size() == 0) {
            return 0L;
        }

        // The copy keeps the loop on a separate list from the one the caller passed in.
        List<String> accounts = new ArrayList<String>();
        accounts.addAll(userAccounts);
        if (accounts.size() == 0) {
            return 0L;
        }

        long result = 0L;

        // The delete and every insert share one transaction, so other connections see either the
        // old or the new member list.
        this.database.beginTransaction();
        // 删除原有的聊天对象
        try {
            String whereClause = String.format("%s=?", "chat_id");
            String[] whereArgs = new String[] {chatId};
            // Every earlier member of the chat is removed before the new list is written.
            this.database.delete("rkcloud_chat_users", whereClause, whereArgs);
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "syncGroupUsers -- deleter all users error, info=" + e.getMessage());
        }

        // 添加聊天对象
        for (String userAccount : accounts) {
            // Each insert has its own try block, so one failing account does not stop the rest.
            try {
                ContentValues values = new ContentValues();
                values.put("chat_id", chatId);
                values.put("user_account", userAccount);

                // insert returns -1 for a rejected row, so only accounts actually stored are
                // counted.
                long ir = this.database.insert("rkcloud_chat_users", null, values);
                if (ir > 0L) {
                    result++;
                }
            } catch (Exception e) {
                RKLiveCloudLog.w(TAG, "syncGroupUsers -- insert user error, info=" + e.getMessage());
            }
        }

        // The transaction is marked successful regardless of failed inserts, so whatever was
        // inserted is committed.
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return result;
    }

    /**
     * 添加群成员
     * 
     * @return 插入的成员数
     */
    public final long addGroupUsers(String chatId, List<String> userAccounts) {
        // Same flow as syncGroupUsers without the delete step: existing members stay, and the
        // result counts only rows actually inserted.
        if (this.database == null || TextUtils.isEmpty(chatId) || userAccounts == null || userAccounts.size() == 0) {
            return 0L;
        }

        List<String> accounts = new ArrayList<String>();
        accounts.addAll(userAccounts);
        if (accounts.size() == 0) {
            return 0L;
        }

        long result = 0L;

        // All inserts share one transaction, marked successful below even when some inserts fail.
        this.database.beginTransaction();
        // 添加聊天对象
        for (String userAccount : accounts) {
            try {
                ContentValues values = new ContentValues();
                values.put("chat_id", chatId);
                values.put("user_account", userAccount);

                long ir = this.database.insert("rkcloud_chat_users", null, values);
                if (ir > 0L) {
                    result++;
                }
            } catch (Exception e) {
                RKLiveCloudLog.w(TAG, "addGroupUsers -- insert user error, info=" + e.getMessage());
            }
        }

        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return result;
    }

    /**
     * 从群组删除聊天成员
     */
    public final long deleteGroupUsers(String chatId, String... userAccounts) {
        // Returns 0 when there is nothing to delete, 1 once the statement runs and -1 when it
        // throws.
        if (this.database == null || TextUtils.isEmpty(chatId) || userAccounts.length == 0) {
            return 0L;
        }

        long result = -1L;

        StringBuffer sb = new StringBuffer();
        sb.append("DELETE FROM ");
        sb.append("rkcloud_chat_users");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND ");
        sb.append("user_account");
        sb.append(" IN(");

        // Slot 0 carries the chat id and the accounts follow in order. For accounts "u1" and "u2"
        // the SQL ends "user_account IN(?,?);" and paras is {chatId, "u1", "u2"}.
        String[] paras = new String[userAccounts.length + 1];
        paras[0] = chatId;
        // 绑定所有账号
        for (int i = 0; i < userAccounts.length; i++) {
            String account = userAccounts[i];
            sb.append("?,");
            paras[i + 1] = account;
        }

        sb.deleteCharAt(sb.length() - 1).append(");");

        try {
            this.database.execSQL(sb.toString(), paras);

            // 1 is returned however many rows matched, including none.
            result = 1L;
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "deleteGroupUsers -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 查询某个会话下最新的若干条消息，按_id升序返回
     */
    public final List<RKLiveCloudChatBaseMessage> queryMsgsInChat(String chatId, int queryCount) {
        // A non-positive count, closed database or empty id gives an empty list.
        if (this.database == null || TextUtils.isEmpty(chatId) || queryCount <= 0) {
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        List<RKLiveCloudChatBaseMessage> dataList = null;

        Cursor cursor = null;
        StringBuffer sb = new StringBuffer();// 一次查询指定数量的消息

        // The newest queryCount undeleted messages are selected in descending order and re-sorted
        // by _id afterwards.
        sb.append("SELECT * FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND ");
        sb.append("_delete");
        sb.append("=0  ORDER BY ");
        sb.append("msg_time DESC, syn_sl DESC, _id DESC");
        // The limit is bound as a string and SQLite converts it to a number.
        sb.append(" LIMIT ?;");

        String[] selectionArgs = new String[2];
        selectionArgs[0] = chatId;
        selectionArgs[1] = String.valueOf(queryCount);

        try {
            cursor = this.database.rawQuery(sb.toString(), selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                dataList = new ArrayList<RKLiveCloudChatBaseMessage>(cursor.getCount());
                boolean hasInitColumnIndexes = false;
                Map<String, Integer> columnIndexesMap = null;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = messageColumnIndexes(cursor);
                    }
                    // Rows of an unknown message type map to null and are dropped, so the list can
                    // be shorter than queryCount.
                    RKLiveCloudChatBaseMessage msg = cursorToMessage(columnIndexesMap, cursor);
                    if (msg != null) {
                        dataList.add(msg);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryMsgsInChat -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (dataList != null) {
            if (dataList.size() > 0) {
                // Turns the newest-first rows into ascending _id order. For ids 1 to 10 and a
                // count of 3, the query gives 10, 9, 8 and the sorted result is 8, 9, 10.
                sortMessagesById(dataList);
            }
        } else {
            dataList = new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        return dataList;
    }

    /**
     * 查询某个消息及之后的消息记录
     */
    public final List<RKLiveCloudChatBaseMessage> queryMsgsFromMessage(String chatId, long msgid) {
        // A non-positive message id, closed database or empty chat id gives an empty list.
        if (this.database == null || TextUtils.isEmpty(chatId) || msgid <= 0L) {
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        List<RKLiveCloudChatBaseMessage> dataList = null;

        Cursor cursor = null;
        // 查找指定时间之后的所有消息记录
        StringBuffer sb = new StringBuffer();
        // The anchor is looked up by primary key alone, without a chat or _delete filter; only its
        // msg_time is used below.
        RKLiveCloudChatBaseMessage msg = queryChatMsg(msgid);

        if (null == msg) {
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        sb.append("SELECT * FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND ");
        sb.append("_delete");
        sb.append("=0  AND ");
        sb.append("msg_time");
        // >= keeps the anchor and every other message with the same msg_time, including ones that
        // sort before it; there is no row limit.
        sb.append(">=? ");
        sb.append(" ORDER BY ");
        // Results come back oldest first and are not re-sorted by _id.
        sb.append("msg_time ASC, syn_sl ASC, _id ASC");
        sb.append(";");

        String[] selectionArgs = new String[2];
        selectionArgs[0] = chatId;
        selectionArgs[1] = String.valueOf(msg.getMsgTime());

        try {
            cursor = this.database.rawQuery(sb.toString(), selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                dataList = new ArrayList<RKLiveCloudChatBaseMessage>(cursor.getCount());
                boolean hasInitColumnIndexes = false;
                Map<String, Integer> columnIndexesMap = null;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = messageColumnIndexes(cursor);
                    }
                    msg = cursorToMessage(columnIndexesMap, cursor);
                    if (msg != null) {
                        dataList.add(msg);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryMsgsInChat -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataList == null ? new ArrayList<RKLiveCloudChatBaseMessage>() : dataList;
    }

    /**
     * Returns up to count undeleted messages with msg_time strictly before the anchor's, so
     * messages sharing the anchor's time are left out; rows are picked newest first and returned
     * in ascending _id order.
     */
    public final List<RKLiveCloudChatBaseMessage> queryHistoryMsgsInChat(String chatId, long msgId, int count) {
        if (this.database == null || TextUtils.isEmpty(chatId) || msgId <= 0L || count <= 0) {
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        List<RKLiveCloudChatBaseMessage> dataList = null;

        Cursor cursor = null;
        // 查找指定时间之前的消息记录
        StringBuffer sb = new StringBuffer();
        // The anchor is read by primary key without a chat or _delete filter; a missing id gives
        // an empty list.
        RKLiveCloudChatBaseMessage msg = queryChatMsg(msgId);
        if (null == msg) {
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        sb.append("SELECT * FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND ");
        sb.append("_delete");
        sb.append("=0  AND ");
        sb.append("msg_time");
        sb.append("<? ORDER BY ");
        sb.append("msg_time DESC, syn_sl DESC, _id DESC");
        sb.append(" LIMIT ?;");

        String[] selectionArgs = new String[3];
        selectionArgs[0] = chatId;
        selectionArgs[1] = String.valueOf(msg.getMsgTime());
        // The limit is bound as a string and SQLite converts it to a number.
        selectionArgs[2] = String.valueOf(count);

        try {
            cursor = this.database.rawQuery(sb.toString(), selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                dataList = new ArrayList<RKLiveCloudChatBaseMessage>(cursor.getCount());
                boolean hasInitColumnIndexes = false;
                Map<String, Integer> columnIndexesMap = null;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = messageColumnIndexes(cursor);
                    }
                    msg = cursorToMessage(columnIndexesMap, cursor);
                    if (msg != null) {
                        dataList.add(msg);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryHistoryMsgsInChat -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (dataList != null) {
            if (dataList.size() > 0) {
                // Sorting by _id turns the newest-first rows into ascending order for display.
                sortMessagesById(dataList);
            }
        } else {
            dataList = new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        return dataList;
    }

    /**
     * 查询指定类型的所有消息
     */
    public final List<RKLiveCloudChatBaseMessage> queryAllMsgsByType(String chatId, String type) {
        // Returns every undeleted message of one type in the chat, oldest first, with no row
        // limit.
        if (this.database == null || TextUtils.isEmpty(chatId) || TextUtils.isEmpty(type)) {
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        List<RKLiveCloudChatBaseMessage> dataList = null;
        Cursor cursor = null;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND ");
        sb.append("type");
        sb.append("=? AND ");
        sb.append("_delete");
        sb.append("=? ORDER BY ");
        sb.append("msg_time ASC, syn_sl ASC, _id ASC");
        sb.append(";");

        String[] selectionArgs = new String[3];
        selectionArgs[0] = chatId;
        // The type is upper-cased with the default locale, so "image" matches the stored "IMAGE".
        selectionArgs[1] = type.toUpperCase();
        selectionArgs[2] = "0";

        try {
            cursor = this.database.rawQuery(sb.toString(), selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                dataList = new ArrayList<RKLiveCloudChatBaseMessage>(cursor.getCount());
                boolean hasInitColumnIndexes = false;
                Map<String, Integer> columnIndexesMap = null;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = messageColumnIndexes(cursor);
                    }
                    // Rows of an unknown type map to null and are skipped.
                    RKLiveCloudChatBaseMessage msg = cursorToMessage(columnIndexesMap, cursor);
                    if (msg != null) {
                        dataList.add(msg);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryAllMsgsByType -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataList == null ? new ArrayList<RKLiveCloudChatBaseMessage>() : dataList;
    }

    /**
     * 通过_id从小到大排序会话消息
     */
    private void sortMessagesById(List<RKLiveCloudChatBaseMessage> messages) {
        // Sorts in place by ascending mId. Comparing the longs directly avoids the overflow that
        // subtracting them and casting to int could cause.
        Collections.sort(messages, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                RKLiveCloudChatBaseMessage msg1 = (RKLiveCloudChatBaseMessage) lhs;
                RKLiveCloudChatBaseMessage msg2 = (RKLiveCloudChatBaseMessage) rhs;
                return msg1.mId > msg2.mId ? 1 : msg1.mId < msg2.mId ? -1 : 0;
            }
        });
    }

    /**
     * 获得所有未读信息中最小的ID
     */
    public final long getLeastMsgIdOfUnreadMsgs(String chatId, int unReadCnt) {
        // Returns 0 for a closed database, an empty id, a non-positive count or no received
        // messages.
        if (this.database == null || TextUtils.isEmpty(chatId) || unReadCnt <= 0) {
            return 0L;
        }

        long leastMsgId = 0L;
        Cursor cursor = null;

        StringBuffer sb = new StringBuffer();
        // Takes the unReadCnt newest undeleted received messages in msg_time order and keeps the
        // _id of the last row read, which is the oldest of them. For received messages with ids 5,
        // 7 and 9 (9 newest) and unReadCnt 2, the rows are 9 and 7, so 7 is returned. With fewer
        // received messages than unReadCnt, the oldest received one is returned.
        sb.append("SELECT _id FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND ");
        sb.append("_delete");
        sb.append("=0 ");
        sb.append(" AND ");
        sb.append("direction");
        sb.append("=? ORDER BY ");
        sb.append(" msg_time DESC, syn_sl DESC, _id DESC ");
        sb.append(" LIMIT 0,?;");

        String[] selectionArgs = new String[3];
        selectionArgs[0] = chatId;
        // Only direction is checked; the message status plays no part in which rows count.
        selectionArgs[1] = RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE.name();
        selectionArgs[2] = String.valueOf(unReadCnt);

        try {
            cursor = this.database.rawQuery(sb.toString(), selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    leastMsgId = cursor.getLong(0);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "getLeastMsgIdOfUnreadMsgs -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return leastMsgId;
    }

    /**
     * 根据消息主键查询消息
     */
    private RKLiveCloudChatBaseMessage queryChatMsg(long msgId) {
        // Looks a message up by primary key in any chat, deleted messages included.
        if (this.database == null) {
            return null;
        }

        RKLiveCloudChatBaseMessage chatMsg = null;

        Cursor cursor = null;

        String selection = String.format("%s=?", "_id");
        String[] selectionArgs = new String[] {String.valueOf(msgId)};

        try {
            cursor = this.database.query("rkcloud_chat_msgs", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Only the first row is mapped; an unknown type gives null.
                    chatMsg = cursorToMessage(messageColumnIndexes(cursor), cursor);
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryChatMsg -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return chatMsg;
    }

    /**
     * 根据消息流水号从库中查询消息
     */
    public final RKLiveCloudChatBaseMessage queryChatMsgBySerialNum(String msgSerialNum) {
        // Matches on the serial number in any chat without a _delete filter, so flagged-deleted
        // messages are returned too.
        if (this.database == null || TextUtils.isEmpty(msgSerialNum)) {
            return null;
        }

        RKLiveCloudChatBaseMessage chatMsg = null;

        Cursor cursor = null;

        String selection = String.format("%s=?", "msg_serialnum");
        String[] selectionArgs = new String[] {msgSerialNum};

        try {
            cursor = this.database.query("rkcloud_chat_msgs", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    chatMsg = cursorToMessage(messageColumnIndexes(cursor), cursor);
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryChatMsg -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return chatMsg;
    }
    
    /**
     * 根据同步序号从库中查询消息
     */
    public final RKLiveCloudChatBaseMessage queryChatMsgBySynSl(long sl) {
        // Finds a message by its syn_sl value in any chat, deleted ones included; values of 0 or
        // less return null.
        if (this.database == null || sl <= 0) {
            return null;
        }

        RKLiveCloudChatBaseMessage chatMsg = null;

        Cursor cursor = null;

        String selection = String.format("%s=?", "syn_sl");
        String[] selectionArgs = new String[] { String.valueOf(sl) };

        try {
            cursor = this.database.query("rkcloud_chat_msgs", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    chatMsg = cursorToMessage(messageColumnIndexes(cursor), cursor);
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryChatMsg -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return chatMsg;
    }

    /**
     * 查找本地存储的所有资源文件的路径
     * 
     * @param chatId 会话ID，为"-1"时查询全部消息
     */
    public final List<String> queryResFilePaths(String chatId) {
        // Only a null id is rejected here; an empty id is passed on and matches chats with an
        // empty id.
        if (this.database == null || chatId == null) {
            return new ArrayList<String>();
        }

        List<String> pathList = null;

        Cursor cursor = null;

        // Each row gives zero, one or two paths, in thumbnail-then-file order.
        String[] columns = {"thumb_path", "file_path"};

        String selection = null;
        String[] selectionArgs = null;
        // For "-1" there is no WHERE clause at all, so every message row is read, including
        // deleted rows and rows without paths; empty paths are then skipped in the loop. For a
        // real id the _delete flag is not checked either.
        if (!chatId.equals("-1")) {
            selection = String.format("%s=? AND (%s!='' OR %s!='')", "chat_id", "thumb_path",
                    "file_path");
            selectionArgs = new String[] {chatId};
        }

        try {
            cursor = this.database.query("rkcloud_chat_msgs", columns, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                pathList = new ArrayList<String>(cursor.getCount());
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String thumb = cursor.getString(0);
                    String resPath = cursor.getString(1);

                    if (!TextUtils.isEmpty(thumb)) {
                        pathList.add(thumb);
                    }

                    if (!TextUtils.isEmpty(resPath)) {
                        pathList.add(resPath);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // 查询失败时返回已取到的路径
        } finally {
            // The catch above logs nothing; paths already added are still returned.
            if (cursor != null) {
                cursor.close();
            }
        }

        return pathList == null ? new ArrayList<String>() : pathList;
    }

    /**
     * 根据消息流水号查找本地存储的所有资源文件的路径
     */
    public final List<String> queryResFilesBySerials(String chatId, List<String> sendIds) {
        // Unlike queryResFilePaths, this only looks at undeleted messages whose serial number is
        // in the given list.
        if (this.database == null || sendIds == null || sendIds.size() == 0) {
            return new ArrayList<String>();
        }

        List<String> sendId = new ArrayList<String>();
        sendId.addAll(sendIds);
        if (sendId.size() == 0) {
            return new ArrayList<String>();
        }

        List<String> pathList = null;
        Cursor cursor = null;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("thumb_path");
        sb.append(",");
        sb.append("file_path");
        sb.append(" FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=?");
        sb.append("AND ");
        sb.append("_delete");
        sb.append("=0  AND (");
        sb.append("thumb_path");
        sb.append("!='' OR ");
        sb.append("file_path");
        sb.append("!='') AND ");
        sb.append("msg_serialnum");
        sb.append(" IN(");

        // Slot 0 is the chat id and the serial numbers follow in list order, matching "chat_id=?"
        // and then each ? inside IN(...).
        String[] selectionArgs = new String[sendId.size() + 1];
        selectionArgs[0] = chatId;
        int i = 1;
        for (String sndId : sendId) {
            sb.append("?,");
            selectionArgs[i++] = sndId;
        }
        sb.deleteCharAt(sb.length() - 1).append(");");

        try {
            cursor = this.database.rawQuery(sb.toString(), selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                // Sized for the worst case of two paths per row.
                pathList = new ArrayList<String>(cursor.getCount() * 2);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String thumb = cursor.getString(0);
                    String filePath = cursor.getString(1);

                    if (!TextUtils.isEmpty(thumb)) {
                        pathList.add(thumb);
                    }

                    if (!TextUtils.isEmpty(filePath)) {
                        pathList.add(filePath);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryResFiles -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pathList == null ? new ArrayList<String>() : pathList;
    }

    /**
     * 查询会话最后一条消息
     */
    public final RKLiveCloudChatBaseMessage queryLastMsgInChat(String chatId) {
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return null;
        }

        RKLiveCloudChatBaseMessage msg = null;

        Cursor cursor = null;

        StringBuffer sb = new StringBuffer();
        // Uses the same ordering as updateChatLastMsgInfo, so it returns the message that
        // last_msg_id points at, provided both ran on the same data.
        sb.append("SELECT * FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND ");
        sb.append("_delete");
        sb.append("=0  ORDER BY ");
        sb.append("msg_time DESC, syn_sl DESC, _id DESC");
        sb.append(" LIMIT 1;");

        try {
            cursor = this.database.rawQuery(sb.toString(), new String[] {chatId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                msg = cursorToMessage(messageColumnIndexes(cursor), cursor);
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryLastMsgInfoInChat -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return msg;
    }

    /**
     * 插入聊天消息
     * 
     * @param chatId
     *            会话类型（SINGLE 或 GROUP）
     * @param chatMsg
     *            消息对象
     * @return 插入的行ID，消息已存在或失败时返回-1
     */
    public final long addChatMsg(String chatId, RKLiveCloudChatBaseMessage chatMsg) {
        // The chatId parameter holds the chat type ("SINGLE" or something else) and the chat id
        // comes from chatMsg.mChatId. Returns 0 for bad input, -1 when the serial number already
        // exists or a step fails, otherwise the new row id.
        if (this.database == null || TextUtils.isEmpty(chatId) || chatMsg == null || TextUtils.isEmpty(chatMsg.mChatId)) {
            return 0L;
        }

        // 添加会话到数据库
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT OR IGNORE INTO ");
        sb.append("rkcloud_chat");
        sb.append("(");
        sb.append("chat_id");
        sb.append(",");
        sb.append("creater");
        sb.append(",");
        sb.append("type");
        sb.append(",");
        sb.append("created_time");
        sb.append(",");
        sb.append("total_users_count");
        sb.append(") VALUES(?,?,?,");
        sb.append(System.currentTimeMillis());
        sb.append(",?);");
        try {
            // Creates the chat row if it is missing: for SINGLE the creator is the current user
            // and total_users_count is 2; otherwise the creator is '' and the count 0, which keeps
            // the chat out of queryAllChats until a creator is stored.
            this.database.execSQL(sb.toString(), new String[] {chatMsg.mChatId, "SINGLE".equals(chatId) ? RKLiveCloud.getUserName() : "",
                    chatId, "SINGLE".equals(chatId) ? "2" : "0"});
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "addChatMsg -- insert conv info to db error, info=" + e.getMessage());
        }
        // The duplicate check matches the serial number across all chats, deleted rows included,
        // so a message re-received after deletion stays deleted and -1 is returned.
        String table = "rkcloud_chat_msgs";
        String[] columns = null;
        String selection = "msg_serialnum" + "=?";
        String[] selectionArgs = new String[] {chatMsg.mMsgSerialNum};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        // This query is outside any try block, so an exception here reaches the caller.
        Cursor cursor = this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        boolean isContain = cursor.moveToFirst();
        cursor.close();

        // The duplicate check and the insert below are not in one transaction.
        if (isContain) {
            RKLiveCloudLog.w(TAG, "msg was exist, so ignore...");
            return -1L;
        }

        ContentValues values = messageToValues(chatMsg);
        long ir = -1;
        try {
            // insert returns -1 when SQLite rejects the row, and that -1 is what the caller
            // receives.
            ir = this.database.insert("rkcloud_chat_msgs", null, values);
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "addChatMsg -- insert error ignore.");
        }

        // The chat counters change only when a message row was actually inserted.
        if (ir > 0L) {
            // 更新会话表
            sb = new StringBuffer();
            sb.append("UPDATE ");
            sb.append("rkcloud_chat");
            sb.append(" SET ");
            sb.append("unread_count");
            sb.append("=");
            sb.append("unread_count");
            // The added amount is a literal 1 or 0 in the SQL. A received message whose status is
            // anything other than RECEIVE_RECEIVED adds 0 as well.
            sb.append("+");
            //tip 或者是自己的发送 都不要变为未读
            sb.append((RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == chatMsg.mDirection
                    && RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == chatMsg.mStatus
                    && !"TIP".equals(chatMsg.getType())) ? 1 : 0);
            sb.append(" WHERE ");
            sb.append("chat_id");
            sb.append("=?;");

            try {
                this.database.execSQL(sb.toString(), new String[] {chatMsg.mChatId});
            } catch (Exception e) {
                RKLiveCloudLog.w(TAG, "addChatMsg -- update last msg info error, info=" + e.getMessage());
                // A failed counter update makes the method report -1 even though the message row
                // is already stored.
                ir = -1;
            }
            // The last message is recomputed whatever the counter update did.
            updateChatLastMsgInfo(chatMsg.mChatId);
        }

        return ir;
    }

    /**
     * 批量添加聊天消息
     * 
     * @param chatMsgs
     *            以会话ID为键的消息列表
     * @param singleChatIds
     *            单人会话ID
     * @param groupChatIds
     *            群组会话ID
     * @return 添加的消息数
     */
    public final long batchAddChatMsgs(Map<String, List<RKLiveCloudChatBaseMessage>> chatMsgs, List<String> singleChatIds, List<String> groupChatIds) {
        // Inserts each chat's row and messages in one transaction for the whole map and returns
        // the total number of messages inserted.
        if (this.database == null || chatMsgs.size() == 0) {
            return 0L;
        }
        
        long result = 0L;

        this.database.beginTransaction();
        for (String chatId : chatMsgs.keySet()) {
            // The type comes from which list contains the id; it is written into the SQL as a
            // quoted literal, not bound.
            String type = null;
            if (singleChatIds.contains(chatId)) {
                type = "SINGLE";
            } else if (groupChatIds.contains(chatId)) {
                type = "GROUP";
            }
            // 添加会话到数据库
            StringBuffer sb = new StringBuffer();
            sb.append("INSERT OR IGNORE INTO ");
            sb.append("rkcloud_chat");
            sb.append("(");
            sb.append("chat_id");
            sb.append(",");
            sb.append("creater");
            sb.append(",");
            sb.append("type");
            sb.append(",");
            sb.append("created_time");
            sb.append(",");
            sb.append("total_users_count");
            sb.append(") VALUES(?,?,'");
            sb.append(type);
            sb.append("',");
            sb.append(System.currentTimeMillis());
            sb.append(",?);");
            try {
                // Bound values follow the placeholders: chat id, creator (current user only for
                // SINGLE) and total_users_count ("2" for SINGLE, else "0").
                this.database.execSQL(sb.toString(), new String[] { chatId, "SINGLE".equals(type) ? RKLiveCloud.getUserName() : "",
                        "SINGLE".equals(type) ? "2" : "0" });
            } catch (Exception e) {
                RKLiveCloudLog.w(TAG, "batchAddChatMsgs -- insert conv info to db error, info=" + e.getMessage());
            }
            // Messages go through batchAddChatMsgsByChatId, which updates unread_count and the
            // last-message fields for this chat inside the same transaction.
            long ir = batchAddChatMsgsByChatId(chatId, chatMsgs.get(chatId));
            result += ir;
        }
        // The transaction is marked successful unconditionally, so everything that did get written
        // is committed.
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return result;
    }

    /**
     * 批量添加某个会话的聊天消息
     * 
     * @param chatId
     *            会话ID
     * @param msgs
     *            消息对象
     * @return 添加的消息数
     */
    public final long batchAddChatMsgsByChatId(String chatId, List<RKLiveCloudChatBaseMessage> msgs) {
        // Runs inside the caller's transaction when called from batchAddChatMsgs, and on its own
        // otherwise.
        if (this.database == null || msgs == null || msgs.size() == 0) {
            return 0L;
        }

        long result = 0L;
        // Counts inserted messages that are RECEIVE with status RECEIVE_RECEIVED. For 3 inserted
        // messages of which 2 are such received messages, unread_count grows by 2.
        long sumUnreadSl = 0L;
        for (RKLiveCloudChatBaseMessage msg : msgs) {
            // Messages that fail to insert, such as duplicates, are neither counted nor unread.
            if (this.database.insert("rkcloud_chat_msgs", null, messageToValues(msg)) <= 0) {
                // The row was not stored, so it adds nothing to either count.
                continue;
            }
            result++;
            sumUnreadSl += RKLiveCloudChatBaseMessage.MSG_DIRECTION.RECEIVE == msg.mDirection
                    && RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED == msg.mStatus ? 1 : 0;
        }
        // Nothing is updated when no message was stored.
        if (result > 0) {
            // 更新会话表
            StringBuffer sb = new StringBuffer();
            sb.append("UPDATE ");
            sb.append("rkcloud_chat");
            sb.append(" SET ");
            sb.append("unread_count");
            sb.append("=");
            sb.append("unread_count");
            sb.append("+");
            sb.append(sumUnreadSl);
            sb.append(" WHERE ");
            sb.append("chat_id");
            sb.append("=?;");
            try {
                this.database.execSQL(sb.toString(), new String[] { chatId });
            } catch (Exception e) {
                RKLiveCloudLog.w(TAG, "batchAddChatMsgsByChatId--update chat info error, info=" + e.getMessage());
            }
            // The last message is recomputed once, after all inserts, rather than per message.
            updateChatLastMsgInfo(chatId);
        }
        return result;
    }

    /**
     * 更新聊天消息
     * 
     * @param msgSerialNum
     *            会话消息流水号
     * @param values
     *            更新内容
     * @return 返回更新的数据行数
     */
    public final long updateChatMsg(String msgSerialNum, ContentValues values) {
        // Returns 0 for a closed database or empty serial number, the changed row count otherwise,
        // and -1 on an exception.
        if (this.database == null || TextUtils.isEmpty(msgSerialNum)) {
            return 0L;
        }

        long result = -1L;

        String[] whereArgs = new String[] {msgSerialNum};
        String whereClause = String.format("%s=?", "msg_serialnum");

        try {
            result = this.database.update("rkcloud_chat_msgs", values, whereClause, whereArgs);
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "updateChatMsg -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 更新资源文件下载内容
     * 
     * @param msgSerialNum
     *            会话消息流水号
     * @param isThumb
     *            是否是缩略图
     * @param status
     *            消息状态
     * @param fullPath
     *            全路径
     * @return 返回更新的数据行数
     */
    public final long updateDownMsgContent(String msgSerialNum, boolean isThumb, RKLiveCloudChatBaseMessage.MSG_STATUS status, String fullPath) {
        // Returns 0 when there is neither a status nor a path to write.
        if (this.database == null || TextUtils.isEmpty(msgSerialNum) || (status == null && fullPath == null)) {
            return 0L;
        }

        long result = -1L;

        String whereClause = String.format("%s=?", "msg_serialnum");
        String[] whereArgs = new String[] {msgSerialNum};

        ContentValues values = new ContentValues();
        if (status != null) {
            values.put("status", status.name());
        }

        // isThumb chooses whether the path goes to thumb_path or file_path; an empty path writes
        // neither.
        if (!TextUtils.isEmpty(fullPath)) {
            if (isThumb) {
                values.put("thumb_path", fullPath);
            } else {
                values.put("file_path", fullPath);
            }
        }

        try {
            result = this.database.update("rkcloud_chat_msgs", values, whereClause, whereArgs);
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "updateDownMsgContent -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 标记消息已读
     * 
     * @param chatId
     *            会话ID
     * @return 成功返回1，失败返回-1
     */
    public final long updateMsgsReadedInChat(String chatId) {
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return 0L;
        }

        long result = -1L;

        // Only the chat's counter is cleared; message statuses are not changed.
        StringBuffer sb = new StringBuffer();
        sb.append("UPDATE ");
        sb.append("rkcloud_chat");
        sb.append(" SET ");
        sb.append("unread_count");
        sb.append("=0 WHERE ");
        sb.append("chat_id");
        sb.append("=?;");

        try {
            this.database.execSQL(sb.toString(), new String[] {chatId});

            // 1 is returned even when no chat row has this id.
            result = 1L;
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "updateMsgsReadedInChat -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 更改会话未读数量
     * 
     * @param chatId
     *            会话ID
     * @param count
     *            未读数量
     */
    public final long updateUnReadCountInChat(String chatId, int count) {
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return 0L;
        }

        long result = -1L;

        // count is written into the SQL as a literal; no range check is applied.
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append("rkcloud_chat");
        sb.append(" SET ");
        sb.append("unread_count");
        sb.append("=");
        sb.append(count);
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=?;");

        try {
            this.database.execSQL(sb.toString(), new String[] {chatId});
            result = 1L;
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "updateUnReadCountInChat -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 删除会话所有消息
     * 
     * @param chatId
     *            会话ID
     * @return 成功返回1，失败返回-1
     */
    public final long deleteAllMsgsInChat(String chatId) {
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return 0L;
        }

        long result = -1L;

        // The whole method runs without a transaction, so each step commits on its own.
        try {
            // 逻辑删除消息
            this.database.update("rkcloud_chat_msgs", createDeleteValues(), String.format("%s=?", "chat_id"), new String[] {chatId});

            // 更新会话表
            ContentValues contentValues = new ContentValues();
            // last_msg_createdtime is left unchanged, so the chat keeps its place in queryAllChats
            // but shows no last message because last_msg_id is 0.
            contentValues.put("last_msg_id", 0);
            contentValues.put("unread_count", 0);
            // updateChatInfo catches its own errors, and its result is not checked here.
            updateChatInfo(chatId, contentValues);

            result = 1L;
            // Resets the chat's stored key_chat_sl property to 0; result is already 1, so an
            // exception here is logged but 1 is still returned.
            updateChatSl(chatId, 0L);
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "deleteAllMsgsInChat -- execute db error, info=" + e.getMessage());
        }
        return result;
    }

    /**
     * 删除指定消息
     * 
     * @param chatId
     *            会话ID
     * @param msgSeriNum
     *            消息流水号
     */
    public final long deleteChatMsg(String chatId, String msgSeriNum) {
        if (this.database == null || TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgSeriNum)) {
            return 0L;
        }

        long result = -1L;

        Cursor cursor = null;
        long lastMsgId = 0;
        String lastMsgSeriNum = null; // 删除掉的是最后一条消息的话，重置最后一条消息
        // Reads the two newest undeleted messages: the first's serial number and the second's _id.
        // For newest A (_id 12) and next B (_id 9), deleting A sets last_msg_id to 9; with a
        // single message lastMsgId stays 0.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("_id");
        sb.append(",");
        sb.append("msg_serialnum");
        sb.append(" FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND _delete=0 ORDER BY ");
        sb.append("msg_time DESC, syn_sl DESC, _id DESC");
        sb.append(" LIMIT 0,2;");

        try {
            // A failure here is logged and lastMsgSeriNum stays null, so the chat row is not
            // touched later.
            cursor = this.database.rawQuery(sb.toString(), new String[] {chatId});
            if (cursor != null && cursor.getCount() > 0) {
                int index = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (index == 0) {
                        // 当前最后一条消息
                        lastMsgSeriNum = cursor.getString(1);
                    } else {
                        // 倒数第二条消息，删除最后一条后成为新的最后一条
                        lastMsgId = cursor.getLong(0);
                    }
                    index++;
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "deleteChatMsg -- query last msgids error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // 逻辑删除消息
            this.database.update("rkcloud_chat_msgs", createDeleteValues(), String.format("%s=?", "msg_serialnum"),
                    new String[] {msgSeriNum});

            // Deleting any message other than the newest leaves the chat row unchanged;
            // lastMsgSeriNum is null when the chat had no undeleted messages, so this is false.
            if (msgSeriNum.equals(lastMsgSeriNum)) {
                // 更新会话表
                ContentValues contentValues = new ContentValues();
                // Only last_msg_id and unread_count change; last_msg_createdtime keeps the deleted
                // message's time.
                contentValues.put("last_msg_id", lastMsgId);
                contentValues.put("unread_count", 0);
                updateChatInfo(chatId, contentValues);
            }

            result = 1L;
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "deleteChatMsg -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 删除指定的多条消息
     * 
     * @param chatId
     *            会话ID
     * @param msgSeriNums
     *            消息流水号
     */
    public final long deleteChatMsgs(String chatId, List<String> msgSeriNums) {
        if (this.database == null || TextUtils.isEmpty(chatId) || msgSeriNums == null || msgSeriNums.size() == 0) {
            return 0L;
        }

        // The copy is what the IN list and its arguments are built from below.
        List<String> msgSerNums = new ArrayList<String>();
        msgSerNums.addAll(msgSeriNums);
        if (msgSerNums.size() == 0) {
            return 0;
        }

        long result = -1L;

        Cursor cursor = null;
        String lastMsgSeriNum = null; // 删除掉的是最后一条消息的话，重置最后一条消息

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("msg_serialnum");
        sb.append(" FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND _delete=0 ORDER BY ");
        // Here the newest undeleted message is chosen in the msg_time order used elsewhere. The
        // last-message info is recomputed only when that message is among those deleted.
        sb.append("msg_time DESC, syn_sl DESC, _id DESC");
        sb.append(" LIMIT 0,1;");

        try {
            cursor = this.database.rawQuery(sb.toString(), new String[] {chatId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastMsgSeriNum = cursor.getString(0);
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "deleteChatMsgs -- query last msgid error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // For serial numbers s1 and s2 the statement ends "msg_serialnum IN(?,?);" and paras is
        // {chatId, s1, s2}; the chat id filter keeps other chats' rows untouched.
        StringBuffer sb2 = new StringBuffer();
        sb2.append("UPDATE ");
        sb2.append("rkcloud_chat_msgs");
        sb2.append(" SET ");
        sb2.append("_delete");
        sb2.append(" = 1 WHERE ");
        sb2.append("chat_id");
        sb2.append("=? AND ");
        sb2.append("msg_serialnum");
        sb2.append(" IN(");

        String[] paras = new String[msgSerNums.size() + 1];
        paras[0] = chatId;
        int i = 1;
        for (String msgSerNum : msgSerNums) {
            sb2.append("?,");
            paras[i++] = msgSerNum;
        }

        sb2.deleteCharAt(sb2.length() - 1).append(");");

        try {
            this.database.execSQL(sb2.toString(), paras);
            // This recomputes from all undeleted rows, so the next last message is found even when
            // several of the newest are removed.
            if (msgSerNums.contains(lastMsgSeriNum)) {
                updateChatLastMsgInfo(chatId);
            }
            // 1 is returned whether or not any listed serial number matched a row.
            result = 1;
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "deleteChatMsgs -- execute db error, info=" + e.getMessage());
        }

        return result;
    }

    /**
     * 获取指定会话的聊天草稿，读取后删除草稿
     */
    public final String getDraftContent(String chatId) {
        // Returns null for a closed database, an empty id or no stored draft.
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return null;
        }

        Cursor cursor = null;
        String draftContenct = null;

        String whereClause = String.format("%s=?", "chat_id");
        String[] whereArgs = new String[] {chatId};

        try {
            String[] columns = new String[] {"content"};
            // Only the first draft row is read, but the delete below removes every draft of the
            // chat, so a draft can be read once.
            cursor = this.database.query("rkcloud_chat_drafts", columns, whereClause, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                draftContenct = cursor.getString(0);
                // 删除草稿
                this.database.delete("rkcloud_chat_drafts", String.format("%s=?", "chat_id"), new String[] {chatId});
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "getDraftContent -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return draftContenct;
    }

    /**
     * A new values object with _delete set to 1 on each call; this flag is the soft delete that
     * the message listing queries filter out.
     */
    private static ContentValues createDeleteValues() {
        ContentValues values = new ContentValues();
        values.put("_delete", 1);
        return values;
    }

    /**
     * 存储聊天草稿
     */
    public final long saveDraftContent(String chatId, String content) {
        // Returns 0 for a closed database or empty id. With empty content only the delete runs and
        // the result is the number of drafts removed; otherwise it is the new draft's row id or
        // -1.
        if (this.database == null || TextUtils.isEmpty(chatId)) {
            return 0;
        }

        long result = 0;

        try {
            // Any earlier draft is removed first, so at most the new one remains.
            result = this.database.delete("rkcloud_chat_drafts", String.format("%s=?", "chat_id"), new String[] {chatId});
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "saveDraftContent -- execute db error, info=" + e.getMessage());
        }

        if (!TextUtils.isEmpty(content)) {
            RKLiveCloudChatBaseChat chat = queryChatBaseInfo(chatId);
            // A draft for an unknown chat creates a SINGLE chat owned by the current user, with
            // last_msg_createdtime set to now so it appears in queryAllChats.
            if (chat == null) {
                ContentValues contentVal = new ContentValues();
                contentVal.put("chat_id", chatId);
                contentVal.put("creater", RKLiveCloud.getUserName());
                contentVal.put("type", "SINGLE");
                contentVal.put("created_time", System.currentTimeMillis());
                contentVal.put("total_users_count", 2);
                contentVal.put("last_msg_createdtime", System.currentTimeMillis());
                this.database.insert("rkcloud_chat", null, contentVal);
            } else if (chat.mLastMsgCreatedTime <= 0L) {
                // 更新最后一条信息时间用作排序
                ContentValues sortContentVal = new ContentValues();
                // An existing chat with no message time gets the current time, which lets
                // queryAllChats list and sort it.
                sortContentVal.put("last_msg_createdtime", System.currentTimeMillis());
                this.database.update("rkcloud_chat", sortContentVal, String.format("%s=?", "chat_id"), new String[] {chatId});
            }

            ContentValues values = new ContentValues();
            values.put("chat_id", chatId);
            values.put("content", content);
            // The draft's extension is not stored here, so queryAllChats reads it back as ''.
            values.put("created_time", System.currentTimeMillis());

            try {
                result = this.database.insert("rkcloud_chat_drafts", null, values);
            } catch (Exception e) {
                RKLiveCloudLog.w(TAG, "saveDraftContent -- execute db error, info=" + e.getMessage());
                result = -1L;
            }
        }
        return result;
    }

    /**
     * 搜索含有关键字的消息，按会话分组
     */
    public final List<HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>> queryMessageKeyWord(String keyWords) {
        // Returns an empty list for a closed database or an empty keyword.
        if (this.database == null || TextUtils.isEmpty(keyWords)) {
            return new ArrayList<HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>>();
        }

        List<HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>> dataList = new ArrayList<HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>>();
        HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>> tempMap = new HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>();
        RKLiveCloudChatBaseMessage msg = null;
        RKLiveCloudChatBaseChat chat = null;
        Cursor cursor = null;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        // The keyword is wrapped in % on both sides, so any % or _ inside it also acts as a LIKE
        // wildcard.
        sb.append("content" + " like ?");
        sb.append(" AND ");
        sb.append("_delete");
        sb.append("=0 ORDER BY ");
        sb.append("msg_time DESC, syn_sl DESC, _id DESC");

        String sql = sb.toString();
        try {
            cursor = this.database.rawQuery(sql, new String[] {"%" + keyWords + "%"});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                boolean hasInitColumnIndexes = false;
                Map<String, Integer> columnIndexesMap = null;

                while (!cursor.isAfterLast()) {
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = messageColumnIndexes(cursor);
                    }
                    msg = cursorToMessage(columnIndexesMap, cursor);
                    if (msg != null) {
                        // One extra query per matching message fetches the chat row.
                        chat = queryChatBaseInfo(msg.getChatId());

                        // tempMap only ever holds one chat. A match from the same chat as the
                        // previous match joins its list; a match from another chat closes the
                        // current map into dataList and starts a new one. Matches newest first
                        // from chats X, X, Y, X give [{X:[m1,m2]}, {Y:[m3]}, {X:[m4]}].
                        if (tempMap.size() != 0) {
                            boolean isHaveChat = false;

                            Iterator<RKLiveCloudChatBaseChat> iterator = tempMap.keySet().iterator();
                            while (iterator.hasNext()) {
                                RKLiveCloudChatBaseChat nextChat = iterator.next();
                                if (nextChat.getChatId().equals(chat.getChatId())) {
                                    tempMap.get(nextChat).add(msg);
                                    isHaveChat = true;
                                }
                            }
                            if (!isHaveChat) {
                                if (tempMap.size() != 0) {
                                    dataList.add(tempMap);
                                }
                                tempMap = new HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>();
                                tempMap.put(chat, new ArrayList<RKLiveCloudChatBaseMessage>());
                                tempMap.get(chat).add(msg);
                            }
                        } else {
                            if (tempMap.size() != 0) {
                                dataList.add(tempMap);
                            }
                            tempMap = new HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>();
                            tempMap.put(chat, new ArrayList<RKLiveCloudChatBaseMessage>());
                            tempMap.get(chat).add(msg);
                        }
                    }
                    cursor.moveToNext();
                }
                // The last open group is added after the loop ends.
                if (tempMap.size() != 0) {
                    dataList.add(tempMap);
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryMessageKeyWord -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataList == null ? new ArrayList<HashMap<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>>>() : dataList;
    }

    /**
     * 查询指定聊天记录前后的消息
     * 
     * @param chatId
     *            会话ID
     * @param msgSerialNum
     *            指定消息的流水号
     * @param count
     *            总获取条数
     */
    public final List<RKLiveCloudChatBaseMessage> queryLocalChatMsgs(String chatId, String msgSerialNum, long count) {
        // count 0 returns an empty list; the anchor is found by serial number in any chat.
        if (this.database == null || TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgSerialNum) || 0 == count) {
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        List<RKLiveCloudChatBaseMessage> dataList = null;

        Cursor cursor1 = null;
        Cursor cursor2 = null;
        // 查找指定消息前后的消息记录
        StringBuffer sb = new StringBuffer();
        RKLiveCloudChatBaseMessage msg = queryChatMsgBySerialNum(msgSerialNum);

        if (null == msg) {
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        sb.append("SELECT * FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("msg_time");
        sb.append(" <= ");
        // The anchor's msg_time is written into the SQL as a literal, while the chat id is bound.
        sb.append(msg.getMsgTime());
        sb.append(" AND ");
        sb.append("chat_id");
        sb.append(" = ?");
        sb.append(" AND ");
        sb.append("_delete");
        sb.append(" = 0 ORDER BY ");
        sb.append("msg_time DESC, syn_sl DESC, _id DESC ");
        sb.append(" LIMIT ");
        // count is split into two limits: half+1 rows at or before the anchor's time and
        // count-half rows after it. For count 10 that is up to 6 and 5 rows, 11 in all; for count
        // 9 up to 5 and 5.
        long half = count / 2;
        long start = 1 + half;
        sb.append(start);// 包含指定消息本身

        StringBuffer sb2 = new StringBuffer();
        sb2.append("SELECT * FROM ");
        sb2.append("rkcloud_chat_msgs");
        sb2.append(" WHERE ");
        sb2.append("msg_time");
        sb2.append(" > ");
        // Strictly later msg_time only, so rows sharing the anchor's time come only from the first
        // query.
        sb2.append(msg.getMsgTime());
        sb2.append(" AND ");
        sb2.append("chat_id");
        sb2.append(" = ?");
        sb2.append(" AND ");
        sb2.append("_delete");
        sb2.append(" = 0 ORDER BY ");
        sb2.append("msg_time ASC, syn_sl ASC, _id ASC");
        sb2.append(" LIMIT ");
        long end = count - half;
        sb2.append(end);

        dataList = new ArrayList<RKLiveCloudChatBaseMessage>();

        boolean hasInitColumnIndexes = false;
        Map<String, Integer> columnIndexesMap = null;
        try {
            cursor1 = this.database.rawQuery(sb.toString(), new String[] {chatId});
            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                while (!cursor1.isAfterLast()) {
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = messageColumnIndexes(cursor1);
                    }
                    msg = cursorToMessage(columnIndexesMap, cursor1);
                    if (msg != null) {
                        // Inserting at the front reverses the newest-first rows, so the list
                        // starts with the oldest earlier message and the later rows are appended
                        // after it.
                        dataList.add(0, msg);
                    }
                    cursor1.moveToNext();
                }
            }
            cursor2 = this.database.rawQuery(sb2.toString(), new String[] {chatId});
            if (cursor2 != null && cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                while (!cursor2.isAfterLast()) {
                    // Both queries select every column of the same table, so the index map from
                    // the first cursor is reused for the second.
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = messageColumnIndexes(cursor2);
                    }
                    msg = cursorToMessage(columnIndexesMap, cursor2);
                    if (msg != null) {
                        dataList.add(msg);
                    }
                    cursor2.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryLocalChatMsgs -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }

        return dataList;
    }

    /**
     * 查询指定消息id之后的消息记录
     * 
     * @param chatId
     *            会话id
     * @param id
     *            消息id
     * @param end
     *            最多获取条数
     */
    public final List<RKLiveCloudChatBaseMessage> queryNewChatMsgs(String chatId, long id, int end) {
        // Returns up to end undeleted messages with msg_time strictly after the anchor's, in
        // ascending _id order.
        if (this.database == null || TextUtils.isEmpty(chatId) || id <= 0 || end <= 0) {
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        List<RKLiveCloudChatBaseMessage> dataList = null;

        Cursor cursor = null;
        // 查找指定时间之后的消息记录
        StringBuffer sb = new StringBuffer();
        // The anchor is read by primary key in any chat; only its msg_time is used.
        RKLiveCloudChatBaseMessage msg = queryChatMsg(id);
        if (null == msg) {
            RKLiveCloudLog.w(TAG, "queryNewChatMsgs  id = " + id + " not find message.");
            return new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        sb.append("SELECT * FROM ");
        sb.append("rkcloud_chat_msgs");
        sb.append(" WHERE ");
        sb.append("chat_id");
        sb.append("=? AND ");
        sb.append("_delete");
        sb.append("=0  AND ");
        sb.append("msg_time");
        sb.append("> ? ");
        sb.append(" ORDER BY ");
        sb.append("msg_time ASC, syn_sl ASC, _id ASC");
        sb.append(" LIMIT ?;");

        String[] selectionArgs = new String[3];
        selectionArgs[0] = chatId;
        selectionArgs[1] = String.valueOf(msg.getMsgTime());
        selectionArgs[2] = String.valueOf(end);

        try {
            cursor = this.database.rawQuery(sb.toString(), selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                dataList = new ArrayList<RKLiveCloudChatBaseMessage>(cursor.getCount());
                boolean hasInitColumnIndexes = false;
                Map<String, Integer> columnIndexesMap = null;

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (!hasInitColumnIndexes) {
                        hasInitColumnIndexes = true;
                        columnIndexesMap = messageColumnIndexes(cursor);
                    }
                    msg = cursorToMessage(columnIndexesMap, cursor);
                    if (msg != null) {
                        dataList.add(msg);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            RKLiveCloudLog.w(TAG, "queryHistoryMsgsInChat -- execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (dataList != null) {
            if (dataList.size() > 0) {
                // Re-sorted by _id after the time-ordered query.
                sortMessagesById(dataList);
            }
        } else {
            dataList = new ArrayList<RKLiveCloudChatBaseMessage>();
        }

        return dataList;
    }

    // --------------------------------------------
    // 字段转换
    // --------------------------------------------
    private static ContentValues chatToValues(RKLiveCloudChatBaseChat chat) {
        // -1 and empty values mean "not set" and are left out, so insert uses column defaults and
        // update keeps stored values. set_top_time is never written from here.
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
     * Column positions are resolved once per cursor. Every caller passes a cursor over all
     * rkcloud_chat columns, so each name below is present.
     */
    private static Map<String, Integer> chatColumnIndexes(Cursor cursor) {
        Map<String, Integer> columnIndexesMap = new HashMap<String, Integer>(cursor.getColumnCount());
        columnIndexesMap.put("chat_id", cursor.getColumnIndex("chat_id"));
        columnIndexesMap.put("type", cursor.getColumnIndex("type"));
        columnIndexesMap.put("name", cursor.getColumnIndex("name"));
        columnIndexesMap.put("remark", cursor.getColumnIndex("remark"));

        columnIndexesMap.put("creater", cursor.getColumnIndex("creater"));
        columnIndexesMap.put("created_time", cursor.getColumnIndex("created_time"));

        columnIndexesMap.put("last_msg_id", cursor.getColumnIndex("last_msg_id"));
        columnIndexesMap.put("last_msg_createdtime", cursor.getColumnIndex("last_msg_createdtime"));
        columnIndexesMap.put("remind_status", cursor.getColumnIndex("remind_status"));
        columnIndexesMap.put("bgimg_path", cursor.getColumnIndex("bgimg_path"));

        columnIndexesMap.put("invite_authority", cursor.getColumnIndex("invite_authority"));
        columnIndexesMap.put("info_last_synctime", cursor.getColumnIndex("info_last_synctime"));
        columnIndexesMap.put("users_last_synctime", cursor.getColumnIndex("users_last_synctime"));

        columnIndexesMap.put("total_users_count", cursor.getColumnIndex("total_users_count"));
        columnIndexesMap.put("unread_count", cursor.getColumnIndex("unread_count"));
        columnIndexesMap.put("is_top", cursor.getColumnIndex("is_top"));
        columnIndexesMap.put("set_top_time", cursor.getColumnIndex("set_top_time"));
        return columnIndexesMap;
    }

    private static RKLiveCloudChatBaseChat cursorToChat(Map<String, Integer> columnIndexesMap, Cursor cursor) {
        // The type decides the concrete class; any value other than SINGLE or GROUP makes the
        // method return null.
        String chatType = cursor.getString(columnIndexesMap.get("type"));

        RKLiveCloudChatBaseChat chat = null;
        if ("SINGLE".equals(chatType)) {
            chat = new RKLiveSingleChatLive();
        } else if ("GROUP".equals(chatType)) {
            chat = new RKLiveGroupChatLive();
        }

        if (chat == null) {
            return null;
        }

        chat.mChatId = cursor.getString(columnIndexesMap.get("chat_id"));
        chat.mCreater = cursor.getString(columnIndexesMap.get("creater"));

        chat.mChatName = cursor.getString(columnIndexesMap.get("name"));
        chat.mGroupDescription = cursor.getString(columnIndexesMap.get("remark"));

        chat.mCreatedTime = cursor.getLong(columnIndexesMap.get("created_time"));

        chat.mLastMsgId = cursor.getLong(columnIndexesMap.get("last_msg_id"));
        chat.mLastMsgCreatedTime = cursor.getLong(columnIndexesMap.get("last_msg_createdtime"));
        chat.mRemindStatus = cursor.getInt(columnIndexesMap.get("remind_status"));
        chat.mBgImgPath = cursor.getString(columnIndexesMap.get("bgimg_path"));

        chat.mInviteAuth = cursor.getInt(columnIndexesMap.get("invite_authority"));
        chat.mInfoLastSyncTime = cursor.getLong(columnIndexesMap.get("info_last_synctime"));
        chat.mUserLastSyncTime = cursor.getLong(columnIndexesMap.get("users_last_synctime"));

        chat.mTotalUsersCount = cursor.getInt(columnIndexesMap.get("total_users_count"));
        // unread_count is read as text and parsed to an int.
        chat.mUnReadMsgCnt = Integer.valueOf(cursor.getString(columnIndexesMap.get("unread_count")));
        chat.mIsTop = cursor.getInt(columnIndexesMap.get("is_top"));
        return chat;
    }

    /**
     * -1, empty and non-positive values mean "not set" and are left out. excol_1 holds the
     * summary, excol_2 and excol_3 hold image width and height as text, and at_user is written
     * only for text messages.
     */
    private static ContentValues messageToValues(RKLiveCloudChatBaseMessage msg) {
        ContentValues values = new ContentValues();
        // When mId is not -1 the message's own id is written as _id instead of letting SQLite
        // assign one.
        if (-1L != msg.mId) {
            values.put("_id", msg.mId);
        }
        if (!TextUtils.isEmpty(msg.mMsgSerialNum)) {
            values.put("msg_serialnum", msg.mMsgSerialNum);
        }
        if (!TextUtils.isEmpty(msg.mChatId)) {
            values.put("chat_id", msg.mChatId);
        }

        if (msg.mDirection != null) {
            values.put("direction", msg.mDirection.name());
        }

        if (!TextUtils.isEmpty(msg.mSender)) {
            values.put("sender", msg.mSender);
        }
        if (!TextUtils.isEmpty(msg.getType())) {
            values.put("type", msg.getType());
        }

        if (msg.mStatus != null) {
            values.put("status", msg.mStatus.name());
        }

        if (-1L != msg.mMsgTime) {
            values.put("msg_time", msg.mMsgTime);
        }
        if (-1L != msg.mCreatedTime) {
            values.put("created_time", msg.mCreatedTime);
        }

        if (!TextUtils.isEmpty(msg.mExtension)) {
            values.put("extension", msg.mExtension);
        }
        if (!TextUtils.isEmpty(msg.mContent)) {
            values.put("content", msg.mContent);
        }
        if (msg.mFileId > 0L) {
            values.put("file_id", msg.mFileId);
        }
        if (!TextUtils.isEmpty(msg.mFileName)) {
            values.put("file_name", msg.mFileName);
        }
        if (!TextUtils.isEmpty(msg.mFilePath)) {
            values.put("file_path", msg.mFilePath);
        }
        if (!TextUtils.isEmpty(msg.mThumbPath)) {
            values.put("thumb_path", msg.mThumbPath);
        }
        if (msg.mFileSize > 0L) {
            values.put("file_size", msg.mFileSize);
        }

        if (msg.mDuration > 0) {
            values.put("duration", msg.mDuration);
        }
        if (!TextUtils.isEmpty(msg.getmMsgSummary())) {
            values.put("excol_1", msg.getmMsgSummary());
        }
        if(!TextUtils.isEmpty(msg.getCustomReceipt())) {
        	values.put("custom_receipt",msg.getCustomReceipt());
        }
        if(msg.sl > 0)
        	values.put("syn_sl",msg.sl);
        // 文本消息的@指定用户
        if (msg instanceof RKLiveTextMessage) {
            RKLiveTextMessage textMsg = (RKLiveTextMessage) msg;
            if (!TextUtils.isEmpty(textMsg.getAtUser())) {
                values.put("at_user", textMsg.getAtUser());
            }
        }
        // is_history is written only when it is 1; other values leave the column at its default.
        if(msg.mIsHistory == 1){
        	values.put("is_history", 1);
        }
        if (msg.mImageWidth > 0) {
        	values.put("excol_2",msg.mImageWidth + "");
		}
        if (msg.mImageHeight > 0) {
        	values.put("excol_3", msg.mImageHeight + "");
		}
        return values;
    }

    /**
     * Built once per message cursor; every caller selects all columns of rkcloud_chat_msgs, so
     * each name below is present.
     */
    private static Map<String, Integer> messageColumnIndexes(Cursor cursor) {
        Map<String, Integer> columnIndexesMap = new HashMap<String, Integer>(cursor.getColumnCount());

        columnIndexesMap.put("_id", cursor.getColumnIndex("_id"));
        columnIndexesMap.put("msg_serialnum", cursor.getColumnIndex("msg_serialnum"));
        columnIndexesMap.put("chat_id", cursor.getColumnIndex("chat_id"));

        columnIndexesMap.put("direction", cursor.getColumnIndex("direction"));
        columnIndexesMap.put("sender", cursor.getColumnIndex("sender"));

        columnIndexesMap.put("type", cursor.getColumnIndex("type"));
        columnIndexesMap.put("status", cursor.getColumnIndex("status"));

        columnIndexesMap.put("msg_time", cursor.getColumnIndex("msg_time"));
        columnIndexesMap.put("created_time", cursor.getColumnIndex("created_time"));

        columnIndexesMap.put("extension", cursor.getColumnIndex("extension"));
        columnIndexesMap.put("content", cursor.getColumnIndex("content"));

        columnIndexesMap.put("file_id", cursor.getColumnIndex("file_id"));
        columnIndexesMap.put("file_path", cursor.getColumnIndex("file_path"));
        columnIndexesMap.put("file_name", cursor.getColumnIndex("file_name"));
        columnIndexesMap.put("file_size", cursor.getColumnIndex("file_size"));
        columnIndexesMap.put("thumb_path", cursor.getColumnIndex("thumb_path"));
        columnIndexesMap.put("duration", cursor.getColumnIndex("duration"));
        columnIndexesMap.put("excol_1", cursor.getColumnIndex("excol_1"));
        columnIndexesMap.put("custom_receipt", cursor.getColumnIndex("custom_receipt"));
        columnIndexesMap.put("at_user", cursor.getColumnIndex("at_user"));
        columnIndexesMap.put("syn_sl", cursor.getColumnIndex("syn_sl"));
        columnIndexesMap.put("is_history", cursor.getColumnIndex("is_history"));
        columnIndexesMap.put("excol_2", cursor.getColumnIndex("excol_2"));
        columnIndexesMap.put("excol_3", cursor.getColumnIndex("excol_3"));
        return columnIndexesMap;
    }

    private static RKLiveCloudChatBaseMessage cursorToMessage(Map<String, Integer> columnIndexesMap, Cursor cursor) {
        // The stored type picks the concrete class; a type not listed below yields null, which the
        // list queries skip.
        String msgType = cursor.getString(columnIndexesMap.get("type"));

        RKLiveCloudChatBaseMessage msg = null;
        if ("TEXT".equals(msgType)) {
            msg = new RKLiveTextMessage();
        } else if ("IMAGE".equals(msgType)) {
            msg = new RKLiveImageMessage();
        } else if ("AUDIO".equals(msgType)) {
            msg = new RKLiveAudioMessage();
        } else if ("VIDEO".equals(msgType)) {
            msg = new RKLiveVideoMessage();
        } else if ("FILE".equals(msgType)) {
            msg = new RKLiveFileMessage();
        } else if ("CUSTOM".equals(msgType)) {
            msg = new RKLiveCustomMessage();
        } else if ("LOCAL_TEXT".equals(msgType)) {
            msg = new RKLiveLocalMessage();
        } else if ("TIP".equals(msgType)) {
            msg = new RKLiveTipMessage();
        }

        if (msg == null) {
            return null;
        }

        if (msg != null) {
            msg.mChatId = cursor.getString(columnIndexesMap.get("chat_id"));
            msg.mMsgSerialNum = cursor.getString(columnIndexesMap.get("msg_serialnum"));

            String direction = cursor.getString(columnIndexesMap.get("direction"));
            if (!TextUtils.isEmpty(direction)) {
                msg.mDirection = RKLiveCloudChatBaseMessage.MSG_DIRECTION.valueOf(direction);
            }
            String status = cursor.getString(columnIndexesMap.get("status"));
            if (!TextUtils.isEmpty(status)) {
                msg.mStatus = RKLiveCloudChatBaseMessage.MSG_STATUS.valueOf(status);
            }

            msg.mSender = cursor.getString(columnIndexesMap.get("sender"));

            // Fields are filled from the row regardless of type; type-specific columns follow
            // after.
            msg.mId = cursor.getLong(columnIndexesMap.get("_id"));
            msg.mMsgTime = cursor.getLong(columnIndexesMap.get("msg_time"));
            msg.mCreatedTime = cursor.getLong(columnIndexesMap.get("created_time"));

            msg.mExtension = cursor.getString(columnIndexesMap.get("extension"));
            msg.mContent = cursor.getString(columnIndexesMap.get("content"));
            msg.mFileId = cursor.getLong(columnIndexesMap.get("file_id"));
            msg.mFileName = cursor.getString(columnIndexesMap.get("file_name"));
            msg.mFilePath = cursor.getString(columnIndexesMap.get("file_path"));
            msg.mThumbPath = cursor.getString(columnIndexesMap.get("thumb_path"));
            msg.mFileSize = cursor.getLong(columnIndexesMap.get("file_size"));
            msg.mDuration = cursor.getInt(columnIndexesMap.get("duration"));
            msg.mMsgSummary = cursor.getString(columnIndexesMap.get("excol_1"));
            msg.sl = cursor.getLong(columnIndexesMap.get("syn_sl"));
            msg.mIsHistory = cursor.getInt(columnIndexesMap.get("is_history"));
            
            // 文本消息的@指定用户
            if (msg instanceof RKLiveTextMessage) {
                RKLiveTextMessage textMsg = (RKLiveTextMessage) msg;
                textMsg.setAtUser(cursor.getString(columnIndexesMap.get("at_user")));
            }
            
            // Width and height are parsed from their text columns only for images; an empty or
            // null value gives 0, and other types leave mImageWidth and mImageHeight as the object
            // had them.
            if ("IMAGE".equals(msgType)) {
            	String str = cursor.getString(columnIndexesMap.get("excol_2"));
            	int width = TextUtils.isEmpty(str) ? 0 : Integer.valueOf(cursor.getString(columnIndexesMap.get("excol_2")));
            	msg.mImageWidth = width;
            	str = cursor.getString(columnIndexesMap.get("excol_3"));
            	int height = !TextUtils.isEmpty(str) ? Integer.valueOf(cursor.getString(columnIndexesMap.get("excol_3"))) : 0;
				msg.mImageHeight = height;
			}
        }

        return msg;
    }

    /**
     * 分页查询会话消息：id&lt;=0 时取最新的 cnt 条，否则取指定消息之前的 cnt 条
     */
    public final List<RKLiveCloudChatBaseMessage> queryChatMsgs(String chatId, long id, int cnt) {
        // Unlike the other queries there is no null-database check. Results come back newest
        // first, not re-sorted by _id.
        RKLiveCloudChatBaseMessage msg = null;
        String where = "chat_id=? AND _delete=?";
        String[] whereArgs = new String[] {chatId, "0"};
        String limit = String.valueOf(cnt);
        // With an anchor, rows at or before its msg_time are fetched with one extra row, since the
        // anchor itself is expected at the head and removed.
        if (id > 0) {
            msg = queryChatMsg(id);
            if (msg == null)
                return new ArrayList<RKLiveCloudChatBaseMessage>();
            where = "chat_id=? AND msg_time<=? AND _delete=?";
            // The anchor is read by primary key without a _delete filter; if it is flagged deleted
            // it will not appear in these results, the head test fails and the later search also
            // ends in an empty list.
            whereArgs = new String[] {chatId, String.valueOf(msg.getMsgTime()), "0"};
            limit = String.valueOf(cnt + 1);
        }
        RKLiveCloudLog.i(TAG,"queryChatMsgs where = " + where + ",  args = " + Arrays.toString(whereArgs));
        String orderBy = "msg_time DESC, syn_sl DESC, _id DESC";
        RKLiveCloudLog.i(TAG,"queryChatMsgs order by = " + orderBy);
        // The limit is passed as text to the query builder.
        Cursor cursor = this.database.query("rkcloud_chat_msgs", null, where, whereArgs, null, null, orderBy, limit);
        List<RKLiveCloudChatBaseMessage> list = new ArrayList<RKLiveCloudChatBaseMessage>();
        if (cursor.moveToFirst()) {
            Map<String, Integer> messageColumnIndexes = messageColumnIndexes(cursor);
            do {
                // Each row is mapped with the same index map built from the first row.
                list.add(cursorToMessage(messageColumnIndexes, cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (list.size() <= 0)
            return list;

        // 首次取
        if (id <= 0)
            return list;

        // Simple case: the anchor is the newest row at its time. For times 100, 90, 80, 70, an
        // anchor at 90 and cnt 2, the rows are 90, 80, 70, the anchor is removed and [80, 70] is
        // returned.
        if (list.get(0).mId == id) {
            list.remove(0);
            return list;
        } else {
            // 有重复时间，且取的标记值不在这次集合的头部
            list.clear();
            where = "chat_id=? AND msg_time=? AND _delete=?";
            // Other messages share the anchor's msg_time and sort ahead of it, so every row with
            // exactly that time is loaded to find the anchor's position.
            whereArgs = new String[] {chatId, String.valueOf(msg.getMsgTime()), "0"};
            orderBy = "msg_time DESC, syn_sl DESC, _id DESC";
            cursor = this.database.query("rkcloud_chat_msgs", null, where, whereArgs, null, null, orderBy);
            List<RKLiveCloudChatBaseMessage> tmplist = new ArrayList<RKLiveCloudChatBaseMessage>();
            if (cursor.moveToFirst()) {
                Map<String, Integer> messageColumnIndexes = messageColumnIndexes(cursor);
                do {
                    tmplist.add(cursorToMessage(messageColumnIndexes, cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (tmplist.size() > 0) {
                int index = -1;
                for (int i = 0; i < tmplist.size(); i++) {
                    if (tmplist.get(i).mId == id) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    int size = tmplist.size();
                    // Enough same-time rows follow the anchor. For same-time rows [A, B, C, D, E],
                    // anchor B at index 1 and cnt 2, 5-2=3 rows remain, so [C, D] is returned.
                    if (size - (index + 1) >= cnt) {
                        // 需要的已经找到
                        list.clear();
                        for (int i = index + 1; i < index + 1 + cnt; i++) {
                            list.add(tmplist.get(i));
                        }
                        return list;
                    } 

                    // Otherwise the query is widened past the same-time rows. For [A, B, C],
                    // anchor B and cnt 3: sub = |3-1-1-3| = 2 and the limit is 5, which reads A,
                    // B, C and two older rows; those after B give [C, older1, older2], exactly
                    // cnt.
                    int sub = Math.abs(tmplist.size() - index - 1 - cnt);
                    where = "chat_id=? AND msg_time<=? AND _delete=?";
                    whereArgs = new String[] {chatId, String.valueOf(msg.getMsgTime()), "0"};
                    limit = String.valueOf(tmplist.size() + sub);
                    // 先取最新发的几条
                    cursor = this.database.query("rkcloud_chat_msgs", null, where, whereArgs, null, null, "msg_time DESC, syn_sl DESC, _id DESC", limit);
                    list.clear();
                    // Rows are collected only after the anchor has been passed.
                    boolean theheard = false;
                    if (cursor.moveToFirst()) {
                        Map<String, Integer> messageColumnIndexes = messageColumnIndexes(cursor);
                        do {
                            RKLiveCloudChatBaseMessage tmpmsg = cursorToMessage(messageColumnIndexes, cursor);
                            if (tmpmsg.mId == id) {
                                theheard = true;
                            } else {
                                if (theheard)
                                    list.add(tmpmsg);
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    return list;
                } else {
                    // 指定消息不在同一时间的消息中
                    return list;
                }
            } else {
                return list;
            }
        }
    }

    /**
     * Stores sl as text under key "key_chat_sl" for the chat: update first and insert only when no
     * row changed. Returns the changed row count, the new row id or -1 when the insert fails. For
     * sl 42 the stored value is "42".
     */
    public final long updateChatSl(String chatId,long sl){
    	ContentValues values = new ContentValues();
    	values.put("chatid",chatId );
    	values.put("key", "key_chat_sl");
    	values.put("value", sl + "");
    	String where = "chatid=? AND key = ?";
    	String[] whereArgs = new String[] {chatId,"key_chat_sl"};
    	long lastid =this.database.update("rkcloud_chat_property", values, where, whereArgs);
    	if(lastid < 1){
    		lastid =database.insert("rkcloud_chat_property", null, values);
    	}
    	return lastid;
    }

    /**
     * Returns 0 when no property row exists; the stored text is parsed as a long.
     */
    public final long getChatSl(String chatId){
    	long sl =0;
    	String where = "chatid=? AND key = ?";
    	String[] whereArgs = new String[] {chatId,"key_chat_sl"};
    	Cursor cursor = this.database.query("rkcloud_chat_property", null, where, whereArgs, null, null, null);
    	if(cursor.moveToFirst()) {
    		sl = Long.parseLong(cursor.getString(cursor.getColumnIndex("value")));
    	}
    	cursor.close();
    	return sl;
    }

    /**
     * Runs only if the garbage collector finalizes this object, so close remains the call that
     * releases the database at a known time.
     */
    @Override
    protected void finalize() throws Throwable {
        RKLiveCloudLog.d(TAG,"-----------------start finalize---------------------------");
        if (database != null) {
            database.close();
            database = null;
        }

        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        super.finalize();
        RKLiveCloudLog.d(TAG,"-----------------end finalize---------------------------");
    }

    /**
     * Sets the key_chat_sl value to 0 for every chat at once and returns how many rows changed;
     * there is no null-database check.
     */
    public final int resetChatSl(){
    	ContentValues values = new ContentValues();
    	values.put("value", 0);
    	return this.database.update("rkcloud_chat_property", values, "key=?", new String[]{"key_chat_sl"});
    }
}
