/*
 * Binds resource rows in one of two styles chosen by mSizeType. At 0 a row gets a thumbnail and a
 * summary line built per source type; any other value gives a compact row with a fixed icon and a
 * larger, darker title. The source codes "zhsz", "spzy" and "jyts" decide the icon and the
 * summary, and other codes leave those views unchanged. The bottom divider is hidden on the last
 * row and the top divider shows only on the first compact row.
 */
package com.lornenor.appres.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.appres.R;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.utils.ResUtils;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class ResourceAdapter extends CommonAdapter<ResourcesBean> {

    private Context mCt;
    private int mSizeType;
    private final String DEF_PIC_PATH = "res://com.lornenor.appres.appreslibrary/" + R.mipmap.res_video_res_item_place_holder;
    private String mAppSrc;//资源来源类型

    public ResourceAdapter(Context context, int sizeType, String appsrc) {
        super(context, R.layout.res_aty_video_res_item_layout);
        mCt = context;
        mSizeType = sizeType;
        mAppSrc = appsrc;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, ResourcesBean t, int i) {
        // Compares with getCount, so only the last row drops its bottom divider.
        holder.getView(R.id.aty_video_res_item_divide_bottom).setVisibility((i == getCount() - 1) ? View.GONE : View.VISIBLE);
        SimpleDraweeView draweeIv = (SimpleDraweeView) holder.getImageView(R.id.aty_video_res_item_thump_sdv);
        TextView titleTv = holder.getTextView(R.id.aty_video_res_item_title_tv);
        // Both branches set the divider, the title color and the text size, because row views are
        // reused between the two styles' settings.
        if (0 == mSizeType) {
            holder.getView(R.id.aty_video_res_item_divide_top).setVisibility(View.GONE);
            titleTv.setTextColor(mCt.getResources().getColor(R.color.res_main_color_808080));
            titleTv.setTextSize(15.0F);
            itemView(holder, t, draweeIv);
        } else {
            holder.getView(R.id.aty_video_res_item_divide_top).setVisibility(0 == i ? View.VISIBLE : View.GONE);
            draweeIv.setVisibility(View.GONE);
            holder.getImageView(R.id.aty_video_res_item_thump_iv).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.aty_video_res_item_content_tv).setVisibility(View.GONE);
            // mAppSrc must not be null, since a switch on a null String throws
            // NullPointerException.
            switch (mAppSrc) {
                case "zhsz":
                    holder.getImageView(R.id.aty_video_res_item_thump_iv).setImageResource(R.mipmap.res_video_share_icon);
                    break;
                case "spzy":
                    holder.getImageView(R.id.aty_video_res_item_thump_iv).setImageResource(R.mipmap.res_video_share_icon);
                    break;
                case "jyts":
                    holder.getImageView(R.id.aty_video_res_item_thump_iv).setImageResource(R.mipmap.res_resource_article);
                    break;
                default:
                    break;
            }
            titleTv.setTextColor(mCt.getResources().getColor(R.color.res_main_color_323232));
            titleTv.setTextSize(16.0F);
        }
        //设置标题
        titleTv.setText(!TextUtils.isEmpty(t.mResTitle) ? t.mResTitle : "暂无标题" + i);
    }

    /**
     * Builds the summary for the detailed style. "zhsz" gives the duration plus " | " and the view
     * count when one exists. "spzy" gives grade and subject, joined by " | " only when both are
     * present: grade "G1" and subject "Math" give "G1 | Math", and a subject alone gives "Math".
     * "jyts" gives no text and shows the article icon.
     */
    private void itemView(CustomCommonViewHolder holder, ResourcesBean t, SimpleDraweeView draweeIv) {
        TextView contentTv = holder.getTextView(R.id.aty_video_res_item_content_tv);
        StringBuilder sb = new StringBuilder();
        switch (mAppSrc) {
            case "zhsz":
                holder.getImageView(R.id.aty_video_res_item_thump_iv).setVisibility(View.GONE);
                draweeIv.setVisibility(View.VISIBLE);
                sb.append(ResUtils.switchDuration2Str(t.mDuration));
                sb.append(TextUtils.isEmpty(t.mLookCount) ? "" : (" | " + mCt.getString(R.string.res_video_res_count_str, ResUtils.getVideoAudienceStr(t.mLookCount))));
                ImageLoader.getInstance().displayImage(draweeIv, !TextUtils.isEmpty(t.mResUrl) ? t.mResUrl : DEF_PIC_PATH);
                break;
            case "jyts":
                draweeIv.setVisibility(View.GONE);
                holder.getImageView(R.id.aty_video_res_item_thump_iv).setVisibility(View.VISIBLE);
                holder.getImageView(R.id.aty_video_res_item_thump_iv).setImageResource(R.mipmap.res_resource_article);
                break;
            case "spzy":
                holder.getImageView(R.id.aty_video_res_item_thump_iv).setVisibility(View.GONE);
                draweeIv.setVisibility(View.VISIBLE);
                sb.append(TextUtils.isEmpty(t.mGrade) ? "" : t.mGrade);
                sb.append(TextUtils.isEmpty(t.mSubject) ? "" : ((TextUtils.isEmpty(t.mGrade) ? "" : " | ") + t.mSubject));
                ImageLoader.getInstance().displayImage((draweeIv), !TextUtils.isEmpty(t.mResUrl) ? t.mResUrl : DEF_PIC_PATH);
                break;
            default:
                break;
        }
        contentTv.setText(sb.toString());
        // An empty summary hides the content line, so "jyts" rows and rows with no data show only
        // the title.
        contentTv.setVisibility(!TextUtils.isEmpty(sb.toString()) ? View.VISIBLE : View.GONE);
    }

}
