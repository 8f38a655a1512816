/*
 * Binds AppInterestBean items, supplied at construction, to text rows that show mName. A row is
 * marked selected when its mID equals that of the item given to setSelectedDate. Unlike the two
 * list adapters, it attaches no click handling.
 */
package com.lornenor.appres.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.AppInterestBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.util.List;

public class StudyAttrPopupAdapter extends CommonAdapter<AppInterestBean> {
    /**
     * Matched by mID rather than by name; while null, no row is highlighted.
     */
    private AppInterestBean mSelectedDate;

    public StudyAttrPopupAdapter(Context context, List<AppInterestBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    public void setSelectedDate(AppInterestBean appResBean) {
        mSelectedDate = appResBean;
    }


    @Override
    public void convert(CustomCommonViewHolder holder, AppInterestBean bean, int position) {
        TextView textView = holder.getItemView(R.id.res_aty_app_filter_tx);
        // Reset first so that a row is unselected whenever the bean or the selection is null.
        textView.setSelected(false);
        if (bean != null) {
            textView.setText(bean.mName);
            if (mSelectedDate!=null) {
                if (mSelectedDate.mID.equals(bean.mID)) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            }
        }
    }

}
