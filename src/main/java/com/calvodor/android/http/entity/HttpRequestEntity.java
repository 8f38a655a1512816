package com.calvodor.android.http.entity;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/** A multipart/form-data body (text fields and files) of an upload. */
public class HttpRequestEntity extends MultipartEntity {
    public HttpRequestEntity() {
        // Browser-compatible mode writes each part the way a browser form upload does.
        super(HttpMultipartMode.BROWSER_COMPATIBLE);
    }
}
