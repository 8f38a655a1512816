/*
 * Sends real app-server requests through ModelBasis.request with OkHttpUtil configured for
 * OkClient. A local ModelBasis turns each answer into one callback, and the callback queues a
 * tagged pair. send issues one request and blocks until its pair arrives. One test logs in,
 * uploads a file with the returned session and reads it back; the other checks that wrong
 * credentials reach callbackError.
 */
package com.mirenor.hqutilslibrary.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.ParseResultByteArray;
import com.mirenor.hqutilslibrary.common.http.ParseResultJsonString;
import com.mirenor.hqutilslibrary.common.http.config.HttpConfig;
import com.mirenor.hqutilslibrary.common.http.httpclient.OkClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * App-server requests built with BaseApiParams, sent by ModelBasis.request through OkHttpUtil/OkClient to the
 * stand-in (form and multipart, encrypted names and values), answers decrypted and handed to the callback.
 */
@RunWith(HttpClient45Runner.class)
public class ModelBasisTest {
    /**
     * Callbacks add from whichever thread delivers the answer. Each send takes one pair out, so
     * the queue never nears its capacity of 4, where add would throw.
     */
    private final BlockingQueue<Object[]> mResults = new ArrayBlockingQueue<>(4);

    /** Reads results the way the app's models do: 100001, decrypt, errcode. */
    private final ModelBasis mModel = new ModelBasis() {
        @Override
        protected void process(HttpResult httpResult, IModelCallback callback, BaseApiParams apiParams) {
            // Any result code other than 100001 becomes an HTTP error tagged 40404, so tests can
            // tell which branch ran.
            if (httpResult.getResultCode() != 100001) {
                callback.callbackHttpSystemError(apiParams, 40404);
                return;
            }
            try {
                JSONObject json = new JSONObject(BaseApiParams.desEncrypt(httpResult.getResult()));
                // optInt returns 0 when errcode is missing, so an answer without errcode counts as
                // ok.
                if (json.optInt("errcode") == 0) {
                    callback.callbackOk(apiParams, 0, json);
                } else {
                    callback.callbackError(apiParams, json.optInt("errcode"));
                }
            } catch (Exception e) {
                // A failure to decrypt or parse is reported as 70707.
                callback.callbackResolveError(apiParams, 70707);
            }
        }
    };

    private final IModelCallback<BaseApiParams> mCallback = new IModelCallback<BaseApiParams>() {
        @Override
        public void callbackOk(BaseApiParams apiParams, int code, JSONObject result) {
            mResults.add(new Object[]{"ok", result});
        }

        @Override
        public void callbackError(BaseApiParams apiParams, int errorCode) {
            mResults.add(new Object[]{"error", errorCode});
        }

        @Override
        public void callbackResolveError(BaseApiParams apiParams, int errorCode) {
            mResults.add(new Object[]{"resolve", errorCode});
        }

        @Override
        public void callbackHttpSystemError(BaseApiParams apiParams, int errorCode) {
            mResults.add(new Object[]{"http", errorCode});
        }
    };

    @Before
    public void initHttp() {
        // Runs before each test, so OkHttpUtil has its parsers and client before any request is
        // sent.
        OkHttpUtil.getInstance().init(new HttpConfig.Builder().addParseResponse("ResultJsonString", new ParseResultJsonString())
                .addParseResponse("ResultByteArray", new ParseResultByteArray()).setHttpClient(new OkClient()).create());
    }

    /**
     * Returns {kind, payload}: the payload is the JSON for "ok" and the error code otherwise. It
     * fails if nothing arrives within 20 s.
     */
    private Object[] send(BaseApiParams params) throws InterruptedException {
        mModel.request(params, mCallback);
        Object[] result = mResults.poll(20, TimeUnit.SECONDS);
        assertTrue("no answer", result != null);
        return result;
    }

    @Test
    public void loginThenUploadAFileAndReadItBack() throws Exception {
        Object[] login = send(new BaseApiParams().put("acc", "wangfang").put("pwd", "Teach123")
                .setCustomUrl("https://api.example/hq/3.1.6/login.do"));
        assertEquals("ok", login[0]);
        // The user's ss value from the login answer is the session the upload sends.
        JSONObject user = ((JSONObject) login[1]).getJSONObject("user");
        assertEquals("王芳", user.getString("rname"));

        File file = File.createTempFile("note", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("作业附件".getBytes("UTF-8"));
        }
        // The File value makes this a multipart request.
        Object[] upload = send(new BaseApiParams().put("ss", user.getString("ss")).put("file", file)
                .setCustomUrl("https://mapi.learning.example/api/3.1.6/uploadFile.do"));
        assertEquals("ok", upload[0]);
        String furl = ((JSONObject) upload[1]).getString("furl");
        try (Scanner in = new Scanner(new URL(furl).openStream(), "UTF-8")) {
            // The \A delimiter reads the whole stream as one token, so the uploaded text must come
            // back byte for byte.
            assertEquals("作业附件", in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void wrongPasswordAndExpiredSessionReachCallbackError() throws Exception {
        // Only the payload is compared: the error code from whichever callback answered.
        assertEquals(6109, send(new BaseApiParams().put("acc", "wangfang").put("pwd", "wrong")
                .setCustomUrl("https://api.example/hq/3.1.6/login.do"))[1]);
        // An unknown session, even with an empty file, is answered with an error code instead of
        // an upload.
        assertEquals(6003, send(new BaseApiParams().put("ss", "no-such-session").put("file", File.createTempFile("empty", ".txt"))
                .setCustomUrl("https://mapi.learning.example/api/3.1.6/uploadFile.do"))[1]);
    }
}
