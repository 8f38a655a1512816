/*
 * Binds subject choices to rows whose ripple completion reports the chosen subject to
 * SubjectSelectActivity. The row shows the subject name, or a fallback string when the name is
 * empty, and only named subjects can be chosen.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.SubjectSelectActivity;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

public class SubjectAdapter extends CommonAdapter<InterestBean> {
    private Context mContext;
    
    public SubjectAdapter (Context context , int viewLayout) {
        super(context, viewLayout);
        mContext = context;
    }
    
    @Override
    public void convert (CustomCommonViewHolder helper, final InterestBean interestbean , final int position) {
        final TextView subjectTextTv = helper.getTextView(R.id.item_subject_select_text_tv);
         RippleView rippleView = (RippleView) helper.getView(R.id.item_subject_select_text_rv);
        rippleView.setForbidden(false);
        // The listener runs after the ripple completes, and mContext must be a
        // SubjectSelectActivity. The text sent equals mName here, because a non-empty name is
        // exactly what the view shows, and it is paired with mID.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if(!TextUtils.isEmpty(interestbean.mName)){
                    String[] subjectstrings = {subjectTextTv.getText().toString(), interestbean.mID};
                    ((SubjectSelectActivity)mContext).choiseComplite(subjectstrings);
                }else{
                    // An unnamed subject shows the fallback text, and tapping it only shows a
                    // toast.
                    OtherUtilities.showToastText(YouXue.context, YouXue.context.getString(R.string.common_subject_null_toast));
                }
          
                
            }
        });
        String subjectString = interestbean.mName;
        if (!TextUtils.isEmpty(subjectString)) {
            subjectTextTv.setText(subjectString);
        } else {
            subjectTextTv.setText(YouXue.context.getString(R.string.common_subject_null));
        }
        
    }
}
