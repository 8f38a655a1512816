/*
 * Shows a goods item's head images in a square pager as wide as the screen, with dot indicators,
 * or a fallback image when there are no thumbnails. setData inflates one page view per thumbnail
 * and installs a fresh adapter that loads each thumbnail when its page is instantiated. It builds
 * dots only when there are two or more images. A page-change listener keeps mCurrentPosition in
 * step and recolours the dots, and tapping a page opens a zoom viewer at that position. The
 * constructor must run initView before setData, because setData uses the views it finds.
 */
package com.lornenor.education.mall.ui.goodsinfo;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.group.BaseCellGroup;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.mall.entity.GoodsBean;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.ixnevel.h5.R;

import java.util.ArrayList;
import java.util.List;

public class CellGroupGoodsHeadImg extends BaseCellGroup {

    private ViewPager mImgShowVp;
    private ImageView mErrorIv;
    private LinearLayout mPointersLy;

    private Context mContext;
    /**
     * Holds one inflated page view per thumbnail, indexed by page position. The adapter adds and
     * removes these same instances instead of inflating new ones.
     */
    private List<View> mViews;
    /**
     * Index of the selected page. It picks the highlighted dot and is also the starting index
     * passed to the zoom viewer.
     */
    private int mCurrentPosition;

    private GoodsBean mData;

    public CellGroupGoodsHeadImg(Context context, ViewGroup parent) {
        mContext = context;
        mViews = new ArrayList<>();
        mCurrentPosition = 0;
        initView(context, parent);
    }

    @Override
    public void setData(BaseListData data) {
        mData = (GoodsBean) data.mList.get(0);
        // With a null or empty thumbnail list, only the fallback image is shown, and the pager's
        // old pages and adapter are left as they were.
        if (mData.mHeadImgThumb == null || mData.mHeadImgThumb.size() == 0) {
            mErrorIv.setVisibility(View.VISIBLE);
            mImgShowVp.setVisibility(View.GONE);
        } else {
            mViews.clear();
            mCurrentPosition = 0;
            mErrorIv.setVisibility(View.GONE);
            mImgShowVp.setVisibility(View.VISIBLE);
            int size = mData.mHeadImgThumb.size();
            // An offscreen limit equal to the page count keeps every page on both sides of the
            // current one attached, so no page is destroyed while swiping.
            mImgShowVp.setOffscreenPageLimit(size);
            mImgShowVp.setCurrentItem(size);
            for (int i = 0; i < size; i++) {
                mViews.add(createItemView());
            }
            MyAdapter adapter = new MyAdapter();
            mImgShowVp.setAdapter(adapter);
            // A single image gets no dots, so the pointer layout is not rebuilt in that case.
            if (mData.mHeadImgThumb.size() > 1) {
                createPointers();
            }
        }
    }

    private void createPointers() {
        mPointersLy.removeAllViews();
        mPointersLy.setVisibility(View.VISIBLE);
        int size = mData.mHeadImgThumb.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(mContext, 5),
                    DpSpPxSwitch.dp2px(mContext, 5));
            imageView.setLayoutParams(layoutParams);
            // The first dot uses the selected drawable, which matches mCurrentPosition being reset
            // to 0 in setData. Every other dot gets a 2dp left margin; for example, three images
            // give three 5dp dots separated by 2dp gaps.
            if (i == 0) {
                imageView.setBackgroundResource(2131231858);
            } else {
                imageView.setBackgroundResource(2131231857);
                ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).leftMargin =
                        DpSpPxSwitch.dp2px(mContext, 2);
            }
            mPointersLy.addView(imageView);
        }
    }

    /**
     * Assumes the pointer layout holds one child per thumbnail, as createPointers builds it. Each
     * dot is then recoloured, selected or unselected, by comparing its index with
     * mCurrentPosition.
     */
    private void switchPointers() {
        int size = mData.mHeadImgThumb.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = (ImageView) mPointersLy.getChildAt(i);
            if (i == mCurrentPosition) {
                imageView.setBackgroundResource(2131231858);
            } else {
                imageView.setBackgroundResource(2131231857);
            }
        }
    }

    private void initView(Context context, ViewGroup parent) {
        mView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(2131427880, parent, false);

        mImgShowVp = (ViewPager) mView.findViewById(R.id.mall_goods_img_show_vp);
        mErrorIv = (ImageView) mView.findViewById(R.id.mall_goods_img_show_error_iv);
        mPointersLy = (LinearLayout) mView.findViewById(R.id.mall_goods_img_pointers_ly);

        // Width and height are both set to the screen width, which makes the pager and the
        // fallback image square.
        ViewGroup.LayoutParams layoutParams = mImgShowVp.getLayoutParams();
        layoutParams.width = SystemInfo.getScreenWidth(mContext);
        layoutParams.height = SystemInfo.getScreenWidth(mContext);
        mImgShowVp.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams errLayoutParams = mErrorIv.getLayoutParams();
        errLayoutParams.width = SystemInfo.getScreenWidth(mContext);
        errLayoutParams.height = SystemInfo.getScreenWidth(mContext);
        mErrorIv.setLayoutParams(errLayoutParams);

        mImgShowVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dots are only redrawn when the selected page actually changes.
                if (mCurrentPosition != position) {
                    mCurrentPosition = position;
                    switchPointers();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Inflates with no parent because the adapter attaches the view to the pager later. The Fresco
     * hierarchy shows a placeholder until the image arrives and fits the image inside the square
     * page.
     */
    private View createItemView() {
        View view = ((LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(2131428034, null);
        SimpleDraweeView show = (SimpleDraweeView) view.findViewById(R.id.mall_goods_img_show_iv);
        GenericDraweeHierarchyBuilder hierarchyBuilder =
                new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = hierarchyBuilder
                .setPlaceholderImage(2131559182)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        show.setHierarchy(hierarchy);
        ViewGroup.LayoutParams layoutParams = show.getLayoutParams();
        layoutParams.width = SystemInfo.getScreenWidth(mContext);
        layoutParams.height = SystemInfo.getScreenWidth(mContext);
        show.setLayoutParams(layoutParams);
        show.setBackgroundColor(mContext.getResources().getColor(2131100276));
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list length comes from mHeadImgBig, and the thumbnail at the same index is
                // read for each entry. This means mHeadImgThumb must be at least as long as
                // mHeadImgBig and aligned with it by index.
                int size = mData.mHeadImgBig.size();
                ArrayList<PathEntry> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    PathEntry pathEntry = new PathEntry();
                    pathEntry.mUrl = mData.mHeadImgBig.get(i);
                    pathEntry.mThumbUrl = mData.mHeadImgThumb.get(i);
                    list.add(pathEntry);
                }
                // The context is cast to Activity, so this cell must be created with an Activity
                // context.
                ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((Activity) mContext, mCurrentPosition, list);
            }
        });
        return view;
    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(View containr, int position) {
            // The thumbnail is loaded each time a page is instantiated. The cached view is then
            // inserted at child index 0 of the pager.
            View show = mViews.get(position).findViewById(R.id.mall_goods_img_show_iv);
            ImageLoader.getInstance().displayImage(show, mData.mHeadImgThumb.get(position));
            ((ViewPager) containr).addView(mViews.get(position), 0);
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity comparison is enough because instantiateItem returns the page view
            // itself as its key object.
            return arg0 == arg1;
        }
    }
}
