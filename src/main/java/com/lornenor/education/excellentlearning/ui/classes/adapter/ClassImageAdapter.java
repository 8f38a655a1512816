/*
 * Shows chosen image paths in a grid for one of three creation screens, picked by the type string
 * "s_bjzy", "s_bjgg" or "s_dkrw". That string also decides which activity class the context is
 * cast to. Each cell loads a thumbnail resolved from its path. The delete icon removes the path
 * from both the adapter list and the activity's display list at the same index. Tapping the image
 * pauses that activity's voice and opens ZoomLookImagesActivity with all paths. Deletion can also
 * tell the activity's handler which path was removed.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkCreateActivity;
import com.lornenor.education.excellentlearning.ui.classes.NoticeCreateActivity;
import com.lornenor.education.excellentlearning.ui.signintask.CardTaskCreationActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import java.util.ArrayList;

public class ClassImageAdapter extends CommonAdapter<String> {

    private Handler mHandler;
    private Context mContext;

    /**
     * Thumbnails load at one ninth of the screen size, for example 1080x1920 gives 120x213.
     */
    private final int mWidth ;
    private final int mHeight;
    private String mType;

    public ClassImageAdapter(Context mContext, int layoutId,String string) {
        super(mContext, layoutId);
        this.mContext = mContext;
        mWidth = YouXue.screenWidth / 9;
        mHeight = YouXue.screenHeight / 9;
        mType=string;
    }


    @Override
    public void convert(CustomCommonViewHolder holder, String item, final int position) {
        final ImageView imageView = holder.getImageView(R.id.pos_item_choicen_iv_del);
        String url = item;
        if (item.contains("https://") || item.contains("http://")) {
            String[] data = StringUtil.splitPathForImgPath(item);
            url = data[3];
        } else {
            if (!item.contains("file://")) {
                url = ImageLoader.getInstance().getUrlByType(item, 1);
            }
        }

        ImageLoader.getInstance().displayImage(holder.getView(R.id.pos_item_choicen_gv_iv), url, mWidth, mHeight);

        imageView.setVisibility(View.VISIBLE);
        // With a type string that matches none of the three, tapping delete does nothing.
        imageView.setOnClickListener(v -> {
            if ("s_bjzy".equals(mType)) {
                homeworkDelChoicenImage(position);
            }else if ("s_bjgg".equals(mType)) {
                noticeDelChoicenImage(position);
            }else if ("s_dkrw".equals(mType)){
                cardTaskDelChoicenImage(position);
            }
        });

        holder.getView(R.id.pos_item_choicen_gv_iv).setOnClickListener(v -> {
            // Entries are built from the whole source list, so the viewer opens at the tapped
            // position among all images.
            ArrayList<PathEntry> pathEntries = new ArrayList<>(getSourceList().size());
            for (String path : getSourceList()) {
                PathEntry pathEntry = new PathEntry();
                // Remote http and https paths are split here, as in convert; other paths are
                // passed through whole as both URL and thumbnail.
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    pathEntry.mUrl = StringUtil.splitPathForImgPath(path)[1];
                    pathEntry.mThumbUrl = StringUtil.splitPathForImgPath(path)[3];
                } else {
                    pathEntry.mThumbUrl = path;
                    pathEntry.mUrl = path;
                }
                pathEntries.add(pathEntry);
            }

            // The context must be the activity matching the type, or the cast throws
            // ClassCastException.
            if ("s_bjzy".equals(mType)) {
                ((HomeworkCreateActivity) mContext).pauseVoice();
            }else if ("s_bjgg".equals(mType)) {
                ((NoticeCreateActivity) mContext).pauseVoice();
            }else if ("s_dkrw".equals(mType)){
                ((CardTaskCreationActivity) mContext).pauseVoice();
            }
            // The context must also be a ColorStatusBarActivity for the viewer launch.
            ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((ColorStatusBarActivity) mContext, position, pathEntries);
        });
    }

    /**
     * The message is built before removal so that obj still holds the path being deleted, with
     * what set to 20.
     */
    private void homeworkDelChoicenImage(int position) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            HomeworkCreateActivity activity = (HomeworkCreateActivity) mContext;
            msg.what = 20;
            msg.obj = getSourceList().get(position);
            msg.sendToTarget();
        }
        // Removing the same index from the activity's display list keeps the two lists aligned;
        // the position must be valid in both.
        getSourceList().remove(position);
        ((HomeworkCreateActivity) mContext).getPicShowPath().remove(position);
        // When the last image is removed the grid is hidden; otherwise its height is recalculated
        // from the dimension resource.
        if (getCount() == 0) {
            ((HomeworkCreateActivity) mContext).getGV().setVisibility(View.GONE);
        }else {
            ViewTools.setGridViewHight((GridView)((HomeworkCreateActivity) mContext).getGV(),(int)mContext.getResources().getDimension(2131165472));
        }
        // Refreshes the grid so the positions captured by the remaining click handlers match the
        // shortened list.
        notifyDataSetChanged();
    }

    /**
     * Same steps as the homework deletion, applied to NoticeCreateActivity.
     */
    private void noticeDelChoicenImage(int position) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            NoticeCreateActivity activity = (NoticeCreateActivity) mContext;
            msg.what = 20;
            msg.obj = getSourceList().get(position);
            msg.sendToTarget();
        }
        getSourceList().remove(position);
        ((NoticeCreateActivity) mContext).getPicShowPath().remove(position);
        if (getCount() == 0) {
            ((NoticeCreateActivity) mContext).getGV().setVisibility(View.GONE);
        }else {
            ViewTools.setGridViewHight((GridView)((NoticeCreateActivity) mContext).getGV(),(int)mContext.getResources().getDimension(2131165472));
        }
        notifyDataSetChanged();
    }

    /**
     * Same steps as the homework deletion, applied to CardTaskCreationActivity.
     */
    private void cardTaskDelChoicenImage(int position) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            CardTaskCreationActivity activity = (CardTaskCreationActivity) mContext;
            msg.what = 20;
            msg.obj = getSourceList().get(position);
            msg.sendToTarget();
        }
        getSourceList().remove(position);
        ((CardTaskCreationActivity) mContext).getPicShowPath().remove(position);
        if (getCount() == 0) {
            ((CardTaskCreationActivity) mContext).getGV().setVisibility(View.GONE);
        }else {
            ViewTools.setGridViewHight((GridView)((CardTaskCreationActivity) mContext).getGV(),(int)mContext.getResources().getDimension(2131165472));
        }
        notifyDataSetChanged();
    }


    /**
     * 传入Activity的handler，方便进行相关操作
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        // Without a handler, deletions still update the lists and the grid but no message is sent.
        mHandler = handler;
    }

}
