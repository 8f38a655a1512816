package standin.app;

/** Stand-in for the app server (not the real one): an answer with a non-zero errcode (http/HttpResponseCode.java). */
public final class AppError extends Exception {
    public static final int SYSTEM_ERROR = 6001;
    public static final int PARAMS_ERROR = 6002;
    public static final int SESSION_ERROR = 6003;
    public static final int FILE_NOT_EXISTS = 6006;
    public static final int IDCODE_ERROR = 6007;
    public static final int ACCOUNT_EXISTS = 6105;
    public static final int ACCOUNT_NOT_EXISTS = 6108;
    public static final int ACCOUNT_PWD_ERROR = 6109;
    public static final int CLASS_NOT_EXIST = 6203;
    public static final int USER_POWER_NOT_ENOUGH = 6208;
    public static final int GROUP_ID_NO_EXIST = 6213;
    public static final int CLASS_NOT_FOR_USER = 6218;
    public static final int HOMEWORK_NOTICE_DELETED = 6245;

    public final int code;

    public AppError(int code) {
        super("errcode " + code);
        this.code = code;
    }
}
