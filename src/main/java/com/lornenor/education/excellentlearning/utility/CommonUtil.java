/*
 * Helpers for showing images and finding a view's Activity. They pick an avatar address from
 * either a local cache file or the thumbnail URL, turn attachments into image-viewer entries, and
 * walk up the Context wrapper chain.
 */
package com.lornenor.education.excellentlearning.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用方法：头像地址、查看大图的地址列表、View 所在的 Activity
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * 头像显示地址：本地已缓存时用缓存文件，否则用缩略图地址
     *
     * @param paths StringUtil.splitPathForImgPath 的结果
     */
    public static String getFaceUrl(String[] paths) {
        // paths follows the splitPathForImgPath layout: [2] is the file name looked up in the
        // avatar cache directory, and [3] is the thumbnail URL used as the fallback.
        File cache = new File(ViewTools.getHeadPhotoCachePath() + paths[2]);
        if (cache.exists()) {
            return "file://" + cache.getAbsolutePath();
        }
        return paths[3];
    }

    /**
     * 附件转为查看大图的地址列表
     *
     * @param start 从第几个附件开始
     */
    public static ArrayList<PathEntry> createPathEntryList(List<MomentAttachBean> attachList, int start) {
        ArrayList<PathEntry> list = new ArrayList<>();
        if (attachList == null) {
            return list;
        }
        // Entries before start are skipped, so start 2 with 5 attachments yields 3 entries; a
        // start at or past the size yields an empty list.
        for (int i = start; i < attachList.size(); i++) {
            MomentAttachBean attach = attachList.get(i);
            PathEntry entry = new PathEntry();
            entry.mUrl = attach.getDisplayUrl();
            entry.mThumbUrl = attach.getThumbDisplayUrl();
            list.add(entry);
        }
        return list;
    }

    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until an Activity appears; returns null when the chain
        // reaches a context that is not a wrapper without finding one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
