/*
 * Stores and reads light-app resource records in resources_table through the inherited query,
 * insert, update and delete helpers. Incoming lists are merged row by row inside one transaction:
 * each bean's id decides between update and insert, and the stored is_top value is kept across the
 * update. Reads turn cursor rows into ResourcesBean objects, either one by id or a list sorted by
 * the orders column and optionally filtered on one column. Errors in reads and in single-row
 * writes are printed and swallowed, so callers see null or no change instead of an exception.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.entity.ResourcesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourcesDao extends YouXueBaseDao {
    /**
     * 插入轻应用列表
     */
    public void insertResourceList(final List<ResourcesBean> resourcesBeen) {
        // Null or empty input returns before any transaction is opened.
        if (resourcesBeen == null || resourcesBeen.size() <= 0) {
            return;
        }
        executeTransaction(new SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase db) {
                for (int i = 0; i < resourcesBeen.size(); i++) {
                    ResourcesBean resourcesBean = resourcesBeen.get(i);
                    // The existing row is looked up by id so that a refreshed list never changes
                    // the stored is_top value of a row that is already present. The caller's bean
                    // is modified in place when its mIstop is replaced.
                    ResourcesBean tempBean = getInfoByAppId(resourcesBean.mID);
                    if (tempBean != null) {
                        resourcesBean.mIstop = tempBean.mIstop;
                        // Existing rows are rewritten column by column from the bean, and rows not
                        // yet present are inserted whole.
                        update("resources_table", ResourcesDao.this.getContentValues(resourcesBean), " id = ?",
                                new String[]{resourcesBean.mID});
                    } else {
                        insert("resources_table", null, ResourcesDao.this.getContentValues(resourcesBean));
                    }
                }
            }
        });
    }

    /**
     * 获取轻应用列表.
     */
    public List<ResourcesBean> getResourceList(String column, int value) {
        List<ResourcesBean> list = null;
        Cursor cursor = null;
        try {
            // A null or empty column reads every row. Otherwise the column name is concatenated
            // into the where clause, so it must be a real column of resources_table, and value is
            // matched in its string form.
            if (TextUtils.isEmpty(column)) {
                cursor = query("resources_table", null, null, null, null, null, "orders asc");
            } else {
                String limit = null;
                // Filtering on is_top caps the result at seven rows, still in ascending orders.
                // Any other column returns all matches.
                if (column.equals("is_top")) {
                    limit = "7 ";
                }
                cursor = query("resources_table", null, " " + column + " = ? ",
                        new String[]{String.valueOf(value)}, null, null, "orders asc",
                        limit);
            }
            // Yields null rather than an empty list when no row matches or the query throws.
            list = getResourceListByCursor(cursor);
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
     * 更新轻应用项
     */
    public void updateResourceState(String id, int state) {
        try {
            ContentValues values = new ContentValues();
            // Only is_add changes for the given id, and the other columns of that row are left as
            // they were.
            values.put("is_add", state);
            update("resources_table", values, " id = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除轻应用记录
     */
    public void deleteAppById(String id) {
        try {
            // Removes the row with this exact id. An id with no row deletes nothing and raises
            // nothing.
            delete("resources_table", " id =? ", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过应用id,获取应用
     */
    public ResourcesBean getInfoByAppId(String appId) {
        Cursor cursor = null;
        ResourcesBean resourcesBean = null;
        try {
            // The id match is case-insensitive here, so "abc" finds a row stored as "ABC". Null
            // comes back when nothing matches or the query fails.
            cursor = rawQuery("select * from resources_table where id=?COLLATE NOCASE", new String[]{appId});
            // Only the first matching row is read, and column indexes are resolved field by field
            // on every call.
            if (cursor.moveToFirst()) {
                resourcesBean = new ResourcesBean();
                resourcesBean.mID = cursor.getString(cursor.getColumnIndex("id"));
                resourcesBean.mAppname = cursor.getString(cursor.getColumnIndex("app_name"));
                resourcesBean.mIsadd = cursor.getInt(cursor.getColumnIndex("is_add"));
                resourcesBean.mType = cursor.getInt(cursor.getColumnIndex("type"));
                resourcesBean.mInstallnum = cursor.getInt(cursor.getColumnIndex("install_num"));
                resourcesBean.mIcon = cursor.getString(cursor.getColumnIndex("app_icon"));
                resourcesBean.mWeburl = cursor.getString(cursor.getColumnIndex("web_url"));
                resourcesBean.mPackage = cursor.getString(cursor.getColumnIndex("app_package"));
                resourcesBean.mState = cursor.getInt(cursor.getColumnIndex("state"));
                resourcesBean.mOrders = cursor.getInt(cursor.getColumnIndex("orders"));
                resourcesBean.mMaintain = cursor.getInt(cursor.getColumnIndex("maintain"));
                resourcesBean.mIstop = cursor.getInt(cursor.getColumnIndex("is_top"));
                resourcesBean.mScore = cursor.getString(cursor.getColumnIndex("score"));
                resourcesBean.mIsLocal = cursor.getInt(cursor.getColumnIndex("is_local"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resourcesBean;
    }

    /**
     * 通过游标获取轻应用集合
     */
    private List<ResourcesBean> getResourceListByCursor(Cursor cursor) {
        List<ResourcesBean> list = null;
        // A null or empty cursor gives null, not an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>(cursor.getCount());
            Map<String, Integer> map = new HashMap<String, Integer>();
            boolean needFillMap = true;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column indexes are looked up once, on the first row, and cached in the map. They
                // are then reused for every later row of the same cursor.
                if (needFillMap) {
                    needFillMap = false;
                    map.put("id", cursor.getColumnIndex("id"));
                    map.put("app_name", cursor.getColumnIndex("app_name"));
                    map.put("app_icon", cursor.getColumnIndex("app_icon"));
                    map.put("web_url", cursor.getColumnIndex("web_url"));
                    map.put("app_package", cursor.getColumnIndex("app_package"));
                    map.put("state", cursor.getColumnIndex("state"));
                    map.put("orders", cursor.getColumnIndex("orders"));
                    map.put("type", cursor.getColumnIndex("type"));
                    map.put("is_add", cursor.getColumnIndex("is_add"));
                    map.put("maintain", cursor.getColumnIndex("maintain"));
                    map.put("is_top", cursor.getColumnIndex("is_top"));
                    map.put("install_num", cursor.getColumnIndex("install_num"));
                    map.put("score", cursor.getColumnIndex("score"));
                    map.put("is_local", cursor.getColumnIndex("is_local"));

                }
                ResourcesBean resourcesBean = new ResourcesBean();
                resourcesBean.mID = cursor.getString(map.get("id"));
                resourcesBean.mAppname = cursor.getString(map.get("app_name"));
                resourcesBean.mIcon = cursor.getString(map.get("app_icon"));
                resourcesBean.mWeburl = cursor.getString(map.get("web_url"));
                resourcesBean.mPackage = cursor.getString(map.get("app_package"));
                resourcesBean.mState = cursor.getInt(map.get("state"));
                resourcesBean.mOrders = cursor.getInt(map.get("orders"));
                resourcesBean.mType = cursor.getInt(map.get("type"));
                resourcesBean.mIsadd = cursor.getInt(map.get("is_add"));
                resourcesBean.mMaintain = cursor.getInt(map.get("maintain"));
                resourcesBean.mIstop = cursor.getInt(map.get("is_top"));
                resourcesBean.mInstallnum = cursor.getInt(map.get("install_num"));
                resourcesBean.mScore = cursor.getString(map.get("score"));
                resourcesBean.mIsLocal = cursor.getInt(map.get("is_local"));
                list.add(resourcesBean);
                // The loop advances until isAfterLast, so each row is read once, in cursor order.
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * Maps every persisted bean field to its column. The same values serve both inserts and
     * updates, so a column left out here would be neither written nor refreshed.
     */
    private ContentValues getContentValues(ResourcesBean resourcesBean) {
        ContentValues values = new ContentValues();
        values.put("id", resourcesBean.mID);
        values.put("app_name", resourcesBean.mAppname);
        values.put("app_icon", resourcesBean.mIcon);
        values.put("web_url", resourcesBean.mWeburl);
        values.put("app_package", resourcesBean.mPackage);
        values.put("state", resourcesBean.mState);
        values.put("orders", resourcesBean.mOrders);
        values.put("type", resourcesBean.mType);
        values.put("is_add", resourcesBean.mIsadd);
        values.put("maintain", resourcesBean.mMaintain);
        values.put("is_top", resourcesBean.mIstop);
        values.put("install_num", resourcesBean.mInstallnum);
        values.put("score", resourcesBean.mScore);
        values.put("is_local", resourcesBean.mIsLocal);
        return values;
    }
}
