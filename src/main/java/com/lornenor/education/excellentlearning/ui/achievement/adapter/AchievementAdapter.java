/*
 * Binds achievement entries to a grid cell, putting a line break before the summary phrase and
 * choosing the cell background from the entry type. CommonAdapter calls convert once per visible
 * position, passing the recycled holder and that position's bean.
 */
package com.lornenor.education.excellentlearning.ui.achievement.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AchievementBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class AchievementAdapter extends CommonAdapter<AchievementBean>{

    public AchievementAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CustomCommonViewHolder holder, AchievementBean dataModels, int position) {
        // Looked up before the null check, so a null bean leaves the cell showing what was last
        // bound to it.
        TextView tvAchievement = (TextView) holder.getItemView(R.id.cis_achievement_gridview_tv);
        if(null != dataModels){
            // When the bean is non-null, mContent must not be null. contains and replace are
            // called on it directly.
            if (dataModels.mContent.contains("成绩汇总")) {
                // replace changes every occurrence. For example, "Math成绩汇总" becomes "Math" and
                // "成绩汇总" on two lines.
                tvAchievement.setText(dataModels.mContent.replace("成绩汇总","\n成绩汇总"));
            } else {
                tvAchievement.setText(dataModels.mContent);
            }
            // Only types 7 and 1 set a background. Any other type leaves the current one
            // untouched.
            if(7 == dataModels.mType){
                tvAchievement.setBackgroundResource(R.mipmap.yx_cis_news_achievementlist_student);
            }else if(1 == dataModels.mType){
                tvAchievement.setBackgroundResource(R.mipmap.yx_cis_news_achievementlist_teacher);
            }
        }
    }
}
