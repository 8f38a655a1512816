/*
 * Shows a list of rank titles by writing each RankTitleBean's name into the row's name TextView;
 * resetting data only delegates to CommonAdapter.
 */
package com.lornenor.education.excellentlearning.ui.mine.adapter;

import android.content.Context;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.RankTitleBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.util.List;

public class RankChoiceAdapter extends CommonAdapter<RankTitleBean> {

    public RankChoiceAdapter(Context context, int layoutById) {
        super(context, layoutById);
    }

    /**
     * Adds nothing to the base class; the list is passed straight to CommonAdapter.
     */
    @Override
    public void resetDato(List<RankTitleBean> sourceList) {
        super.resetDato(sourceList);
    }

    @Override
    public void convert(CustomCommonViewHolder holder, RankTitleBean bean, int position) {
        holder.getTextView(R.id.tv_name).setText(bean.getmName());
    }

}
