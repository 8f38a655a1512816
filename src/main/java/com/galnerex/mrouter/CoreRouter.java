/*
 * Opens pages in other modules through ARouter by path. Each method builds a postcard for one
 * fixed path, adds extras under keys the target page must read, and navigates with the caller's
 * context and callback. The single, lazily created instance holds no state, so the methods can be
 * called in any order.
 */
package com.galnerex.mrouter;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galnerex.mrouter.callback.RouterNavCallback;

/**
 * 模块之间的页面跳转（ARouter）。目标模块没有打包时，回调的 onLost 被调用。
 * 路径与各页面 @Route 的 path 一致。
 */
public class CoreRouter {

    /**
     * Each path must match the target page's registered route exactly. When no route matches,
     * ARouter reports the path to the callback's onLost instead of opening a page.
     */
    public static final String PATH_H5_BROWSER = "/h5/activity_browser";
    public static final String PATH_HOMEWORK_PROVIDER = "/home_work/activity_homework_provider";
    public static final String PATH_MOCK_EXAM_ANSWER_HOME = "/mock_exam/activity_answer_home";
    public static final String PATH_MOCK_EXAM_SCHOOL_REPORT = "/mock_exam/activity_school_report";
    public static final String PATH_PAY_VIP_CENTER = "/pay/activity_vip_center";
    public static final String PATH_LOGIN = "/login/activity_login";

    private static CoreRouter sInstance;

    private CoreRouter() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CoreRouter getInstance() {
        if (sInstance == null) {
            sInstance = new CoreRouter();
        }
        return sInstance;
    }

    /**
     * 会员中心（支付）页面
     */
    public void payActivityVipCenter(Context context, RouterNavCallback callback) {
        ARouter.getInstance().build(PATH_PAY_VIP_CENTER).navigation(context, callback);
    }

    /**
     * 用内置浏览器打开 H5 页面
     */
    public void h5ActivityBrowser(Context context, String url, RouterNavCallback callback) {
        // The address is passed under the key "URL", the same key the homework page below uses.
        ARouter.getInstance().build(PATH_H5_BROWSER)
                .withString("URL", url)
                .navigation(context, callback);
    }

    /**
     * 口语作业页面
     */
    public void h5ActivityProviderHomeWork(Context context, String url, RouterNavCallback callback) {
        ARouter.getInstance().build(PATH_HOMEWORK_PROVIDER)
                .withString("URL", url)
                .navigation(context, callback);
    }

    /**
     * 模考答题首页
     */
    public void mockExamActivityAnswerHome(Context context, String pagerId, String taskId, String examName,
                                           boolean isH5, RouterNavCallback callback) {
        // Every extra carries the answer_home_a. prefix, and the target page must read these exact
        // keys; isH5 is sent as a boolean.
        ARouter.getInstance().build(PATH_MOCK_EXAM_ANSWER_HOME)
                .withString("answer_home_a.pager_id", pagerId)
                .withString("answer_home_a.task_id", taskId)
                .withString("answer_home_a.exam_name", examName)
                .withBoolean("answer_home_a.is_h5", isH5)
                .navigation(context, callback);
    }

    /**
     * 模考成绩单
     */
    public void mockExamActivitySchoolReport(Context context, String resultId, boolean isH5,
                                             RouterNavCallback callback) {
        // The report page reads its keys under the school_report_a. prefix.
        ARouter.getInstance().build(PATH_MOCK_EXAM_SCHOOL_REPORT)
                .withString("school_report_a.result_id", resultId)
                .withBoolean("school_report_a.is_h5", isH5)
                .navigation(context, callback);
    }

    /**
     * 登录页面（令牌失效、退出登录后），由宿主注册该路径
     */
    public void loginActivityLogin() {
        // No context or callback is passed, so nothing here learns whether the route was found.
        ARouter.getInstance().build(PATH_LOGIN).navigation();
    }
}
