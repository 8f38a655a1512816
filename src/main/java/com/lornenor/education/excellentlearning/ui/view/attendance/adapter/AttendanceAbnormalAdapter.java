/*
 * Binds each AttendanceAbnormalBean to a three-column list row, showing the time formatted from
 * mTime, the period text and the state text. The state is always drawn in the common blue color,
 * whatever its value. The Context is kept only to look up that color resource.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AttendanceAbnormalBean;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class AttendanceAbnormalAdapter extends CommonAdapter<AttendanceAbnormalBean> {

    private Context mContext;

    public AttendanceAbnormalAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, AttendanceAbnormalBean attendanceAbnormalBean, int position) {
        TextView time = viewHolder.getTextView(R.id.textView1);
        TextView period = viewHolder.getTextView(R.id.textView2);
        TextView state = viewHolder.getTextView(R.id.textView3);

        time.setText(SwitchTimeDate.dateToStrLong(attendanceAbnormalBean.mTime));
        period.setText(attendanceAbnormalBean.mPeriod);
        // The color is set on every bind because row views are reused. Here it does not depend on
        // the bean.
        state.setTextColor(mContext.getResources().getColor(R.color.hq_common_blue));
        state.setText(attendanceAbnormalBean.mState);
    }

}
