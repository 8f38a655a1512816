package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkContentActivity;
import com.lornenor.education.excellentlearning.ui.classes.NoticeContentActivity;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmSignInActivity;
import com.lornenor.education.excellentlearning.ui.signintask.TaskDetailActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import java.util.ArrayList;
import java.util.List;

public class HomeworkImageContentAdapter extends CommonAdapter<String> {
    private Context mContext;
    private List<String> mPathList;
    private int mType;

    /**
     * type 0, 2 and 3 expect a HomeworkContentActivity, NoticeContentActivity and
     * TaskDetailActivity; any other value expects a HmSignInActivity.
     */
    public HomeworkImageContentAdapter(Context context, int layoutId, int type) {
        super(context, layoutId);
        this.mContext = context;
        this.mPathList = new ArrayList<>();
        this.mType = type;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, String path, final int position) {
        if (path.contains("https://") || path.contains("http://")) {
            String str = StringUtil.splitPathForImgPath(path)[3];
            ImageLoader.getInstance().displayImage(viewHolder.getView(R.id.iv_item_search_classmate), str);
        } else {
            String str1 = "file://" + path;
            ImageLoader.getInstance().displayImage(viewHolder.getView(R.id.iv_item_search_classmate), str1);
        }
        viewHolder.getView(R.id.iv_item_search_classmate).setOnClickListener(view -> {
            // The entry list is rebuilt on each tap from the whole source list, so the viewer can
            // page through every image. The tapped position indexes into this list.
            ArrayList<PathEntry> pathList = new ArrayList<>(getSourceList().size());
            for (String path1 : getSourceList()) {
                PathEntry pathEntry = new PathEntry();
                if (path1.contains("https://") || path1.contains("http://")) {
                    // The path is split once for each getter. Element 1 is the full image and
                    // element 3 the thumbnail, the same element that convert displays.
                    pathEntry.setmUrl(StringUtil.splitPathForImgPath(path1)[1]);
                    pathEntry.setmThumbUrl(StringUtil.splitPathForImgPath(path1)[3]);
                } else {
                    pathEntry.setmThumbUrl(path1);
                    pathEntry.setmUrl(path1);
                }
                pathList.add(pathEntry);
            }
            //作业内容页面播放
            if (mType == 0) {//作业
                // For types 0, 2 and any other value, playVoice is called only when the host
                // reports isPlaying. Type 3 instead stops the list voice and pauses
                // unconditionally.
                if (((HomeworkContentActivity) mContext).isPlaying()) {
                    ((HomeworkContentActivity) mContext).playVoice();
                }
            } else if (2 == mType) {//公告
                if (((NoticeContentActivity) mContext).isPlaying()) {
                    ((NoticeContentActivity) mContext).playVoice();
                }
            } else if (3 == mType) {//签到任务
                ((TaskDetailActivity) mContext).stopVoiceInList();
                ((TaskDetailActivity) mContext).pauseVoice();
            } else {//签到
                if (((HmSignInActivity) mContext).isPlaying()) {
                    ((HmSignInActivity) mContext).playVoice();
                }
            }
            // The tapped grid position becomes the viewer's start index, which matches because
            // pathList follows the source list order.
            ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((ColorStatusBarActivity) mContext, position, pathList);
        });
    }
}
