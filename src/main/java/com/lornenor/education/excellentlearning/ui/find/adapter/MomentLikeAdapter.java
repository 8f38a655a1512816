package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.ixnevel.h5.R;

/**
 * Lists users who liked a moment; tapping a row opens that user's space page.
 */
public class MomentLikeAdapter extends CommonAdapter<ContactBean> implements CustomCommonViewHolder.AttributeListener {
    private Context mContext;

    public MomentLikeAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final ContactBean contactBean,
                        int position) {
        ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.iv_izan_photo), contactBean.mFaceThumbPath);
        holder.getTextView(R.id.tv_name).setText(contactBean.mName);
        holder.getTextView(R.id.tv_izan_content).setVisibility(TextUtils.isEmpty(contactBean.mRemark) ? View.GONE : View.VISIBLE);
        holder.getTextView(R.id.tv_izan_content).setText(contactBean.mRemark);
        ((RippleView) holder.getView(R.id.ripple_izan)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", contactBean.mUserID);
                // The cast needs the adapter to be built with an Activity context, or the tap
                // throws ClassCastException.
                ViewUtil.jumpToOtherActivity((Activity) mContext, UserSpaceActivity.class, bundle);
            }
        });
    }

    /**
     * Called by the view holder for each item view; it re-enables the ripple so taps reach
     * onComplete.
     */
    @Override
    public void setAttributeForViewItem(View v) {
        ((RippleView) v.findViewById(R.id.ripple_izan)).setForbidden(false);
    }

    @Override
    public CustomCommonViewHolder.AttributeListener getAttributeListener() {
        return this;
    }
}
