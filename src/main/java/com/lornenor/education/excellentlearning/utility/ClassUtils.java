package com.lornenor.education.excellentlearning.utility;

/**
 * 班级相关的比较
 */
public final class ClassUtils {
    private ClassUtils() {
    }

    public static boolean isSameId(String id1, String id2) {
        return StringUtil.equlsUserId(id1, id2);
    }
}
