/*
 * Binds group sessions to list rows, showing the highlighted or plain session name and the group's
 * head photo. A completed ripple on a row passes its position to GroupListActivity.itemClick, so
 * the context must be that activity.
 */
package com.lornenor.education.excellentlearning.ui.contact.adapter;

import android.content.Context;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.ui.contact.GroupListActivity;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

public class GroupAdapter extends CommonAdapter<SessionBean> {

    private Context mContext;
    public GroupAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, SessionBean data,final int position) {
        // A search highlight, when present, replaces the plain session name.
        holder.getTextView(R.id.grouplist_adapter_group_name).setText(data.highLightName!= null? data.highLightName : data.mSessionName);
        ((RippleView)holder.getView(R.id.grouplist_adapter_group_ll)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                ((GroupListActivity)mContext).itemClick(position);
            }
        });
        ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.grouplist_adapter_group_sdv), data != null ? data.mGroupFaceUrl : "res://com.lornenor.education.excellentlearning/"
                + R.drawable.friendlist_default_icon);
    }
}
