package com.lornenor.education.excellentlearning;

public final class BuildConfig {

    public BuildConfig() {
    }

    /**
     * Is the current build a debug build.
     */
    public static final boolean DEBUG = Boolean.parseBoolean(null);

    public static final String APPLICATION_ID = "com.lornenor.education.excellentlearning";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "network";

    public static final int VERSION_CODE = 22;

    public static final String VERSION_NAME = "3.0.2";

    public static final String RK_HOST = "mapi.youxue.example";

    public static final int RK_PORT = 443;

    public static final String TEST_NAME = "";

    public static final String API_SERVER_URL = "https://mapi.youxue.example/hq";

    public static final String API_VERSION = "/3.0.2/";

    public static final String SHARE_URL = "https://mapi.youxue.example";

    /**
     * Code Log
     */
    public static final boolean LOG_DEBUG = DEBUG && true;
}
