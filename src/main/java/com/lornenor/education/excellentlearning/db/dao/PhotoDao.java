/*
 * Caches the photo JSON strings of one album in photo_table, one row per string keyed by album_id.
 * insertPhotoJson replaces an album's rows wholesale and getPhotoJsonList reads them back; rows of
 * other albums are not touched by either.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class PhotoDao extends YouXueBaseDao {
    private static final String DATA_BASE_TABLE_NAME_ALBUM = "photo_table";

    public void insertPhotoJson(List<String> photoJsonList, String albumId) {
        try {
            // Deleting first makes this a replace: a null or empty list leaves the album with no
            // cached photos.
            delete(DATA_BASE_TABLE_NAME_ALBUM, " album_id =?", new String[]{albumId});
            if (null != photoJsonList && photoJsonList.size() > 0) {
                ContentValues contentValues;
                for (String photoJson : photoJsonList) {
                    contentValues = new ContentValues();
                    contentValues.put("photo_json", photoJson);
                    contentValues.put("album_id", albumId);
                    insert(DATA_BASE_TABLE_NAME_ALBUM, null, contentValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the album's strings in cursor order, or null when there are none or the query fails,
     * never an empty list.
     */
    public List<String> getPhotoJsonList(String albumId) {
        Cursor cursor = null;
        List<String> photoJsonList = null;
        try {
            cursor = query(DATA_BASE_TABLE_NAME_ALBUM, null, " album_id =?", new String[]{albumId},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                photoJsonList = new ArrayList<String>();
                int photoJsonIndex = cursor.getColumnIndex("photo_json");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String photoJson = cursor.getString(photoJsonIndex);
                    photoJsonList.add(photoJson);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photoJsonList;
    }
}
