/*
 * Binds each ContactBean into a list row with the contact's name and face thumbnail. The row's
 * right arrow is shown or hidden the same way for every row, by a flag fixed at construction;
 * CommonAdapter supplies the row layout and calls convert for each position.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class HmFinishAdapter extends CommonAdapter<ContactBean> {
    /**
     * Set only in the constructor, so every row shows the arrow when true and removes it (GONE)
     * when false.
     */
    private boolean isShowArrow;

    public HmFinishAdapter(Context context, boolean isShowArrow) {
        super(context, R.layout.cis_persion_icon_item_layout);

        this.isShowArrow = isShowArrow;
    }

    @Override
    public void convert(CustomCommonViewHolder helper, ContactBean item, int position) {
        SimpleDraweeView iconSp = (SimpleDraweeView) helper.getView(R.id.cis_person_item_icon_sp);
        helper.getTextView(R.id.cis_person_item_name_tv).setText(item.mName);
        // A null or empty thumbnail path falls back to a fixed bundled resource URI, so the icon
        // still gets an image source.
        ImageLoader.getInstance().displayImage(iconSp, TextUtils.isEmpty(item.mFaceThumbPath)
                ? "res://com.lornenor.education.excellentlearning/2131559094" : item.mFaceThumbPath);
        helper.getImageView(R.id.cis_person_item_right_arrow_img).setVisibility(isShowArrow ? View.VISIBLE : View.GONE);
    }
}
