/*
 * Wraps org.json lookups so callers get a default value instead of an exception: missing or
 * mistyped values come back as "" or 0 for scalars, null for objects and an empty array for
 * arrays.
 */
package com.lornenor.education.excellentlearning.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static String getString(JSONObject json,String key){
       return json.optString(key,"");
    }

    public static int getInt(JSONObject json,String key){
       return  json.optInt(key,0);
    }
    public static long getLong(JSONObject json,String key){
        return  json.optLong(key,0);
    }

    /**
     * Returns null after printing the stack trace when the key is missing or does not hold an
     * object, and returns null when json is null.
     */
    public static JSONObject getJSONObject(JSONObject json,String key){
        if(json!=null){
            try {
                json=json.getJSONObject(key);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public static JSONArray getJSONArray(JSONObject jsonObject, String key){
        JSONArray array;
        try {
            array=jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            array=new JSONArray();
        }

        return array;
    }

    /**
     * Returns the element at index only when it is a JSONObject; any other type, or an index out
     * of range, gives null.
     */
    public static JSONObject getJsonArray(JSONArray array,int index){
        try {
            Object o=array.get(index);
            if(o instanceof  JSONObject){
                return (JSONObject)o;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
