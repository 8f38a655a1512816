/*
 * Lists the values of one filter condition in a ListView inside a ChapterPopup, coloring the row
 * whose app id equals the selected bean's. The popup keeps its own copy of the values: the
 * constructor fills it, and showPricePopup replaces it and refreshes the list before showing. A
 * row click closes the popup and reports the chosen bean with the fixed step through
 * SumbitListenering rather than the base class's SubmitListener.
 */
package com.lornenor.appres.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.AppResBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速筛选: the values of one condition of the resource list (a subject, a grade...), the current
 * one marked; choosing one reports it with the condition's step (its sid: 1 first condition,
 * 2 second...).
 */
public class FastFindPopup extends ChapterPopup<AppResBean> {

    public interface SumbitListenering {
        void sumbitAction(AppResBean backBean, int step);
    }

    /**
     * Copied rather than referenced, so later changes to the caller's list do not show until
     * showPricePopup is called again.
     */
    private final List<AppResBean> mData = new ArrayList<>();
    private final int mStep;
    private final AppResBean mSelected;
    private SumbitListenering mSumbitListenering;
    private final ConditionAdapter mAdapter = new ConditionAdapter();

    public FastFindPopup(Activity activity, List<AppResBean> data, int step, AppResBean selected, int appType) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.res_chapter_popup_layout, null));
        mStep = step;
        mSelected = selected;
        if (data != null) {
            mData.addAll(data);
        }
        ListView listView = getContentView().findViewById(R.id.res_chapter_popup_lv);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The ListView adds no header rows in this code, so position indexes mData one-to-one.
            AppResBean bean = mData.get(position);
            dismiss();
            if (mSumbitListenering != null) {
                mSumbitListenering.sumbitAction(bean, mStep);
            }
        });
    }

    public void setSumbitListenering(SumbitListenering listener) {
        mSumbitListenering = listener;
    }

    public void showPricePopup(View anchor, List<AppResBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Refreshing before showPopWindow makes the list open with the new values.
        mAdapter.notifyDataSetChanged();
        showPopWindow(anchor);
    }

    private class ConditionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.res_chapter_popup_item, parent, false);
            }
            AppResBean bean = mData.get(position);
            TextView name = convertView.findViewById(R.id.res_chapter_popup_item_name_tv);
            name.setText(bean.mAppName);
            // A null selected bean or null app id marks no row; ids are compared with equals, so
            // equal ids in distinct beans match.
            boolean selected = mSelected != null && mSelected.mAppId != null && mSelected.mAppId.equals(bean.mAppId);
            // Both colors are set every time because convertView may be a recycled row still
            // colored from a previous position.
            name.setTextColor(mActivity.getResources().getColor(selected ? R.color.res_main_color_blue : R.color.res_main_color_333333));
            return convertView;
        }
    }
}
