/*
 * Stores resource rows of appres_table as AppResBean objects and picks out default selections from
 * them. Each row carries a level code in app_tid (1001 to 1005 appear here), a type in
 * appres_type, its own app_id, a parent app_pid and an app_def flag where 1 marks a default. The
 * get...Def methods start from a default 1001 row, or from a bean the caller passes in. They then
 * walk further levels either by matching appres_type alone or by app_pid links through getgrade,
 * and return a map keyed by app_tid, so each level keeps at most one bean. Every read goes through
 * getSessionList, which turns cursor rows into beans and closes the cursor.
 */
package com.lornenor.appres.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.appres.db.ResDb;
import com.lornenor.appres.entity.AppResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDao {
    /**
     * Taken once in the constructor from the ResDb singleton and shared by every method, including
     * the transactions in insertClassList and updateDef.
     */
    private SQLiteDatabase mDb;

    public AppDao() {
        mDb = ResDb.getInstance().getSqlDateBase();
    }

    /**
     * Replaces all rows of the given appres_type with the list. The delete runs whatever the list
     * holds, so a null or empty list simply clears that type and the method returns false.
     */
    public boolean insertClassList(List<AppResBean> list, String resType) {
        mDb.delete("appres_table", "appres_type = ?", new String[]{resType});
        boolean result = false;
        if (list != null && list.size() > 0) {
            try {
                // All inserts share one transaction; if any insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back the inserts of
                // this call, while the delete above has already been applied.
                mDb.beginTransaction();
                ContentValues cv = null;
                for (AppResBean bean : list) {
                    cv = getContentValues(bean);
                    long num = mDb.insert("appres_table", null, cv);
                    // the result reflects only the last insert
                    if (num > 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                mDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDb.endTransaction();
            }
        }
        return result;
    }

    /**
     * Sets app_def to 1 on each row whose type, app_tid and app_id match a bean, all inside one
     * transaction. It never resets other rows, so rows that were already defaults stay defaults. A
     * null or empty list returns without touching the database.
     */
    public void updateDef(List<AppResBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        try {
            // One ContentValues serves every update because it only ever holds app_def = 1; the
            // beans only supply the where arguments.
            ContentValues cv = new ContentValues();
            cv.put("app_def", 1);
            mDb.beginTransaction();
            for (AppResBean bean : list) {
                mDb.update("appres_table", cv, " appres_type=? and app_tid=? and app_id=?",
                        new String[]{bean.mAppresType, bean.mAppTid, bean.mAppId});
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Builds a default chain: the first default 1001 row, then every default 1002 and 1003 row of
     * the same appres_type, with no parent check. Because keys are app_tid, several defaults at
     * one level leave only the last one read. Example: a default 1001 row of type X and 1002 rows
     * of X flagged 1 and 0 give a map with keys 1001 and 1002.
     */
    public Map<String, AppResBean> getDef() {
        List<AppResBean> stageBeanList = new ArrayList<>();
        List<AppResBean> periodBeanList = new ArrayList<>();
        List<AppResBean> gradeBeanList = new ArrayList<>();
        Map<String, AppResBean> map = new HashMap<>();

        // Only the first default 1001 row is used; if there is none, no further query runs and the
        // map comes back empty.
        Cursor stgeCursor = mDb.query("appres_table", null,
                "app_tid = ? and app_def = ? ",
                new String[]{"1001", "1"}, null, null, null);
        List<AppResBean> listCursorStage = getSessionList(stgeCursor);
        if (listCursorStage != null && listCursorStage.size() > 0) {
            stageBeanList.add(listCursorStage.get(0));
            map.put(listCursorStage.get(0).mAppTid, listCursorStage.get(0));

            Cursor period = mDb.query("appres_table", null,
                    "appres_type = ? and app_tid = ? ",
                    new String[]{stageBeanList.get(0).mAppresType, "1002"}, null, null, null);
            List<AppResBean> listCursorPeriod = getSessionList(period);
            // getSessionList returns null for an empty cursor, which counts as no 1002 rows here.
            // The same holds for the 1003 rows below.
            int periodCount = listCursorPeriod == null ? 0 : listCursorPeriod.size();
            for (int i = 0; i < periodCount; i++) {
                if (listCursorPeriod.get(i).mDef == 1) {
                    periodBeanList.add(listCursorPeriod.get(i));
                    map.put(listCursorPeriod.get(i).mAppTid, listCursorPeriod.get(i));
                }
            }

            // Runs whether or not a default 1002 row was found, since it filters by type only.
            Cursor grade = mDb.query("appres_table", null,
                    "appres_type = ? and app_tid = ? ",
                    new String[]{stageBeanList.get(0).mAppresType, "1003"}, null, null, null);
            List<AppResBean> listCursorGrade = getSessionList(grade);
            int gradeCount = listCursorGrade == null ? 0 : listCursorGrade.size();
            for (int i = 0; i < gradeCount; i++) {
                if (listCursorGrade.get(i).mDef == 1) {
                    gradeBeanList.add(listCursorGrade.get(i));
                    map.put(listCursorGrade.get(i).mAppTid, listCursorGrade.get(i));
                }
            }
        }
        return map;
    }

    /**
     * Like getDef, but levels are linked by parent: 1002 rows must have app_pid equal to the 1001
     * row's app_id, and 1003 rows must have app_pid equal to the chosen 1002 row's app_id.
     */
    public Map<String, AppResBean> getExamDef() {
        List<AppResBean> stageBeanList = new ArrayList<>();
        List<AppResBean> periodBeanList = new ArrayList<>();
        List<AppResBean> gradeBeanList = new ArrayList<>();
        Map<String, AppResBean> map = new HashMap<>();
        Cursor stgeCursor = mDb.query("appres_table", null, "app_tid = ? and app_def = ? ", new String[]{"1001", "1"}, null, null, null);
        List<AppResBean> listCursorStage = getSessionList(stgeCursor);
        if (listCursorStage != null && listCursorStage.size() > 0) {
            stageBeanList.add(listCursorStage.get(0));
            map.put(listCursorStage.get(0).mAppTid, listCursorStage.get(0));

            List<AppResBean> listCursorPeriod = getgrade(stageBeanList.get(0).mAppresType, "1002", stageBeanList.get(0).mAppId);
            // getgrade returns null when no rows match, so a stage without child periods yields
            // no periods here.
            int periodCount = listCursorPeriod == null ? 0 : listCursorPeriod.size();
            for (int i = 0; i < periodCount; i++) {
                if (listCursorPeriod.get(i).mDef == 1) {
                    periodBeanList.add(listCursorPeriod.get(i));
                    map.put(listCursorPeriod.get(i).mAppTid, listCursorPeriod.get(i));
                }
            }

            // The 1003 lookup needs the 1002 row's app_id as its parent key, so it only runs when
            // a default 1002 row went into the map.
            if (map.get("1002") != null) {
                List<AppResBean> listCursorGrade = getgrade(stageBeanList.get(0).mAppresType, "1003", map.get("1002").mAppId);
                int gradeCount = listCursorGrade == null ? 0 : listCursorGrade.size();
                for (int i = 0; i < gradeCount; i++) {
                    if (listCursorGrade.get(i).mDef == 1) {
                        gradeBeanList.add(listCursorGrade.get(i));
                        map.put(listCursorGrade.get(i).mAppTid, listCursorGrade.get(i));
                    }
                }
            }
        }
        return map;
    }

    /**
     * Starts from the bean the caller passes rather than the stored 1001 default, so the bean must
     * be non-null. It takes the first default 1002 row of the same type whose app_pid is the
     * bean's app_id, then that period's first default 1003 child. The bean itself is not put in
     * the map, and an empty map means it has no default 1002 child.
     */
    public Map<String, AppResBean> getExamSecondDef(AppResBean mAppResBean) {
        List<AppResBean> periodBeanList = new ArrayList<>();
        List<AppResBean> gradeBeanList = new ArrayList<>();
        Map<String, AppResBean> map = new HashMap<>();
        Cursor periodCursor = mDb.query("appres_table", null, "appres_type = ? and app_tid = ? and app_pid = ? and app_def = ?", new String[]{mAppResBean.mAppresType, "1002", mAppResBean.mAppId, "1"}, null, null, null);
        List<AppResBean> listCursorPeriod = getSessionList(periodCursor);
        if (listCursorPeriod != null && listCursorPeriod.size() > 0) {
            periodBeanList.add(listCursorPeriod.get(0));
            map.put(listCursorPeriod.get(0).mAppTid, listCursorPeriod.get(0));

            Cursor grade = mDb.query("appres_table", null,
                    "appres_type = ? and app_tid = ? and app_pid = ? and app_def = ?",
                    new String[]{periodBeanList.get(0).mAppresType, "1003", periodBeanList.get(0).mAppId, "1"}, null, null, null);
            List<AppResBean> listCursorGrade = getSessionList(grade);
            // The chosen period may have no default grade, in which case getSessionList returns
            // null and only the period is kept.
            if (listCursorGrade != null) {
                gradeBeanList.add(listCursorGrade.get(0));
                map.put(listCursorGrade.get(0).mAppTid, listCursorGrade.get(0));
            }
        }
        return map;
    }

    /**
     * Returns the default 1001 row plus every default 1002 row of its type, which is getDef
     * without the 1003 level.
     */
    public Map<String, AppResBean> getResearchPromotionDef() {
        List<AppResBean> stageBeanList = new ArrayList<>();
        List<AppResBean> periodBeanList = new ArrayList<>();
        Map<String, AppResBean> map = new HashMap<>();

        Cursor stgeCursor = mDb.query("appres_table", null, "app_tid = ? and app_def = ? ", new String[]{"1001", "1"}, null, null, null);
        List<AppResBean> listCursorStage = getSessionList(stgeCursor);
        if (listCursorStage != null && listCursorStage.size() > 0) {
            stageBeanList.add(listCursorStage.get(0));
            map.put(listCursorStage.get(0).mAppTid, listCursorStage.get(0));

            Cursor period = mDb.query("appres_table", null, "appres_type = ? and app_tid = ? ", new String[]{stageBeanList.get(0).mAppresType, "1002"}, null, null, null);
            List<AppResBean> listCursorPeriod = getSessionList(period);
            // The list is null when the stage's type has no 1002 rows.
            int periodCount = listCursorPeriod == null ? 0 : listCursorPeriod.size();
            for (int i = 0; i < periodCount; i++) {
                if (listCursorPeriod.get(i).mDef == 1) {
                    periodBeanList.add(listCursorPeriod.get(i));
                    map.put(listCursorPeriod.get(i).mAppTid, listCursorPeriod.get(i));
                }
            }
        }
        return map;
    }

    /**
     * Returns only the first default 1002 row whose appres_type differs from the default 1001
     * row's type; the 1001 row is used for its type but left out of the map. With no default 1001
     * row the map is empty.
     */
    public Map<String, AppResBean> getResearchPromotionSecondDef() {
        List<AppResBean> periodBeanList = new ArrayList<>();
        Map<String, AppResBean> map = new HashMap<>();

        Cursor stgeCursor = mDb.query("appres_table", null, "app_tid = ? and app_def = ? ", new String[]{"1001", "1"}, null, null, null);
        List<AppResBean> listCursorStage = getSessionList(stgeCursor);
        if (listCursorStage != null && listCursorStage.size() > 0) {
            String type = listCursorStage.get(0).mAppresType;
            Cursor periodCursor = mDb.query("appres_table", null, "app_tid = ? and app_def = ? and appres_type != ?", new String[]{"1002", "1", type}, null, null, null);
            List<AppResBean> listCursorPeriod = getSessionList(periodCursor);
            // The list is null when no such period exists.
            if (listCursorPeriod != null) {
                periodBeanList.add(listCursorPeriod.get(0));
                map.put(listCursorPeriod.get(0).mAppTid, listCursorPeriod.get(0));
            }
        }
        return map;
    }

    /**
     * Returns the first default row of type num at any level, since no app_tid filter is applied;
     * the single entry is keyed by whatever app_tid that row has.
     */
    public Map<String, AppResBean> getLessonsSecondDef(String num) {
        List<AppResBean> periodBeanList = new ArrayList<>();
        Map<String, AppResBean> map = new HashMap<>();
        Cursor stageCursor = mDb.query("appres_table", null, "appres_type = ? and app_def = ? ", new String[]{num, "1"}, null, null, null);
        List<AppResBean> listCursorPeriod = getSessionList(stageCursor);
        if (listCursorPeriod != null && listCursorPeriod.size() > 0) {
            periodBeanList.add(listCursorPeriod.get(0));
            map.put(listCursorPeriod.get(0).mAppTid, listCursorPeriod.get(0));
        }
        return map;
    }

    /**
     * Gives the same result as getResearchPromotionDef: the default 1001 row and the default 1002
     * rows of its type.
     */
    public Map<String, AppResBean> getQualityDef() {
        List<AppResBean> stageBeanList = new ArrayList<>();
        List<AppResBean> periodBeanList = new ArrayList<>();
        Map<String, AppResBean> map = new HashMap<>();

        Cursor stageCursor = mDb.query("appres_table", null, "app_tid = ? and app_def = ? ", new String[]{"1001", "1"}, null, null, null);
        List<AppResBean> listCursorStage = getSessionList(stageCursor);
        if (listCursorStage != null && listCursorStage.size() > 0) {
            stageBeanList.add(listCursorStage.get(0));
            map.put(listCursorStage.get(0).mAppTid, listCursorStage.get(0));

            Cursor period = mDb.query("appres_table", null, "appres_type = ? and app_tid = ? ", new String[]{stageBeanList.get(0).mAppresType, "1002"}, null, null, null);
            List<AppResBean> listCursorPeriod = getSessionList(period);
            int periodCount = listCursorPeriod == null ? 0 : listCursorPeriod.size();
            for (int i = 0; i < periodCount; i++) {
                if (listCursorPeriod.get(i).mDef == 1) {
                    periodBeanList.add(listCursorPeriod.get(i));
                    map.put(listCursorPeriod.get(i).mAppTid, listCursorPeriod.get(i));
                }
            }
        }
        return map;
    }

    /**
     * Runs the same queries as getResearchPromotionSecondDef and returns at most one 1002 row of a
     * type other than the default 1001 row's.
     */
    public Map<String, AppResBean> getQualitySecondDef() {
        List<AppResBean> periodBeanList = new ArrayList<>();
        Map<String, AppResBean> map = new HashMap<>();

        Cursor stgeCursor = mDb.query("appres_table", null, "app_tid = ? and app_def = ? ", new String[]{"1001", "1"}, null, null, null);
        List<AppResBean> listCursorStage = getSessionList(stgeCursor);
        if (listCursorStage != null && listCursorStage.size() > 0) {
            String type = listCursorStage.get(0).mAppresType;
            // The list is null when no default period of another type exists.
            Cursor periodCursor = mDb.query("appres_table", null, "app_tid = ? and app_def = ? and appres_type != ?", new String[]{"1002", "1", type}, null, null, null);
            List<AppResBean> listCursorPeriod = getSessionList(periodCursor);
            if (listCursorPeriod != null) {
                periodBeanList.add(listCursorPeriod.get(0));
                map.put(listCursorPeriod.get(0).mAppTid, listCursorPeriod.get(0));
            }

        }
        return map;
    }

    /**
     * Walks five levels: the default 1001 row, default 1002 and 1003 rows matched by its type
     * alone, then 1004 rows whose app_pid is the 1003 row's app_id, then 1005 rows whose app_pid
     * is the 1004 row's app_id.
     */
    public Map<String, AppResBean> getLessonsDef() {
        List<AppResBean> stageBeanList = new ArrayList<>();
        List<AppResBean> volumeBeanList = new ArrayList<>();
        List<AppResBean> periodBeanList = new ArrayList<>();
        List<AppResBean> gradeBeanList = new ArrayList<>();
        List<AppResBean> bookBeanList = new ArrayList<>();
        Map<String, AppResBean> map = new HashMap<>();
        Cursor stageCursor = mDb.query("appres_table", null, "app_tid = ? and app_def = ? ", new String[]{"1001", "1"}, null, null, null);
        List<AppResBean> listcursorStage = getSessionList(stageCursor);
        if (listcursorStage != null && listcursorStage.size() > 0) {
            stageBeanList.add(listcursorStage.get(0));
            map.put(listcursorStage.get(0).mAppTid, listcursorStage.get(0));

            Cursor periodCursor = mDb.query("appres_table", null, "appres_type = ? and app_tid = ? ", new String[]{stageBeanList.get(0).mAppresType, "1002"}, null, null, null);
            List<AppResBean> listCursorPeriod = getSessionList(periodCursor);
            int periodCount = listCursorPeriod == null ? 0 : listCursorPeriod.size();
            for (int i = 0; i < periodCount; i++) {
                if (listCursorPeriod.get(i).mDef == 1) {
                    periodBeanList.add(listCursorPeriod.get(i));
                    map.put(listCursorPeriod.get(i).mAppTid, listCursorPeriod.get(i));
                }
            }

            Cursor volume = mDb.query("appres_table", null, "appres_type = ? and app_tid = ? ", new String[]{stageBeanList.get(0).mAppresType, "1003"}, null, null, null);
            List<AppResBean> listcursorVolume = getSessionList(volume);
            int volumeCount = listcursorVolume == null ? 0 : listcursorVolume.size();
            for (int i = 0; i < volumeCount; i++) {
                if (listcursorVolume.get(i).mDef == 1) {
                    volumeBeanList.add(listcursorVolume.get(i));
                    map.put(listcursorVolume.get(i).mAppTid, listcursorVolume.get(i));
                }

            }
            // Size over 2 is taken to mean a 1003 entry exists. With stage and period present but
            // no default 1003, but with extra keys, map.get("1003") would be null. Also, getgrade
            // may return null, which counts as no rows below.
            if (map.size() > 2) {
                List<AppResBean> listCursorGrade = getgrade(stageBeanList.get(0).mAppresType, "1004", map.get("1003").mAppId);
                int bookCount = listCursorGrade == null ? 0 : listCursorGrade.size();
                for (int i = 0; i < bookCount; i++) {
                    if (listCursorGrade.get(i).mDef == 1) {
                        bookBeanList.add(listCursorGrade.get(i));
                        map.put(listCursorGrade.get(i).mAppTid, listCursorGrade.get(i));
                    }
                }
            }
            // Map size is used the same way for the next level: for example, keys 1001, 1002, 1003
            // and 1004 give size 4, which lets the 1005 children of the 1004 row be looked up.
            if (map.size() > 3) {
                List<AppResBean> listCursorBook = getgrade(stageBeanList.get(0).mAppresType, "1005", map.get("1004").mAppId);
                if (listCursorBook != null && listCursorBook.size() > 0) {
                    int lessonCount = listCursorBook.size();
                    for (int i = 0; i < lessonCount; i++) {
                        if (listCursorBook.get(i).mDef == 1) {
                            gradeBeanList.add(listCursorBook.get(i));
                            map.put(listCursorBook.get(i).mAppTid, listCursorBook.get(i));
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Removes every row of every type; an exception is only printed.
     */
    public void deleteAppRes() {
        try {
            mDb.delete("appres_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null or empty appType, reads every row whose app_sid is not SQL null; otherwise every
     * row of that type. Only beans with a non-empty app_sid are returned, and the result is an
     * empty list rather than null when nothing qualifies.
     */
    public List<AppResBean> getCondition(String appType) {
        List<AppResBean> sidList = new ArrayList<>();
        Cursor cursor;
        if (TextUtils.isEmpty(appType)) {
            cursor = mDb.rawQuery("select * from appres_table where app_sid is not null ", null);
        } else {
            cursor = mDb.rawQuery("select * from appres_table where appres_type=?", new String[]{appType});
        }
        List<AppResBean> listCusor = getSessionList(cursor);
        // getSessionList returns null when the query matched no rows.
        int size = listCusor == null ? 0 : listCusor.size();
        for (int i = 0; i < size; i++) {
            // The SQL null test lets empty strings through, and the typed query applies no app_sid
            // test at all, so this check is what filters both branches.
            if (!TextUtils.isEmpty(listCusor.get(i).mAppSid)) {
                sidList.add(listCusor.get(i));
            }
        }
        return sidList;
    }

    /**
     * Returns rows at level code across all types. The empty list made first is replaced by
     * getSessionList's result, so null comes back when nothing matches.
     */
    public List<AppResBean> getPeriod(String code) {
        List<AppResBean> list = new ArrayList<>();
        Cursor conCursor = mDb.query("appres_table", null, "app_tid = ?", new String[]{code}, null, null, null);
        list = getSessionList(conCursor);
        return list;
    }

    /**
     * Returns rows of one type at one level, or null when none match, for the same reason as
     * getPeriod.
     */
    public List<AppResBean> getcategory(String appType, String tid) {
        List<AppResBean> list = new ArrayList<>();
        Cursor conCursor = mDb.query("appres_table", null, "appres_type = ? and app_tid = ? ", new String[]{appType, tid}, null, null, null);
        list = getSessionList(conCursor);
        return list;
    }

    /**
     * Finds the children of the row whose app_id is stid. A null or empty stid returns null
     * without a query. An empty appType drops both the type and tid filters, so any row with that
     * parent matches.
     */
    public List<AppResBean> getgrade(String appType, String tid, String stid) {
        List<AppResBean> list = null;
        Cursor cursorList = null;
        if (!TextUtils.isEmpty(stid)) {
            if (TextUtils.isEmpty(appType)) {
                cursorList = mDb.query("appres_table", null, "app_pid = ?", new String[]{stid}, null, null, null);
            } else {
                cursorList = mDb.query("appres_table", null, "appres_type = ? and app_tid = ? and app_pid = ?", new String[]{appType, tid, stid}, null, null, null);
            }
            list = getSessionList(cursorList);
        }
        return list;
    }

    /**
     * Returns null, not an empty list, for a null or empty cursor. Callers must check. The cursor
     * is closed here.
     */
    private List<AppResBean> getSessionList(Cursor cursor) {
        List<AppResBean> list = null;
        if (cursor != null && cursor.getCount() > 0) {
            // Column indexes are looked up on the first row only and reused, since every row of
            // one cursor has the same columns.
            boolean getIndex = true;
            int count = cursor.getCount();
            list = new ArrayList<>(count);
            Map<String, Integer> indexinList = new HashMap<String, Integer>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (getIndex) {
                    indexinList.put("appres_type", cursor.getColumnIndex("appres_type"));
                    indexinList.put("app_name", cursor.getColumnIndex("app_name"));
                    indexinList.put("app_pid", cursor.getColumnIndex("app_pid"));
                    indexinList.put("app_id", cursor.getColumnIndex("app_id"));
                    indexinList.put("app_tid", cursor.getColumnIndex("app_tid"));
                    indexinList.put("app_sid", cursor.getColumnIndex("app_sid"));
                    indexinList.put("app_stid", cursor.getColumnIndex("app_stid"));
                    indexinList.put("app_def", cursor.getColumnIndex("app_def"));
                    getIndex = false;
                }
                AppResBean bean = new AppResBean();
                bean.mAppresType = cursor.getString(indexinList.get("appres_type"));
                bean.mAppName = cursor.getString(indexinList.get("app_name"));
                bean.mAppPid = cursor.getString(indexinList.get("app_pid"));
                bean.mAppId = cursor.getString(indexinList.get("app_id"));
                bean.mAppTid = cursor.getString(indexinList.get("app_tid"));
                bean.mAppSid = cursor.getString(indexinList.get("app_sid"));
                bean.mAppStid = cursor.getString(indexinList.get("app_stid"));
                // app_def is read as an int because the get...Def methods compare mDef with 1.
                bean.mDef = cursor.getInt(indexinList.get("app_def"));
                list.add(bean);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Writes every bean field to the column that getSessionList reads it from, so a new column has
     * to be added in both places.
     */
    private ContentValues getContentValues(AppResBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("appres_type", bean.mAppresType);
        cv.put("app_name", bean.mAppName);
        cv.put("app_pid", bean.mAppPid);
        cv.put("app_id", bean.mAppId);
        cv.put("app_tid", bean.mAppTid);
        cv.put("app_sid", bean.mAppSid);
        cv.put("app_stid", bean.mAppStid);
        cv.put("app_def", bean.mDef);
        return cv;
    }

}
