/*
 * Caches homework and check-in messages in one local table. insertMessage writes a bean's fields
 * as a row, getMessageList reads all rows back newest-first by last time, and the delete and
 * update methods select rows by homework id. Every state, likes or comment update also stamps the
 * row's last time with the current time, which moves that message to the top of the next
 * getMessageList call.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.db.table.HomeWorkMessageTable;
import com.lornenor.education.excellentlearning.entity.HomeworkMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的作业/打卡消息（学生收到的作业、点赞、评语）
 */
public class HomeWorkMessageDao extends YouXueBaseDao {

    /**
     * The ID column is not set here; getMessageList reads it back into the bean's message id.
     */
    public void insertMessage(HomeworkMessageBean bean) {
        ContentValues values = new ContentValues();
        values.put(HomeWorkMessageTable.HOMEWORKID, bean.getHomeWorkId());
        values.put(HomeWorkMessageTable.HOMEWORKSUB, bean.getHomeWorkSubName());
        values.put(HomeWorkMessageTable.HOMEWORKCONTENT, bean.getHomeWorkContent());
        values.put(HomeWorkMessageTable.HOMEWORKCREATOR, bean.getHomeWorkCreator());
        values.put(HomeWorkMessageTable.HOMEWORKSTATUS, bean.getHomeWorkState());
        values.put(HomeWorkMessageTable.HOMEWORKLIKES, bean.getHomeWorkLikes());
        values.put(HomeWorkMessageTable.HOMEWORKCOMMENT, bean.getHomeWorkComment());
        values.put(HomeWorkMessageTable.LASTTIME, bean.getLastTime());
        values.put(HomeWorkMessageTable.TYPE, bean.getType());
        values.put(HomeWorkMessageTable.URIVERSAL1, bean.getUniversal());
        insert(HomeWorkMessageTable.HOMEWORKMESSAGETABLE, null, values);
    }

    /**
     * 新的在前
     */
    public List<HomeworkMessageBean> getMessageList() {
        List<HomeworkMessageBean> list = new ArrayList<>();
        Cursor cursor = query(HomeWorkMessageTable.HOMEWORKMESSAGETABLE, null, null, null, null, null,
                HomeWorkMessageTable.LASTTIME + " DESC");
        // A null cursor yields an empty list rather than null, so callers can iterate the result
        // directly.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                HomeworkMessageBean bean = new HomeworkMessageBean();
                bean.setMessageId(cursor.getInt(cursor.getColumnIndex(HomeWorkMessageTable.ID)));
                bean.setHomeWorkId(cursor.getString(cursor.getColumnIndex(HomeWorkMessageTable.HOMEWORKID)));
                bean.setHomeWorkSubName(cursor.getString(cursor.getColumnIndex(HomeWorkMessageTable.HOMEWORKSUB)));
                bean.setHomeWorkContent(cursor.getString(cursor.getColumnIndex(HomeWorkMessageTable.HOMEWORKCONTENT)));
                bean.setHomeWorkCreator(cursor.getString(cursor.getColumnIndex(HomeWorkMessageTable.HOMEWORKCREATOR)));
                bean.setHomeWorkState(cursor.getInt(cursor.getColumnIndex(HomeWorkMessageTable.HOMEWORKSTATUS)));
                bean.setHomeWorkLikes(cursor.getInt(cursor.getColumnIndex(HomeWorkMessageTable.HOMEWORKLIKES)));
                bean.setHomeWorkComment(cursor.getInt(cursor.getColumnIndex(HomeWorkMessageTable.HOMEWORKCOMMENT)));
                bean.setLastTime(cursor.getLong(cursor.getColumnIndex(HomeWorkMessageTable.LASTTIME)));
                bean.setType(cursor.getInt(cursor.getColumnIndex(HomeWorkMessageTable.TYPE)));
                bean.setUniversal(cursor.getString(cursor.getColumnIndex(HomeWorkMessageTable.URIVERSAL1)));
                list.add(bean);
            }
        } finally {
            // Closing in finally releases the cursor even when a column read throws.
            cursor.close();
        }
        return list;
    }

    public void deleteMessageById(String homeworkId) {
        // Removes every row that carries this homework id, not only the first one.
        delete(HomeWorkMessageTable.HOMEWORKMESSAGETABLE, HomeWorkMessageTable.HOMEWORKID + " = ?", new String[]{homeworkId});
    }

    private void updateById(String homeworkId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Refreshing LASTTIME here is what reorders an updated message: for example, liking an old
        // message makes it the first item returned by getMessageList.
        values.put(HomeWorkMessageTable.LASTTIME, System.currentTimeMillis());
        update(HomeWorkMessageTable.HOMEWORKMESSAGETABLE, values, HomeWorkMessageTable.HOMEWORKID + " = ?", new String[]{homeworkId});
    }

    /**
     * The three public updates differ only in the column they pass to updateById.
     */
    public void updateMessageStateById(String homeworkId, int state) {
        updateById(homeworkId, HomeWorkMessageTable.HOMEWORKSTATUS, state);
    }

    public void updateMessageLikesById(String homeworkId, int likes) {
        updateById(homeworkId, HomeWorkMessageTable.HOMEWORKLIKES, likes);
    }

    public void updateMessageCommentById(String homeworkId, int comment) {
        updateById(homeworkId, HomeWorkMessageTable.HOMEWORKCOMMENT, comment);
    }
}
