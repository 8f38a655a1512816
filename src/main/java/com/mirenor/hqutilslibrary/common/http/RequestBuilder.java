/*
 * Collects everything for one request through chained setters and turns it into an OkHttp Request
 * in build. GET puts parameters in the query string; POST sends an empty form, a url-encoded form
 * or a multipart body depending on the parameters, wrapped to report upload progress when a
 * listener is set. The Map overload of params encrypts names and values through BaseApiParams,
 * while the single-pair overload stores them as given. OkHttpUtil reads the getters for parsing,
 * repeat detection and cancellation, using the requester id as the OkHttp tag.
 */
package com.mirenor.hqutilslibrary.common.http;

import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 一次请求的全部信息；build() 生成 OkHttp 的 Request。
 * params(Map) 加入的参数（接口参数）发送前加密参数名与参数值；params(String, Object) 按原样发送。
 * File 类型的参数以 multipart 文件发送。
 */
public class RequestBuilder {

    public enum Method {
        GET, POST
    }

    public enum FileType {
        IMG, FILE
    }

    public enum RequestType {
        VALUE, FILE
    }

    /**
     * Shared counter giving each builder a distinct default id, e.g. request_1 then request_2,
     * even across threads.
     */
    private static final AtomicLong ID = new AtomicLong();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private String mUrl;
    private Method mMethod = Method.POST;
    private FileType mFileType = FileType.FILE;
    private RequestType mRequestType = RequestType.VALUE;
    /**
     * LinkedHashMap keeps insertion order, so parameters are sent and appear in getRepeatKey in
     * the order added; reusing a key replaces the value but keeps its position.
     */
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    /**
     * Default parser name, looked up in the config's parser map by OkHttpUtil.
     */
    private String mParseName = "ResultJsonString";
    private String mFileSavePath;
    private String mFileName;
    private boolean mIsRepeat;
    private boolean mIsGzip;
    /**
     * Unique per builder by default, so cancelling by tag affects only this request unless
     * setRequesterId gives several the same id.
     */
    private String mRequesterId = "request_" + ID.incrementAndGet();
    private HttpCallback mHttpCallback;
    private ResultCallback mResultCallback;
    private UploadProgressInterface mUploadProgressListener;

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public RequestBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public RequestBuilder setRequestMethod(Method method) {
        mMethod = method;
        return this;
    }

    public RequestBuilder setFileType(FileType fileType) {
        mFileType = fileType;
        return this;
    }

    public RequestBuilder setRequestType(RequestType requestType) {
        mRequestType = requestType;
        return this;
    }

