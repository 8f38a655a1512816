/*
 * Logs each outgoing call through a pluggable Logger at a chosen Level, and adds two fixed headers
 * to every request it forwards when logging is on. intercept reads the level once and logs the
 * method and URL. At BODY it may also log the request body as text. It then times chain.proceed
 * and logs the status code, message and elapsed milliseconds. At NONE nothing is logged and the
 * request is forwarded unchanged, without the extra headers. setLevel may be called at any time;
 * each call uses the level that was set when it began.
 */
package com.ixnevel.corelib.core.network.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

import okio.Buffer;

/**
 * OkHttp interceptor; the response is returned untouched, and its body is never read or logged.
 */
public class HttpLoggingInterceptor implements Interceptor {


    public interface Logger {
        /**
         * Log a debug message to the appropriate location.
         */
        void log(String message);

        /**
         * A {@link HttpLoggingInterceptor.Logger} defaults output appropriate for the current platform.
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
                // Sends the text to OkHttp's platform logger at INFO level with no throwable.
                Platform.get().log(Platform.INFO, message, null);
            }
        };
    }

    /**
     * Set the level of logging that should be handled by this interceptor.
     *
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        // A null level is rejected here, so intercept can compare this.level without a null check.
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public enum Level {
        /** No logs. */
        NONE,
        /**
         * Logs request and response lines.
         */
        BASIC,
        /** Logs request and response lines and their respective headers. */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Logger logger;
    /**
     * Volatile so a level set on one thread is seen by calls running on OkHttp's threads; it
     * defaults to full BODY logging.
     */
    private volatile Level level = Level.BODY;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    private static String protocol(Protocol protocol) {
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied into a local so one call keeps a single level even if setLevel runs partway
        // through.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        // BODY includes headers, so at BODY both flags are true, at HEADERS only logHeaders, and
        // at BASIC neither.
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;


        String requestStartMessage =
                (request.method() + ' ' + request.url());
        // The size note is added only at BASIC; for example a POST with a 12-byte body logs "POST
        // <url> (12-byte body)". contentLength() is -1 when the length is unknown.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        logger.log(requestStartMessage);

        if (logHeaders) {


            if (logBody && hasRequestBody) {
                // A Content-Encoding other than identity means the bytes are not plain text, so
                // only a marker line is logged.
                if (bodyEncoded(request.headers())) {
                    logger.log("--> END " + request.method() + " (encoded body omitted)");
                } else if (!(request.body() instanceof MultipartBody)) {

                    // The body is copied into an in-memory buffer so it can be decoded into a
                    // string.
                    Buffer buffer = new Buffer();

                    requestBody.writeTo(buffer);

                    Charset charset = UTF8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        // Uses the charset named in the content type, or UTF-8 when none is
                        // declared.
                        charset = contentType.charset(UTF8);
                    }

                    // Logs the whole body as one message, with no size limit; multipart bodies
                    // skip this branch and log nothing.
                    logger.log(buffer.readString(charset));
                }
            } else {
                // Reached when there is no request body or the level is HEADERS.
                logger.log("--> END " + request.method());
            }
        }

        // Timing starts after the request logging, so its cost is not counted in tookMs.
        long startNs = System.nanoTime();
        // Add global common header
        Response response = chain.proceed(request.newBuilder()
                .header("SSPLATFORM", "android")
                .header("SSVERSION", "4")
                .build());
        // Converted to whole milliseconds; a 1.9 ms call shows as 1ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // Logs only the status line and timing; response headers and body are not logged.
        logger.log((response.code())
                + " " + response.message() + " (" + tookMs + "ms)");

        return response;
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" in any case counts as unencoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
