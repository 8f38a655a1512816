/*
 * Static helpers for resource screens. They turn second-based timestamps into date labels, map a
 * star-rating string to a star image, pick an icon drawable from a file suffix, and replace null
 * map values with empty strings. Both date helpers take timestamps in seconds, and getTimeFormat
 * converts them to milliseconds before formatting.
 */
package com.lornenor.appres.ui.utility;

import android.text.TextUtils;
import android.widget.ImageView;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.ResourcesBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CommonUtil {

    /**
     * 获取资源发布时间
     */
    public static String getResourceDateStr(long timeLong) {
        // Both years go through the same helper, so both sides are in seconds and formatted in the
        // default time zone. Dividing the clock by 1000 keeps it in step with timeLong. A resource
        // from the current year gets the "MM-dd " pattern, which keeps its trailing space; older
        // ones get the full "yyyy-MM-dd".
        String yearStr = getTimeFormat("yyyy", System.currentTimeMillis() / 1000);
        String resourceYear = getTimeFormat("yyyy", timeLong);
        if (resourceYear.equals(yearStr)) {
            resourceYear = getTimeFormat("MM-dd ", timeLong);
        } else {
            resourceYear = getTimeFormat("yyyy-MM-dd", timeLong);
        }
        return resourceYear;
    }

    public static String getTimeFormat(String timeType, long orginalTime) {
        // A new formatter is built on every call, with the default locale and time zone.
        // orginalTime must be in seconds, so an input of 1 becomes 1000 ms, one second after the
        // epoch.
        SimpleDateFormat timeFormat = new SimpleDateFormat(timeType);
        long timeLong = orginalTime * 1000L;
        Date dt = new Date(timeLong);
        return timeFormat.format(dt);
    }

    /**
     * 根据资源颗星设置图片
     */
    public static void setAppCore(ResourcesBean resourcesBean, ImageView view) {
        // A null or empty star string leaves the image untouched. Any other string must parse as
        // an integer or Integer.parseInt throws, and values outside 0..5 also leave the current
        // image in place.
        if (TextUtils.isEmpty(resourcesBean.mResStars)) {
            return;
        }
        switch (Integer.parseInt(resourcesBean.mResStars)) {
            case 0:
                view.setImageResource(R.mipmap.res_icon_find_resource_00);
                break;
            case 1:
                view.setImageResource(R.mipmap.res_icon_find_resource_1);
                break;
            case 2:
                view.setImageResource(R.mipmap.res_icon_find_resource_2);
                break;
            case 3:
                view.setImageResource(R.mipmap.res_icon_find_resource_3);
                break;
            case 4:
                view.setImageResource(R.mipmap.res_icon_find_resource_4);
                break;
            case 5:
                view.setImageResource(R.mipmap.res_icon_find_resource_5);
                break;
        }
    }

    public static int getFileIconBySuffix(String fileSuffix) {
        int fileIcon = R.mipmap.res_resource_default;
        // fileSuffix must not be null. Matching ignores case and surrounding whitespace, so " PDF
        // " gives the document icon. Anything unlisted, including an empty string, keeps the
        // default icon.
        String fileSuffixStart = fileSuffix.toLowerCase().trim();
        if (fileSuffixStart.equals("txt") ||
                fileSuffixStart.equals("doc") ||
                fileSuffixStart.equals("docx") ||
                fileSuffixStart.equals("wps") ||
                fileSuffixStart.equals("pdf") ||
                fileSuffixStart.equals("ppt") ||
                fileSuffixStart.equals("pptx") ||
                fileSuffixStart.equals("xls") ||
                fileSuffixStart.equals("xlsx")) {
            fileIcon = R.mipmap.res_resource_doc;
        } else if (fileSuffixStart.equals("zip") || fileSuffixStart.equals("rar")) {
            fileIcon = R.mipmap.res_resource_zip;
        }
        return fileIcon;
    }

    public static Map<String, Object> nullToEmpty(Map<String, Object> params) {
        // Changes the given map in place and returns the same instance. Only keys already present
        // get new values, so put never adds a key while the key set is being walked.
        Set<String> keys = params.keySet();
        if (keys != null && !keys.isEmpty()) {
            for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (params.get(key) == null) {
                    params.put(key, "");
                }
            }
        }
        return params;
    }
}
