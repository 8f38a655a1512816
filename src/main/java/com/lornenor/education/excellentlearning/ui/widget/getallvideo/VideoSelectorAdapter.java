/*
 * Binds each video AudioBean to a grid cell that shows its duration and a thumbnail, and opens the
 * preview when the cell is tapped. The thumbnail display size is fixed once in the constructor,
 * based on how much heap is free.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Debug;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.AudioBean;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.FileListManager;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.adapter.rvAdapter.CommonRecyclerViewAdapter;
import com.mirenor.hqutilslibrary.common.adapter.rvAdapter.CommonRecyclerViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.rm.freedrawsample.R;

import java.util.ArrayList;

public class VideoSelectorAdapter extends CommonRecyclerViewAdapter<AudioBean> {
    private Context mContext;
    private ArrayList<AudioBean> mList;
    private int mWidth;
    private int mHeight;

    public VideoSelectorAdapter(Context context, ArrayList<AudioBean> dataList) {
        super(dataList);
        init(context, dataList);
    }

    private void init(Context context, ArrayList<AudioBean> dataList) {
        mContext = context;
        mList = dataList;
        // Thumbnail size depends on how much heap is still free
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // maxMemory() is cast to int before dividing, then brought to megabytes;
        // dalvikPrivateDirty is in kilobytes, so /1024 also gives megabytes. Example: a 256 MB
        // limit with 100 MB used leaves 156 free, above 256 / 5 * 2 = 102, so thumbnails use one
        // eighth of the screen (135 × 240 on 1080 × 1920). With 40 MB free they drop to one
        // sixteenth.
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
        int freeMemory = (maxMemory - memoryInfo.dalvikPrivateDirty / 1024);
        if (freeMemory > maxMemory / 5 * 2) {
            mWidth = YouXue.screenWidth / 8;
            mHeight = YouXue.screenHeight / 8;
        } else {
            mWidth = YouXue.screenWidth / 16;
            mHeight = YouXue.screenHeight / 16;
        }

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.imageselector_item_layout;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, AudioBean audioBean) {
        final VideoSelectorAdapter adapter = this;
        ((TextView) holder.getView(R.id.duration)).setText(SwitchTimeDate.timeParse(audioBean.mDuration));
        // Thumbnails are looked up by media id, not by path.
        Bitmap bitmap = FileListManager.getInstance(mContext).getVideoThumbnail(audioBean.mId);
        if (bitmap != null) {
            Uri imgUri = ViewTools.bitmap2uri(mContext, bitmap);
            ImageLoader.getInstance().displayImage(holder.getView(R.id.select_img_content), "file://" + imgUri, mWidth, mHeight);
        } else {
            // no thumbnail made yet (the media scanner makes them later): the placeholder
            ((android.widget.ImageView) holder.getView(R.id.select_img_content)).setImageResource(R.drawable.ic_default_not_data);
        }
        holder.getView(R.id.select_img_content).setOnClickListener(view -> {
            // The position is taken when the tap happens, and the full list is passed, so the
            // preview opens at that index and can swipe through the rest.
            final int pos = holder.getPos();
            PreviewVideosActivity.jumpToPreviewVideo((Activity) adapter.mContext, adapter.mList, pos);
        });
    }
}
