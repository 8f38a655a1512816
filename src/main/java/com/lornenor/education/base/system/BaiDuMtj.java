/*
 * Sends analytics events through the StatService SDK. setEvent forwards an event id and a label
 * directly. setBaiDuMtjForAppRes takes an app resource name, picks the fixed event id listed for
 * that exact name, and reports it with the name itself as the label, so each resource entry is
 * counted under its own id.
 */
package com.lornenor.education.base.system;

import android.content.Context;

import com.baidu.mobstat.StatService;

public final class BaiDuMtj {

    public static void setEvent(Context context,String id,String mLable){
        StatService.onEvent(context,id, mLable);
    }

    public static void setBaiDuMtjForAppRes(Context context, String appResName) {
        // Matching uses exact string equality, so a name that differs by a space or a full-width
        // character falls to the default branch. appResName must not be null, because switching on
        // a null String throws NullPointerException.
        switch (appResName) {
            case "试卷库":
                setEvent(context, "HQ_037", appResName);
                break;
            case "精品套卷":
                setEvent(context, "HQ_044", appResName);
                break;
            case "中考模拟":
                setEvent(context, "HQ_041", appResName);
                break;
            case "高考模拟":
                setEvent(context, "HQ_042", appResName);
                break;
            case "超级备考":
                setEvent(context, "HQ_040", appResName);
                break;
            case "综合素质":
                setEvent(context, "HQ_048", appResName);
                break;
            case "同步备课":
                setEvent(context, "HQ_038", appResName);
                break;
            case "系列同步课件":
                setEvent(context, "HQ_053", appResName);
                break;
            case "五年高考":
                setEvent(context, "HQ_005", appResName);
                break;
            case "中高考宝典":
                setEvent(context, "HQ_051", appResName);
                break;
            case "双基双测AB卷":
                setEvent(context, "HQ_054", appResName);
                break;
            case "教研提升":
                setEvent(context, "HQ_052", appResName);
                break;
            case "备考汇编":
                setEvent(context, "HQ_049", appResName);
                break;
            case "视频资源":
                setEvent(context, "HQ_047", appResName);
                break;
            case "影音资料":
                setEvent(context, "HQ_046", appResName);
                break;
            case "趣味奥数":
                setEvent(context, "HQ_043", appResName);
                break;
            case "真题盒子":
                setEvent(context, "HQ_039", appResName);
                break;
            case "成套备课":
                setEvent(context, "HQ_045", appResName);
                break;
            // Names not listed above are still reported, with the resource name as the label and
            // an empty event id.
            default:
                setEvent(context, "", appResName);
                break;
        }
    }

}
