// Stand-in for the speech scoring SDK's end-of-evaluation report (vendor SDK, not served): a code (0 = success)
// and a message.
package com.constraint;

public class ResultBody {
    private final int code;
    private final String message;

    public ResultBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
