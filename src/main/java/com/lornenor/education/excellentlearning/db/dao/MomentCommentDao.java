/*
 * Keeps the comments and likes of moments in the SQLite table comment_table, and also the likes
 * and comments of the photo wall, which use the same columns. A like is a row with comment_type 2
 * that holds only the user, the moment, the time and the status. Other comment rows also hold
 * text, parent id, target user and comment id. A bulk save first deletes a moment's rows whose
 * status is not 1, then inserts the given list in one transaction. Failures are caught and
 * printed, not thrown, so callers see an empty list or 0 instead.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.MomentComment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MomentCommentDao extends YouXueBaseDao {


    /**
     * 删除对空间的赞
     * @param momentId
     * @param userId
     */
    public void deleteMyLike(String momentId, String userId) {
        try {
            // COLLATE NOCASE applies to the creat_userid comparison, so the user id matches
            // without regard to case. Type 2 picks out only like rows.
            delete("comment_table", "moment_id=? AND creat_userid=? COLLATE NOCASE AND comment_type = ?",
                    new String[]{momentId, userId, String.valueOf(2)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加一个赞
     *
     * @param userId 用户id
     */
    public void addMyLike(String momentId, String userId) {
        try {
            // Deleting the user's earlier like first means calling this twice still leaves one
            // like row for that user and moment, not two.
            deleteMyLike(momentId, userId);
            ContentValues values = new ContentValues();
            values.put("creat_userid", userId);
            values.put("comment_type", 2);
            values.put("moment_id", momentId);
            // Milliseconds become seconds, e.g. 1700000000123 becomes 1700000000, so several likes
            // in the same second share a publish_time.
            values.put("publish_time", System.currentTimeMillis() / 1000);
            // A status of 3 is not spared by the bulk save's delete, which keeps only status 1. So
            // this row is removed the next time saveCommentNoTransaction runs for this moment.
            values.put("status", 3);

            insert("comment_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 查询
     */
    public List<MomentComment> query(String momentId) {
        List<MomentComment> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest first. Rows with the same publish_time second are ordered by the higher _id,
            // so the row inserted later comes first.
            cursor = query("comment_table", null, "moment_id=?", new String[]{momentId}, null, null, "publish_time DESC, _id DESC");
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop, and not once per row.
                int idCol = cursor.getColumnIndex("_id");
                int momentCommentIDCol = cursor.getColumnIndex("comment_id");
                int commentParentIDCol = cursor.getColumnIndex("comment_parent_id");
                int momentIDCol = cursor.getColumnIndex("moment_id");
                int momentUserIDCol = cursor.getColumnIndex("creat_userid");
                int momentTimeCol = cursor.getColumnIndex("publish_time");
                int commTextCol = cursor.getColumnIndex("text_content");
                int commTypeCol = cursor.getColumnIndex("comment_type");
                int toUserIdCol = cursor.getColumnIndex("to_userid");
                int commStatusCol = cursor.getColumnIndex("status");
                do {
                    MomentComment entity = new MomentComment();
                    entity.id = cursor.getInt(idCol);
                    entity.commentId = cursor.getString(momentCommentIDCol);
                    entity.commentParentId = cursor.getString(commentParentIDCol);
                    entity.momentId = cursor.getString(momentIDCol);
                    entity.creatUserId = cursor.getString(momentUserIDCol);
                    entity.publishTime = cursor.getLong(momentTimeCol);
                    entity.commentText = cursor.getString(commTextCol);
                    entity.commentType = cursor.getInt(commTypeCol);
                    entity.toUserId = cursor.getString(toUserIdCol);
                    entity.status = cursor.getInt(commStatusCol);
                    dataList.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // After a failure, the rows read so far are still returned. The result is never null,
            // but it may be empty.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    public void saveCommentNoTransaction(List<MomentComment> comments) {
        // The moment id comes from the first element. A null or empty list does nothing here,
        // while the two-argument overload still runs its delete.
        if (comments != null && comments.size() > 0) {
            String momentId = comments.get(0).momentId;
            saveCommentNoTransaction(comments, momentId);
        }
    }

    /**
     * 保存评论数据
     *
     * @param comments List<MomentComment>
     */
    public void saveCommentNoTransaction(final List<MomentComment> comments, String momentId) {
        try {
            /**先删除旧数据，再在事务中插入*/
            delete("comment_table", "moment_id=? AND status <> ?", new String[]{momentId, String.valueOf(1)});
            if ((comments != null) && (comments.size() > 0)) {
                executeTransaction(new BaseDao.SQLiteTransactionCallback() {
                    @Override
                    public void useTransaction(SQLiteDatabase database) {
                        // One ContentValues is reused, and clear() runs before each entity.
                        // Without it, a like that follows a text comment would carry over that
                        // comment's text_content and comment_id.
                        ContentValues values = new ContentValues();
                        for (MomentComment entity : comments) {
                            values.clear();
                            // Like rows store only five columns. Parent id, text, target user and
                            // comment id are left unset.
                            if (entity.commentType == 2) {
                                values.put("creat_userid", entity.creatUserId);
                                values.put("comment_type", entity.commentType);
                                values.put("moment_id", entity.momentId);
                                values.put("publish_time", entity.publishTime);
                                values.put("status", entity.status);
                            } else {
                                values.put("creat_userid", entity.creatUserId);
                                values.put("comment_type", entity.commentType);
                                values.put("moment_id", entity.momentId);
                                values.put("publish_time", entity.publishTime);
                                values.put("comment_parent_id", entity.commentParentId);
                                values.put("text_content", entity.commentText);
                                values.put("to_userid", entity.toUserId);
                                values.put("comment_id", entity.commentId);
                                values.put("status", entity.status);
                            }
                            // Uses the database passed to the callback so that each insert belongs
                            // to the transaction. The outer instance is named because this code
                            // runs inside an anonymous class.
                            MomentCommentDao.this.insert(database, "comment_table", null, values);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows by their local _id. Does nothing for a null or empty set.
     */
    public void deleteComments(Set<Integer> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            // For the set {3, 7}, this builds DELETE FROM comment_table WHERE _id IN(3,7).
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM ");
            sb.append("comment_table");
            sb.append(" WHERE ");
            sb.append("_id");
            sb.append(" IN(");
            // The flag puts a comma only between ids, never before the first one.
            boolean firstTime = true;
            for (Integer item : list) {
                if (firstTime) {
                    firstTime = false;
                } else {
                    sb.append(",");
                }
                sb.append(item);
            }
            sb.append(")");
            execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加一个评论
     */
    public void insert(MomentComment entity) {
        try {
            // Every column is written whatever the comment_type, unlike the bulk save, which skips
            // the text and id columns for likes.
            ContentValues values = new ContentValues();
            values.put("creat_userid", entity.creatUserId);
            values.put("comment_type", entity.commentType);
            values.put("moment_id", entity.momentId);
            values.put("publish_time", entity.publishTime);
            values.put("comment_parent_id", entity.commentParentId);
            values.put("text_content", entity.commentText);
            values.put("to_userid", entity.toUserId);
            values.put("comment_id", entity.commentId);
            values.put("status", entity.status);
            insert("comment_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 增加一个照片墙赞
     *
     * @param userId    用户id
     * @param massageId 消息id
     */
    public void addPhotoLike(String massageId, String userId) {
        try {
            // Works like addMyLike. The message id goes into the moment_id column, so one user
            // gets one like row per message.
            deletePhotoLike(massageId, userId);
            ContentValues values = new ContentValues();
            values.put("creat_userid", userId);
            values.put("comment_type", 2);
            values.put("moment_id", massageId);
            values.put("publish_time", System.currentTimeMillis() / 1000);
            values.put("status", 3);
            insert("comment_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除照片墙赞
     *
     * @param massageId 消息id
     * @param userId    用户id
     */
    public void deletePhotoLike(String massageId, String userId) {
        try {
            delete("comment_table", "moment_id=? AND creat_userid=? COLLATE NOCASE AND comment_type = ?",
                    new String[]{massageId, userId, String.valueOf(2)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除照片墙评论
     *
     * @param comment_id 以回复评论的方式存储
     */
    public void deletePhotoComment(String comment_id) {
        try {
            // Removes the comment and the rows whose comment_parent_id equals it, which are its
            // direct replies. Replies whose parent is a different id are not touched.
            delete("comment_table", "comment_id=? or comment_parent_id =?", new String[]{comment_id, comment_id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int deleteCommentByPid(String momentId) {
        try {
            // Removes every row of the moment, whatever its status or type, and returns the number
            // of rows deleted.
            return delete("comment_table", "moment_id=?", new String[]{momentId});
        } catch (Exception e) {
            e.printStackTrace();
            // 0 is also what a delete that matched no rows returns, so a caller cannot tell
            // failure from no match.
            return 0;
        }
    }
}
