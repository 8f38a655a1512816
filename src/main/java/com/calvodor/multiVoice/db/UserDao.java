/*
 * Keeps one row per meeting participant in the mutlimeeting_users SQLite table, holding the
 * account, a mute flag and a role. The constructor opens the writable database once through
 * UserDatabaseHelper, and every public method then works on that handle. Each method returns 0 or
 * an empty map when the handle is null, and catches and logs exceptions instead of throwing them.
 * syncAllUsers replaces the whole table in one transaction. It first reads the stored rows through
 * loadUserMap, so that accounts already present keep their mute state and role.
 */
package com.calvodor.multiVoice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvodor.multiVoice.RKCloudMeetingUserBean;
import com.calvodor.multiVoice.meeting.MeetingUser;
import com.calvodor.sdkbase.RKCloudLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao
{
    private static final String TAG = "b";
    
    private Context context;

    private UserDatabaseHelper helper;

    /**
     * Opened in the constructor and set to null by finalize; each method checks it before any SQL
     * runs.
     */
    private SQLiteDatabase database;

    /**
     * 清空所有数据
     *
     * @return long
     */
    public final long clearAllUsers()
    {
        if (null == database)
        {
            return 0L;
        }

        long result = 0L;
        try
        {
            // A null where clause deletes every row of the table.
            result = database.delete("mutlimeeting_users",
                    null, null);
        }
        catch (Exception e)
        {
            RKCloudLog.w(TAG, "clearAllDatas--exception info:" + e.getMessage());
        }
        return result;
    }

    /**
     * 删除指定帐号的用户
     *
     * @return long
     */
    public final long deleteUser(String mAccount)
    {
        if (null == database)
        {
            return 0L;
        }

        long result = 0L;
        try
        {
            // The account is bound as a parameter and the column uses NOCASE collation, so
            // deleting "Alice" also removes a row stored as "alice".
            result = database.delete("mutlimeeting_users",
                    String.format("%s=?", "account"), new String[] { mAccount });
        }
        catch (Exception e)
        {
            RKCloudLog.w(TAG, "clearAllDatas--exception info:" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns the new row id, or -1 from insert when the account already exists, because account
     * is the primary key; an exception leaves the result at 0.
     */
    public final long insertUser(MeetingUser user) {
        if (database == null) {
            return 0l;
        }
        ContentValues values = new ContentValues();
        values.put("account", user.getAttendeeAccount());
        // Stored as 1 or 0; the readers treat only 1 as muted.
        values.put("is_mute", user.isMute() ? 1 : 0);
        values.put("role", user.role);
        long result = 0l;
        try {
            result = database.insert("mutlimeeting_users", null, values);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Updates only the columns present in values for the matching account, case-insensitively, and
     * returns the number of rows changed, which is 0 for no match or on failure.
     */
    public final long updateUser(String attendeeAccount, ContentValues values) {
        if (database == null) {
            return 0l;
        }
        long result = 0l;
        try {
            // ----更新用户信息----
            result = database.update("mutlimeeting_users", values,
                    String.format("%s=?", "account"),
                    new String[] { attendeeAccount });
            RKCloudLog.d(TAG, "updateUser--result:" + result);
        } catch (Exception e) {
            RKCloudLog.w(TAG, "updateUser--exception info:" + e.getMessage());
        }
        return result;
    }
    
    /**
     * Opening the database here means construction does disk I/O and may create the table.
     */
    public UserDao(Context context)
    {
        helper = new UserDatabaseHelper(context);
        database = helper.getWritableDatabase();
        this.context = context;
    }
    
    /**
     * Closes the database before its helper and clears both fields, so any later call returns 0 or
     * an empty map.
     */
    @Override
    protected void finalize() throws Throwable
    {
        RKCloudLog.d(TAG, "-----------------start finalize---------------------------");
        if (database != null)
        {
            database.close();
            database = null;
        }

        if (helper != null)
        {
            helper.close();
            helper = null;
        }

        super.finalize();
        RKCloudLog.d(TAG, "-----------------end finalize---------------------------");
    }
    
    /**
     * 同步用户信息<br>
     * 注：清空表，同步数据，清空时避免"是否禁麦"字段<br>
     */
    public final long syncAllUsers(List<MeetingUser> list)
    {
        if (null == database)
        {
            return 0L;
        }

        long count = 0L;

        // ----将所有用户信息保留----
        Map<String, MeetingUser> originUserInfos = loadUserMap();


        // The stored map is read before the transaction and the delete, because after the delete
        // there would be no rows left to copy mute state and role from.
        database.beginTransaction();

        try
        {
            // 清空表
            database.delete("mutlimeeting_users", null, null);

            // 批量插入
            for (MeetingUser item : list)
            {
                // ----原来有该用户则保留其禁麦状态和角色----
                MeetingUser originItem = originUserInfos.get(item.getAttendeeAccount());
                // The lookup uses an exact HashMap key, unlike the NOCASE column: a list entry
                // "Alice" does not pick up the state stored under "alice". On a match the caller's
                // own MeetingUser object is changed.
                if (originItem != null)
                {
                    item.setMute(originItem.isMute());
                    item.role = originItem.role;
                }

                ContentValues values = new ContentValues();
                values.put("account", item.getAttendeeAccount());
                values.put("is_mute", item.isMute() ? 1 : 0);
                values.put("role", item.role);

                // A second list entry whose account differs only by case hits the primary key, so
                // insert returns -1 and it is not counted; for the list [a, A] the count is 1 and
                // only a is kept.
                long result = database.insert("mutlimeeting_users", null, values);

                if (result > 0)
                {
                    count++;
                }
            }
            // Reached only if the whole loop runs; on an exception endTransaction rolls back the
            // delete and the inserts, which leaves the earlier rows in place.
            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            RKCloudLog.w(TAG, "sync all user infos--exception info:" + e.getMessage());
        }
        finally
        {
            database.endTransaction();
        }

        RKCloudLog.d(TAG, "sync all user infos--count:" + count);
        return count;
    }

    /**
     * 查询所有用户信息(通过map获取)
     *
     * @return map<String, MeetingUser>
     */
	private Map<String, MeetingUser> loadUserMap()
    {
        // Always returns a map, never null: it is empty when there is no database, the table is
        // empty or the query fails.
        if (database == null)
        {
            return new HashMap<String, MeetingUser>();
        }

        Map<String, MeetingUser> result = null;

        Cursor cursor = null;
        try
        {
            cursor = database.query("mutlimeeting_users", null, null, null, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                result = new HashMap<String, MeetingUser>(cursor.getCount());

                MeetingUser item = null;
                Map<String, Integer> indexMap = new HashMap<String, Integer>();
                boolean isFirst = true;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    // Column indices are looked up once, on the first row, and reused for the rows
                    // after it.
                    if (isFirst)
                    {
                        indexMap.put("account", cursor.getColumnIndex("account"));

                        indexMap.put("is_mute", cursor.getColumnIndex("is_mute"));

                        indexMap.put("role", cursor.getColumnIndex("role"));

                        isFirst = false;
                    }

                    item = new MeetingUser();
                    item.setAttendeeAccount(cursor.getString(indexMap
                            .get("account")));

                    item.setMute((1 == cursor.getInt(indexMap.get("is_mute"))));

                    item.role = cursor.getInt(indexMap.get("role"));

                    // Keys are the accounts as stored; the NOCASE primary key means no two rows
                    // differ only by letter case.
                    result.put(item.getAttendeeAccount(), item);
                }
            }
        }
        catch (Exception e)
        {
            RKCloudLog.w(TAG, "queryAllUsers--exception info:" + e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        if (result == null)
        {
            result = new HashMap<String, MeetingUser>();
        }

        return result;
    }

    /**
     * 查询所有用户信息(通过map获取)
     *
     * @return map<String, RKCloudMeetingUserBean>
     */
    public final Map<String, RKCloudMeetingUserBean> getAllUsers()
    {
        // Builds the same map as loadUserMap but reads no role column, so every returned
        // MeetingUser keeps its default role of 0.
        if (database == null)
        {
        	return new HashMap<String, RKCloudMeetingUserBean>();
        }

        Map<String, RKCloudMeetingUserBean> result = null;

        Cursor cursor = null;
        try
        {
        	cursor = database.query("mutlimeeting_users", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
            	result = new HashMap<String, RKCloudMeetingUserBean>(cursor.getCount());

            	MeetingUser item = null;
                Map<String, Integer> indexMap = new HashMap<String, Integer>();
                boolean isFirst = true;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    if (isFirst) {
                        indexMap.put("account", cursor.getColumnIndex("account"));

                        indexMap.put("is_mute", cursor.getColumnIndex("is_mute"));

                        isFirst = false;
                    }

                    item = new MeetingUser();
                    item.setAttendeeAccount(cursor.getString(indexMap.get("account")));

                    item.setMute((1 == cursor.getInt(indexMap.get("is_mute"))));

                    // MeetingUser instances are stored under the parent type
                    // RKCloudMeetingUserBean.
                    result.put(item.getAttendeeAccount(), item);
                }
            }
        }
        catch (Exception e)
        {
            RKCloudLog.w(TAG, "queryAllUsers--exception info:" + e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        if (result == null)
        {
        	result = new HashMap<String, RKCloudMeetingUserBean>();
        }

        return result;
    }
}
