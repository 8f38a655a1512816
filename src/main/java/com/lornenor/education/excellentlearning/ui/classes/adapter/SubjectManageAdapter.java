/*
 * Binds subjects in a management list, each row with a name, an edit control and a default
 * checkbox. Both controls call back into SubjectManageActivity with the subject's mID, so mContext
 * must be that activity.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.SubjectManageActivity;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class SubjectManageAdapter extends CommonAdapter<InterestBean> {
    private Context mContext;

    public SubjectManageAdapter(Context context, int viewLayout) {
        super(context, viewLayout);
        this.mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder helper, final InterestBean interestBean, final int position) {
        TextView subjectName = helper.getTextView(R.id.item_setting_subject_name_tv);
        TextView subjectTextView = helper.getTextView(R.id.item_setting_subject_compile);
        LinearLayout defalutLayout = (LinearLayout) helper.getView(R.id.item_setting_subject_defalut_layout);
        final ImageView defaultPictureImageView = helper.getImageView(R.id.item_setting_subject_defalut_picture_iv);
        String subjectString = interestBean.mName;
        if (!TextUtils.isEmpty(subjectString)) {
            subjectName.setText(subjectString);
        } else {
            // An empty name shows a fallback string instead of a blank.
            subjectName.setText(YouXue.context.getString(R.string.common_subject_null));
        }
        // Edit taps delegate to createPhotoDialog with the subject id.
        subjectTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SubjectManageActivity)mContext).createPhotoDialog(interestBean.mID);
                
            }
        });

        // Only mIsDefault 1 shows the checked image; any other value shows the unchecked one.
        if (interestBean.mIsDefault == 1) {
            defaultPictureImageView.setImageResource(R.drawable.checkbox_select);
        } else {
            defaultPictureImageView.setImageResource(R.drawable.checkbox_default);
        }

        defalutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request asks for the opposite state: 1 sends 0, and anything else sends 1.
                // Neither mIsDefault nor the image changes here, so the checkbox is redrawn only
                // when convert runs again.
                if (interestBean.mIsDefault == 1) {
                    ((SubjectManageActivity) mContext).setSubjectDefault(interestBean.mID, 0);
                } else {
                    ((SubjectManageActivity) mContext).setSubjectDefault(interestBean.mID, 1);
                    
                }

            }
        });
    }
}
