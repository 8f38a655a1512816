/*
 * Parser that reads the whole body as text, or for file requests streams the body to the builder's
 * save path while reporting progress. saveFile is package-private and static so
 * ParseResultByteArray can share the same download logic. Every failure gives null, which
 * OkHttpUtil reports as READ_FAILED.
 */
package com.mirenor.hqutilslibrary.common.http;

import com.mirenor.hqutilslibrary.common.http.config.IParseResponse;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 返回内容按文字读取；文件请求时保存到 RequestBuilder 的保存路径并返回该路径
 */
public class ParseResultJsonString implements IParseResponse<String> {

    @Override
    public String parseTypeOfValue(RequestBuilder builder, Response response) {
        try {
            // string() buffers the whole body and decodes it with the Content-Type charset,
            // defaulting to UTF-8.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String parseTypeOfFile(RequestBuilder builder, Response response) {
        return saveFile(builder, response);
    }

    /**
     * 保存到 builder.getFileSavePath()，下载进度交给 HttpCallback.downloadProgress；失败返回 null
     */
    static String saveFile(RequestBuilder builder, Response response) {
        String path = builder.getFileSavePath();
        // Without a save path there is nowhere to write, so the result is null.
        if (path == null) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creates missing directories so FileOutputStream can open the file; if opening still
            // fails, the IOException branch returns null.
            parent.mkdirs();
        }
        ResponseBody body = response.body();
        HttpCallback callback = builder.getHttpCallback();
        long start = System.currentTimeMillis();
        try {
            // Is -1 when the server sends no Content-Length; progress is then reported as 0.
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (callback != null) {
                        // Called on the network thread after each chunk of up to 8192 bytes; e.g.
                        // 4096 of 16384 bytes gives progress 0.25.
                        callback.downloadProgress(current, total, total > 0 ? (float) current / total : 0f,
                                System.currentTimeMillis() - start);
                    }
                }
            } finally {
                // Both streams are closed whether or not copying finished.
                out.close();
                in.close();
            }
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is deleted so a download failing with IOException does not leave a
            // truncated file at path.
            file.delete();
            return null;
        }
    }
}
