/*
 * Stores and reads notice rows in notice_message_table through the base DAO's insert, query,
 * update, rawQuery and delete calls. Rows of type 0 are handled as system notices with an un_read
 * flag: 0 counts as unread, and updateSystemNoticeUnread sets it to 1. Class notices use other
 * types, and saveLatestNotice keeps one row per class and type. Readers map cursor columns back
 * into NoticeMessageBean, and queryNotices narrows getNoticeMessageList's result to one class in
 * memory. Most methods catch and print exceptions, so failures show up as a zero, a null or a
 * skipped write.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeMessageDao extends YouXueBaseDao{
    private static final String NOTICE_MESSAGE_TABLE_NAME = "notice_message_table";

    /**
     * Every shown insert path funnels through here, so a failed insert is printed and dropped
     * rather than thrown.
     */
    public void insertSystemNotice(NoticeMessageBean noticeMessageBean){
        try {
            insert(NOTICE_MESSAGE_TABLE_NAME,null,getContentValues(noticeMessageBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each bean field to its column; the id column is not written here, though the readers
     * copy it back into mID.
     */
    private ContentValues getContentValues(NoticeMessageBean noticeMessageBean){
        ContentValues cv = new ContentValues();
        cv.put("content", noticeMessageBean.mContent);
        cv.put("title", noticeMessageBean.mTitle);
        cv.put("type", noticeMessageBean.mType);
        cv.put("creat_time", noticeMessageBean.mCreatTime);
        cv.put("class_id", noticeMessageBean.mClassId);
        cv.put("user_id", noticeMessageBean.mUserId);
        cv.put("un_read", noticeMessageBean.mUnread);
        cv.put("server_id",noticeMessageBean.mServerId);
        return cv;
    }

    /**
     * Counts system notices (type 0) still flagged un_read = 0; for example three type-0 rows with
     * two unread give 2. The count stays 0 when the cursor is empty and also when the query
     * throws.
     */
    public int getSystemNoticeUnreadCount(){
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = query(NOTICE_MESSAGE_TABLE_NAME, null, " type =? and un_read = ?", new String[]{String.valueOf(0),String.valueOf(0)},
                    null, null, null);
            // moveToFirst guards the empty case; getCount then gives the number of all matching
            // rows, not just the first.
            if(cursor.moveToFirst()){
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Marks every type-0 notice read at once by setting un_read to 1, so
     * getSystemNoticeUnreadCount returns 0 afterwards; other types are untouched.
     */
    public void updateSystemNoticeUnread(){
        try {
            ContentValues cv = new ContentValues();
            cv.put("un_read",1);
            update(NOTICE_MESSAGE_TABLE_NAME,cv," type =?",new String[]{String.valueOf(0)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the id column, not server_id; deleteNoticesByServerIds handles server ids.
     */
    public void deleteNoticeMessageById(String id){
        try {
            delete(NOTICE_MESSAGE_TABLE_NAME,"id=?",new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the most recent system notice (type 0) by creat_time, or null when there is none or
     * the query fails; only the first row of the descending sort is read.
     */
    public NoticeMessageBean getNewNotice() {
        NoticeMessageBean noticeMessageBean = null;
        Cursor cursor = null;
        try {
            String selectSql = "select * from " + NOTICE_MESSAGE_TABLE_NAME + " where type =? " +" order by creat_time desc";
            cursor = rawQuery(selectSql,new String[]{String.valueOf(0)});
            if (cursor.moveToFirst()) {
                noticeMessageBean = new NoticeMessageBean();
                noticeMessageBean.mID = cursor.getString(cursor.getColumnIndex("id"));
                noticeMessageBean.mContent = cursor.getString(cursor.getColumnIndex("content"));
                noticeMessageBean.mTitle = cursor.getString(cursor.getColumnIndex("title"));
                noticeMessageBean.mType = cursor.getInt(cursor.getColumnIndex("type"));
                noticeMessageBean.mCreatTime = cursor.getLong(cursor.getColumnIndex("creat_time"));
                noticeMessageBean.mClassId = cursor.getString(cursor.getColumnIndex("class_id"));
                noticeMessageBean.mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
                noticeMessageBean.mServerId = cursor.getString(cursor.getColumnIndex("server_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return noticeMessageBean;
    }

    /**
     * Removes every row of the given type, regardless of class.
     */
    public void deleteAllData(int type) {
        try {
            delete(NOTICE_MESSAGE_TABLE_NAME," type =?",new String[]{String.valueOf(type)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null where clause and null args clear the whole table across all types.
     */
    public void deleteNoticeMessageTable() {
        try {
            delete(NOTICE_MESSAGE_TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lists every row of one type, newest creat_time first. Returns null both when nothing matches
     * and when anything throws (this catch returns without printing), so callers cannot tell the
     * two apart.
     */
    public List<NoticeMessageBean> getNoticeMessageList(int type){
        Cursor cursor = null;
        List<NoticeMessageBean> list = null;
        try {
           cursor = query(NOTICE_MESSAGE_TABLE_NAME,null," type=?",new String[]{String.valueOf(type)},null,null,"creat_time desc");
            if(cursor!=null&&cursor.getCount()>0){
                list = new ArrayList<NoticeMessageBean>(cursor.getCount());
                boolean isInit = true;
                Map columnAndIndexMap = new HashMap();
                NoticeMessageBean bean = null;
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    // Column positions are looked up once on the first row and reused for the
                    // rest, since they do not change between rows.
                    if(isInit){
                        columnAndIndexMap.put("id",cursor.getColumnIndex("id"));
                        columnAndIndexMap.put("content",cursor.getColumnIndex("content"));
                        columnAndIndexMap.put("title",cursor.getColumnIndex("title"));
                        columnAndIndexMap.put("type",cursor.getColumnIndex("type"));
                        columnAndIndexMap.put("creat_time",cursor.getColumnIndex("creat_time"));
                        columnAndIndexMap.put("class_id",cursor.getColumnIndex("class_id"));
                        columnAndIndexMap.put("user_id",cursor.getColumnIndex("user_id"));
                        columnAndIndexMap.put("server_id",cursor.getColumnIndex("server_id"));

                        isInit = false;
                    }
                    bean = new NoticeMessageBean();
                    bean.mID = cursor.getString((Integer) columnAndIndexMap.get("id"));
                    bean.mContent = cursor.getString((Integer) columnAndIndexMap.get("content"));
                    bean.mTitle = cursor.getString((Integer)columnAndIndexMap.get("title"));
                    bean.mType = cursor.getInt((Integer)columnAndIndexMap.get("type"));
                    bean.mCreatTime = cursor.getLong((Integer) columnAndIndexMap.get("creat_time"));
                    bean.mClassId = cursor.getString((Integer)columnAndIndexMap.get("class_id"));
                    bean.mUserId = cursor.getString((Integer)columnAndIndexMap.get("user_id"));
                    bean.mServerId = cursor.getString((Integer)columnAndIndexMap.get("server_id"));
                    list.add(bean);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            return null;
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return list;
    }

    //===================================================================
    // 班级公告：type 1 为公告，type 2 为班级最新的一条
    //===================================================================
    public void insertNotice(NoticeMessageBean bean) {
        // Same write path as system notices; the type stored on the bean decides which kind of
        // notice it becomes.
        insertSystemNotice(bean);
    }

    /**
     * Each bean is inserted separately; since insertSystemNotice swallows failures, one bad row
     * does not stop the others.
     */
    public void insertNotices(List<NoticeMessageBean> beans) {
        for (NoticeMessageBean bean : beans) {
            insertSystemNotice(bean);
        }
    }

    /**
     * 班级最新的一条公告（每个班级只保留一条）
     */
    public void saveLatestNotice(NoticeMessageBean bean) {
        // Deleting the class's existing row of this type before inserting is what keeps a single
        // latest notice per class and type. This delete sits outside any try, so anything it
        // throws reaches the caller and the insert does not happen.
        delete(NOTICE_MESSAGE_TABLE_NAME, " class_id=? and type=?", new String[]{bean.mClassId, String.valueOf(bean.mType)});
        insertSystemNotice(bean);
    }

    public void deleteNoticesByServerIds(List<String> serverIds) {
        for (String serverId : serverIds) {
            // One delete per server id; an empty list deletes nothing.
            delete(NOTICE_MESSAGE_TABLE_NAME, " server_id=?", new String[]{serverId});
        }
    }

    public void deleteNoticesByClassId(String classId) {
        delete(NOTICE_MESSAGE_TABLE_NAME, " class_id=?", new String[]{classId});
    }

    /**
     * 某班级某类公告，新的在前；班级为空时查所有班级
     */
    public List<NoticeMessageBean> queryNotices(String classId, int type) {
        // Filtering happens in memory after loading every row of the type, so the newest-first
        // order is kept. A null from getNoticeMessageList passes straight through, and an empty or
        // null classId returns the whole type.
        List<NoticeMessageBean> list = getNoticeMessageList(type);
        if (list == null || TextUtils.isEmpty(classId)) {
            return list;
        }
        List<NoticeMessageBean> ofClass = new ArrayList<NoticeMessageBean>();
        for (NoticeMessageBean bean : list) {
            // For example classId "A" with rows for A, B, A yields the two A rows; no match yields
            // an empty list, not null.
            if (classId.equals(bean.mClassId)) {
                ofClass.add(bean);
            }
        }
        return ofClass;
    }
}
