/*
 * Regex validators for user input. Each returns false for null or empty text before matching, and
 * Pattern.matches requires the whole string to match.
 */
package com.lornenor.education.excellentlearning.utility;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式检查（手机号、验证码、账号、姓名、密码等）
 */
public final class RegularCheckTools {

    private RegularCheckTools() {
    }

    private static boolean matches(String regex, String text) {
        return !TextUtils.isEmpty(text) && Pattern.matches(regex, text);
    }

    public static boolean isMobile(String text) {
        // Eleven digits: a leading 1, then a second digit from 3 to 9, e.g. 13800000000 passes and
        // 12800000000 fails.
        return matches("^1[3-9]\\d{9}$", text);
    }

    public static boolean isEmail(String text) {
        return matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
    }

    /**
     * 6位数字验证码
     */
    public static boolean isPincode(String text) {
        return matches("^\\d{6}$", text);
    }

    public static boolean isNumeric(String text) {
        return matches("^\\d+$", text);
    }

    /**
     * 全为数字
     */
    public static boolean checkNum(String text) {
        return isNumeric(text);
    }

    /**
     * 登录密码：6-16位，不含空白和汉字
     */
    public static boolean checkPwd(String pwd) {
        // Any printable ASCII from '!' to '~', so spaces are excluded, 6 to 16 characters long.
        return matches("^[\\x21-\\x7e]{6,16}$", pwd);
    }

    /**
     * 账号：字母开头，4-20位字母、数字或下划线
     */
    public static boolean checkAccount(String account) {
        // One leading letter plus 3 to 19 more characters, so the total length is 4 to 20.
        return matches("^[a-zA-Z][a-zA-Z0-9_]{3,19}$", account);
    }

    /**
     * 名称（班级、群、验证信息）：1-20个汉字、字母、数字
     */
    public static boolean checkAccount2(String name) {
        return matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]{1,20}$", name);
    }

    /**
     * 画板名称为2-15个汉字/字母/数字
     */
    public static boolean checkBoardName(String name) {
        return matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]{2,15}$", name);
    }

    /**
     * 姓名：2-10个汉字，或2-20个字母（可含空格、点）
     */
    public static boolean checkRealName(String name) {
        // Either 2 to 10 Chinese characters, where the middle dot is allowed, or a letter followed
        // by 1 to 19 letters, spaces or dots.
        return matches("^[\\u4e00-\\u9fa5·]{2,10}$", name) || matches("^[a-zA-Z][a-zA-Z .]{1,19}$", name);
    }

    /**
     * 身份证号：15位数字，或17位数字加校验位
     */
    public static boolean checkCard(String card) {
        return matches("^\\d{15}$", card) || matches("^\\d{17}[\\dXx]$", card);
    }

    /**
     * 动态内容中其他的 [XXX]...[/XXX] 标记
     */
    public static boolean checkMomentType(String content) {
        // Finds a tag such as [ABC ...]...[/ABC] anywhere in content; the backreference \1
        // requires the closing tag to repeat the uppercase opening name, and [\s\S]* spans
        // newlines.
        return !TextUtils.isEmpty(content) && Pattern.compile("\\[([A-Z]+)[^\\]]*\\][\\s\\S]*\\[/\\1\\]").matcher(content).find();
    }
}
