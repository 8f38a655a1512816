package com.lornenor.education.excellentlearning.utility;

/**
 * 防止重复点击（见 ClickControlUtil）
 */
public class AccessChecker {
    private final ClickControlUtil mClickControlUtil = new ClickControlUtil();

    public boolean isRepeatedClick() {
        return mClickControlUtil.checkClickLock();
    }
}
