/*
 * String helpers shared across screens: tolerant number parsing, password and user-id rules, and
 * server image paths of the form "original|thumbnail" that lists join with commas. They also
 * handle file names and types, and map QR-code types to their source and project. The path helpers
 * build on one another: splitPathForImgPath yields a fixed four-slot array that getPhotoUrls and
 * CommonUtil.getFaceUrl index into, and getSuffix feeds both getFileType and getFileThumbPath.
 */
package com.lornenor.education.excellentlearning.utility;

import android.content.Context;
import android.text.TextUtils;

import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.db.dao.ClassBasicDataDao;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具：服务器文件路径（"原图|缩略图"）的拆分、以逗号分隔的列表、密码规则、文件类型等。
 */
public final class StringUtil {

    /**
     * 职业教育学段（中职），它的年级使用专业数据
     */
    private static final int DUTY_PHASE = 4;

    private StringUtil() {
    }

    //===================================================================
    // 数字
    //===================================================================
    public static int Str2Int(String text) {
        // Null text and malformed text both give 0, the same result as "0" itself. Surrounding
        // whitespace is allowed, e.g. " 42 " gives 42, while an out-of-range value such as
        // 3000000000 gives 0.
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static long Str2Long(String text) {
        // Same contract as Str2Int, with the long range.
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0L;
        }
    }

    //===================================================================
    // 用户、密码
    //===================================================================
    /**
     * 用户ID比较（忽略大小写和空白）
     */
    public static boolean equlsUserId(String userId1, String userId2) {
        // Empty ids never match, not even two empty ones; e.g. " AB12 " and "ab12" are equal.
        if (TextUtils.isEmpty(userId1) || TextUtils.isEmpty(userId2)) {
            return false;
        }
        return userId1.trim().equalsIgnoreCase(userId2.trim());
    }

    /**
     * 密码规则：8-16位，同时包含字母和数字
     */
    public static boolean verifyPassword(String pwd) {
        // The lookaheads demand at least one digit and one letter. The class allows only letters,
        // digits and !@#$%^&*_.- so a space fails; e.g. "abc12345" passes and "abcdefgh" fails.
        return !TextUtils.isEmpty(pwd) && pwd.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z!@#$%^&*_.\\-]{8,16}$");
    }

