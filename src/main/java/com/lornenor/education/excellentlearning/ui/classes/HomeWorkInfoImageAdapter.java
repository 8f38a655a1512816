/*
 * Fills a grid of homework image thumbnails from path strings, which may be remote URLs or local
 * file paths. resetDato keeps the full list in mPathList but gives the base adapter at most six
 * items. When there are more than six, the sixth cell shows a fixed image resource instead of a
 * photo. Tapping any cell builds PathEntry objects from getSourceList() and opens
 * ZoomLookImagesActivity at that position.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmHomeWorkInfoActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkInfoImageAdapter extends CommonAdapter<String> {
    private Context mContext;
    private List<String> mPathList;
    private int mType;

    public HomeWorkInfoImageAdapter(Context context, int layoutId,int type) {
        super(context, layoutId);
        mContext = context;
        mPathList = new ArrayList<>();
        mType = type;
    }

    @Override
    public void resetDato(List<String> data) {
        List<String> list = new ArrayList<>();
        // This is the caller's list itself, not a copy. It is kept so convert can tell that more
        // than six paths exist after the base adapter has received only six.
        mPathList = data;
        // Example: with 9 paths, items 0 to 5 are copied and passed on, and mPathList still
        // reports size 9.
        if (data.size() > 6) {
            for (int i = 0; i < 6; i++) {
                list.add(data.get(i));
            }
            data = list;
        }
        super.resetDato(data);
    }

    @Override
    public void convert(CustomCommonViewHolder helper, String item, final int position) {
        // Position 5 is the last of the six shown cells. With more than six paths it shows the
        // image resource at this URI, not item 5.
        if (mPathList.size() > 6 && position == 5) {
            String uri="res://"+ YouXue.context.getPackageName()+"/2131559049";
            ImageLoader.getInstance().displayImage(helper.<SimpleDraweeView>getView(R.id.iv_photo), uri);
        } else {
            // Thumbnails are requested at half the pixel size of the dimension resource, in both
            // width and height.
            int mWH = mContext.getResources().getDimensionPixelSize(2131165659) / 2;
            if (item.contains("https://") || item.contains("http://")) {
                String url = StringUtil.splitPathForImgPath(item)[3];
                ImageLoader.getInstance().displayImage(helper.<SimpleDraweeView>getView(R.id.iv_photo), url, mWH, mWH);
            } else {
                ImageLoader.getInstance().displayImage(helper.<SimpleDraweeView>getView(R.id.iv_photo), "file://" + item, mWH, mWH);
            }
        }

        helper.<SimpleDraweeView>getView(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PathEntry> entryList = new ArrayList<PathEntry>(getSourceList().size());
                for (String item : getSourceList()) {
                    PathEntry entry = new PathEntry();
                    if (item.contains("https://") || item.contains("http://")) {
                        entry.mUrl = StringUtil.splitPathForImgPath(item)[1];
                        entry.mThumbUrl = StringUtil.splitPathForImgPath(item)[3];
                    } else {
                        entry.mThumbUrl = item;
                        entry.mUrl = item;
                    }

                    entryList.add(entry);
                }

                // Type 0 casts mContext to HmHomeWorkInfoActivity, so this adapter must only be
                // built with type 0 from that activity. It calls playVoice when voice is playing,
                // before the zoom screen opens.
                if (mType == 0) {//如果正在播放,结束 给点击放大图片用
                    if (((HmHomeWorkInfoActivity) mContext).isPlaying()) {
                        ((HmHomeWorkInfoActivity) mContext).playVoice();
                    }
                }

                ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((ColorStatusBarActivity) mContext, position, entryList);
            }
        });
    }
}
