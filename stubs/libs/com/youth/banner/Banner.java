// Stand-in for the youth banner library (com.youth.banner 1.x, not served): a FrameLayout holding a ViewPager of
// image slides made by the given ImageLoaderInterface, turning every delayTime ms while auto play is on.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager mPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mImages = new ArrayList<>();
    private ImageLoaderInterface mImageLoader;
    private OnBannerListener mListener;
    private int mDelayTime = 2000;
    private boolean mAutoPlay;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mAutoPlay && mImages.size() > 1) {
                // Goes from the last slide back to the first by scrolling across every slide
                // between; youth banner 1.x adds copies of the slides at both ends, so it keeps
                // turning forward.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        return this;
    }

    public Banner start() {
        // No indicator dots or titles are drawn, and touching the slides does not pause auto play,
        // unlike youth banner 1.x, which shows circle indicators by default and stops turning
        // while a slide is touched.
        mPager.setAdapter(new SlideAdapter());
        startAutoPlay();
        return this;
    }

    public void update(List<?> images) {
        setImages(images);
        start();
    }

    public void startAutoPlay() {
        mAutoPlay = true;
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, mDelayTime);
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        mHandler.removeCallbacks(mTurn);
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            View slide = mImageLoader.createImageView(getContext());
            mImageLoader.displayImage(getContext(), mImages.get(position), slide);
            slide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            container.addView(slide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
