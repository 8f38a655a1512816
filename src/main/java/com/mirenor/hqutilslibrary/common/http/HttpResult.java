/*
 * Immutable result of one request: a numeric code, the response text and the parsed data. The
 * constructor is package-private, so only code in this package creates results.
 */
package com.mirenor.hqutilslibrary.common.http;

/**
 * 请求结果：resultCode 100001 成功，10002 请求失败（无连接或服务器错误），10003 已取消，
 * 10004 返回内容读取失败，10005 相同请求未返回，未发送；result 为返回的文字，data 为解析器得到的数据。
 */
public class HttpResult {
    private final int mResultCode;
    private final String mResult;
    private final Object mData;

    HttpResult(int resultCode, String result, Object data) {
        mResultCode = resultCode;
        mResult = result;
        mData = data;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResult() {
        return mResult;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public String toString() {
        // The parsed data is left out of the text.
        return "HttpResult{code=" + mResultCode + ", result=" + mResult + "}";
    }
}
