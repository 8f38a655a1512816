/*
 * Shows a list of attachments being added, with each row giving a file name and a delete button,
 * and sends taps back to the hosting screen. mType picks the screen: "s_bjzy" casts the context to
 * HomeworkCreateActivity and "s_bjgg" casts it to NoticeCreateActivity, and any other value makes
 * taps do nothing. The context passed in must therefore be an instance of the activity that
 * matches mType, or the cast fails with a ClassCastException on the first tap.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkCreateActivity;
import com.lornenor.education.excellentlearning.ui.classes.NoticeCreateActivity;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.io.File;

public class HomeworkFileAdapter extends CommonAdapter<FileMappingBean> {
    private Context mContext;
    /**
     * Compared with equals against two fixed keys, so a null value simply matches neither key.
     */
    private String mType;

    public HomeworkFileAdapter(Context context, int layoutId, String mType) {
        super(context, layoutId);
        this.mContext = context;
        this.mType = mType;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, final FileMappingBean bean, final int position) {
        TextView textView = viewHolder.getTextView(R.id.tv_item_attachment_addhomework);
        ImageView deleteImg = viewHolder.getImageView(R.id.imgbtn_item_attachemnt_delete);

        if (bean != null) {
            deleteImg.setVisibility(View.VISIBLE);
            // Only the last path segment is shown, for example "/sdcard/doc/plan.pdf" becomes
            // "plan.pdf". An empty or null name leaves the TextView unchanged.
            if (!TextUtils.isEmpty(bean.getmFilename())) {
                File file = new File(bean.getmFilename());
                textView.setText(file.getName());
            }

            // The client path and position are captured when the row is bound. The host activity
            // removes the attachment using these values.
            deleteImg.setOnClickListener(v -> {
                if ("s_bjzy".equals(mType)) {//班级作业
                    ((HomeworkCreateActivity) mContext).delAttach(bean.getmClientpath(), position);
                } else if ("s_bjgg".equals(mType)) {//班级公告
                    ((NoticeCreateActivity) mContext).delAttach(bean.getmClientpath(), position);
                }
            });

            // Any voice playback is paused before the attachment is opened for checking.
            textView.setOnClickListener(v -> {
                if ("s_bjzy".equals(mType)) {//班级作业
                    ((HomeworkCreateActivity) mContext).pauseVoice();
                    ((HomeworkCreateActivity) mContext).checkFile(bean.getmClientpath(), position);
                } else if ("s_bjgg".equals(mType)) {//班级公告
                    ((NoticeCreateActivity) mContext).pauseVoice();
                    ((NoticeCreateActivity) mContext).checkFile(bean.getmClientpath(), position);
                }
            });
        }
    }
}
