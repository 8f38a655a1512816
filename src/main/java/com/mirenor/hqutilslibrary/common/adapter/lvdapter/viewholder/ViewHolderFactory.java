/*
 * Returns the holder for a ListView row: a new one when there is no recycled view or its tag is
 * not a holder, otherwise the tagged holder with its position refreshed.
 */
package com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 取得列表项的 CustomCommonViewHolder：有可复用的视图时使用其缓存，否则新建
 */
public final class ViewHolderFactory {

    private ViewHolderFactory() {
    }

    public static CustomCommonViewHolder getViewHolder(Context context, int position, View convertView,
                                                       ViewGroup parent, int layoutId) {
        if (convertView == null || !(convertView.getTag() instanceof CustomCommonViewHolder)) {
            return new CustomCommonViewHolder(context, parent, layoutId, position);
        }
        CustomCommonViewHolder holder = (CustomCommonViewHolder) convertView.getTag();
        // A recycled row last showed another position, so its stored position is updated before
        // binding.
        holder.setPosition(position);
        return holder;
    }
}
