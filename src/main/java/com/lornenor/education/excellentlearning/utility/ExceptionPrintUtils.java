/*
 * A static hook that takes exceptions and discards them.
 */
package com.lornenor.education.excellentlearning.utility;

public class ExceptionPrintUtils {
    // 空实现，不输出异常信息
    public static void printException(Exception e) {
    }
}
