/*
 * Fills each cell of the class selection grid by writing the bean's mClassCode into class_tv.
 */
package com.lornenor.education.excellentlearning.ui.achievement.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SelectClassBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

/**
 * desc:选班级适配器
 */

public class SelectClassAdapter extends CommonAdapter<SelectClassBean> {
    public SelectClassAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, SelectClassBean bean, int position) {
        TextView classTv = (TextView) viewHolder.getItemView(R.id.class_tv);
        // A null bean skips the text, so class_tv keeps whatever it already held.
        if (bean != null){
            classTv.setText(bean.mClassCode);
        }
    }
}
