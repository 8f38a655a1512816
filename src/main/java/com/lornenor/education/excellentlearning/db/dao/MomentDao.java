/*
 * Stores and reads moments in one SQLite table through the YouXueBaseDao helpers. getContentValues
 * maps a MonentBaseBean to a row, and build maps a row back, also loading attachments through
 * MomentAttachDao. The query methods load a forwarded moment by a second lookup on its server id,
 * which skips type 4 rows. The server-sync methods run inside executeTransaction, and each
 * incoming moment replaces a stored row with the same server id. Most methods catch errors, print
 * them and return a default such as 0, null or false instead of throwing.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;

import java.util.ArrayList;
import java.util.List;

public class MomentDao extends YouXueBaseDao {

    /**
     * Single table behind every statement here; attachments, comments and notifications live in
     * the tables of the other DAOs called below.
     */
    private static final String TABLE_NAME = "moment_table";

    /**
     * ID is the local row id that insert returns and insertMoment writes into mId; attachments are
     * keyed by it. SERVER_ID holds mMomentId, which sync, counters and likes match on.
     */
    public static final String ID = "id";
    public static final String SERVER_ID = "server_id";

    public static final String CLASS_ID = "class_id";
    private static final String CREATE_USERID = "create_userid";
    private static final String FORWARD_ID = "forward_id";
    private static final String TEXT_CONTENT = "text_content";
    private static final String PUBLISH_TIME = "publish_time";
    private static final String MOMENT_STATUS = "moment_status";
    private static final String IS_HAS_ATTACH = "ishas_attach";
    private static final String FRIEND_PRIVACY = "friend_privacy";
    private static final String MOMENT_TYPE = "moment_type";
    private static final String SYN_CLASS = "syn_class";
    /**
     * List queries only return rows whose show value is 0, so writing 1 here (markDeleteAll,
     * delMomentByUserId) hides rows without deleting them.
     */
    private static final String SHOW = "show";

    public static final String COMMENT_COUNT = "comment_count";
    public static final String LIKE_COUNT = "likes_count";
    public static final String IS_LIKE = "is_like";

    public int insertMoment(MonentBaseBean monentBaseBean) {
        // Passing a null database makes the private overload use the base class insert rather than
        // a transaction's handle.
        return insertMoment(null, monentBaseBean);
    }

    private int insertMoment(SQLiteDatabase sqLiteDatabase,
                            MonentBaseBean moment) {
        // Stays 0 if getContentValues or insert throws, and that 0 is what the caller gets back.
        int id = 0;
        try {
            ContentValues values = getContentValues(moment);
            if (null == sqLiteDatabase) {
                // The long row id from insert is narrowed to int before it is stored in the bean.
                id = (int) insert(TABLE_NAME, null, values);
            } else {
                id = (int) insert(sqLiteDatabase, TABLE_NAME, null, values);
            }
            // Writing the new local id back lets callers and the attachment insert below refer to
            // the row just created.
            moment.mId = id;
            // Attachments are written only when the flag is exactly 1 and a positive id came back,
            // and they are linked to the row by that local id.
            if (moment.mIsHasAttach == 1 && id > 0) {
                MomentAttachDao dao = new MomentAttachDao();
                dao.insertMomentAttach(moment.mMomentAttachList, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Counts type 1 rows published after lastReadTime whose status is above 2; show is not
     * checked, so hidden rows count too.
     */
    public int getNewMomentCount(long lastReadTime) {
        int total = 0;
        Cursor cursor = null;
        try {
            cursor = query(TABLE_NAME,
                    null,
                    PUBLISH_TIME + " > ? and " + MOMENT_TYPE
                            + " = ? and " + MOMENT_STATUS + " > ?",
                    new String[]{String.valueOf(lastReadTime), String.valueOf(1), "2"},
                    null,
                    null,
                    null);
            // moveToFirst is false on an empty cursor, so total stays 0; otherwise getCount gives
            // all matches, e.g. three newer rows give 3.
            if (cursor.moveToFirst()) {
                total = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }

    public void updateMomentPublishTime(int id) {
        try {
            ContentValues cv = new ContentValues();
            // Divides milliseconds by 1000 to store epoch seconds, e.g. 1700000000123 ms becomes
            // 1700000000.
            cv.put(MomentDao.PUBLISH_TIME, System.currentTimeMillis()/1000);// 保证时间为系统时间
            update(TABLE_NAME, cv, ID + " =?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateClassId(int id, String classIdString) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(MomentDao.CLASS_ID, classIdString);
            // Matches on the local id, so only the one row is changed and a missing id changes
            // nothing.
            update(TABLE_NAME, cv, ID + " =?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布评论更新评论数量
     *
     * @param serverId
     */
    public void increaseComment(final String serverId) {
        try {
            // The addition is done in SQL, so there is no read-then-write step; every row with
            // this server id is incremented by 1.
            String SQL = "UPDATE " + TABLE_NAME + " SET " + COMMENT_COUNT + " = "
                    + COMMENT_COUNT + " + " + 1 + " WHERE " + SERVER_ID
                    + "=?";
            execSQL(SQL, new String[]{
                    serverId
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void declineComment(final String serverId, int num) {
        try {
            // num is put into the SQL text, e.g. num 3 gives comment_count = comment_count - 3;
            // nothing keeps the result from going below zero.
            String SQL = "UPDATE " + TABLE_NAME + " SET " + COMMENT_COUNT + " = "
                    + COMMENT_COUNT + " - " + num + " WHERE " + SERVER_ID
                    + "=?";
            execSQL(SQL, new String[]{
                    serverId
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row with this server id whose type is not 4, or null. Unlike build, it
     * does not read is_like, and it never loads a forwarded moment.
     */
    public MonentBaseBean getMonentBeanByMid(String momentId) {
        Cursor cursor = null;
        MonentBaseBean moment = null;
        try {
            cursor = query(TABLE_NAME,
                    null,
                    SERVER_ID + " =? and " + MOMENT_TYPE + "<> ?",
                    new String[]{momentId, "4"},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                moment = new MonentBaseBean();
                moment.mId = (cursor.getInt(cursor.getColumnIndex(ID)));
                moment.mMomentId = (cursor.getString(cursor
                        .getColumnIndex(SERVER_ID)));
                moment.mMomentContent = (cursor.getString(cursor
                        .getColumnIndex(TEXT_CONTENT)));
                moment.mCreatUserId = (cursor.getString(cursor
                        .getColumnIndex(CREATE_USERID)));
                moment.mPublishTime = (cursor.getLong(cursor.getColumnIndex(PUBLISH_TIME)));

                moment.mClassId = (cursor.getString(cursor.getColumnIndex(CLASS_ID)));
                moment.mForwarId = (cursor.getString(cursor.getColumnIndex(FORWARD_ID)));
                moment.mFriendPrivacy = (cursor.getString(cursor.getColumnIndex(FRIEND_PRIVACY)));

                moment.mIsHasAttach = (cursor.getInt(cursor.getColumnIndex(IS_HAS_ATTACH)));
                moment.mIsShow = (cursor.getInt(cursor.getColumnIndex(SHOW)));
                moment.mIsSynClass = (cursor.getInt(cursor.getColumnIndex(SYN_CLASS)));
                moment.mMonentLikeNum = (cursor.getInt(cursor.getColumnIndex(LIKE_COUNT)));
                moment.mMonentCommentNum = (cursor.getInt(cursor.getColumnIndex(COMMENT_COUNT)));
                moment.mStatus = (cursor.getInt(cursor.getColumnIndex(MOMENT_STATUS)));
                moment.mType = (cursor.getInt(cursor.getColumnIndex(MOMENT_TYPE)));

                // Attachments are loaded by the local id read just above; a bean that reports no
                // attachments keeps its list as the constructor left it.
                if (moment.isHaveAttach()) {
                    MomentAttachDao dao = new MomentAttachDao();
                    moment.mMomentAttachList = dao.queryAttaches(moment.mId, 0);
                }



            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return moment;
    }


    /**
     * 获取成功上传的动态，先根据type和classID筛选，再按num限制条数
     */
    public List<MonentBaseBean> querySucessMomentList(int type, String classid, int num) {
        String selection = null;
        String[] selectionArgs = null;
        List<MonentBaseBean> moments = null;
        Cursor cursor = null;

        try {
            // Type 1 ignores classid entirely; any other type also filters on class id. Both
            // branches keep only visible rows (show 0) with status above 2.
            if (1 == type) {
                selection = MOMENT_TYPE + "=? AND " + SHOW + "=? AND " + MOMENT_STATUS + " > ?";
                selectionArgs = new String[]{String.valueOf(type), "0", "2"};
            } else {
                selection = MOMENT_TYPE + "=? AND " + CLASS_ID + "=? AND " + SHOW + "=? AND " + MOMENT_STATUS + " >?";
                selectionArgs = new String[]{String.valueOf(type), classid, "0", "2"};
            }
            moments = new ArrayList<MonentBaseBean>();
            // Newest first by publish time, with server id deciding ties, and num is passed as the
            // LIMIT; e.g. num 20 returns at most 20 beans.
            cursor = query(TABLE_NAME, null, selection, selectionArgs, null, null, PUBLISH_TIME + " DESC, " + SERVER_ID + " DESC", String.valueOf(num));
            if (cursor.moveToFirst()) {
                do {

                    MonentBaseBean moment = build(cursor);

                    if (!TextUtils.isEmpty(moment.mForwarId)) {
                        // query(String) follows forward chains by recursion, so a forward of a
                        // forward is loaded too, one extra query per level.
                        moment.mForwardMoment = query(moment.mForwarId);
                    }
                    moments.add(moment);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return moments;
    }

    public List<MonentBaseBean> getFailMomentList(int type, String classId) {
        String selection = null;
        String[] selectionArgs = null;
        List<MonentBaseBean> moments = null;
        Cursor cursor = null;
        try {
            // Status below 3 here, against above 2 in querySucessMomentList, so with the same
            // type, class and show filter each row with an integer status lands in exactly one of
            // the two lists.
            if (1 == type) {
                selection = MOMENT_TYPE + "=? AND " + SHOW + "=? AND " + MOMENT_STATUS + " < ?";
                selectionArgs = new String[]{String.valueOf(type), "0", "3"};
            } else {
                selection = MOMENT_TYPE + "=? AND " + CLASS_ID + "=? AND " + SHOW + "=? AND " + MOMENT_STATUS + " < ?";
                selectionArgs = new String[]{String.valueOf(type), classId, "0", "3"};
            }
            moments = new ArrayList<MonentBaseBean>();
            // A null limit returns every matching row.
            cursor = query(TABLE_NAME,
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    PUBLISH_TIME + " DESC, " + SERVER_ID + " DESC",
                    null);
            if (cursor.moveToFirst()) {
                do {
                    MonentBaseBean moment = build(cursor);
                    if (!TextUtils.isEmpty(moment.mForwarId)) {
                        moment.mForwardMoment = query(moment.mForwarId);
                    }
                    moments.add(moment);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return moments;
    }

    public int markDeleteAll(int type, String classId) {
        ContentValues cv = null;
        String where = null;
        String[] whereValue = null;

        try {
            cv = new ContentValues();
            // Hides rows rather than deleting them; rows with status 2 or below keep their show
            // value and stay visible.
            cv.put(MomentDao.SHOW, 1);

            if (1 == type) {
                where = MOMENT_TYPE + "=? AND " + MOMENT_STATUS + " > ?";
                whereValue = new String[]{String.valueOf(type), "2"};
            } else {
                where = MOMENT_TYPE + "=? AND " + CLASS_ID + "=? AND " + MOMENT_STATUS + " > ?";
                whereValue = new String[]{String.valueOf(type), classId, "2"};
            }
            // Returns the number of rows changed, or 0 when the update throws.
            return update(TABLE_NAME, cv, where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void saveMomentFromServer(final MonentBaseBean m) {
        // Every step below runs in one executeTransaction callback; writes that go through
        // sqLiteDatabase belong to that transaction.
        executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase sqLiteDatabase) {
                // The existing row is found by server id with type 4 excluded, so a stored type 4
                // row with the same server id is not removed before the insert.
                MonentBaseBean monentDb = getMonentBeanByMid(m.mMomentId);
                if (monentDb != null) {
                    //需要删除以前的数据
                    delete(sqLiteDatabase, TABLE_NAME, ID + "=?", new String[]{String.valueOf(monentDb.mId)});
                    new MomentAttachDao().deleteByPid(monentDb.mId);
                }
                insertMoment(sqLiteDatabase, m);
                if (m.mCommentLists != null && m.mCommentLists.size() > 0) {
                    // Comments are saved only in this single-moment overload; the list overload
                    // does not save them.
                    new MomentCommentDao().saveCommentNoTransaction(m.mCommentLists);
                }
                if (!TextUtils.isEmpty(m.mForwarId)) {
                    // When the server sends the forwarded moment, it is inserted only if no row
                    // with that server id exists. When it sends a forward id without the moment,
                    // the stored copy of that forwarded moment is deleted.
                    if (m.mForwardMoment != null) {
                        MonentBaseBean forwardDb = query(m.mForwarId);
                        if (null == forwardDb) {
                            insertMoment(sqLiteDatabase, m.mForwardMoment);
                        }
                    } else {
                        deleteMomentByMomentId(sqLiteDatabase, m.mForwarId);
                    }
                }
            }
        });
    }


    public int saveMomentFromServer(final List<MonentBaseBean> mList, final String mtid) {
        // An empty list returns before a transaction is opened. The result is always 0, whatever
        // was saved.
        if (mList.size() == 0) {
            return 0;
        }

        executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase sqLiteDatabase) {
                // mtid "0" first hides existing rows that share the type and class of the first
                // item, on the assumption that the whole batch shares them; this runs through a
                // separate MomentDao instance rather than the transaction's handle.
                if ("0".equals(mtid)) {
                    //刷新查询
                    new MomentDao().markDeleteAll(mList.get(0).mType, mList.get(0).mClassId);
                }
                // Each moment goes through the same replace-then-insert and forward handling as
                // the single-moment overload.
                for (MonentBaseBean m : mList) {
                    MonentBaseBean monentDb = getMonentBeanByMid(m.mMomentId);
                    if (monentDb != null) {
                        //需要删除以前的数据
                        delete(sqLiteDatabase, TABLE_NAME, ID + "=?", new String[]{String.valueOf(monentDb.mId)});
                        new MomentAttachDao().deleteByPid(monentDb.mId);
                    }
                    insertMoment(sqLiteDatabase, m);
                    if (!TextUtils.isEmpty(m.mForwarId)) {
                        if (m.mForwardMoment != null) {
                            MonentBaseBean forwardDb = query(m.mForwarId);
                            if (null == forwardDb) {
                                insertMoment(sqLiteDatabase, m.mForwardMoment);
                            }
                        } else {
                            deleteMomentByMomentId(sqLiteDatabase, m.mForwarId);
                        }
                    }
                }
            }
        });
        return 0;
    }

    /**
     * Column indexes are looked up by name, so the cursor must include every column read below, as
     * the queries that pass a null projection do.
     */
    private MonentBaseBean build(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(ID);
        int serverIdIndex = cursor.getColumnIndex(SERVER_ID);
        int createUserIdIndex = cursor.getColumnIndex(CREATE_USERID);
        int forwardIdIndex = cursor.getColumnIndex(FORWARD_ID);
        int textContentIndex = cursor.getColumnIndex(TEXT_CONTENT);
        int publishTimeIndex = cursor.getColumnIndex(PUBLISH_TIME);
        int momentStatusIndex = cursor.getColumnIndex(MOMENT_STATUS);
        int isHasAttachIndex = cursor.getColumnIndex(IS_HAS_ATTACH);
        int friendPrivacyIndex = cursor.getColumnIndex(FRIEND_PRIVACY);
        int classIdIndex = cursor.getColumnIndex(CLASS_ID);
        int momentTypeIndex = cursor.getColumnIndex(MOMENT_TYPE);
        int synClassIndex = cursor.getColumnIndex(SYN_CLASS);
        int showIndex = cursor.getColumnIndex(SHOW);
        int commentCountIndex = cursor.getColumnIndex(COMMENT_COUNT);
        int likeCountIndex = cursor.getColumnIndex(LIKE_COUNT);
        int isLikeIndex = cursor.getColumnIndex(IS_LIKE);
        MonentBaseBean moment = new MonentBaseBean();
        moment.mId = cursor.getInt(idIndex);
        moment.mMomentId = cursor.getString(serverIdIndex);
        moment.mCreatUserId = cursor.getString(createUserIdIndex);
        moment.mForwarId = cursor.getString(forwardIdIndex);
        moment.mMomentContent = cursor.getString(textContentIndex);
        moment.mPublishTime = cursor.getLong(publishTimeIndex);
        moment.mStatus = cursor.getInt(momentStatusIndex);
        moment.mIsHasAttach = cursor.getInt(isHasAttachIndex);

        moment.mFriendPrivacy = cursor.getString(friendPrivacyIndex);
        moment.mClassId = cursor.getString(classIdIndex);
        moment.mType = cursor.getInt(momentTypeIndex);
        moment.mIsSynClass = cursor.getInt(synClassIndex);
        moment.mIsShow = cursor.getInt(showIndex);
        moment.mMonentCommentNum = cursor.getInt(commentCountIndex);
        moment.mMonentLikeNum = cursor.getInt(likeCountIndex);
        // is_like is read only here, so beans from getMonentBeanByMid do not carry the liked flag.
        moment.selflike = cursor.getInt(isLikeIndex);
        if (moment.isHaveAttach()) {
            MomentAttachDao dao = new MomentAttachDao();
            // build does not load the forwarded moment; each caller does that after build returns.
            moment.mMomentAttachList = dao.queryAttaches(moment.mId, 0);
        }
        return moment;
    }

    public MonentBaseBean query(String momentId) {
        Cursor cursor = null;
        MonentBaseBean moment = null;
        try {

            // Type 4 rows are skipped, so a server id held only by a type 4 row gives null.
            cursor = query(TABLE_NAME,
                    null,
                    SERVER_ID + "=? and " + MOMENT_TYPE + " <>?",
                    new String[]{momentId, "4"},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                moment = build(cursor);
            }

            //相应的去取被转发的的帖子
            if (moment != null && !TextUtils.isEmpty(moment.mForwarId)) {
                MonentBaseBean forward = query(moment.mForwarId);
                moment.mForwardMoment = forward;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return moment;
    }

    public MonentBaseBean query(int momentId) {
        Cursor cursor = null;
        MonentBaseBean bean = null;
        try {
            // Looks up by local id with no type filter, so unlike query(String) this can return a
            // type 4 row.
            cursor = query(TABLE_NAME,
                    null,
                    ID + "=?",
                    new String[]{String.valueOf(momentId)},
                    null, null, null);
            if (cursor.moveToFirst()) {
                bean = build(cursor);

                //相应的去取被转发的的帖子
                if (!TextUtils.isEmpty(bean.mForwarId)) {
                    MonentBaseBean forward = query(bean.mForwarId);
                    bean.mForwardMoment = forward;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    public void deleteMoment(final int id) {
        executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase sqLiteDatabase) {
                // The row is read first so its server id is known for deleting comments; an
                // unknown id changes nothing.
                MonentBaseBean bean = query(id);
                if (bean != null) {
                    delete(sqLiteDatabase, TABLE_NAME, ID + "=?", new String[]{String.valueOf(id)});
                    // Attachments are keyed by local id and comments by server id, so both ids are
                    // needed here.
                    new MomentAttachDao().deleteByPid(id);
                    //评论也要删除
                    if (!TextUtils.isEmpty(bean.mMomentId)) {
                        new MomentCommentDao().deleteCommentByPid(bean.mMomentId);
                    }
                }
            }
        });
    }


    /**
     * 发布增加喜欢数量
     *
     * @param monentId
     */
    public void likeSucess(final String monentId) {
        try {
            // Sets the liked flag and adds 1 in one statement; is_like is not checked first, so
            // two calls add 2.
            String sql = "UPDATE " + TABLE_NAME + " SET " + IS_LIKE + "=" + 1
                    + "," + LIKE_COUNT + "=" + LIKE_COUNT + "+" + 1
                    + " " + "WHERE " + SERVER_ID + "=?";
            execSQL(sql, new String[]{monentId});

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消喜欢数量减少
     *
     * @param monentId
     */
    public void unLikeSucess(final String monentId) {
        try {
            // Clears the flag and subtracts 1 without checking is_like, so an extra call can push
            // the count below the number of real likes.
            String SQL = "UPDATE " + TABLE_NAME + " SET " + IS_LIKE + "=" + 0
                    + "," + LIKE_COUNT + "=" + LIKE_COUNT + "-" + 1 + " "
                    + "WHERE " + SERVER_ID + "=?";
            execSQL(SQL, new String[]{monentId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void deleteAllData() {
        try {
            // A null where clause removes every row of this table; attachment and comment rows are
            // left as they are.
            delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMomentByMomentId(String momentId) {
        // Uses the base class database, outside any transaction callback.
        deleteMomentByMomentId(null, momentId);
    }

    private void deleteMomentByMomentId(SQLiteDatabase sqLiteDatabase,
                                        String momentId) {
        try {
            int mid = 0;
            List<Integer> pids = new ArrayList<Integer>();
            // Local ids are collected before the delete, because attachments are keyed by local id
            // and could not be found once the rows are gone. The lookup uses the base query, not
            // the passed handle.
            Cursor cursor = query(TABLE_NAME, new String[]{ID}, SERVER_ID + "=?", new String[]{momentId}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    pids.add(cursor.getInt(0));
                }
            } finally {
                cursor.close();
            }
            if (null == sqLiteDatabase) {
                mid = delete(TABLE_NAME, SERVER_ID + "=?", new String[]{momentId});
            } else {
                mid = delete(sqLiteDatabase, TABLE_NAME, SERVER_ID + "=?", new String[]{momentId});
            }
            // Attachments and the notification update run only if at least one row was actually
            // deleted.
            if (mid > 0) {
                MomentAttachDao dao = new MomentAttachDao();
                for (int pid : pids) {
                    dao.deleteByPid(pid);
                }
                new MomentNotifyDao().updateProType(momentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有失败数据
     * @param type
     * @param classId
     * @return
     */
    public boolean isHaveFailedMonent(int type, String classId) {
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = null;

        try {
            if (1 == type) {
                // Matches only statuses -1 and 2 exactly, a narrower set than getFailMomentList's
                // status below 3. Type 1 ignores classId.
                selection = MOMENT_TYPE + "=? AND " + SHOW + "=? AND (" + MOMENT_STATUS + " = ? OR " + MOMENT_STATUS + "= ?)";
                selectionArgs = new String[]{String.valueOf(type), "0", "-1", "2"};
            } else {
                selection = MOMENT_TYPE + "=? AND " + CLASS_ID + "=? AND " + SHOW + "=? AND (" + MOMENT_STATUS + " = ? OR " + MOMENT_STATUS + "= ?)";
                selectionArgs = new String[]{String.valueOf(type), classId, "0", "-1", "2"};
            }
            List<MonentBaseBean> list = new ArrayList<MonentBaseBean>();
            cursor = query(TABLE_NAME, new String[]{"id"}, selection, selectionArgs, null, null, null, null);
            // Only the id column is fetched; true means at least one matching row exists.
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
     * 根据id更新状态serverId
     *
     * @param id
     * @param serverId
     * @param status
     * @param type
     */
    public void updateMoment(int id, String serverId, int status, int type) {

        try {
            ContentValues cv = new ContentValues();
            cv.put(MomentDao.SERVER_ID, serverId);
            cv.put(MomentDao.MOMENT_STATUS, status);
            cv.put(MomentDao.MOMENT_TYPE, type);
            update(TABLE_NAME, cv, ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delMomentByMtid(final String mtid, final String classId) {
        executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase sqLiteDatabase) {
                // The row is found by server id with type 4 excluded and no class filter, and its
                // local id and server id drive the cleanup below.
                MonentBaseBean bean = query(mtid);
                if (bean != null) {
                    //需要删除以前的数据
                    if (TextUtils.isEmpty(classId)) {
                        delete(sqLiteDatabase, TABLE_NAME, SERVER_ID + " = ?", new String[]{mtid});
                    } else {
                        delete(sqLiteDatabase, TABLE_NAME, SERVER_ID + " = ? and " + CLASS_ID + " =?", new String[]{mtid, classId});
                    }
                    // Attachments and comments of the row found above are deleted whether or not
                    // the class-filtered delete removed any row.
                    new MomentAttachDao().deleteByPid(bean.mId);
                    if (!TextUtils.isEmpty(bean.mMomentId)) {
                        new MomentCommentDao().deleteCommentByPid(bean.mMomentId);
                    }
                }
            }
        });
    }

    public void delMomentByUserId(final String userId, final String classId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(MomentDao.SHOW, 1);

            String sWhere = null;
            String[] whereArgs = null;
            if (TextUtils.isEmpty(classId)) {
                // COLLATE NOCASE compares the user id without ASCII case, e.g. "AbC" matches
                // "abc".
                sWhere = CREATE_USERID + " = ? COLLATE NOCASE";
                whereArgs = new String[]{userId};
            } else {
                whereArgs = new String[]{userId, classId};
                sWhere = CREATE_USERID + " =? COLLATE NOCASE and " + CLASS_ID + " =?";
            }

            update(TABLE_NAME, cv, sWhere, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Physically deletes every row of the class; attachments of those rows are not touched here.
     */
    public void deleteClassMoment(String classId) {
        try {
            delete(TABLE_NAME, CLASS_ID + " =?", new String[]{classId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Physically deletes uploaded rows (status above 2) of the type, and of the class when the
     * type is not 1; a type other than 1 with no class id deletes nothing. Returns the number of
     * deleted rows, or 0 on error.
     */
    public int deleteAllByType(int type, String classId) {
        String where = null;
        String[] whereValue = null;

        try {
            if (type == 1) {
                where = MOMENT_TYPE + "=? AND " + MOMENT_STATUS + " > ?";
                whereValue = new String[]{String.valueOf(type), "2"};

            } else if (!TextUtils.isEmpty(classId)) {
                where = MOMENT_TYPE + "=? AND " + CLASS_ID + "=? AND " + MOMENT_STATUS + " > ?";
                whereValue = new String[]{String.valueOf(type), classId, "2"};
            } else {
                return 0;
            }
            return delete(TABLE_NAME, where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void updateNotToSeeHimMoment(Object list, int show) {
        try {
            ContentValues cv2 = new ContentValues();  //修改所有的帖子为可见，然后再修改设置某些人帖子的显示状态
            cv2.put(MomentDao.SHOW, 0);
            // The reset to visible applies to every row in the table, and it is a separate update
            // from the one below, with no shared transaction.
            update(TABLE_NAME, cv2, null, null);

            cv2 = new ContentValues();
            cv2.put(MomentDao.SHOW, show);

            // An ArrayList is taken as a list of creator ids. Anything else is cast to String, and
            // a different type throws ClassCastException, which is caught after the reset has
            // already run.
            if (list instanceof ArrayList) {
                ArrayList<String> lists = (ArrayList<String>) list;
                if (lists != null && lists.size() > 0) {
                    StringBuilder str = new StringBuilder();
                    for (String s : lists) {
                        str.append("?");
                        str.append(",");
                    }
                    // Builds one placeholder per id and drops the trailing comma, e.g. three ids
                    // give "?,?,?". An empty list skips this update, leaving only the reset.
                    String allUserId = str.toString().substring(0, str.toString().length() - 1);
                    // The IN match is case-sensitive, unlike the single-id branch below, which
                    // uses NOCASE.
                    update(TABLE_NAME, cv2, CREATE_USERID + " in (" + allUserId + ")", lists.toArray(new String[0]));
                }
            } else {
                String oneUserId = (String) list;
                update(TABLE_NAME, cv2, CREATE_USERID + " =? COLLATE NOCASE", new String[]{oneUserId});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将status都变为2，排除状态为-1、2、3、4的动态
     */
    public void updateMomentStatus() {
        try {
            ContentValues cv2 = new ContentValues();  //   动态状态
            cv2.put(MomentDao.MOMENT_STATUS, 2);
            // Rows with a NULL status are not changed, because NOT IN with a NULL value is not
            // true in SQL; e.g. statuses 0 and 1 become 2.
            update(TABLE_NAME, cv2, MOMENT_STATUS + " not in (?,?,?,?)", new String[]{"-1", "2", "3", "4"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ContentValues getContentValues(MonentBaseBean moment) {
        // ID is not put, so the inserted row's id is whatever the table assigns; insertMoment
        // reads back the row id that insert returns.
        ContentValues values = new ContentValues();
        values.put(SERVER_ID, moment.mMomentId);
        values.put(CREATE_USERID, moment.mCreatUserId);
        values.put(FORWARD_ID, moment.mForwarId);
        values.put(TEXT_CONTENT, moment.mMomentContent);
        values.put(PUBLISH_TIME, moment.mPublishTime);
        values.put(MOMENT_STATUS, moment.mStatus);
        values.put(IS_HAS_ATTACH, moment.mIsHasAttach);
        values.put(FRIEND_PRIVACY, moment.mFriendPrivacy);
        values.put(CLASS_ID, moment.mClassId);
        values.put(MOMENT_TYPE, moment.mType);
        values.put(SYN_CLASS, moment.mIsSynClass);
        values.put(SHOW, moment.mIsShow);
        values.put(COMMENT_COUNT, moment.mMonentCommentNum);
        values.put(LIKE_COUNT, moment.mMonentLikeNum);
        // Every other bean field is written as it is, including the counters and the liked flag,
        // so a server copy overwrites local like and comment counts.
        values.put(IS_LIKE, moment.selflike);
        return values;
    }
}
