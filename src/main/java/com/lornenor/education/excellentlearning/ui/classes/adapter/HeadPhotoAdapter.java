package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class HeadPhotoAdapter extends CommonAdapter<ContactBean> {
    public HeadPhotoAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, ContactBean bean, int position) {
        if (bean == null) {
            viewHolder.getTextView(R.id.selet_name).setVisibility(View.GONE);
            ((SimpleDraweeView)viewHolder.getView(R.id.select_head_photo)).setImageURI(Uri.parse("res://com.lornenor.education.excellentlearning/" + 2131559048));
            viewHolder.getImageView(R.id.iv_default_header).setVisibility(View.GONE);
            viewHolder.getImageView(R.id.iv_default_header).setImageResource(2131559048);
        } else {
            // In a real entry, the default header is hidden and the photo and name are shown
            // again. This undoes whatever a recycled placeholder row left behind.
            viewHolder.getImageView(R.id.iv_default_header).setVisibility(View.GONE);
            viewHolder.getView(R.id.select_head_photo).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.selet_name).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.selet_name).setText(bean.mName);
            ImageLoader.getInstance().displayHeadPhoto(viewHolder.getView(R.id.select_head_photo), bean.mFaceThumbPath);
        }
    }
}
