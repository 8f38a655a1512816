/*
 * Stores each class's lesson-preparation entries in preparelist_table, and their schedules, which
 * this class clears in prepareschedule_table and writes through PrepareScheduleDao.
 * insertPrepareList replaces one class's entries and schedules. The readers filter by class and
 * status and load each entry's schedule list with a separate PrepareScheduleDao call.
 * getChapterList yields distinct parent chapter names, and getPrepareListByChapter fetches the
 * entries of one such chapter. Exceptions are printed and turned into null results.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.PrepareListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrepareListDao extends YouXueBaseDao{

    /*备课的数据库操作
     * */
    public void insertPrepareList(List<PrepareListBean> prepareAssistantBeanList,String nClassId) {
        try {
            // Only this class's rows are replaced; rows of other classes stay. Their schedules go
            // first, so an entry that comes back without schedules keeps none.
            delete("prepareschedule_table", " prepare_id in (select prepare_id from preparelist_table where nclass_id =?)", new String[]{nClassId});
            delete("preparelist_table", " nclass_id =?", new String[]{nClassId});
            if (null != prepareAssistantBeanList && prepareAssistantBeanList.size() > 0) {
                for (PrepareListBean prepareAssistantBean : prepareAssistantBeanList) {
                    // Schedules are inserted through PrepareScheduleDao only when non-empty.
                    insert("preparelist_table", null, getContentValues(prepareAssistantBean,nClassId));
                    if(prepareAssistantBean.prepareSchedule!=null&&prepareAssistantBean.prepareSchedule.size()>0){
                        new PrepareScheduleDao().insertScheduleList(prepareAssistantBean.prepareId,prepareAssistantBean.prepareSchedule);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //    按班级和状态列出备课列表
    public List<PrepareListBean> getPrepareList(String nClassId, int type) {
        Cursor cursor = null;
        try {
            cursor = query("preparelist_table", null, " nclass_id = ? and status =?", new String[]{nClassId,String.valueOf(type)},
                    null, null, "create_time desc",null);
            // The list, schedules included, is fully built from the cursor before the finally
            // block closes it.
            return getPrepareListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
       return null;
    }

    /**
     * Grouping by parent_chapter_name returns each chapter once, even when several entries share
     * it; the result is null rather than empty when the class has no entries of that status.
     */
    public List<String> getChapterList(String nClassId,int type){
        Cursor cursor = null;
        List<String> chapterList=null;
        try {
            cursor = query("preparelist_table", new String[]{"parent_chapter_name"}, " nclass_id =? and status = ?", new String[]{nClassId,String.valueOf(type)},
                    "parent_chapter_name", null, "create_time asc");
            if (cursor != null && cursor.getCount() > 0) {
               chapterList=new ArrayList<String>();
                int chapterNameIndex=cursor.getColumnIndex("parent_chapter_name");
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    String chapterName=cursor.getString(chapterNameIndex);
                    chapterList.add(chapterName);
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
        return chapterList;


    }


    /**
     * Same result rules as getPrepareList, narrowed to one parent chapter: null when nothing
     * matches or on failure, with schedules attached to each entry.
     */
    public List<PrepareListBean> getPrepareListByChapter(String nClassId,String chapterName,int type){
        Cursor cursor=null;
        try{
            cursor=query("preparelist_table", null, " parent_chapter_name =? and nclass_id =? and status =?", new String[]{chapterName, nClassId, String.valueOf(type)},
                    null, null, "parent_chapter_name asc",null);
            return getPrepareListByCursor(cursor);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds one bean per row, reusing column indexes found on the first row, and returns null for
     * a null or empty cursor. Each row costs one extra schedule lookup, so ten rows mean ten
     * PrepareScheduleDao queries.
     */
    private List<PrepareListBean> getPrepareListByCursor(Cursor cursor){
        List<PrepareListBean> prepareListBeansList = null;
        if (null != cursor && cursor.getCount() > 0) {
            prepareListBeansList = new ArrayList<PrepareListBean>();
            PrepareListBean prepareAssistantBean = null;
            boolean isInit = true;
            Map columnAndIndexMap = new HashMap();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (isInit) {
                    columnAndIndexMap.put("status", cursor.getColumnIndex("status"));
                    columnAndIndexMap.put("parent_chapter_name", cursor.getColumnIndex("parent_chapter_name"));
                    columnAndIndexMap.put("create_time", cursor.getColumnIndex("create_time"));
                    columnAndIndexMap.put("prepare_id", cursor.getColumnIndex("prepare_id"));
                    columnAndIndexMap.put("child_chapter_name", cursor.getColumnIndex("child_chapter_name"));
                    isInit = false;
                }
                prepareAssistantBean = new PrepareListBean();
                prepareAssistantBean.prepareStatus = cursor.getInt((Integer) columnAndIndexMap.get("status"));
                prepareAssistantBean.parentChapterName = cursor.getString((Integer) columnAndIndexMap.get("parent_chapter_name"));
                prepareAssistantBean.createTime = cursor.getString((Integer) columnAndIndexMap.get("create_time"));
                prepareAssistantBean.prepareId = cursor.getString((Integer) columnAndIndexMap.get("prepare_id"));
                prepareAssistantBean.childChapterName = cursor.getString((Integer) columnAndIndexMap.get("child_chapter_name"));
                // The schedule query runs while this cursor is still open; it stays open until the
                // loop finishes and the caller closes it.
                prepareAssistantBean.prepareSchedule=new PrepareScheduleDao().getScheduleList(prepareAssistantBean.prepareId);

                prepareListBeansList.add(prepareAssistantBean);
                cursor.moveToNext();
            }
        }
        return prepareListBeansList;
    }


    /**
     * nclass_id comes from the parameter rather than the bean, so every row written in one
     * insertPrepareList call carries the class passed there, which is what that method's per-class
     * delete matches.
     */
    private ContentValues getContentValues(PrepareListBean prepareAssistantBean,String nClassId){
        ContentValues cv=new ContentValues();
        cv.put("nclass_id",nClassId);
        cv.put("status",prepareAssistantBean.prepareStatus);
        cv.put("parent_chapter_name",prepareAssistantBean.parentChapterName);
        cv.put("create_time",prepareAssistantBean.createTime);
        cv.put("child_chapter_name",prepareAssistantBean.childChapterName);
        cv.put("prepare_id",prepareAssistantBean.prepareId);
        return cv;
    }
}
