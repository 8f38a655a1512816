/*
 * Keeps region records (id, name, type and parent id) in region_table, through the database handle
 * from getDb, and answers the lookups a cascading region picker needs. insertRegionData replaces
 * every row of one region type inside an explicit begin, mark-successful and end transaction
 * block. The readers work by parent: rows of region_type 0 form the top-level list, a parent id
 * lists its children, and getCityDisId finds a child's id again from its position in that child
 * list. The queries in getRegionNameList and getCityDisId filter on the same parent and neither
 * has an ORDER BY.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.entity.PCDBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionDao extends CommBaseDao {

    public void insertRegionData(List<PCDBean> regionList, int regionType){

        // The delete runs before beginTransaction and outside the try, so an exception here
        // reaches the caller, and the type is emptied even when the new list is null or empty.
        getDb().delete("region_table", " region_type =?", new String[]{String.valueOf(regionType)});
        if(regionList != null && regionList.size() > 0){
            try{
                // If an insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back the inserts; the earlier delete is not part of that transaction and
                // stays in effect.
                getDb().beginTransaction();
                for(PCDBean region : regionList){
                    ContentValues values = new ContentValues();
                    values.put("region_id", region.getCode());
                    values.put("region_name", region.getName());
                    values.put("region_type", regionType);
                    values.put("region_parent_id", region.getmParentId());
                    getDb().insert("region_table", null, values);
                }
                getDb().setTransactionSuccessful();
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                getDb().endTransaction();
            }
        }
    }

    /***
     * 根据上级地区id查询地区名称列表
     *
     * @param regionParentId 上级地区id null值查询所有省份
     * @return 地区名称列表
     */
    public List<String> getRegionNameList(String regionParentId) {
        Cursor cursor = null;
        // An empty list, never null, comes back when nothing matches or the query throws.
        List<String> regionNameList = new ArrayList<String>();
        try{
            // A null or empty parent id selects rows of region_type 0 instead of children of a
            // parent.
            if(TextUtils.isEmpty(regionParentId)){
                cursor = getDb().query("region_table", null, " region_type =?", new String[]{String.valueOf(0)}, null, null, null);
            }else{
                cursor = getDb().query("region_table", null, " region_parent_id = ?", new String[]{regionParentId}, null, null, null);
            }
            if(cursor != null && cursor.getCount() > 0){
                regionNameList = new ArrayList<>();
                boolean first = true;
                Map<String, Integer> indexMap = new HashMap<String, Integer>();
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                    if(first){
                        indexMap.put("region_name", cursor.getColumnIndex("region_name"));
                        first = false;
                    }
                    regionNameList.add(cursor.getString(indexMap.get("region_name")));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return regionNameList;
    }
    /**
     * Returns the id of the first row whose name matches exactly, of any region type, or an empty
     * string if none matches or the query throws.
     */
    public String getProviceId(String regionName) {
        Cursor cursor = null;
        String regionId = "";
        try{
            cursor = getDb().query("region_table", null, " region_name =?", new String[]{regionName}, null, null, null);
            if(cursor.moveToFirst()){
                regionId = cursor.getString(cursor.getColumnIndex("region_id"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return regionId;
    }

    /**
     * pos is a zero-based index into the parent's children in query order; an empty string comes
     * back when the parent has no children.
     */
    public String getCityDisId(String parentId, int pos) {
        Cursor cursor = null;
        String regionId = "";
        try{
            cursor = getDb().query("region_table", null, " region_parent_id =?", new String[]{parentId}, null, null, null);
            if(cursor.getCount() > 0){
                cursor.moveToPosition(pos);
                regionId = cursor.getString(cursor.getColumnIndex("region_id"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return regionId;
    }

    /**
     * Only region_name is fetched. Unlike the other id lookups, this method returns null rather
     * than an empty string when there is no match.
     */
    public String getRegionNameByID(String regionId) {
        Cursor cursor = null;
        String regionName = null;
        try{
            cursor = getDb().query("region_table", new String[]{"region_name"}, " region_id =?", new String[]{regionId}, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                regionName = cursor.getString(cursor.getColumnIndex("region_name"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return regionName;
    }
}
