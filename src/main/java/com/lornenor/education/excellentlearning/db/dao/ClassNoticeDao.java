/*
 * Keeps ClassNoticeData records in the SQLite table class_notice_table and reads them back, using
 * query, insert, update, delete and executeTransaction inherited from the base DAO.
 * getContentValues turns a record into column values for each insert and full update, and
 * getClassNoticeList or getClassNoticeByCursor turns cursor rows back into records. Rows are
 * matched in different ways: class_id, server_id and type together decide insert versus update,
 * creat_time is the key for path, status and resend updates, and server_id is the key for the
 * remote lookups and deletes. Exceptions are caught in each method, so a failure shows up as
 * false, an empty list, a blank record, null or no change, never as a thrown error.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for class notice rows. Callers pass records in and get records or flags back, and no method
 * rethrows a database error.
 */
public class ClassNoticeDao extends YouXueBaseDao {

    /**
     * Inserts the record, or overwrites the matching row when hasNotice finds one, so repeated
     * calls with the same class_id, server_id and type keep a single row. A null record does
     * nothing.
     */
    public boolean insertClassNotice(final ClassNoticeData data) {
        if (data == null)
            return false;
        try {
            // The values are built before the branch because the insert and the update write the
            // same full set of columns.
            ContentValues values = getContentValues(data);
            // The existence check and the update both match on class_id, server_id and the
            // notice's own type.
            if (!hasNotice(data.mServerId, data.mClassId, data.mType)) {
                insert("class_notice_table", null, values);
            } else {
                // mType is an int, so it is turned into a string with + "" to serve as a bound
                // selection argument, the same way hasNotice binds it.
                update("class_notice_table", values, " class_id =? and server_id =? and type =?",
                        new String[]{data.mClassId, data.mServerId, data.mType + ""});
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Upserts a batch inside one callback from executeTransaction, using the same class_id,
     * server_id and type match as insertClassNotice. A null or empty list skips the transaction
     * entirely.
     */
    public void insertClassNoticeList(final List<ClassNoticeData> classNoticeList) {
        if (classNoticeList != null && classNoticeList.size() > 0) {
            executeTransaction(new BaseDao.SQLiteTransactionCallback() {
                @Override
                public void useTransaction(SQLiteDatabase db) {
                    for (ClassNoticeData article : classNoticeList) {
                        // Each element is read without a null check, so the elements must be
                        // non-null records.
                        ContentValues values = getContentValues(article);
                        // Each row is checked through hasNotice, which queries outside the
                        // transaction's db handle. Only the insert and update run on the db
                        // handle.
                        if (!hasNotice(article.mServerId, article.mClassId, article.mType)) {
                            insert(db, "class_notice_table", null, values);
                        } else {
                            update(db, "class_notice_table", values, " class_id =? and server_id =? and type =?",
                                    new String[]{article.mClassId, article.mServerId, article.mType + ""});
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports whether any row for this server_id and class_id has a type below 2. The rows are
     * counted one by one, but only whether the count is above zero matters. An empty serverId
     * gives false without querying.
     */
    public boolean isExist(String serverId, String classid) {
        if (TextUtils.isEmpty(serverId))
            return false;
        int count = 0;
        Cursor cursor = null;
        try {
            // The bound "2" is compared with type using less-than. For example, rows with type 0
            // and type 1 count, and a row with type 2 does not.
            cursor = query("class_notice_table", null,
                    " server_id = ? and class_id =? and type < ? ",
                    new String[]{serverId, classid, "2"}, null, null, null);
            while (cursor.moveToNext()) {
                count++;
            }
        } catch (Exception e) {
            // A failed query leaves count at 0, so the method reports false rather than throwing.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;

    }

    /**
     * Reports whether a row already matches all three keys. moveToFirst is true only when the
     * cursor has at least one row. An empty serverId counts as no match, so the callers then
     * insert.
     */
    private boolean hasNotice(String serverId, String classId, int type) {
        if (TextUtils.isEmpty(serverId))
            return false;
        Cursor cursor = null;
        try {
            cursor = query("class_notice_table", null, " class_id =? and server_id =? and type =?",
                    new String[]{classId, serverId, type + ""}, null, null, null);
            // The return inside try still runs the finally block, so the cursor is closed before
            // the result reaches the caller.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Deletes the rows with the given type and draft flag. When the current user type is 1, only
     * rows with status 7 are removed as well, so other rows of that type stay.
     */
    public void delClassNoticeByType(String type, String isDraft) {

        try {
            // The user type is read on every call, so the same arguments can delete different rows
            // depending on who is signed in.
            int current = UserStateUtil.getCurrentUserType();
            delete("class_notice_table",
                    current == 1 ? " type=? and is_draft=? and status = 7" : " type=? and is_draft=? ",
                    new String[]{type, isDraft});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as delClassNoticeByType, but limited to one class_id. The bound arguments stay in the
     * order type, isDraft, classid, which matches the placeholders in both SQL strings.
     */
    public void delClassNoticeByClassId(String classid, String type, String isDraft) {
        try {
            int current = UserStateUtil.getCurrentUserType();
            delete("class_notice_table",
                    current == 1 ? " type=? and is_draft=? and status = 7 and class_id =?" : " type=? and is_draft=? and class_id =? ",
                    new String[]{type, isDraft, classid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by the local creation time that the other creat_time methods use as a key. Returns
     * true only if at least one row went, and false on error.
     */
    public boolean deleteClassNoticeByCreateTime(long noticeCreateTime) {
        boolean result = false;
        try {
            result = delete("class_notice_table", " creat_time=?",
                    new String[]{String.valueOf(noticeCreateTime)}) > 0;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Deletes by server_id, narrowed to classId when CheckUtils reports it as non-empty. With an
     * empty classId, every row with that server_id is removed, whatever its class.
     */
    public boolean deleteClassNoticeByServerId(String serverId, String classId) {
        boolean result = false;
        try {
            // The same flag picks both the SQL string and the argument array, so the placeholders
            // and the arguments always agree in count.
            boolean hasClassId = !CheckUtils.stringIsEmpty(classId);
            result = delete("class_notice_table", hasClassId ? " server_id=? and class_id =?" : " server_id=?",
                    hasClassId ? new String[]{serverId, classId} : new String[]{serverId}) > 0;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param isSendSuccess 判断是否为发送成功的消息
     */
    public boolean updateClassNotice(ClassNoticeData data, long createTime, boolean isSendSuccess) {
        if (data == null)
            return false;
        boolean result = false;
        try {
            // The numbers are joined into the SQL and no arguments are bound. For example,
            // createTime 1000 and mType 3 give " creat_time = 1000" when isSendSuccess is true,
            // and " creat_time = 1000 AND type = 3" when it is false.
            result = update("class_notice_table", getContentValues(data),
                    isSendSuccess ?
                            " creat_time = " + String.valueOf(createTime) :
                            " creat_time = " + String.valueOf(createTime) + " AND "
                                    + "type = " + String.valueOf(data.mType),
                    null) > 0;
        } catch (Exception e) {
        }
        return result;
    }

    public void delAllClassNotice() {
        try {
            delete("class_notice_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单个失败发送日程
     */
    public ClassNoticeData getFailNotice(long createTime) {
        ClassNoticeData classNoticeData = new ClassNoticeData();
        Cursor cursor = null;
        try {
            cursor = query("class_notice_table", null, " creat_time = ?"
                    , new String[]{String.valueOf(createTime)}, null, null, null);
            // getClassNoticeByCursor reads the row under the cursor, so the cursor has to be moved
            // to the first row before the call.
            if (cursor.moveToFirst()) {
                classNoticeData = getClassNoticeByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return classNoticeData;
    }

    /**
     * Looks up by server_id and type only, ignoring class_id, and returns the first row found. A
     * miss or an error gives a new blank record instead of null.
     */
    public ClassNoticeData getClassNoticeByServerId(String serverId, int type) {
        ClassNoticeData classNoticeData = new ClassNoticeData();
        Cursor cursor = null;
        try {
            cursor = query("class_notice_table", null, " server_id =? and type =?"
                    , new String[]{serverId, String.valueOf(type)}, null, null, null);
            if (cursor.moveToFirst()) {
                classNoticeData = getClassNoticeByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return classNoticeData;
    }

    /**
     * Lists rows of one type and draft flag whose creat_time lies within the given range, newest
     * first. status -1 means no status filter, but then class_id is always filtered. With any
     * other status, class_id is filtered only when status is not 6 and isDraft is not 0.
     */
    public List<ClassNoticeData> getClassNoticeList(int type, int isDraft, long beginTime, long endTime, int status, String classId) {
        List<ClassNoticeData> classNoticeDataList = null;

        Cursor cursor = null;
        try {
            String selectString;
            String[] selectionArgs = null;
            if (status != -1) {
                // For example, status 6 with isDraft 1 returns that status for every class, while
                // status 5 with isDraft 1 keeps only rows for classId.
                if (status == 6 || isDraft == 0) {
                    // The numbers are joined straight into the SQL.
                    selectString = " type = " + type + " and is_draft = " + isDraft + " and status = " + status + " and creat_time between " + beginTime + " and " + endTime;
                } else {
                    selectString = " type = " + type + " and is_draft = " + isDraft + " and class_id = ?"
                            + " and status = " + status + " and creat_time between " + beginTime + " and " + endTime;
                    // String.valueOf turns a null classId into the text "null" rather than binding
                    // a SQL null.
                    selectionArgs = new String[]{String.valueOf(classId)};
                }
            } else {
                // The range check uses BETWEEN, which includes both ends in SQLite. For example,
                // beginTime 100 and endTime 200 keep rows at 100 and at 200.
                selectString = " type = " + type + " and is_draft = " + isDraft + " and class_id = ?" + " and creat_time between " + beginTime + " and " + endTime;
                selectionArgs = new String[]{String.valueOf(classId)};
            }
            cursor = query("class_notice_table", null, selectString
                    , selectionArgs, null, null, " creat_time desc");
            classNoticeDataList = getClassNoticeList(cursor);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query leaves the list null, and that is turned into an empty list here, so
        // callers never get null.
        return (classNoticeDataList != null) ? classNoticeDataList : new ArrayList<ClassNoticeData>();
    }

    /**
     * 按类型获取记录，起止时间都为 0 时不限时间
     */
    public List<ClassNoticeData> getHistoryList(int type, long beginTime, long endTime) {
        List<ClassNoticeData> classNoticeDataList = null;
        Cursor cursor = null;
        try {
            String selection;
            if (beginTime == 0 && endTime == 0) {
                selection = " type = " + type;
            } else {
                selection = " type = " + type + " and creat_time between " + beginTime + " and " + endTime;
            }
            cursor = query("class_notice_table", null, selection
                    , null, null, null, " creat_time desc ");
            classNoticeDataList = getClassNoticeList(cursor);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty result is swapped for a new empty list, so both an error and no rows give an
        // empty list.
        return (classNoticeDataList != null && classNoticeDataList.size() > 0) ? classNoticeDataList : new ArrayList<ClassNoticeData>();
    }

    /**
     * @return 表中所有记录，出错时为 null
     */
    public List<ClassNoticeData> getAllClassHomeworkNoticeList() {
        List<ClassNoticeData> list = null;
        Cursor cursor = null;
        try {
            cursor = query("class_notice_table", null
                    , null, null, null, null, null);
            list = getClassNoticeList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Stores a server path for the row with this creat_time. "type_image" writes pic_server_path,
     * "type_arm" writes audio_server_path, and any other value writes file_server_path.
     */
    public void updateServerPath(long createtime, String path, String type) {
        try {
            ContentValues values = new ContentValues();
            // A null type throws here, and the catch below swallows it, so nothing is updated.
            if (type.equals("type_image")) {
                values.put("pic_server_path", path);
            } else if (type.equals("type_arm")) {
                values.put("audio_server_path", path);
            } else {
                values.put("file_server_path", path);
            }
            update("class_notice_table", values, " creat_time =?", new String[]{String.valueOf(createtime)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The client-side twin of updateServerPath. The same type strings pick among the audio,
     * picture and file client path columns, and any other value falls through to the file column.
     */
    public void updateClientPath(long createtime, String path, String type) {
        try {
            ContentValues values = new ContentValues();
            if (type.equals("type_arm")) {
                values.put("audio_client_path", path);
            } else if (type.equals("type_image")) {
                values.put("pic_client_path", path);
            } else {
                values.put("file_client_path", path);
            }
            update("class_notice_table", values, " creat_time =?", new String[]{String.valueOf(createtime)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the status column of rows created at createtime. The other columns keep their
     * values.
     */
    public void updateStatus(int status, long createtime) {
        try {
            ContentValues values = new ContentValues();
            values.put("status", status);

            update("class_notice_table", values, " creat_time =?", new String[]{String.valueOf(createtime)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status to 6 on every row whose status is 5 or 0, in one statement, whatever the class
     * or type.
     */
    public void setClassNoticeStatusFail() {
        try {
            ContentValues values = new ContentValues();
            values.put("status", 6);
            update("class_notice_table", values, " status in (?,?) ", new String[]{String.valueOf(5), String.valueOf(0)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one record per cursor row, starting from the first row whatever the cursor's current
     * position. The cursor is left after the last row, and the callers close it.
     */
    private List<ClassNoticeData> getClassNoticeList(Cursor cursor) {
        List<ClassNoticeData> classNoticeList = new ArrayList<>(cursor.getCount());
        if (cursor != null && cursor.getCount() > 0) {
            // column indexes are looked up once, on the first row
            boolean isEnd = true;
            int idider;
            Map<String, Integer> map = new HashMap<String, Integer>();
            // The loop moves the cursor itself from the first row to past the last, so a cursor
            // the caller has already moved is read from the start.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // isEnd is true only on the first pass. The name-to-index map filled here is
                // reused for every later row, so getColumnIndex runs once per column instead of
                // once per row.
                if (isEnd) {
                    // getColumnIndex returns -1 for a column the cursor does not have, and a -1
                    // index fails on the getter below.
                    idider = cursor.getColumnIndex("id");
                    map.put("id", idider);
                    idider = cursor.getColumnIndex("server_id");
                    map.put("server_id", idider);
                    idider = cursor.getColumnIndex("user_id");
                    map.put("user_id", idider);
                    idider = cursor.getColumnIndex("title");
                    map.put("title", idider);
                    idider = cursor.getColumnIndex("txt_content");
                    map.put("txt_content", idider);
                    idider = cursor.getColumnIndex("audio_client_path");
                    map.put("audio_client_path", idider);
                    idider = cursor.getColumnIndex("audio_server_path");
                    map.put("audio_server_path", idider);
                    idider = cursor.getColumnIndex("pic_client_path");
                    map.put("pic_client_path", idider);
                    idider = cursor.getColumnIndex("pic_server_path");
                    map.put("pic_server_path", idider);
                    idider = cursor.getColumnIndex("file_client_path");
                    map.put("file_client_path", idider);
                    idider = cursor.getColumnIndex("file_server_path");
                    map.put("file_server_path", idider);
                    idider = cursor.getColumnIndex("creat_time");
                    map.put("creat_time", idider);
                    idider = cursor.getColumnIndex("class_id");
                    map.put("class_id", idider);
                    idider = cursor.getColumnIndex("class_name");
                    map.put("class_name", idider);
                    idider = cursor.getColumnIndex("status");
                    map.put("status", idider);
                    idider = cursor.getColumnIndex("type");
                    map.put("type", idider);
                    idider = cursor.getColumnIndex("audio_length");
                    map.put("audio_length", idider);
                    idider = cursor.getColumnIndex("interest_id");
                    map.put("interest_id", idider);
                    idider = cursor.getColumnIndex("thum_serverpath");
                    map.put("thum_serverpath", idider);
                    idider = cursor.getColumnIndex("thum_clientpath");
                    map.put("thum_clientpath", idider);
                    idider = cursor.getColumnIndex("creator");
                    map.put("creator", idider);
                    idider = cursor.getColumnIndex("is_draft");
                    map.put("is_draft", idider);
                    idider = cursor.getColumnIndex("attr_name");
                    map.put("attr_name", idider);
                    idider = cursor.getColumnIndex("check_count");
                    map.put("check_count", idider);
                    idider = cursor.getColumnIndex("finish_count");
                    map.put("finish_count", idider);
                    idider = cursor.getColumnIndex("date_time");
                    map.put("date_time", idider);
                    idider = cursor.getColumnIndex("sub_name");
                    map.put("sub_name", idider);
                    idider = cursor.getColumnIndex("task_way");
                    map.put("task_way", idider);
                    idider = cursor.getColumnIndex("student_public");
                    map.put("student_public", idider);
                    isEnd = false;
                }
                ClassNoticeData classNoticeData = new ClassNoticeData();
                // Each map.get unboxes the Integer stored above. A key missing from the map would
                // give null and fail on unboxing, so every key read here must be filled in the
                // block above.
                classNoticeData.mID = (cursor.getInt(map.get("id")));
                classNoticeData.mServerId = cursor.getString(map.get("server_id"));
                classNoticeData.mUserId = cursor.getString(map.get("user_id"));
                classNoticeData.mTitle = cursor.getString(map.get("title"));
                classNoticeData.mContent = cursor.getString(map.get("txt_content"));
                classNoticeData.mAudioClientPath = cursor.getString(map.get("audio_client_path"));
                classNoticeData.mAudioServerPath = cursor.getString(map.get("audio_server_path"));
                classNoticeData.mPicClientPath = cursor.getString(map.get("pic_client_path"));
                classNoticeData.mPicServerPath = cursor.getString(map.get("pic_server_path"));
                classNoticeData.mFileClientPath = cursor.getString(map.get("file_client_path"));
                classNoticeData.mFileServerPath = cursor.getString(map.get("file_server_path"));
                classNoticeData.mCreatTime = cursor.getLong(map.get("creat_time"));
                classNoticeData.mClassId = cursor.getString(map.get("class_id"));
                classNoticeData.mClassName = cursor.getString(map.get("class_name"));
                classNoticeData.mStatus = cursor.getInt(map.get("status"));
                classNoticeData.mType = cursor.getInt(map.get("type"));
                classNoticeData.mAudioLength = cursor.getInt(map.get("audio_length"));
                classNoticeData.mInterestId = cursor.getString(map.get("interest_id"));
                classNoticeData.mThumServicePath = cursor.getString(map.get("thum_serverpath"));
                classNoticeData.mThumClientPath = cursor.getString(map.get("thum_clientpath"));
                classNoticeData.mCreator = cursor.getString(map.get("creator"));
                classNoticeData.mIsDraft = cursor.getInt(map.get("is_draft"));
                classNoticeData.mAttrName = cursor.getString(map.get("attr_name"));
                classNoticeData.mCheckCount = cursor.getInt(map.get("check_count"));
                classNoticeData.mFinishCount = cursor.getInt(map.get("finish_count"));
                classNoticeData.mDataTime = cursor.getString(map.get("date_time"));
                classNoticeData.mSubName = cursor.getString(map.get("sub_name"));
                classNoticeData.mTaskWay = cursor.getString(map.get("task_way"));
                classNoticeData.mStudentPublic = cursor.getInt(map.get("student_public"));
                // Each row gets its own new record, so the records in the list never share state.
                classNoticeList.add(classNoticeData);
            }
        }
        return classNoticeList;
    }

    /**
     * Maps only the row the cursor is on now, and looks up each column index on every call. It
     * sets the same 29 fields as the list reader, so a new column has to be added in both places.
     */
    private ClassNoticeData getClassNoticeByCursor(Cursor cursor) {
        ClassNoticeData data = new ClassNoticeData();
        data.mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
        data.mTitle = cursor.getString(cursor.getColumnIndex("title"));
        data.mContent = cursor.getString(cursor.getColumnIndex("txt_content"));
        data.mAudioClientPath = cursor.getString(cursor.getColumnIndex("audio_client_path"));
        data.mAudioServerPath = cursor.getString(cursor.getColumnIndex("audio_server_path"));
        data.mPicClientPath = cursor.getString(cursor.getColumnIndex("pic_client_path"));
        data.mPicServerPath = cursor.getString(cursor.getColumnIndex("pic_server_path"));
        data.mFileClientPath = cursor.getString(cursor.getColumnIndex("file_client_path"));
        data.mFileServerPath = cursor.getString(cursor.getColumnIndex("file_server_path"));
        data.mCreatTime = cursor.getLong(cursor.getColumnIndex("creat_time"));
        data.mClassId = cursor.getString(cursor.getColumnIndex("class_id"));
        data.mClassName = cursor.getString(cursor.getColumnIndex("class_name"));
        data.mStatus = cursor.getInt(cursor.getColumnIndex("status"));
        data.mType = cursor.getInt(cursor.getColumnIndex("type"));
        data.mAudioLength = cursor.getInt(cursor.getColumnIndex("audio_length"));
        data.mInterestId = cursor.getString(cursor.getColumnIndex("interest_id"));
        data.mThumServicePath = cursor.getString(cursor.getColumnIndex("thum_serverpath"));
        data.mThumClientPath = cursor.getString(cursor.getColumnIndex("thum_clientpath"));
        data.mCreator = cursor.getString(cursor.getColumnIndex("creator"));
        data.mID = cursor.getInt(cursor.getColumnIndex("id"));
        data.mServerId = cursor.getString(cursor.getColumnIndex("server_id"));
        data.mIsDraft = cursor.getInt(cursor.getColumnIndex("is_draft"));
        data.mAttrName = cursor.getString(cursor.getColumnIndex("attr_name"));
        data.mCheckCount = cursor.getInt(cursor.getColumnIndex("check_count"));
        data.mFinishCount = cursor.getInt(cursor.getColumnIndex("finish_count"));
        data.mDataTime = cursor.getString(cursor.getColumnIndex("date_time"));
        data.mSubName = cursor.getString(cursor.getColumnIndex("sub_name"));
        data.mTaskWay = cursor.getString(cursor.getColumnIndex("task_way"));
        data.mStudentPublic = cursor.getInt(cursor.getColumnIndex("student_public"));
        return data;
    }

    /**
     * Turns a record into column values for insert and update. id is not written, so an update
     * never changes a row's id. The initial capacity is only a sizing hint, and the map grows to
     * hold all 28 entries.
     */
    private ContentValues getContentValues(ClassNoticeData data) {
        ContentValues values = new ContentValues(22);
        values.put("server_id", data.mServerId);
        values.put("user_id", data.mUserId);
        values.put("title", data.mTitle);
        values.put("txt_content", data.mContent);
        values.put("audio_client_path", data.mAudioClientPath);
        values.put("audio_server_path", data.mAudioServerPath);
        values.put("pic_client_path", data.mPicClientPath);
        values.put("pic_server_path", data.mPicServerPath);
        values.put("file_client_path", data.mFileClientPath);
        values.put("file_server_path", data.mFileServerPath);
        // creat_time is written on every full update too, so a record whose mCreatTime changed
        // moves the row to a new creat_time key that the path and status updates then match on.
        values.put("creat_time", data.mCreatTime);
        values.put("class_id", data.mClassId);
        values.put("class_name", data.mClassName);
        values.put("status", data.mStatus);
        values.put("type", data.mType);
        values.put("audio_length", data.mAudioLength);
        values.put("interest_id", data.mInterestId);
        values.put("thum_serverpath", data.mThumServicePath);
        values.put("thum_clientpath", data.mThumClientPath);
        values.put("creator", data.mCreator);
        values.put("is_draft", data.mIsDraft);
        values.put("attr_name", data.mAttrName);
        values.put("check_count", data.mCheckCount);
        values.put("finish_count", data.mFinishCount);
        values.put("date_time", data.mDataTime);
        values.put("sub_name", data.mSubName);
        values.put("task_way", data.mTaskWay);
        values.put("student_public", data.mStudentPublic);
        return values;
    }
}
