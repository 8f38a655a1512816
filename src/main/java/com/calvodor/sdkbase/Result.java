package com.calvodor.sdkbase;

/**
 * The answer to a {@link Request}: its result code (0 success; the server's "ret", or 1 network, 2 protocol,
 * 3 unreadable body, 4 HTTP 404, 5 HTTP 408) and the answer's JSON text, with the request's own values.
 */
public final class Result {
    public final int type;
    public String requesterId;
    public String arg0;
    public String arg1;
    public Object obj;

    /**
     * Defaults to 0, success, so a Result reads as successful until a code is set.
     */
    private int resultCode;
    /**
     * Defaults to "{}" so readers can parse it without a null check, e.g. after a FILE download or
     * a failed send.
     */
    private String jsonResult = "{}";

    public Result(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(String jsonResult) {
        this.jsonResult = jsonResult;
    }
}
