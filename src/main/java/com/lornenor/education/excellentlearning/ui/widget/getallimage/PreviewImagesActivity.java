/*
 * Opens the full-size preview in select mode on top of ZoomLookImagesActivity. It packs the start
 * page, the limits, the current selection, the image paths and an optional notice into a Bundle.
 * The result comes back to the calling activity.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallimage;

import android.app.Activity;
import android.os.Bundle;

import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;

/**
 * 选图时的大图预览（作业、通知、打卡的选图界面）：与 ZoomLookImagesActivity 的选择模式相同，
 * 另带发起选图的通知/作业（"class_notice_data"）
 */
public class PreviewImagesActivity extends ZoomLookImagesActivity {
    public static final String KEY_CLASS_NOTICE_DATA = "class_notice_data";

    /**
     * selectMax is the overall limit. selectCount is what remains to be chosen, as the adapter
     * computes it.
     */
    public static void jumpToZoomLookAtyForSelect(Activity activity, int position, int selectMax, int selectCount,
                                                  ArrayList<String> selectedList, ArrayList<String> paths,
                                                  ClassNoticeData noticeData) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        bundle.putString(KEY_TYPE, LOOK_TPYE_SELECT);
        // These two keys are written as literals rather than constants, so the reading side must
        // use exactly these strings.
        bundle.putInt("select.images.max", selectMax);
        bundle.putInt(KEY_SELECT_COUNT, selectCount);
        bundle.putStringArrayList("have.select.images", selectedList);
        bundle.putStringArrayList(KEY_PATH, paths);
        // noticeData may be null. The picture selector passes null.
        bundle.putParcelable(KEY_CLASS_NOTICE_DATA, noticeData);
        // Started for a result with SELECT_IMG_RESULT_CODE_FROM_LOOK_IMAGES, so the caller must
        // handle that request code in onActivityResult.
        ViewUtil.jumpToOherActivityForResult(activity, PreviewImagesActivity.class, bundle,
                PictureSelectorActivity.SELECT_IMG_RESULT_CODE_FROM_LOOK_IMAGES);
    }
}
