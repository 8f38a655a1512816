/*
 * Builds the web-page URLs for practice, homework still to do, homework records, and the old and
 * new exam details pages. Each builder reads the base URL, access token, app id and env from the
 * BuildConfigs singleton at call time, so the result follows the current config. It then ends with
 * the user_id parameter from getDeviceIdAndUserId. The practice and exam-detail builders also log
 * the URL after maskToken hides the token.
 */
package com.ixnevel.h5.utils;

import android.util.Log;

import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;

public class H5PathUtils {


    /**
     * 跳转练习
     */
    public static String h5Practice(int showBack) {
        String h5Url = BuildConfigs.getInstance().getH5Url();
        int isShowBackPractice = BuildConfigs.getInstance().getIsShowBackPractice();
        // A showBack of 1 forces showBack=1 in the URL. Any other value keeps the configured flag:
        // with showBack 0 and config 1, the URL still carries showBack=1.
        if (1 == showBack){
            isShowBackPractice = showBack;
        }
        String url = h5Url + "/practice?access_token=" + getUserToken()
                + "&appid=" + BuildConfigs.getInstance().getAppId()
                + "&showBack=" + isShowBackPractice
                + "&env=" + BuildConfigs.getInstance().getEnv()
                +getDeviceIdAndUserId();

        // Only the logged copy is masked; the returned URL keeps the real token.
        Log.w("Torment_1212","url: "+maskToken(url));
        return url;
    }

    /**
     * 待完成
     */
    public static String h5Unfinished(int showBack) {
        String h5Url = BuildConfigs.getInstance().getH5Url();
        int isShowBackHomeWork = BuildConfigs.getInstance().getIsShowBackHomeWork();

        if (1 == showBack){
            isShowBackHomeWork = showBack;
        }

        String url = h5Url + "/homework?access_token=" + getUserToken()
                + "&appid=" + BuildConfigs.getInstance().getAppId()
                + "&ssversion=5&webversion=1"
                + "&showBack=" + isShowBackHomeWork
                + "&env=" + BuildConfigs.getInstance().getEnv()
                + getDeviceIdAndUserId();
        return url;
    }

    /**
     * 跳转已完成
     */
    public static String h5Complete(int showBack) {
        // The showBack value in this URL comes from the homework config flag.
        String url = BuildConfigs.getInstance().getH5Url() + "/homerecord?access_token=" + getUserToken()
                + "&appid=" + BuildConfigs.getInstance().getAppId()
                + "&showBack=" + BuildConfigs.getInstance().getIsShowBackHomeWork()
                + "&env=" + BuildConfigs.getInstance().getEnv()
                + getDeviceIdAndUserId();
        return url ;
    }

    /**
     * 老版排考试详情
     */
    public static String h5ExamDetails(String result_id) {
        // result_id is inserted as given, as the first query parameter.
        String url = BuildConfigs.getInstance().getH5Url() + "/examdetails?result_id=" + result_id
                + "&access_token=" + getUserToken() + "&appid=" + BuildConfigs.getInstance().getAppId()
                + "&env=" + BuildConfigs.getInstance().getEnv()
                + getDeviceIdAndUserId();
        Log.w("H5PathUtils", maskToken(url));
        return url;
    }

    /**
     * 新版排考试详情
     */
    public static String h5NewExamDetails(String result_id) {
        String url = BuildConfigs.getInstance().getH5Url() + "/newexamdetails?result_id=" + result_id
                + "&access_token=" + getUserToken() + "&appid=" + BuildConfigs.getInstance().getAppId()
                + "&env=" + BuildConfigs.getInstance().getEnv()
                + getDeviceIdAndUserId();
        Log.w("H5PathUtils", maskToken(url));
        return url;
    }


    //获取访问令牌
    private static String getUserToken() {
        return BuildConfigs.getInstance().getAccessToken();
    }

    //拼接 user_id 参数
    public static String getDeviceIdAndUserId() {
        // The result starts with '&', so it must follow a URL that already has a query part, as
        // every builder here does.
        return "&user_id=" + UserInfoConfigs.getInstance().getUserId();
    }

    //日志中隐藏访问令牌
    private static String maskToken(String url) {
        // The regex replaces the token value up to the next '&' or the end, so
        // "access_token=abc&appid=7" becomes "access_token=***&appid=7".
        return url.replaceAll("access_token=[^&]*", "access_token=***");
    }

}
