/*
 * Binds friend search results, showing the name with the remark in parentheses, a teacher or
 * student label and the head photo. A tap locks the row through the click controller, and the
 * completed ripple then opens the user's space page. serClickControl must be called before any row
 * is tapped.
 */
package com.lornenor.education.excellentlearning.ui.contact.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

public class SearchFriendResultAdapter extends CommonAdapter<ContactBean> {

    private Context mContext;
    public SearchFriendResultAdapter(Context context,int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    public void convert(CustomCommonViewHolder holder, ContactBean contactBean,final int position) {
        // Shows the name followed by the remark in parentheses, as in Name(Remark).
        holder.getTextView(R.id.contact_listitem_tv_title6).setText(contactBean.mName+"("+contactBean.mRemark+")");
        // Type 7 shows the teacher label; any other type shows the student label.
        if (contactBean.mType == 7) {
            holder.getTextView(R.id.contact_listitem_tv_title7).setText(mContext.getResources().getString(R.string.my_teacher));
        } else {
            holder.getTextView(R.id.contact_listitem_tv_title7).setText(mContext.getResources().getString(R.string.my_student));
        }
        ImageLoader.getInstance().displayImage(holder.getView(R.id.scsi_original_head_photo), contactBean.mFaceThumbPath);
        holder.getView(R.id.contact_listitem_cl6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks this position so only its ripple completion opens the page.
                clickControlUtil.checkRippleLock(position);
            }
        });

        ((RippleView)holder.getView(R.id.contact_listitem_cl6)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                // Ignores completions for positions that were not locked by the click above.
                if(clickControlUtil.isCompleteEventActive(position)) {
                    String uid = contactBean.mUserID;
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", uid);
                    // Passes the user id under "user_id"; the context must be a
                    // ColorStatusBarActivity.
                    ViewUtil.jumpToOtherActivity((ColorStatusBarActivity)mContext, UserSpaceActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Shared click controller used by both listeners in convert.
     */
    private ClickControlUtil clickControlUtil;
    public void serClickControl(ClickControlUtil clickControlUtil) {
        this.clickControlUtil = clickControlUtil;
    }

}
