/*
 * Binds one class attendance exception row with the time formatted from mTime, the name, the
 * period and the state text. This adapter sets no colors and keeps no Context. Every position is
 * shown, including 0.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassAttendanceAbnormalBean;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class ClassAttendanceAbnormalAdapter extends CommonAdapter<ClassAttendanceAbnormalBean> {

    public ClassAttendanceAbnormalAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, ClassAttendanceAbnormalBean classAttendanceAbnormalBean, int position) {
        TextView time = viewHolder.getTextView(R.id.txt_class_attendance_time);
        TextView name = viewHolder.getTextView(R.id.txt_name);
        TextView period = viewHolder.getTextView(R.id.txt_workday_morning);
        TextView state = viewHolder.getTextView(R.id.txt_morning);

        time.setText(SwitchTimeDate.dateToStrLong(classAttendanceAbnormalBean.mTime));
        name.setText(classAttendanceAbnormalBean.mName);
        period.setText(classAttendanceAbnormalBean.mPeriod);
        // Each field is set on every bind, so a reused row never keeps a previous bean's text.
        state.setText(classAttendanceAbnormalBean.mState);
    }

}
