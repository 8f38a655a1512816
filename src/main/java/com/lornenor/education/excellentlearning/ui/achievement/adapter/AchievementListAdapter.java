/*
 * Binds each exam title row by setting the title text and picking the arrow image level from the
 * current user type.
 */
package com.lornenor.education.excellentlearning.ui.achievement.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AchievementBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

/**
 * desc:考试title列表适配器
 */

public class AchievementListAdapter extends CommonAdapter<AchievementBean> {
    public AchievementListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, AchievementBean bean, int position) {
        TextView textView = (TextView) viewHolder.getItemView(R.id.title_tv);
        ImageView arrowIv = viewHolder.getImageView(R.id.arrow_iv);

        if (bean != null){
            textView.setText(bean.mTitle);
            // User type 1 gets image level 0 and any other type gets level 1, so the arrow
            // drawable must define both levels; a null bean leaves the row's views unchanged.
            if (1 == UserStateUtil.getCurrentUserType()){
                arrowIv.setImageLevel(0);
            }else {
                arrowIv.setImageLevel(1);
            }
        }
    }
}
