/*
 * Saves chapter rows (pid, chid, name) in chapter_table and reads them back as ResChapterBean
 * lists. insertChapterList replaces the whole table, getChapterList and isHaveChild look rows up
 * by parent pid, and deleteRes empties the table through the inherited delete. getDb asks the
 * ResDb singleton for the database on every call, so no handle is held between calls.
 */
package com.lornenor.appres.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.appres.db.ResDb;
import com.lornenor.appres.entity.ResChapterBean;
import com.mirenor.hqutilslibrary.common.dao.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceChapterDao extends BaseDao {
    @Override
    protected SQLiteDatabase getDb() {
        return ResDb.getInstance().getSqlDateBase();
    }

    /**
     * 　保存一组章节
     */
    public void insertChapterList(List<ResChapterBean> list) {
        // Inserts run one by one with no transaction: if one throws, the loop stops, rows inserted
        // so far stay, and the old rows are already gone.
        try {
            getDb().delete("chapter_table", null, null);// 保存时先删除一次
            if (list != null && list.size() > 0) {
                ContentValues contentValues;
                for (ResChapterBean mChapterBean : list) {
                    contentValues = getContentValues(mChapterBean);
                    getDb().insert("chapter_table", null, contentValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 　获取某个章节的下一级章节分类
     */
    public List<ResChapterBean> getChapterList(String pid) {
        // Returns an empty list when nothing matches or the query throws. The cursor is closed
        // here in finally, because getListByCursor does not close it.
        List<ResChapterBean> list = new ArrayList<ResChapterBean>();
        Cursor cursor = null;
        try {
            cursor = getDb().query("chapter_table", null,
                    " pid = ?", new String[]{pid}, null, null,
                    null);
            list = getListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 是否含有些章节的子章节
     */
    public boolean isHaveChild(String pid){
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = getDb().query("chapter_table", null,
                    " pid = ?", new String[]{pid}, null, null,
                    null);
            if (cursor.getCount() > 0){
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 清除资源表
     */
    public boolean deleteRes() {
        boolean result = false;
        try {
            // True only when at least one row was removed, so clearing an already empty table
            // returns false.
            int num = delete("chapter_table", null, null);
            if (num > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private List<ResChapterBean> getListByCursor(Cursor cursor) {
        // Never returns null: with a null or empty cursor the initial empty list is returned, and
        // otherwise it is replaced by a list sized to the row count.
        List<ResChapterBean> list = new ArrayList<ResChapterBean>();
        if (cursor != null && cursor.getCount() > 0) {
            boolean getIndex = true;
            list = new ArrayList<ResChapterBean>(cursor.getCount());
            Map<String, Integer> indexinList = new HashMap<String, Integer>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column indexes are looked up once on the first row and reused for the rest.
                if (getIndex) {
                    indexinList.put("pid",
                            cursor.getColumnIndex("pid"));
                    indexinList.put("name",
                            cursor.getColumnIndex("name"));
                    indexinList.put("chid",
                            cursor.getColumnIndex("chid"));
                    getIndex = false;
                }

                ResChapterBean mChapterBean = new ResChapterBean();
                mChapterBean.mPid = cursor.getString(indexinList.get("pid"));
                mChapterBean.mName = cursor.getString(indexinList.get("name"));
                mChapterBean.mChId = cursor.getString(indexinList.get("chid"));
                list.add(mChapterBean);
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * Column names must match those read in getListByCursor for a saved chapter to read back
     * intact.
     */
    private ContentValues getContentValues(ResChapterBean chapterBean) {
        ContentValues cv = new ContentValues();
        cv.put("pid", chapterBean.mPid);
        cv.put("chid", chapterBean.mChId);
        cv.put("name", chapterBean.mName);
        return cv;
    }
}
