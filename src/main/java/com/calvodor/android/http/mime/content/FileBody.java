package com.calvodor.android.http.mime.content;

import java.io.File;

/** A file part of an upload, sent under its own name. */
public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file) {
        // The file's content is read from disk while the request body is written.
        super(file);
    }
}
