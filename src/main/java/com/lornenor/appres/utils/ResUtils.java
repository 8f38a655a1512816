/*
 * Stateless helpers for the resource screens: each method computes its result only from its
 * arguments, plus, for the path, the download folder in SystemConfig. getSrc maps an app type
 * constant to its source tag, and the two text helpers format durations and audience counts.
 */
package com.lornenor.appres.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.AppResType;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.system.SystemConfig;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the resource screens: where a resource is downloaded to, the source tag of an app
 * type, and display text.
 */
public final class ResUtils {

    /** 资源下载后的完整路径: the download folder, the title and the resource's suffix */
    public static String getDownLoadFullPath(ResourcesBean bean) {
        // A suffix gets a leading dot only if it lacks one: "mp4" and ".mp4" both become ".mp4";
        // an empty suffix adds nothing.
        String suffix = TextUtils.isEmpty(bean.mSuffix) ? "" : (bean.mSuffix.startsWith(".") ? bean.mSuffix : "." + bean.mSuffix);
        // An empty title falls back to the resource id, so title "Unit1" with suffix "mp4" ends as
        // "Unit1.mp4", and no title ends as the id plus the suffix.
        String name = TextUtils.isEmpty(bean.mResTitle) ? String.valueOf(bean.mResId) : bean.mResTitle;
        return SystemConfig.downLoadPath + File.separator + name + suffix;
    }

    /** 应用类型对应的资源来源标识 */
    public static String getSrc(int appType) {
        switch (appType) {
            case AppResType.RES_APP_QUESTIONS_TYPE:
                return AppResType.TBBK;
            case AppResType.RES_APP_LESSONS_TYPE:
                return AppResType.BKZY;
            case AppResType.RES_APP_TOPIC_TYPE:
                return AppResType.ZTZY;
            case AppResType.RES_APP_EXAM_TYPE:
                return AppResType.SJZY;
            case AppResType.RES_APP_MIDDLE_IMITATE_TYPE:
                return AppResType.ZKMN;
            case AppResType.RES_APP_HIGH_IMITATE_TYPE:
                return AppResType.GKMN;
            case AppResType.RES_APP_OLYMPIAD_MATH_TYPE:
                return AppResType.QWAS;
            case AppResType.RES_APP_BOUTIQUE_TEST_TYPE:
                return AppResType.JPTJ;
            case AppResType.RES_APP_COMPLETE_LESSON_TYPE:
                return AppResType.CTBK;
            case AppResType.RES_APP_AUDIO_INFO_TYPE:
                return AppResType.YYZL;
            case AppResType.RES_APP_VIDEO_TYPE:
                return AppResType.SPZY;
            case AppResType.RES_APP_WHOLE_QUALITY_TYPE:
                return AppResType.ZHSZ;
            case AppResType.RES_APP_BKHB_TYPE:
                return AppResType.BKHB;
            case AppResType.RES_APP_WNGK_TYPE:
                return AppResType.WNGK;
            case AppResType.RES_APP_ZGKBD_TYPE:
                return AppResType.ZGKBD;
            case AppResType.RES_APP_JYTS_TYPE:
                return AppResType.JYTS;
            case AppResType.RES_APP_XLTBKJ_TYPE:
                return AppResType.XLTBKJ;
            case AppResType.RES_APP_SJSCABJ_TYPE:
                return AppResType.SJSCABJ;
            // Any type not listed, including unknown values, maps to the general APPRES tag.
            default:
                return AppResType.APPRES;
        }
    }

    /** 时长: seconds as "mm:ss" */
    public static String switchDuration2Str(int seconds) {
        // Minutes are not capped at 59 and there is no hours field: 125 gives "02:05" and 6000
        // gives "100:00".
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 观看人数: counts from ten thousand on as "1.2万" */
    public static String getVideoAudienceStr(String count) {
        try {
            // Surrounding spaces are trimmed before parsing; text that is not a whole number is
            // returned unchanged.
            long n = Long.parseLong(count.trim());
            // From 10000 on, the count is divided by ten thousand and shown with one decimal:
            // 12345 gives "1.2万", while 9999 stays "9999".
            return n < 10000 ? String.valueOf(n) : String.format(Locale.ROOT, "%.1f万", n / 10000f);
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /** 底部按钮的可用样式 */
    public static void setBottomViewBackgounrd(TextView view) {
        // Only the background color changes; the text color and enabled state are left as they
        // are.
        view.setBackgroundColor(view.getResources().getColor(R.color.res_main_color_blue));
    }

    private ResUtils() {
    }
}
