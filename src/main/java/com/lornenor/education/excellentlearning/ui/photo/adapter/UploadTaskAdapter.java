/*
 * Binds one row of the upload list from a MomentAttachBean. It shows a 120×120 thumbnail of the
 * local file and the target album name, then picks the state text from mOperType. The progress bar
 * appears only while an upload reports progress above zero.
 */
package com.lornenor.education.excellentlearning.ui.photo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

/**
 * 上传管理的一行：照片、上传到的相册、状态（等待/上传中的进度，失败可点重传，相册已删除）
 */
public class UploadTaskAdapter extends CommonAdapter<MomentAttachBean> {

    public UploadTaskAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(CustomCommonViewHolder holder, MomentAttachBean item, int position) {
        SimpleDraweeView pic = holder.getView(R.id.upload_task_pic_sdv);
        TextView album = holder.getView(R.id.upload_task_album_tv);
        TextView state = holder.getView(R.id.upload_task_state_tv);
        ProgressBar progress = holder.getView(R.id.upload_task_pb);
        ImageLoader.getInstance().displayImage(pic, "file://" + item.mLocalPath, 120, 120);
        // 上传时 mServerFileThumbUrl 存的是相册名
        album.setText(item.mServerFileThumbUrl);
        // Rows are recycled, so the bar is hidden first and only the uploading case shows it
        // again; otherwise a reused row could keep a stale bar.
        progress.setVisibility(View.GONE);
        switch (item.mOperType) {
            case 3:
                // Type 3 with progress 0 reads as waiting. For example, mProgress 45 shows "45%"
                // and fills the bar to 45.
                if (item.mProgress > 0) {
                    state.setText(item.mProgress + "%");
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(item.mProgress);
                } else {
                    state.setText("等待上传");
                }
                break;
            // Types 4 and 6 share the same tap-to-retry text.
            case 4:
            case 6:
                state.setText("上传失败，点击重传");
                break;
            case 7:
                state.setText("相册已删除");
                break;
            default:
                // Clearing the text keeps a recycled row from showing the previous item's state.
                state.setText("");
                break;
        }
    }
}
