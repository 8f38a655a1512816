/*
 * Stores whiteboard drawing records in board_draw_msg_table: the draw data and a thumbnail as byte
 * blobs, plus board id, file id, type, name, and local and server paths. insertMsg writes a whole
 * record through getContentValues, and the update methods later patch single path columns by row
 * id. Every lookup passes its cursor to getMsgBeanByCursor, which reads only the first matching
 * row and works out mThumbPath, the path the thumbnail is displayed from. If the local thumbnail
 * file is gone, it first restores that file from the blob. All methods print and swallow their
 * exceptions.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.whiteboard.entity.BoardDrawMsgBean;
import com.mirenor.hqutilslibrary.common.ImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * 白板画板节点数据Dao
 */
public class BoardDrawMsgDao extends YouXueBaseDao {

    public void insertMsg(BoardDrawMsgBean msgBean) {
        try {
            insert("board_draw_msg_table",null,getContentValues(msgBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a single record by its row id. An id with no matching row deletes nothing.
     */
    public void deleteMsgBeanById(int id) {
        try {
            delete("board_draw_msg_table",
                    " _id = ?",new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every record with this file id, whatever its type.
     */
    public void deleteMsgBeanByFileId(int fileId){
        try {
            delete("board_draw_msg_table",
                    " file_id = ?",new String[]{String.valueOf(fileId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取画板上的数据
     */
    public BoardDrawMsgBean getDrawMsg(String boardId) {
        // Board-level data is the row of this board with type 0. The method returns null if there
        // is no such row or the query fails.
        Cursor cursor = null;
        BoardDrawMsgBean msgBean = null;
        try {
            cursor = query("board_draw_msg_table",null,
                    " board_id = ? and type = ?",
                    new String[]{boardId, String.valueOf(0)},
                    null,null,null);
            msgBean = getMsgBeanByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return msgBean;
    }

    /**
     * 根据fileId来 获取数据
     */
    public BoardDrawMsgBean getDrawMsgByFileId(int fileId){
        // File data is looked up by file id with type 1, so a type 0 row with the same file id is
        // never returned here.
        Cursor cursor = null;
        BoardDrawMsgBean msgBean = null;
        try {
            cursor = query("board_draw_msg_table",null,
                    " file_id = ? and type = ?",
                    new String[]{String.valueOf(fileId),String.valueOf(1)},
                    null,null,null);
            msgBean = getMsgBeanByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return msgBean;
    }

    /**
     * 根据id来更新数据
     */
    public void updateServerPath(int id,String serverPath) {

        // Only server_path changes. The blobs and the other path columns stay as they were stored.
        ContentValues values = new ContentValues();
        values.put("server_path", serverPath);
        try {
            update("board_draw_msg_table",values,
                    " _id = ?",new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as updateServerPath, for the thumbnail's server path. Once set,
     * this value is what getMsgBeanByCursor falls back to when no local thumbnail path is stored.
     */
    public void updateThumbServerPath(int id,String thumbServerPath) {

        ContentValues values = new ContentValues();
        values.put("thumb_server_path", thumbServerPath);
        try {
            update("board_draw_msg_table",values,
                    " _id = ?",new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据serverPath来获取实体
     */
    public BoardDrawMsgBean getMsgBeanByServerPath(String serverPath){
        Cursor cursor = null;
        BoardDrawMsgBean msgBean = null;
        try {
            // Matches rows of any type. If several rows share the path, only the first one is
            // returned.
            cursor = query("board_draw_msg_table",null,
                    " server_path = ?",
                    new String[]{serverPath},
                    null,null,null);
            msgBean = getMsgBeanByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return msgBean;
    }

    private BoardDrawMsgBean getMsgBeanByCursor(Cursor cursor) {
        BoardDrawMsgBean msgBean = null;
        // Reads only the first row. An empty cursor yields null.
        if (cursor.moveToFirst()) {
            msgBean = new BoardDrawMsgBean();
            // _id is read as a long and narrowed to int to fit mId.
            msgBean.mId = (int)cursor.getLong(cursor.getColumnIndex("_id"));
            msgBean.mBoardId = cursor.getString(cursor.getColumnIndex("board_id"));
            msgBean.mDrawMsg = cursor.getBlob(cursor.getColumnIndex("draw_msg"));
            msgBean.mFileId = cursor.getInt(cursor.getColumnIndex("file_id"));
            msgBean.mThumb = cursor.getBlob(cursor.getColumnIndex("thumb"));
            msgBean.mType = cursor.getInt(cursor.getColumnIndex("type"));
            msgBean.mServerPath = cursor.getString(cursor.getColumnIndex("server_path"));
            msgBean.mFileName = cursor.getString(cursor.getColumnIndex("msg_name"));
            msgBean.mThumbLocalPath = cursor.getString(cursor.getColumnIndex("thumb_local_path"));
            msgBean.mThumbServerPath = cursor.getString(cursor.getColumnIndex("thumb_server_path"));
            //如果本地路径不为空，但是本地路径对应的文件已经被删除，则需要保存一份
            if (!TextUtils.isEmpty(msgBean.mThumbLocalPath)) {
                File file = new File(msgBean.mThumbLocalPath);
                if (!file.exists()){
                    Bitmap bitmap = BitmapFactory.decodeByteArray(msgBean.mThumb, 0,
                            msgBean.mThumb.length);
                    //保存到画板 临时文件的路径下
                    String savePath = ViewTools.getBoardPath() + File.separator + System.currentTimeMillis() + ".png";
                    msgBean.mThumbPath = "file://" + savePath;
                    try {
                        ImageUtil.saveBitmap(savePath,bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    //如果存在了，那么就直接显示了
                    msgBean.mThumbPath = "file://" + msgBean.mThumbLocalPath;
                }
            } else {
                //如果为空，那么就只显示 服务路径对应的了
                msgBean.mThumbPath = cursor.getString(cursor.getColumnIndex("thumb_server_path"));
            }
        }

        return msgBean;
    }

    /**
     * Writes nine columns. _id is not set here, and mThumbPath is never stored because it is
     * recomputed on every read.
     */
    private ContentValues getContentValues(BoardDrawMsgBean boardMsgBean) {
        ContentValues values = new ContentValues();
        values.put("board_id",boardMsgBean.mBoardId);
        values.put("draw_msg", boardMsgBean.mDrawMsg);
        values.put("type", boardMsgBean.mType);
        values.put("file_id",boardMsgBean.mFileId);
        values.put("thumb",boardMsgBean.mThumb);
        values.put("msg_name", boardMsgBean.mFileName);
        values.put("server_path", boardMsgBean.mServerPath);
        values.put("thumb_local_path", boardMsgBean.mThumbLocalPath);
        values.put("thumb_server_path", boardMsgBean.mThumbServerPath);
        return values;
    }


}
