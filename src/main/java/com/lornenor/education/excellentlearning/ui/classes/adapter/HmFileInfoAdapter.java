/*
 * Shows each file path item by its file name alone. When the adapter was built with type 0, a tap
 * asks the hosting HmHomeWorkInfoActivity to open the file at that position.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.ui.classes.homework.HmHomeWorkInfoActivity;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.io.File;

public class HmFileInfoAdapter extends CommonAdapter<String>{

    private Context mContext;
    /**
     * A type of 0 is the only value for which row taps do anything.
     */
    private int mType;
    public HmFileInfoAdapter(Context context, int itemLayoutId,int type) {
        super(context, itemLayoutId);
        mContext = context;
        mType = type;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, String obj, final int position) {
        TextView tv = viewHolder.getTextView(R.id.item_name_tv);
        // A null or empty path sets neither text nor listener on the row.
        if (!TextUtils.isEmpty(obj)){
            File file = new File(obj);
            // Only the last path segment is shown; for example, "/a/b/work.pdf" shows as
            // "work.pdf".
            tv.setText(file.getName());
            tv.setOnClickListener(view -> {
                // The cast requires the adapter's Context to be an HmHomeWorkInfoActivity, or the
                // tap throws ClassCastException.
                if (mType == 0){
                    ((HmHomeWorkInfoActivity)mContext).openFile(position);
                }
            });
        }
    }
}
