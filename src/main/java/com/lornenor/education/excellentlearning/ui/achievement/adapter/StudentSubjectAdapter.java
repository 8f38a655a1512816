/*
 * Binds one subject name per row into subject_score_tv, the view id StudentScoreAdapter also uses,
 * so either adapter can bind an item layout containing that id.
 */
package com.lornenor.education.excellentlearning.ui.achievement.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

/**
 * desc:考试科目列表适配器
 */

public class StudentSubjectAdapter extends CommonAdapter<String>{
    public StudentSubjectAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, String subject, int position) {
        TextView subjectTv = (TextView) viewHolder.getItemView(R.id.subject_score_tv);
        // The position argument is not used; the row shows only the subject string it is given.
        subjectTv.setText(subject);
    }
}
