/*
 * Hook that takes a JSON object and ContentValues, returns a boolean and may throw.
 */
package com.lornenor.education.excellentlearning.db;

import android.content.ContentValues;

import org.json.JSONObject;

public interface DaoInterceptor {
    boolean process(JSONObject object, ContentValues cv) throws Exception;
}
