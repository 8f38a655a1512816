/*
 * Lists renewal price options and highlights the one whose index equals checked, with a marker
 * icon and accent colours. setListData swaps in a new list and redraws. setChecked only stores the
 * index, so the caller must trigger a redraw itself. Rows use a cached ViewHolder, and each row
 * shows a title with its month count and a price.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.entity.RenewOptionsListBean;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.List;

public class RenewOptionsAdapter extends BaseAdapter {
    private List<RenewOptionsListBean> mOptionsList = new ArrayList<>();
    /**
     * Defaults to 0, so the first row starts highlighted. An index outside the list highlights no
     * row.
     */
    private int checked = 0;
    private LayoutInflater inflater;


    public RenewOptionsAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not call notifyDataSetChanged, so the highlight changes only on the next redraw.
     */
    public void setChecked(int checked) {
        this.checked = checked;
    }

    /**
     * The list is kept as given, not copied. It must be non-null, because getCount reads its size.
     */
    public void setListData(List<RenewOptionsListBean> list) {
        mOptionsList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int result = 0;
        // Returns the list size in every case, including 0 for an empty list.
        if (mOptionsList.size() != 0) {
            result = mOptionsList.size();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        // A null entry in the list is returned as null.
        if (mOptionsList.get(position) != null) {
            object = mOptionsList.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RenewOptionsListBean entity = mOptionsList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the item layout's root layout params are not applied.
            convertView = inflater.inflate(2131427485, null);
            viewHolder.mRootRl = (RelativeLayout) convertView.findViewById(R.id.rootRl);
            viewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.titleTv);
            viewHolder.mMoneyTv = (TextView) convertView.findViewById(R.id.moneyTv);
            viewHolder.mPayIv = (ImageView) convertView.findViewById(R.id.payIv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 设置选中状态
        if (checked == position) {
            viewHolder.mRootRl.setBackgroundResource(2131230877);
            viewHolder.mPayIv.setVisibility(View.VISIBLE);
            viewHolder.mTitleTv.setTextColor(Color.parseColor("#F2A01D"));
            viewHolder.mMoneyTv.setTextColor(Color.parseColor("#F2A01D"));
        } else {
            viewHolder.mRootRl.setBackgroundResource(2131230878);
            viewHolder.mPayIv.setVisibility(View.GONE);
            viewHolder.mTitleTv.setTextColor(Color.parseColor("#333333"));
            viewHolder.mMoneyTv.setTextColor(Color.parseColor("#333333"));
        }

        // An empty pricename falls back to a fixed package title. The month count is always
        // appended, for example month 6 gives " (6个月)".
        viewHolder.mTitleTv.setText(!TextUtils.isEmpty(entity.pricename) ? entity.pricename + " (" + entity.month + "个月)" : "口语作业+英语练习+模拟考场" + " (" + entity.month + "个月)");
        // An empty finalprice is shown as "¥ 0.00".
        viewHolder.mMoneyTv.setText(!TextUtils.isEmpty(entity.finalprice) ? "¥ " + entity.finalprice : "¥ " + "0.00");

        return convertView;
    }

    /**
     * Caches the row's views in the row tag so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        RelativeLayout mRootRl;
        TextView mTitleTv;
        TextView mMoneyTv;
        ImageView mPayIv;
    }

}
