/*
 * Binds one score string per row by writing it into subject_score_tv, the same view id that
 * StudentSubjectAdapter writes subject names into.
 */
package com.lornenor.education.excellentlearning.ui.achievement.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

/**
 * desc:考试分数列表适配器
 */

public class StudentScoreAdapter extends CommonAdapter<String>{
    public StudentScoreAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, String score, int position) {
        TextView scoreTv = (TextView) viewHolder.getItemView(R.id.subject_score_tv);
        // No null check is made here; the score string goes straight to setText.
        scoreTv.setText(score);
    }
}
