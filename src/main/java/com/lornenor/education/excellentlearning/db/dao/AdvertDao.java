/*
 * Keeps adverts in advert_table and hands their attachments to AdvAttachDao, linking them by the
 * advert's row id. Every insert first purges rows that have expired or have status 1. It then
 * writes the advert and, when the insert yields a positive id, its attachment list. The two
 * readers each pick the row with the latest end_time under their own filter and rebuild it,
 * attachments included, through getAdvBean. Times are compared against whole seconds of the
 * current clock, so end_time has to be stored in seconds.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.AdvertData;

import java.util.List;

public class AdvertDao extends CommBaseDao{

    /**
     * Removes adverts with status 1 or whose end_time has already passed. For example, a clock of
     * 12345678 ms gives the argument "12345", so an end_time of 12000 is deleted.
     */
    public void delExpired(){
        try {
            getDb().delete("advert_table",
                    " status = ? or end_time < ?",
                    new String[] { "1", (System.currentTimeMillis()/1000) + "" });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertAdvBean(AdvertData bean){
        try {
            delExpired();
            ContentValues values = getContentValues(bean);
            int pid = (int) getDb().insert("advert_table", null, values);
            // Only a positive row id leads to attachment rows, since that id becomes their pid.
            if(pid > 0){
                new AdvAttachDao().insertMomentAttach(bean.mAttarchList,pid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list still triggers the purge but inserts nothing. An exception partway
     * through keeps the adverts already written.
     */
    public void insertAdvList(List<AdvertData> list){
        try {
            delExpired();
            if(list != null && list.size() > 0){
                for(AdvertData bean : list){
                    ContentValues values = getContentValues(bean);
                    int pid = (int) getDb().insert("advert_table", null, values);
                    if(pid > 0){
                        new AdvAttachDao().insertMomentAttach(bean.mAttarchList,pid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the cursor to sit on a valid row. The attachment query runs while this cursor is
     * still open, and _id must be read first because it keys that query.
     */
    private AdvertData getAdvBean(Cursor cursor){
        AdvertData bean = new AdvertData();
        bean.mAdvertId = cursor.getString(cursor.getColumnIndex("service_id"));
        bean.mAdvertType = cursor.getInt(cursor.getColumnIndex("type"));
        bean.mAdvertStatus = cursor.getInt(cursor.getColumnIndex("status"));
        bean.mAdvertLevel = cursor.getInt(cursor.getColumnIndex("level"));
        bean.mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
        bean.mCreateTime = cursor.getString(cursor.getColumnIndex("creat_time"));
        bean.mBeginTime = cursor.getString(cursor.getColumnIndex("begin_time"));
        bean.mEndTime = cursor.getString(cursor.getColumnIndex("end_time"));
        bean.mId = cursor.getInt(cursor.getColumnIndex("_id"));
        bean.mAttarchList = new AdvAttachDao().queryAttaches(bean.mId);
        return bean;
    }

    /**
     * Returns the running status-0 advert with the latest end_time, or null when no row matches or
     * the query fails.
     */
    public AdvertData getAdvert(){
        AdvertData bean = null;
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(
                    "select * from advert_table where status = ? and end_time > ? order by end_time desc",
                    new String[] { "0",(System.currentTimeMillis()/1000) + "" });
            if (cursor.moveToFirst()) {
                bean = getAdvBean(cursor);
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

    /**
     * Filters on type 1 instead of status, so an advert of any status qualifies as long as it is
     * still running.
     */
    public AdvertData getImmediatelyAdvert(){
        AdvertData bean = null;
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(
                    "select * from advert_table where type = ? and end_time > ? order by end_time desc",
                    new String[] { "1",(System.currentTimeMillis()/1000) + "" });
            if (cursor.moveToFirst()) {
                bean = getAdvBean(cursor);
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


    private ContentValues getContentValues(AdvertData bean){
        ContentValues values = new ContentValues();
        values.put("service_id",bean.mAdvertId);
        values.put("type",bean.mAdvertType);
        values.put("status",bean.mAdvertStatus);
        values.put("level",bean.mAdvertLevel);
        values.put("user_id",bean.mUserId);
        values.put("creat_time",bean.mCreateTime);
        values.put("begin_time",bean.mBeginTime);
        values.put("end_time",bean.mEndTime);
        return values;
    }

}
