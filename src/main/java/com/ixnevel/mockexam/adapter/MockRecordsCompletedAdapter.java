/*
 * Binds finished mock-exam records into list rows and supplies the empty-state view shown when
 * there are none. convert picks one of two looks from scoreStatus. Status 0 shows a
 * grading-in-progress label with a minutes countdown badge and dimmed text. Status 1 or 2 shows
 * the score over a background image chosen by how the score compares with totalScore.
 * setEmptyDataView builds the placeholder, whose button forwards the click to the context when it
 * implements ExceptionViewCallBack.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.widget.adapterview.DubbingHistoryEmptyView;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * description ：模考历史 已完成
 */
public class MockRecordsCompletedAdapter extends BaseAdapter<MockExamRecordsEntity> {
    public MockRecordsCompletedAdapter(Context context, List<MockExamRecordsEntity> data) {
        super(context, R.layout.item_records_completed_new, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MockExamRecordsEntity entity) {
        TextView tvTitle = holder.getView(R.id.title);
        TextView tvTime = holder.getView(R.id.time);
        TextView tvScore = holder.getView(R.id.score);
        TextView tvNeedTime = holder.getView(R.id.txt_need_time);
        tvTitle.setText(entity.astring);
        tvTime.setText(String.valueOf("提交时间：" + entity.exaEnddate));
        // The countdown badge is visible only for status 0, but its tinted background is applied
        // on every bind.
        tvNeedTime.setVisibility(entity.scoreStatus == 0 ? View.VISIBLE : View.GONE);
        Context baseContext = holder.itemView.getContext();
        Drawable drawable = ContextCompat.getDrawable(baseContext, R.drawable.ic_score_needtime);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(baseContext, R.color.colorPrimary));
        ViewCompat.setBackground(tvNeedTime, drawable);
        if (entity.scoreStatus == 0) {
            // 评分中：显示剩余分钟数
            tvScore.setTextSize(12);
            // On ParseException the label and badge text are not updated, but the colors below are
            // still applied.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s", Locale.CHINA);
            try {
                Date date = sdf.parse(entity.exaEnddate);
                // Minutes left of a ten-minute window since submission, using integer division:
                // submitted 3 min 50 s ago gives 230 s, which is 3 whole minutes, so 10 - 3 = 7.
                int time = 10 - (int) (((System.currentTimeMillis() - date.getTime()) / 1000) / 60);
                // Past the window the count is clamped at 0 instead of going negative; submitted
                // 14 minutes ago gives -4, which is shown as 0.
                if (time < 0) {
                    time = 0;
                }
                tvScore.setText("评分中");
                tvNeedTime.setText(time + "");
                tvNeedTime.setTextSize(11);
                LogUtils.error("评分类型：" + entity.scoreStatus + "exaEnddate" + date.toString() + "剩余时间：" + time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvTitle.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_000000_20));
            tvTime.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_000000_20));
            // Clears any score background the reused row view may still carry from the scored
            // branch.
            tvScore.setBackgroundDrawable(null);
            tvScore.setTextColor(ContextCompat.getColor(mBaseContext, R.color.colorPrimary));
        } else if (entity.scoreStatus == 1 || entity.scoreStatus == 2) {
            tvScore.setText(entity.score);
            LogUtils.error("评分类型：" + entity.scoreStatus + "得分：" + entity.score);
            // Longer score strings get smaller text: "92.5" (4 chars) uses 14, "100.5" (5 chars)
            // uses 12, and anything longer uses 11.
            if (!TextUtils.isEmpty(entity.score)) {
                if (entity.score.length() <= 4) {
                    tvScore.setTextSize(14);
                } else if (entity.score.length() <= 5) {
                    tvScore.setTextSize(12);
                } else {
                    tvScore.setTextSize(11);
                }
            }
            // A "-.-" or empty score skips parsing and gets the fighting background; any other
            // text must parse as a double, or parseDouble throws.
            if ("-.-".equals(entity.score) || TextUtils.isEmpty(entity.score)) {
                tvScore.setBackgroundResource(R.drawable.ic_score_fighting);
            } else {
                double score = Double.parseDouble(entity.score);  //分数
                if (score == 0) {
                    tvScore.setBackgroundResource(R.drawable.ic_score_fighting);
                } else if (score >= entity.totalScore * 0.85) {
                    tvScore.setBackgroundResource(R.drawable.ic_score_pefect);
                } else if (score >= entity.totalScore * 0.6) {
                    tvScore.setBackgroundResource(R.drawable.ic_score_great);
                } else {
                    tvScore.setBackgroundResource(R.drawable.ic_score_fighting);
                }
            }
            // Scored rows use darker title text and white score text drawn over the background
            // image.
            tvTitle.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_000000_70));
            tvTime.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_000000_40));
            tvScore.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_ffffff));
        }
    }

    @Override
    public void setEmptyDataView() {
        DubbingHistoryEmptyView emptyView = new DubbingHistoryEmptyView(mBaseContext, getEmptyView());
        emptyView.mIconResId = R.drawable.ic_base_empty;
        emptyView.mTitle = mBaseContext.getString(R.string.string_empty_test_paper);
        emptyView.mEmptyButton = mBaseContext.getString(R.string.string_empty_btn_go_test_paper);
        // The button reports back only when the hosting context implements ExceptionViewCallBack,
        // passing the clicked view and the code 2; otherwise the click does nothing.
        emptyView.mEmptyButtonClickListener = v -> {
            if (mBaseContext instanceof ExceptionViewCallBack) {
                ((ExceptionViewCallBack) mBaseContext).exceptionViewCallBack(v, 2);
            }
        };
        setEmptyView(emptyView);
    }
}
