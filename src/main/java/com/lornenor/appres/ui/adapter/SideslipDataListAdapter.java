/*
 * Binds AppResBean items to text rows and highlights the row whose app name matches the item given
 * to setSelectedDate. Data arrives through notifyDataSetChanged, which can cut the list to its
 * first six entries. Taps reach the ItemClick listener as row positions.
 */
package com.lornenor.appres.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.AppResBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧拉筛选适配器
 */
public class SideslipDataListAdapter extends CommonAdapter<AppResBean> {
    /**
     * Reused buffer that is cleared and refilled on each non-empty update, with the same instance
     * handed to resetDato every time.
     */
    private List<AppResBean> mFilterList = new ArrayList<>();
    private ItemClick mListener;
    /**
     * Compared to rows by mAppName only; while null, no row is highlighted.
     */
    private AppResBean mSelectedDate;

    public SideslipDataListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setSelectedDate(AppResBean appResBean) {
        mSelectedDate = appResBean;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final AppResBean bean, final int position) {
        TextView textView = holder.getItemView(R.id.res_aty_app_filter_tx);
        // Cleared first so that a row shows no highlight when either the bean or the selection is
        // null.
        textView.setSelected(false);
        //应用title
        if (bean != null) {
            textView.setText(bean.mAppName);

            if (mSelectedDate!=null) {
                if (mSelectedDate.mAppName.equals(bean.mAppName)) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            }
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the position captured when the row was bound, not the bean.
                if (mListener!=null)mListener.ItemClick(position);
            }
        });
    }

    public void notifyDataSetChanged(boolean isCompleteStatus, List<AppResBean> filterList) {
        // Null or empty input returns before clearing, so the list shown earlier stays unchanged.
        if (null == filterList || filterList.size() == 0) {
            return;
        }
        mFilterList.clear();
        if (isCompleteStatus) {//全部状态
            mFilterList.addAll(filterList);
        } else {
            // The collapsed state keeps only the first six items: a 10-item list shows indexes 0
            // to 5, while a 4-item list is shown in full.
            if (filterList.size() >= 6) {
                mFilterList.add(filterList.get(0));
                mFilterList.add(filterList.get(1));
                mFilterList.add(filterList.get(2));
                mFilterList.add(filterList.get(3));
                mFilterList.add(filterList.get(4));
                mFilterList.add(filterList.get(5));
            } else {
                mFilterList.addAll(filterList);
            }
        }
        resetDato(mFilterList);
    }

    public void setListener(ItemClick listener) {
        mListener = listener;
    }

    /**
     * Package-private, yet reachable from StudyAttrDataListAdapter because it sits in the same
     * package.
     */
    interface ItemClick{
        void ItemClick(int position);
    }
}
