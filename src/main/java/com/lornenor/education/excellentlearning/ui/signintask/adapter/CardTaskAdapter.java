/*
 * Binds each CardTaskBean to a list row. Tasks whose mCardtaskState is "0" show a status badge.
 * The badge text depends on the user type, whether the begin time has been reached and whether
 * today is in the repetition rate. Other tasks hide the badge and show their end date through
 * formatDate. Clicking the badge can mark the message in HomeWorkMessageDao and open
 * TaskDetailActivity.
 */
package com.lornenor.education.excellentlearning.ui.signintask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkMessageDao;
import com.lornenor.education.excellentlearning.entity.CardTaskBean;
import com.lornenor.education.excellentlearning.ui.signintask.CardTaskListActivity;
import com.lornenor.education.excellentlearning.ui.signintask.TaskDetailActivity;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CardTaskAdapter extends CommonAdapter<CardTaskBean> {

    private Context mContext;

    public CardTaskAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder customCommonViewHolder, final CardTaskBean cardTaskBean, int i) {
        // Calendar numbers days from 1 for Sunday to 7 for Saturday; getChecked converts this
        // before it is matched against the rate string.
        final int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        long currentTime = SwitchTimeDate.getOnTheDay();
        final TextView mTitle = (TextView) customCommonViewHolder.getItemView(R.id.title);
        final TextView mTime = (TextView) customCommonViewHolder.getItemView(R.id.time);
        TextView mContent = (TextView) customCommonViewHolder.getItemView(R.id.card_list_items_content_txt);
        TextView mState = (TextView) customCommonViewHolder.getItemView(R.id.state);
        TextView mPublisher = (TextView) customCommonViewHolder.getItemView(R.id.publisher);
        View mLine = customCommonViewHolder.getItemView(R.id.v_line);

        mState.setOnClickListener(v -> {
            // Reacts only when today is a task day and the user type is 7, and then only when the
            // begin time has been reached.
            if (cardTaskBean.mCardtaskRepetitionrate.contains(getChecked(weekDay)) && (7 == UserStateUtil.getCurrentUserType())) {
                if (cardTaskBean.mBeginTime <= System.currentTimeMillis() / 1000) {
                    // The stored message state is set to 2 before navigating, whichever detail
                    // mode then opens.
                    HomeWorkMessageDao dao = new HomeWorkMessageDao();
                    dao.updateMessageStateById(cardTaskBean.mId, 2);
                    long currentTimeStamp = System.currentTimeMillis() / 1000;
                    // Times are in seconds: after mEndTime the detail opens with mode 2, otherwise
                    // with mode 1.
                    if (currentTimeStamp > cardTaskBean.mEndTime) {
                        // The adapter's context must be a CardTaskListActivity, because it is cast
                        // here for the jump.
                        TaskDetailActivity.jump2Me((CardTaskListActivity) mContext, cardTaskBean.mId, 2);
                    } else {
                        TaskDetailActivity.jump2Me((CardTaskListActivity) mContext, cardTaskBean.mId, 1);
                    }
                }
            }
        });

        if (cardTaskBean != null) {
            ViewTools.setTypeColor(mState, 2131100253, R.color.red, mContext);
            if (cardTaskBean.mCardtaskState.equals("0")) {
                mTime.setVisibility(View.GONE);
                mState.setVisibility(View.VISIBLE);
                mTitle.setText(cardTaskBean.mTitle);
                mContent.setText(cardTaskBean.mContent);
                mPublisher.setText(cardTaskBean.mPublisher);
                // User type 1 sees a completion count such as "3/20" for 3 of 20 students; other
                // users see whether the task runs today.
                if (1 == UserStateUtil.getCurrentUserType()) {
                    // mBeginTime is in seconds, so it is scaled to milliseconds before it is
                    // compared with currentTime.
                    if (SwitchTimeDate.isDate2Bigger(currentTime, cardTaskBean.mBeginTime * 1000L)) {
                        mState.setText("暂未\n开始");
                    } else {
                        mState.setText(cardTaskBean.mStudentCompletionCount + "/" + cardTaskBean.mStudentCount);
                    }
                } else {
                    if (SwitchTimeDate.isDate2Bigger(currentTime, cardTaskBean.mBeginTime * 1000L)) {
                        mState.setText("暂未\n开始");
                    } else {
                        // The rate is matched with contains, so on a Monday a rate such as "1,3,5"
                        // matches through the digit "1".
                        if (cardTaskBean.mCardtaskRepetitionrate.contains(getChecked(weekDay))) {
                            mState.setText("正在\n进行");
                        } else {
                            mState.setText("今日\n休息");
                        }
                    }
                }
                mLine.setVisibility(View.GONE);
            } else {
                mLine.setVisibility(View.GONE);
                mState.setVisibility(View.GONE);
                mTime.setVisibility(View.VISIBLE);
                formatDate(cardTaskBean, mTime);
                mTitle.setText(cardTaskBean.mTitle);
                mContent.setText(cardTaskBean.mContent);
                mPublisher.setText(cardTaskBean.mPublisher);
            }
        }
    }

    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    private void formatDate(final CardTaskBean cardTaskBean, final TextView textView) {
        // The end time is formatted and parsed back only to read its year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date taskDate;
        try {
            String str = SwitchTimeDate.dateTimeToString(cardTaskBean.mEndTime * 1000L, "yyyy-MM-dd");
            taskDate = simpleDateFormat.parse(str);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(taskDate);
            int year = mCalendar.get(Calendar.YEAR);
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(new Date());
            // End dates in the current year drop the year; all others show the full date.
            if (year == mCal.get(Calendar.YEAR)) {
                textView.setText("结束日期：" + SwitchTimeDate.dateTimeToString(cardTaskBean.mEndTime * 1000L, "MM-dd"));
            } else {
                textView.setText("结束日期：" + SwitchTimeDate.dateTimeToString(cardTaskBean.mEndTime * 1000L, "yyyy-MM-dd"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps Calendar's Sunday-first numbering to the Monday-first rate digits: 2 (Monday) gives
     * "1", and 1 (Sunday) gives "7". Any input outside 1 to 7 returns null.
     */
    private String getChecked(int data) {
        String str = null;
        if (data == 1) {
            str = "7";
        } else if (data == 2) {
            str = "1";
        } else if (data == 3) {
            str = "2";
        } else if (data == 4) {
            str = "3";
        } else if (data == 5) {
            str = "4";
        } else if (data == 6) {
            str = "5";
        } else if (data == 7) {
            str = "6";
        }
        return str;
    }
}
