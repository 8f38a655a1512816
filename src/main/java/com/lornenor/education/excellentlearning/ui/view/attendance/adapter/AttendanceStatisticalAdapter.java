/*
 * Binds attendance statistic rows with time, period and state text. The state is colored blue when
 * AttendanceDao maps its state code to 1 and gray otherwise. The bean at position 0 is never
 * shown, because its row is collapsed, so the visible list starts at the second bean.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.AttendanceDao;
import com.lornenor.education.excellentlearning.entity.AttendanceStatisticalBean;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class AttendanceStatisticalAdapter extends CommonAdapter<AttendanceStatisticalBean> {

    private Context mContext;

    public AttendanceStatisticalAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, AttendanceStatisticalBean attendanceStatisticalBean, int position) {
        LinearLayout root = (LinearLayout) viewHolder.getView(R.id.llayout_item_attendance);
        TextView time = viewHolder.getTextView(R.id.textView1);
        TextView period = viewHolder.getTextView(R.id.textView2);
        TextView state = viewHolder.getTextView(R.id.textView3);
        // Row views are reused, so the else branch must set VISIBLE again. Otherwise a row first
        // bound at position 0 would stay hidden when reused for another position.
        if (position == 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            time.setText(SwitchTimeDate.dateToStrLong(attendanceStatisticalBean.mTime));
            period.setText(attendanceStatisticalBean.mPeriod);
            // A new AttendanceDao is created and queried on each bind. A result of 1 gives blue,
            // and any other value, including an unknown code, gives gray.
            int iState = new AttendanceDao().getStateByCode(attendanceStatisticalBean.mStateCode);
            if (1 == iState) {
                state.setTextColor(mContext.getResources().getColor(R.color.hq_common_blue));
            } else {
                state.setTextColor(mContext.getResources().getColor(R.color.hq_middle_gray));
            }
            state.setText(attendanceStatisticalBean.mState);
        }
    }

}
