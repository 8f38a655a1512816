/*
 * Binds announcement entries to list rows: it trims and shows the title, shows a pin marker for
 * top entries, adds a trailing arrow when a link exists, and formats the release time. A row tap
 * passes through the ClickControlUtil, which must be set through setClickControlUtil before any
 * row is tapped. The tap then routes by link type to a preview page, a goods detail page or a
 * goods search result. getData returns the last entry opened as local content, or a new empty
 * entry if none has been opened yet.
 */
package com.lornenor.education.mall.ui.cartannoucement.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.mall.entity.MallAnnouncementData;
import com.lornenor.education.mall.ui.LoadPreviewActivity;
import com.lornenor.education.mall.ui.goodsinfo.GoodsInfoActivity;
import com.lornenor.education.mall.ui.search.SearchGoodsResultActivity;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class MallAnnouncementAdapter extends CommonAdapter<MallAnnouncementData> {

    private Context mCt;
    private ClickControlUtil mClickControlUtil;
    /**
     * Set only by a tap on a link-type-0 entry that has an empty URL.
     */
    private MallAnnouncementData mData;

    /**
     * Creates the empty entry lazily, so callers get a non-null value even before any tap.
     */
    public MallAnnouncementData getData() {
        if (mData == null) {
            mData = new MallAnnouncementData();
        }
        return mData;
    }

    public MallAnnouncementAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mCt = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final MallAnnouncementData contactBean,
                        int position) {
        holder.getTextView(R.id.announcement_title_tv).setText(contactBean.mTitle.trim());
        // Values of mIsTop other than 0 or 1 leave the marker's visibility as it was.
        if (1 == contactBean.mIsTop) {
            holder.getImageView(R.id.announcement_top_img).setVisibility(View.VISIBLE);
        } else if (contactBean.mIsTop == 0) {
            holder.getImageView(R.id.announcement_top_img).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contactBean.mLinkUrl)) {
            Drawable drawable = mCt.getResources().getDrawable(R.drawable.jiantou);
            // The bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws nothing for a drawable without bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.getTextView(R.id.announcement_title_tv).setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clearing the drawables explicitly stops an arrow set for an earlier linked entry
            // from staying on this view.
            holder.getTextView(R.id.announcement_title_tv).setCompoundDrawables(null, null, null, null);
        }

        holder.getTextView(R.id.announcement_time_TV).setText("发布时间："
                + SwitchTimeDate.getSpecificTime(contactBean.mReleaseTime, false, false));

        holder.getView(R.id.announcement_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from checkClickLock drops the tap entirely.
                if (!mClickControlUtil.checkClickLock()) {
                    switch (contactBean.mLinkType) {
                        case 0:
                            if (TextUtils.isEmpty(contactBean.mLinkUrl)) {
                                // Stored before the jump, so the opened screen can read the entry
                                // back through getData.
                                mData = contactBean;
                                // With no URL, the announcement is opened by its id as local HTML.
                                // With a URL, the URL itself is loaded.
                                LoadPreviewActivity.jump2Me((Activity) mCt, LoadPreviewActivity.LOCAL_HTML_CODE_TYPE,
                                        contactBean.mId, null, LoadPreviewActivity.ANNOUNCEMENT_ACTIVITY_FLAG);

                            } else {
                                LoadPreviewActivity.jump2Me((Activity) mCt, LoadPreviewActivity.URL_PATH_TYPE, contactBean.mLinkUrl, null);
                            }
                            break;
                        case 1:
                            // For link types 1 and 2 the link value is used as the goods id or
                            // search argument, and an empty value makes the tap do nothing.
                            if (!TextUtils.isEmpty(contactBean.mLinkUrl)) {
                                GoodsInfoActivity.jumpToGoodsInfoActivityById((Activity) mCt, contactBean.mLinkUrl);
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(contactBean.mLinkUrl)) {
                                SearchGoodsResultActivity.jump2Me((Activity) mCt, "", SearchGoodsResultActivity.INGOODSLISTTYPE_SORT, contactBean.mLinkUrl);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }


    /**
     * Without this call, any row tap fails on the null click controller.
     */
    public void setClickControlUtil(ClickControlUtil clickControlUtil) {
        this.mClickControlUtil = clickControlUtil;
    }

}
