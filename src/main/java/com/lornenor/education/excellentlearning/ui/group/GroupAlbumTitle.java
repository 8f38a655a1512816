/*
 * Builds the album screen's title bar and appends it to the given parent, then binds album data to
 * it. The back button leaves the current activity through ViewUtil. setData shows or hides the bar
 * and chooses a transparent or opaque style from the mTransparent flag. It also sets the title
 * text, falling back to a default when the name is empty, and shows the more button only when
 * BaseAlbumData.isMyAlbum accepts the data. setTitleTransparent changes the flag and then reruns
 * setData on the stored data, so the style switches without new data.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseAlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * 相册标题组合元素
 */
public class GroupAlbumTitle extends BaseGroup {

    public TextView mTitle, mUploadTxt;
    public ImageView mBack, mMore, mUploadImg;
    public RelativeLayout mUploadLayout;
    private View mStatusView;

    /** 透明背景的标识 */
    private boolean mTransparent = true;

    public GroupAlbumTitle(Context context, ViewGroup parent, BaseData addressData) {
        init(context, parent, addressData);
    }

    private void init(Context context, ViewGroup parent , BaseData data) {
        this.mAddressData = data;
        initView(context, parent);
        setData(data);
    }

    private void initView(Context context, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the layout's own root params are dropped, which is why explicit params
        // are supplied when the view is added below.
        mView = mInflater.inflate(R.layout.item_group_album_title_layout, null, false);

        mBack = (ImageView) mView.findViewById(R.id.btn_back);
        mMore = (ImageView) mView.findViewById(R.id.btn_more);
        mUploadLayout = (RelativeLayout) mView.findViewById(R.id.rl_album_title_upload_layout);
        mUploadImg = (ImageView) mView.findViewById(R.id.imgbtn_album_upload);
        mUploadTxt = (TextView) mView.findViewById(R.id.tv_album_upload_txt);
        mTitle = (TextView) mView.findViewById(R.id.tv_album_name);
        mStatusView = mView.findViewById(R.id.status_bar_view);

        int childCount = parent.getChildCount();
        // Index childCount appends the bar after the existing children; -1 is MATCH_PARENT width
        // and the height is fixed at 70dp. The parent must be non-null or getChildCount throws.
        parent.addView(mView, childCount, new ViewGroup.LayoutParams(-1, DpSpPxSwitch.dp2px(context, 70)));

        mUploadImg.setImageResource(R.drawable.top_upload_img_selector);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click finds the hosting activity from the clicked view, so the bar needs no
                // stored activity reference.
                ViewUtil.backToOtherActivity(CommonUtil.getActivityFromView(v));
            }
        });
    }

    @Override
    public void setData(BaseData addressData ) {
        this.mAddressData = addressData;
        if ( mAddressData != null) {
            mView.setVisibility(View.VISIBLE);
            // Transparent mode uses the white more icon and hides the title. Opaque mode paints
            // the bar white, colors the status bar strip, switches to the dark icon and shows the
            // title.
            if ( mTransparent ) {
                mView.setBackgroundColor(Color.TRANSPARENT);
                mStatusView.setBackgroundColor(Color.TRANSPARENT);
                mMore.setImageResource(R.drawable.more_white_selector);
                mTitle.setVisibility(View.GONE);
            } else {
                mView.setBackgroundColor(Color.WHITE);
                mStatusView.setBackgroundColor(mView.getContext().getResources().getColor(R.color.new_text_title));
                mMore.setImageResource(R.drawable.more_selector);
                mTitle.setVisibility(View.VISIBLE);
            }

            // A null or empty name shows the default text instead of a blank title.
            if (TextUtils.isEmpty(addressData.getName())) {
                mTitle.setText("相册");
            } else {
                mTitle.setText(addressData.getName());
            }

            // The more button is visible only when isMyAlbum returns true for the bound data.
            if ( BaseAlbumData.isMyAlbum(addressData) ) {
                mMore.setVisibility(View.VISIBLE);
            } else {
                mMore.setVisibility(View.GONE);
            }
        } else {
            // Null data only hides the view; later non-null data makes it VISIBLE again.
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题是否透明
     */
    public void setTitleTransparent(boolean transparent) {
        // setData is rerun only when the flag actually changes; for example, passing true while
        // already transparent does nothing. With null stored data the rerun just keeps the bar
        // hidden.
        if ( mTransparent != transparent ) {
            mTransparent = transparent;
            setData(mAddressData);
        }
    }
}
