/*
 * Groups shared int and String constants: permission request codes, a filter key, three event
 * identifiers and three H5 response states numbered 0 to 2.
 */
package com.ixnevel.corelib.core.constant;

/**
 * Description:全局常量
 * <p>
 */

public interface XSConstant {

    int MANIFEST_PERMISSION_RECORD=10000;
    int MANIFEST_PERMISSION_CODE=256;
    int MANIFEST_WRITE_EXTERNAL_STORAGE=10001;

    //模拟测评过滤条件key
    String MOCK_EXAM_FILTER_KEY="mock_filter_key";
    //模拟测评过滤条件返回
    int EVENT_MOCK_EXAM_FILTER_SELECTED=1;
    //个人信息网页返回
    int EVENT_ME_LOAD_USER_INFO = 2;
    //重载h5
    int EVENT_H5_RELOAD_URL = 3;

    int H5_RESPONSE_FAILED = 0;

    int H5_RESPONSE_SUCCESS = 1;

    int H5_RESPONSE_NORMAL = 2;
}
