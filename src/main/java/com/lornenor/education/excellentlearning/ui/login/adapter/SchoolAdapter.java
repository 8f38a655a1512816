/*
 * Binds each school to a list row. The name cell shows the search-highlighted name when one is set
 * and the plain name otherwise. A tap on the row passes the school to the hosting screen's goBack.
 */
package com.lornenor.education.excellentlearning.ui.login.adapter;

import android.content.Context;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SchoolBean;
import com.lornenor.education.excellentlearning.ui.login.SelectSchoolActivity;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

/**
 * Schools of the chosen district; a name matched by the search shows its highlighted form, and a
 * tapped school is handed back to the hosting SelectSchoolActivity.
 */
public class SchoolAdapter extends CommonAdapter<SchoolBean> {
    /**
     * This must be the SelectSchoolActivity itself, because the click listener casts it to that
     * type. Any other context throws ClassCastException on a tap.
     */
    private final Context mContext;

    public SchoolAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final SchoolBean bean, int position) {
        // Both branches set the text, so a recycled row is given this school's name.
        if (bean.highLightName != null) {
            holder.getTextView(R.id.tv_name).setText(bean.highLightName);
        } else {
            holder.getTextView(R.id.tv_name).setText(bean.getName());
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectSchoolActivity) mContext).goBack(bean);
            }
        });
    }
}
