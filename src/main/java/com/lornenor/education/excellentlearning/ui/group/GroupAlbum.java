/*
 * Album tile that shows a cover image, name, item count and an optional state subtitle for one
 * BaseData, which must be a BaseAlbumData. initView inflates the tile, sizes its square grid area
 * from the screen width and routes click and long click to the bound item. setData then fills the
 * views and can be called again to rebind the same tile. Clicks read mAddressData when they fire,
 * so they act on the latest bound item, and a null item hides the tile.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.BaseAlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class GroupAlbum extends BaseGroup {

    private SimpleDraweeView mCover;

    private int mWidth;
    private int mHight;
    private TextView mName;
    private TextView mCount;
    private View mAlbumBottomLayout;
    private TextView mSubTitle;

    public GroupAlbum(Context context, ViewGroup body, BaseData data) {
        init(context, body, data);
    }

    private void init(Context context, ViewGroup body, BaseData data) {
        mAddressData = data;

        initView(context, body);
        setData(mAddressData);
    }

    private void initView(Context context, ViewGroup body) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.layout_common_group_album, body, false);
        mAlbumBottomLayout=mView.findViewById(R.id.linearLayout_common_group_album_bottom);
        mCover = (SimpleDraweeView) mView.findViewById(R.id.common_item_iv_album_cover);
        mName = (TextView) mView.findViewById(R.id.common_item_tv_album_name);
        mSubTitle=(TextView)mView.findViewById(R.id.common_item_tv_album_subtitle);
        mCount = (TextView) mView.findViewById(R.id.tv_album_count);

        int width = SystemInfo.getScreenWidth(context);
        int margin = DpSpPxSwitch.dp2px(context,1);
        // Same half-screen width that CellGroupAlbum gives each tile; the square inner area below
        // is that width minus 10dp, matching the 5dp padding on each side. E.g. 1080px at 3px per
        // dp: (1080 - 60) / 2 = 510, inner size 510 - 30 = 480px.
        width = (width - margin * 10 * 2) / 2;

        mView.setPadding(margin * 5, margin * 5, margin * 5, margin * 5);

        // The layout must contain this id, or getLayoutParams is called on null.
        ViewGroup.LayoutParams params = mView.findViewById(R.id.layout_common_group_grid_item).getLayoutParams();
        params.width = width - margin * 10;
        params.height = width - margin * 10;

        mWidth = params.width;
        mHight = params.height;

        mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAddressData != null) {
                    mAddressData.onClick(v);
                }
            }
        });

        mView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mAddressData != null) {
                    // Returns the item's own result, so the item decides whether the long click is
                    // consumed; with no item it is not consumed.
                    return mAddressData.onLongClick(v);
                }
                return false;
            }
        });
    }

    public void setData(BaseData data) {
        mAddressData = data;

        if (mAddressData != null) {
            // The tag carries the bound item for code that reads it back from the view.
            mView.setTag(mAddressData);
            mView.setVisibility(View.VISIBLE);
            mName.setText(mAddressData.getName());
            // Hidden first; only the AlbumData branch below may show it again.
            mSubTitle.setVisibility(View.GONE);

            // The cast comes before any type check, so every non-null item must be a BaseAlbumData
            // or this throws.
            String url = ((BaseAlbumData) mAddressData).getThumbUrl();
            if (mAddressData instanceof AlbumData) {
                AlbumData photo = (AlbumData) mAddressData;

                mCount.setVisibility(View.VISIBLE);
                mCount.setText(Integer.toString(photo.mCount));
                // The subtitle shows getAlbumState when mState is 4 or 3 or when isMyAlbum returns
                // true; otherwise it is hidden and cleared.
                if(photo.mState== 4){
                    mSubTitle.setVisibility(View.VISIBLE);
                    mSubTitle.setText(photo.getAlbumState());
                }
                else if(photo.mState== 3){
                    mSubTitle.setVisibility(View.VISIBLE);
                    mSubTitle.setText(photo.getAlbumState());
                }
                else if(BaseAlbumData.isMyAlbum(photo)){
                    mSubTitle.setVisibility(View.VISIBLE);
                    mSubTitle.setText(photo.getAlbumState());
                }
                else{
                    mSubTitle.setVisibility(View.GONE);
                    mSubTitle.setText("");
                }
                // The bottom bar is hidden for an album with mCount 0, and for mState 3 unless
                // isMyAlbum is true; e.g. mCount 5 with mState 3 and isMyAlbum false hides it,
                // while mCount 5 with mState 4 shows it.
                if(photo.mCount==0){
                    mAlbumBottomLayout.setVisibility(View.GONE);
                }else {
                    if(photo.mState== 3&&!BaseAlbumData.isMyAlbum(photo))
                    {
                        mAlbumBottomLayout.setVisibility(View.GONE);
                    }else {
                        mAlbumBottomLayout.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // Items that are not AlbumData never show the bottom bar.
                mAlbumBottomLayout.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(url)) {
                url = "res://" + YouXue.context.getPackageName() + "/" + R.drawable.default_album_cover;
            }

            ImageLoader.getInstance().displayImage(mCover, url, 240, 240);

        } else {
            mView.setVisibility(View.GONE);
        }
    }
}
