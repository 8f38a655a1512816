package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * description : 万能基类  支持扩展反馈各种参数 方便type
 * <p/>
 *
 */

public class SSTypeEntity {

    /**
     * 模考阅读的部分直接重现一遍题型
     */
    public boolean isReading;


}
