/*
 * Weekly form of the statistics list: each row shows the weekday, an HH:mm time, the period and
 * the state, colored by the state code's DAO result. The bean at position 0 is collapsed and never
 * shown. mTime is treated as seconds: it is scaled to milliseconds for the weekday and passed
 * unscaled to getTimeFormat, as the message adapter does with its seconds value.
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

public class AttendanceWeeklyStaticalAdapter extends CommonAdapter<AttendanceStatisticalBean> {

    private Context mContext;

    public AttendanceWeeklyStaticalAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, AttendanceStatisticalBean entity, int position) {
        LinearLayout root = (LinearLayout) viewHolder.getView(R.id.llayout_item_attendance_weekly);
        TextView day = viewHolder.getTextView(R.id.txt_weekday);
        TextView time = viewHolder.getTextView(R.id.txt_time);
        TextView period = viewHolder.getTextView(R.id.textView2);
        TextView state = viewHolder.getTextView(R.id.textView3);
        // Row views are reused, so VISIBLE must be restored in the else branch for any row that
        // was last bound at position 0.
        if (position == 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);

            // The L suffix keeps the product in long arithmetic. The replace shortens the weekday
            // name, e.g. "星期三" becomes "周三".
            day.setText(SwitchTimeDate.getWeekDay(entity.mTime * 1000L).replace("星期", "周"));
            // "HH" is a 24-hour clock, so 09:00 and 21:00 are shown apart.
            time.setText(SwitchTimeDate.getTimeFormat("HH:mm", entity.mTime));
            period.setText(entity.mPeriod);
            // A DAO result of 1 gives blue; any other value gives gray.
            int iState = new AttendanceDao().getStateByCode(entity.mStateCode);
            if (1 == iState) {
                state.setTextColor(mContext.getResources().getColor(R.color.hq_common_blue));
            } else {
                state.setTextColor(mContext.getResources().getColor(R.color.hq_middle_gray));
            }
            state.setText(entity.mState);
        }
    }
}
