/*
 * Keeps the class-time schedule of a preparation in prepareschedule_table, keyed by prepare_id,
 * with dates held as seconds since the epoch. insertScheduleList deletes the preparation's rows
 * and inserts the new list in a transaction; before each insert, getContentValues moves the bean's
 * reference date onto the weekday named by its weekid, using getCurrentLessonDate and getWeekId.
 * getScheduleList reads the rows back sorted by weekday and then section. isHavePrepare checks
 * whether any stored lesson date, for any preparation, falls within a short window after a given
 * time.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.PrepareScheduleBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrepareScheduleDao extends YouXueBaseDao {

    /**
     * This method has no try/catch, so exceptions from the delete or the transaction reach the
     * caller. A null or empty list still removes the preparation's existing rows.
     */
    public void insertScheduleList(final String prepareId, final List<PrepareScheduleBean> scheduleList){
        delete("prepareschedule_table", " prepare_id =?", new String[]{prepareId});
        if(scheduleList != null && scheduleList.size() > 0){
            executeTransaction(new BaseDao.SQLiteTransactionCallback(){
                @Override
                public void useTransaction(SQLiteDatabase db) {
                    for(PrepareScheduleBean schedule : scheduleList){
                        ContentValues values = getContentValues(prepareId, schedule);
                        insert(db, "prepareschedule_table", null, values);
                    }
                }
            });
        }
    }

    /**
     * Returns rows ordered by weekid and then section, or null when there are none or the query
     * throws.
     */
    public List<PrepareScheduleBean> getScheduleList(String prepareId) {
        Cursor cursor = null;
        List<PrepareScheduleBean> resList = null;
        try{
            cursor = query("prepareschedule_table", null, " prepare_id = ?",new String[]{prepareId}, null, null, "weekid asc , section asc");
            resList = getScheduleListByCursor(cursor);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return resList;
    }

    /**
     * startTime is in seconds. The window starts one day later and ends three days later; end - 1
     * is passed because SQL BETWEEN includes both ends. Example: startTime 0 gives the range 86400
     * to 259199, the two whole days after the first one. No prepare_id filter is applied, so a row
     * of any preparation counts.
     */
    public boolean isHavePrepare(long startTime) {
        Cursor cursor = null;
        long beginTime = startTime;
        long endTime = beginTime + 3 * 24 * 3600;
        boolean isHave = false;
        beginTime = beginTime + 24 * 3600; //第二天
        try{
            String sql = "select * from prepareschedule_table where lesson_date between ? and ?";
            cursor = rawQuery(sql, new String[]{beginTime + "", endTime - 1 +""});
            // moveToFirst returns true only if the query produced at least one row.
            if (cursor.moveToFirst()) {
                isHave = true;
            }
        }catch(Exception e){
            e.printStackTrace();

        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return isHave;
    }

    //合成cursor到数据列表List
    private List<PrepareScheduleBean> getScheduleListByCursor(Cursor cursor){
        // As in the other DAOs, column indexes are cached from the first row; null is returned for
        // an empty cursor.
        if(cursor != null && cursor.getCount() > 0){
            List<PrepareScheduleBean> resList = new ArrayList<PrepareScheduleBean>();
            boolean first = true;
            Map<String, Integer> indexMap = new HashMap<String, Integer>();
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                if(first){
                    indexMap.put("lesson_date", cursor.getColumnIndex("lesson_date"));
                    indexMap.put("section", cursor.getColumnIndex("section"));
                    indexMap.put("weekid", cursor.getColumnIndex("weekid"));
                    first = false;
                }
                PrepareScheduleBean bean = new PrepareScheduleBean();
                bean.lessonDate = cursor.getLong(indexMap.get("lesson_date"));
                bean.section = cursor.getInt(indexMap.get("section"));
                bean.weekId = cursor.getInt(indexMap.get("weekid"));
                resList.add(bean);
            }
            return resList;
        }
        return null;
    }

    private ContentValues getContentValues(String prepareId, PrepareScheduleBean prepareScheduleBean){
        ContentValues values = new ContentValues();
        values.put("prepare_id", prepareId);
        // The stored lesson_date is the adjusted date, not the bean's lessonDate as given, so
        // reading it back yields the lesson's actual day.
        values.put("lesson_date", getCurrentLessonDate(prepareScheduleBean.lessonDate, prepareScheduleBean.weekId));
        values.put("section", prepareScheduleBean.section);
        values.put("weekid", prepareScheduleBean.weekId);
        return values;
    }

    /***
     * 根据weekId计算课程当天的日期
     *
     * @param mondayDate 参考日期的秒数
     * @param weekId 星期几(0为周日)
     * @return 课程当天的秒数
     */
    public long getCurrentLessonDate(long mondayDate, int weekId) {
        // 获取周一/二/三/四/五/六/日的偏移值
        long diffSeconds = (weekId - getWeekId(mondayDate * 1000)) * 24 * 3600;
        // The time of day in mondayDate is kept and only whole days are added. Example: if
        // mondayDate falls on a Wednesday, getWeekId returns 3, and weekId 1 gives (1 - 3) * 86400
        // = -172800, two days back to Monday. weekId 0 (Sunday) moves back three days to the
        // Sunday before, not forward.
        return mondayDate + diffSeconds;
    }
    /**返回所传入时间是星期几*/
    private int getWeekId(long millionSeconds) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting and parsing both use the default time zone, so the weekday is that of the
            // local calendar date.
            Date oneDate = simpleDateFormat.parse(simpleDateFormat
                    .format(millionSeconds));
            calendar.setTime(oneDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives 0 for
        // Sunday through 6 for Saturday, matching the weekId convention.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
