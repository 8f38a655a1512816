/*
 * Shows a full-width, auto-playing picture carousel fed by the banner entries of an IndexBean.
 * initViews sizes the card, wires the Banner's image loading and click handling, and starts it
 * with a one-item list. bindHolder then swaps in the picture paths of mAdvBannerList and keeps
 * that list in mDatas, so a clicked position maps back to its entry. pause and goOn stop and
 * restart auto-play, and both need initViews to have set mBanner first.
 */
package com.lornenor.education.excellentlearning.ui.view.index;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.IndexBannerBean;
import com.lornenor.education.excellentlearning.entity.IndexBean;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;

public class IndexBannerViewHolder extends CommonRvHolderBasic<IndexBean> {
    private Banner mBanner;
    private ImageView mDefaultIv;
    /**
     * Entries behind the current pictures, in the same order as the list passed to update; it
     * stays null until a non-empty list is bound.
     */
    private ArrayList<IndexBannerBean> mDatas;
    public IndexBannerViewHolder(BaseActivity context) {
        super(context, R.layout.item_index_banner);
    }

     public void pause(){
        mBanner.stopAutoPlay();
     }

     public  void goOn(){
         mBanner.startAutoPlay();
     }

    @Override
    public void initViews(View view) {
        int width=SystemInfo.getScreenWidth(getContext());
        // Height is 6/15 of the screen width, so 1080 px wide gives 1080*6/15 = 432 px.
        // setFullSpan makes the card cover every column of the staggered grid.
        int height=width*6/15;
        StaggeredGridLayoutManager.LayoutParams params=new StaggeredGridLayoutManager.LayoutParams(width,height);
        params.setFullSpan(true);
        view.setLayoutParams(params);
        mDefaultIv = (ImageView) view.findViewById(R.id.iv_index_banner_empty);
        mBanner = (Banner) view.findViewById(R.id.banner);
        // Pictures advance every 4000 ms while auto-play runs.
        mBanner.setDelayTime(4000);
        mBanner.setImageLoader(new ImageLoaderInterface() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                    // The banner hands back the entries given to setImages or update, and here
                    // those are String paths, so the cast holds.
                    ImageLoader.getInstance().displayImage(imageView,(String)path);
            }

            @Override
            public View createImageView(Context context) {
                SimpleDraweeView view=new SimpleDraweeView(context);
                // Both the placeholder and the loaded picture use FIT_XY, so each is stretched to
                // the banner's bounds whatever its aspect ratio.
                GenericDraweeHierarchy hierarchy =new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(R.drawable.defaulticon, ScalingUtils.ScaleType.FIT_XY)
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .build ();
                view.setHierarchy(hierarchy);
                return view;
            }
        });
        // position indexes mDatas, which bindHolder filled in the same order as the picture list.
        mBanner.setOnBannerListener(position -> {
            if (mDatas != null && mDatas.size() > 0) {
                sendAction("banner_action", mDatas.get(position));
            }
        });
        // The banner starts with a one-item list; bindHolder later replaces it through update.
        ArrayList<String> images = new ArrayList<>();
        images.add("");
        mBanner.setImages(images);
        mBanner.start();
    }
    @Override
    public void bindHolder(IndexBean data) {
        int listSize=data.mAdvBannerList.size();
        if (listSize > 0) {
            mDefaultIv.setVisibility(View.GONE);
            mDatas = data.mAdvBannerList;
            int count=mDatas.size();
            ArrayList<String> images = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                images.add(mDatas.get(i).mBannerPicPath);
            }
            mBanner.update(images);
        }else {
            // On an empty list only the default image is shown; mDatas and the banner keep
            // whatever the last non-empty bind gave them.
            mDefaultIv.setVisibility(View.VISIBLE);
        }
    }

}
