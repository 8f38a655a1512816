/*
 * Shows the home page advert carousel as a row that spans the full width of the staggered grid.
 * initViews configures the banner: a 4-second autoplay delay, one SimpleDraweeView per page that
 * loads its image through the shared ImageLoader, and a single blank page shown until data
 * arrives. bindHolder replaces the pages with the adverts' pictures and keeps the advert list, and
 * a banner click looks up the clicked position in that list to choose which action to send. pause
 * and goOn stop and restart autoplay.
 */
package com.lornenor.education.mall.view.home;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.MallAdvertBean;
import com.lornenor.education.mall.entity.MallHomePageBean;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;

public class HomePageAdvertViewHolder extends CommonRvHolderBasic<MallHomePageBean> {
    private Banner mBanner;
    private ImageView mDefaultIv;
    /**
     * Stays null until a non-empty advert list is bound, and until then banner clicks are ignored.
     */
    private ArrayList<MallAdvertBean> mDatas;
    public HomePageAdvertViewHolder(BaseActivity activity) {
        super(activity, R.layout.item_home_advert);
    }

    public void pause(){
        mBanner.stopAutoPlay();
    }

    public void goOn(){
        mBanner.startAutoPlay();
    }

    @Override
    public void initViews(View view) {
        int width= SystemInfo.getScreenWidth(getContext());
        // Full screen width and a fixed height of 300 px; with full span, the row takes every
        // column of the staggered grid.
        StaggeredGridLayoutManager.LayoutParams params=new StaggeredGridLayoutManager.LayoutParams(width,300);
        params.setFullSpan(true);
        view.setLayoutParams(params);
        mDefaultIv=(ImageView)view.findViewById(R.id.iv_home_advert_default);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mBanner.setDelayTime(4000);
        mBanner.setImageLoader(new ImageLoaderInterface<View>() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                // Each image path is a String, because bindHolder fills the banner with the
                // adverts' picture strings.
                ImageLoader.getInstance().displayImage(imageView,(String)path);
            }

            @Override
            public View createImageView(Context context) {
                SimpleDraweeView view=new SimpleDraweeView(context);
                // Each page shows a centered placeholder while it loads, then crops the image to
                // fill the page.
                GenericDraweeHierarchy hierarchy=new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(R.drawable.image_default_bg, ScalingUtils.ScaleType.CENTER)
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .build();
                view.setHierarchy(hierarchy);
                return view;
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mDatas!=null&&mDatas.size()>0){
                    // The banner position indexes mDatas directly, which relies on the image list
                    // being built in the same order as the adverts.
                    MallAdvertBean bean=mDatas.get(position);
                    String name="";
                    // Type 0 opens a web link and is dropped if it has no URL; type 1 opens goods
                    // and type 2 opens a category. Any other type leaves the action name empty.
                    if (bean.mType==0){
                        name="action.home.jump.web.link";
                        if (TextUtils.isEmpty(bean.mUrl))return;
                    }else if (1==bean.mType){
                        name="action.home.jump.goods.link";
                    }else if (2==bean.mType){
                        name="action.home.jump.classify.link";
                    }
                    // The payload is always the pair of URL and title, in that order.
                    String[] str=new String[]{bean.mUrl,bean.mTitle};
                    sendAction(name,str);
                }
            }
        });
        // Placeholder page until the adverts are bound
        ArrayList<String> list=new ArrayList<String>();
        list.add("");
        mBanner.setImages(list);
        mBanner.start();
    }

    @Override
    public void bindHolder(MallHomePageBean bean) {
        // An empty advert list only shows the default image and leaves the earlier pages and
        // mDatas unchanged.
        if (bean.mAdvertList.size()>0){
            mDefaultIv.setVisibility(View.GONE);
            mDatas=bean.mAdvertList;
            int size=mDatas.size();
            ArrayList<String> imgList=new ArrayList<String>(size);
            for (int i=0;i<size;i++){
                imgList.add(mDatas.get(i).mPic);
            }
            mBanner.update(imgList);
        }else{
            mDefaultIv.setVisibility(View.VISIBLE);
        }
    }
}
