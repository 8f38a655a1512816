/*
 * Binds a user's attendance records with the formatted time, the period and the state text. The
 * state color is chosen by looking up the record's state code in AttendanceDao. Unlike the
 * statistic adapters, every position is shown, including 0.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.AttendanceDao;
import com.lornenor.education.excellentlearning.entity.UserAttendanceBean;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class UserAttendanceAdapter extends CommonAdapter<UserAttendanceBean> {

    private Context mContext;

    public UserAttendanceAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, UserAttendanceBean userAttendanceBean, int position) {
        TextView time = viewHolder.getTextView(R.id.textView1);
        TextView period = viewHolder.getTextView(R.id.textView2);
        TextView state = viewHolder.getTextView(R.id.textView3);

        time.setText(SwitchTimeDate.dateToStrLong(userAttendanceBean.mTime));
        period.setText(userAttendanceBean.mPeriod);
        // A DAO is created and queried on each bind, where 1 gives blue and any other result gray.
        // Both branches set a color because reused rows would otherwise keep the previous one.
        int iState = new AttendanceDao().getStateByCode(userAttendanceBean.mStateCode);
        if (1 == iState) {
            state.setTextColor(mContext.getResources().getColor(R.color.hq_common_blue));
        } else {
            state.setTextColor(mContext.getResources().getColor(R.color.hq_middle_gray));
        }
        state.setText(userAttendanceBean.mState);
    }

}
