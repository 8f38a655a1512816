/*
 * Binds each school-year row to its string and chooses the row background from the current user
 * type.
 */
package com.lornenor.education.excellentlearning.ui.achievement.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

/**
 * desc:成绩学年列表适配器
 */

public class SchoolYearAdapter extends CommonAdapter<String> {
    public SchoolYearAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, String schoolYear, int position) {
        TextView schoolYearTv = (TextView) viewHolder.getItemView(R.id.school_year_tv);
        LinearLayout mLinearLayout = (LinearLayout) viewHolder.getItemView(R.id.school_year_bg);
        schoolYearTv.setText(schoolYear);
        // Only user type 7 gets school_year_bg; every other type, including unknown ones, gets
        // school_year_teacher_bg. The type is read on each bind, so rows drawn after the user
        // changes pick up the new background.
        if (7 == UserStateUtil.getCurrentUserType()){
            mLinearLayout.setBackgroundResource(R.drawable.school_year_bg);
        }else {
            mLinearLayout.setBackgroundResource(R.drawable.school_year_teacher_bg);
        }
    }
}
