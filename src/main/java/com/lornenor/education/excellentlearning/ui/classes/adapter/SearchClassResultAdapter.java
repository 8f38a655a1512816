/*
 * Binds class search results to rows. Each row shows a cover image, a class name built from grade
 * and class codes, the class id, the headmaster and a join button. GradeClassCode turns each code
 * into display text through getValueByKey, both for the row and for the data passed on when
 * joining. A class not yet joined gets an enabled button. Tapping it shows a toast when isAudit is
 * 0, and otherwise opens ValidateInfoActivity with the class id, name and grade code.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SearchClassResult;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.ValidateInfoActivity;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class SearchClassResultAdapter extends CommonAdapter<SearchClassResult> {
    private Context mContext;
    private GradeClassCode mGrideClassCode;

    public SearchClassResultAdapter(Context context, int viewLayout) {
        super(context, viewLayout);
        this.mContext = context;
        mGrideClassCode = new GradeClassCode();
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final SearchClassResult searchClassResultBean, int position) {
        TextView classText = holder.getTextView(R.id.item_search_class_result_name_tv);
        TextView classHeadMasterText = holder.getTextView(R.id.item_search_class_result_headmaster_tv);
        TextView classCodeTv = holder.getTextView(R.id.item_search_class_result_code_tv);
        SimpleDraweeView classFaceImageView = (SimpleDraweeView) holder.getView(R.id.item_search_class_result_face_img);
        final TextView addClassText = holder.getTextView(R.id.item_search_class_result_add_tv);
        if (TextUtils.isEmpty(searchClassResultBean.mClassFaceUrl)) {
            classFaceImageView.setImageURI("res://" + YouXue.context.getPackageName() + "/" + R.drawable.default_class_img);
        } else {
            classFaceImageView.setImageURI(Uri.parse(searchClassResultBean.mClassFaceUrl));
        }
        // The name and id lines are written only when both codes are present. The name is the
        // grade text followed by the class text, and the id line shows mClassId after a literal
        // label.
        if (!TextUtils.isEmpty(searchClassResultBean.mGradeCode) && !TextUtils.isEmpty(searchClassResultBean.mClassCode)) {
            String str = mGrideClassCode.getValueByKey(searchClassResultBean.mGradeCode) + mGrideClassCode.getValueByKey(searchClassResultBean.mClassCode);
            classText.setText(str);
            String code = "班级号：" + searchClassResultBean.mClassId;
            classCodeTv.setText(code);
        }
        if (!TextUtils.isEmpty(searchClassResultBean.mHeadmaster)) {
            // The headmaster name is appended directly after the string-resource label.
            String headmaster = String.format("%s%s", mContext.getString(R.string.common_headmaster_text), searchClassResultBean.mHeadmaster);
            classHeadMasterText.setText(headmaster);

        }
        if (searchClassResultBean.isAddClass()) {
            addClassText.setText(R.string.search_class_result_already_join);
            // A joined class gets a disabled button, which receives no clicks.
            addClassText.setEnabled(false);
        } else {
            addClassText.setText(R.string.search_class_result_add);
            addClassText.setEnabled(true);
            addClassText.setOnClickListener(view -> {
                // isAudit 0 stops with a toast; any other value continues to validation.
                if (searchClassResultBean.isAudit == 0) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.search_class_audit_title));
                } else {
                    Bundle bundle = new Bundle();
                    // The receiving activity must read these same keys. The name is rebuilt the
                    // same way as the row text.
                    bundle.putString("entery_activity_with_class_id", searchClassResultBean.mClassId);
                    bundle.putString("entery_activity_with_class_name", mGrideClassCode.getValueByKey(searchClassResultBean.mGradeCode) + mGrideClassCode.getValueByKey(searchClassResultBean.mClassCode));
                    bundle.putString("enter_validate_with_grade_code", searchClassResultBean.mGradeCode);
                    ViewUtil.jumpToOtherActivity(mContext, ValidateInfoActivity.class, bundle);
                }

            });
        }
    }
}
