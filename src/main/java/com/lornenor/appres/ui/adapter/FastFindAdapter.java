/*
 * Binds option names into a list and highlights in blue the item whose name equals the selected
 * bean's name, showing the others in the 333333 color.
 */
package com.lornenor.appres.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.AppResBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class FastFindAdapter extends CommonAdapter<AppResBean> {
    private Context mContext;
    /**
     * Compared by mAppName, so every item sharing its name is highlighted.
     */
    private AppResBean mSelectedDate;

    public FastFindAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    public void setSelectedDate(AppResBean appResBean) {
        this.mSelectedDate = appResBean;
    }

    @Override
    public void convert(CustomCommonViewHolder customCommonViewHolder, AppResBean b, int position) {
        TextView tv1 = customCommonViewHolder.getItemView(R.id.tv1);
        if (b != null) {
            tv1.setText(b.mAppName);
            // When no selection is set, the text color is left untouched.
            if (mSelectedDate != null) {
                if (mSelectedDate.mAppName.equals(b.mAppName)) {
                    tv1.setTextColor(mContext.getResources().getColor(R.color.res_main_color_blue));
                } else {
                    tv1.setTextColor(mContext.getResources().getColor(R.color.res_main_color_333333));
                }
            }
        }
    }
}
