/*
 * Maps a grade or class code to its display name by delegating to a per-instance GradeClassCode
 * lookup; getName and getNameByCode give the same result.
 */
package com.lornenor.education.excellentlearning.utility;

/**
 * 年级、班级编码对应的名称（见 GradeClassCode）
 */
public class ClassNameFormatter {
    private final GradeClassCode mGradeClassCode = new GradeClassCode();

    public String getNameByCode(String code) {
        return mGradeClassCode.getValueByKey(code);
    }

    public String getName(String code) {
        return getNameByCode(code);
    }
}