    /**
     * 密码中包含了用户名
     */
    public static boolean userNameContainPwd(String userName, String pwd) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            return false;
        }
        // Case-insensitive substring test, e.g. user "Tom" with password "xtom99" gives true; an
        // empty value on either side gives false.
        return pwd.toLowerCase(Locale.getDefault()).contains(userName.toLowerCase(Locale.getDefault()));
    }

    public static String md5(String text) {
        try {
            // Encodes text as UTF-8, then renders each digest byte as two lowercase hex digits,
            // giving a 32-character string; "" is returned only if MD5 is unavailable.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * 用户显示名：备注名优先，其次是姓名
     */
    public static String getUserRealNameByContactBean(String userId, ContactBean info) {
        // Never returns null: a null info, or an empty remark and name, gives "".
        if (info == null) {
            return "";
        }
        if (!TextUtils.isEmpty(info.mRemark)) {
            return info.mRemark;
        }
        return TextUtils.isEmpty(info.mName) ? "" : info.mName;
    }

    /**
     * 文本为空或者只有空白时提示 tip，返回 true
     */
    public static boolean isEmptyAndContainSpaceForText(Context context, String text, String tip) {
        // Whitespace-only text counts as empty. The toast appears only when tip is non-empty, so
        // the two-argument overload checks silently.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            if (!TextUtils.isEmpty(tip)) {
                OtherUtilities.showToastText(context, tip);
            }
            return true;
        }
        return false;
    }

    public static boolean isEmptyAndContainSpaceForText(Context context, String text) {
        return isEmptyAndContainSpaceForText(context, text, null);
    }

    /**
     * 年级是否为职业教育学段的年级
     */
    public static boolean checkIsDuty(String gradeKey) {
        // Asks ClassBasicDataDao for the phase of the grade code and compares it with DUTY_PHASE;
        // empty keys skip the lookup.
        return !TextUtils.isEmpty(gradeKey) && new ClassBasicDataDao().getPhaseByClassCode(gradeKey) == DUTY_PHASE;
    }

    //===================================================================
    // 服务器文件路径
    //===================================================================
    /**
     * 服务器图片路径 "原图|缩略图" 拆分为：[0] 原串，[1] 原图，[2] 文件名，[3] 缩略图；
     * 没有缩略图时原图、缩略图相同；路径为空时返回 null
     */
    public static String[] splitPathForImgPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // split drops trailing empty strings, so "a.jpg|" gives one part and the thumbnail falls
        // back to the original. E.g. "/p/a.jpg|/p/a_s.jpg" gives [the whole string, "/p/a.jpg",
        // its file name, "/p/a_s.jpg"].
        String[] parts = path.split("\\|");
        String orig = parts[0];
        String thumb = parts.length > 1 && !TextUtils.isEmpty(parts[1]) ? parts[1] : orig;
        return new String[]{path, orig, getFileName(orig), thumb};
    }

    /**
     * 图片地址：[0] 缩略图，[1] 原图
     */
    public static String[] getPhotoUrls(String path) {
        String[] parts = splitPathForImgPath(path);
        // Null from an empty path becomes two empty strings, so callers can index without a null
        // check; the order is thumbnail then original, the reverse of slots 1 and 3.
        if (parts == null) {
            return new String[]{"", ""};
        }
        return new String[]{parts[3], parts[1]};
    }

    /**
     * 内容中的图片（以逗号分隔的 "原图|缩略图"）
     */
    public static List<String> makeContentImagePathList(String picServerPath) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(picServerPath)) {
            return list;
        }
        // Empty pieces from doubled or trailing commas are dropped, e.g. "a|b,,c" gives ["a|b",
        // "c"].
        for (String path : picServerPath.split(",")) {
            if (!TextUtils.isEmpty(path)) {
                list.add(path);
            }
        }
        return list;
    }

    /**
     * 以逗号分隔的串转为列表（可修改）
     */
    public static List<String> switchImagePathToList(String text) {
        return makeContentImagePathList(text);
    }

    /**
     * 动态内容中 "[PHOTO]" 之后的照片："缩略图|原图#照片id"，以逗号分隔
     */
    public static String[] processPhotoPaths(String content) {
        if (TextUtils.isEmpty(content) || !content.contains("[PHOTO]")) {
            return null;
        }
        // Everything after the first "[PHOTO]" marker is treated as the photo list, e.g.
        // "hi[PHOTO]t1|o1#5,t2|o2#6" gives ["t1|o1#5", "t2|o2#6"]; null when nothing follows the
        // marker.
        String photos = content.substring(content.indexOf("[PHOTO]") + "[PHOTO]".length());
        List<String> list = makeContentImagePathList(photos);
        return list.isEmpty() ? null : list.toArray(new String[0]);
    }

    public static String getFileName(String path) {
        return FileUtil.getFileName(path);
    }

    /**
     * 图片地址中的文件名（去掉 "|" 后的缩略图部分）
     */
    public static String getPicNameBySubstring(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // For example, "/x/a.jpg|/x/a_s.jpg" yields the file name of "/x/a.jpg".
        return getFileName(path.split("\\|")[0]);
    }

    public static String getWebpFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Replaces only the last extension, e.g. "a.b.png" gives "a.b.webp"; a name without a dot
        // just gains ".webp".
        int dot = fileName.lastIndexOf('.');
        return (dot >= 0 ? fileName.substring(0, dot) : fileName) + ".webp";
    }

    /**
     * 同名附件的第 n 个名字："a.doc" -> "a(1).doc"；n 为 0 时不变
     */
    public static String getFinalNameOfAttr(String fileName, int n) {
        if (n <= 0 || TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        // The counter goes before the last dot, e.g. "a.tar.gz" with n 2 gives "a.tar(2).gz"; a
        // negative n also leaves the name unchanged.
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return fileName + "(" + n + ")";
        }
        return fileName.substring(0, dot) + "(" + n + ")" + fileName.substring(dot);
    }

    private static String getSuffix(String fileName) {
        // Lowercased, so "A.JPG" and "a.jpg" map alike; "" when there is no dot, which getFileType
        // treats as type 5.
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.getDefault());
    }

    /**
     * 文件类型：0 文档，1 PDF/文本，2 图片，3 音频，4 视频，5 其他
     */
    public static int getFileType(String fileName) {
        switch (getSuffix(fileName)) {
            case "doc":
            case "docx":
            case "ppt":
            case "pptx":
            case "xls":
            case "xlsx":
            case "wps":
                return 0;
            case "pdf":
            case "txt":
                return 1;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return 2;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
                return 3;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
                return 4;
            default:
                return 5;
        }
    }

    /**
     * 非图片文件显示的图标；图片返回空串（显示图片本身）
     */
    public static String getFileThumbPath(String fileName) {
        if (getFileType(fileName) == 2) {
            return "";
        }
        String suffix = getSuffix(fileName);
        return "res://com.lornenor.education.excellentlearning/" + ViewUtils.getFileIconBySuffix(suffix);
    }

    //===================================================================
    // 列表
    //===================================================================
    public static String getStringByComma(List<String> list) {
        return join(list, ",");
    }

    public static String getStringByAt(List<String> list) {
        return join(list, "@");
    }

    private static String join(List<String> list, String separator) {
        // A null or empty list yields ""; elements are joined by their string form, so a null
        // element appears as "null".
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtils.join(separator, list);
    }

    /**
     * 去掉重复项（保持顺序），修改原列表
     */
    public static void removeDuplicate(List<String> list) {
        // LinkedHashSet keeps first occurrences in order, e.g. [a, b, a, c] becomes [a, b, c]; the
        // copy is taken before clear, and list must be modifiable.
        List<String> distinct = new ArrayList<>(new LinkedHashSet<>(list));
        list.clear();
        list.addAll(distinct);
    }

    /**
     * 附件转为照片详情界面的数据
     */
    public static ArrayList<BaseData> convertPhotoDataList(List<MomentAttachBean> attachList) {
        ArrayList<BaseData> list = new ArrayList<>();
        if (attachList == null) {
            return list;
        }
        for (MomentAttachBean attach : attachList) {
            PhotoData photoData = new PhotoData();
            photoData.mId = attach.mPhotoId;
            photoData.mThumbUrl = attach.getThumbDisplayUrl();
            photoData.mUrl = attach.getDisplayUrl();
            list.add(photoData);
        }
        return list;
    }

    //===================================================================
    // 二维码来源
    //===================================================================
    private static final List<String> SRC_PROJECTS = Arrays.asList("excellentlearning", "appres");

    /**
     * 二维码类型对应的来源：资源（4 文档、5 视频、6 文章）来自资源中心，其他来自本应用
     */
    public static String matchingSrc(int type) {
        // Returns the source as a string code: "2" for types 4 to 6, and "1" for every other
        // value, negatives included.
        return (type == 4 || type == 5 || type == 6) ? "2" : "1";
    }

    /**
     * 二维码来源对应的项目
     */
    public static String matchingProject(String src) {
        // Source codes index SRC_PROJECTS from 1: "1" gives excellentlearning and "2" gives
        // appres. Unparsable text becomes 0, index -1, so it gives "", as does any out-of-range
        // code.
        int index = Str2Int(src) - 1;
        return index >= 0 && index < SRC_PROJECTS.size() ? SRC_PROJECTS.get(index) : "";
    }
}
