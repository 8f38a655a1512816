/*
 * Shows each contact as a list row with their name and head photo, using the layout id passed to
 * the constructor, and locks the row's swipe layout so rows cannot be swiped open.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.BGASwipeItemLayout;

public class HomeworkFinishAdapter extends CommonAdapter<ContactBean> {
    public HomeworkFinishAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    /**
     * Swipe is turned off on every bind, because list rows are reused and a recycled row must not
     * keep a swipe state.
     */
    @Override
    public void convert(CustomCommonViewHolder holder, ContactBean contactBean, int position) {
        ((BGASwipeItemLayout) holder.getView(R.id.youxue_friend_item_bgaswipe)).setSwipeAble(false);
        holder.getTextView(R.id.yx_aty_user_name_tv).setText(contactBean.mName);
        ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.yx_aty_friend_list_item_headimage_sdv), contactBean.mFaceThumbPath);
    }
}