    /**
     * 加入一个参数，按原样发送；value 为 File 时上传该文件
     */
    public RequestBuilder params(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * 加入接口参数：参数名与参数值加密后发送，File 以原参数名上传
     */
    public RequestBuilder params(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Files are stored unencrypted under their plain name so body() can still
                // recognise them and upload them as multipart parts.
                if (value instanceof File) {
                    mParams.put(entry.getKey(), value);
                } else {
                    // Null values become an empty string before being encrypted.
                    mParams.put(BaseApiParams.encrypt(entry.getKey()),
                            BaseApiParams.encrypt(value == null ? "" : String.valueOf(value)));
                }
            }
        }
        return this;
    }

    public RequestBuilder header(Map<String, String> headers) {
        if (headers != null) {
            // A later map overwrites earlier headers with the same name.
            mHeaders.putAll(headers);
        }
        return this;
    }

    public RequestBuilder setParseName(String parseName) {
        // Null keeps the current parser name.
        if (parseName != null) {
            mParseName = parseName;
        }
        return this;
    }

    public RequestBuilder setFileSavePath(String fileSavePath) {
        mFileSavePath = fileSavePath;
        return this;
    }

    /**
     * 上传文件时使用的文件名（默认为文件本身的名称）
     */
    public RequestBuilder setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    /**
     * true：同一请求未返回前允许再次发送
     */
    public RequestBuilder setIsRepeat(boolean isRepeat) {
        mIsRepeat = isRepeat;
        return this;
    }

    public RequestBuilder setIsGzip(boolean isGzip) {
        mIsGzip = isGzip;
        return this;
    }

    public RequestBuilder setType(int type) {
        return this;
    }

    public RequestBuilder setRequesterId(String requesterId) {
        mRequesterId = requesterId;
        return this;
    }

    public RequestBuilder setHttpCallback(HttpCallback httpCallback) {
        mHttpCallback = httpCallback;
        return this;
    }

    public RequestBuilder setResultCallBack(ResultCallback resultCallback) {
        mResultCallback = resultCallback;
        return this;
    }

    public RequestBuilder setUploadProgressListener(UploadProgressInterface listener) {
        mUploadProgressListener = listener;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }

    public String getParseName() {
        return mParseName;
    }

    public String getFileSavePath() {
        return mFileSavePath;
    }

    public boolean isRepeat() {
        return mIsRepeat;
    }

    public boolean isGzip() {
        return mIsGzip;
    }

    /**
     * 请求 id，也是 OkHttp 的 tag（取消请求用）
     */
    public String getRequesterId() {
        return mRequesterId;
    }

    public HttpCallback getHttpCallback() {
        return mHttpCallback;
    }

    public ResultCallback getResultCallBack() {
        return mResultCallback;
    }

    /**
     * 相同地址、方法与参数的请求得到相同的值
     */
    String getRepeatKey() {
        // Built from Map.toString, e.g. method GET, url u and params {a=1} give GET u {a=1};
        // headers are not part of the key.
        return mMethod + " " + mUrl + " " + mParams;
    }

    public Request build() {
        // The tag lets the client cancel this request by requester id.
        Request.Builder builder = new Request.Builder().tag(mRequesterId);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (mMethod == Method.GET) {
            // HttpUrl.parse returns null for an invalid URL, so this line then throws
            // NullPointerException, which OkHttpUtil catches as a RuntimeException.
            HttpUrl.Builder url = HttpUrl.parse(mUrl).newBuilder();
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                // Values are sent as String.valueOf, so a File here is sent as its path text.
                url.addQueryParameter(entry.getKey(), text(entry.getValue()));
            }
            return builder.url(url.build()).get().build();
        }
        // Upload progress wrapping applies only to POST bodies.
        return builder.url(mUrl).post(progressBody(body())).build();
    }

    private RequestBody body() {
        boolean hasFile = false;
        for (Object value : mParams.values()) {
            // A single File anywhere switches the whole body to multipart.
            hasFile |= value instanceof File;
        }
        if (!hasFile) {
            if (mParams.isEmpty()) {
                // POST requires a body, so no parameters give an empty form body.
                return RequestBody.create(FORM, new byte[0]);
            }
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                form.add(entry.getKey(), text(entry.getValue()));
            }
            return form.build();
        }
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // One mFileName applies to every File parameter in the request.
                String name = mFileName != null ? mFileName : file.getName();
                multipart.addFormDataPart(entry.getKey(), name, RequestBody.create(mediaType(name), file));
            } else {
                multipart.addFormDataPart(entry.getKey(), text(value));
            }
        }
        return multipart.build();
    }

    private MediaType mediaType(String fileName) {
        if (mFileType == FileType.IMG) {
            // The extension match ignores case and unknown extensions fall back to JPEG; e.g.
            // photo.PNG gives image/png, scan.bmp gives image/jpeg.
            String lower = fileName.toLowerCase();
            if (lower.endsWith(".png")) {
                return MediaType.parse("image/png");
            } else if (lower.endsWith(".gif")) {
                return MediaType.parse("image/gif");
            } else if (lower.endsWith(".webp")) {
                return MediaType.parse("image/webp");
            }
            return MediaType.parse("image/jpeg");
        }
        // Non-image uploads use the generic binary type.
        return MediaType.parse("application/octet-stream");
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 有上传进度监听时，写出请求体的同时回报进度
     */
    private RequestBody progressBody(final RequestBody body) {
        // Copied into a final local so the anonymous body uses the listener set at build time.
        final UploadProgressInterface listener = mUploadProgressListener;
        if (listener == null) {
            return body;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Can be -1 for a body of unknown length; progress is then reported as 0.
                final long total = contentLength();
                final long start = System.currentTimeMillis();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long mWritten;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        mWritten += byteCount;
                        // At least 1 ms avoids division by zero; the last argument is bytes per
                        // second, e.g. 50000 bytes after 100 ms gives 500000.
                        long millis = Math.max(1, System.currentTimeMillis() - start);
                        listener.upProgress(mWritten, total, total > 0 ? (float) mWritten / total : 0f,
                                mWritten * 1000 / millis);
                    }
                });
                body.writeTo(counting);
                // Flush pushes the last buffered bytes through the counting sink, so the final
                // progress call reaches the full total.
                counting.flush();
            }
        };
    }
}
