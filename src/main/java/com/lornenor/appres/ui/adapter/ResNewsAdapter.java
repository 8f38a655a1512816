/*
 * Binds a news row with its title and creation date, hiding the date view when the time is empty.
 */
package com.lornenor.appres.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.appres.R;
import com.lornenor.appres.entity.ResNewsBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.text.SimpleDateFormat;

public class ResNewsAdapter extends CommonAdapter<ResNewsBean> {

    public ResNewsAdapter(Context context) {
        super(context, R.layout.res_news_item_layout);
    }

    @Override
    public void convert(CustomCommonViewHolder holder, ResNewsBean beanNews, int i) {
        holder.getTextView(R.id.res_news_item_title_tv).setText(beanNews.mNewsTitle);
        holder.getTextView(R.id.res_news_item_time_tv).setText(TextUtils.isEmpty(beanNews.mNewsCreateTime) ? "" : getNewSTime(beanNews.mNewsCreateTime));
        holder.getTextView(R.id.res_news_item_time_tv).setVisibility(TextUtils.isEmpty(beanNews.mNewsCreateTime) ? View.GONE : View.VISIBLE);
    }

    /**
     * The time string holds epoch seconds, turned into milliseconds for the formatter. "86400"
     * gives 86400000 ms, which is 1970-01-02 in UTC; the device's default zone can shift the day.
     * A non-numeric string throws.
     */
    private String getNewSTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // seconds to milliseconds
        return sdf.format(Long.parseLong(time) * 1000L);
    }
}
