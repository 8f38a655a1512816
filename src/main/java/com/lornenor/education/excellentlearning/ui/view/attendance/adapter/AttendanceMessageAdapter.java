/*
 * Fills attendance message rows with an icon chosen by the logged-in user type, the message text
 * and a time label, and opens the message detail screen when a row is tapped. The reference "now"
 * is read once, in seconds, when the adapter is created. Both the current-year check and the hour
 * gap in conversionMessageTime are measured against it. The label is the time of day, "昨天" or "前天"
 * plus the time, or a dotted date.
 */
package com.lornenor.education.excellentlearning.ui.view.attendance.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AttendanceMessageBaseBean;
import com.lornenor.education.excellentlearning.ui.attendance.AttendanceMessageContentActivity;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class AttendanceMessageAdapter extends CommonAdapter<AttendanceMessageBaseBean> {

    private Context mContext;
    /**
     * Captured once at construction, so every row is labelled against the same instant. An adapter
     * kept alive for a long time keeps using this old moment.
     */
    private final long mCurrentTime = System.currentTimeMillis() / 1000;
    private final String mCurrentYearString = SwitchTimeDate.getTimeFormat("yyyy", mCurrentTime);

    public AttendanceMessageAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, final AttendanceMessageBaseBean messageBaseBean, int position) {
        TextView contentView = viewHolder.getTextView(R.id.txt_message_content);
        TextView timeView = viewHolder.getTextView(R.id.txt_msg_time);

        int userType = UserStateUtil.getCurrentUserType();
        // Only type 1 gets the teacher icon; every other user type gets the school-admin icon.
        Drawable drawable = mContext.getResources().getDrawable(userType == 1 ? R.drawable.attendance_message_teacher_icon : R.drawable.attendance_message_schooladmin_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so without this call the icon
        // would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentView.setCompoundDrawables(drawable,null,null,null);

        contentView.setText(messageBaseBean.mMessageContent);
        timeView.setText(conversionMessageTime(messageBaseBean.mMessageTime));

        // The context is cast to Activity on click, so the adapter must be built with an Activity
        // context, or the tap throws ClassCastException.
        viewHolder.getView(R.id.llayout_item_message_attendance).setOnClickListener(v -> {
            AttendanceMessageContentActivity.jump2Me((Activity) mContext, messageBaseBean);
        });
    }

    /**
     * 显示消息时间特殊处理
     */
    private String conversionMessageTime(long messageTime) {
        // Labels use whole-hour buckets, not calendar days, because the gap is the difference of
        // hour indexes since the epoch. Example: a message 30 hours old gives 30, which falls in
        // (24, 48] and shows "昨天 HH:mm:ss" even if it was sent two calendar days earlier. A
        // message 20 hours old shows only its time.
        String timeInterval = null;
        String time = SwitchTimeDate.getTimeFormat("yyyy", messageTime);
        // Only messages from the reference year get relative labels. A message from the previous
        // year shows its full date even if it is minutes old.
        if (mCurrentYearString.equals(time)) {
            long havePastTime = (mCurrentTime - messageTime);//时间流逝
            if (havePastTime > 0) {
                havePastTime = (mCurrentTime / 3600) - (messageTime / 3600);//精确到时
                // A positive gap under one hour can still land in the same hour bucket. That gives
                // 0, which shows the time only.
                if (havePastTime >= 0 && havePastTime <= 24) {
                    time = SwitchTimeDate.getTimeFormat("HH:mm:ss", messageTime);
                    timeInterval = time;
                } else if (havePastTime > 24 && havePastTime <= 48) {
                    time = SwitchTimeDate.getTimeFormat("HH:mm:ss", messageTime);
                    timeInterval = "昨天 " + time;
                } else if (havePastTime > 48 && havePastTime <= 72) {
                    time = SwitchTimeDate.getTimeFormat("HH:mm:ss", messageTime);
                    timeInterval = "前天 " + time;
                } else {
                    // Older than 72 hour buckets, but still in this year, falls back to the dotted
                    // date.
                    timeInterval = SwitchTimeDate.getTimeFormat("yyyy.MM.dd", messageTime);
                }
            } else {
                // A gap of zero or less means the message time is not before the reference moment,
                // and it shows only the time of day.
                timeInterval = SwitchTimeDate.getTimeFormat("HH:mm:ss", messageTime);
            }
        } else {
            timeInterval = SwitchTimeDate.getTimeFormat("yyyy.MM.dd", messageTime);
        }
        return timeInterval;
    }
}
