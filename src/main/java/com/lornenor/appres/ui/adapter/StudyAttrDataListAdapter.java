/*
 * Binds AppResBean items to text rows for study-attribute filtering, marking as selected any row
 * whose mAppName equals that of the item passed to setSelectedDate. Its logic matches
 * SideslipDataListAdapter, and it reuses that class's ItemClick type for tap callbacks.
 * notifyDataSetChanged either passes the whole list or only its first six items to resetDato.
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
public class StudyAttrDataListAdapter extends CommonAdapter<AppResBean> {
    /**
     * Cleared and rebuilt on each non-empty update; this one instance is what resetDato receives.
     */
    private List<AppResBean> mFilterList = new ArrayList<>();
    private SideslipDataListAdapter.ItemClick mListener;
    /**
     * Null leaves every row unselected; matching uses the app name, so rows sharing a name are
     * highlighted together.
     */
    private AppResBean mSelectedDate;

    public StudyAttrDataListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setSelectedDate(AppResBean appResBean) {
        mSelectedDate = appResBean;
    }


    /**
     *学习属性筛选
     *
     */
    @Override
    public void convert(CustomCommonViewHolder holder, final AppResBean bean, final int position) {
        TextView textView = holder.getItemView(R.id.res_aty_app_filter_tx);
        ///选择状态
        textView.setSelected(false);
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

        // Clicks report the bound position; with no listener set, taps do nothing.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener!=null) {
                    mListener.ItemClick(position);
                }
            }
        });
    }

    public void notifyDataSetChanged(boolean isCompleteStatus, List<AppResBean> filterList) {
        // Empty or null input is ignored, so the previously set list keeps showing.
        if (null == filterList || filterList.size() == 0) {

            return;
        }
        mFilterList.clear();
        if (isCompleteStatus) {//全部状态
            mFilterList.addAll(filterList);
        } else {
            // Without the complete status, a list of six or more is cut to indexes 0 to 5: for
            // example, 8 items yield 6, and 3 items yield all 3.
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

    public void setListener(SideslipDataListAdapter.ItemClick listener) {
        mListener = listener;
    }
}
