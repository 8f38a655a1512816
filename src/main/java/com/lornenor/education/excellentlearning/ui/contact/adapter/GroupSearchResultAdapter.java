/*
 * Binds group search results, showing the logo, name, owner and group number. A tap locks the row
 * through the click controller, and the completed ripple then opens GroupInfoActivity with the
 * group id. setClickControl must be called before any row is tapped.
 */
package com.lornenor.education.excellentlearning.ui.contact.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.GroupInfoBean;
import com.lornenor.education.excellentlearning.ui.contact.GroupInfoActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

public class GroupSearchResultAdapter extends CommonAdapter<GroupInfoBean> {

    private Context mContext;
    public GroupSearchResultAdapter(Context context,int layoutId) {
        super(context, layoutId);
        this.mContext = context;

    }

    public void convert(CustomCommonViewHolder holder, GroupInfoBean data,final int position) {
        ((SimpleDraweeView) holder.getView(R.id.search_group_result_logo)).setImageURI(Uri.parse(data.getGlogo()));
        holder.getTextView(R.id.search_group_result_name).setText("群名称："+data.getGname());
        holder.getTextView(R.id.search_group_result_teacher).setText("群主："+data.getGpname());
        holder.getTextView(R.id.search_group_result_edu_id).setText("群号："+data.getGid());

        holder.getView(R.id.search_group_result_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks this position so only its ripple completion acts.
                clickControlUtil.checkRippleLock(position);
            }
        });

        ((RippleView)holder.getView(R.id.search_group_result_all)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                // Ignores completions for positions that were not locked by the click above.
                if(clickControlUtil.isCompleteEventActive(position)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("groupid", data.getGid());
                    // The context must be a ColorStatusBarActivity for this cast.
                    ViewUtil.jumpToOtherActivity((ColorStatusBarActivity)mContext, GroupInfoActivity.class,bundle);
                }
            }
        });
    }

    /**
     * Shared click controller that pairs each tap with its ripple completion.
     */
    private ClickControlUtil clickControlUtil;

    public void setClickControl(ClickControlUtil clickControlUtil) {
        this.clickControlUtil = clickControlUtil;
    }
}
