/*
 * Keeps a local table of app modules in step with a full module list and serves two views of it:
 * every module ordered by order_num, and the index subset (is_index = 1) ordered by index_order.
 * insertModuleList replaces the whole table in one transaction. Reads map rows to AppModuleBean
 * through getBeanListForCursor, which caches column positions on the first row. Index membership
 * is rebuilt in two steps: resetIndexOrder clears every row, then updateIndexOrderByCode marks
 * each chosen code with its position. Every method catches and prints exceptions, so callers get
 * an empty result or no change rather than an error.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.AppModuleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleDao extends CommBaseDao {

    public void insertModuleList(List<AppModuleBean> list) {
        try {
            // The delete and the inserts share one transaction: if anything throws before
            // setTransactionSuccessful, endTransaction in finally rolls back, so the old rows are
            // kept as well.
            getDb().beginTransaction();
            getDb().delete("module_table", null, null);
            // A null or empty list still commits the delete, which leaves the table empty.
            if (list != null && list.size() > 0) {
                for (AppModuleBean bean : list) {
                    getDb().insert("module_table", null, getContentValues(bean));
                }
            }
            getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
        }
    }

    public List<AppModuleBean> getIndexModuleList() {
        List<AppModuleBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows whose is_index is 1 are returned, sorted by index_order from low to high,
            // e.g. orders 2, 0, 1 come back as 0, 1, 2.
            String selection = " is_index = ?";
            cursor = getDb().query("module_table", null, selection, new String[]{String.valueOf(1)}, null, null, " index_order asc");
            list = getBeanListForCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when the query or the mapping throws; in that case the
            // empty list made above is returned.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public void deleteData() {
        try {
            getDb().delete("module_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<AppModuleBean> getAllModuleList() {
        List<AppModuleBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No filter is applied, so every row comes back, sorted by order_num from low to high.
            cursor = getDb().query("module_table", null, null, null, null, null, " order_num asc");
            list = getBeanListForCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Clears index membership for every row (is_index and index_order both 0). Call this before
     * updateIndexOrderByCode so that only the codes updated afterwards end up with is_index = 1.
     */
    public void resetIndexOrder() {
        try {
            ContentValues values = new ContentValues();
            values.put("index_order", 0);
            values.put("is_index", 0);
            getDb().update("module_table", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every row with this code as an index module at position index_order; a code with no
     * row changes nothing.
     */
    public void updateIndexOrderByCode(String code, int index_order) {
        try {
            ContentValues values = new ContentValues();
            values.put("index_order", index_order);
            values.put("is_index", 1);
            getDb().update("module_table", values, " code = ?", new String[]{code});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets is_use to 1 for rows with this code; nothing here sets it back to 0.
     */
    public void updateModuleIsUse(String code) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_use", 1);
            getDb().update("module_table", values, " code = ?", new String[]{code});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first matching row. When no row matches, or the query fails, a new
     * AppModuleBean with its fields unset is returned, never null.
     */
    public AppModuleBean getModuleByCode(String code) {
        AppModuleBean bean = new AppModuleBean();
        Cursor cursor = null;
        try {
            cursor = getDb().query("module_table", null, " code = ?", new String[]{code}, null, null, null);
            if (cursor.moveToFirst()) {
                bean.mModuleCode = cursor.getString(cursor.getColumnIndex("code"));
                bean.mModuleType = cursor.getInt(cursor.getColumnIndex("module_type"));
                bean.mWebUrl = cursor.getString(cursor.getColumnIndex("web_url"));
                bean.mIsUse = cursor.getInt(cursor.getColumnIndex("is_use"));
                bean.mModuleIconUri = cursor.getString(cursor.getColumnIndex("icon_path"));
                bean.mModuleName = cursor.getString(cursor.getColumnIndex("name"));
                bean.mOrderNum = cursor.getInt(cursor.getColumnIndex("order_num"));
                bean.mModuleTag = cursor.getString(cursor.getColumnIndex("tag"));
                bean.mModuleId = cursor.getString(cursor.getColumnIndex("id"));
                bean.mIndexOrder = cursor.getInt(cursor.getColumnIndex("index_order"));
                bean.mIsIndex = cursor.getInt(cursor.getColumnIndex("is_index"));
                bean.mIsOpen = cursor.getInt(cursor.getColumnIndex("is_open"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return bean;
    }


    private List<AppModuleBean> getBeanListForCursor(Cursor cursor) {
        List<AppModuleBean> list = new ArrayList<>();
        // A null or empty cursor yields an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            boolean first = true;
            Map<String, Integer> columnIndexes = new HashMap<>();
            cursor.moveToFirst();
            AppModuleBean bean;
            while (!cursor.isAfterLast()) {
                // Column positions are looked up once, on the first row, and reused for every
                // later row.
                if (first) {
                    columnIndexes.put("id", cursor.getColumnIndex("id"));
                    columnIndexes.put("name", cursor.getColumnIndex("name"));
                    columnIndexes.put("icon_path", cursor.getColumnIndex("icon_path"));
                    columnIndexes.put("is_index", cursor.getColumnIndex("is_index"));
                    columnIndexes.put("order_num", cursor.getColumnIndex("order_num"));
                    columnIndexes.put("index_order", cursor.getColumnIndex("index_order"));
                    columnIndexes.put("module_type", cursor.getColumnIndex("module_type"));
                    columnIndexes.put("web_url", cursor.getColumnIndex("web_url"));
                    columnIndexes.put("code", cursor.getColumnIndex("code"));
                    columnIndexes.put("tag", cursor.getColumnIndex("tag"));
                    columnIndexes.put("is_use", cursor.getColumnIndex("is_use"));
                    columnIndexes.put("is_open", cursor.getColumnIndex("is_open"));
                    first = false;
                }
                bean = new AppModuleBean();
                bean.mModuleId = cursor.getString(columnIndexes.get("id"));
                bean.mModuleName = cursor.getString(columnIndexes.get("name"));
                bean.mModuleIconUri = cursor.getString(columnIndexes.get("icon_path"));
                bean.mIsIndex = cursor.getInt(columnIndexes.get("is_index"));
                bean.mOrderNum = cursor.getInt(columnIndexes.get("order_num"));
                bean.mIndexOrder = cursor.getInt(columnIndexes.get("index_order"));
                bean.mModuleType = cursor.getInt(columnIndexes.get("module_type"));
                bean.mWebUrl = cursor.getString(columnIndexes.get("web_url"));
                bean.mModuleCode = cursor.getString(columnIndexes.get("code"));
                bean.mModuleTag = cursor.getString(columnIndexes.get("tag"));
                bean.mIsUse = cursor.getInt(columnIndexes.get("is_use"));
                bean.mIsOpen = cursor.getInt(columnIndexes.get("is_open"));
                list.add(bean);
                cursor.moveToNext();
            }
        }
        return list;
    }


    /**
     * Maps every bean field to its column, so a row written here can be read back in full by both
     * read paths.
     */
    private ContentValues getContentValues(AppModuleBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.mModuleId);
        values.put("name", bean.mModuleName);
        values.put("icon_path", bean.mModuleIconUri);
        values.put("is_index", bean.mIsIndex);
        values.put("order_num", bean.mOrderNum);
        values.put("index_order", bean.mIndexOrder);
        values.put("module_type", bean.mModuleType);
        values.put("web_url", bean.mWebUrl);
        values.put("code", bean.mModuleCode);
        values.put("tag", bean.mModuleTag);
        values.put("is_use", bean.mIsUse);
        values.put("is_open", bean.mIsOpen);
        return values;
    }


}
