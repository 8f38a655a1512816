/*
 * Shows selectable state names for a popup and highlights the entry whose name equals the text
 * last given to setStateText. The item background depends on the logged-in user type, and the text
 * color follows the selected flag. Calling setStateText stores the name and redraws every item.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AttendanceBaseBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class AttendanceStatePopAdapter extends CommonAdapter<AttendanceBaseBean> {
    /**
     * Name of the selected state. Null or empty leaves every item unselected, and matching is by
     * exact name, so duplicate names would all be selected.
     */
    private String mStateText;
    private Context mCt;

    public AttendanceStatePopAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.mCt = context;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, AttendanceBaseBean entity, int position) {
        TextView textView = viewHolder.getTextView(R.id.txt_classType);
        int userType = UserStateUtil.getCurrentUserType();
        // Only type 1 gets the teacher background; every other type gets the admin one.
        if (1 == userType) {
            textView.setBackgroundDrawable(mCt.getResources().getDrawable(R.drawable.hq_item_gv_class_select_teadhertype));
        } else {
            textView.setBackgroundDrawable(mCt.getResources().getDrawable(R.drawable.hq_item_gv_class_select_admintype));
        }
        textView.setText(entity.mStateName);
        textView.setSelected(!TextUtils.isEmpty(mStateText) && mStateText.equals(entity.mStateName));
        // Reads isSelected() right after the line above sets it, so these two lines must stay in
        // this order.
        textView.setTextColor(textView.isSelected() ? mCt.getResources().getColor(R.color.hq_common_white) : mCt.getResources().getColor(R.color.hq_middle_gray));
    }

    public void setStateText(String stateText) {
        this.mStateText = stateText;
        // Redraws every item so the old selection loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }
}
