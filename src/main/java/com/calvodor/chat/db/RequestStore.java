/*
 * Persists outgoing HTTP requests as rows of rkcloud_chat_http so they can be counted and removed
 * later. insertRequest turns a Request into one row, flattening its parameter map into a JSON
 * array string. The row id it returns is the key that incrementRequestCount and deleteRequest
 * take. The store runs on a database handle supplied by its caller and never opens or closes it.
 */
package com.calvodor.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvodor.chat.db.table.HttpTable;
import com.calvodor.sdkbase.Request;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对数据库表rkcloud_chat_http 的一些操作（增、删 etc.）
 */
public final class RequestStore implements HttpTable
{
    private String tag = getClass().getSimpleName();

    /**
     * Handle supplied by the caller; each method runs its statements on it directly, with no
     * transaction of its own.
     */
    private SQLiteDatabase database;

    public RequestStore(SQLiteDatabase database)
    {
        this.database = database;
    }

    /**
     * 插入一条Http请求
     *
     * @param request 包含请求的所有信息
     * @return long 返回新插入记录的行id，出错时为-1
     */
    public final long insertRequest(Request request)
    {
        ContentValues row = new ContentValues();
        row.put("url", request.url);
        row.put("method", request.method.name());
        // Wall-clock milliseconds at insert time, not a time carried by the request.
        row.put("create_time", System.currentTimeMillis());
        row.put("type", request.type);
        row.put("request_type", request.requestType.name());
        // A null requester id is stored as an empty string.
        row.put("request_id", request.requesterId == null ? "" : request.requesterId);

        // 如果请求有参数,则校验通过,将参数以JSon格式字符串插入数据表
        if (request.params != null && request.params.size() > 0) {
            // Example: params {a=1, b=2} become [{"key":"a","value":"1"},{"key":"b","value":"2"}]
            // in the map's iteration order. A null value leaves its object without a "value" key,
            // because JSONObject.put drops null values.
            JSONArray parameter = new JSONArray();
            for (Map.Entry<String, String> value : request.params.entrySet()) {
                String keyNode = value.getKey();
                String valueNode = value.getValue();

                JSONObject node = new JSONObject();
                try {
                    node.put("key", keyNode);
                    node.put("value", valueNode);
                } catch (JSONException e) {
                    // A put failure is only printed; the node, possibly incomplete, is still
                    // appended below.
                    e.printStackTrace();
                }
                parameter.put(node);
            }
            row.put("parameter", parameter.toString());
        }

        // When params are null or empty, no parameter value is put, so that column is left to the
        // table's default.
        return database.insert("rkcloud_chat_http", null, row);
    }

    /**
     * 请求次数自增一次,也就是改变对应Http的数据库记录的请求次数字段
     *
     * @param id 对应数据库表中Http的记录位置
     * @return int 返回成功执行的条数
     */
    public final int incrementRequestCount(long id)
    {
        // This is a read-then-write: the current count is read here, and count + 1 is written by a
        // separate update, so a stored 2 becomes 3.
        Cursor cursor = database.query("rkcloud_chat_http", new String[]{"request_count"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                int countIndex = cursor.getColumnIndex("request_count");
                int count = cursor.getInt(countIndex);

                ContentValues values = new ContentValues();
                values.put("request_count", count + 1);

                int affectedCount = database.update("rkcloud_chat_http", values, "_id=?", new String[]{String.valueOf(id)});

                return affectedCount;
            }

            // When no row has this id, nothing is updated and 0 is returned.
            return 0;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * 根据id删除其中对应的请求
     *
     * @param id 对应数据库中Http请求的位置id
     * @return int 返回删除的条数
     */
    public final int deleteRequest(long id)
    {
        // Returns 0 when no row has this id.
        return database.delete("rkcloud_chat_http", "_id=?", new String[]{String.valueOf(id)});
    }
}
