/*
 * List adapter for search suggestions: CommonAdapter builds each row from the layout id passed in,
 * then calls convert, which writes the row's string into its single text view.
 */
package com.lornenor.education.mall.ui.search.adapter;

import android.content.Context;

import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class SearchGoodsAdapter extends CommonAdapter<String>{

    public SearchGoodsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CustomCommonViewHolder holder, String item, int position) {
        holder.getTextView(R.id.item_sgs_info_tv).setText(item);
    }
}
