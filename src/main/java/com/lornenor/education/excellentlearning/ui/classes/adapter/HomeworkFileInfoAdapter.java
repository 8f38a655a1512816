/*
 * Lists attachment path strings by file name and forwards a tap on a row to openFile(position) on
 * the host activity. mType 0 casts the context to HomeworkContentActivity, 2 casts it to
 * NoticeContentActivity, and any other value casts it to HmSignInActivity.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkContentActivity;
import com.lornenor.education.excellentlearning.ui.classes.NoticeContentActivity;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmSignInActivity;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.io.File;

public class HomeworkFileInfoAdapter extends CommonAdapter<String> {
    private Context mContext;
    private int mType;

    public HomeworkFileInfoAdapter(Context context, int layoutId, int type) {
        super(context, layoutId);
        this.mContext = context;
        this.mType = type;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, String str, final int position) {
        TextView textView = viewHolder.getTextView(R.id.tv_item_attachmentlist);

        // A null or empty path gets neither a name nor a click listener.
        if (!TextUtils.isEmpty(str)) {
            // File is used only to take the last segment of the path, for example "a/b/c.doc"
            // shows "c.doc".
            File file = new File(str);
            textView.setText(file.getName());

            // Only the row position is sent, not the path, so the host must hold a list in the
            // same order as this adapter.
            textView.setOnClickListener(v -> {
                if (mType == 0) {//班级作业
                    ((HomeworkContentActivity) mContext).openFile(position);
                } else if (2 == mType) {//班级公告
                    ((NoticeContentActivity) mContext).openFile(position);
                } else {//班级作业签到
                    ((HmSignInActivity) mContext).openFile(position);
                }
            });
        }
    }
}
