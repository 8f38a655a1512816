package com.calvodor.android.http;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The answer to a {@link Request}: the result code (0 success; the server's "ret" field, or 1 no network,
 * 2 protocol error, 3 unreadable body, 4 not found, 5 timeout), the answer's JSON object and the request's
 * extra data.
 */
public class Result {
    private final int type;
    /**
     * Starts at 0, so a saved FILE download reports success.
     */
    private int resultCode;
    /**
     * An empty object, never null, when the body was not read or was not JSON.
     */
    private JSONObject jsonResult = new JSONObject();
    private String errMsg;
    /**
     * Filled in by HttpUtil from the request.
     */
    String requesterId;
    HashMap<String, Object> extraData = new HashMap<String, Object>();

    Result(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public JSONObject getJsonResult() {
        return jsonResult;
    }

    void setJsonResult(JSONObject jsonResult) {
        this.jsonResult = jsonResult;
    }

    public String getErrMsg() {
        return errMsg;
    }

    void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public HashMap<String, Object> getExtraData() {
        return extraData;
    }
}
