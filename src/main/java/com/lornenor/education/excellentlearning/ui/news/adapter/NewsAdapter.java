/*
 * Binds one news item to a list row that holds two alternative layouts, one with a thumbnail
 * picture and one text-only. Whether the item's thumbnail string is empty decides which layout is
 * shown. The views are looked up by id from the holder the base adapter passes in, and only the
 * chosen layout's title, date and picture are filled.
 */
package com.lornenor.education.excellentlearning.ui.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class NewsAdapter extends CommonAdapter<NewsBean> {

    public NewsAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }

    /**
     * 重写适配器的convert方法，把viewholder和item传入，
     * 写自己的逻辑，替换原适配器的逻辑
     */
    @Override
    public void convert(CustomCommonViewHolder viewHolder, NewsBean item, int position) {
        TextView newsTitle = viewHolder.getItemView(R.id.item_news_thumb_pic_title);
        TextView newsData = viewHolder.getItemView(R.id.item_news_thumb_pic_date);
        TextView newsNoPicTitle = viewHolder.getItemView(R.id.item_news_no_pic_title);
        TextView newsNoPicData = viewHolder.getItemView(R.id.item_news_no_pic_date);
        SimpleDraweeView newsPic = viewHolder.getItemView(R.id.item_news_thumb_pic_pic);
        RelativeLayout thumb = viewHolder.getItemView(R.id.item_news_thumb_re);
        RelativeLayout noThumb = viewHolder.getItemView(R.id.item_news_no_pic_re);
        // A null item changes nothing, so the row keeps whatever its views already showed.
        if (item != null) {
            // TextUtils.isEmpty is true for both null and "", so either one selects the text-only
            // layout.
            if (!TextUtils.isEmpty(item.mThumbPic)) {
                // Both branches set both containers' visibility, so exactly one of them shows
                // whatever state the row's views were in before.
                noThumb.setVisibility(View.GONE);
                thumb.setVisibility(View.VISIBLE);
                newsTitle.setText(item.mTitle);
                newsData.setText(SwitchTimeDate.dateToStrLongAndShowDate(item.mCreateDate));
                newsPic.setImageURI(item.mThumbPic);
            } else {
                noThumb.setVisibility(View.VISIBLE);
                thumb.setVisibility(View.GONE);
                newsNoPicTitle.setText(item.mTitle);
                newsNoPicData.setText(SwitchTimeDate.dateToStrLongAndShowDate(item.mCreateDate));
            }
        }
    }


}
