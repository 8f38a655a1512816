/*
 * Stores and reads rows in a file mapping table that records each file's server path, local path,
 * name, message id, file id, group id and name, size, type and a per-name counter, using the
 * query, insert, update and delete helpers inherited from the base DAO. insertData uses the server
 * path as its match key and calls getFileCount first to choose between updating and inserting.
 * getFileListByType and getSameNameFile turn cursors into beans through the shared
 * getFileBeanList. getNewFileName and getSameNameFile work together to pick a counter for files
 * that share a base name and suffix. Most methods print and swallow database errors, so callers
 * get 0, -1, null or an empty list instead of an exception.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileMappingDao extends YouXueBaseDao {
    private static final String TABLE_NAME = "file_mapping_table";
    private static final String FILE_SERVER_PATH = "file_serverpath";
    private static final String FILE_CLIENT_PATH = "file_clientpath";
    private static final String FILE_NAME = "file_name";
    private static final String FILE_ID = "file_id";
    private static final String FILE_TYPE = "file_type";
    private static final String IS_DOWNLOAD = "is_download";
    private static final String CREATE_TIME = "create_time";
    private static final String COUNT = "count";
    private static final String MSG_ID = "msg_id";
    private static final String CG_ID = "cg_id";
    private static final String CG_NAME = "cg_name";
    private static final String FILE_SIZE = "file_size";
    /**
     * Sort clause for getSameNameFile; getNewFileName's gap search depends on the rows arriving in
     * ascending counter order.
     */
    private static final String ORDER_BY_COUNT_ASC = "count asc";
    /**
     * Two placeholders; callers bind "0" and "4", matching rows with is_download 0 whose type is
     * not 4.
     */
    private static final String IS_DOWNLOAD_TRUE = "is_download =? and file_type <> ?";

    public FileMappingDao() {
        super();
    }

    /**
     * 插入文件信息，已存在相同服务器路径的记录时更新该记录
     */
    public long insertData(FileMappingBean filemappingbean) {
        long row = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(MSG_ID, filemappingbean.mSgid);
            values.put(FILE_SERVER_PATH, filemappingbean.mServerpath);
            values.put(FILE_CLIENT_PATH, filemappingbean.mClientpath);
            values.put(FILE_NAME, filemappingbean.mFilename);
            values.put(FILE_ID, filemappingbean.mFileId);
            values.put(COUNT, filemappingbean.mCount);
            values.put(CG_ID, filemappingbean.mCgid);
            values.put(CG_NAME, filemappingbean.mCgName);
            values.put(FILE_SIZE, filemappingbean.mSize);
            // The stored type is derived from the file name, not taken from the bean.
            int fileType = StringUtil.getFileType(filemappingbean.mFilename);
            values.put(FILE_TYPE, fileType);
            values.put(IS_DOWNLOAD, filemappingbean.mIsDownLoad);
            // Creation time is stored in whole seconds, so 12345 ms is stored as 12.
            values.put(CREATE_TIME, System.currentTimeMillis() / 1000);

            // getFileCount returns -1 when no row has this server path. Any existing row (count 0
            // or more) is therefore updated in place, along with every other row sharing that
            // path. An empty or null server path always inserts a new row.
            if (!TextUtils.isEmpty(filemappingbean.mServerpath) && getFileCount(filemappingbean.mServerpath) >= 0) {
                row = update(TABLE_NAME, values, " file_serverpath =?", new String[]{filemappingbean.mServerpath});
            } else {
                row = insert(TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            // A caught exception leaves row at 0.
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 获取同名文件可用的序号，文件名为空时返回 -1
     */
    public int getNewFileName(String filename) {
        int flag = 0;
        if (!TextUtils.isEmpty(filename)) {
            String suffix = "";
            // Splits at the last dot and keeps the dot in the suffix: "a.b.pdf" gives base "a.b"
            // and suffix ".pdf". A name without a dot gets an empty suffix.
            if (filename.contains(".")) {
                suffix = filename.substring(filename.lastIndexOf("."));
                filename = filename.substring(0, filename.lastIndexOf("."));
            }
            // Rows come back ordered by count ascending, or as null when none match.
            List<FileMappingBean> list = getSameNameFile(filename, suffix);
            if ((list != null) && (list.size() > 0)) {
                int posCount = -1;
                // Finds the first position i whose bean has mIsDownLoad 0 and a count different
                // from i. With counts 0, 1, 3 it stops at i = 2 and returns 2. Beans that fail the
                // mIsDownLoad test still use up their position.
                for (int i = 0; i < list.size(); i++) {
                    FileMappingBean fileMappingBean = list.get(i);
                    if (fileMappingBean.mIsDownLoad == 0) {
                        if (i != fileMappingBean.mCount) {
                            posCount = i;
                            break;
                        }
                    }
                }
                // If no gap is found, for example when the counts run 0, 1, 2 without a break, the
                // result stays 0.
                if (posCount != -1) {
                    //存在的话就用该下标为 下标存储
                    flag = posCount;
                }
            }
        } else {
            flag = -1;
        }
        return flag;
    }

    /**
     * 删除文件名不在给定列表中、is_download 为 0 且类型不为 4 的文件记录
     */
    public void delFileByFileName(List<String> filenames) {
        // A null or empty list deletes nothing.
        if ((filenames != null) && (filenames.size() > 0)) {
            StringBuffer buffer = new StringBuffer();
            for (String str : filenames) {
                // The names go into the SQL text rather than being bound, so each is wrapped in
                // single quotes with embedded quotes doubled. StringBuffer appends a null entry as
                // the text null.
                buffer.append("'").append(str == null ? null : str.replace("'", "''")).append("'").append(",");
            }
            // Drops the trailing comma, so names a and b'c give 'a','b''c'.
            String str = buffer.toString().substring(0, buffer.toString().length() - 1);
            // Unlike the other deletes, this call has no try, so database errors reach the caller.
            delete(TABLE_NAME, " file_name not in (" + str + ") and " + IS_DOWNLOAD_TRUE, new String[]{String.valueOf(0), String.valueOf(4)});
        }
    }

    /**
     * 根据msgId或fileId删除 文件信息
     */
    public void delFileByMsgIdOrFileId(String msgId, String fileId) {
        try {
            // The two conditions are joined by OR, so a row matching only one of the ids is still
            // removed.
            delete(TABLE_NAME, " msg_id =? or file_id =?", new String[]{msgId, fileId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据服务器路径删除 文件信息
     */
    public void delFileByServerPath(String serverPath) {
        try {
            delete(TABLE_NAME, " file_serverpath =?", new String[]{serverPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 is_download 为 0 且类型不为 4 的文件记录
     */
    public void delFileByCgid() {
        try {
            // No other filter applies: every row with is_download 0 and a type other than 4 is
            // removed.
            delete(TABLE_NAME, " is_download =? and file_type <> ?", new String[]{String.valueOf(0), String.valueOf(4)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取同名文件
     */
    private List<FileMappingBean> getSameNameFile(String filename, String suffix) {
        Cursor cursor = null;
        List<FileMappingBean> list = null;
        try {
            // The exact name is bound as an argument, while the LIKE pattern is built inline with
            // quotes doubled. Base "report" and suffix ".pdf" match "report.pdf" and also names
            // such as "report(2).pdf".
            cursor = query(TABLE_NAME, null, " file_name = ? or file_name like '" + filename.replace("'", "''") + "(%)" + suffix.replace("'", "''") + "'", new String[]{filename + suffix}, null, null, ORDER_BY_COUNT_ASC);
            // getFileBeanList gives null for an empty result, and a caught exception also leaves
            // null.
            list = getFileBeanList(cursor);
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
     * 根据msgId将文件的 is_download 置为 0
     */
    public void updateFileDownLoad(String msgId) {
        try {
            ContentValues values = new ContentValues();
            values.put(IS_DOWNLOAD, 0);
            // Updates every row sharing the message id, not only the first.
            update(TABLE_NAME, values, " msg_id =?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据msgId将文件的 is_download 置为 0 并更新文件大小
     */
    public void updateFileDownLoadAndSize(String msgId, long fileSize) {
        ContentValues values = new ContentValues();
        values.put(IS_DOWNLOAD, 0);
        // The size column receives the string produced by FileUtil rather than the raw byte count,
        // and getFileBeanList reads it back as a string.
        values.put(FILE_SIZE, FileUtil.formatFileSizeString(fileSize));
        try {
            update(TABLE_NAME, values, " msg_id =?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据msgId获取 文件信息
     */
    public FileMappingBean getFilePathByMsgId(String msgId) {
        Cursor cursor = null;
        FileMappingBean fileMappingBean = null;
        try {
            // msgId is tested against both msg_id and file_id, so a file id also works here. Only
            // the first matching row is read.
            cursor = query(TABLE_NAME, null, " msg_id =? or file_id =?", new String[]{msgId, msgId}, null, null, null);
            if (cursor.moveToFirst()) {
                // Only the two paths, the name and the message id are filled; the other bean
                // fields keep their defaults.
                fileMappingBean = new FileMappingBean();
                fileMappingBean.mServerpath = cursor.getString(cursor.getColumnIndex(FILE_SERVER_PATH));
                fileMappingBean.mClientpath = cursor.getString(cursor.getColumnIndex(FILE_CLIENT_PATH));
                fileMappingBean.mFilename = cursor.getString(cursor.getColumnIndex(FILE_NAME));
                fileMappingBean.mSgid = cursor.getString(cursor.getColumnIndex(MSG_ID));
            }

        } catch (Exception e) {
            // A query failure lands here, and the method then returns null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileMappingBean;
    }

    /**
     * 删除一条记录
     */
    public void deleteFileById(int index) {
        try {
            // Matches the _id row key, which getFileBeanList exposes as mId.
            delete(TABLE_NAME, " _id =?", new String[]{String.valueOf(index)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类型获取 is_download 为 0 的文件，类型为 0 时不限类型
     */
    public List<FileMappingBean> getFileListByType(int type) {
        Cursor cursor = null;
        List<FileMappingBean> list = null;
        try {
            // Type 0 means no type filter. Both branches return only rows with is_download 0,
            // oldest create_time first.
            if (type == 0) {
                cursor = query(TABLE_NAME, null, " is_download = ?", new String[]{String.valueOf(0)}, null, null, CREATE_TIME + " ASC");
            } else {
                cursor = query(TABLE_NAME, null, " is_download =? and " + FILE_TYPE + " = ?", new String[]{String.valueOf(0), String.valueOf(type)}, null, null, CREATE_TIME + " ASC");
            }
            // Null, not an empty list, when nothing matches.
            list = getFileBeanList(cursor);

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
     * 根据serverpath获取该文件 名称
     */
    public String getLocalFileName(String serverpath) {
        Cursor cursor = null;
        String filename = null;
        try {
            // Only rows with is_download 0 qualify. If several share the path, the first one
            // returned is used.
            cursor = query(TABLE_NAME, new String[]{FILE_NAME}, " file_serverpath = ? and is_download = ?", new String[]{serverpath, String.valueOf(0)}, null, null, null, null);
            if (cursor.moveToFirst()) {
                filename = cursor.getString(cursor.getColumnIndex(FILE_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filename;
    }

    /**
     * Returns the count column of the first row with this server path, or -1 when there is no such
     * row or the query fails. insertData relies on -1 meaning the path is absent.
     */
    public int getFileCount(String serverPath) {
        Cursor cursor = null;
        int count = -1;
        try {
            cursor = query(TABLE_NAME, new String[]{COUNT}, " file_serverpath = ?", new String[]{serverPath}, null, null, null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex(COUNT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 获取所有 名称
     */
    public List<String> getFileNameList() {
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            // Reads every row, so names may repeat or be null.
            cursor = query(TABLE_NAME, new String[]{FILE_NAME}, null, null, null, null, null);
            // On an empty table moveToFirst leaves the cursor after the end, so the loop is
            // skipped and an empty list is returned, never null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String filename = cursor.getString(cursor.getColumnIndex(FILE_NAME));
                list.add(filename);
                cursor.moveToNext();
            }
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
     * 根据Cursor 获取 FileMappingBean 集合
     */
    private List<FileMappingBean> getFileBeanList(Cursor cursor) {
        List<FileMappingBean> list = null;
        // A null or empty cursor gives null, so callers must check before iterating.
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>(cursor.getCount());
            boolean flag = true;
            Map<String, Integer> map = new HashMap<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column indexes are looked up once, on the first row, and reused for every later
                // row. The callers supply cursors queried with a null projection, so all these
                // columns are present.
                if (flag) {
                    map.put(BaseColumns._ID, cursor.getColumnIndex(BaseColumns._ID));
                    map.put(MSG_ID, cursor.getColumnIndex(MSG_ID));
                    map.put(FILE_SERVER_PATH, cursor.getColumnIndex(FILE_SERVER_PATH));
                    map.put(FILE_CLIENT_PATH, cursor.getColumnIndex(FILE_CLIENT_PATH));
                    map.put(FILE_NAME, cursor.getColumnIndex(FILE_NAME));
                    map.put(FILE_ID, cursor.getColumnIndex(FILE_ID));
                    map.put(CG_ID, cursor.getColumnIndex(CG_ID));
                    map.put(CG_NAME, cursor.getColumnIndex(CG_NAME));
                    map.put(FILE_SIZE, cursor.getColumnIndex(FILE_SIZE));
                    map.put(FILE_TYPE, cursor.getColumnIndex(FILE_TYPE));
                    map.put(COUNT, cursor.getColumnIndex(COUNT));
                    map.put(CREATE_TIME, cursor.getColumnIndex(CREATE_TIME));
                    flag = false;
                }

                FileMappingBean fileMappingBean = new FileMappingBean();
                fileMappingBean.mId = cursor.getInt(map.get(BaseColumns._ID));
                fileMappingBean.mSgid = cursor.getString(map.get(MSG_ID));
                fileMappingBean.mFilename = cursor.getString(map.get(FILE_NAME));
                fileMappingBean.mServerpath = cursor.getString(map.get(FILE_SERVER_PATH));
                fileMappingBean.mClientpath = cursor.getString(map.get(FILE_CLIENT_PATH));
                fileMappingBean.mFileId = cursor.getString(map.get(FILE_ID));
                fileMappingBean.mCgid = cursor.getString(map.get(CG_ID));
                fileMappingBean.mCgName = cursor.getString(map.get(CG_NAME));
                fileMappingBean.mSize = cursor.getString(map.get(FILE_SIZE));
                fileMappingBean.mType = cursor.getString(map.get(FILE_TYPE));
                fileMappingBean.mCount = cursor.getInt(map.get(COUNT));
                // create_time comes back in seconds, the unit insertData stores.
                fileMappingBean.mCreateTime = cursor.getLong(map.get(CREATE_TIME));

                list.add(fileMappingBean);
                cursor.moveToNext();
            }
        }
        return list;
    }

}
